/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;

/**
 * Its finish makes new task data with the connector's data handler and opens it in the task
 * editor.
 */
public class NewTaskWizard extends Wizard {

	private final TaskRepository taskRepository;
	private final ITaskMapping taskSelection;

	public NewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
		this.taskRepository = taskRepository;
		this.taskSelection = taskSelection;
		setWindowTitle("New Task");
	}

	@Override
	public boolean performFinish() {
		AbstractTaskDataHandler handler = TasksUi.getRepositoryConnector(taskRepository.getConnectorKind()).getTaskDataHandler();
		TaskData taskData = new TaskData(handler.getAttributeMapper(taskRepository), taskRepository.getConnectorKind(),
				taskRepository.getRepositoryUrl(), "");
		try {
			handler.initializeTaskData(taskRepository, taskData, taskSelection, new NullProgressMonitor());
		} catch (CoreException e) {
			return false;
		}
		TaskEditor.open(new TaskEditorInput(taskRepository, taskData));
		return true;
	}
}
