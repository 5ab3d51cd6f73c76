/*
 * The configuration files a getconfig request can ask for, sent lowercased.
 */
package com.mivarex.commons.commands.getconfig;

public enum ConfigFile {
	SCHEMA, QUERY
}
