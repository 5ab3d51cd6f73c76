/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;

/**
 * Reads the standard attributes of task data and copies them onto a task.
 */
public class TaskMapper implements ITaskMapping {

	private final TaskData taskData;

	public TaskMapper(TaskData taskData) {
		this.taskData = taskData;
	}

	private String value(String attributeId) {
		TaskAttribute attribute = taskData.getRoot().getAttribute(attributeId);
		return attribute != null ? attribute.getValue() : null;
	}

	public String getSummary() {
		return value(TaskAttribute.SUMMARY);
	}

	/** Sets the task's summary, key, kind and URL from the attributes that the data has. */
	public void applyTo(ITask task) {
		if (getSummary() != null) {
			task.setSummary(getSummary());
		}
		if (value(TaskAttribute.TASK_KEY) != null) {
			task.setTaskKey(value(TaskAttribute.TASK_KEY));
		}
		if (value(TaskAttribute.TASK_KIND) != null) {
			task.setTaskKind(value(TaskAttribute.TASK_KIND));
		}
		if (value(TaskAttribute.TASK_URL) != null) {
			task.setUrl(value(TaskAttribute.TASK_URL));
		}
	}
}
