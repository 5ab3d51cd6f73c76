/*
 * JAXB binding of the servers file: a root holding server entries, each with name, port and
 * last-user attributes, plus a session that is kept out of the XML.
 */
package com.mivarex.ide.eclipse.data;

import com.mivarex.commons.commands.impl.SessionImpl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The servers file: {@code <servers><server name="host" port="5050" lastUser="..."/></servers>}.
 */
@XmlRootElement(name = "servers")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServersData {

	/**
	 * Starts as an empty list, so a new ServersData, such as the one used when no servers file
	 * exists, has no servers rather than null.
	 */
	@XmlElement(name = "server")
	private List<Server> servers = new ArrayList<Server>();

	public List<Server> getServers() {
		return servers;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Server {

		@XmlAttribute(name = "name")
		private String serverName;

		@XmlAttribute(name = "port")
		private String serverPort;

		@XmlAttribute(name = "lastUser")
		private String lastUserName;

		/** The session of the last login, held in memory only. */
		@XmlTransient
		private SessionImpl session;

		public String getServerName() {
			return serverName;
		}

		public String getServerPort() {
			return serverPort;
		}

		public String getLastUserName() {
			return lastUserName;
		}

		/**
		 * Sets the value written as lastUser the next time the list is saved to the servers file.
		 */
		public void setLastUser(String lastUserName) {
			this.lastUserName = lastUserName;
		}

		public SessionImpl getSession() {
			return session;
		}

		public void setSession(SessionImpl session) {
			this.session = session;
		}
	}
}
