/*
 * Checks SDK model objects (mesh devices, groups, beacon payloads, tags, and operation and
 * schedule requests) and reports a numeric error code, where 0 means valid. Device and group
 * checks return a status holding both a code and a message. Beacon, operation and schedule checks
 * return a bare int, and the tag check returns an error object. Within one object, every field
 * test runs and appends a "||"-prefixed message, so the final code is the one set by the last
 * failing test. Operation and schedule checks end by running the device or group check, using the
 * id and network-info helpers inherited from MeshBaseValidator.
 */
package com.evrabex.wiseconnect.utility;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.group.WiSeGroupOperationData;
import com.evrabex.wiseconnect.group.WiSeGroupOperationTypes;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;

public class MeshValidator extends MeshBaseValidator {
    private static final String TAG = "WiSe SDK : " + MeshValidator.class.getSimpleName();

    /**
     * A null device returns INVALID_WISE_DEVICE at once. Otherwise the type, sequence number, id
     * and network info are each tested. The network-info test runs last, so its code replaces any
     * earlier one, while the message keeps every failure. For example, type -1 with bad network
     * info gives code INVALID_WISE_NETWORK_INFO and a message listing both problems.
     */
    public static WiSeMeshStatus validateWiSeMeshDevice(WiSeMeshDevice device) {
        WiSeMeshStatus validationStatus = new WiSeMeshStatus();
        int errorCode = 0;
        String errorMessage = "";
        if (device == null) {
            errorMessage = "WiSeMeshDevice should not be null";
            errorCode = ErrorHandler.INVALID_WISE_DEVICE;
            validationStatus.setStatusCode(errorCode);
            validationStatus.setStatusMessage(errorMessage);
        } else {
            if (device.getDeviceType() == -1) {
                errorMessage += "|| WiSeMeshDevice Type Id is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_DEVICE;
            }
            long sequenceNumber = device.getSequenceNumber();
            // 0 stays valid: a device synced from the cloud before any reported operation has it.
            if (sequenceNumber < 0 || sequenceNumber > StaticValues.MAX_VALUE_OF_SEQUENCE_NUMBER) {
                errorMessage += "|| WiSeMeshDevice Sequence Number is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_DEVICE;
            }

            // The device id is only checked for devices with no parent, so a child device passes
            // with any id.
            if (device.getParentDevice() == null) {
                if (!isValidDeviceId(device.getDeviceId())) {
                    errorMessage += "|| WiSe device id is invalid";
                    errorCode = ErrorHandler.INVALID_WISE_DEVICE;
                }
            }

            if (!isValidNetworkInfo(device.getNetworkInfo())) {
                errorMessage += "|| WiSe device network info invalid";
                errorCode = ErrorHandler.INVALID_WISE_NETWORK_INFO;
            }
            // Both branches set the same code value; only the message differs, being either the
            // collected failures or a fixed success text.
            if (errorCode != 0) {
                validationStatus.setStatusCode(errorCode);
                validationStatus.setStatusMessage(errorMessage);
            } else {
                validationStatus.setStatusCode(errorCode);
                validationStatus.setStatusMessage("Valid WiSeMeshDevice");
            }
        }
        return validationStatus;
    }

    /**
     * @param wiSeMeshDevice to validate
     * @return SDK error
     * @deprecated
     */
    @Deprecated
    public static int validateWiSeDevice(WiSeMeshDevice wiSeMeshDevice) {
        // Keeps only the status code, so callers of this form lose the message.
        return validateWiSeMeshDevice(wiSeMeshDevice).getStatusCode();
    }

    /**
     * @param group to validate
     * @return SDK error
     * @deprecated
     */
    @Deprecated
    public static int validateWiSeGroup(WiSeMeshGroup group) {
        return validateWiSeMeshGroup(group).getStatusCode();
    }

