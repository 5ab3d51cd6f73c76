/*
 * Tests the AccuWork connector UI's repository settings page and query wizard by driving their SWT
 * widgets against TestServer. Each test builds pages on a fresh shell that openShell creates and
 * closeShell disposes. validate builds a settings page for a URL and credentials and clicks its
 * first button. newQuery fills the first page of a query wizard, and taskIds runs a finished query
 * through the connector and lists the ids of the tasks it returns. A page's controls must be
 * created on the shell before the helpers look up its widgets.
 */
package com.mivarex.accuwork.ui.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivarex.accuwork.TestServer;
import com.mivarex.accuwork.Widgets;
import com.mivarex.accuwork.core.AccuworkRepositoryConnector;
import com.mivarex.accuwork.ui.AccuworkConnectorUi;
import com.mivarex.common.utils.SecurityUtils;
import com.mivarex.ide.eclipse.data.ServersData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WizardPagesTest {

	/**
	 * JUnit 4 makes a new instance for each test, so each test gets its own connector UI.
	 */
	private final AccuworkConnectorUi ui = new AccuworkConnectorUi();
	private Shell shell;

	@Before
	public void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@After
	public void closeShell() {
		// Disposing the shell also disposes every widget that the test created on it.
		shell.dispose();
	}

	private AccuworkRepositorySettingsPage validate(String url, String user, String password) {
		TaskRepository repository = new TaskRepository("AccuWork", url);
		repository.setCredentials(user, password);
		// The cast relies on getSettingsPage returning this page type for an AccuWork repository.
		AccuworkRepositorySettingsPage page = (AccuworkRepositorySettingsPage) ui.getSettingsPage(repository);
		// getControl is used on the next line, so the page's controls must exist first.
		page.createControl(shell);
		// The test treats the first Button under the page as the one that validates the settings;
		// a synthetic Selection event runs its listeners, and the page's message and error message
		// are read afterwards.
		Widgets.all((Composite) page.getControl(), Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		return page;
	}

	/** A new query wizard on the shell: the title, the first owner and type, and the depot at this index. */
	private RepositoryQueryWizard newQuery(TaskRepository repository, String title, int depot) {
		// A null query to edit asks for a wizard that creates a new query.
		RepositoryQueryWizard wizard = (RepositoryQueryWizard) ui.getQueryWizard(repository, null);
		wizard.createPageControls(shell);
		AccuworkRepositoryQueryPage page = (AccuworkRepositoryQueryPage) wizard.getPages()[0];
		// The first Text on the shell is taken as the query's title field.
		Widgets.all(shell, Text.class).get(0).setText(title);
		page.comboUserList.select(0);
		page.typeList.select(0);
		// Index 0 is the first depot ("Main" on TestServer) and index 1 is "Sandbox".
		page.comboDepotList.select(depot);
		return wizard;
	}

	/** Synchronizes the query; gives the ids of its tasks. */
	private static String taskIds(TaskRepository repository, IRepositoryQuery query) {
		// final, so that the anonymous collector can add to it.
		final List<String> ids = new ArrayList<String>();
		new AccuworkRepositoryConnector().performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				ids.add(taskData.getTaskId());
			}
		}, null, new NullProgressMonitor());
		// List.toString gives the ids in the order the collector received them, for example "[4,
		// 6]".
		return ids.toString();
	}

	@Test
	public void validateLogsInToAKnownServerAndSavesItsLastUser() throws Exception {
		int port = TestServer.port();
		AccuworkRepositorySettingsPage page = validate("localhost:" + port, "bob", "bob-pw");
		assertEquals("Success!", page.getMessage());
		assertNull(page.getErrorMessage());

		// Validation records the server in the file named by this system property; get(0) expects
		// the test server to be the first entry read back by JAXB.
		ServersData saved = JAXB.unmarshal(new File(System.getProperty(SecurityUtils.SERVERS_FILE_PROPERTY)), ServersData.class);
		assertEquals("bob", saved.getServers().get(0).getLastUserName());
	}

	@Test
	public void validateNamesWhatIsWrongAndSucceedsOnlyWithTheRightPassword() throws Exception {
		int port = TestServer.port();
		// A URL without a port is rejected for its format.
		assertEquals("Repository URL(localhost) not recognizable by MivaRex, needs host:port format.",
				validate("localhost", "bob", "bob-pw").getErrorMessage());
		assertEquals("Couldn't find server/port in list of MivaRex servers.",
				validate("localhost:" + (port + 1), "bob", "bob-pw").getErrorMessage());
		assertEquals("Wrong password for user bob", validate("localhost:" + port, "bob", "wrong").getErrorMessage());
		assertTrue(validate("localhost:" + port, "bob", "bob-pw").isPageComplete());
		assertFalse(validate("", "bob", "bob-pw").isPageComplete());
	}

	@Test
	public void theQueryWizardBuildsAQueryFromTheChosenValuesAndReselectsThem() throws Exception {
		TaskRepository repository = TestServer.repository("alice", "alice-pw");
		RepositoryQueryWizard wizard = newQuery(repository, "Alice's finished defects", 0);
		AccuworkRepositoryQueryPage page = (AccuworkRepositoryQueryPage) wizard.getPages()[0];
		assertArrayEquals(new String[] { "alice", "bob", "carol" }, page.comboUserList.getItems());
		assertArrayEquals(new String[] { "defect", "task", "enhancement", "story", "requirement" }, page.typeList.getItems());
		assertArrayEquals(new String[] { "Main", "Sandbox" }, page.comboDepotList.getItems());
		page.checkBoxTaskCmptd.setSelection(true);
		assertTrue(wizard.performFinish());
		IRepositoryQuery query = wizard.getQuery();

		// alice's completed defect, or carol's open issues by the depot's default query
		assertEquals("[4, 6]", taskIds(repository, query));

		// A second shell keeps the edit wizard's Text lookup apart from the first wizard's fields;
		// closeShell does not know about it, so it is disposed by hand.
		Shell again = new Shell(Display.getDefault());
		// Passing the saved query opens it for editing, and the asserts below check that the page
		// reselects each saved value.
		RepositoryQueryWizard edit = (RepositoryQueryWizard) ui.getQueryWizard(repository, query);
		edit.createPageControls(again);
		AccuworkRepositoryQueryPage editPage = (AccuworkRepositoryQueryPage) edit.getPages()[0];
		assertEquals("alice", editPage.comboUserList.getText());
		assertEquals("defect", editPage.typeList.getText());
		assertEquals("Main", editPage.comboDepotList.getText());
		assertEquals("Alice's finished defects", Widgets.all(again, Text.class).get(0).getText());
		assertTrue(editPage.checkBoxTaskCmptd.getSelection());
		again.dispose();
	}

	@Test
	public void aDepotWithNoDefaultQueryIsQueriedByTheChosenValuesAlone() throws Exception {
		TaskRepository repository = TestServer.repository("alice", "alice-pw");
		// Depot index 1 selects "Sandbox".
		RepositoryQueryWizard wizard = newQuery(repository, "Sandbox defects", 1);
		assertTrue(wizard.performFinish());

		// Only task 1 is returned, because this depot has no default query whose results are
		// added, unlike "Main" in the test above.
		assertEquals("[1]", taskIds(repository, wizard.getQuery()));

		String incomplete = "<queryIssue><issueDB>Sandbox</issueDB></queryIssue>";
		// The output is expected to equal the input, so this short query is left exactly as given.
		assertEquals(incomplete, AccuworkRepositoryQueryPage.getFormatedxml(incomplete));
	}
}
