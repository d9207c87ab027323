/*
 * Argument exception whose message is prefixed with "WiSe SDK : ".
 */
package com.evrabex.wiseconnect.utility;

public class WiSeIllegalArgumentException extends IllegalArgumentException {

    public WiSeIllegalArgumentException(String message) {
        super("WiSe SDK : " + message);
    }
}
