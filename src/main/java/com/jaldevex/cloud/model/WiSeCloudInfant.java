/*
 * Holds one infant record, with its linked tag, its organization, its zone rules and its sync
 * bookkeeping, as a mutable bean that can be passed between Android components as a Parcelable.
 * Most fields start from shared WCConstants defaults, but the last-sync, created and updated times
 * have no initializer and start at 0. Three validate methods each check one group of fields and
 * return 0 on success or -1 on failure. writeToParcel and the protected Parcel constructor must
 * stay in lockstep, because CREATOR rebuilds an instance by reading values back in exactly the
 * order they were written.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

/**
 * WiSe Cloud Java SDK
 *  Infant details
 */
public class WiSeCloudInfant extends WiSeCloudBaseModel implements Parcelable{

    /**
     * Hospital id is one of the three strings that validateInfantDetails requires to be non-empty.
     */
    private String infantHospitalId = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE ;
    /**
     * infant first name
     */
    private String infantFirstName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE ;
    /**
     * infant last name
     */
    private String infantLastName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE ;
    /**
     * Organisation id
     */
    private long organizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE ;
    /**
     * infant cloud unique id
     */
    private long infantCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE ;
    /**
     * validateTagDetail returns 0 only when this id is greater than 0.
     */
    private long tagCloudId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * tag mesh id
     */
    private int tagMeshId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * check out status
     */
    private int checkOutStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    /**
     * Time stamp
     */
    private String timeStamp = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    /**
     * tag name
     */
    private String tagName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE ;

    /**
     * Starts as an empty list, not null. getZoneModels returns this same list, so a caller that
     * edits it changes the infant. It is the first value written to a Parcel and the first read
     * back.
     */
    private ArrayList<WiSeCloudZoneRule> zoneModels = new ArrayList<>() ;

    /*organization name*/
    private String organizationName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE ;

    private int checkOutInterval = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    private int assetType = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    private int active = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getCheckOutInterval() {
        return checkOutInterval;
    }

