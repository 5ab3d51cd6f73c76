/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core;

public class RepositoryResponse {

	public enum ResponseKind {
		TASK_CREATED, TASK_UPDATED
	}

	private final ResponseKind responseKind;
	private final String taskId;

	public RepositoryResponse(ResponseKind responseKind, String taskId) {
		this.responseKind = responseKind;
		this.taskId = taskId;
	}

	public ResponseKind getReposonseKind() {
		return responseKind;
	}

	public String getTaskId() {
		return taskId;
	}
}
