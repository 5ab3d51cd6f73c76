/*
 * Issue consumer whose callback does nothing; subclasses override consumeIssue.
 */
package com.mivarex.commons.commands.xml;

import com.mivarex.commons.commands.response.xml.issue.Issue;

public class XMLResultConsumerAdapter implements IssueXMLResultConsumer {

	public void consumeIssue(Issue issue) {
	}
}
