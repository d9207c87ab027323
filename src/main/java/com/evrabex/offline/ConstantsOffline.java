/*
 * Shared constants and enums for the offline store and its data sync. They cover default and
 * invalid ids and sequence numbers, default values for mesh devices and groups, content provider
 * settings, the operations that can be synced, and the result codes that offline data-access
 * methods return. The schedule store returns OfflineStatusCodes values so that its callers can
 * tell a written row apart from a missing resolver or bad input, without needing any exceptions.
 */
package com.evrabex.offline;

/**
 * ConstantsOffline class defines all the common Constants for Sync adapter and called Apis
 */

public class ConstantsOffline {

    /**
     * A long id of 0 marks a device with no valid id, and INVALID_SEQ_NUMBER uses -1 because 0 and
     * 1 may be real sequence numbers. Callers that check for "no id" compare against these values
     * instead of a null.
     */
    public static final long INVALID_DEVICE_LONG_ID = 0;
    public static final long INVALID_SEQ_NUMBER = -1;
    /**
     * The device default sequence number is an int while the group default is a long, so code that
     * mixes the two types widens the int. Both start at 1, which keeps them apart from
     * INVALID_SEQ_NUMBER.
     */
    public static final int MESH_DEVICE_DEFAULT_SEQ_NUMBER = 1;
    public static final long MESH_GROUP_DEFAULT_SEQ_NUMBER = 1;

    /**
     * Default light values given to a mesh device that has no stored value yet. The group defaults
     * further down use 0 for intensity instead.
     */
    public static final int MESH_DEVICE_DEFAULT_INTENSITY = 50;
    public static final int MESH_DEVICE_DEFAULT_WARM_COOL_INTENSITY = 127;
    /**
     * The sensor mode and the sensor flag both default to -1, so neither default can be mistaken
     * for 0 or 1.
     */
    public static final int MESH_DEVICE_DEFAULT_SENSOR_MODE = -1;
    public static final int MESH_DEVICE_DEFAULT_IS_SENSOR = -1;

    public static final int MESH_GROUP_DEFAULT_INTENSITY = 0;
    /**
     * The group default long id is 0, the same as INVALID_DEVICE_LONG_ID, while
     * MESH_DEVICE_DEFAULT_LONG_ID is 1.
     */
    public static final int MESH_GROUP_DEFAULT_LONG_ID = 0;
    public static final int MESH_GROUP_DEFAULT_STATUS = 0;
    public static final String MESH_GROUP_DEFAULT_GROUP_SITE_ID = "group";
    public static final long MESH_DEVICE_DEFAULT_LONG_ID = 1;

    public static final String ADD_CONFIGURED_BEACON_MSG = "Add beacon saved in local database";

    /**
     * In SimpleDateFormat pattern letters this gives an abbreviated month, a two-digit day, a
     * four-digit year, an unpadded 12-hour hour, two-digit minutes and an AM/PM marker.
     */
    public static final String ADD_LIBRARY_BEACON_DATE_FORMAT = "MMM dd, yyyy h:mm a";


    /***
     * Content Provider properties
     */
    public final static String ACCOUNT = "com.evrabex.datasync";
    /**
     * The sync period is in seconds, so 30 means one sync every half minute.
     */
    public final static long SYNC_INTERVAL_IN_SEC = 30;
    /**
     * The authority string must match the provider authority declared for the app's database
     * provider, and ACCOUNT names the account used for data sync.
     */
    public static final String AUTHORITY = "com.evrabex.Home.WiSeConnect.DataBaseProvider";

    public enum InternetConnectStatus {
        INTERNET_CONNECTION_AVAILABLE,
        INTERNET_CONNECTION_NOT_AVAILABLE
    }

    /**
     * One value for each kind of offline change that the sync sends to the server: add, edit and
     * delete for groups, devices and library beacons, an add for configured beacons, and linking
     * or unlinking a sensor.
     */
    public enum SYNC_APIS {
        DELETE_GROUP,
        ADD_GROUP,
        EDIT_GROUP,
        DELETE_DEVICE,
        ADD_DEVICE,
        EDIT_DEVICE,
        ADD_CONFIGURED_BEACON,
        ADD_LIBRARY_BEACON,
        EDIT_LIBRARY_BEACON,
        DELETE_LIBRARY_BEACON,
        LINK_SENSOR,
        DE_LINK_SENSOR;
    }


