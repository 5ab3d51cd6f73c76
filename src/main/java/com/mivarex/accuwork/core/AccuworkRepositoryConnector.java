package com.mivarex.accuwork.core;

import com.mivarex.accuwork.ui.AccuWorkUiStatus;
import com.mivarex.accuwork.ui.wizard.AccuworkRepositoryQueryPage;
import com.mivarex.common.data.IssueDataUtils;
import com.mivarex.common.utils.SecurityUtils;
import com.mivarex.commons.commands.impl.SessionImpl;
import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.ide.eclipse.EclipsePlugin;
import com.mivarex.ide.eclipse.data.ServersData;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.osgi.util.NLS;

/**
 * Mylyn connector for AccuWork issues; every task lookup is served from the static issue list
 * filled by the last query, not fetched from the server per task.
 */
public class AccuworkRepositoryConnector extends AbstractRepositoryConnector {

	/** The log. */
	private static Logger log = EclipsePlugin.getLogManager().getLogger(AccuworkRepositoryConnector.class.toString());

	/** The task data handler. */
	private final AccuworkTaskDataHandler taskDataHandler;
	
	/**
	 * Shared by all connector instances and written by performQuery and postTaskData; null until a
	 * query has run.
	 */
	static List<Issue> listIssue;

	/**
	 * Instantiates a new accuwork repository connector.
	 */
	public AccuworkRepositoryConnector() {
		log.debug("Connector started...");
		taskDataHandler = new AccuworkTaskDataHandler();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#canCreateNewTask(org.eclipse.mylyn.tasks.core.TaskRepository)
	 */
	@Override
	public boolean canCreateNewTask(TaskRepository repository) {
		return true;
	}

	/**
	 * Can create task from key.
	 * 
	 * @param repository
	 *            the repository
	 * @return true, if successful
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#canCreateTaskFromKey(org.eclipse.mylyn.tasks.core.TaskRepository)
	 */
	@Override
	public boolean canCreateTaskFromKey(TaskRepository repository) {
		return false;
	}

	/**
	 * Gets the connector kind.
	 * 
	 * @return the connector kind
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getConnectorKind()
	 */
	@Override
	public String getConnectorKind() {
		return "AccuWork";
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getLabel()
	 */
	@Override
	public String getLabel() {
		return "AccuWork Repository";
	}

	/**
	 * Gets the repository url from task url.
	 * 
	 * @param taskFullUrl
	 *            the task full url
	 * @return the repository url from task url
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getRepositoryUrlFromTaskUrl(java.lang.String)
	 */
	@Override
	public String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		return null;
	}

	/**
	 * Gets the task data.
	 * 
	 * @param taskRepository
	 *            the task repository
	 * @param taskId
	 *            the task id
	 * @param monitor
	 *            the monitor
	 * @return the task data
	 * @throws CoreException
	 *             the core exception
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getTaskData(org.eclipse.mylyn.tasks.core.TaskRepository, java.lang.String,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public TaskData getTaskData(TaskRepository taskRepository, String taskId, IProgressMonitor monitor) throws CoreException {
		
		EclipsePlugin.logInfo("  getTaskData ........");
		
		monitor.beginTask("Getting issue from repository ...", 1);		
		IssueDataUtils iData = null;
		TaskData taskData = null;		
		try {
			
			// Reads the cached list from the last query; if no query has run yet this is null and
			// the method returns null.
			List<Issue> issues = getAllIssues(); 
			
			if (issues != null) {

				for (Issue issue : issues) {
					// Issue numbers are compared ignoring case; the first match wins and later
					// duplicates are never seen.
					if (AccuworkRepositoryQueryPage.getIssueNum(issue).equalsIgnoreCase(taskId)) {
						iData = new IssueDataUtils(AccuworkRepositoryQueryPage.getIssueNum(issue));
						iData.setIssue(issue);
						taskData = taskDataHandler.toTaskData(taskRepository, iData);
						break;
					}
				}
			}
		} 
		catch (Exception e) {
			EclipsePlugin.logError(e);
			throw new CoreException(AccuWorkUiStatus.newErrorStatus(e));
		} 
		finally {
			monitor.done();
		}
		 
		return taskData;
		
	}

	/**
	 * Gets the task id from task url.
	 * 
	 * @param taskFullUrl
	 *            the task full url
	 * @return the task id from task url
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getTaskIdFromTaskUrl(java.lang.String)
	 */
	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		return null;
	}

	/**
	 * Gets the task url.
	 * 
	 * @param repositoryUrl
	 *            the repository url
	 * @param taskId
	 *            the task id
	 * @return the task url
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getTaskUrl(java.lang.String, java.lang.String)
	 */
	@Override
	public String getTaskUrl(String repositoryUrl, String taskId) {
		return null;
	}

