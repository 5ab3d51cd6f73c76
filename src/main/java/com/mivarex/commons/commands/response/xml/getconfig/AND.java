package com.mivarex.commons.commands.response.xml.getconfig;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Terms that must all hold, each written as a condition element such as {@code 3 == "WIP"}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AND {

	/**
	 * Each condition element's text is one term, kept as raw text and not parsed.
	 */
	@XmlElement(name = "condition")
	private List<String> term;

	public void setTerm(List<String> term) {
		this.term = term;
	}
}
