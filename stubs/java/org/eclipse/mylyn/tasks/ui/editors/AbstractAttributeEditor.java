/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class AbstractAttributeEditor {

	private final TaskAttribute taskAttribute;

	public AbstractAttributeEditor(TaskAttribute taskAttribute) {
		this.taskAttribute = taskAttribute;
	}

	public TaskAttribute getTaskAttribute() {
		return taskAttribute;
	}
}
