/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public interface ITaskRepositoryPage extends IWizardPage {

	/** Puts the entered URL, label and credentials on the repository. */
	void applyTo(TaskRepository repository);
}
