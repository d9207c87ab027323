/*
 * IllegalArgumentException subtype that only forwards its detail message to the superclass.
 */
package com.evrabex.wisecloudurl.apicalls.utility;

public class WiSeCloudIllegalArgumentException extends IllegalArgumentException {


    public WiSeCloudIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
