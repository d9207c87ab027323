/*
 * Holds one beacon slot's configuration: cloud and mesh identifiers for the beacon and its
 * associated device, major and minor values, slot, status, mode, TX power, interval, and several
 * Base64 or text fields. It travels between Android components as a Parcelable, and the Parcel
 * constructor and writeToParcel handle the fields in one fixed order. Callers can run validate to
 * check the fields against their ranges. validate logs error and warning text and returns 0 or
 * INVALID_BEACON_DATA.
 */
package com.evrabex.platform.beaconManagement.configure;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrabex.wiseconnect.utility.Base64Utility;
import com.evrabex.wiseconnect.utility.Logger;

/**
 * This class hold details of configured beacon information.
 */

public class ConfiguredBeaconInfoModel implements Parcelable {

    /**
     * Log tag that validate passes to Logger for both the error summary and the warning summary.
     */
    final String TAG = "ConfiguredBeaconInfoModel";

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild an instance
     * through the protected Parcel constructor, and newArray to size arrays of this type.
     */
    public static final Creator<ConfiguredBeaconInfoModel> CREATOR = new Creator<ConfiguredBeaconInfoModel>() {
        @Override
        public ConfiguredBeaconInfoModel createFromParcel(Parcel in) {
            return new ConfiguredBeaconInfoModel(in);
        }


        @Override
        public ConfiguredBeaconInfoModel[] newArray(int size) {
            return new ConfiguredBeaconInfoModel[size];
        }
    };
    /**
     * The only nonzero result of validate. It is returned when at least one error message was
     * collected; warnings alone never produce it.
     */
    public static final int INVALID_BEACON_DATA = 1021;

    /**
     * Numeric fields start at -1 as a not-set marker. validate rejects -1 for each of them except
     * two: associatedDeviceCloudId is checked only when isSkipLogin is true, and
     * associatedDeviceMeshId only triggers a warning.
     */
    long beaconCloudId = -1;
    long associatedDeviceCloudId = -1;
    long beaconMajor = -1;
    long beaconMinor = -1;

    int beaconMeshId = -1;
    int associatedDeviceMeshId = -1;
    int slotNumber = -1;
    int status = -1;
    /**
     * Only mode defaults to 0, which passes the mode < 0 check, so an unset mode is never
     * reported.
     */
    int mode = 0;
    int txPower = -1;
    int interval = -1;

    /**
     * These strings stay null until set, and validate treats null and empty alike through
     * TextUtils.isEmpty.
     */
    String associatedDeviceUuid, beaconUUID, prefix, data, rssi, beaconName;

    /**
     * Reads fields in exactly the order writeToParcel writes them: four longs, seven ints, then
     * six strings. Changing one side without the other shifts every following value; for example,
     * reading status before slotNumber would load the slot value into status.
     */
    protected ConfiguredBeaconInfoModel(Parcel in){
        beaconCloudId = in.readLong();
        associatedDeviceCloudId = in.readLong();
        beaconMajor = in.readLong();
        beaconMinor = in.readLong();
        beaconMeshId = in.readInt();
        associatedDeviceMeshId = in.readInt();
        slotNumber = in.readInt();
        status = in.readInt();
        mode = in.readInt();
        txPower = in.readInt();
        interval = in.readInt();

        associatedDeviceUuid = in.readString();
        beaconUUID = in.readString();
        prefix = in.readString();
        data = in.readString();
        rssi = in.readString();
        beaconName = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This write order is the format the Parcel constructor reads back, so a new field must go
        // at the same position in both methods.
        dest.writeLong(beaconCloudId);
        dest.writeLong(associatedDeviceCloudId);
        dest.writeLong(beaconMajor);
        dest.writeLong(beaconMinor);
        dest.writeInt(beaconMeshId);
        dest.writeInt(associatedDeviceMeshId);
        dest.writeInt(slotNumber);
        dest.writeInt(status);
        dest.writeInt(mode);
        dest.writeInt(txPower);
        dest.writeInt(interval);

        dest.writeString(associatedDeviceUuid);
        dest.writeString(beaconUUID);
        dest.writeString(prefix);
        dest.writeString(data);
        dest.writeString(rssi);
        dest.writeString(beaconName);

    }


    public String getBeaconName() {
        return beaconName;
    }

    public void setBeaconName(String beaconName) {
        this.beaconName = beaconName;
    }

    public long getBeaconCloudId() {
        return beaconCloudId;
    }

    public void setBeaconCloudId(long beaconCloudId) {
        this.beaconCloudId = beaconCloudId;
    }

    public long getAssociatedDeviceCloudId() {
        return associatedDeviceCloudId;
    }

    public void setAssociatedDeviceCloudId(long associatedDeviceCloudId) {
        this.associatedDeviceCloudId = associatedDeviceCloudId;
    }

    public long getBeaconMajor() {
        return beaconMajor;
    }

    public void setBeaconMajor(long beaconMajor) {
        this.beaconMajor = beaconMajor;
    }

    public long getBeaconMinor() {
        return beaconMinor;
    }

    public void setBeaconMinor(long beaconMinor) {
        this.beaconMinor = beaconMinor;
    }

