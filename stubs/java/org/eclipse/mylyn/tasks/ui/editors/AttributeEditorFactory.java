/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.ui.IEditorSite;

public class AttributeEditorFactory {

	public AttributeEditorFactory(TaskDataModel model, TaskRepository taskRepository, IEditorSite editorSite) {
	}

	public AbstractAttributeEditor createEditor(String type, TaskAttribute taskAttribute) {
		return new AbstractAttributeEditor(taskAttribute);
	}
}
