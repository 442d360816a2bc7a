/*
 * Handles a POST by saving every request parameter as a configuration entry through SGSDUtil, then
 * writes a fixed response built from the static string table with the error text in one line. The
 * static initializer fills the table by passing each entry through decode, and class loading runs
 * it before doPost can read the table.
 */
package com.s3d.web.handler.servlet;

import com.s3d.sgsd.util.SGSDUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class WebConfig extends HttpServlet{

	private static final long serialVersionUID = 3127575797239064760L;

	/**
	 * Holds the eleven decoded response fragments; doPost reads them by index, so reordering the
	 * initializer's entries changes the output.
	 */
	private static final String[] strings;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		Map<String, String[]> parameterMap = req.getParameterMap();
		
		// Nothing in this method replaces this value, so the same message is written for every
		// request.
		String error = strings[7];
		ServletOutputStream resOutputStream = resp.getOutputStream();
		
		for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
			// Multiple values for one name are joined with no separator, so values a and b are
			// saved as ab; entries are saved one by one in map iteration order.
			SGSDUtil.saveConfiguration(entry.getKey(), StringUtils.join(entry.getValue(), "").replaceAll("", ""));
		}
		PrintWriter printWriter = new PrintWriter(resOutputStream);
		printWriter.println(strings[3]);
		printWriter.println(strings[4]);
		printWriter.println(strings[1]);
		printWriter.println(strings[10]);
		printWriter.println(strings[5]);
		// The error text sits between two fixed fragments, forming a single line of the response.
		printWriter.println(strings[6]+error+strings[0]);
		printWriter.println(strings[9]);
		printWriter.println(strings[8]);
		printWriter.println(strings[2]);
		printWriter.println(strings[4]);
		printWriter.flush();
		// Closing the writer also closes the servlet output stream it wraps.
		printWriter.close();
	}

	static{
		String[] table = new String[]{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
		};
		strings = table;
	}
	
	// XOR-decodes a string of the table with a five-value key
	private static final String decode(String s){
		char[] charArray = s.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			char e = charArray[i];
			int j = 0;
			// The key repeats every five characters: index 7 uses 7 % 5 = 2, the 0x6b value, and
			// index 10 wraps back to 0x15.
			switch (i % 5) {
			case 0:
				j = 0x0015;
				break;
			case 1:
				j = 0x001e;
				break;
			case 2:
				j = 0x006b;
				break;
			case 3:
				j = 0x0043;
				break;
			default :
				j = 0x0002;
				break;
			}
			// XOR with the same key undoes itself, so applying it twice gives back the input.
			charArray[i] = (char) (e ^ j);
		}
		String string = new String(charArray);
		return string.intern();
	}
	
}
