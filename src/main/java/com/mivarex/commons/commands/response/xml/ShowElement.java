package com.mivarex.commons.commands.response.xml;

/**
 * One element of a "show" reply, such as a user.
 */
public class ShowElement {

	/**
	 * The element's name attribute as read from the reply.
	 */
	private final String name;

	public ShowElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
