/*
 * Connects the AccuWork connector kind to Mylyn's task UI, which asks it for the wizards and pages
 * used to create tasks, define queries and set up a repository. New tasks use Mylyn's stock
 * wizard; query editing wraps one AccuworkRepositoryQueryPage in a RepositoryQueryWizard, and
 * repository settings come from AccuworkRepositorySettingsPage.
 */
package com.mivarex.accuwork.ui;

import com.mivarex.accuwork.ui.wizard.AccuworkRepositoryQueryPage;
import com.mivarex.accuwork.ui.wizard.AccuworkRepositorySettingsPage;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

public class AccuworkConnectorUi extends AbstractRepositoryConnectorUi {
	@Override
	public String getConnectorKind() {
		// Mylyn pairs UI and core connectors by this kind string, so it has to match the one the
		// core connector reports.
		return "AccuWork";
	}	
	
	@Override
	public IWizard getNewTaskWizard(TaskRepository taskRepository,
			ITaskMapping selection) {
		return new NewTaskWizard(taskRepository, selection);
	}
	
	@Override
	public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
		RepositoryQueryWizard wizard = new RepositoryQueryWizard(taskRepository);
		// queryToEdit is null for a new query; the page fills its controls from it only when it is
		// set.
		wizard.addPage(new AccuworkRepositoryQueryPage(taskRepository, queryToEdit));
		return wizard;
	}
	
	@Override
	public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
		return new AccuworkRepositorySettingsPage(taskRepository);
	}
	
	@Override
	public boolean hasSearchPage() {
		return true;
	}
}
