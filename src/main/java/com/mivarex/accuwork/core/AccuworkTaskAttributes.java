/*
 * Defines the five Mylyn task attributes that AccuWork issues carry, and each constant knows how
 * to create its attribute on a TaskData root and how to fill it. The task data handler calls init
 * on every constant to prepare new task data, and apply with an issue field when it converts an
 * issue. It later uses getValue to read the values back for posting.
 */
package com.mivarex.accuwork.core;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public enum AccuworkTaskAttributes {
	   
	/**
	 * Holds the issue number and is read-only, because postTaskData takes the number from the
	 * server's reply rather than from this attribute.
	 */
	KEY(TaskAttribute.TASK_KEY, "Issue Id", true) {
		@Override
		public void init(TaskData data) {
			TaskAttribute attr = data.getRoot().createAttribute(id);
			attr.getMetaData().defaults().setLabel(label).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(true);
		}

		@Override
		public void apply(TaskData data, String value) {
			// Creates the attribute before writing, so apply works on task data that init never
			// ran on; a null value leaves the attribute empty.
			init(data);
			TaskAttribute attr = data.getRoot().getAttribute(id);
			if (value != null) {
				attr.setValue(value);
			}
		}
	},URL(TaskAttribute.TASK_URL, "URL", true) {
		@Override
		public void init(TaskData data) {
			TaskAttribute attr = data.getRoot().createAttribute(id);
			attr.getMetaData().defaults().setLabel(label).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(true);
		}

		// This attribute also receives the issue number, because toTaskData passes the same field
		// to both KEY and URL.
		@Override
		public void apply(TaskData data, String value) {
			init(data);
			TaskAttribute attr = data.getRoot().getAttribute(id);
			if (value != null) {
				attr.setValue(value);
			}

		}
	},SUMMARY(TaskAttribute.SUMMARY, "Title", true) {
		@Override
		public void init(TaskData data) {
			TaskAttribute attr = data.getRoot().createAttribute(id);
			attr.getMetaData().defaults().setLabel(label).setType(TaskAttribute.TYPE_SHORT_TEXT).setReadOnly(false);
		}

		@Override
		public void apply(TaskData data, String value) {
			init(data);
			TaskAttribute attr = data.getRoot().getAttribute(id);
			if (value != null) {
				attr.setValue(value);
			}
		}
	},

	DESCRIPTION(TaskAttribute.DESCRIPTION, "Content", false) {
		@Override
		public void init(TaskData data) {
			TaskAttribute attr = data.getRoot().createAttribute(id);
			attr.getMetaData().defaults().setLabel(label).setType(TaskAttribute.TYPE_LONG_RICH_TEXT).setReadOnly(false);
		}

		@Override
		public void apply(TaskData data, String value) {
			init(data);
			TaskAttribute attr = data.getRoot().getAttribute(id);
			if (value != null) {
				attr.setValue(value);
			}
		}
	},
	
	TASK_KIND(TaskAttribute.TASK_KIND, "Kind", true) {
		@Override
		public void init(TaskData data) {
			TaskAttribute attr = data.getRoot().createAttribute(id);
			attr.getMetaData().defaults().setLabel(label).setType(TaskAttribute.TYPE_SINGLE_SELECT).setKind(
					"task.common.kind.default").setReadOnly(false);
			// Option keys equal their labels, and apply sets the value without comparing it to
			// these options.
			attr.putOption("defect", "defect");
			attr.putOption("task", "task");
			attr.putOption("enhancement", "enhancement");
			attr.putOption("story", "story");
			attr.putOption("requirement", "requirement");
			
		}

		@Override
		public void apply(TaskData data, String value) {
			init(data);
			TaskAttribute attr = data.getRoot().getAttribute(id);
			if (value != null) {
				attr.setValue(value);
			}
		}
	};
	
	public final String label;
	public final String id;
	/**
	 * The handler's required-attribute check reads this flag, which is true for every constant
	 * except DESCRIPTION.
	 */
	public final boolean required;

	AccuworkTaskAttributes(String id, String label, boolean required) {
		this.id = id;
		this.label = label;
		this.required = required;
	}

	public abstract void init(TaskData data);

	public abstract void apply(TaskData data, String value);

	/**
	 * Returns null when the attribute was never created on this data.
	 */
	public String getValue(TaskData data) {
		TaskAttribute attr = data.getRoot().getAttribute(id);
		return (attr != null ? attr.getValue() : null);
	}}
