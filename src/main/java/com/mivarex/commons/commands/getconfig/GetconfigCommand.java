/*
 * Builds a getconfig request from a depot, a user and a file kind set through chained setters. It
 * then unmarshals the reply with JAXB into a schema or a query list and hands the result to the
 * matching callback of the adapter.
 */
package com.mivarex.commons.commands.getconfig;

import com.mivarex.commons.commands.Command;
import com.mivarex.commons.commands.response.xml.getconfig.Queries;
import com.mivarex.commons.commands.response.xml.getconfig.Template;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.w3c.dom.Element;

/**
 * Asks for a depot's configuration file: its schema, or the queries of one user.
 */
public class GetconfigCommand extends Command<GetconfigResultConsumerAdapter> {

	private String depotName;
	private String user;
	private ConfigFile configFile;

	/**
	 * Package-private, so commands come from the builder.
	 */
	GetconfigCommand() {
		super(null);
	}

	public GetconfigCommand setDepotName(String depotName) {
		this.depotName = depotName;
		return this;
	}

	public GetconfigCommand setUser(String user) {
		this.user = user;
		return this;
	}

	public GetconfigCommand setConfigFile(ConfigFile configFile) {
		this.configFile = configFile;
		return this;
	}

	/**
	 * The request is rebuilt from the current fields on each call, so the file kind must be set
	 * first; a null depot or user is left out, e.g. SCHEMA on Main gives depot="Main"
	 * file="schema".
	 */
	@Override
	public String getRequest() {
		return element("getconfig", "depot", depotName, "user", user, "file", configFile.name().toLowerCase());
	}

	@Override
	public void consume(Element reply, GetconfigResultConsumerAdapter consumer) {
		Object result;
		try {
			result = JAXBContext.newInstance(Template.class, Queries.class).createUnmarshaller().unmarshal(reply);
		} catch (JAXBException e) {
			throw new IllegalStateException("Unreadable " + configFile + " reply", e);
		}
		if (result instanceof Template) {
			consumer.consumeTemplate((Template) result);
		} else if (result instanceof Queries) {
			consumer.consumeQueries((Queries) result);
		}
	}
}
