/*
 * Shared factory for getconfig commands; each call gives a new command with nothing set.
 */
package com.mivarex.commons.commands.getconfig;

public class GetconfigCommandBuilder {

	private static final GetconfigCommandBuilder INSTANCE = new GetconfigCommandBuilder();

	public static GetconfigCommandBuilder getInstance() {
		return INSTANCE;
	}

	public GetconfigCommand newCommand() {
		return new GetconfigCommand();
	}
}
