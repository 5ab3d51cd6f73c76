package com.mivarex.commons.commands;

/**
 * One MivaRex server as the client reaches it.
 */
public interface Session {

	/**
	 * Joined with the port for the connection and in error messages.
	 */
	String getHost();

	int getPort();

	/** Socket timeout in milliseconds, or null for the client's default. */
	Integer getTimeout();
}