    public int getBeaconMeshId() {
        return beaconMeshId;
    }

    public void setBeaconMeshId(int beaconMeshId) {
        this.beaconMeshId = beaconMeshId;
    }

    public int getAssociatedDeviceMeshId() {
        return associatedDeviceMeshId;
    }

    public void setAssociatedDeviceMeshId(int associatedDeviceMeshId) {
        this.associatedDeviceMeshId = associatedDeviceMeshId;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getAssociatedDeviceUuid() {
        return associatedDeviceUuid;
    }

    public void setAssociatedDeviceUuid(String associatedDeviceUuid) {
        this.associatedDeviceUuid = associatedDeviceUuid;
    }

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String uuid) {
        this.beaconUUID = uuid;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * Collects a message for every failed check instead of stopping at the first one, so one call
     * logs every problem, and only the error text decides the return value. For example, an object
     * that is valid except for slotNumber 0 and an empty beaconName logs one error and one warning
     * and returns 1021.
     */
    public int validate(boolean isSkipLogin) {

        int errorCode = 0;

        String error = "", warning = "";

        byte[] value;

        if (beaconCloudId <= 0) {
            error += "Invalid beacon cloud id :" + beaconCloudId + " || ";
        }
        if (beaconMeshId <= 0) {
            error += "Invalid beacon mesh id :" + beaconMeshId + " || ";
        }
        // Major and minor accept 0 through 65535, both ends inclusive.
        if (beaconMajor < 0 || beaconMajor > 65535) {
            error += "Invalid beacon major id :" + beaconMajor + " || ";
        }
        if (beaconMinor < 0 || beaconMinor > 65535) {
            error += "Invalid beacon minor id :" + beaconMinor + " || ";
        }

        // An empty value, a null decode result, a length other than 16 bytes, or a thrown decode
        // exception is recorded as an error; the exception never leaves validate.
        if (!TextUtils.isEmpty(beaconUUID)) {
            try {
                // The decoded UUID must be exactly 16 bytes long; the bytes themselves are
                // discarded after the length check.
                value = Base64Utility.decodeFromBase64(beaconUUID);
                if ((value == null) || value.length != 16) {
                    error += "Invalid beacon uuid:" + beaconUUID + " || ";
                }
            } catch (Exception e) {
                error += "Invalid beacon uuid:" + e + " || ";
            }
        } else {
            error += "Invalid beacon uuid:" + beaconUUID + " || ";
        }
        if (!TextUtils.isEmpty(prefix)) {
            try {
                // prefix follows the same pattern as the UUID but must decode to exactly 4 bytes.
                value = Base64Utility.decodeFromBase64(prefix);
                if ((value == null) || value.length != 4) {
                    error += "Invalid beacon prefix:" + prefix + " || ";
                }
            } catch (Exception e) {
                error += "Invalid beacon uuid:" + e + " || ";
            }
        } else {
            error += "Invalid beacon prefix:" + prefix + " || ";
        }

        // associatedDeviceCloudId is checked only when isSkipLogin is true; when it is false, a
        // value of -1 or 0 passes without a message.
        if (associatedDeviceCloudId <= 0) {
            if (isSkipLogin) {
                error += "Invalid associated device cloud id :" + associatedDeviceCloudId + " || ";
            }
        }
        // Slot numbers must be 1 or more, while status, mode, TX power and interval also accept 0.
        if (slotNumber <= 0) {
            error += "Invalid slot number:" + slotNumber + " || ";
        }
        if (status < 0) {
            error += "Invalid status:" + status + " || ";
        }
        if (mode < 0) {
            error += "Invalid slot number:" + mode + " || ";
        }
        if (txPower < 0) {
            error += "Invalid TX power :" + txPower + " || ";
        }
        if (interval < 0) {
            error += "Invalid interval :" + interval + " || ";
        }
        if (TextUtils.isEmpty(rssi)) {
            error += "Invalid rssi :" + rssi + " || ";
        }



        // From here on, an unset associatedDeviceMeshId, beaconName or data adds only a warning,
        // while an empty associatedDeviceUuid is an error.
        if (associatedDeviceMeshId <= 0) {
            warning += "Invalid associated device mesh id :" + associatedDeviceMeshId + " || ";
        }
        if (TextUtils.isEmpty(associatedDeviceUuid)) {
            error += "Invalid associated device uuid :" + associatedDeviceUuid + " || ";
        }
        if (TextUtils.isEmpty(beaconName)) {
            warning += "Invalid beacon name :"+beaconName+" || " ;
        }

        if (TextUtils.isEmpty(data)) {
            warning += "Invalid beacon data :"+data+" || " ;
        }

        // The collected error text is logged once, and its presence alone sets the return code to
        // INVALID_BEACON_DATA.
        if (!TextUtils.isEmpty(error)) {
            Logger.e(TAG, error);
            errorCode = INVALID_BEACON_DATA;
            Logger.e(TAG, "errorcode" + errorCode);
        }

        if (!TextUtils.isEmpty(warning)) {
            Logger.w(TAG, warning);
        }

        return errorCode;
    }
}
