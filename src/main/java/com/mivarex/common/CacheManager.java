/*
 * Keeps one shared instance that lists a server's depots by sending a show request for depots and
 * wrapping each element name of the reply as a depot, in reply order. It also declares the
 * purposes that choose a temporary file's suffix.
 */
package com.mivarex.common;

import com.mivarex.commons.commands.Command;
import com.mivarex.commons.commands.Session;
import com.mivarex.commons.commands.response.xml.DepotElement;
import com.mivarex.ide.eclipse.actions.NewCommonCommandExecutorContext;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class CacheManager {

	/** What a temporary file is written for; gives the file's suffix. */
	public enum PrintStreamPurpose {
		PSP_XML(".xml");

		public final String suffix;

		PrintStreamPurpose(String suffix) {
			this.suffix = suffix;
		}
	}

	private static final CacheManager INSTANCE = new CacheManager();

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The depots of the session's server, in the server's order.
	 */
	public List<DepotElement> getDepots(Session session) {
		// No consumer is passed, so only the returned root is read; an error reply or a failed
		// connection throws rather than giving an empty list.
		Element reply = NewCommonCommandExecutorContext.getInstance(session).exec(null,
				new Command<Void>(Command.element("show", "what", "depots")), null);
		List<DepotElement> depots = new ArrayList<DepotElement>();
		for (String name : Command.elementNames(reply)) {
			depots.add(new DepotElement(name));
		}
		return depots;
	}
}
