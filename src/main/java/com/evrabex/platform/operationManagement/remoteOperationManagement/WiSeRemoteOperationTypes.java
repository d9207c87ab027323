/*
 * Holds the integer codes sent as the operation id of cloud remote operations. The codes fall into
 * device power and intensity changes, group power, RGB color, dimmer control and status query.
 */
package com.evrabex.platform.operationManagement.remoteOperationManagement;

public class WiSeRemoteOperationTypes {


    public static final int DEVICE_POWER_OFF              = 0x00;
    public static final int DEVICE_POWER_ON               = 0x01;
    public static final int DEVICE_T5_TUBE_INTENSITY_CHANGE                  = 0x0E;
    public static final int DEVICE_FAN_SPEED_CHANGE                  = 0x0F;
    public static final int DEVICE_2_TONE_INTENSITY_CHANGE                    = 0x10;



    /**
     * Group power codes differ from device codes: a group turns on with 0x0A and off with 0x0B,
     * while a device turns on with 0x01 and off with 0x00.
     */
    public static final int GROUP_POWER_ON                 = 0x0A;
    public static final int GROUP_POWER_OFF                = 0x0B;

    public static final int DEVICE_RGB_COLOR_CHANGE        = 0x13;

    public static final int DIMMER_CONTROL        = 0x7F;

    /**
     * This code has the same value, 0x0E, as DEVICE_T5_TUBE_INTENSITY_CHANGE. A received 0x0E
     * alone does not show which of the two was meant.
     */
    public static final int DEVICE_DIMMABLE_INTENSITY = 0x0E;

    public static final int DEVICE_STATUS_QUERY                  = 0x7E;


}
