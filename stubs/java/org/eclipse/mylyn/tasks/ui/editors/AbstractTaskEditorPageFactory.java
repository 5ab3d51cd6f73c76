/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public abstract class AbstractTaskEditorPageFactory {

	public abstract boolean canCreatePageFor(TaskEditorInput input);

	public abstract IFormPage createPage(TaskEditor parentEditor);

	public abstract int getPriority();

	public abstract Image getPageImage();

	public abstract String getPageText();

	public String[] getConflictingIds(TaskEditorInput input) {
		return null;
	}
}
