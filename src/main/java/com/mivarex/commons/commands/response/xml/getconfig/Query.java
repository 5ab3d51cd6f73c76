/*
 * One saved query: the setAsDefault attribute, false when absent, and the queryIssue child
 * element, bound by field name.
 */
package com.mivarex.commons.commands.response.xml.getconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Query {

	@XmlAttribute
	private boolean setAsDefault;

	private QueryIssue queryIssue;

	public boolean isSetAsDefault() {
		return setAsDefault;
	}

	public QueryIssue getQueryIssue() {
		return queryIssue;
	}
}
