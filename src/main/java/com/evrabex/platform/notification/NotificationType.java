/*
 * Integer codes for notification kinds. DIRECT_OPERATION_PERFORMED and DEVICE_OWNERSHIP_REMOVED
 * both equal 4, so a value of 4 matches either.
 */
package com.evrabex.platform.notification;

public class NotificationType {
    public static final int OPERATION = 0;
    public static final int REMOTE_OPERATION_PERFORMED = 2;
    public static final int DIRECT_OPERATION_PERFORMED = 4;
    public static final int DEVICE_OWNERSHIP_REMOVED = 4;
    public static final int TONLEY_SENSOR_TRIGGER = 16;
    public static final int DOOR_SENSOR_TRIGGER_EVENT = 13;
    public static final int SENSOR_TRIGGER_EVENT = 8;
}
