/*
 * Describes one feature's permission as an id, a name and a status code, and implements Parcelable
 * so it can pass between Android components.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WiSeCloudFeaturePermission extends WiSeCloudBaseModel implements Parcelable {

	private int permissionStatus;
	private int featureId;
	private String featureName;

	/**
	 * Reads the three fields in the order writeToParcel writes them: status, id, then name. Both
	 * methods must change together.
	 */
	protected WiSeCloudFeaturePermission(Parcel in) {
		permissionStatus = in.readInt();
		featureId = in.readInt();
		featureName = in.readString();
	}

	/**
	 * Leaves the status and id at 0 and the name null until setters fill them.
	 */
	public WiSeCloudFeaturePermission() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(permissionStatus);
		dest.writeInt(featureId);
		dest.writeString(featureName);
	}

	@Override
	public int describeContents() {
		// 0 means the parceled contents hold no file descriptors.
		return 0;
	}

	/**
	 * Android uses CREATOR to rebuild instances from a parcel; newArray returns an array of nulls
	 * of the given size.
	 */
	public static final Creator<WiSeCloudFeaturePermission> CREATOR = new Creator<WiSeCloudFeaturePermission>() {
		@Override
		public WiSeCloudFeaturePermission createFromParcel(Parcel in) {
			return new WiSeCloudFeaturePermission(in);
		}

		@Override
		public WiSeCloudFeaturePermission[] newArray(int size) {
			return new WiSeCloudFeaturePermission[size];
		}
	};

	public int getPermissionStatus() {
		return permissionStatus;
	}

	public void setPermissionStatus(int permissionStatus) {
		this.permissionStatus = permissionStatus;
	}

	public int getFeatureId() {
		return featureId;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}
}
