/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Shows each attribute of the task data through the page's attribute editor factory, and a Submit
 * button when asked for; the repository's response becomes the form's heading.
 */
public abstract class AbstractTaskEditorPage extends FormPage {

	private boolean needsSubmitButton;
	private TaskDataModel model;

	public AbstractTaskEditorPage(TaskEditor editor, String connectorKind) {
		super(editor, connectorKind, connectorKind);
	}

	public void setNeedsSubmitButton(boolean needsSubmitButton) {
		this.needsSubmitButton = needsSubmitButton;
	}

	/**
	 * Ignored in this stub. Mylyn's page shows a private section when asked.
	 */
	public void setNeedsPrivateSection(boolean needsPrivateSection) {
	}

	public TaskDataModel getModel() {
		return model;
	}

	public TaskRepository getTaskRepository() {
		return model.getTaskRepository();
	}

	protected abstract AttributeEditorFactory createAttributeEditorFactory();

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		TaskEditorInput input = ((TaskEditor) getEditor()).getTaskEditorInput();
		model = new TaskDataModel(input.getTaskRepository(), input.getTaskData());
		managedForm.getForm().setText(getTitle());
		Composite body = managedForm.getForm().getBody();
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(body);
		AttributeEditorFactory factory = createAttributeEditorFactory();
		for (TaskAttribute attribute : model.getTaskData().getRoot().getAttributes().values()) {
			AbstractAttributeEditor editor = factory.createEditor(attribute.getMetaData().getType(), attribute);
			editor.createLabelControl(body, managedForm.getToolkit());
			editor.createControl(body, managedForm.getToolkit());
		}
		if (needsSubmitButton) {
			managedForm.getToolkit().createButton(body, "Submit", SWT.PUSH).addListener(SWT.Selection, e -> doSubmit());
		}
	}

	/** Posts the model's task data through the connector's data handler. */
	public void doSubmit() {
		RepositoryResponse response = null;
		try {
			response = TasksUi.getRepositoryConnector(getTaskRepository().getConnectorKind()).getTaskDataHandler()
					.postTaskData(getTaskRepository(), model.getTaskData(), Collections.<TaskAttribute> emptySet(), new NullProgressMonitor());
		} catch (CoreException e) {
			// shown as a failed submit below
		}
		getManagedForm().getForm().setText(response == null ? "Submit failed" : response.getReposonseKind() + " " + response.getTaskId());
	}
}
