/*
 * Shared factory for XML commands, typed by the consumer they accept: one that receives issues, or
 * one that ignores the reply.
 */
package com.mivarex.commons.commands.xml;

public class XMLCommandBuilder {

	private static final XMLCommandBuilder INSTANCE = new XMLCommandBuilder();

	public static XMLCommandBuilder getInstance() {
		return INSTANCE;
	}

	public XMLCommand<IssueXMLResultConsumer> newIssueTypeCommand() {
		return new XMLCommand<IssueXMLResultConsumer>();
	}

	public XMLCommand<SimpleXMLResultConsumer> newSimpleXmlCommand() {
		return new XMLCommand<SimpleXMLResultConsumer>();
	}
}
