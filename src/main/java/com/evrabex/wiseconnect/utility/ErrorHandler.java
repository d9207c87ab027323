/*
 * Defines the integer status codes and the user-facing message strings that the SDK reports when
 * an operation cannot go ahead. Codes are static int constants on the outer class, with a nested
 * set for Bluetooth LE errors. The matching text lives in the inner ErrorMessage class. Codes and
 * texts are joined only by shared names, not by any lookup, so a caller picks the code and the
 * message separately. Several names carry the same number, and some names exist in both the outer
 * and the nested set with different numbers, so a code alone does not always identify one cause.
 */
package com.evrabex.wiseconnect.utility;

public class ErrorHandler {

    /**
     * Bluetooth LE codes, read as ErrorHandler.BleErrorCodes.NAME. A name here is a separate
     * constant from any outer constant of the same name, and the values can differ: UNKNOWN_ERROR
     * is 1015 here and 505 outside.
     */
    public static class BleErrorCodes {
        public static final int BLUETOOTH_NOT_ENABLED = 1000;
        /**
         * Shares 1000 with BLUETOOTH_NOT_ENABLED, so a handler switching on the number cannot tell
         * the two apart, and a switch using both as case labels would not compile.
         */
        public static final int BLE_NOT_ENABLED = 1000;
        public static final int ALREADY_SCANNING = 1001;
        public static final int ALREADY_ADVERTISING = 1002;
        public static final int ALREADY_CONNECTED = 1003;
        public static final int ALREADY_DISCONNECTED = 1004;
        /**
         * Differs from the outer INVALID_SCAN_PERIOD (777), and INVALID_SCAN_CALL_BACK below
         * (1006) differs from the outer one (778). The qualifier a caller writes decides which
         * number is reported.
         */
        public static final int INVALID_SCAN_PERIOD = 1005;
        public static final int INVALID_SCAN_CALL_BACK = 1006;
        public static final int INVALID_PAIRING_CALL_BACK = 1007;

        public static final int BLUETOOTH_PERMISSION_MISSING = 1009;
        public static final int BLUETOOTH_HARDWARE_PERMISSION_MISSING = 1010;
        public static final int BLE_NOT_SUPPORTED = 1011;
        public static final int BLE_GATT_NULL = 1012;
        /**
         * Same 1013 as the outer BLE_GATT_DISCONNECTED, so either name yields the same code.
         */
        public static final int BLE_GATT_DISCONNECTED = 1013;
        public static final int BLE_CONNECTIBLE_NOT_SUPPORT = 1014;
        public static final int UNKNOWN_ERROR = 1015;
        /**
         * Sits outside the 1000 to 1015 run of this nested set. TEST_FAILED's 102 also equals the
         * outer BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING.
         */
        public static final int BLUETOOTH_CAHRECTERISTIC_NOT_FOUND = 101;
        public static final int TEST_FAILED = 102;
        public static final int ALREADY_OPERATING =   1225;
    }

    public static final int SDK_NOT_INITIALIZED = 100;
    public static final int SERVICE_NOT_DECLARED =999;
    public static final int SERVICE_NOT_DECLARED_FOR_CONNECTBALE_OPERATION = 998;
    public static final int SERVICE_NOT_DECLARED_FOR_SCHEDULER_OPERATION = 997;
    public static final int FATAL_ERROR = 105;
    /**
     * Reuses FATAL_ERROR's 105, so the two report the same number.
     */
    public static final int PARCELABLE_ERROR = 105;
    public static final int INVALID_CONTEXT = 106;
    /**
     * MeshBaseValidator.validateWiseNetworkInfo returns this code for a null info object, a bad
     * network id or a bad key. The specific cause is only in the status message.
     */
    public static final int INVALID_WISE_NETWORK_INFO = 107;
    public static final int BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING = 102;
    public static final int INVALID_NETWORK_ID = 110;
    public static final int OPERATION_NOT_SUPPORTED = 111;

