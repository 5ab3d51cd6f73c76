package com.mivarex.commons.commands.response.xml.getconfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A query on one depot; in the query configuration issueDB, useAlt and useAltQuery are child
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "issueDB", "useAlt", "useAltQuery", "and", "or" })
public class QueryIssue {

	private String issueDB;
	private String useAlt;
	private String useAltQuery;

	@XmlElement(name = "AND")
	private AND and;

	@XmlElement(name = "OR")
	private OR or;

	public QueryIssue() {
	}

	/** An empty query on the given depot, using no alternate query. */
	public QueryIssue(String issueDB) {
		this.issueDB = issueDB;
		// Written as the element text "false", not as a boolean.
		this.useAlt = "false";
		this.useAltQuery = "false";
	}

	public AND getAND() {
		return and;
	}

	public void setAND(AND and) {
		this.and = and;
	}

	public OR getOR() {
		return or;
	}

	public void setOR(OR or) {
		this.or = or;
	}
}
