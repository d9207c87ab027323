package com.evrabex.wisecloudurl;

/**
 * Build settings of the wisecloudurl module (release build, as com.evrabex.platform.BuildConfig).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
