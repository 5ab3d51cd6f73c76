package com.mivarex.common.data;

import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.commons.commands.response.xml.issue.NamedElement;

/**
 * Field lookup by name on one issue.
 */
public class IssueDataUtils {

	private final String issueNum;
	private Issue issue;

	public IssueDataUtils(String issueNum) {
		this.issueNum = issueNum;
	}

	public void setIssue(Issue issue) {
		this.issue = issue;
	}

	/**
	 * The value of the named field, or null when the issue has no such field; the issue number is
	 * the one this was made for.
	 */
	public String getFieldValue(String name) {
		// Answered from the constructor argument, even when the issue also has a field of that
		// name.
		if ("issueNum".equals(name)) {
			return issueNum;
		}
		// Needs setIssue first, with an issue whose fields are set; the first field with the name
		// wins.
		for (NamedElement field : issue.getFields()) {
			if (field.getName().equals(name)) {
				return field.getValue();
			}
		}
		return null;
	}
}
