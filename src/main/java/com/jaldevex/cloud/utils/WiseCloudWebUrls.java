/*
 * Keeps one static base URL; the instance setter replaces it for every static getBaseUrl caller.
 */
package com.jaldevex.cloud.utils;

public class WiseCloudWebUrls {

    private static String BASE_URL = "http://203.0.113.10/cloud/sdk/public/";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }
}
