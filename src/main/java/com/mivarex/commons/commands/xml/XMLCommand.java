/*
 * Carries the text of an XML command file as its request and, once the reply arrives, walks it:
 * each issue element becomes an Issue whose fields are its child elements, and each Issue is
 * passed to the consumer in reply order.
 */
package com.mivarex.commons.commands.xml;

import com.mivarex.commons.commands.Command;
import com.mivarex.commons.commands.response.xml.issue.Issue;
import com.mivarex.commons.commands.response.xml.issue.NamedElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sends the text of an XML command file (queryIssue, newIssue, modifyIssue); the reply holds one
 * issue element per issue, each field a child element.
 */
public class XMLCommand<C extends SimpleXMLResultConsumer> extends Command<C> {

	XMLCommand() {
		super(null);
	}

	public void setFileLocation(String fileLocation) {
		try {
			// The file is read when its location is set, so later changes to it are not sent; a
			// missing file throws UncheckedIOException.
			setRequest(new String(Files.readAllBytes(Paths.get(fileLocation)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void consume(Element reply, C consumer) {
		if (!(consumer instanceof IssueXMLResultConsumer)) {
			return;
		}
		NodeList issues = reply.getElementsByTagName("issue");
		for (int i = 0; i < issues.getLength(); i++) {
			List<NamedElement> fields = new ArrayList<NamedElement>();
			for (Node n = issues.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				// Text and whitespace between fields are skipped; e.g. an issue element holding
				// issueNum with text 3 gives one field issueNum with value 3.
				if (n instanceof Element) {
					fields.add(new NamedElement(n.getNodeName(), n.getTextContent()));
				}
			}
			Issue issue = new Issue();
			issue.setFields(fields);
			((IssueXMLResultConsumer) consumer).consumeIssue(issue);
		}
	}
}
