package com.jaldevex.cloud.utils;

/**
 * The cloud SDK's name for com.evrabex.wiseconnect.utility.ErrorHandler, which holds the members.
 */
public class ErrorHandler extends com.evrabex.wiseconnect.utility.ErrorHandler {
}
