package com.mivarex.commons.commands;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A request sent to the server as one XML document; subclasses hand the parsed reply to their
 * consumer.
 */
public class Command<C> {

	/**
	 * May be null until a subclass sets it or overrides getRequest.
	 */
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
	 * The names of a "show" reply's elements, in the server's order.
	 */
	public static List<String> elementNames(Element reply) {
		List<String> names = new ArrayList<String>();
		// Searches all descendants in document order, so element tags at any depth are counted.
		NodeList elements = reply.getElementsByTagName("element");
		for (int i = 0; i < elements.getLength(); i++) {
			names.add(((Element) elements.item(i)).getAttribute("name"));
		}
		return names;
	}

	/**
	 * Builds an empty element with the given name and attribute name/value pairs; null values are
	 * left out.
	 */
	public static String element(String name, String... attributes) {
		StringBuilder xml = new StringBuilder("<").append(name);
		// Read as name/value pairs; an odd last name is dropped. E.g. element("show", "what",
		// "users") gives <show what="users"/>.
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				// & is replaced first so the entities added for < and quote are not escaped twice;
				// > and apostrophe pass unchanged.
				xml.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1].replace("&", "&amp;")
						.replace("<", "&lt;").replace("\"", "&quot;")).append('"');
			}
		}
		return xml.append("/>").toString();
	}
}