    /**
     * Sequence numbers must lie in 1..MAX_VALUE_OF_SEQUENCE_NUMBER, so unlike the device check, 0
     * fails here. The codes override in order: network info over group id over sequence number. A
     * network-info failure sets the code but adds no text, so if it fails alone the logged message
     * is empty.
     */
    public static WiSeMeshStatus validateWiSeMeshGroup(WiSeMeshGroup group) {
        WiSeMeshStatus validationStatus = new WiSeMeshStatus();
        int errorCode = 0;
        String errorMessage = "";
        if (group == null) {
            errorMessage = "WiSeMeshGroup should not be null";
            errorCode = ErrorHandler.INVALID_WISE_GROUP;
            Logger.e(TAG, errorMessage);
            validationStatus.setStatusCode(errorCode);
            validationStatus.setStatusMessage(errorMessage);
        } else {
            long sequenceNumber = group.getSequenceNumber();
            if (sequenceNumber <= 0 || sequenceNumber > StaticValues.MAX_VALUE_OF_SEQUENCE_NUMBER) {
                errorMessage += "|| WiSeMeshGroup Sequence Number is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_GROUP;
            }

            if (!isValidGroupId(group.getGroupId())) {
                errorMessage += "|| WiSeMeshGroup Short id is invalid";
                errorCode = ErrorHandler.INVALID_WISE_GROUP_ID;
            }
            if (validateWiseNetworkInfo(group.getNetworkInfo()).getStatusCode() != 0) {
                errorCode = ErrorHandler.INVALID_WISE_NETWORK_INFO;
            }
            if (errorCode != 0) {
                Logger.e(TAG, errorMessage);
                validationStatus.setStatusMessage(errorMessage);
                validationStatus.setStatusCode(errorCode);
            } else {
                validationStatus.setStatusMessage("Valid WiSeMeshGroup.");
                validationStatus.setStatusCode(errorCode);
            }
        }
        return validationStatus;
    }

