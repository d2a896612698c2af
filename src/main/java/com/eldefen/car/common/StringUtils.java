/*
 * Null-tolerant helpers, used to check typed text and to turn string extras into ids.
 */
package com.eldefen.car.common;

/**
 * String helpers.
 */
public class StringUtils {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** The object's text as a number; 0 when it is null or no number. */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Trimming first lets " 42 " parse as 42; "4.2", "" or a number beyond int range gives
			// 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
