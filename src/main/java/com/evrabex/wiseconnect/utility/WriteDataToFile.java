package com.evrabex.wiseconnect.utility;

/**
 * The central-mode and scheduler services' name for WiSeSdkFileWritter, which holds the members.
 */
public class WriteDataToFile extends WiSeSdkFileWritter {
}
