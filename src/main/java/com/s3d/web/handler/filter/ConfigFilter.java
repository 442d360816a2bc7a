package com.s3d.web.handler.filter;

import com.s3d.sgsd.util.SGSDUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * The shared settings as a form; the WebConfig servlet saves what it posts.
 */
public class ConfigFilter extends PageFilter {
	public static final String[] NAME = { "config" };
	/** Where the console serves the WebConfig servlet. */
	public static final String WEB_CONFIG_PATH = "/servlet/WebConfig";

	@Override
	protected String body(HttpServletRequest request) {
		StringBuilder html = new StringBuilder("<h1>Settings</h1><form method=\"post\" action=\"" + WEB_CONFIG_PATH + "\">");
		PropertiesConfiguration config = SGSDUtil.getPropertyConfiguration();
		if (config != null) {
			for (Iterator<?> keys = config.getKeys(); keys.hasNext();) {
				String key = (String) keys.next();
				html.append(escape(key)).append(" <input name=\"").append(escape(key)).append("\" value=\"")
						.append(escape(config.getString(key))).append("\"/><br/>");
			}
		}
		return html.append("<input type=\"submit\" value=\"Save\"/></form>").toString();
	}
}
