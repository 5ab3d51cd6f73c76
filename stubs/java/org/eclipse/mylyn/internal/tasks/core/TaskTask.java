/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.Date;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * The host's task list entry.
 */
public class TaskTask implements ITask {

	private final String taskId;
	private String summary;
	private String taskKey;
	private String taskKind;
	private String url;
	private Date modificationDate;

	/**
	 * Only the id is kept here. Mylyn's TaskTask also takes the connector kind and repository URL.
	 */
	public TaskTask(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskKind() {
		return taskKind;
	}

	public void setTaskKind(String taskKind) {
		this.taskKind = taskKind;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}
}
