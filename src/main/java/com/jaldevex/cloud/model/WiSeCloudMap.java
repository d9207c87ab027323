/*
 * Describes a map layer file: its path, name, size, version, zoom range, scaling, boundary
 * strings, and its organization and layer links. It is Parcelable. writeToParcel and the protected
 * constructor share one fixed order, and mapBoundaries goes last behind a presence byte so that a
 * null list comes back as null. Most fields have no initializer and start at 0 or null.
 * mapBoundaries is the exception: it starts as an empty list.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * WiSe Cloud Java SDK
 *  Map details
 */
public class WiSeCloudMap extends WiSeCloudBaseModel implements Parcelable {
    String filePath;
    String fileName;
    int layerId;
    int filSize;
    String mapVersion;
    long subOrganizationId;
    String organizationName;
    double scalingFactor;
    /**
     * The 4 only sets initial capacity; the list starts with size 0.
     */
    private ArrayList<String> mapBoundaries = new ArrayList<>(4);
    int maxZoom;
    int minZoom;
    long mapCloudId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getFilSize() {
        return filSize;
    }

    public void setFilSize(int filSize) {
        this.filSize = filSize;
    }

    public String getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public double getScalingFactor() {
        return scalingFactor;
    }

    public void setScalingFactor(double scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public ArrayList<String> getMapBoundaries() {
        return mapBoundaries;
    }

    public void setMapBoundaries(ArrayList<String> mapBoundaries) {
        this.mapBoundaries = mapBoundaries;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public long getMapCloudId() {
        return mapCloudId;
    }

    public void setMapCloudId(long mapCloudId) {
        this.mapCloudId = mapCloudId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes values in a fixed order that the Parcel constructor reads back identically.
     * mapStatus, timestamp and layerName are declared further down but are written here, between
     * scalingFactor and the boundary list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
        dest.writeInt(this.layerId);
        dest.writeInt(this.filSize);
        dest.writeInt(this.maxZoom);
        dest.writeInt(this.minZoom);
        dest.writeLong(this.mapCloudId);
        dest.writeString(this.mapVersion);
        dest.writeString(this.organizationName);
        dest.writeLong(this.subOrganizationId);
        dest.writeDouble(this.scalingFactor);
        dest.writeInt(this.mapStatus);
        dest.writeString(this.timestamp);
        dest.writeString(this.layerName);
        // A presence byte lets null survive the round trip. For example, a list ["a","b"] writes
        // byte 1 followed by the list, while null writes only byte 0.
        if (this.mapBoundaries == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mapBoundaries);
        }
    }

    public WiSeCloudMap() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, finishing with the presence byte
     * and the optional list.
     */
    protected WiSeCloudMap(Parcel in) {
        this.filePath = in.readString();
        this.fileName = in.readString();
        this.layerId = in.readInt();
        this.filSize = in.readInt();
        this.maxZoom = in.readInt();
        this.minZoom = in.readInt();
        this.mapCloudId = in.readLong();
        this.mapVersion = in.readString();
        this.organizationName = in.readString();
        this.subOrganizationId = in.readLong();
        this.scalingFactor = in.readDouble();
        this.mapStatus = in.readInt();
        this.timestamp = in.readString();
        this.layerName = in.readString();
        // Only a byte of exactly 1 leads to a list read; any other value leaves mapBoundaries
        // null. readList fills a fresh ArrayList and resolves its elements with the String class
        // loader.
        if (in.readByte() == 1) {
            this.mapBoundaries =new ArrayList<>();
            in.readList(this.mapBoundaries, String.class.getClassLoader());
        } else {
            this.mapBoundaries = null;
        }
    }

    /**
     * Android uses this static CREATOR to unparcel maps: createFromParcel delegates to the Parcel
     * constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<WiSeCloudMap> CREATOR = new Parcelable.Creator<WiSeCloudMap>() {
        @Override
        public WiSeCloudMap createFromParcel(Parcel in) {
            return new WiSeCloudMap(in);
        }

        @Override
        public WiSeCloudMap[] newArray(int size) {
            return new WiSeCloudMap[size];
        }
    };

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getScalingFactors() {
        return scalingFactors;
    }

    public void setScalingFactors(String scalingFactors) {
        this.scalingFactors = scalingFactors;
    }

    private int height;
    private int width;
    private String scalingFactors;

    public int getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(int mapStatus) {
        this.mapStatus = mapStatus;
    }

    /**
     * Declared here, but in the Parcel format it comes right after scalingFactor.
     */
    private int mapStatus;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    private String timestamp;

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    private String layerName;
}
