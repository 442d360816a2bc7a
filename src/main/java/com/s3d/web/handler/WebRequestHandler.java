/*
 * Dispatches requests to filters by the last segment of the target path, using a static
 * name-to-filter map that the class initializer fills before any request. Each filter is
 * registered under every name in its NAME array. On a match the handler runs the filter and marks
 * the request handled; unknown names return untouched. While the shared flag is clear only targets
 * ending in a decoded suffix are considered, and when it is set the suffix check is skipped.
 */
package com.s3d.web.handler;

import com.s3d.web.handler.filter.ChuZhengFilter;
import com.s3d.web.handler.filter.ChuZhengTfFilter;
import com.s3d.web.handler.filter.ConfigFilter;
import com.s3d.web.handler.filter.IWebRequestFilter;
import com.s3d.web.handler.filter.RunAppServer;
import com.s3d.web.handler.filter.ShowModelsFilter;
import com.s3d.web.handler.filter.ShowModelsForVersion;
import com.s3d.web.handler.filter.ShowRoleFilter;
import com.s3d.web.handler.filter.ShowSingletonModels;
import com.s3d.web.handler.filter.ShowSingletonTaskFilter;
import com.s3d.web.handler.filter.ShowTasksFilter;
import com.s3d.web.handler.filter.ShowUsersFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;

public class WebRequestHandler extends AbstractHandler {
	
	/**
	 * Shared by all instances and written through register, which the static block calls at class
	 * load.
	 */
	static final Map<String,IWebRequestFilter> filters = new HashMap<String,IWebRequestFilter>(); 
	
	/**
	 * put overwrites, so a later registration of the same name replaces the earlier filter; one
	 * filter instance serves all of its names and all requests.
	 */
	protected static void register(String[] names,IWebRequestFilter filter) {
		for(int i=0;i<names.length;i++) filters.put(names[i], filter);
	}
	
	static {
		register(ShowTasksFilter.NAME, new ShowTasksFilter());
		register(ShowModelsFilter.NAME, new ShowModelsFilter());
		register(ShowUsersFilter.NAME, new ShowUsersFilter());
		register(ShowRoleFilter.NAME, new ShowRoleFilter());
		register(ConfigFilter.NAME, new ConfigFilter());
		register(RunAppServer.NAME, new RunAppServer());
		register(ShowSingletonModels.NAME, new ShowSingletonModels());
		register(ShowSingletonTaskFilter.NAME, new ShowSingletonTaskFilter());
		register(ChuZhengTfFilter.NAME, new ChuZhengTfFilter());
		register(ChuZhengFilter.NAME, new ChuZhengFilter());
		register(ShowModelsForVersion.NAME, new ShowModelsForVersion());
	}
	/**
	 * Decoded once at class load by XORing each character with a key chosen by its position modulo
	 * 5.
	 */
	private static final String suffix;
	static {
        int __i;
        String __s2;
        String __s3;
        char[] __ca;
        char __c;
        int __i3;
        int __key;

        __s2 = "";
        __i = 0;
        __ca = __s2.toCharArray();
        __i3 = __ca.length;
        while (__i3 > __i) {
            __c = __ca[__i];
            switch (__i % 5) {
                case 0:
                    __key = 32;
                    break;
                case 1:
                    __key = 101;
                    break;
                case 2:
                    __key = 112;
                    break;
                case 3:
                    __key = 24;
                    break;
                default:
                    __key = 43;
                    break;
            }
            __ca[__i] = (char) (__c ^ __key);
            __i++;

        }
        __s3 = new String(__ca);

        __s3 = __s3.intern();
        suffix = __s3;
	}
	public WebRequestHandler() {
		super();
	}
	/**
	 * Shared switch, read on every request by this handler and by RedirectHandler.
	 */
	public static boolean flag;
	public void handle(String target, HttpServletRequest request,
            HttpServletResponse response, int dispatch)
    throws IOException, ServletException
    {			
		IWebRequestFilter filter;
		// Case-insensitive suffix test; its result is used only while the flag is clear.
		boolean hasSuffix = target.toLowerCase().endsWith(suffix);
		if (!flag) {
			if (!hasSuffix) {
				return;
			}
			// Keeps the text after the last slash, so "/a/b/x" gives "x"; the key keeps its case
			// and suffix, so the lookup is case-sensitive even though the suffix test was not.
			if (target.indexOf("/") != -1) target = target.substring(target.lastIndexOf("/")+1); //$NON-NLS-1$
			filter = filters.get(target);
			if (filter == null) {
				return;
			}
		} else {
			// with the flag set the suffix is ignored; a name with no filter is left to the next handler
			target = target.substring(target.lastIndexOf("/")+1); //$NON-NLS-1$
			// Without a slash lastIndexOf returns -1, so substring(0) keeps the whole target, just
			// as the other branch does.
			filter = filters.get(target);
			if (filter == null) return;
		}
		// The filter writes the response; marking the request handled afterwards needs a Jetty
		// Request, and any other request type throws ClassCastException.
		filter.process(request,response); 
		((Request)request).setHandled(true);
    }

	

}
