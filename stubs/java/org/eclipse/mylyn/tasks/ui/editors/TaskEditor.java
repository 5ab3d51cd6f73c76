/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The task editor, in a window of its own (the window's data is the editor): a tab for the page
 * of each registered factory that accepts the input.
 */
public class TaskEditor extends FormEditor {

	private TaskEditorInput taskEditorInput;
	private FormToolkit toolkit;

	public static TaskEditor open(TaskEditorInput input) {
		TaskEditor editor = new TaskEditor();
		editor.taskEditorInput = input;
		Shell shell = new Shell(Display.getDefault());
		shell.setText("Task " + input.getTaskData().getTaskId() + " - " + input.getTaskRepository().getRepositoryUrl());
		shell.setLayout(new FillLayout());
		shell.setData(editor);
		editor.toolkit = new FormToolkit(shell.getDisplay());
		shell.addDisposeListener(e -> editor.toolkit.dispose());
		CTabFolder folder = new CTabFolder(shell, SWT.BOTTOM);
		// Pages follow registry order here, and priority and conflicting ids go unread; Mylyn
		// orders pages by priority and drops conflicting ones.
		for (AbstractTaskEditorPageFactory factory : TasksUi.getTaskEditorPageFactories()) {
			if (factory.canCreatePageFor(input)) {
				IFormPage page = factory.createPage(editor);
				Composite parent = new Composite(folder, SWT.NONE);
				parent.setLayout(new FillLayout());
				page.createPartControl(parent);
				CTabItem item = new CTabItem(folder, SWT.NONE);
				item.setText(factory.getPageText());
				item.setControl(parent);
				editor.pages.add(page);
			}
		}
		folder.setSelection(0);
		shell.setSize(640, 480);
		shell.open();
		return editor;
	}

	public TaskEditorInput getTaskEditorInput() {
		return taskEditorInput;
	}

	@Override
	public FormToolkit getToolkit() {
		return toolkit;
	}

	@Override
	protected void addPages() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
