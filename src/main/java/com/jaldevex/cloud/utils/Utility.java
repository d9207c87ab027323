package com.jaldevex.cloud.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Helpers of the cloud SDK: the colour format of the cloud ("r,g,b") and the character rules of
 * user names and passwords.
 */
public class Utility {

    private static final Pattern USER_NAME_SPECIAL = Pattern.compile("[^a-z0-9@._-]", Pattern.CASE_INSENSITIVE);
    private static final Pattern WHITE_SPACE = Pattern.compile("\\s");
    private static final Pattern ALPHABET = Pattern.compile("[a-zA-Z]");
    private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z0-9]");

    /**
     * @param color an ARGB colour int
     * @return the colour as the cloud keeps it, "red,green,blue", e.g. "255,128,0"
     */
    public static String colorCodeToString(int color) {
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
    }

    /**
     * Reads a colour sent by the cloud: "red,green,blue", or a plain colour int.
     *
     * @return the opaque colour, or -1 (WCConstants' unset value, also white) for an empty or
     * unreadable text
     */
    public static int getColorFromString(String color) {
        if (TextUtils.isEmpty(color)) {
            return WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        }
        try {
            String[] parts = color.split(",");
            if (parts.length == 3) {
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Integer.parseInt(color.trim());
        } catch (NumberFormatException e) {
            return WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
        }
    }

    /**
     * True when the text holds a space or other white space.
     */
    public static boolean hasSpaceInUserName(String userName) {
        return WHITE_SPACE.matcher(userName).find();
    }

    /**
     * True when a user name holds a character other than letters, digits and @ . _ -
     * (names have the form "name@organization").
     */
    public static boolean hasSpecialCharactersForUserName(String userName) {
        return USER_NAME_SPECIAL.matcher(userName).find();
    }

    public static boolean hasAtleastOneAlphabet(String value) {
        return ALPHABET.matcher(value).find();
    }

    /**
     * True when the text holds a character that is neither a letter nor a digit.
     */
    public static boolean hasAtleastOnSpecialCharecter(String value) {
        return SPECIAL.matcher(value).find();
    }

    /**
     * True when the text is made of letters and digits only.
     */
    public static boolean isAlphaNumeric(String value) {
        return value.matches("[a-zA-Z0-9]*");
    }

    /**
     * @return the SHA-256 hash of the UTF-8 text, as lower-case hex
     */
    public static String hashString(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
