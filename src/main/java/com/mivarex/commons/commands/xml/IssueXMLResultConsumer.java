package com.mivarex.commons.commands.xml;

import com.mivarex.commons.commands.response.xml.issue.Issue;

/**
 * Consumer of an XML command that replies with issues.
 */
public interface IssueXMLResultConsumer extends SimpleXMLResultConsumer {

	/**
	 * Called once per issue element, in reply order.
	 */
	void consumeIssue(Issue issue);
}
