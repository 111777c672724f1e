/*
 * True for null or zero length; a single space counts as content.
 */
package com.renlabex.wisdomguardian.utils;

public class StringUtilNew {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
