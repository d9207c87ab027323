/*
 * Exposes the SDK's file writer under this package without adding behavior.
 */
package com.jaldevex.cloud.utils;

public class WiSeSdkFileWritter extends com.evrabex.wisecloudurl.apicalls.utility.WiSeSdkFileWritter {

}
