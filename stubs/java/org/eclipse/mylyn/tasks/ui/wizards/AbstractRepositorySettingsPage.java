/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.RepositoryTemplate;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Repository settings: server URL, label, user and password, and a Validate button when asked
 * for. The page is complete while the URL is valid.
 */
public abstract class AbstractRepositorySettingsPage extends WizardPage implements ITaskRepositoryPage {

	protected StringFieldEditor repositoryLabelEditor;

	private final TaskRepository repository;
	private boolean needsValidation;
	private Combo serverUrlCombo;
	private Text userText;
	private Text passwordText;

	public AbstractRepositorySettingsPage(String title, String description, TaskRepository taskRepository) {
		super(title);
		setTitle(title);
		setDescription(description);
		this.repository = taskRepository;
	}

	/**
	 * This setter and the four after it ignore their flag, so no anonymous login, encoding, time
	 * zone, proxy or advanced controls are ever built, whereas Mylyn's page shows or hides those
	 * sections by them.
	 */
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
		this.needsValidation = needsValidation;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(container);
		new Label(container, SWT.NONE).setText("Server:");
		serverUrlCombo = new Combo(container, SWT.DROP_DOWN);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(serverUrlCombo);
		repositoryLabelEditor = new StringFieldEditor("label", "Label:", container);
		new Label(container, SWT.NONE).setText("User ID:");
		userText = new Text(container, SWT.BORDER);
		new Label(container, SWT.NONE).setText("Password:");
		passwordText = new Text(container, SWT.BORDER | SWT.PASSWORD);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(userText);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(passwordText);
		if (repository != null) {
			setUrl(repository.getRepositoryUrl());
			repositoryLabelEditor.setStringValue(repository.getRepositoryLabel());
			setUserId(repository.getUserName());
			setPassword(repository.getPassword());
		}
		serverUrlCombo.addModifyListener(e -> setPageComplete(isValidUrl(serverUrlCombo.getText())));
		setPageComplete(isValidUrl(serverUrlCombo.getText()));
		createAdditionalControls(container);
		if (needsValidation) {
			Button validate = new Button(container, SWT.PUSH);
			validate.setText("Validate Settings");
			validate.addListener(SWT.Selection, e -> validateSettings());
		}
		setControl(container);
	}

	/**
	 * Empty here, so the server combo never lists the connector's repository templates as Mylyn's
	 * page does.
	 */
	protected void addRepositoryTemplatesToServerUrlCombo() {
	}

	protected void repositoryTemplateSelected(RepositoryTemplate template) {
	}

	protected abstract void createAdditionalControls(Composite parent);

	public abstract String getConnectorKind();

	protected abstract Validator getValidator(TaskRepository repository);

	protected abstract boolean isValidUrl(String url);

	public void setUrl(String url) {
		serverUrlCombo.setText(url != null ? url : "");
	}

	public void setUserId(String id) {
		userText.setText(id != null ? id : "");
	}

	public void setPassword(String pass) {
		passwordText.setText(pass != null ? pass : "");
	}

	/** A repository of this connector's kind with the entered settings. */
	public TaskRepository createTaskRepository() {
		TaskRepository taskRepository = new TaskRepository(getConnectorKind(), serverUrlCombo.getText().trim());
		applyTo(taskRepository);
		return taskRepository;
	}

	public void applyTo(TaskRepository taskRepository) {
		taskRepository.setRepositoryLabel(repositoryLabelEditor.getStringValue());
		taskRepository.setCredentials(userText.getText(), passwordText.getText());
	}

	/** Runs the validator on the entered settings and shows its status. */
	protected void validateSettings() {
		// The validator runs directly on the calling UI thread with a throwaway monitor, not
		// through the wizard container with a progress bar as in Mylyn.
		Validator validator = getValidator(createTaskRepository());
		try {
			validator.run(new NullProgressMonitor());
		} catch (CoreException e) {
			validator.setStatus(e.getStatus());
		}
		IStatus status = validator.getStatus();
		boolean error = status != null && status.getSeverity() == IStatus.ERROR;
		setErrorMessage(error ? status.getMessage() : null);
		setMessage(status != null && !error ? status.getMessage() : null, IMessageProvider.INFORMATION);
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
