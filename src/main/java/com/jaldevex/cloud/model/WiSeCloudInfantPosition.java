/*
 * Extends the infant record with one located sighting: signal strength, coordinates, layer and map
 * ids, and the listener that heard the tag. It also carries estimate-quality values (confidence,
 * probability, radius, blur) and tamper and rule ints. Its Parcel format is the parent's format
 * followed by its own fields, so writeToParcel calls super first and the Parcel constructor calls
 * super(in) first. The position fields have no initializers, so they start at 0, 0.0 or null until
 * set.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WiSe Cloud Java SDK
 *  inherited from infant details and added position fields
 */
public class WiSeCloudInfantPosition extends WiSeCloudInfant implements Parcelable{
    private int rssi ;
    private double  latitude ;
    private double  longitude ;
    private int layerId ;
    private int confidenceLevel ;
    /**
     * listener name
     */
    private String listenerName ;
    /**
     * listener cloud unique id
     */
    private long listenerCloudId ;
    /**
     * map long id
     */
    private long mapLongId;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getConfidenceLevel() {
        return confidenceLevel;
    }

    public void setConfidenceLevel(int confidenceLevel) {
        this.confidenceLevel = confidenceLevel;
    }

    public long getListenerCloudId() {
        return listenerCloudId;
    }

    public void setListenerCloudId(long listenerCloudId) {
        this.listenerCloudId = listenerCloudId;
    }
    /**
     * Extra Message
     */
    private String extraMessage ;

    public String getExtraMessage() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public int getTamper() {
        return tamper;
    }

    public void setTamper(int tamper) {
        this.tamper = tamper;
    }

    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    private int tamper;
    private int rule;

    public String getListenerName() {
        return listenerName;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public long getMapLongId() {
        return mapLongId;
    }

    public void setMapLongId(long mapLongId) {
        this.mapLongId = mapLongId;
    }
    private double probability;
    private double radius ;
    private double blur ;
    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getBlur() {
        return blur;
    }

    public void setBlur(double blur) {
        this.blur = blur;
    }

    public WiSeCloudInfantPosition() {
    }

    /**
     * Returns 0, matching the parent, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The super call writes the complete infant block first, and the position values are appended
     * after it. Any change here must be mirrored in the Parcel constructor in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.rssi);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.layerId);
        dest.writeInt(this.confidenceLevel);
        dest.writeString(this.listenerName);
        dest.writeLong(this.listenerCloudId);
        dest.writeLong(this.mapLongId);
        dest.writeString(this.extraMessage);
        dest.writeInt(this.tamper);
        dest.writeInt(this.rule);
        dest.writeDouble(this.probability);
        dest.writeDouble(this.radius);
        dest.writeDouble(this.blur);
    }

    /**
     * super(in) consumes the whole infant block, which leaves the read position at rssi; the reads
     * below follow the write order exactly.
     */
    protected WiSeCloudInfantPosition(Parcel in) {
        super(in);
        this.rssi = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.layerId = in.readInt();
        this.confidenceLevel = in.readInt();
        this.listenerName = in.readString();
        this.listenerCloudId = in.readLong();
        this.mapLongId = in.readLong();
        this.extraMessage  = in.readString();
        this.tamper  = in.readInt();
        this.rule  = in.readInt();
        this.probability  = in.readDouble();
        this.radius  = in.readDouble();
        this.blur = in.readDouble();
    }

    /**
     * Declared here so that unparceling with this class's CREATOR builds a
     * WiSeCloudInfantPosition. WiSeCloudInfant.CREATOR would build only the parent type and would
     * read only the parent's fields.
     */
    public static final Creator<WiSeCloudInfantPosition> CREATOR = new Creator<WiSeCloudInfantPosition>() {
        @Override
        public WiSeCloudInfantPosition createFromParcel(Parcel source) {
            return new WiSeCloudInfantPosition(source);
        }

        @Override
        public WiSeCloudInfantPosition[] newArray(int size) {
            return new WiSeCloudInfantPosition[size];
        }
    };
}
