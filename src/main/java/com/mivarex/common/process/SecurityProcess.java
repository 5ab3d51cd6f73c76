/*
 * Sends login and user-listing requests to the session's server, each through a new executor, and
 * reads the answer from the reply's root: the status attribute for a login, and the element names
 * for the user list.
 */
package com.mivarex.common.process;

import com.mivarex.commons.commands.Command;
import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.response.xml.ShowElement;
import com.mivarex.ide.eclipse.actions.NewCommonCommandExecutorContext;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class SecurityProcess {

	/**
	 * Logs the user in; returns the server's status, 0 on success. A refused login throws.
	 */
	public int login(String user, String password, Session session) {
		Element reply = NewCommonCommandExecutorContext.getInstance(session).exec(null,
				new Command<Void>(Command.element("login", "user", user, "password", password)), null);
		// A reply without a status attribute gives an empty string here, which parseInt rejects
		// with NumberFormatException.
		return Integer.parseInt(reply.getAttribute("status"));
	}

	/**
	 * The server's users; inactive ones only when asked for.
	 */
	public List<ShowElement> getUsers(boolean includeInactive, Session session) {
		// The flag is sent as the text true or false in the all attribute.
		Element reply = NewCommonCommandExecutorContext.getInstance(session).exec(null,
				new Command<Void>(Command.element("show", "what", "users", "all", String.valueOf(includeInactive))), null);
		List<ShowElement> users = new ArrayList<ShowElement>();
		for (String name : Command.elementNames(reply)) {
			users.add(new ShowElement(name));
		}
		return users;
	}
}