    /**
     * The ErrorMessage texts for codes 201 to 205 state the accepted values: interval 1 to 600,
     * transmit power 1 to 7, a 16-byte UUID, and 2-byte major and minor IDs.
     */
    public static final int INVALID_INTERVAL_FOR_BEACON_CONFIGURATION = 201;
    public static final int INVALID_TX_POWER_LEVEL_FOR_BEACON_CONFIGURATION = 202;
    public static final int INVALID_UUID_FOR_BEACON_CONFIGURATION = 203;
    public static final int INVALID_MAJOR_ID_FOR_BEACON_CONFIGURATION = 204;
    public static final int INVALID_MINOR_ID_FOR_BEACON_CONFIGURATION = 205;

    public static final int INVALID_BRIDGE_COMMISSIONING_DATA = 20001;
    public static final int INCOMPATIBLE_DEVICE = 20002;
    public static final int DEVICE_STATUS_SCAN_TIME_OUT = 20005;
    public static final int LOCATION_NOT_ENABLED = 20006;
    public static final int NO_DEVICE_RESPONDED = 20007;
    public static final int NULL_OR_INVALID_SENSOR_ARRAY_LENGTH = 20008;
    public static final int LOCATION_PERMISSION_DENIED = 20009;
    public static final int COULD_NOT_SET_CONFIGURATION_VALUE = 20010;
    public static final int NEGATIVE_FEEDBACK_RECIEVED = 20011;
    public static final int PAIRING_FAILED_AFTER_RETRY = 20012;


    /**
     * 00 is an octal literal whose value is 0. validateWiseNetworkInfo compares against this
     * constant while isValidNetworkInfo compares against the literal 0, and the two agree because
     * the value is 0.
     */
    public static final int CALL_SUCCESS = 00;

    public static final int INVALID_WISE_DEVICE_TYPE = 3002;
    /**
     * ErrorMessage.INVALID_WISE_DEVICE_ID holds the mesh id rule shown to callers, while
     * MeshBaseValidator.isValidDeviceId holds the actual byte tests.
     */
    public static final int INVALID_WISE_DEVICE_ID =  3003;
    public static final int INVALID_WISE_DEVICE = 3004;
    public static final int INVALID_WISE_GROUP = 3501;
    public static final int INVALID_WISE_BEACON = 3006;
    public static final int INVALID_WISE_BEACON_DATA = 3005;

    public static final int INVALID_COLOR = 333;
    public static final int INVALID_SIGNATURE = 666;

    public static final int WISE_DEVICE_NULL = 3001;
    /**
     * Same 3501 as INVALID_WISE_GROUP, so a failure on a group object and one on a group id carry
     * one number.
     */
    public static final int INVALID_WISE_GROUP_ID = 3501;
    public static final int DEVICE_NOT_FOUND = 902;


    public static final int BLE_SIGNATURE_WRING_FAILED = 900;
    public static final int BLE_CONNECTION_FAILURE = 901;
    public static final int DEVICE_NOT_IN_PAIRING_MODE = 903;
    public static final int ERR_SCANNING_NOT_STARTED = 700;
    public static final int ERR_INVALID_ADVERTISEMENT_TIME = 803;
    public static final int INVALID_OPERATION_DATA = 801;

    public static final int PAIRING_INCOMPLETE = 9999;
    /**
     * The only negative code here, so a test such as "code greater than 0 means error" would pass
     * it as success.
     */
    public static final int PAIRING_DEVICE_DISCONNECTED = -101;
    public static final int PAIRING_SECURITY_CODE_MISMATCH = 3333;

    public static final int SENSOR_SCANNING_ALREADY_STARTED = 1111;
    /**
     * Shares 1111 with SENSOR_SCANNING_ALREADY_STARTED.
     */
    public static final int SENSOR_SCANNING_ALREADY_SUBSCRIBED = 1111;


