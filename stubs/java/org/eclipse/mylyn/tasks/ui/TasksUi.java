/*
 * Stand-in for the Mylyn 3 tasks UI, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.ui;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPageFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The host's registry: the connectors, connector UIs and task editor page factories that the
 * plugin.xml files on the class path register, read once.
 */
public final class TasksUi {

	private static Map<String, AbstractRepositoryConnector> connectors;
	private static Map<String, AbstractRepositoryConnectorUi> connectorUis;
	private static List<AbstractTaskEditorPageFactory> pageFactories;

	public static AbstractRepositoryConnector getRepositoryConnector(String connectorKind) {
		load();
		return connectors.get(connectorKind);
	}

	public static AbstractRepositoryConnectorUi getRepositoryConnectorUi(String connectorKind) {
		load();
		return connectorUis.get(connectorKind);
	}

	/** The page factories, by priority. */
	public static List<AbstractTaskEditorPageFactory> getTaskEditorPageFactories() {
		load();
		return pageFactories;
	}

	/**
	 * In Eclipse, Mylyn reads connectors and page factories from the platform's extension
	 * registry. This stub instead parses every plugin.xml resource on the class path once, builds
	 * each extension with its no-argument constructor, and lets a later registration of the same
	 * kind replace an earlier one.
	 */
	private static synchronized void load() {
		if (connectors != null) {
			return;
		}
		connectors = new HashMap<String, AbstractRepositoryConnector>();
		connectorUis = new HashMap<String, AbstractRepositoryConnectorUi>();
		pageFactories = new ArrayList<AbstractTaskEditorPageFactory>();
		try {
			for (URL url : Collections.list(TasksUi.class.getClassLoader().getResources("plugin.xml"))) {
				NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString())
						.getElementsByTagName("extension");
				for (int i = 0; i < extensions.getLength(); i++) {
					Element extension = (Element) extensions.item(i);
					if (extension.getAttribute("point").startsWith("org.eclipse.mylyn.tasks.ui.")) {
						for (Node n = extension.getFirstChild(); n != null; n = n.getNextSibling()) {
							if (n instanceof Element) {
								register(n.getNodeName(), Class.forName(((Element) n).getAttribute("class")).getDeclaredConstructor().newInstance());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Unreadable plugin.xml", e);
		}
		pageFactories.sort(Comparator.comparingInt(AbstractTaskEditorPageFactory::getPriority));
	}

	private static void register(String element, Object extension) {
		if (element.equals("connectorCore")) {
			AbstractRepositoryConnector connector = (AbstractRepositoryConnector) extension;
			connectors.put(connector.getConnectorKind(), connector);
		} else if (element.equals("connectorUi")) {
			AbstractRepositoryConnectorUi connectorUi = (AbstractRepositoryConnectorUi) extension;
			connectorUis.put(connectorUi.getConnectorKind(), connectorUi);
		} else if (element.equals("pageFactory")) {
			pageFactories.add((AbstractTaskEditorPageFactory) extension);
		}
	}
}
