/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Shows one attribute; an edit sets the attribute's value.
 */
public abstract class AbstractAttributeEditor {

	private final TaskAttribute taskAttribute;

	public AbstractAttributeEditor(TaskAttribute taskAttribute) {
		this.taskAttribute = taskAttribute;
	}

	public void createLabelControl(Composite parent, FormToolkit toolkit) {
		toolkit.createLabel(parent, taskAttribute.getMetaData().getLabel() + ":");
	}

	public abstract void createControl(Composite parent, FormToolkit toolkit);
}
