/*
 * Drives the plugin's user interface against the shared test server. Before each test, the query
 * wizard defines a query and it is synchronized. The tests then check the plugin.xml
 * registrations, create tasks through the new-task wizard and editor, and edit a synchronized
 * task, each time reading the result back from the server. Every shell left open is disposed after
 * each test.
 */
package com.mivarex.accuwork.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mivarex.accuwork.TestServer;
import com.mivarex.accuwork.Widgets;
import com.mivarex.accuwork.core.AccuworkRepositoryConnector;
import com.mivarex.accuwork.core.AccuworkTaskAttributes;
import com.mivarex.accuwork.ui.AccuworkConnectorUi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TaskEditorTest {

	private final AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector("AccuWork");
	private final AbstractRepositoryConnectorUi ui = TasksUi.getRepositoryConnectorUi("AccuWork");
	private TaskRepository repository;

	/** Defines alice's open defects in the query wizard and synchronizes them, as a user starts. */
	@Before
	public void defineAndSynchronizeAQuery() throws Exception {
		repository = TestServer.repository("alice", "alice-pw");
		Shell shell = new Shell(Display.getDefault());
		RepositoryQueryWizard wizard = (RepositoryQueryWizard) ui.getQueryWizard(repository, null);
		wizard.createPageControls(shell);
		// Every combo of the wizard gets its first entry; the page controls must be created in a
		// shell first so that the combos exist.
		for (Combo combo : Widgets.all(shell, Combo.class)) {
			combo.select(0);
		}
		wizard.performFinish();
		// Runs the new query once, so each test starts after a synchronization.
		synchronize(wizard.getQuery());
		shell.dispose();
	}

	@After
	public void closeEditors() {
		// Disposing every shell, editors included, keeps the next test's editor as the newest
		// shell.
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	private List<TaskData> synchronize(IRepositoryQuery query) {
		final List<TaskData> tasks = new ArrayList<TaskData>();
		connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				tasks.add(taskData);
			}
		}, null, new NullProgressMonitor());
		return tasks;
	}

	private String titleOnServer(String issueNum) throws Exception {
		RepositoryQuery query = new RepositoryQuery();
		// Field 1 is matched against the given number; exactly one task must match, and its
		// summary is the title.
		query.setAttribute("query", "<queryIssue issueDB=\"Main\"><AND><condition>1 == \"" + issueNum + "\"</condition></AND></queryIssue>");
		List<TaskData> tasks = synchronize(query);
		assertEquals(1, tasks.size());
		return AccuworkTaskAttributes.SUMMARY.getValue(tasks.get(0));
	}

	/** Types the title (and description, kind) into the open editor and submits; gives the page's heading. */
	private static String submit(TaskEditor editor, String title, String description, int kind) {
		// The editor is taken to be the newest shell, whose data must be the editor passed in.
		Shell shell = Display.getDefault().getShells()[Display.getDefault().getShells().length - 1];
		assertTrue(shell.getData() == editor);
		List<Text> texts = Widgets.all(shell, Text.class);
		// Text fields are found by position in the depth-first order that Widgets.all gives: the
		// third is the title, the fourth the description.
		texts.get(2).setText(title);
		if (description != null) {
			texts.get(3).setText(description);
			Combo kinds = Widgets.all(shell, Combo.class).get(0);
			// The kind combo needs a Selection event, because select alone does not notify
			// listeners; e.g. index 2 is stored as enhancement.
			kinds.select(kind);
			kinds.notifyListeners(SWT.Selection, new Event());
		}
		// The first button submits, after which the page heading reports the outcome, e.g.
		// TASK_CREATED 7.
		Widgets.all(shell, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		return ((FormPage) editor.findPage("AccuWork")).getManagedForm().getForm().getText();
	}

	@Test
	public void pluginXmlRegistersConnectorUiAndPageFactoryUnderAccuWork() {
		assertTrue(connector instanceof AccuworkRepositoryConnector);
		assertTrue(ui instanceof AccuworkConnectorUi);
		assertTrue(TasksUi.getTaskEditorPageFactories().get(0) instanceof AccuworkTaskEditorPageFactory);
	}

	@Test
	public void aNewTaskSubmittedInTheEditorIsCreatedOnTheServer() throws Exception {
		// Finishing the wizard opens an editor as the newest shell.
		assertTrue(ui.getNewTaskWizard(repository, null).performFinish());
		Shell shell = Display.getDefault().getShells()[Display.getDefault().getShells().length - 1];
		// The heading carries the number the server gives the new issue, here 7.
		assertEquals("TASK_CREATED 7", submit((TaskEditor) shell.getData(), "Export to PDF", "Reports as PDF files.", 2));

		// Reading it back by query and then by number shows that the title, kind and description
		// reached the server.
		assertEquals("Export to PDF", titleOnServer("7"));
		TaskData created = connector.getTaskData(repository, "7", new NullProgressMonitor());
		assertEquals("enhancement", AccuworkTaskAttributes.TASK_KIND.getValue(created));
		assertEquals("Reports as PDF files.", AccuworkTaskAttributes.DESCRIPTION.getValue(created));

		// before any query has filled the cache
		AccuworkRepositoryConnector.setAllIssues(null);
		// Creating a task must still work once the cache is cleared, and it gets the next number,
		// 8.
		assertTrue(ui.getNewTaskWizard(repository, null).performFinish());
		shell = Display.getDefault().getShells()[Display.getDefault().getShells().length - 1];
		assertEquals("TASK_CREATED 8", submit((TaskEditor) shell.getData(), "Import CSV", "Tasks from CSV files.", 2));
	}

	@Test
	public void editingASynchronizedTaskUpdatesTheIssueOnTheServer() throws Exception {
		TaskData task = connector.getTaskData(repository, "4", new NullProgressMonitor());
		TaskEditor editor = TaskEditor.open(new TaskEditorInput(repository, task));
		// A null description leaves the description and kind untouched; the title holds < and &,
		// which must come back unchanged from the server and in the task data.
		assertEquals("TASK_UPDATED 4", submit(editor, "Login times out <slow> & often", null, 0));

		assertEquals("Login times out <slow> & often", titleOnServer("4"));
		assertEquals("Login times out <slow> & often",
				AccuworkTaskAttributes.SUMMARY.getValue(connector.getTaskData(repository, "4", new NullProgressMonitor())));

		TaskRepository unknown = new TaskRepository("AccuWork", "localhost:" + (TestServer.port() + 1));
		// Posting to a port missing from the servers file finds no session and must throw
		// CoreException.
		assertThrows(CoreException.class, () -> connector.getTaskDataHandler().postTaskData(unknown, task,
				Collections.<TaskAttribute> emptySet(), new NullProgressMonitor()));
	}
}
