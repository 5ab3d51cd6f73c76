/*
 * Static helpers that write info and error messages to one log4j logger named after this class and
 * expose log4j's logger repository.
 */
package com.mivarex.ide.eclipse;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;

/**
 * The client's logging, through log4j.
 */
public class EclipsePlugin {

	private static final Logger log = Logger.getLogger(EclipsePlugin.class);

	public static LoggerRepository getLogManager() {
		return LogManager.getLoggerRepository();
	}

	public static void logInfo(String message) {
		log.info(message);
	}

	public static void logError(Throwable e) {
		// The exception's message is the log text, and the stack trace is logged with it.
		log.error(e.getMessage(), e);
	}
}
