/*
 * Serves a status page for the root path and one fixed page path by filling placeholders in a
 * template file with live values: the main form's running-thread count, its logon user count and
 * the task loader's user info. The shared WebRequestHandler.flag changes both which targets match
 * and which placeholder substitutions are applied. While the flag is clear, targets ending in a
 * fixed suffix only get response headers set. All literal text comes from a string table that a
 * static initializer decodes once when the class loads, so each handle call reads the finished
 * array.
 */
package com.s3d.web.handler;

import com.s3d.sgsd.boot.TaskLoader;
import com.s3d.sgsd.main.mainForm;
import com.s3d.sgsd.util.SGSDUtil;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mortbay.jetty.Request;
import org.mortbay.jetty.handler.AbstractHandler;

/**
 * Jetty handler; a call that does not match returns without marking the request handled.
 */
public class RedirectHandler extends AbstractHandler {

	/**
	 * Directory prefix joined directly to the fixed page path to find the template file, so it
	 * must carry any separator needed between the two.
	 */
	private String basePath;
	

	public RedirectHandler(String basePath) {
		super();
		this.basePath = basePath;
	}

	@Override
	public void handle(String target, HttpServletRequest request,
			HttpServletResponse response, int dispatchMode) throws IOException,
			ServletException {
		// The target is lowercased first, so the suffix test ignores case; with the flag set this
		// result alone decides whether the page is served.
		boolean matched = target.toLowerCase().endsWith(strings[11]);
		// With the flag clear, a suffix match takes the header-only branch; otherwise only the
		// empty target or the fixed page path, compared ignoring case, leads to the page.
		if (!WebRequestHandler.flag) {
			if (matched) {
				// Sets the content type and three headers, then returns without writing a body or
				// marking the request handled.
				response.setContentType(strings[15]);
				response.setHeader(strings[12], strings[4]);
				response.setHeader(strings[17], strings[14]);
				response.setHeader(strings[0],""); //$NON-NLS-1$
				return;
			}
			matched = target.equalsIgnoreCase(""); //$NON-NLS-1$
			if (!matched) {
				matched = target.equalsIgnoreCase(strings[5]);
			}
		}
		if (!matched) {
			return;
		}
		
		// The URL is built only to take its path for readFile; with a null host the path is
		// basePath followed by the page path.
		URL url = new URL(strings[1], null, basePath + strings[5]);
		
		response.setCharacterEncoding(strings[6]);
		// replaceAll treats each placeholder as a regular expression and each replacement as a
		// replacement pattern, so dollar signs and backslashes are special in both; the counts are
		// read fresh on every request.
		String page = SGSDUtil.readFile(url.getPath()).replaceAll(strings[10], mainForm.getInstance().getRunningThreadList().size()+"") //$NON-NLS-1$
						.replaceAll(strings[13], mainForm.getInstance().getLogonUserCount()+""); //$NON-NLS-1$
		// With the flag clear and an app server thread present, both placeholders get one pair of
		// values; otherwise the second gets another value and the first is replaced only while the
		// flag is clear, so with the flag set it stays in the page.
		if (!WebRequestHandler.flag && mainForm.getAppServerThread() != null) {
			page = page.replaceAll(strings[18], strings[3]).replaceAll(strings[2], strings[8]);
		} else {
			if (!WebRequestHandler.flag) {
				page = page.replaceAll(strings[18], strings[7]);
			}
			page = page.replaceAll(strings[2], strings[16]);
		}
		// User info is fetched from TaskLoader on each request and substituted after the
		// state-dependent text.
		page = page.replaceAll(strings[9], TaskLoader.getUserInfo());
		response.getWriter().write(page);
		// The cast assumes the container passes Jetty's own Request; any other request type throws
		// ClassCastException before the request is marked handled.
		response.setStatus(HttpServletResponse.SC_OK);
		((Request) request).setHandled(true);
	}
	
