/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskDataModel {

	private final TaskRepository taskRepository;
	private final TaskData taskData;

	public TaskDataModel(TaskRepository taskRepository, TaskData taskData) {
		this.taskRepository = taskRepository;
		this.taskData = taskData;
	}

	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	public TaskData getTaskData() {
		return taskData;
	}
}
