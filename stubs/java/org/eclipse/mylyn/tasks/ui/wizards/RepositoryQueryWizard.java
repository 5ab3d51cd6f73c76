/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RepositoryQueryWizard extends Wizard {

	private final TaskRepository repository;

	public RepositoryQueryWizard(TaskRepository repository) {
		this.repository = repository;
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
