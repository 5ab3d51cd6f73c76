/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core;

import java.util.Date;

public interface ITask {

	String getTaskId();

	String getSummary();

	void setSummary(String summary);

	String getTaskKey();

	void setTaskKey(String taskKey);

	String getTaskKind();

	void setTaskKind(String taskKind);

	void setUrl(String url);

	Date getModificationDate();

	void setModificationDate(Date modificationDate);
}
