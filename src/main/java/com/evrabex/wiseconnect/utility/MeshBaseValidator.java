/*
 * Static checks for mesh ids, network credentials and firmware version strings. The id checks turn
 * an id into two bytes with ByteUtility, reject reserved byte values and log each failure through
 * Logger. validateWiseNetworkInfo combines the network id and key checks into a WiSeMeshStatus,
 * and isValidNetworkInfo reduces that status to a boolean. The version checks compare
 * dot-separated strings against thresholds held in public static fields, which are the class's
 * only shared state.
 */
package com.evrabex.wiseconnect.utility;

import android.text.TextUtils;

import com.evrabex.wiseconnect.WiseNetworkInfo;

import java.util.Random;

public class MeshBaseValidator {

    public static final int MAX_WISE_DEVICE_ID=4096;
    public static final int MIN_WISE_DEVICE_ID=0;
    /**
     * These fields are public and non-final, so any code can change the thresholds for the whole
     * process. isSecurePairable reads the Csr, sensor and Tlink fields on every call.
     */
    public static String comparisonSoftwareVersionCsr = "1.3.0";
    public static String comparisonSoftwareVersionSensor = "0.3.0";
    public static String comparisonHardwareVersion = "0.0.0";
    public static String comparisonSoftwareVersionTlink = "2.0.0";

    static   String TAG="WiSe SDK : MeshBaseValidator";

    public static boolean isValidDeviceId(int deviceID)
    {
        boolean valid=true;
        // An id of 0 skips every test and is reported valid; isValidChildDeviceId below has no
        // such exemption.
        if(deviceID!=0) {
            byte[] bytes = ByteUtility.convertLongToByteArray(deviceID,2);
            // Rejects negatives, an index-0 byte of 255 or 128, and an index-1 byte of 0, 255 or
            // 128. Which half of the id each index holds depends on ByteUtility's byte order.
            if (deviceID <= 0 || (bytes[0] & 0xFF) == 255 || (bytes[0] & 0xFF) == 128 || (bytes[1] & 0xFF) == 0 ||
                    (bytes[1] & 0xFF) == 255 || (bytes[1] & 0xFF) == 128 || (bytes[1] & 0xFF) == 0) {
                valid = false;
                Logger.e(TAG, "INVALID DEVICE ID||" + "INVALID DEVICE ID||" + "INVALID DEVICE ID||" + deviceID);
            }
        }
        return valid;
    }

    public static boolean isValidChildDeviceId(int deviceID)
    {
        boolean valid=true;


            byte[] bytes = ByteUtility.convertLongToByteArray(deviceID,2);


                // Same tests as isValidDeviceId, so here 0 fails through deviceID <= 0.
                if (deviceID <= 0 || (bytes[0] & 0xFF) == 255 || (bytes[0] & 0xFF) == 128 || (bytes[1] & 0xFF)== 0
                        || (bytes[1] & 0xFF)== 255 || (bytes[1] & 0xFF) == 128 || (bytes[1] & 0xFF) == 0) {
                    valid = false;
                    Logger.e(TAG, "INVALID DEVICE ID||" + "INVALID DEVICE ID||" + "INVALID DEVICE ID||" +deviceID);
                }


        return valid;
    }




    public static int getLineNumber(){
        // Where getStackTrace puts itself at index 0, index 1 is this method and index 3 is the
        // caller of this method's caller, whose line is returned. A shorter stack throws
        // ArrayIndexOutOfBoundsException.
        return Thread.currentThread().getStackTrace()[3].getLineNumber();
    }


