package com.mivarex.commons.commands;

import org.w3c.dom.Element;

/**
 * A request sent to the server as one XML document; subclasses hand the parsed reply to their
 * consumer.
 */
public class Command<C> {

	private String request;

	public Command(String request) {
		this.request = request;
	}

	public String getRequest() {
		return request;
	}

	protected void setRequest(String request) {
		this.request = request;
	}

	/**
	 * Called with the root of the server's reply once it has been read.
	 */
	public void consume(Element reply, C consumer) {
	}

	/**
	 * Builds an empty element with the given name and attribute name/value pairs; null values are
	 * left out.
	 */
	public static String element(String name, String... attributes) {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				xml.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1].replace("&", "&amp;")
						.replace("<", "&lt;").replace("\"", "&quot;")).append('"');
			}
		}
		return xml.append("/>").toString();
	}
}
