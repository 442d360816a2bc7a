package com.s3d.web.handler.filter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One page or action of the web console; WebRequestHandler picks it by the request's last path
 * segment among the names in the filter's NAME.
 */
public interface IWebRequestFilter {
	void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}