    public void setCheckOutInterval(int checkOutInterval) {
        this.checkOutInterval = checkOutInterval;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public ArrayList<WiSeCloudZoneRule> getZoneModels() {
        return zoneModels;
    }

    public void setZoneModels(ArrayList<WiSeCloudZoneRule> zoneModels) {
        this.zoneModels = zoneModels;
    }

    public WiSeCloudInfant() {
    }

    public String getInfantHospitalId() {
        return infantHospitalId;
    }

    public void setInfantHospitalId(String infantHospitalId) {
        this.infantHospitalId = infantHospitalId;
    }

    public String getInfantFirstName() {
        return infantFirstName;
    }

    public void setInfantFirstName(String infantFirstName) {
        this.infantFirstName = infantFirstName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLever) {
        this.batteryLevel = batteryLever;
    }

    public String getInfantLastName() {
        return infantLastName;
    }

    public void setInfantLastName(String infantLastName) {
        this.infantLastName = infantLastName;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public long getInfantCloudId() {
        return infantCloudId;
    }

    public void setInfantCloudId(long infantCloudId) {
        this.infantCloudId = infantCloudId;
    }

    /**
     * Declared here, but in the Parcel format it sits between userStatus and lastSyncTime.
     */
    private int batteryLevel = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public long getTagCloudId() {
        return tagCloudId;
    }

    public void setTagCloudId(long tagCloudId) {
        this.tagCloudId = tagCloudId;
    }

    public int getTagMeshId() {
        return tagMeshId;
    }

    public void setTagMeshId(int tagMeshId) {
        this.tagMeshId = tagMeshId;
    }

    public int getCheckOutStatus() {
        return checkOutStatus;
    }

    public void setCheckOutStatus(int checkOutStatus) {
        this.checkOutStatus = checkOutStatus;
    }

    /**
     * Overrides the base model accessor and keeps the value in this class's own timeStamp field.
     */
    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    private int userStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }


    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Unlike most fields, lastSyncTime and createdTime have no initializer, so they start at 0.
     */
    private long lastSyncTime ;
    private long createdTime ;

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    private long updatedTime;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int priority = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    private int syncStatus = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * Appends a fragment to a local message for each empty field. It returns -1 if any fragment
     * was added and 0 otherwise; only that int leaves the method. TextUtils.isEmpty treats null
     * and "" alike. Example: first name "" with the last name and hospital id set gives the
     * message "|| Invalid Infant first name", so the result is -1.
     */
    public int validateInfantDetails() {
        String toast_message = "";
        int isValid = 0;

        if (TextUtils.isEmpty(getInfantFirstName())) {
            toast_message = toast_message + "|| Invalid Infant first name";
        }
        if (TextUtils.isEmpty(getInfantLastName())) {
            toast_message = toast_message + "|| Invalid infant last name";
        }
        if (TextUtils.isEmpty(getInfantHospitalId())) {
            toast_message = toast_message + "|| Invalid infant hospital id";
        }
        if(!TextUtils.isEmpty(toast_message)){
            isValid = -1;
        }
        return isValid;
    }

    /**
     * The only check is organizationId <= 0. For example, 0 or -5 returns -1, while 12 returns 0.
     */
    public int validateOrganisationDetail() {
        String toast_message = "";
        int isValid = 0;

        if (getOrganizationId() <= 0) {
            toast_message = toast_message + "|| Invalid Infant organisation id";
        }

        if(!TextUtils.isEmpty(toast_message)){
            isValid = -1;
        }
        return isValid;
    }

    /**
     * Same pattern as validateOrganisationDetail, applied to tagCloudId: any value <= 0 returns
     * -1.
     */
    public int validateTagDetail() {
        String toast_message = "";
        int isValid = 0;

        if (getTagCloudId() <= 0) {
            toast_message = toast_message + "|| Invalid Infant Tag id";
        }

        if(!TextUtils.isEmpty(toast_message)){
            isValid = -1;
        }
        return isValid;
    }


    /**
     * Returns 0 to report no special contents, such as file descriptors, in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in the same order.
     * Inserting, removing or reordering a write without the matching read shifts every later
     * value. The flags argument i does not change what is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList flattens each zone rule through that rule's own writeToParcel.
        parcel.writeTypedList(zoneModels);
        parcel.writeString(infantHospitalId);
        parcel.writeString(infantFirstName);
        parcel.writeString(infantLastName);
        parcel.writeLong(organizationId);
        parcel.writeLong(infantCloudId);
        parcel.writeLong(tagCloudId);
        parcel.writeInt(tagMeshId);
        parcel.writeInt(checkOutStatus);
        parcel.writeString(timeStamp);
        parcel.writeString(tagName);
        parcel.writeInt(checkOutInterval);
        parcel.writeInt(userStatus);
        parcel.writeInt(batteryLevel);
        parcel.writeLong(lastSyncTime);
        parcel.writeLong(createdTime);
        parcel.writeLong(updatedTime);
        parcel.writeInt(priority);
        parcel.writeInt(syncStatus);
        parcel.writeInt(active);
    }

    /**
     * Reads values in the order writeToParcel wrote them. It is protected so that
     * WiSeCloudInfantPosition can call super(in) to consume the infant portion before reading its
     * own fields.
     */
    protected WiSeCloudInfant(Parcel in) {
        // Rebuilds each element through WiSeCloudZoneRule.CREATOR and replaces the initial empty
        // list.
        zoneModels =in.createTypedArrayList(WiSeCloudZoneRule.CREATOR);
        infantHospitalId = in.readString();
        infantFirstName = in.readString();
        infantLastName = in.readString();
        organizationId = in.readLong();
        infantCloudId = in.readLong();
        tagCloudId = in.readLong();
        tagMeshId = in.readInt();
        checkOutStatus = in.readInt();
        timeStamp = in.readString();
        tagName = in.readString();
        checkOutInterval = in.readInt();
        userStatus = in.readInt();
        batteryLevel = in.readInt();
        lastSyncTime = in.readLong();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        priority= in.readInt();
        syncStatus = in.readInt();
        active = in.readInt();
    }

    /**
     * Android uses this static CREATOR to unparcel instances: createFromParcel delegates to the
     * Parcel constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<WiSeCloudInfant> CREATOR = new Parcelable.Creator<WiSeCloudInfant>() {
        @Override
        public WiSeCloudInfant createFromParcel(Parcel in) {
            return new WiSeCloudInfant(in);
        }

        @Override
        public WiSeCloudInfant[] newArray(int size) {
            return new WiSeCloudInfant[size];
        }
    };
}