    /**
     * Compares part by part (see isVersionAtLeast), and equal versions count as new. For example,
     * "1.10.0" is newer than "1.9.0". A null argument throws.
     */
    public static boolean isNewFirmWare(String deviceFirmaWareVersion,String cloudVersion)
    {
        // The device version goes first, so "1.2.0" on the device against "1.3.0" from the cloud
        // matches on 1, then 2 is below 3, giving false.
        if(isVersionAtLeast(deviceFirmaWareVersion, cloudVersion)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * A null or empty firmware or hardware version is treated as pairable. TLink hardware compares
     * numeric versions via getCurrentVersion. Sensors and shutters compare part by part (see
     * isVersionAtLeast) against "0.3.0", and all other devices against "1.3.0".
     */
    public static boolean isSecurePairable(String firmwareVersion,String hardwareVersion, int sensorType) {

        if ((TextUtils.isEmpty(firmwareVersion))||(TextUtils.isEmpty(hardwareVersion))) {
            return true;
        }

        boolean isCompatible = false;
        // Both Tlink figures are computed before the branch is chosen, so getCurrentVersion runs
        // on every non-empty firmware string.
        int currentFirmwareCheck = getCurrentVersion(firmwareVersion);
        int compareFirmwareTlink = getCurrentVersion(comparisonSoftwareVersionTlink);
        // Hardware "2.1.0" has three parts and major 2, so its firmware is judged only against
        // getCurrentVersion("2.0.0"). Hardware "2.1" has two parts and falls through to the type
        // checks.
        if (isTlinkHardmWare(hardwareVersion)) {
            if (currentFirmwareCheck >= compareFirmwareTlink) {
                isCompatible = true;
            }
        } else if (WiSeDeviceType.isSensor(sensorType) || WiSeDeviceType.isShutterLDR(sensorType) || WiSeDeviceType.isShutterRemote(sensorType)) {
            // Sensor firmware "0.2.f" matches on 0, then 2 is below 3, so it is not pairable.
            if (isVersionAtLeast(firmwareVersion, comparisonSoftwareVersionSensor)) {
                isCompatible = true;
            } else {
                isCompatible = false;
            }

        } else {
            if (isVersionAtLeast(firmwareVersion, comparisonSoftwareVersionCsr)) {
                isCompatible = true;
            } else {
                isCompatible = false;
            }
        }

        return isCompatible;
    }

    /**
     * Compares the dot-separated parts as numbers read in hex, as the pairing service writes them
     * ("1.a.0" for bytes 1, 10, 0), so "1.10.0" is above "1.3.0". A version with a part that does
     * not parse falls back to plain string order.
     */
    private static boolean isVersionAtLeast(String version, String minimum) {
        try {
            // A null version or minimum throws NullPointerException here, which the catch below
            // does not handle.
            String[] parts = version.split("\\."), least = minimum.split("\\.");
            for (int i = 0; i < least.length; i++) {
                int part = i < parts.length ? Integer.parseInt(parts[i], 16) : 0;
                int min = Integer.parseInt(least[i], 16);
                if (part != min) {
                    // The first differing part decides, and later parts are not examined.
                    return part > min;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            // String order compares character codes, so "1.g.0" against "1.3.0" is true because
            // 'g' sorts after '3'.
            return version.compareTo(minimum) >= 0;
        }
    }

    public static  int getCurrentVersion(String address) {
        return WiSeUtility.getCurrentVersion(address);
    }


    public static boolean isTlinkHardmWare(String versionNumber) {
        boolean isTLink = false;
        try
        {
            int versNum = 0;
            // Needs at least three parts. The first is parsed as decimal, unlike the hex parsing
            // in isVersionAtLeast, and only exactly 2 marks Tlink. Null input or a non-numeric
            // part lands in the catch and yields false.
            String[] versionArray = versionNumber.split("\\.");

            if (versionArray.length > 2) {
                versNum += Integer.parseInt(versionArray[0]);
            }
            if(versNum == 2)
                isTLink = true;
        }
        catch (Exception e)
        {

        }
        return isTLink;
    }

    public static boolean isValidGroupId(int groupMeshId)
    {
        boolean valid=true;

        // 127 and 0 are accepted without the byte tests.
        if(groupMeshId!=127&&groupMeshId!=0){
        byte[] bytes = ByteUtility.convertLongToByteArray(groupMeshId,2);

            // Otherwise the id must be 1 to 4095, so 4096 fails on range alone. These byte tests
            // also reject 127, which the device id checks do not.
            if(groupMeshId<=0||groupMeshId>=4096||(bytes[0]&0xFF)==255 ||(bytes[0]&0xFF)==127||(bytes[0]&0xFF)==128||
                    (bytes[1]&0xFF)==0||(bytes[1]&0xFF)==255||(bytes[1]&0xFF)==127||(bytes[1]&0xFF)==128||(bytes[1]&0xFF)==0){
                valid=false;
                Logger.e(TAG, "INVALID GROUP ID||" + "INVALID GROUP ID||" + "INVALID GROUP ID||" + groupMeshId);
            }

        }
        return valid;
    }

    public static boolean isValidNetworkId(long networkId)
    {
        boolean valid=true;
        Logger.i(TAG," NETWORK ID|| NETWORK ID|| NETWORK ID||" +networkId);
        // Negatives fail, as does an index-1 byte above 127 or an index-0 byte above 31. An id of
        // 0 passes.
        byte[] bytes = ByteUtility.convertLongToByteArray(networkId,2);

            if(networkId<0||(bytes[1]&0xFF)>127|| (bytes[0]&0xFF)>31){
                valid=false;
                Logger.e(TAG, "INVALID NETWORK ID||" + "INVALID NETWORK ID||" + "INVALID NETWORK ID||");
            }

        return valid;
    }

    public static boolean isValidNetworkKey(byte[] networkKey) {
        boolean valid=true;
        // The key must be exactly 16 bytes, and null fails rather than throwing.
        if(networkKey==null||networkKey.length!=16){
            valid=false;
            Logger.e(TAG, "INVALID NETWORK KEY||" + "INVALID NETWORK KEY||" + "INVALID NETWORK KEY||");

        }
        return valid;
    }

    public static long getRandomValue() {

        // A new Random is made on each call. nextInt(15000) yields 0 to 14999 inclusive, widened
        // to long.
        Random random = new Random();
        return random.nextInt(1000*15);
    }

    public static boolean isValidNetworkInfo(WiseNetworkInfo networkInfo) {
        boolean isWrongNetworkIngfo=false;
        int statusCode=validateWiseNetworkInfo(networkInfo).getStatusCode();
        // Returns true only when validation reports 0, meaning both id and key passed; a null info
        // gives false.
        if (statusCode==0) {
            isWrongNetworkIngfo=true;
        } else {
            isWrongNetworkIngfo=false;
        }
        return isWrongNetworkIngfo;
    }

    public static WiSeMeshStatus validateWiseNetworkInfo(WiseNetworkInfo wiseNetworkInfo) {

        WiSeMeshStatus wiSeMeshStatus = new WiSeMeshStatus();
        String meshStatusMessage = "";
        int statusCode= 0;

        if(wiseNetworkInfo==null){
            statusCode=ErrorHandler.INVALID_WISE_NETWORK_INFO;
            wiSeMeshStatus.setStatusCode(statusCode);
            wiSeMeshStatus.setStatusMessage("WiseNetworkInfo should not be null");
        } else {

            boolean isValidNetworkId=isValidNetworkId(wiseNetworkInfo.getNetworkId());

            if(!isValidNetworkId){
                meshStatusMessage=meshStatusMessage+"|| "+"WiseNetworkInfo Network Id is invalid ";
                statusCode=ErrorHandler.INVALID_WISE_NETWORK_INFO;
            }

            // The key check runs even after the id check fails, so the message gathers every
            // cause. A bad id with a null key gives "|| WiseNetworkInfo Network Id is invalid ||
            // WiseNetworkInfo Network Key is invalid ".
            boolean isValidNetworkKey=isValidNetworkKey(wiseNetworkInfo.getNetworkKey());

            if(!isValidNetworkKey){
                meshStatusMessage=meshStatusMessage+"|| "+"WiseNetworkInfo Network Key is invalid ";
                statusCode=ErrorHandler.INVALID_WISE_NETWORK_INFO;
            }


            // Any nonzero code ends as INVALID_WISE_NETWORK_INFO (107), so callers tell the causes
            // apart only through the message.
            if (statusCode != ErrorHandler.CALL_SUCCESS) {
                statusCode = ErrorHandler.INVALID_WISE_NETWORK_INFO;
                wiSeMeshStatus.setStatusCode(statusCode);
                wiSeMeshStatus.setStatusMessage(meshStatusMessage);


            } else {
                wiSeMeshStatus.setStatusCode(ErrorHandler.CALL_SUCCESS);
                wiSeMeshStatus.setStatusMessage("Valid WiseNetworkInfo");

            }

        }
        return wiSeMeshStatus;
    }

    public static int versionCompare(String str1, String str2) {
        // The ordering is defined in WiSeUtility, not by isVersionAtLeast above.
        return WiSeUtility.versionCompare(str1,str2);
    }
}