    /**
     * A null input returns 3004. The UUID must be exactly 16 bytes, major and minor 2 bytes each,
     * tx power 1..7 and interval 1..600, all inclusive. The prefix must match one of two
     * three-byte patterns.
     */
    public static int validateWiSeBeaconData(WiSeBeaconData beaconData) {
        int errorCode = 0;
        String errorMessage = "";
        if (beaconData == null) {
            errorMessage = "WiSeBeaconData should not be null.";
            errorCode = 3004;
            Logger.e(TAG, errorMessage);
        } else {
            if (beaconData.getUuid() == null || beaconData.getUuid().length != 16) {
                errorMessage += "|| WiSeBeaconData UUID is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            if (beaconData.getMajor() == null || beaconData.getMajor().length != 2) {
                errorMessage += "|| WiSeBeaconData major data is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            if (beaconData.getMinor() == null || beaconData.getMinor().length != 2) {
                errorMessage += "|| WiSeBeaconData minor data is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            int txPower = beaconData.getTxPowerLevel();
            if (txPower < 1 || txPower > 7) {
                errorMessage += "|| WiSeBeaconData Tx Power Level  is invalid (It should be in between 1 and 7)";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            int interval = beaconData.getInterval();
            if (interval < 1 || interval > 600) {
                errorMessage += "|| WiSeBeaconData Interval is invalid (It should be in between 1 and 600)";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            // The prefix must be non-null and at least three bytes long, or the indexing below
            // throws instead of returning a code.
            byte[] prefix = beaconData.getPrefix();
            if (prefix[0] != 0x4C || prefix[1] != 0x00 || prefix[2] != 0x02) {
                // Java bytes are signed, so 0x97 is read as -105. Masking with 0xFF turns it back
                // into 151 before comparing with the int literal; the other bytes are below 0x80
                // and compare directly.
                if ((prefix[0] & 0xFF) != 0x97 || prefix[1] != 0x01 || prefix[2] != 0x07) {
                    errorMessage += "|| WiSeBeaconData prefix is invalid ";
                    errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
                }
            }
            if (errorCode != 0) {
                Logger.e(TAG, errorMessage);
            }
        }
        return errorCode;
    }


    /**
     * Runs the same range checks as the WiSeBeaconData overload, but with no prefix check.
     */
    public static int validateWiSeBeaconData(WiSeMeshBeacon beaconData) {
        int errorCode = 0;
        String errorMessage = "";
        if (beaconData == null) {
            errorMessage = "WiSeBeaconData should not be null.";
            errorCode = 3004;
            Logger.e(TAG, errorMessage);
        } else {
            if (beaconData.getUuid() == null || beaconData.getUuid().length != 16) {
                errorMessage += "|| WiSeBeaconData UUID is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            if (beaconData.getMajor() == null || beaconData.getMajor().length != 2) {
                errorMessage += "|| WiSeBeaconData major data is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            if (beaconData.getMinor() == null || beaconData.getMinor().length != 2) {
                errorMessage += "|| WiSeBeaconData minor data is invalid ";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            int txPower = beaconData.getTxPowerLevel();
            if (txPower < 1 || txPower > 7) {
                errorMessage += "|| WiSeBeaconData Tx Power Level  is invalid (It should be in between 1 and 7)";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            int interval = beaconData.getInterval();
            if (interval < 1 || interval > 600) {
                errorMessage += "|| WiSeBeaconData Interval is invalid (It should be in between 1 and 600)";
                errorCode = ErrorHandler.INVALID_WISE_BEACON_DATA;
            }
            if (errorCode != 0) {
                Logger.e(TAG, errorMessage);
            }
        }
        return errorCode;
    }

    /**
     * A null input returns INVALID_OPERATION_DATA. Otherwise an unsupported type (-1) only adds
     * text to the log. The returned code comes entirely from the device check.
     */
    public static int validateOperationData(WiSeOperationData operationData) {
        int errorCode;
        String errorMessage = "";
        if (operationData == null) {
            errorMessage = "WiSeOperationData should not be null";
            errorCode = ErrorHandler.INVALID_OPERATION_DATA;
            Logger.e(TAG, errorMessage);
        } else {

            if (operationData.getOperationType() == -1) {
                errorMessage += "|| Operation type not supported ";
            }
            Logger.e(TAG, errorMessage);
            errorCode = validateWiSeDevice(operationData.getDevice());
        }
        return errorCode;
    }

    /**
     * Time-sync and auxiliary schedule types return 0 without any further check, not even of the
     * device. A null input returns 801. For other types, the else-if chain records only the first
     * field found at -1, in the log. The result is the code from the device check.
     */
    public static int validateScheduleData(WiSeScheduleOperationData sheduleData) {
        int errorCode;
        String errorMessage = "";
        if (sheduleData != null && (sheduleData.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_TIME_SYNC_OPERATION
                || sheduleData.getScheduleOperationType() == WiSeDeviceOperationTypes.SCHEDULE_AUXILIARY_OPERATION)) {
            errorCode = 0;
        } else {
            if (sheduleData == null) {
                errorMessage = "WiSeScheduleData should not be null";
                errorCode = 801;
                Logger.e(TAG, errorMessage);
            } else {
                if (sheduleData.getScheduleId() == -1) {
                    errorMessage += "|| INVALID_SCHEDULE_ID ";
                } else if (sheduleData.getWeekDayRecurrence() == -1) {
                    errorMessage += "|| INVALID_WEEK_DAY_RECURRENCE ";
                } else if (sheduleData.getEpochScheduleExpiryTime() == -1L) {
                    errorMessage += "|| INVALID_SCHEDULE_EXPIRY_TIME ";
                } else if (sheduleData.getEpochScheduleTime() == -1L) {
                    errorMessage += "|| INVALID_SCHEDULE_TIME ";
                }
                Logger.e(TAG, errorMessage);
                errorCode = validateWiSeDevice(sheduleData.getWiSeMeshDevice());
            }
        }
        return errorCode;
    }

    /**
     * A type of -1, SET_INTENSITY with a group intensity of -1, or SET_WARM_COOL with a warm-cool
     * value of -1 each give INVALID_OPERATION_DATA. The later two replace the message rather than
     * append to it. The group itself is only checked when none of these failed.
     */
    public static int validateOperationData(WiSeGroupOperationData operationData) {
        int errorCode = 0;
        String errorMessage = "";
        if (operationData == null) {
            errorMessage = "WiSeOperationData should not be null";
            errorCode = ErrorHandler.INVALID_OPERATION_DATA;
            Logger.e(TAG, errorMessage);
        } else {
            if (operationData.getOperationType() == -1) {
                errorMessage += "|| Operation type not supported ";
                errorCode = ErrorHandler.INVALID_OPERATION_DATA;
            }
            if (operationData.getOperationType() == WiSeGroupOperationTypes.SET_INTENSITY && operationData.getWiSeGroup().getIntensity() == -1) {
                errorMessage = "Group intensity  should not be -1";
                errorCode = ErrorHandler.INVALID_OPERATION_DATA;
            }
            if (operationData.getOperationType() == WiSeGroupOperationTypes.SET_WARM_COOL && operationData.getWiSeGroup().getWarmCool() == -1) {
                errorMessage = "Group warm cool intensity  should not be -1";
                errorCode = ErrorHandler.INVALID_OPERATION_DATA;
            }

            Logger.e(TAG, errorMessage);
            if (errorCode == 0) {
                errorCode = validateWiSeMeshGroup(operationData.getWiSeGroup()).getStatusCode();
            }
        }
        return errorCode;
    }

    /**
     * Reads bytes 5 and 6 as a company code and masks it to 16 bits. The first configured
     * manufacturer id that matches decides the result: true only when byte 7 is 0 or 1. No match,
     * or a null array, gives false. The array needs at least 8 bytes. Note that 00 and 01 are
     * octal literals equal to 0 and 1.
     */
    public static boolean isManufactureSpecificData(byte[] bytesData) {
        long companyCode;
        if (bytesData != null) {
            companyCode = ByteUtility.bytesToLong(new byte[]{bytesData[5], bytesData[6]});
            Logger.d(TAG, "Manufacture id check...." + companyCode + " IN HEX :" + String.format("%04X", companyCode & 0xffff));
            int[] manufacturerIds = WiSeConnect.getManufactureIds();

            for (int anI = 0; anI < manufacturerIds.length; anI++) {
                if (manufacturerIds[anI] == (companyCode & 0xffff)) {
                    if (bytesData[7] == 00 || bytesData[7] == 01) {
                        return true;
                    } else
                        return false;

                }
            }
        }
        return false;
    }

    /**
     * Only null is rejected, with 801; every non-null schedule passes.
     */
    public static int validateScheduleData(WiseSchedulerData data) {
        int error = 0;
        if (data == null) {
            error = 801;
        }
        return error;
    }

    /**
     * A null tag gives 3004. Otherwise sequence number, major and minor must each be 0..0xFE01, tx
     * power 1..7 and motion 1..255, all inclusive. Any failure sets 3005, and the error object is
     * filled in both outcomes.
     */
    public static WiSeMeshError validateWiSeTag(WiSeMeshTag wiSeBeaconData) {

        WiSeMeshError error = new WiSeMeshError();
        int errorCode = 0;
        String errorMessage = "";
        if (wiSeBeaconData == null) {
            errorMessage = "WiSeBeaconData should not be null.";
            errorCode = 3004;
            error.setErrorCode(errorCode);
            error.setErrorMessage(errorMessage);
            Logger.e(TAG, errorMessage);
        } else {
            if (wiSeBeaconData.getSequenceNumber() < 0 || wiSeBeaconData.getSequenceNumber() > 0xFE01) {
                errorMessage += "|| WiSeMeshTag sequence number is invalid ";
                errorCode = 3005;
            }
            if (wiSeBeaconData.getMajor() < 0 || wiSeBeaconData.getMajor() > 0xFE01) {
                errorMessage += "|| WiSeMeshTag major data is invalid ";
                errorCode = 3005;
            }
            if (wiSeBeaconData.getMinor() < 0 || wiSeBeaconData.getMinor() > 0xFE01) {
                errorMessage += "|| WiSeMeshTag minor data is invalid ";
                errorCode = 3005;
            }
            int txPower = wiSeBeaconData.getTxPower();
            if (txPower < 1 || txPower > 7) {
                errorMessage += "|| WiSeMeshTag Tx Power Level  is invalid (It should be in between 1 and 7)";
                errorCode = 3005;
            }
            int interval = wiSeBeaconData.getMotion();
            if (interval < 1 || interval > 255) {
                errorMessage += "|| WiSeMeshTag motion is invalid (It should be in between 1 and 255)";
                errorCode = 3005;
            }
            if (errorCode != 0) {
                Logger.e(TAG, errorMessage);
            }
            error.setErrorCode(errorCode);
            error.setErrorMessage(errorMessage);
        }
        return error;
    }


}
