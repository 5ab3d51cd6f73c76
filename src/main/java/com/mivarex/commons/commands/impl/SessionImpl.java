package com.mivarex.commons.commands.impl;

import com.mivarex.commons.commands.Session;

public class SessionImpl implements Session {

	private final String host;
	private final int port;
	private final Integer timeout;
	private final String user;

	public SessionImpl(String host, Integer port, Integer timeout, String user) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.user = user;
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

	public String getUser() {
		return user;
	}
}
