/*
 * Tells Mylyn's task editor to add an "AccuWork" page, built as an AccuworkTaskEditorPage with no
 * image, for every task editor input. The priority of 30 sets where the page sits among the pages
 * other factories supply, and conflicting page ids are left to the superclass.
 */
package com.mivarex.accuwork.ui.editor;

import com.mivarex.ide.eclipse.EclipsePlugin;

import org.apache.log4j.Logger;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public class AccuworkTaskEditorPageFactory extends AbstractTaskEditorPageFactory {
	
	private static Logger log = EclipsePlugin.getLogManager().getLogger(AccuworkTaskEditorPageFactory.class.toString());
	
	@Override
	public boolean canCreatePageFor(TaskEditorInput input) {
		return true;
	}

	public IFormPage createPage(TaskEditor parentEditor) {
		return new AccuworkTaskEditorPage(parentEditor);
	}

	public int getPriority() {
		return 30;
	}

	public Image getPageImage() {
	    return null;
	}

	public String getPageText() {		
		return "AccuWork";
	}
	
	@Override
	public String[] getConflictingIds(TaskEditorInput input) {
	    return super.getConflictingIds(input);
	}

}
