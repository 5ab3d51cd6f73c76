/*
 * Tests the repository connector against the shared test server. A query by owner brings back
 * tasks sorted by id, and single tasks load by number. A host missing from the servers file gets
 * no session, an issue command file returns the issues it matches, and a query on an unknown depot
 * gives an error status.
 */
package com.mivarex.accuwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivarex.accuwork.TestServer;
import com.mivarex.accuwork.ui.wizard.AccuworkRepositoryQueryPage;
import com.mivarex.commons.commands.response.xml.issue.Issue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.junit.Test;

public class SynchronizeTest {

	private final AccuworkRepositoryConnector connector = new AccuworkRepositoryConnector();

	/**
	 * Builds a query whose single condition compares field 5 with the given owner, e.g.
	 * ownerQuery("alice") gives 5 == "alice".
	 */
	private static RepositoryQuery ownerQuery(String owner) {
		RepositoryQuery query = new RepositoryQuery();
		query.setAttribute("query", "<queryIssue issueDB=\"Main\" useAlt=\"false\" useAltQuery=\"false\"><AND><condition>5 == \""
				+ owner + "\"</condition></AND></queryIssue>");
		return query;
	}

	private Map<String, TaskData> synchronize(TaskRepository repository, RepositoryQuery query) {
		// A TreeMap keyed by task id, so keySet lists ids in string order, e.g. 1, 3 and 6 print
		// as [1, 3, 6].
		final Map<String, TaskData> tasks = new TreeMap<String, TaskData>();
		assertEquals(Status.OK_STATUS, connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				tasks.put(taskData.getTaskId(), taskData);
			}
		}, null, new NullProgressMonitor()));
		return tasks;
	}

	@Test
	public void synchronizesAQueryOpensTasksAndNamesThemInTheTaskList() throws Exception {
		TaskRepository repository = TestServer.repository("alice", "alice-pw");
		Map<String, TaskData> tasks = synchronize(repository, ownerQuery("alice"));

		assertEquals("[1, 3, 6]", tasks.keySet().toString());
		TaskData crash = tasks.get("1");
		assertEquals("Crash on save", AccuworkTaskAttributes.SUMMARY.getValue(crash));
		assertEquals("Saving a large file closes the editor.", AccuworkTaskAttributes.DESCRIPTION.getValue(crash));
		assertEquals("defect", AccuworkTaskAttributes.TASK_KIND.getValue(crash));

		TaskData theme = connector.getTaskData(repository, "3", new NullProgressMonitor());
		assertEquals("Dark theme", AccuworkTaskAttributes.SUMMARY.getValue(theme));
		// An issue number the server does not hold gives null, not an exception.
		assertNull(connector.getTaskData(repository, "99", new NullProgressMonitor()));

		TaskTask task = new TaskTask("1");
		connector.updateTaskFromTaskData(repository, task, crash);
		// The task list shows the summary followed by the issue number in brackets.
		assertEquals("Crash on save [1]", task.getSummary());
		assertEquals("defect", task.getTaskKind());
	}

	@Test
	public void repositoriesOutsideTheServersFileGetNoSessionAndNoTasks() throws Exception {
		int port = TestServer.port();
		// A repository URL without a port matches no entry of the servers file, so it gets no
		// session.
		assertNull(AccuworkRepositoryConnector.getSessionForRepository("localhost", "alice"));
		assertNull(AccuworkRepositoryConnector.getSessionForRepository("localhost:" + (port + 1), "alice"));
		// The host matches without regard to case, and the session keeps the host as the servers
		// file gives it.
		assertEquals("localhost", AccuworkRepositoryConnector.getSessionForRepository("LOCALHOST:" + port, "alice").getHost());

		TaskRepository unknown = new TaskRepository("AccuWork", "localhost:" + (port + 1));
		// A repository with no session ends in an error status rather than a thrown exception; the
		// collector is null because no task is expected.
		assertEquals(IStatus.ERROR, connector.performQuery(unknown, ownerQuery("alice"), null, null, new NullProgressMonitor()).getSeverity());
	}

	@Test
	public void anIssueCommandFileGivesTheIssuesItMatches() throws Exception {
		File command = File.createTempFile("query", ".xml");
		command.deleteOnExit();
		// The OR matches issues whose field 2 is story or whose field 3 is Dark theme; the server
		// answers with issues 3 and 5, in that order.
		Files.writeString(command.toPath(), "<queryIssue issueDB=\"Main\"><OR><AND><condition>2 == \"story\"</condition></AND>"
				+ "<AND><condition>3 == \"Dark theme\"</condition></AND></OR></queryIssue>");
		List<Issue> issues = new AccuworkService().extractIssueData(command.getPath(),
				AccuworkRepositoryConnector.getSessionForRepository("localhost:" + TestServer.port(), "bob"));
		assertEquals(2, issues.size());
		assertEquals("3", AccuworkRepositoryQueryPage.getIssueNum(issues.get(0)));
		assertEquals("5", AccuworkRepositoryQueryPage.getIssueNum(issues.get(1)));
	}

	@Test
	public void aQueryOnAnUnknownDepotIsRefused() throws Exception {
		RepositoryQuery query = new RepositoryQuery();
		query.setAttribute("query", "<queryIssue issueDB=\"Nowhere\"><AND/></queryIssue>");
		// The server's refusal of the depot reaches the caller as an error status.
		assertEquals(IStatus.ERROR, connector.performQuery(TestServer.repository("alice", "alice-pw"), query,
				null, null, new NullProgressMonitor()).getSeverity());
	}
}
