/*
 * Describes a firmware file by path, name, size, version string and sub-organization id, and
 * implements Parcelable so it can be handed between Android components. The Parcel constructor and
 * writeToParcel must keep the same field order: path, name, size, version, then sub-organization
 * id.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCloudFirmware extends WiSeCloudBaseModel implements Parcelable{

    /**
     * Fields are package-private, so other classes in this package can set them directly without
     * the setters.
     */
    String filePath;
    String fileName;
    /**
     * Held as an int, so it cannot represent a size above Integer.MAX_VALUE.
     */
    int filSize;
    String version;
    long subOrganizationId;

    /**
     * Leaves the strings null and the numbers 0 until setters fill them.
     */
    public WiSeCloudFirmware() {
    }

    /**
     * Reads positionally, so adding a field means adding its read and its write at the same place
     * in both methods.
     */
    protected WiSeCloudFirmware(Parcel in) {
        filePath = in.readString();
        fileName = in.readString();
        filSize = in.readInt();
        version = in.readString();
        subOrganizationId = in.readLong();
    }

    /**
     * Android looks up this static CREATOR to rebuild firmware objects from a parcel; newArray
     * returns an array of nulls.
     */
    public static final Creator<WiSeCloudFirmware> CREATOR = new Creator<WiSeCloudFirmware>() {
        @Override
        public WiSeCloudFirmware createFromParcel(Parcel in) {
            return new WiSeCloudFirmware(in);
        }

        @Override
        public WiSeCloudFirmware[] newArray(int size) {
            return new WiSeCloudFirmware[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFilSize() {
        return filSize;
    }

    public void setFilSize(int filSize) {
        this.filSize = filSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getSubOrganizationId() {

        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly the five fields the Parcel constructor reads, in the same order; null strings
     * are written and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeInt(filSize);
        dest.writeString(version);
        dest.writeLong(subOrganizationId);
    }
}
