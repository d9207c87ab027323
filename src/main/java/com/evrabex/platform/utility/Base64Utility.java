/*
 * Converts between byte arrays and Base64 text using Android's Base64, returning null instead of
 * throwing.
 */
package com.evrabex.platform.utility;

import android.util.Base64;

public class Base64Utility {

	// Encode Byte Array
	public static String encodeToBase64(byte[] data) {
		String encodedValue = null;
		try {
			if (data != null && data.length != 0) {
				// NO_WRAP keeps the output on one line; a null or empty array, or any exception,
				// leaves the result null.
				encodedValue = Base64.encodeToString(data, Base64.NO_WRAP);

				if (encodedValue.contains("\n")) {
				}
				encodedValue = encodedValue.trim();
			}

		} catch (Exception e) {
		}
		return encodedValue;
	}

	// Decode String to Byte Array
	public static byte[] decodeFromBase64(String data) {
		byte[] decodedValue = null;

		try {
			if (data != null) {
				// DEFAULT decoding accepts line breaks; malformed text raises
				// IllegalArgumentException, which is caught, so the method returns null.
				decodedValue = Base64.decode(data, Base64.DEFAULT);
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}

		return decodedValue;
	}

}
