/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

/**
 * A task's data: a tree of attributes under one root. A new task's id is empty.
 */
public class TaskData {

	private final String taskId;
	private final TaskAttribute root = new TaskAttribute(null, "root");
	private String version;
	private boolean partial;

	/**
	 * Keeps only the id. Mylyn's TaskData also stores the mapper, connector kind and URL.
	 */
	public TaskData(TaskAttributeMapper attributeMapper, String connectorKind, String repositoryUrl, String taskId) {
		this.taskId = taskId;
	}

	public TaskAttribute getRoot() {
		return root;
	}

	public String getTaskId() {
		return taskId;
	}

	public boolean isNew() {
		return taskId.length() == 0;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isPartial() {
		return partial;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}
}