    public static final int BLE_RESTART_REQUIRED = 8888;
    public static final int BLE_GATT_DISCONNECTED = 1013;
    public static final int CONNECTIBLE_OPERATION_TIMED_OUT = 502;
    public static final int DEVICE_SCAN_FOR_CONNECTABLE_OPERATION_TIMED_OUT = 501;
    /**
     * Same 502 as CONNECTIBLE_OPERATION_TIMED_OUT, so a timeout and exhausted connection retries
     * share a number and differ only in their message text.
     */
    public static final int CANNOT_CONNECT_TO_DEVICE_AFTER_RETRIES = 502;
    public static final int UNKNOWN_ERROR = 505;

    /**
     * ErrorMessage.INVALID_MAC_ADDRESS gives the expected upper-case "00:11:22:33:AA:BB" form that
     * goes with these address codes.
     */
    public static final int DEVICE_UUID_IS_NULL =  2001;
    public static final int DEVICE_MAC_ADRESS_IS_NULL =  2002;
    public static final int INVALID_DEVICE_MAC_ADRESS =  2003;

    public static final int OTA_FILE_LENGTH_ZERO = 534;
    public static final int INVALIDE_OTA_FILE= 2222;
    public static final int INVALID_SCAN_PERIOD = 777;
    public static final int INVALID_SCAN_CALL_BACK=778;

    /**
     * A same-named ErrorMessage text names the scanner service class to declare in
     * AndroidManifest.xml.
     */
    public static final int WISE_SCANNER_SERVICE_MANIFEST_DECLARATION_MISSING =1112;


    public static final int STATUS_SCAN_TIMED_OUT =   555;
    public static final int TIMER_CANCEL_EXCEPTION =  556;


    //Schedule Constants
    public static final int INVALID_SCHEDULE_ID = 1101;
    /**
     * The schedule codes run 1101 to 1105 and collide with no other value in this class.
     */
    public static final int INVALID_WEEK_DAY_RECURRENCE = 1102;
    public static final int INVALID_SCHEDULE_EXPIRY_TIME = 1103;
    public static final int INVALID_SCHEDULE_TIME=1104;
    public static final int INVALID_SCHEDULE_DATA=1105;





    /**
     * ErrorMessage is a non-static inner class, but its members are compile-time String constants,
     * so they are read as ErrorHandler.ErrorMessage.NAME without an instance of either class.
     * Names follow the code constants where a pair exists, but some messages have no code and some
     * codes, such as INVALID_NETWORK_ID, have no message.
     */
    public class ErrorMessage {

        public static final  String BLE_NOT_SUPPORTED = "Your device is not supporting BLE, Android 4.3 (API-18) or higher required.";
        /**
         * This text and BLUETOOTH_NOT_ENABLED below differ, although both matching codes are 1000.
         */
        public static final  String BLE_NOT_ENABLED = "Please enable Bluetooth, and retry performed operation.";
        public static  final String BLUETOOTH_NOT_ENABLED = "Bluetooth is not enabled. Please turn on Bluetooth" ;
        public static final  String BLUETOOTH_HARDWARE_MANIFEST_DECLARATION_MISSING = "IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\n" +
                "\n" +
                "<uses-feature android:name=\"android.hardware.bluetooth_le\" android:required=\"false\"/>";
        public static final  String BLUETOOTH_CAHRECTERISTIC_NOT_FOUND = "Bluetooth characteristics not found.";
        /**
         * Holds the same text as the next constant, and both name the same central-mode service
         * class. The scheduling message after them names the scheduler service instead.
         */
        public static final  String CONNECTABLE_OPERATION_NEW_SERVICE_MANIFEST_DECLARATION_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />";
        public static final  String CONNECTABLE_OPERATION_SERVICE_MANIFEST_DECLARATION_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeCentralModeOperationServices\" />";
        public static final  String CONNECTABLE_OPERATIONSERVICE_SCHEDULING_DECLERATIO_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.schedule.WiseSchedulerOperationService\" />";

