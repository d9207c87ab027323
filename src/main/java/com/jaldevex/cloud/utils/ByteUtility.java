package com.jaldevex.cloud.utils;

/**
 * The cloud SDK's name for com.evrabex.wiseconnect.utility.ByteUtility, which holds the members.
 */
public class ByteUtility extends com.evrabex.wiseconnect.utility.ByteUtility {
}
