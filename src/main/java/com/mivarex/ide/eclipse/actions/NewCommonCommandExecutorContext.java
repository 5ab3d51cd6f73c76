package com.mivarex.ide.eclipse.actions;

import com.mivarex.commons.commands.Command;
import com.mivarex.commons.commands.Session;
import com.mivarex.ide.eclipse.EclipsePlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Runs commands against the session's server: one TCP connection a command, the request written
 * and the output shut, then the whole reply read. A reply whose root is {@code error} is a
 * refusal and throws.
 */
public class NewCommonCommandExecutorContext {

	/**
	 * 30000 ms, i.e. 30 seconds, used for both connecting and reading.
	 */
	private static final int DEFAULT_TIMEOUT = 30000;

	private final Session session;

	private NewCommonCommandExecutorContext(Session session) {
		this.session = session;
	}

	public static NewCommonCommandExecutorContext getInstance(Session session) {
		// Not cached: each call wraps the session in a new context.
		return new NewCommonCommandExecutorContext(session);
	}

	public <C> Element exec(IProgressMonitor monitor, Command<C> command, C consumer) {
		return exec(monitor, command, consumer, true);
	}

	/**
	 * Sends the command and hands the reply to the consumer, if any, before returning the reply's
	 * root; with logReply the reply is logged first.
	 */
	public <C> Element exec(IProgressMonitor monitor, Command<C> command, C consumer, boolean logReply) {
		if (monitor != null) {
			monitor.subTask("MivaRex " + session.getHost() + ":" + session.getPort());
		}
		// One value bounds the connect and each blocking read, e.g. 30000 gives 30 seconds for
		// each.
		int timeout = session.getTimeout() != null ? session.getTimeout() : DEFAULT_TIMEOUT;
		byte[] reply;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(session.getHost(), session.getPort()), timeout);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(command.getRequest().getBytes(StandardCharsets.UTF_8));
			// Closing the write side marks the end of the request; without it a server waiting for
			// end of stream would never answer.
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			// Reads until the server closes the connection; a pause longer than the timeout throws
			// SocketTimeoutException.
			reply = in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException("No answer from " + session.getHost() + ":" + session.getPort(), e);
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A reply carrying a DOCTYPE declaration is rejected as unreadable.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("Unreadable reply from the server", e);
		}
		// Logging comes after parsing, so an unreadable reply is never logged.
		if (logReply) {
			EclipsePlugin.logInfo("reply::" + new String(reply, StandardCharsets.UTF_8));
		}
		// An error root throws before any consumer sees it; its text becomes the exception
		// message.
		if ("error".equals(root.getNodeName())) {
			throw new IllegalStateException(root.getTextContent());
		}
		// With a null consumer, consume is never called.
		if (consumer != null) {
			command.consume(root, consumer);
		}
		return root;
	}
}
