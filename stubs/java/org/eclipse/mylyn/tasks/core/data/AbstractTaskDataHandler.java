/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class AbstractTaskDataHandler {

	public abstract TaskAttributeMapper getAttributeMapper(TaskRepository repository);

	public abstract boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping taskMapping,
			IProgressMonitor monitor) throws CoreException;

	public abstract RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData, Set<TaskAttribute> oldAttributes,
			IProgressMonitor monitor) throws CoreException;
}
