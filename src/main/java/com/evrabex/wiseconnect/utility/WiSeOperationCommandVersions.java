package com.evrabex.wiseconnect.utility;

/**
 * COMMAND_LEGACY is not final, so any caller can reassign it at runtime.
 */
public class WiSeOperationCommandVersions {

    /**
     * only common group address version is enabled in mesh (
     * MOBILE RESPECTING THIS )
     */
    public static int COMMAND_LEGACY = 0;

    /**
     * common group address and unique group address both are enabled in mesh
     * (mobile app not send this format , mesh can send this)
     */
    public static final int COMMAND_SAMSUNG_LFI = 20140417;

}
