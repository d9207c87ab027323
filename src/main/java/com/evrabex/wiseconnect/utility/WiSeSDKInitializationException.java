/*
 * Initialization failure; the parent constructor adds the "WISE SDK : " prefix.
 */
package com.evrabex.wiseconnect.utility;

public class WiSeSDKInitializationException extends WiSeRuntimeException {

    public WiSeSDKInitializationException(String message) {
        super(message);
    }

}
