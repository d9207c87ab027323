package com.evrabex.wiseconnect;

/**
 * Build settings of the BLE SDK module (release build, as com.evrabex.platform.BuildConfig).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /** How many times a mesh command is advertised again before its failure is reported. */
  public static final int MAX_RETRY_COUNT = 3;
  /** Length of one scan window in seconds (ScanSubscribers keeps it in ms). */
  public static final int SCAN_TIME_DURATION = 10;
}
