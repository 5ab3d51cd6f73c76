package com.mivarex.commons.commands.response.xml.getconfig;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A field of a depot's schema; queries name it by its fid.
 */
public class Field {

	@XmlAttribute
	private String name;

	/**
	 * Integer so that an absent fid attribute stays null.
	 */
	@XmlAttribute
	private Integer fid;

	public String getName() {
		return name;
	}

	public Integer getFid() {
		return fid;
	}
}
