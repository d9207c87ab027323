/*
 * Defines this module's numeric error codes on top of the cloud utilities' base error handler, and
 * pairs them with a nested class of message strings under mostly matching names. Codes in the 100s
 * cover a missing network, the 200s failed archive fetches, and the 300s device and group
 * operations. The private lookup method reflects over the public fields visible from the runtime
 * class and logs each field name.
 */
package com.evrabex.platform.utility;

import java.lang.reflect.Field;

public class ErrorHandler extends com.jaldevex.cloud.utils.ErrorHandler {

    public final static int NO_NETWORK_CONNECTION = 101;
    public final static int NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES = 102;
    public final static int ARCHIVE_BEACON_FETCH_ERROR = 201;
    public final static int ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR = 202;
    public final static int ARCHIVE_DEVICE_FETCH_ERROR = 203;

    /** DELETE ERROR CODE */
    public static final int   DEVICE_DELETION_IN_DEVICE_FAILED = 301;
    public static final int   DEVICE_DELETION_IN_CLOUD_FAILED = 302;
    public static final int   GROUP_DELETION_IN_DEVICE_FAILED = 303;
    public static final int   GROUP_DELETION_IN_CLOUD_FAILED = 304;


    public final static int   OFFLINE_MODE_DISABLED = 305;
    public final static int DEVICE_SCHEDULING_FAILED_WITH_UNKNOWN_REASON = 307;
    public final static int       CANCELED_BY_USER = 308;
    public static final int   DEVICE_NOT_CONNECTIBLE = 309;
    public static final int   LACK_OF_PERMISSION = 310;
    public static final int NO_DEVICES_TO_PERFORM_OPERATION = 3011;


    public static final int SCHEDULE_TIME_MISMATCH_IN_DEVICE = 306;


    /**
     * Walks the public fields of the runtime class, which through getFields include inherited
     * public constants, and logs each name under the REFLECTION tag. The result is the name of the
     * last field visited, or null when there are none. Because getFields returns fields in no
     * specified order, which name comes last is not fixed.
     */
    private String getErrorMessage(int ErrorCode) throws ClassNotFoundException {

        Field[] fields = getClass().getFields();

        // Class.forName needs the binary name, with a $ between outer and nested class. Renaming
        // the nested class or the package makes this throw ClassNotFoundException to the caller.
        Class errorMessageClass = Class.forName("com.evrabex.platform.utility.ErrorHandler$ErrorMessage");
        errorMessageClass.getFields();

        String fieldName = null;

        if (fields != null && fields.length > 0) {

            for (Object field : fields) {
                fieldName = ((Field) field).getName();
                Logger.e("REFLECTION", fieldName);


            }
        }

        return fieldName;
    }



    /**
     * Some values repeat the constant name while others are readable sentences. As a non-static
     * inner class it may still hold these static fields because each one is a compile-time
     * constant.
     */
    public  class ErrorMessage {
        public static final String NO_NETWORK_CONNECTION = "NO_NETWORK_CONNECTION";
        public static final String NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES = "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES";
        public static final String ARCHIVE_BEACON_FETCH_ERROR = "ARCHIVE_BEACON_FETCH_ERROR";
        public static final String ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR = "ARCHIVE_SENSOR_ASSOCIATION_FETCH_ERROR";
        public static final String ARCHIVE_DEVICE_FETCH_ERROR = "ARCHIVE_DEVICE_FETCH_ERROR";
        public static final String DEVICE_DELETED_IN_DEVICE_FAILED = "DEVICE_DELETED_FAILED";
        public static final String DEVICE_DELETION_IN_CLOUD_FAILED = "DEVICE_DELETED_IN_CLOUD_FAILED";
        public static final String GROUP_DELETION_IN_DEVICE_FAILED = "GROUP_DELETED_IN_DEVICE_FAILED";
        public static final String GROUP_DELETION_IN_CLOUD_FAILED = "GROUP_DELETED_IN_CLOUD_FAILED";
        public static final String OFFLINE_MODE_DISABLED = "OFFLINE_MODE_DISABLED";
        public static final String SCHEDULE_TIME_MISMATCH_IN_DEVICE = "SCHEDULE_TIME_MISMATCH_IN_DEVICE";
        public static final String DEVICE_SCHEDULING_FAILED_WITH_UNKNOWN_REASON= "DEVICE_SCHEDULING_FAILED_WITH_UNKNOWN_REASON";
        public static final String CANCELED_BY_USER= "Operation cancelled by user.";
        public static final String DEVICE_NOT_CONNECTIBLE   = "Device is not connectible. Non connectible device can't operate from  ";
        public static final String LACK_OF_PERMISSION      =     "LACK_OF_PERMISSION";
        public static final String NO_DEVICES_TO_PERFORM_OPERATION="No Devices to perform the operation";

    }



}
