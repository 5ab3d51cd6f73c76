/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.internal.tasks.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

/**
 * The host's query: a summary and string attributes.
 */
public class RepositoryQuery implements IRepositoryQuery {

	/**
	 * Built without a connector kind or handle, unlike Mylyn's.
	 */
	private final Map<String, String> attributes = new HashMap<String, String>();
	private String summary;

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
