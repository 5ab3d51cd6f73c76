/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class NewTaskWizard extends Wizard {

	private final TaskRepository taskRepository;
	private final ITaskMapping taskSelection;

	public NewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
		this.taskRepository = taskRepository;
		this.taskSelection = taskSelection;
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
