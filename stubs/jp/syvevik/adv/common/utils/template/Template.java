/*
 * Stand-in for the maker's library jp.syvevik.adv.common, which no registry serves.
 * Only the members this project calls, written from their callers.
 */
package jp.syvevik.adv.common.utils.template;

import java.io.Writer;
import java.util.Map;

/**
 * A view that renders a model into a writer.
 */
public interface Template {

	void evaluate(Map<String, Object> model, Writer writer) throws Exception;

	public static interface Factory {

		Template getTemplate(String name) throws Exception;
	}
}
