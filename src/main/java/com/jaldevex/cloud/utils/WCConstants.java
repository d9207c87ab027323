/*
 * Holds the same server response keys as StaticValues, along with a success code, connectivity
 * codes, default values and the public path segment used for base URLs.
 */
package com.jaldevex.cloud.utils;

public class WCConstants {
/**
 * All the Keys That Server use
 * */

 public static final String STATUS_MSG_KEY = "statusMessage";
    public static final String STATUS_CODE_KEY = "statusCode";
    public static final String RESPONSE_KEY = "Response";
    public static final String DATA_KEY = "Data";
    public static final String STATUS_KEY = "Status";
    public static int SUCCESS = 0;

    /**
     * These codes are 100 and 101, unlike 0 and 1 in StaticValues.
     */
    public static int INTERNET_CONNECTED = 100;
    public static int INTERNET_DISCONNECTED = 101;

    public static int DEFAULT_INTEGER_INITIALIZATION_VALUE = -1;

    public static String DEFAULT_STRING_INITIALIZATION_VALUE = "";

    public static String BASE_URL_DOMAIN = "/public/";
}
