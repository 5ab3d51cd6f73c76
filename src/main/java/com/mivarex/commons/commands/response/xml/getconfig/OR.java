/*
 * JAXB binding of an OR clause, whose children are AND clauses and nested OR clauses; the setters
 * replace the bound lists.
 */
package com.mivarex.commons.commands.response.xml.getconfig;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Clauses of which at least one must hold.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OR {

	@XmlElement(name = "AND")
	private List<AND> and;

	@XmlElement(name = "OR")
	private List<OR> or;

	public void setAND(List<AND> and) {
		this.and = and;
	}

	public void setOR(List<OR> or) {
		this.or = or;
	}
}
