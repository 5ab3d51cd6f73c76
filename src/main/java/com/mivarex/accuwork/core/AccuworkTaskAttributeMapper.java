/*
 * Gives AccuWork task data Mylyn's default attribute mapping, adding no behaviour of its own.
 */
package com.mivarex.accuwork.core;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;

public class AccuworkTaskAttributeMapper extends TaskAttributeMapper {
	public AccuworkTaskAttributeMapper(TaskRepository taskRepository) {
		super(taskRepository);
	}
}
