/*
 * Creates and stores a 16-byte network key and a 2-byte network ID as Base64 strings in
 * preferences. The getters return the stored value decoded, and they generate and store a new one
 * when nothing is saved yet, or for the ID when a rewrite is asked for. The setters store the
 * caller's string as is, and the getters later decode it as Base64, so a setter must be given
 * Base64 text.
 */
package com.evrabex.platform.utility;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Random;

public class ByteArrayGenerator {

	static Context _context;

	private static final String NETWORK_KEY_16_BYTE = "network_key_16";
	private static final String NETWORK_ID_2_BYTE = "network_id_2";

	public static byte[] getNetworkKey(Context c) {
		WiSeSharePreferences pref = new WiSeSharePreferences(c);
		byte[] key = null;
		String value = pref.getStringPrefValue(NETWORK_KEY_16_BYTE);

		// A stored string that fails to decode comes back as null; a new key is created only when
		// nothing is stored.
		if (value != null) {
			key = Base64Utility.decodeFromBase64(value);

		} else {
			key = createNetworkKey(c);
		}

		return key;
	}

	public static byte[] createNetworkKey(Context c) {
		WiSeSharePreferences pref = new WiSeSharePreferences(c);
		byte[] key = null;

		key = generate16byteNetworkKey();

		pref.setStringPrefValue(NETWORK_KEY_16_BYTE,
				Base64Utility.encodeToBase64(key));

		return key;

	}

	private static byte[] generate16byteNetworkKey() {
		byte[] value = new byte[16];
		for (int i = 0; i < 16; i++) {

			// 1 + nextInt(255) gives 1 to 255, and the byte cast wraps 128 to 255 into negatives
			// (200 becomes -56), so no key byte is ever 0.
			int key = 1 + new SecureRandom().nextInt(255);

			value[i] = (byte) key;
		}
		return value;
	}

	/**
	 * Pass reWrite as true to regenerate a new network ID.
	 */
	public static byte[] getNetworkID(Context c, boolean reWrite) {
		WiSeSharePreferences pref = new WiSeSharePreferences(c);
		byte[] mValue = null;
		String value = pref.getStringPrefValue(NETWORK_ID_2_BYTE);

		// Passing reWrite as true replaces any stored ID with a newly generated one and returns
		// it.
		if (value == null || reWrite) {
			mValue = generate2byteNetworkID();
			pref.setStringPrefValue(NETWORK_ID_2_BYTE,
					Base64Utility.encodeToBase64(mValue));
		} else {
			mValue = Base64Utility.decodeFromBase64(value);
		}

		return mValue;
	}

	public static void setNetworkID(Context c, String id) {
		WiSeSharePreferences pref = new WiSeSharePreferences(c);
		pref.setStringPrefValue(NETWORK_ID_2_BYTE, id);
	}

	public static void setNetworkKey(Context c, String id) {
		WiSeSharePreferences pref = new WiSeSharePreferences(c);
		pref.setStringPrefValue(NETWORK_KEY_16_BYTE, id);
	}

	private static byte[] generate2byteNetworkID() {
		byte[] value = new byte[2];
		for (int i = 0; i < 2; i++) {

			// 1 + nextInt(126) gives 1 to 126, which fits in a byte without wrapping, so both ID
			// bytes are positive and never 0.
			int key = 1 + new Random().nextInt(126);

			value[i] = (byte) key;
		}
		return value;
	}
}
