/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A combo of the attribute's options for a single select, a text field for the other types.
 */
public class AttributeEditorFactory {

	public AttributeEditorFactory(TaskDataModel model, TaskRepository taskRepository, IEditorSite editorSite) {
	}

	/**
	 * Only single select gets a combo; Mylyn picks a distinct editor per type, such as a checkbox
	 * for booleans.
	 */
	public AbstractAttributeEditor createEditor(String type, TaskAttribute taskAttribute) {
		if (TaskAttribute.TYPE_SINGLE_SELECT.equals(type)) {
			return new AbstractAttributeEditor(taskAttribute) {
				@Override
				public void createControl(Composite parent, FormToolkit toolkit) {
					Combo combo = new Combo(parent, SWT.READ_ONLY);
					combo.setItems(taskAttribute.getOptions().values().toArray(new String[0]));
					combo.setText(taskAttribute.getValue());
					combo.addListener(SWT.Selection, e -> taskAttribute.setValue(combo.getText()));
				}
			};
		}
		return new AbstractAttributeEditor(taskAttribute) {
			@Override
			public void createControl(Composite parent, FormToolkit toolkit) {
				boolean multiLine = TaskAttribute.TYPE_LONG_RICH_TEXT.equals(type);
				Text text = toolkit.createText(parent, taskAttribute.getValue(), SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP : 0)
						| (taskAttribute.getMetaData().isReadOnly() ? SWT.READ_ONLY : 0));
				GridDataFactory.fillDefaults().grab(true, multiLine).hint(300, multiLine ? 120 : SWT.DEFAULT).applyTo(text);
				text.addModifyListener(e -> taskAttribute.setValue(text.getText()));
			}
		};
	}
}