	/**
	 * Decoded literal table with slots 0 to 18; handle only reads it, and it is assigned once,
	 * after the last slot is filled.
	 */
	private static final String[] strings;
	static {
		// __i is the slot that receives the next decoded string.
		String[] __ss = new String[19];
		int __i = 0;

        char[] chars;
        char __c;
        int __i2;
        int __i3;
        int __key;
        String __s;
        int __i6;

        // decode each entry of the string table in turn
        outer:
        for (__s = "", __i6 = -1; true; ) {
            // Each pass decodes the current encoded text in place, one character at a time.
            chars = __s.toCharArray();
            __i2 = 0;
            __i3 = chars.length;
            while (__i3 > __i2) {
                __c = chars[__i2];
                // The key for a character depends on its position modulo 5, so the key pattern
                // repeats every five characters; XOR with the same key undoes the encoding.
                switch (__i2 % 5) {
                    case 0:
                        __key = 97;
                        break;
                    case 1:
                        __key = 100;
                        break;
                    case 2:
                        __key = 102;
                        break;
                    case 3:
                        __key = 97;
                        break;
                    default:
                        __key = 25;
                        break;
                }
                chars[__i2] = (char) (__c ^ __key);
                __i2++;

            }
            __s = new String(chars);

            // Interning makes each entry the pooled canonical String instance.
            __s = __s.intern();

            // __i6 drives a chain: starting at -1, the default case fills slot 0 and moves to
            // state 0; state k fills slot k+1 and moves to k+1, until state 17 fills slot 18,
            // publishes the array and leaves the loop, making 19 passes, one per slot.
            switch (__i6) {
                case 0:
                    __ss[__i] = __s;
                    __i6 = 1;
                    __s = "";
                    __i = 2;
                    break;
                case 1:
                    __ss[__i] = __s;
                    __i6 = 2;
                    __s = "";
                    __i = 3;
                    break;
                case 2:
                    __ss[__i] = __s;
                    __i6 = 3;
                    __s = "";
                    __i = 4;
                    break;
                case 3:
                    __ss[__i] = __s;
                    __i6 = 4;
                    __s = "";
                    __i = 5;
                    break;
                case 4:
                    __ss[__i] = __s;
                    __i6 = 5;
                    __s = "";
                    __i = 6;
                    break;
                case 5:
                    __ss[__i] = __s;
                    __i6 = 6;
                    __s = "";
                    __i = 7;
                    break;
                case 6:
                    __ss[__i] = __s;
                    __i6 = 7;
                    __s = "";
                    __i = 8;
                    break;
                case 7:
                    __ss[__i] = __s;
                    __i6 = 8;
                    __s = "";
                    __i = 9;
                    break;
                case 8:
                    __ss[__i] = __s;
                    __i6 = 9;
                    __s = "";
                    __i = 10;
                    break;
                case 9:
                    __ss[__i] = __s;
                    __i6 = 10;
                    __s = "";
                    __i = 11;
                    break;
                case 10:
                    __ss[__i] = __s;
                    __i6 = 11;
                    __s = "";
                    __i = 12;
                    break;
                case 11:
                    __ss[__i] = __s;
                    __i6 = 12;
                    __s = "";
                    __i = 13;
                    break;
                case 12:
                    __ss[__i] = __s;
                    __i6 = 13;
                    __s = "";
                    __i = 14;
                    break;
                case 13:
                    __ss[__i] = __s;
                    __i6 = 14;
                    __s = "";
                    __i = 15;
                    break;
                case 14:
                    __ss[__i] = __s;
                    __i6 = 15;
                    __s = "";
                    __i = 16;
                    break;
                case 15:
                    __ss[__i] = __s;
                    __i6 = 16;
                    __s = "";
                    __i = 17;
                    break;
                case 16:
                    __ss[__i] = __s;
                    __i6 = 17;
                    __s = "";
                    __i = 18;
                    break;
                case 17:
                    __ss[__i] = __s;
                    strings = __ss;
                    break outer;
                default:
                    __ss[__i] = __s;
                    __i6 = 0;
                    __s = "";
                    __i = 1;
                    break;
            }
        }
	}

}
