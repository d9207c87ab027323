package com.evrabex.platform;

/**
 * Application Mode
 * 0 means login
 * 1 means skip login
 * 2 means offline
 */
public class ApplicationMode {
    /**
     * These are plain int codes, so compare against these constants rather than literal numbers.
     */
    public static final int STATUS_LOGIN       = 0;
    public static final int STATUS_SKIP_LOGIN  = 1;
    public static final int STATUS_OFFLINE     = 2;
}
