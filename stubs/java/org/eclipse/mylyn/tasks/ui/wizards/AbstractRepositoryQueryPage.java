/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * A query wizard page: the repository and the query it edits, null for a new query.
 */
public abstract class AbstractRepositoryQueryPage extends WizardPage {

	private final IRepositoryQuery query;

	/**
	 * Unlike Mylyn, the repository argument is not kept.
	 */
	public AbstractRepositoryQueryPage(String pageName, TaskRepository taskRepository, IRepositoryQuery query) {
		super(pageName);
		this.query = query;
	}

	public IRepositoryQuery getQuery() {
		return query;
	}

	public abstract void applyTo(IRepositoryQuery query);

	public abstract String getQueryTitle();
}
