/*
 * An issue held as its named fields, in the order the reply gave them.
 */
package com.mivarex.commons.commands.response.xml.issue;

import java.util.List;

public class Issue {

	private List<NamedElement> fields;

	public List<NamedElement> getFields() {
		return fields;
	}

	public void setFields(List<NamedElement> fields) {
		this.fields = fields;
	}
}