        public static final  String BLE_GATT_DISCONNECTED = "Bluetooth Gatt got disconnected";
        public static final  String INVALID_ADDRESS = "Unspecified device address or not valid address.";
        public static final  String INVALID_MAC_ADDRESS = "Invalid Bluetooth MacAddress : Bluetooth hardware addresses must be upper case, in a format such as \"00:11:22:33:AA:BB\".";
        public static final  String ALREADY_SCANNING = "Scanning is already started.Please stop before call startScan() again.";
        public static final  String INVALID_TX_POWER_LEVEL_FOR_BEACON_CONFIGURATION = "Invalid transaction power value, the value should be an integer in between 1 and 7.";
        public static final  String INVALID_INTERVAL_FOR_BEACON_CONFIGURATION = "Invalid interval value, the value should be an integer in between 1 and 600.";
        public static final  String INVALID_UUID_FOR_BEACON_CONFIGURATION = "Invalid UUID power value,it should be 16 byte [].";
        public static final  String INVALID_MAJOR_ID_FOR_BEACON_CONFIGURATION = "Invalid major ID ,it should be 2 byte [].";
        public static final  String INVALID_MINOR_ID_FOR_BEACON_CONFIGURATION = "Invalid minor ID ,it should be 2 byte [].";
        public static final String BLE_SIGNATURE_WRING_FAILED = "BLE_SIGNATURE_WRITING_FAILED";

        public static final String BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING = "Read back value not matching.";
        /**
         * The text names the initialise call. INVALID_CONTEXT and INVALID_WISE_NETWORK_INFO
         * further down describe initialization failing on its arguments.
         */
        public static final String SDK_NOT_INITIALIZED = "IMPORTANT : Please initialize WiSe Connect SDK, please call initialise(Context,NetworkInfo);";
        public static final String DEVICE_NOT_FOUND ="Unable to connect to device. Connectible device not found.";
        public static final String DEVICE_NOT_IN_PAIRING_MODE ="Unable to connect to device. Please put the device in pairing mode.";
        public static final  String INVALID_WISE_DEVICE = "Invalid WiSe Device...Invalid WiSe Device...";
        public static final  String WISE_DEVICE_NULL = "IMPORTANT : WiSeMeshDevice instance should not be null.";
        public static final  String INVALID_WISE_GROUP = "Invalid WiSe Group...Invalid WiSe Group...";
        public static final  String INVALID_WISE_DEVICE_TYPE_ID = "WiSe device type id should not  -1 it should be an integer greater than 0";
        /**
         * Callers read this rule text, while MeshBaseValidator.isValidDeviceId applies its own
         * byte tests, so a change to the id rule means editing both.
         */
        public static final  String INVALID_WISE_DEVICE_ID = "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255";
        public static final   String ERR_SCANNING_NOT_STARTED ="Scanning not started yet." ;
        public static final  String PAIRING_FAILED_AFTER_RETRY ="Pairing failed after retry." ;
        /**
         * Same text as PAIRING_FAILED_AFTER_RETRY, so the two cases print alike although their
         * codes are 9999 and 20012.
         */
        public static final  String PAIRING_INCOMPLETE ="Pairing failed after retry." ;
        public static final   String TEST_FAILED =  "Test failed.";
        public static final   String OPERATION_NOT_SUPPORTED =  "Operation not supported";
        public static final  String CONNECTIBLE_OPERATION_TIMED_OUT = "CONNECTIBLE_OPERATION_TIMED_OUT";
        public static final  String BLE_ADV_FAILED ="BLE advertisement failed.";
        public static final   String INVALID_SCAN_DATA = "INVALID_SCAN_DATA";
        public static final   String BLE_CONNECTIBLE_NOT_SUPPORT = "BLE_CONNECTIBLE_NOT_SUPPORT";
        public static final  String DEVICE_STATUS_SCAN_TIME_OUT ="Device status scan time out.";
        public static final  String LOCATION_NOT_ENABLED ="Please enable Location, and retry performed operation.";
        public static final  String NO_DEVICE_RESPONDED ="No devices responded for this operation" ;
        public static final  String  NULL_OR_INVALID_SENSOR_ARRAY_LENGTH = "The list  either null or invalid length. Pass list with size 1-5";
        public static final  String   SDK_BUSY_OPERATION_IN_PROGRESS = "Operating  some device(s). Please wait some time.";
        public static final  String OTA_FILE_LENGTH_ZERO = "IMPORTANT : File for Ota update should not be null";
        public static final String OTA_FILE_CORRUPTED = "Ota file is corrupted. Please select a valid image file.";
        /**
         * This text concerns a missing callback at start. INVALID_SCAN_CALLBACK two lines down
         * concerns stopping before starting, and the two names differ only by an underscore.
         */
        public static final  String INVALID_SCAN_CALL_BACK="Scanning Failed !!!, Please implement a DeviceScanCallBack interface and pass its instance.";
        public static final  String INVALID_SCAN_TIME="Scanning Failed !!!, Scan period should be a positive value greater than 1.";
        public static final  String INVALID_SCAN_CALLBACK="Invalid scan callback.Please call start scan before calling stop scan.";
        public static final  String TIMER_CANCEL_EXCEPTION="Scanning STOPPED !!!, TIMER_CANCEL_EXCEPTION";
        public static final  String UNKNOWN_ERROR = "Unknown Error";

