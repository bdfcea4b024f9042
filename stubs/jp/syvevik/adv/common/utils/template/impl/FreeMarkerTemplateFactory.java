/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.template.impl;

import java.io.File;

import jp.syvevik.adv.common.utils.template.Template;

import freemarker.template.Configuration;

/**
 * Loads the named .ftl file from the template directory with FreeMarker.
 */
public class FreeMarkerTemplateFactory implements Template.Factory {

	private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	public void setTemplateDirectory(String directory) throws Exception {
		configuration.setDirectoryForTemplateLoading(new File(directory));
	}

	@Override
	public Template getTemplate(String name) throws Exception {
		final freemarker.template.Template template = configuration.getTemplate(name);
		return (model, writer) -> template.process(model, writer);
	}
}
