package com.mivarex.commons.commands.xml;

/**
 * Consumer of an XML command whose reply is not read.
 */
public interface SimpleXMLResultConsumer {
}
