/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public abstract class AbstractRepositoryConnectorUi {

	public abstract String getConnectorKind();

	public abstract IWizard getNewTaskWizard(TaskRepository taskRepository, ITaskMapping selection);

	public abstract IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit);

	public abstract ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository);

	public abstract boolean hasSearchPage();
}
