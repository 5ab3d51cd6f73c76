/*
 * Callbacks that do nothing; a subclass overrides only the one for the file kind it asks for.
 */
package com.mivarex.commons.commands.getconfig;

import com.mivarex.commons.commands.response.xml.getconfig.Queries;
import com.mivarex.commons.commands.response.xml.getconfig.Template;

public class GetconfigResultConsumerAdapter {

	public void consumeTemplate(Template template) {
	}

	public void consumeQueries(Queries queries) {
	}
}
