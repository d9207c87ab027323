/*
 * Collects shared constants: timeouts in milliseconds, advertising intervals, SharedPreferences
 * keys, intent extra names, a sequence-number limit and the base second for WiSe time. It also
 * holds a few mutable static fields that work as global state, such as the last connectable device
 * address and time and the connected GATT handle, which any class can read or overwrite.
 */
package com.evrabex.wiseconnect.utility;

import android.bluetooth.BluetoothGatt;

import com.evrabex.wiseconnect.BuildConfig;

public class StaticValues {

    /**
     * Fixed at build time from the generated build configuration, not at runtime.
     */
    public static final int MAX_RETRY_COUNT = BuildConfig.MAX_RETRY_COUNT;

    public static final int MAX_TIME_PERIOD_TO_SCAN_STATUS_PACKET = 800;    //in mills
    public static final int MAX_TIME_PERIOD_TO_SCAN_STATUS_PACKET_FOR_CONFIGURATION = 2000;    //in mills
    public static final int MAX_TIME_PERIOD_TO_SCAN_DEVICE_STATUS = 7 * 1000;    //in mills
    public static final int DEFAULT_HOPE_COUNT = 5;

    public static final int MAX_TIME_PERIOD_TO_SCAN_BRIDGE_ERROR = 2 * 60 * 1000;    //in mills

    /**
     * Mutable and shared; it stays null, and the time below stays -1, until some caller assigns
     * them.
     */
    public static String CONNECTABLE_DEVICE_MAC_ADDRES = null;
    public static long CONNECTABLE_DEVICE_TIME = -1;

    public static final int MIN_ADVERTISING_INTERVAL = 135;
    public static final int MIN_ADVERTISING_INTERVAL_FOR_GROUP_OPN = 275;

    /**
     * These mode numbers are not final, so any code can reassign them.
     */
    public static int WISE_SECURED_PAIRING = 1;
    public static int WISE_SECURED_TESTING = 2;
    public static int WISE_UNSECURED_TESTING = 3;

    /*
     * Index of the data in a byte array
     */
    public static final int PACKET_FORMAT_INDEX = 7;
    public static final String UNKNOWN_DEVICE = "WiSe Mesh Device";

    //Hardcoded values
    public static final long ENOCEAN_MANFID = 0x03DA;
    public static final String ENOCEAN_PRODUCT_NAME = "PTM215B";
    public static final String ENOCEAN_SOURCE_ID = "E21501500100";

    public static final int DEFAULT_FEED_BACK_TIME = 115;
    public static final int MAX_VALUE_OF_ONE_BYTE = 0x7e;

    public static final String INTENT_EXTRA_NOTIFICATIONS = "notifications";
    public static final String INTENT_EXTRA_SCAN_DEVICE = "scan_device";
    public static final String INTENT_EXTRA_SCAN_RECORD = "scan_record";
    /**
     * The inclusive upper bound that MeshValidator applies to device and group sequence numbers.
     */
    public static final int MAX_VALUE_OF_SEQUENCE_NUMBER = 0xFFFF;

    public static final String PREFERNCE_MESH_OPERATION_SEQUENCE_ID = "sequance_id";
    public static final String PREFERNCE_MESH_OPERATION_SEQUENCE_ID_CURRENT_INDEX = "sequance_id_index";
    public static final String PREFERNCE_MESH_OPERATION_6_BYTE_SIGNATURE_ID = "six_bytes_signature_id";
    public static final String PREFERNCE_MESH_OPERATION_10_BYTE_SEQUENCE_ID = "ten_bytes_sequance_id";
    public static final String PREFERNCE_NETWORK_ID = "NetworkId";
    public static final String PREFERNCE_MESH_MY_DEVICE_ID = "my_device_id";
    public static final String PREFERNCE_USER_ID = "user_id";

    /**
     * WiSeCalenderUtils subtracts this from Unix seconds to get WiSe time, so a Unix second of
     * 1451606460 becomes 60 seconds, or 1 minute.
     */
    public static final long WISE_EPOCH_TIME = 1451606400; //EPOCH SECONDS OF 2016-01-01 UTC

    public static final String BRIDGE_PF_24_VERSION="2.2.2";
    /**
     * Null until assigned; it holds at most one connection handle for the whole process.
     */
    public static BluetoothGatt CONNECTED_DEVICE_GATT=null;
}
