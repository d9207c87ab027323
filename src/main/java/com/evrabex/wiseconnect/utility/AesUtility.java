package com.evrabex.wiseconnect.utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 over 16-byte blocks with a 16-byte key (network key, pairing key or bridge key). The
 * packets carry no IV and are not padded: one 16-byte block in gives one 16-byte block out, so the
 * mode is ECB without padding. Input that is not a whole number of blocks throws.
 */
public class AesUtility {

    private static final String TRANSFORMATION = "AES/ECB/NoPadding";

    private final SecretKeySpec mKey;

    public AesUtility(byte[] key) {
        mKey = new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey);
        return cipher.doFinal(data);
    }
}
