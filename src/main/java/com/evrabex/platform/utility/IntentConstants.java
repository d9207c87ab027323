/*
 * Holds shared constants only: four string keys whose values equal their own names, plus one
 * integer constant fixed at 1001.
 */
package com.evrabex.platform.utility;

public class IntentConstants {


    public static final String KEY_WISE_MESH_DEVICE = "KEY_WISE_MESH_DEVICE";
    public static final String KEY_OPERATION = "KEY_OPERATION";
    public static final String KEY_WISE_SCHEDULE_DATA = "KEY_WISE_SCHEDULE_DATA";
    public static final int ACTIVITY_SET_DEVICE_OPERATION = 1001;

    public static final String KEY_COLOR_CODE="KEY_COLOR_CODE";
}
