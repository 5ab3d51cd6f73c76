/*
 * A show-reply element that names a depot; only its name is kept.
 */
package com.mivarex.commons.commands.response.xml;

public class DepotElement extends ShowElement {

	public DepotElement(String name) {
		super(name);
	}
}
