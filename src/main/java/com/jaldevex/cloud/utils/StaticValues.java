/*
 * Holds the key names used in server responses, plus connectivity status codes and default values
 * for an unset int or string.
 */
package com.jaldevex.cloud.utils;

public class StaticValues {
/**
 * All the Keys That Server use
 * */

 public static final String STATUS_MSG_KEY = "statusMessage";
    public static final String STATUS_CODE_KEY = "statusCode";
    public static final String RESPONSE_KEY = "Response";
    public static final String DATA_KEY = "Data";
    public static final String STATUS_KEY = "Status";


    /**
     * These status codes are 0 and 1, unlike 100 and 101 in WCConstants.
     */
    public static int INTERNET_CONNECTED = 0;
    public static int INTERNET_DISCONNECTED = 1;
    public static int DEFAULT_INTEGER_INITIALIZATION_VALUE = -1;
    public static String DEFAULT_STRING_INITIALIZATION_VALUE = "";


}
