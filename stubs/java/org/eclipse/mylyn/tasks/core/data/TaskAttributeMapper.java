/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskAttributeMapper {

	/**
	 * The repository is ignored in this stub. Mylyn's mapper keeps it.
	 */
	public TaskAttributeMapper(TaskRepository taskRepository) {
	}
}
