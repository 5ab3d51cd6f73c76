/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core;

public interface IRepositoryQuery {

	String getAttribute(String key);

	void setAttribute(String key, String value);

	String getSummary();

	void setSummary(String summary);
}
