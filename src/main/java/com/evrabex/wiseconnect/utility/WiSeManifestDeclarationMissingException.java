/*
 * Exception for a missing manifest declaration; the parent adds the SDK prefix.
 */
package com.evrabex.wiseconnect.utility;

public class WiSeManifestDeclarationMissingException extends WiSeRuntimeException {

    public WiSeManifestDeclarationMissingException(String message) {
        super(message);
    }
}
