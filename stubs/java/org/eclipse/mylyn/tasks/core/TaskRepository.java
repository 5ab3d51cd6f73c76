/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core;

public class TaskRepository {

	private final String connectorKind;
	private final String repositoryUrl;
	private String userName;
	private String password;
	private String repositoryLabel;

	public TaskRepository(String connectorKind, String repositoryUrl) {
		this.connectorKind = connectorKind;
		this.repositoryUrl = repositoryUrl;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Gives null until a label is set in this stub. Mylyn's falls back to the repository URL.
	 */
	public String getRepositoryLabel() {
		return repositoryLabel;
	}

	public void setRepositoryLabel(String repositoryLabel) {
		this.repositoryLabel = repositoryLabel;
	}
}
