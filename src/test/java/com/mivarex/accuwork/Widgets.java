package com.mivarex.accuwork;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Finds the controls that a person would use in a window.
 */
public final class Widgets {

	/** The controls of the type under the parent, in the order a person reads them. */
	public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth-first, with each composite before its own children, so list indexes follow the
		// widget tree order.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}
}
