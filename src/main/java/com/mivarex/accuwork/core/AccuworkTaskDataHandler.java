/*
 * Converts AccuWork issues to Mylyn task data and sends task edits back to the server. toTaskData
 * fills the five attributes from an issue's fields. postTaskData writes a newIssue or modifyIssue
 * XML request to a temporary file and runs it with a session found by AccuworkRepositoryConnector.
 * It then updates that connector's static issue list, so getTaskData, which searches that list,
 * sees the change. The field ids inside each request come from the query page's map.
 */
package com.mivarex.accuwork.core;

import com.mivarex.accuwork.ui.AccuWorkUiStatus;
import com.mivarex.accuwork.ui.wizard.AccuworkRepositoryQueryPage;
import com.mivarex.common.CacheManager;
import com.mivarex.common.data.IssueDataUtils;
import com.mivarex.common.utils.FileUtilities;
import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.commons.commands.xml.IssueXMLResultConsumer;
import com.mivarex.commons.commands.xml.SimpleXMLResultConsumer;
import com.mivarex.commons.commands.xml.XMLCommand;
import com.mivarex.commons.commands.xml.XMLCommandBuilder;
import com.mivarex.commons.commands.xml.XMLResultConsumerAdapter;
import com.mivarex.ide.eclipse.EclipsePlugin;
import com.mivarex.ide.eclipse.actions.NewCommonCommandExecutorContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class AccuworkTaskDataHandler extends AbstractTaskDataHandler {

	/** The Constant DATA_VERSION. */
	private static final String DATA_VERSION = "1";

	/** The Constant QUERY_DEPOT. */
	private final static String QUERY_DEPOT = "depot";	

	@Override
	public TaskAttributeMapper getAttributeMapper(TaskRepository repository) {
		return new AccuworkTaskAttributeMapper(repository);
	}

	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data, ITaskMapping taskMapping, IProgressMonitor monitor)
			throws CoreException {

		// Only creates empty attributes with their labels and types; nothing is filled in here.
		data.setVersion(DATA_VERSION);
		for (AccuworkTaskAttributes attr : AccuworkTaskAttributes.values()) {
			attr.init(data);
		}

		return true;
	}
	
	/**
	 * Converts one issue; callers in the connector and in postTaskData first build the
	 * IssueDataUtils from the issue number and attach the Issue.
	 */
	public TaskData toTaskData(TaskRepository repository, IssueDataUtils iData) {

		// The issue number serves as the task id, and the kind string matches getConnectorKind in
		// the connector.
		TaskData data = new TaskData(getAttributeMapper(repository), "AccuWork", repository.getRepositoryUrl(), iData.getFieldValue("issueNum"));

		data.setVersion(DATA_VERSION);
		AccuworkTaskAttributes.KEY.apply(data, iData.getFieldValue("issueNum"));
		AccuworkTaskAttributes.URL.apply(data, iData.getFieldValue("issueNum"));
		AccuworkTaskAttributes.SUMMARY.apply(data, iData.getFieldValue("shortDescription"));
		AccuworkTaskAttributes.DESCRIPTION.apply(data, iData.getFieldValue("description"));
		AccuworkTaskAttributes.TASK_KIND.apply(data, iData.getFieldValue("type"));
		// Marked complete, so the connector's updateTaskFromTaskData keeps the new modification
		// date rather than restoring the old one.
		data.setPartial(false);
		return data;

		
	}

	/**
	 * Returns true as soon as one required attribute is absent from the root; a present attribute
	 * with an empty value still counts as filled.
	 */
	private boolean hasNullValueInRequiredAttributes(TaskData data) {
		for (AccuworkTaskAttributes attr : AccuworkTaskAttributes.values()) {
			if (attr.required && data.getRoot().getAttribute(attr.id) == null) {
				return true;
			}
		}
		return false;
	}

	// escapes a value for use as XML element text
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Ampersands are replaced first so that the entities the later replacements insert are not
		// escaped again; for example a<b & c becomes a&lt;b &amp; c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public RepositoryResponse postTaskData(TaskRepository repository, TaskData taskData, Set<TaskAttribute> oldAttributes, IProgressMonitor monitor)
			throws CoreException {
		
		IRepositoryQuery repositoryQuery = AccuworkRepositoryQueryPage.getRepositoryQuery();
		if(repositoryQuery != null) {
			repositoryQuery.getAttribute(QUERY_DEPOT);	
		}

		// The shared cached list; new and refreshed issues are added to it in place. Before any
		// query has run there is none, and a new list takes its place.
		List<Issue> issues = AccuworkRepositoryConnector.getAllIssues();
		if (issues == null) {
			issues = new ArrayList<Issue>();
		}
		RepositoryResponse repositoryResponse = null;	
		
		try {
			// Maps field names such as type and description to the Integer field ids that go into
			// each element's fid attribute.
			HashMap<String, Integer> hmpQueryFields = AccuworkRepositoryQueryPage.getQueryFields(AccuworkRepositoryQueryPage.DEPOT);
			
			// New task data goes out as a newIssue request and returns from inside this branch;
			// anything else is treated as an edit of the issue named by its task id.
			if (taskData.isNew()) {				
				
				StringBuffer newIssue = new StringBuffer();				
				newIssue.append("<newIssue issueDB=\"" + AccuworkRepositoryQueryPage.DEPOT + "\"" +" replaceAll=\"false\"> ");
				newIssue.append("<issue>");
				newIssue.append("<type fid=\"" + hmpQueryFields.get("type") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.TASK_KIND.getValue(taskData)) + "</type>");
				newIssue.append("<shortDescription fid=\"" + hmpQueryFields.get("shortDescription") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.SUMMARY.getValue(taskData)) + "</shortDescription>");
				newIssue.append("<description fid=\"" + hmpQueryFields.get("description") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.DESCRIPTION.getValue(taskData)) + "</description>");
				newIssue.append("</issue>");
				newIssue.append("</newIssue>");
				
				EclipsePlugin.logInfo("newIssue::" + newIssue);
				
				String queryFile = FileUtilities.createTemporaryFile(newIssue, CacheManager.PrintStreamPurpose.PSP_XML);
				// The server echoes the created issue; its number becomes the task id returned to
				// Mylyn. If nothing comes back the post fails.
				List<Issue> listIssue = execXMLCommandWithConsumeIssue(repository, queryFile, taskData);							
				
				// If several issues come back, each is added to the cached list and the number of
				// the last one is reported.
				String taskId = "";
				for (Issue issue : listIssue) {

					IssueDataUtils iData = new IssueDataUtils(AccuworkRepositoryQueryPage.getIssueNum(issue));
					taskId = AccuworkRepositoryQueryPage.getIssueNum(issue);
					iData.setIssue(issue);
					taskData = toTaskData(repository, iData);
					issues.add(issue);
				}
				if (taskId.length() == 0) {
					throw new IllegalStateException("The server created no issue.");
				}
				
				// Writes the list back, which matters when it was freshly created above because no
				// query had stored one yet.
				AccuworkRepositoryConnector.setAllIssues(issues);
				
				repositoryResponse = new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_CREATED, taskId);			
				return repositoryResponse;
			}
			
			StringBuffer modifyIssue = new StringBuffer();
			
			modifyIssue.append("<modifyIssue issueDB=\"" + AccuworkRepositoryQueryPage.DEPOT + "\"" +" replaceAll=\"false\"> ");
			// The task id is the issue number, and it selects which issue the values below are
			// written to.
			modifyIssue.append("<issue>" + "<issueNum fid=\"" + hmpQueryFields.get("issueNum") + "\"" +  ">" + taskData.getTaskId() + "</issueNum></issue>");
			modifyIssue.append("<values>");
			modifyIssue.append("<type fid=\"" + hmpQueryFields.get("type") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.TASK_KIND.getValue(taskData)) + "</type>");
			modifyIssue.append("<shortDescription fid=\"" + hmpQueryFields.get("shortDescription") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.SUMMARY.getValue(taskData)) + "</shortDescription>");
			modifyIssue.append("<description fid=\"" + hmpQueryFields.get("description") + "\"" +  ">" + escapeXml(AccuworkTaskAttributes.DESCRIPTION.getValue(taskData)) + "</description>");
			modifyIssue.append("</values>");
			modifyIssue.append("<action></action>");
			modifyIssue.append("</modifyIssue>");
			
			EclipsePlugin.logInfo("modifyIssue::" + modifyIssue);

			String queryFile = FileUtilities.createTemporaryFile(modifyIssue, CacheManager.PrintStreamPurpose.PSP_XML);			
			// Runs the modification without reading issues from the reply, which is why a separate
			// query below fetches the updated issue.
			execXMLCommand(repository, queryFile);
			
			StringBuffer queryModifiedIssue = new StringBuffer();
			
			queryModifiedIssue.append("<queryIssue issueDB = \"" + AccuworkRepositoryQueryPage.DEPOT + "\"" + " useAltQuery = \"false\"> ");			
			queryModifiedIssue.append("<AND>" );
			queryModifiedIssue.append("<condition>" );	
			// For a field id of 1 and a task id of 42, the condition reads 1 == "42".
			queryModifiedIssue.append(hmpQueryFields.get("issueNum") + " == " + "\"" + taskData.getTaskId() + "\"" );
			queryModifiedIssue.append("</condition>" );
			queryModifiedIssue.append("</AND>" );			
			queryModifiedIssue.append("</queryIssue>");
			
			EclipsePlugin.logInfo("Query the modified Issue::" + queryModifiedIssue);

			String modifiedQueryFile = FileUtilities.createTemporaryFile(queryModifiedIssue, CacheManager.PrintStreamPurpose.PSP_XML);			
			List<Issue> listIssue = execXMLCommandWithConsumeIssue(repository, modifiedQueryFile, taskData);							
						
			// Copies the fetched fields onto the cached issue with the same number, so later
			// getTaskData calls return the edited values; if nothing came back or no cached issue
			// matches, the cache stays as it was.
			if(listIssue != null && listIssue.size() > 0) {
				Issue modifiedIssue = listIssue.get(0);
	
				for (Issue issue : issues) {					
					if(AccuworkRepositoryQueryPage.getIssueNum(issue).equals(AccuworkRepositoryQueryPage.getIssueNum(modifiedIssue))) {
						 issue.setFields(modifiedIssue.getFields());
						 break;
					}					
				}
			}		
			
			AccuworkRepositoryConnector.setAllIssues(issues);
			
			// Reported as updated even when the follow-up query returned nothing.
			repositoryResponse = new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_UPDATED, taskData.getTaskId());
		}		
		catch(Exception e) {	
			EclipsePlugin.logError(e);
			throw new CoreException(AccuWorkUiStatus.newErrorStatus(e));
		}
		
		return repositoryResponse;	

	}
	
	/**
	 * Collects every issue that the command's consumer receives, using the session the connector
	 * looks up from the repository's host:port url and user name.
	 */
	private List<Issue> execXMLCommandWithConsumeIssue(TaskRepository repository, String queryFile, final TaskData data) {
		
		final List<Issue> issues = new ArrayList<Issue>();
		Session session = AccuworkRepositoryConnector.getSessionForRepository(repository);
		XMLCommandBuilder builder = XMLCommandBuilder.getInstance();		
		XMLCommand<IssueXMLResultConsumer> commandxml = builder.newIssueTypeCommand();
		commandxml.setFileLocation(queryFile);		

		NewCommonCommandExecutorContext contextxml = NewCommonCommandExecutorContext.getInstance(session);
		
		contextxml.exec(null, commandxml, new XMLResultConsumerAdapter() {
			@Override
			public void consumeIssue(Issue issue) {
				super.consumeIssue(issue);
				issues.add(issue);															
			}			
		});
		return issues;
		
	}
	
	/**
	 * Uses a simple XML command and passes no result consumer, so nothing from the reply reaches
	 * the caller.
	 */
	private void execXMLCommand(TaskRepository repository, String queryFile) {		
		Session session = AccuworkRepositoryConnector.getSessionForRepository(repository);			
		XMLCommandBuilder builder = XMLCommandBuilder.getInstance();		
		XMLCommand<SimpleXMLResultConsumer> command = builder.newSimpleXmlCommand();
		command.setFileLocation(queryFile);		
		NewCommonCommandExecutorContext context = NewCommonCommandExecutorContext.getInstance(session);
		context.exec(null, command, null, false);		
	}
}
