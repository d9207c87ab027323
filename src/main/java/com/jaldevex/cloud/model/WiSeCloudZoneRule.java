/*
 * Holds the three values a zone rule needs, zone cloud id, zone type and safe time, and makes them
 * Parcelable so WiSeCloudZone can extend both the data and the parcel format.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.utils.WCConstants;

public class WiSeCloudZoneRule extends WiSeCloudBaseModel implements Parcelable {

    /**
     * All three start at the WCConstants default, so a rule built with the no-argument constructor
     * reads that value until set.
     */
    long zoneCloudId=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    int zoneType=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    long zoneSafeTime=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public WiSeCloudZoneRule() {
    }

    /**
     * Reads in the same order writeToParcel writes: long, int, long. Subclasses call this first
     * and then read their own fields, so it must consume exactly these three values.
     */
    protected WiSeCloudZoneRule(Parcel in) {
        zoneCloudId = in.readLong();
        zoneType = in.readInt();
        zoneSafeTime = in.readLong();
    }

    public static final Creator<WiSeCloudZoneRule> CREATOR = new Creator<WiSeCloudZoneRule>() {
        @Override
        public WiSeCloudZoneRule createFromParcel(Parcel in) {
            return new WiSeCloudZoneRule(in);
        }

        @Override
        public WiSeCloudZoneRule[] newArray(int size) {
            return new WiSeCloudZoneRule[size];
        }
    };

    public long getZoneCloudId() {
        return zoneCloudId;
    }

    public void setZoneCloudId(long zoneCloudId) {
        this.zoneCloudId=zoneCloudId;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType=zoneType;
    }

    public long getZoneSafeTime() {
        return zoneSafeTime;
    }

    public void setZoneSafeTime(long zoneSafeTime) {
        this.zoneSafeTime=zoneSafeTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(zoneCloudId);
        dest.writeInt(zoneType);
        dest.writeLong(zoneSafeTime);
    }
}
