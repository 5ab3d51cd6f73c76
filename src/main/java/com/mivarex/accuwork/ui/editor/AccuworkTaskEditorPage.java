/*
 * Task editor page for AccuWork tasks, created by AccuworkTaskEditorPageFactory with the id
 * "AccuWork". It asks the Mylyn base page for a submit button and a private section. Its attribute
 * editor factory and its submit step both just delegate to the superclass, so the editing
 * behaviour is Mylyn's own.
 */
package com.mivarex.accuwork.ui.editor;

import com.mivarex.ide.eclipse.EclipsePlugin;

import org.apache.log4j.Logger;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AttributeEditorFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;

public class AccuworkTaskEditorPage extends AbstractTaskEditorPage {
	
	private static Logger log = EclipsePlugin.getLogManager().getLogger(AccuworkTaskEditorPage.class.toString());
	
	public AccuworkTaskEditorPage(TaskEditor editor) {
		super(editor, "AccuWork");
		setNeedsSubmitButton(true);
		setNeedsPrivateSection(true);
	}
	
	@Override
	protected AttributeEditorFactory createAttributeEditorFactory() {
		return new AttributeEditorFactory(getModel(), getTaskRepository(),
				getEditorSite()) {
			@Override
			public AbstractAttributeEditor createEditor(String type, TaskAttribute taskAttribute) {
				return super.createEditor(type, taskAttribute);
			}
		};
	}

	@Override
	public void doSubmit() {
		super.doSubmit();
	}
}
