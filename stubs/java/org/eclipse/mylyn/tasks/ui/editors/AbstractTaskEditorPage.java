/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.forms.editor.FormPage;

public abstract class AbstractTaskEditorPage extends FormPage {

	private final String connectorKind;
	private TaskDataModel model;

	public AbstractTaskEditorPage(TaskEditor editor, String connectorKind) {
		super(editor, connectorKind, connectorKind);
		this.connectorKind = connectorKind;
	}

	public void setNeedsSubmitButton(boolean needsSubmitButton) {
	}

	public void setNeedsPrivateSection(boolean needsPrivateSection) {
	}

	public TaskDataModel getModel() {
		return model;
	}

	public TaskRepository getTaskRepository() {
		return model.getTaskRepository();
	}

	protected abstract AttributeEditorFactory createAttributeEditorFactory();

	public void doSubmit() {
	}
}
