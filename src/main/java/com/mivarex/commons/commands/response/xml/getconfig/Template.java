/*
 * JAXB root of a template reply, which is a depot's schema; each field child element becomes a
 * Field, read back in document order through getField.
 */
package com.mivarex.commons.commands.response.xml.getconfig;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A depot's schema.
 */
@XmlRootElement(name = "template")
@XmlAccessorType(XmlAccessType.FIELD)
public class Template {

	@XmlElement(name = "field")
	private List<Field> field;

	public List<Field> getField() {
		return field;
	}
}