        public static final  String INVALID_WISE_DEVICE_QR_CODE="Invalid WiSe Device QR CODE !!!.Invalid WiSe Device QR CODE !!!.";

        public static final String BLUETOOTH_MANIFEST_DECLARATION_MISSING ="IMPORTANT :  Did you forget to declare  Bluetooth Admin permission in AndroidManifest.xml\nPlease Add these lines \n<uses-permission android:name=\"android.permission.BLUETOOTH\" />\n<uses-permission android:name=\"android.permission.BLUETOOTH_ADMIN\" />";

        public static final String INVALID_PAIRING_CALL_BACK ="Pairing Failed !!!, Please implement a DevicePairingCallBack interface and pass its instance.";
        public static final String BLUETOOTH_ADAPTER_NOT_INITIALISED ="Bluetoooth Adapter is not initialised.";

        public static final String FATAL_ERROR = "Fatal Error";

        public static final String INVALID_CONTEXT = "IMPORTANT : WiSe SDK Initialization failed because of invalid context, Context should not be null";
        /**
         * The 16-byte key rule in this text is the one MeshBaseValidator.isValidNetworkKey tests.
         */
        public static final String INVALID_WISE_NETWORK_INFO = "IMPORTANT : WiSe SDK Initialization failed because of  invalid wise network info or network id, network id should be a long value in between 1-65025(Max 2 byte), network key should not be null and must be a 16 byte [] ";
        public static final String INVALID_BEACON = "Invalid Beacon.";
        /**
         * Each of these manifest messages names the service class that must be declared for its
         * feature.
         */
        public static final String BULK_PAIRING_SERVICE_MANIFEST_DECLARATION_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeBulkPair\" />";

        public static final String WISE_SCANNER_SERVICE_MANIFEST_DECLARATION_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.scan.WiSeBleScannerService\" />";
        public static final  String PAIRING_SERVICE_MANIFEST_DECLARATION_MISSING = "IMPORTANT: Did you forget to declare the service class in AndroidManifest.xml ?\nplease add \n<service android:name=\"com.evrabex.wiseconnect.ble.WiSeSecuredPairingService\" />";

        public static final String BLE_CONNECTION_FAILURE = "Unable to update firmware.Please check ble connection";
        public static final String INVALID_SIGNATURE = "Invalid Signature";
        public static final String INVALID_BRIDGE_COMMISSIONING_DATA = "Bridge Data is invalid";
        /**
         * The figure 3 is fixed in the text and is not taken from any constant.
         */
        public static final   String CANNOT_CONNECT_TO_DEVICE_AFTER_RETRIES =  "Could not connect to device even after 3 retries..";
    }
}
