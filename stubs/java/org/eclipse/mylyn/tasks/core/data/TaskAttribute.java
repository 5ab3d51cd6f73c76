/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One attribute of a task: a value, options, meta data and child attributes by id.
 */
public class TaskAttribute {

	public static final String SUMMARY = "task.common.summary";
	public static final String DESCRIPTION = "task.common.description";
	public static final String TASK_KEY = "task.common.key";
	public static final String TASK_KIND = "task.common.kind";
	public static final String TASK_URL = "task.common.url";

	public static final String TYPE_SHORT_TEXT = "shortText";
	public static final String TYPE_LONG_RICH_TEXT = "longRichText";
	public static final String TYPE_SINGLE_SELECT = "singleSelect";

	private final Map<String, TaskAttribute> attributes = new LinkedHashMap<String, TaskAttribute>();
	private final Map<String, String> options = new LinkedHashMap<String, String>();
	private final TaskAttributeMetaData metaData = new TaskAttributeMetaData();
	private String value = "";

	TaskAttribute(TaskAttribute parent, String id) {
		if (parent != null) {
			parent.attributes.put(id, this);
		}
	}

	/** Creates the child attribute with this id, replacing any that was there. */
	public TaskAttribute createAttribute(String attributeId) {
		return new TaskAttribute(this, attributeId);
	}

	public TaskAttribute getAttribute(String attributeId) {
		return attributes.get(attributeId);
	}

	public Map<String, TaskAttribute> getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}

	public TaskAttributeMetaData getMetaData() {
		return metaData;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void putOption(String key, String value) {
		options.put(key, value);
	}

	public Map<String, String> getOptions() {
		return Collections.unmodifiableMap(options);
	}
}
