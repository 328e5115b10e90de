package com.jalverel.util;

/**
 * Hex encoding of byte arrays.
 */
public class HexUtils {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Returns the bytes as lower-case hex, two digits a byte.
	 */
	public static String convert(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			sb.append(DIGITS[(bytes[i] >> 4) & 0xf]);
			sb.append(DIGITS[bytes[i] & 0xf]);
		}
		return sb.toString();
	}
}
