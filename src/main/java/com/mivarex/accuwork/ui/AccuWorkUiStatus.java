/*
 * Builds Eclipse status objects that always carry the bundle id below as their plugin id, so
 * callers pass only a severity, a message and an optional cause; the static helpers fix the
 * severity at ERROR.
 */
package com.mivarex.accuwork.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AccuWorkUiStatus extends Status {
	
    public static final String BUNDLE_ID = "com.mivarex.accuwork.ui";

    public AccuWorkUiStatus(int severity, String message, Throwable exception) {
        super(severity, BUNDLE_ID, message, exception);       
    }

    public AccuWorkUiStatus(int severity, String message) {
        super(severity, BUNDLE_ID, message);
    }
    
    public static IStatus newErrorStatus(String message) {
        return new AccuWorkUiStatus(Status.ERROR, message);
    }
    
    public static IStatus newErrorStatus(Throwable t) {
        // The status message is taken from the throwable itself, so t must not be null.
        return new AccuWorkUiStatus(Status.ERROR, t.getMessage(), t);
    }

    public static IStatus newErrorStatus(String message, Throwable t) {
        return new AccuWorkUiStatus(Status.ERROR, message, t);
    }

}
