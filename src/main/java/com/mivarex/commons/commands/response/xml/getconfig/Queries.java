/*
 * JAXB root of a queries reply: each query child element becomes a Query, in document order. The
 * list is created with the object, so a new Queries starts with an empty list.
 */
package com.mivarex.commons.commands.response.xml.getconfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user's saved queries on a depot.
 */
@XmlRootElement(name = "queries")
@XmlAccessorType(XmlAccessType.FIELD)
public class Queries {

	@XmlElement(name = "query")
	private List<Query> query = new ArrayList<Query>();

	public List<Query> getQuery() {
		return query;
	}
}
