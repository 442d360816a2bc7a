package com.s3d.web.handler.filter;

import com.s3d.sgsd.main.mainForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;

/**
 * A console filter that answers with a plain HTML page and marks the request handled.
 */
abstract class PageFilter implements IWebRequestFilter {

	/** The page's body. */
	protected abstract String body(HttpServletRequest request) throws IOException;

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		response.setContentType("text/html; charset=UTF-8");
		response.getWriter().write("<html><body>" + body(request) + "</body></html>");
		response.setStatus(HttpServletResponse.SC_OK);
		((Request) request).setHandled(true);
	}

	/** A table with a header row; cells are escaped, null ones left empty. */
	protected static String table(String[] head, Iterable<Object[]> rows) {
		StringBuilder html = new StringBuilder("<table border=\"1\"><tr>");
		for (String h : head) {
			html.append("<th>").append(h).append("</th>");
		}
		html.append("</tr>");
		for (Object[] row : rows) {
			html.append("<tr>");
			for (Object cell : row) {
				html.append("<td>").append(cell == null ? "" : escape(cell.toString())).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	/** Escapes the characters that HTML reads as markup; other text stays as it is. */
	protected static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Starts the loader's single-role run of the requested task on a new thread, with the task id,
	 * the role id and then the named request parameters as its run-time values.
	 */
	protected static String startSingleton(HttpServletRequest request, String... names) {
		final String[] args = new String[names.length + 2];
		args[0] = request.getParameter("taskId");
		args[1] = request.getParameter("roleId");
		for (int i = 0; i < names.length; i++) {
			args[i + 2] = request.getParameter(names[i]);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mainForm.getTaskLoader().runSingleTon(args);
				} catch (Exception e) {
					mainForm.getLogger().error(PageFilter.class.getName(), e.toString());
				}
			}
		}, "SingleTon").start();
		return "Started task " + escape(args[0]) + " for role " + escape(args[1]);
	}
}
