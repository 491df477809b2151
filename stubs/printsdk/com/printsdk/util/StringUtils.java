/*
 * Stand-in for the receipt printer SDK used by com.mirevel.cmd.CmdBase: string helpers.
 */
package com.printsdk.util;

import java.util.regex.Pattern;

public final class StringUtils {

	private StringUtils() {
	}

	public static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator));
	}
}
