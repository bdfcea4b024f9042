/*
 * Base class for the FIX client shell commands. It holds the business mediator that subclasses
 * query or act through, plus a template factory and template name used to render output. Table
 * commands fill a model map with a padded header row and padded data rows, then pass it to
 * evaluate. evaluate renders the named template into a string that the caller writes to the
 * console.
 */
package jp.renralin.syvevik.whitelabel.fix.client.remoting.shell.command;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import jp.renralin.syvevik.whitelabel.fix.client.biz.BusinessMediator;
import jp.syvevik.adv.common.application.shell.command.AbstractCommand;
import jp.syvevik.adv.common.utils.CommonUtils;
import jp.syvevik.adv.common.utils.template.Template;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractFixClientCommand extends AbstractCommand implements Serializable {

	private static final long serialVersionUID = 1562760383453662826L;

	/**
	 * Table commands set this in their constructors; the buy and logout commands never set it and
	 * never call evaluate.
	 */
	protected String templateName;
	protected Template.Factory templateFactory;
	protected BusinessMediator businessMediator;

	public AbstractFixClientCommand() {
		super();
	}

	public AbstractFixClientCommand(String name) {
		super(name);
	}


	/**
	 * The template is looked up by name on every call. templateFactory must be injected before the
	 * first call, or getTemplateFactory() returns null and the lookup throws NullPointerException.
	 */
	protected String evaluate(Map<String, Object> model) throws Exception {
		StringWriter writer = new StringWriter();

		Template template = getTemplateFactory().getTemplate(getTemplateName());
		template.evaluate(model, writer);
		writer.flush();

		return writer.toString();
	}

	// fits a value to a fixed column width: shorter values are padded with spaces, longer ones abbreviated
	protected String pad(String src, int length) {
		// The length < 4 guard exists because commons-lang abbreviate rejects widths below 4. A
		// value exactly as long as the column goes to abbreviate, which returns it unchanged.
		// Example: pad("ABCDEFGHIJ", 8) gives "ABCDE..." (five characters plus three dots), while
		// pad("Ccy", 7) is padded out to 7 characters.
		if (src == null || length < 4 || src.length() < length) {
			return CommonUtils.rightAppend(src, length, ' ');
		} else {
			return StringUtils.abbreviate(src, length);
		}
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Template.Factory getTemplateFactory() {
		return templateFactory;
	}

	public void setTemplateFactory(Template.Factory templateFactory) {
		this.templateFactory = templateFactory;
	}

	public BusinessMediator getBusinessMediator() {
		return businessMediator;
	}

	public void setBusinessMediator(BusinessMediator businessMediator) {
		this.businessMediator = businessMediator;
	}



}
