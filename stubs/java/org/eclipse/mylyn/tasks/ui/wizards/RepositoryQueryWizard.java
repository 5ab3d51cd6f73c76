/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Its finish applies the query page to the query being edited, or to a new one, and keeps that
 * query for the host.
 */
public class RepositoryQueryWizard extends Wizard {

	private final TaskRepository repository;
	private IRepositoryQuery query;

	public RepositoryQueryWizard(TaskRepository repository) {
		this.repository = repository;
		setWindowTitle("Edit Query: " + repository.getRepositoryUrl());
	}

	public IRepositoryQuery getQuery() {
		return query;
	}

	/**
	 * Only keeps the query; Mylyn also stores and synchronizes it.
	 */
	@Override
	public boolean performFinish() {
		AbstractRepositoryQueryPage page = (AbstractRepositoryQueryPage) getPages()[0];
		IRepositoryQuery result = page.getQuery() != null ? page.getQuery() : new RepositoryQuery();
		page.applyTo(result);
		query = result;
		return true;
	}
}
