package com.jaldevex.cloud;

/**
 * Build settings of the cloud SDK module.
 */
public final class BuildConfig {
  /** How many times WiSeQueueManagement tries a call before it reports the failure. */
  public static final int API_CALL_RETRY_COUNT = 3;
  /** Replies are read as JSON; MessagePack only when enabled at run time. */
  public static final boolean MESSAGE_PACK_SUPPORTED = false;
}
