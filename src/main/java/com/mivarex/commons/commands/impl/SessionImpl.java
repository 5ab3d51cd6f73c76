package com.mivarex.commons.commands.impl;

import com.mivarex.commons.commands.Session;

public class SessionImpl implements Session {

	private final String host;
	private final int port;
	private final Integer timeout;

	/**
	 * The user is the one the session is opened for; commands other than login carry no user of
	 * their own, so the session keeps none.
	 */
	public SessionImpl(String host, Integer port, Integer timeout, String user) {
		this.host = host;
		// Unboxed here, so a null port throws NullPointerException; the user argument is not kept.
		this.port = port;
		this.timeout = timeout;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public Integer getTimeout() {
		return timeout;
	}
}
