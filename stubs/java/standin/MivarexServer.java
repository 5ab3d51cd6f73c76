/*
 * Stand-in for the MivaRex server, which cannot be had here: it answers the client's commands
 * on loopback from the data folder (users.xml, and one folder per depot with schema.xml,
 * query.xml and issues.xml), keeping the issues in memory.
 *
 * Start: java -cp target/classes standin.MivarexServer PORT DATA_DIR
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MivarexServer implements Closeable {

	private static final Pattern CONDITION = Pattern.compile("\\s*(\\S+)\\s*==\\s*\"(.*)\"\\s*", Pattern.DOTALL);

	/** One depot: its schema (field name by fid), the query file's text and its issues. */
	private static class Depot {
		final Map<String, String> fieldByFid = new HashMap<String, String>();
		String queries;
		Document issues;
	}

	private final ServerSocket serverSocket;
	private final Document users;
	private final Map<String, Depot> depots = new TreeMap<String, Depot>();

	public MivarexServer(int port, File dataDir) throws Exception {
		users = parse(Files.readAllBytes(new File(dataDir, "users.xml").toPath()));
		for (File dir : dataDir.listFiles(File::isDirectory)) {
			Depot depot = new Depot();
			Element schema = parse(Files.readAllBytes(new File(dir, "schema.xml").toPath())).getDocumentElement();
			for (Element field : children(schema)) {
				depot.fieldByFid.put(field.getAttribute("fid"), field.getAttribute("name"));
			}
			depot.queries = Files.readString(new File(dir, "query.xml").toPath());
			depot.issues = parse(Files.readAllBytes(new File(dir, "issues.xml").toPath()));
			depots.put(dir.getName(), depot);
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Serves connections on a daemon thread until closed. */
	public MivarexServer start() {
		Thread thread = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket socket = serverSocket.accept()) {
					String reply;
					try {
						reply = handle(parse(socket.getInputStream().readAllBytes()).getDocumentElement());
					} catch (Exception e) {
						reply = "<error>" + escape(String.valueOf(e.getMessage())) + "</error>";
					}
					OutputStream out = socket.getOutputStream();
					out.write(reply.getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					// closed, or the client went away
				}
			}
		}, "MivarexServer");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private synchronized String handle(Element request) throws Exception {
		String name = request.getNodeName();
		if (name.equals("login")) {
			Element user = user(request.getAttribute("user"));
			if (!user.getAttribute("password").equals(request.getAttribute("password"))) {
				throw new IllegalArgumentException("Wrong password for user " + request.getAttribute("user"));
			}
			return "<response status=\"0\"/>";
		}
		if (name.equals("show")) {
			StringBuilder reply = new StringBuilder("<show>");
			if (request.getAttribute("what").equals("depots")) {
				depots.keySet().forEach(depot -> reply.append("<element name=\"").append(escape(depot)).append("\"/>"));
			} else {
				for (Element user : children(users.getDocumentElement())) {
					if (request.getAttribute("all").equals("true") || !user.getAttribute("active").equals("false")) {
						reply.append("<element name=\"").append(escape(user.getAttribute("name"))).append("\"/>");
					}
				}
			}
			return reply.append("</show>").toString();
		}
		if (name.equals("getconfig")) {
			Depot depot = depot(request.getAttribute("depot"));
			if (request.getAttribute("file").equals("schema")) {
				StringBuilder reply = new StringBuilder("<template>");
				depot.fieldByFid.forEach((fid, field) -> reply.append("<field name=\"").append(escape(field))
						.append("\" fid=\"").append(fid).append("\"/>"));
				return reply.append("</template>").toString();
			}
			user(request.getAttribute("user"));
			return depot.queries;
		}
		Depot depot = depot(request.getAttribute("issueDB"));
		Document reply = parse("<issues/>".getBytes(StandardCharsets.UTF_8));
		if (name.equals("queryIssue")) {
			for (Element issue : children(depot.issues.getDocumentElement())) {
				if (matches(request, issue, depot)) {
					reply.getDocumentElement().appendChild(reply.importNode(issue, true));
				}
			}
		} else if (name.equals("newIssue")) {
			for (Element values : children(request)) {
				int last = 0;
				for (Element issue : children(depot.issues.getDocumentElement())) {
					last = Math.max(last, Integer.parseInt(field(issue, "issueNum").getTextContent()));
				}
				Element issue = depot.issues.createElement("issue");
				depot.issues.getDocumentElement().appendChild(issue);
				field(issue, "issueNum").setTextContent(String.valueOf(last + 1));
				setFields(issue, values);
				reply.getDocumentElement().appendChild(reply.importNode(issue, true));
			}
		} else if (name.equals("modifyIssue")) {
			String issueNum = field(child(request, "issue"), "issueNum").getTextContent();
			Element found = null;
			for (Element issue : children(depot.issues.getDocumentElement())) {
				if (field(issue, "issueNum").getTextContent().equals(issueNum)) {
					found = issue;
				}
			}
			if (found == null) {
				throw new IllegalArgumentException("No issue " + issueNum);
			}
			setFields(found, child(request, "values"));
			reply.getDocumentElement().appendChild(reply.importNode(found, true));
		} else {
			throw new IllegalArgumentException("Unknown command " + name);
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
		return out.toString();
	}

	/** AND (and queryIssue itself) needs each clause to hold, OR at least one. */
	private boolean matches(Element clause, Element issue, Depot depot) {
		boolean any = false;
		boolean all = true;
		for (Element term : children(clause)) {
			boolean holds;
			if (term.getNodeName().equals("condition")) {
				Matcher m = CONDITION.matcher(term.getTextContent());
				Element field = m.matches() ? child(issue, String.valueOf(depot.fieldByFid.get(m.group(1)))) : null;
				holds = field != null && field.getTextContent().equals(m.group(2));
			} else if (term.getNodeName().equals("AND") || term.getNodeName().equals("OR")) {
				holds = matches(term, issue, depot);
			} else {
				continue;
			}
			any |= holds;
			all &= holds;
		}
		return clause.getNodeName().equals("OR") ? any : all;
	}

	private void setFields(Element issue, Element values) {
		for (Element value : children(values)) {
			if (!value.getNodeName().equals("issueNum")) {
				field(issue, value.getNodeName()).setTextContent(value.getTextContent());
			}
		}
	}

	/** The issue's field element, added empty when the issue has none yet. */
	private static Element field(Element issue, String name) {
		Element field = child(issue, name);
		if (field == null) {
			field = issue.getOwnerDocument().createElement(name);
			issue.appendChild(field);
		}
		return field;
	}

	private Element user(String name) {
		for (Element user : children(users.getDocumentElement())) {
			if (user.getAttribute("name").equals(name)) {
				return user;
			}
		}
		throw new IllegalArgumentException("Unknown user " + name);
	}

	private Depot depot(String name) {
		Depot depot = depots.get(name);
		if (depot == null) {
			throw new IllegalArgumentException("Unknown depot " + name);
		}
		return depot;
	}

	private static Element child(Element parent, String name) {
		for (Element child : children(parent)) {
			if (child.getNodeName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception {
		MivarexServer server = new MivarexServer(Integer.parseInt(args[0]), new File(args[1])).start();
		System.out.println("MivaRex server stand-in on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
