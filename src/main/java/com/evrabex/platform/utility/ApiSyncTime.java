/*
 * Stores the last sync time for each kind of data as a double in WiSeSharePreferences, with one
 * preference key per kind. Callers get the shared instance through getInstance, which builds the
 * preferences wrapper once, from the first context passed in. Every getter and setter then reads
 * or writes through that static wrapper, so getInstance must run before any of them. Setters store
 * the value as given. Some getters clamp negative values to 0, and clear resets the timestamps by
 * writing 0 through the setters.
 */
package com.evrabex.platform.utility;

import android.content.Context;

public class ApiSyncTime {

    /**
     * The public constructor can create more instances, but every instance works through the same
     * static mPref, so all of them see the same stored values.
     */
    private static ApiSyncTime ourInstance = new ApiSyncTime();
    private static WiSeSharePreferences mPref;

    /**
     * The stored preference key is each constant's string value, not its field name; for example,
     * beaconArchivedSyncTime stores under "beaconArchiveSyncTime". Changing a string leaves any
     * timestamp saved under the old key unreachable.
     */
    final String loggedInTime = "loggedInTime";
    final String subOrgSyncTime = "subOrgSyncTime";
    final String groupSyncTime = "groupSyncTime";
    final String deviceArchiveSyncTime = "deviceArchiveSyncTime";
    final String deviceSyncTime = "deviceSyncTime";
    final String groupArchiveSyncTime = "groupArchiveSyncTime";
    final String sensorAssociationArchiveSyncTime = "sensorAssociationArchiveSyncTime";
    final String sensorAssociationSyncTime = "sensorAssociationSyncTime";

    final String beaconArchivedSyncTime = "beaconArchiveSyncTime";
    final String listenBeaconArchivedSyncTime = "listenBeaconArchivedSyncTime";
    final String configureBeaconSyncTime = "configureBeaconSyncTime";
    final String libraryBeaconSyncTime = "libraryBeaconSyncTime";
    final String listenBeaconSyncTime = "listenBeaconSyncTime";
    final String scheduleSyncTime = "scheduleSyncTime";
    final String scheduleArchiveSyncTime = "scheduleArchiveSyncTime";
    final String organizationArchiveSyncTime = "organizationArchiveSyncTime";

    public static ApiSyncTime getInstance(Context ctx) {

        // Only the first call's context builds the wrapper; later calls return the same instance
        // and leave the wrapper as it is, even when they pass a different context.
        if (mPref == null) {
            mPref = new WiSeSharePreferences(ctx);
        }
        return ourInstance;
    }

    public ApiSyncTime() {

    }


    /**
     * The schedule and beacon getters return the stored double as is, so a negative stored value
     * reaches the caller; only the group archive, device archive and sensor-association getters
     * clamp.
     */
    public double getScheduleArchiveSyncTime() {
        return mPref.getDouble(scheduleArchiveSyncTime);
    }


    public void setScheduleArchiveSyncTime(double val) {
        mPref.setDoublePrefValue(scheduleArchiveSyncTime, val);
    }



    public double getScheduleSyncTime() {
        return mPref.getDouble(scheduleSyncTime);
    }


    public void setScheduleSyncTime(double val) {
        mPref.setDoublePrefValue(scheduleSyncTime, val);
    }


    public double getListenBeaconSyncTime() {
        return mPref.getDouble(listenBeaconSyncTime);
    }

    public double getLibraryBeaconSyncTime() {
        return mPref.getDouble(libraryBeaconSyncTime);
    }

    public double getConfigureBeaconSyncTime() {
        return mPref.getDouble(configureBeaconSyncTime);
    }

    public double getListenBeaconArchivedSyncTime() {
        return mPref.getDouble(listenBeaconArchivedSyncTime);
    }

    public double getBeaconArchivedSyncTime() {
        return mPref.getDouble(beaconArchivedSyncTime);
    }

    public void setListenBeaconSyncTime(double time) {
        mPref.setDoublePrefValue(listenBeaconSyncTime, time);
    }

    public void setLibraryBeaconSyncTime(double time) {
        mPref.setDoublePrefValue(libraryBeaconSyncTime, time);
    }

    public void setConfigureBeaconSyncTime(double time) {
        mPref.setDoublePrefValue(configureBeaconSyncTime, time);
    }

    public void setListenBeaconArchivedSyncTime(double time) {
        mPref.setDoublePrefValue(listenBeaconArchivedSyncTime, time);
    }

    public void setBeaconArchivedSyncTime(double time) {
        mPref.setDoublePrefValue(beaconArchivedSyncTime, time);
    }


    public void setLoggedInTime(double time) {
        mPref.setDoublePrefValue(loggedInTime, time);
    }

    public void setSubOrgSyncTime(double time) {
        mPref.setDoublePrefValue(subOrgSyncTime, time);
    }

    public void setGroupSyncTime(double time) {
        mPref.setDoublePrefValue(groupSyncTime, time);
    }

    public double getGroupSyncedTime() {
        return mPref.getDouble(groupSyncTime);
    }

    public void setDeviceSyncTime(double time) {
        mPref.setDoublePrefValue(deviceSyncTime, time);
    }

    public double getDeviceSyncedTime() {
        return mPref.getDouble(deviceSyncTime);
    }

    public void setGroupArchiveSyncTime(double time) {
        mPref.setDoublePrefValue(groupArchiveSyncTime, time);
    }

    public double getGroupArchiveSyncedTime() {
        double value = mPref.getDouble(groupArchiveSyncTime);
        // Clamps the value: a stored -5 comes back as 0, so callers never get a negative group
        // archive time. A stored 0 is returned as 0.
        if (value <= 0) {
            value = 0;
        }
        return value;
    }

    public void setDeviceArchiveSyncTime(double time) {
        mPref.setDoublePrefValue(deviceArchiveSyncTime, time);
    }

    public double getDeviceArchiveSyncedTime() {
        double value = mPref.getDouble(deviceArchiveSyncTime);
        // Same clamp as the group archive getter: any value at or below 0 is returned as 0.
        if (value <= 0) {
            value = 0;
        }
        return value;
    }

    public double getSensorAssociationArchiveSyncTime() {
        double value = mPref.getDouble(sensorAssociationArchiveSyncTime);
        // Uses < rather than <=, which gives the same result as the archive getters above: a
        // negative value becomes 0, and 0 comes back as 0.
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    public double getSensorAssociationSyncTime() {
        double value = mPref.getDouble(sensorAssociationSyncTime);
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    public void setSensorAssociationSyncTime(double time) {
        mPref.setDoublePrefValue(sensorAssociationSyncTime, time);
    }

    public void setSensorAssociationArchiveSyncTime(double time) {
        mPref.setDoublePrefValue(sensorAssociationArchiveSyncTime, time);
    }

    /**
     * Writes 0 through each of the fifteen setters, so every reset goes through the same key
     * mapping that normal writes use.
     */
    public void clear() {
        setDeviceArchiveSyncTime(0);
        setDeviceSyncTime(0);
        setGroupArchiveSyncTime(0);
        setGroupSyncTime(0);
        setLoggedInTime(0);
        setSubOrgSyncTime(0);
        setSensorAssociationArchiveSyncTime(0);
        setSensorAssociationSyncTime(0);

        setBeaconArchivedSyncTime(0);
        setListenBeaconArchivedSyncTime(0);
        setConfigureBeaconSyncTime(0);
        setLibraryBeaconSyncTime(0);
        setListenBeaconSyncTime(0);

        setScheduleArchiveSyncTime(0);
        setScheduleSyncTime(0);
    }
}
