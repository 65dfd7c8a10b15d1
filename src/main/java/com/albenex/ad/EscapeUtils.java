/*
 * Wraps Commons Lang HTML escaping so callers can stream escaped text into a Writer or get
 * unescaped text back as a String. Both Writer methods reject a null Writer but do nothing for a
 * null input string, and unescape turns an IOException into an empty string.
 */
package com.albenex.ad;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.commons.lang.StringEscapeUtils;

public class EscapeUtils {

	public static void escapeTo(Writer writer, String s) throws IOException {
		if (writer == null)
			throw new IllegalArgumentException("The Writer must not be null.");
		if (null == s) {
			return;
		} else {
			StringEscapeUtils.escapeHtml(writer, s);
			return;
		}
	}

	public static String unescape(String s) {
		if (null == s) {
			return null;
		}
		try {
			// Sizes the buffer at 1.5 times the input length, e.g. 10 characters gives 15, and the
			// StringWriter grows beyond that if needed.
			int i = (int) (1.5D * s.length());
			StringWriter stringwriter = new StringWriter(i);
			writeUnescaped(stringwriter, s);
			return stringwriter.toString();
		} catch (IOException ioexception) {
			return "";
		}
	}

	public static void writeUnescaped(Writer writer, String s) throws IOException {
		if (writer == null)
			throw new IllegalArgumentException("The Writer must not be null.");
		if (null == s) {
			return;
		} else {
			StringEscapeUtils.unescapeHtml(writer, s);
			return;
		}
	}

}
