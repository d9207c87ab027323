/*
 * Base unchecked SDK exception; its constructor prefixes every message with "WISE SDK : ".
 */
package com.evrabex.wiseconnect.utility;

public class WiSeRuntimeException extends RuntimeException {

    public WiSeRuntimeException(String message) {
        super("WISE SDK : " + message);
    }

}
