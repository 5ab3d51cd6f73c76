/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.RepositoryTemplate;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractRepositorySettingsPage extends WizardPage implements ITaskRepositoryPage {

	protected StringFieldEditor repositoryLabelEditor;

	private final TaskRepository repository;

	public AbstractRepositorySettingsPage(String title, String description, TaskRepository taskRepository) {
		super(title);
		setTitle(title);
		setDescription(description);
		this.repository = taskRepository;
	}

	public void setNeedsAnonymousLogin(boolean needsAnonymousLogin) {
	}

	public void setNeedsEncoding(boolean needsEncoding) {
	}

	public void setNeedsTimeZone(boolean needsTimeZone) {
	}

	public void setNeedsProxy(boolean needsProxy) {
	}

	public void setNeedsAdvanced(boolean needsAdvanced) {
	}

	public void setNeedsValidation(boolean needsValidation) {
	}

	public void createControl(Composite parent) {
	}

	protected void addRepositoryTemplatesToServerUrlCombo() {
	}

	protected void repositoryTemplateSelected(RepositoryTemplate template) {
	}

	protected abstract void createAdditionalControls(Composite parent);

	public abstract String getConnectorKind();

	protected abstract Validator getValidator(TaskRepository repository);

	protected abstract boolean isValidUrl(String url);

	public void setUrl(String url) {
	}

	public void setUserId(String id) {
	}

	public void setPassword(String pass) {
	}

	public void applyTo(TaskRepository repository) {
	}

	/**
	 * Checks the settings against the server; its status becomes the page's message.
	 */
	public abstract class Validator {

		private IStatus status;

		public abstract void run(IProgressMonitor monitor) throws CoreException;

		public IStatus getStatus() {
			return status;
		}

		public void setStatus(IStatus status) {
			this.status = status;
		}
	}
}