    /**
     * Enum for OFFLINE STATUS CODES
     */
    public enum OfflineStatusCodes {
        OFFLINE_DEVICE_ADD_SUCCESS,
        OFFLINE_DEVICE_INSERT_EXCEPTION,
        OFFLINE_INVALID_CONTENT_RESOLVER,
        OFFLINE_DEVICE_ADD_INVALID_MESH_DEVICE,
        OFFLINE_DEVICE_EDIT_SUCCESS,
        OFFLINE_DEVICE_EDIT_FAILURE,
        OFFLINE_DEVICE_DELETE_SUCCESS,
        OFFLINE_DEVICE_DELETE_FAILURE,
        OFFLINE_DEVICE_DELETE_EDIT_SUCCESS,
        OFFLINE_DEVICE_DELETE_EDIT_FAILURE,
        OFFLINE_DEVICE_TABLE_DELETE_SUCCESS,
        OFFLINE_DEVICE_TABLE_DELETE_FAILURE,
        OFFLINE_DEVICE_INVALID_DEVICE_UUID,
        OFFLINE_DEVICE_LONG_ID_EDIT_SUCCESS,
        OFFLINE_DEVICE_LONG_ID_EDIT_FAILURE,
        OFFLINE_DEVICE_INVALID_LONG_ID,
        OFFLINE_DEVICE_GROUP_LONG_ID_EDIT_SUCCESS,
        OFFLINE_DEVICE_GROUP_LONG_ID_EDIT_FAILURE,
        OFFLINE_DEVICE_INVALID_NEW_OR_OLD_GROUP_LONG_ID,
        OFFLINE_GROUP_ADD_SUCCESS,
        OFFLINE_GROUP_TABLE_DELETE_SUCCESS,
        OFFLINE_GROUP_TABLE_DELETE_FAILURE,
        OFFLINE_INVALID_GROUP_DETAILS,
        OFFLINE_GROUP_EDIT_SUCCESS,
        OFFLINE_GROUP_EDIT_FAILURE_OR_NO_DATA,
        OFFLINE_GROUP_DELETE_SUCCESS,
        OFFLINE_GROUP_DELETE_UPDATE_SUCCESS,
        OFFLINE_GROUP_DELETE_UPDATE_FAILURE,
        OFFLINE_GROUP_LONG_ID_UPDATE_SUCCESS,
        OFFLINE_GROUP_LONG_ID_UPDATE_FAILURE,
        OFFLINE_SYNC_START_SUCCESS,
        OFFLINE_SYNC_START_FAILURE,
        OFFLINE_SYNC_INVALID_SYNC_PROPERTIES,
        OFFLINE_DEVICE_SYNC_INVALID_CONTENT_RESOLVER,
        /**
         * The schedule codes are the ones DAOOfflineSchedule returns. An UPDATE, DELETE or
         * EDIT_DELETE success means the resolver call was made, not that a row matched.
         */
        OFFLINE_SCHEDULE_ADD_SUCCESS,
        OFFLINE_SCHEDULE_UPDATE_SUCCESS,
        OFFLINE_SCHEDULE_DELETE_SUCCESS,
        OFFLINE_SCHEDULE_EDIT_DELETE_SUCCESS,
        OFFLINE_INVALID_SCHEDULE_DETAILS,
        OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_SUCCESS,
        OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_FAILURE,
        OFFLINE_SCHEDULE_DETAILS_SYNC_SUCCESS,
        OFFLINE_SCHEDULE_DETAILS_SYNC_FAILED;
    }

    /**
     * Enum for BEACON offline server save status codes
     */
    public enum BeaconOfflineDataSaveStatusCodes {
        /**
         * Result codes for the offline beacon store. A success or failure code exists for each
         * add, delete and long-id edit.
         */
        OFFLINE_BEACON_INVALID_CONTENT_RESOLVER,
        OFFLINE_CONFIGURED_BEACON_ADD_SUCCESS,
        OFFLINE_CONFIGURED__BEACON_ADD_FAILURE,
        OFFLINE_BEACON_INVALID_INPUT,
        OFFLINE_CONFIGURED_BEACON_DELETE_SUCCESS,
        OFFLINE_CONFIGURED__BEACON_DELETE_FAILURE,
        OFFLINE_CONFIGURED_BEACON_LONG_ID_EDIT_SUCCESS,
        OFFLINE_CONFIGURED_BEACON_LONG_ID_EDIT_FAILURE,
        OFFLINE_CONFIGURED_BEACON_DEVICE_LONG_ID_EDIT_SUCCESS,
        OFFLINE_CONFIGURED_BEACON_DEVICE_LONG_ID_EDIT_FAILURE,
        OFFLINE_LIBRARY_BEACON_ADD_SUCCESS,
        OFFLINE_LIBRARY_BEACON_ADD_FAILURE,
        OFFLINE_LIBRARY_BEACON_EDIT_SUCCESS,
        OFFLINE_LIBRARY_BEACON_EDIT_FAILURE,
        OFFLINE_LIBRARY_BEACON_INVALID_OPERATION,
        OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_SUCCESS,
        OFFLINE_LIBRARY_BEACON_LONG_ID_EDIT_FAILURE;

    }

    /**
     * Result codes for the offline link and unlink of sensors.
     */
    public enum SensorOfflineDataSaveStatusCodes {
        OFFLINE_SENSOR_INVALID_CONTENT_RESOLVER,
        OFFLINE_SENSOR_INVALID_INPUT,
        OFFLINE_SENSOR_LINK_SUCCESS,
        OFFLINE_SENSOR_LINK_FAILED,
        OFFLINE_SENSOR_DE_LINK_SUCCESS,
        OFFLINE_SENSOR_DE_LINK_FAILURE,
        OFFLINE_SENSOR_LINKING_TABLE_DELETE_SUCCESS,
        OFFLINE_SENSOR_LINKING_TABLE_DELETE_FAILURE,
        OFFLINE_SENSOR_DE_LINKING_UPDATE_SUCCESS,
        OFFLINE_SENSOR_LINK_DEVICE_LONG_ID_UPDATE_SUCCESS,
        OFFLINE_SENSOR_LINK_DEVICE_LONG_ID_UPDATE_FAILED,
        OFFLINE_SENSOR_DE_LINKING_UPDATE_FAILURE
    }

}
