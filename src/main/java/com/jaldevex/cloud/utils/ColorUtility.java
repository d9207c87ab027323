package com.jaldevex.cloud.utils;

/**
 * The cloud SDK's name for com.evrabex.wiseconnect.utility.ColorUtility, which holds the members.
 */
public class ColorUtility extends com.evrabex.wiseconnect.utility.ColorUtility {
}