	/**
	 * Checks for task changed.
	 * 
	 * @param taskRepository
	 *            the task repository
	 * @param task
	 *            the task
	 * @param taskData
	 *            the task data
	 * @return true, if successful
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#hasTaskChanged(org.eclipse.mylyn.tasks.core.TaskRepository,
	 *      org.eclipse.mylyn.tasks.core.ITask, org.eclipse.mylyn.tasks.core.data.TaskData)
	 */
	@Override
	public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
		return false;

	}
	
	/**
	 * Returns the shared list itself, so callers that add to it change the cache for everyone.
	 */
	public static List<Issue> getAllIssues() {
		return listIssue;
	}

	/**
	 * Replaces the shared cache and returns the same list for chaining.
	 */
	public static List<Issue> setAllIssues(List<Issue> issues) {
		listIssue =  issues;
		return listIssue;
	} 

	/**
	 * Perform query.
	 * 
	 * @param repository
	 *            the repository
	 * @param query
	 *            the query
	 * @param collector
	 *            the collector
	 * @param session
	 *            the session
	 * @param monitor
	 *            the monitor
	 * @return the i status
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#performQuery(org.eclipse.mylyn.tasks.core.TaskRepository,
	 *      org.eclipse.mylyn.tasks.core.IRepositoryQuery, org.eclipse.mylyn.tasks.core.data.TaskDataCollector,
	 *      org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public IStatus performQuery(TaskRepository repository, IRepositoryQuery query, TaskDataCollector collector, ISynchronizationSession session,
			IProgressMonitor monitor) {

		monitor.beginTask("Querying repository .....................", 100);
		TaskData taskData;		
		try {
			// Replaces the shared cache before conversion starts, so a failure partway leaves the
			// new list cached even though only part was reported.
			listIssue = AccuworkRepositoryQueryPage.getIssues(repository, query);
			
			// Each issue becomes full, non-partial task data handed straight to the collector.
			for (Issue issue : listIssue) {
				IssueDataUtils iData = new IssueDataUtils(AccuworkRepositoryQueryPage.getIssueNum(issue));
				iData.setIssue(issue);
				taskData = taskDataHandler.toTaskData(repository, iData);
				collector.accept(taskData);
			}
		} 
		catch (Exception e) {
			EclipsePlugin.logError(e);
			return AccuWorkUiStatus.newErrorStatus(e);
		} 
		finally {
			monitor.done();
		}

		return Status.OK_STATUS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#updateRepositoryConfiguration(org.eclipse.mylyn.tasks.core.TaskRepository,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void updateRepositoryConfiguration(TaskRepository taskRepository, IProgressMonitor monitor) throws CoreException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#updateTaskFromTaskData(org.eclipse.mylyn.tasks.core.TaskRepository,
	 * org.eclipse.mylyn.tasks.core.ITask, org.eclipse.mylyn.tasks.core.data.TaskData)
	 */
	@Override
	public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
		// Saved first because applying the mapper may overwrite the modification date.
		Date oldModificationDate = task.getModificationDate();
		
		TaskMapper mapper = (TaskMapper) getTaskMapping(taskData);
		mapper.applyTo(task);
		
		// When a key is present the summary becomes "title [key]", e.g. "Crash on save [42]", and
		// the key is then reset to the task id.
		String key = task.getTaskKey();
		if (key != null) {
			task.setSummary(NLS.bind("{0} [{1}]", mapper.getSummary(), key)); //$NON-NLS-1$
			task.setTaskKey(task.getTaskId());
		}
		// restore modification date if we got partial task data
		if (taskData.isPartial()) {
			task.setModificationDate(oldModificationDate);
		}
	}

	/**
	 * Gets the task data handler.
	 * 
	 * @return the task data handler
	 * @see org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector#getTaskDataHandler()
	 */
	@Override
	public AbstractTaskDataHandler getTaskDataHandler() {
		return taskDataHandler;
	}

	/**
	 * Repository URLs here are "host:port" strings, not URLs with a scheme.
	 */
	public static SessionImpl getSessionForRepository(TaskRepository taskRepository) {
		return getSessionForRepository(taskRepository.getRepositoryUrl(), taskRepository.getUserName());
	}

	public static SessionImpl getSessionForRepository(String url, String userName) {
		
		List<ServersData.Server> servers = SecurityUtils.getServers();
		// "host:8080" splits to two parts; anything with a scheme or an extra colon gives another
		// count and yields null.
		String splits[] = url.split(":");
		// repositories must be of the form [host]:[port]
		if (splits.length != 2) {
			return null;
		}
		
		SessionImpl session = null;		
		// No break, so if several servers match, the last match decides the session.
		for (int i = 0; i < servers.size(); i++) {
			if (servers.get(i).getServerName().equalsIgnoreCase(splits[0])) {
				
				if (servers.get(i).getServerPort().equalsIgnoreCase(splits[1])) {	
					// Reuses the stored session only when the last user on that server matches;
					// otherwise a new session is built for this user with the port parsed as an
					// integer, which throws on a non-numeric port.
					if(servers.get(i).getSession() != null && servers.get(i).getLastUserName().equalsIgnoreCase(userName)) {
						session = servers.get(i).getSession();
					}
					else {
						session = new SessionImpl(servers.get(i).getServerName(), Integer.valueOf(servers.get(i).getServerPort()), null, userName);
					}	
				}
			}
		}				
		// Null when no configured server matches host and port (case-insensitive).
		return session;
	}
}
