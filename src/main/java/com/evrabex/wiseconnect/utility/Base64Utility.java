package com.evrabex.wiseconnect.utility;

import android.util.Base64;

/**
 * Base64 of keys and scan records, as com.evrabex.platform.utility.Base64Utility does it: no line
 * wrap when encoding, and null (never an exception) for null, empty or malformed input.
 */
public class Base64Utility {

    public static String encodeToBase64(byte[] data) {
        String encodedValue = null;
        try {
            if (data != null && data.length != 0) {
                encodedValue = Base64.encodeToString(data, Base64.NO_WRAP).trim();
            }
        } catch (Exception e) {
            encodedValue = null;
        }
        return encodedValue;
    }

    public static byte[] decodeFromBase64(String data) {
        byte[] decodedValue = null;
        try {
            if (data != null) {
                decodedValue = Base64.decode(data, Base64.DEFAULT);
            }
        } catch (Exception e) {
            decodedValue = null;
        }
        return decodedValue;
    }
}
