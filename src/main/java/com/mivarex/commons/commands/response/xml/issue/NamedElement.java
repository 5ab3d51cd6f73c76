package com.mivarex.commons.commands.response.xml.issue;

/**
 * One field of an issue: the element's name and its text.
 */
public class NamedElement {

	private final String name;
	private final String value;

	/**
	 * XMLCommand passes the node name and the element's whole text, nested text included.
	 */
	public NamedElement(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
