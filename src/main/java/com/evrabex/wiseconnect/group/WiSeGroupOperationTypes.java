/*
 * Integer operation codes passed as the operation argument of WiSeMeshGroup.operateGroup;
 * WiSeGroupOperationManger uses the two sensor codes. Only the codes listed in
 * WiSeMeshGroup.doGroupOperation are executed. Others, such as RGB_ON, RGB_OFF and
 * WISE_MESH_SCENE_INVOKE, reach its default branch and get status 105.
 */
package com.evrabex.wiseconnect.group;

public class WiSeGroupOperationTypes {

    public static final int TIME_SYNC_OPERATION = 0x4B;

    // Light operations
    public static final int POWER_ON = 0x0a;
    public static final int POWER_OFF = 0x0b;
    public static final int SET_INTENSITY = 0x72;
    public static final int SET_WARM_COOL = 0x74;
    public static final int RGB_ON = 0x75;
    public static final int RGB_OFF = 0x76;
    public static final int WISE_MESH_SET_GROUP_RGB = 0x77;
    public static final int WISE_MESH_SET_PWM_VALUES = 0x78;


    // Fan operations
    public static final int FAN_SPEED = 0x73;

    //Shutter operations
    public static final int SHUTTER_UP = 0x89;
    public static final int SHUTTER_DOWN = 0x8A;
    public static final int SHUTTER_TILT_UP = 0x8B;
    public static final int SHUTTER_TILT_DOWN = 0x8C;
    public static final int SHUTTER_LOCK = 0x8D;
    public static final int SHUTTER_UNLOCK = 0x8E;
    public static final int SHUTTER_STOP = 0x8F;


    public static final int SENSOR_DE_LINKING = 0x65;
    public static final int SENSOR_LINKING = 0x64;

    /**
     * The V2 codes are larger than one byte (for example, 0x01F4 is 500), so none of them equals a
     * single-byte code above.
     */
    public static final int POWER_OFF_V2 = 0x01F4;
    public static final int POWER_ON_V2 = 0x01F5;
    public static final int SET_INTENSITY_V2 = 0x01F7;
    public static final int SET_WARM_COOL_V2 = 0x01F8;
    public static final int FAN_SPEED_V2 = 0x01F9;
    public static final int FAN_DIRECTION_V2 = 0x01FA;

    public static final int SET_FAN_OFF_V2 = 0x020B;
    public static final int SET_FAN_ON_V2 = 0x020C;

    public static final int SET_RGB_V2 = 0x01FB;

    public static final int WISE_MESH_SCENE_INVOKE = 0x020F;
}
