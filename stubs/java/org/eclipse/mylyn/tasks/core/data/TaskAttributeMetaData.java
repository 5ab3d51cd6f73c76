/*
 * Stand-in for the Mylyn 3 tasks API, which no package registry here serves: only the members
 * that the AccuWork connector and the stand-in host reach.
 */
package org.eclipse.mylyn.tasks.core.data;

public class TaskAttributeMetaData {

	private String label;
	private String type;
	private boolean readOnly;

	public TaskAttributeMetaData defaults() {
		return this;
	}

	public String getLabel() {
		return label;
	}

	public TaskAttributeMetaData setLabel(String label) {
		this.label = label;
		return this;
	}

	public String getType() {
		return type;
	}

	public TaskAttributeMetaData setType(String type) {
		this.type = type;
		return this;
	}

	/**
	 * The kind is ignored in this stub. Mylyn's meta data stores it.
	 */
	public TaskAttributeMetaData setKind(String kind) {
		return this;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public TaskAttributeMetaData setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		return this;
	}
}
