/*
 * Runs an AccuWork issue command against a server and gathers the issues it reports. The request
 * is read from the file at the given path and executed through the executor context bound to the
 * session. Each Issue handed to the result consumer is appended to the list that the method
 * returns.
 */
package com.mivarex.accuwork.core;

import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.commons.commands.xml.IssueXMLResultConsumer;
import com.mivarex.commons.commands.xml.XMLCommand;
import com.mivarex.commons.commands.xml.XMLCommandBuilder;
import com.mivarex.commons.commands.xml.XMLResultConsumerAdapter;
import com.mivarex.ide.eclipse.actions.NewCommonCommandExecutorContext;

import java.util.ArrayList;
import java.util.List;

public class AccuworkService {
	
	public List<Issue> extractIssueData(String accIssueQryPath, Session session) {
		XMLCommandBuilder builder = XMLCommandBuilder.getInstance();		
		XMLCommand<IssueXMLResultConsumer> commandxml = builder.newIssueTypeCommand();
		commandxml.setFileLocation(accIssueQryPath);		

		NewCommonCommandExecutorContext contextxml = NewCommonCommandExecutorContext.getInstance(session);
		final List<Issue> issues = new ArrayList<Issue>();
		contextxml.exec(null, commandxml, new XMLResultConsumerAdapter() {
			@Override
			public void consumeIssue(Issue issue) {
				super.consumeIssue(issue);
				issues.add(issue);
			}			
		});
		return issues;
	}
}
