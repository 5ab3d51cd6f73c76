/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;

public abstract class AbstractRepositoryConnector {

	public abstract boolean canCreateNewTask(TaskRepository repository);

	public abstract boolean canCreateTaskFromKey(TaskRepository repository);

	public abstract String getConnectorKind();

	public abstract String getLabel();

	public abstract String getRepositoryUrlFromTaskUrl(String taskFullUrl);

	public abstract TaskData getTaskData(TaskRepository taskRepository, String taskId, IProgressMonitor monitor) throws CoreException;

	public abstract String getTaskIdFromTaskUrl(String taskFullUrl);

	public abstract String getTaskUrl(String repositoryUrl, String taskId);

	public abstract boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData);

	public abstract IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector,
			ISynchronizationSession session, IProgressMonitor monitor);

	public abstract void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor) throws CoreException;

	public abstract void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData);

	public AbstractTaskDataHandler getTaskDataHandler() {
		return null;
	}

	public ITaskMapping getTaskMapping(TaskData taskData) {
		return new TaskMapper(taskData);
	}
}
