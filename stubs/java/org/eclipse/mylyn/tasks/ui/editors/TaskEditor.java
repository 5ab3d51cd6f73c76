/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.ui.forms.editor.FormEditor;

public class TaskEditor extends FormEditor {

	@Override
	protected void addPages() {
	}

	@Override
	public void doSave(org.eclipse.core.runtime.IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
