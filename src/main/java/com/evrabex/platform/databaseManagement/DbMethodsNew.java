/*
 * Offers app-wide database chores through the content resolver: checking for rows still waiting to
 * be synced with the server, and wiping the stored data. isCheckSyncData runs seven queries, one
 * per synced table, each filtering on that table's own sync flag equal to '0', and hasRowsAndClose
 * turns each cursor into a yes or no while closing it. clearDB and clearDBWithoutOrganization hand
 * the deletions to the per-feature database managers and remove users directly through
 * TableUsers.CONTENT_URI.
 */
package com.evrabex.platform.databaseManagement;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.notification.db.NotificationDbManager;
import com.evrabex.platform.organizationManagement.db.OrganizationDbManger;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationDbManagement;

public class DbMethodsNew
{
	Context mContext;
	String TAG = "DbMethods";



	ContentResolver mResolver;

	public DbMethodsNew(Context pContext)
	{
		this.mContext =pContext;
		// The resolver is taken once here and reused by every query and delete in this class.
		this.mResolver = mContext.getContentResolver();
	}

	/**
	 * this method checks whether any data is not yet synced with the server
	 */
	public boolean isCheckSyncData()
	{
		// All seven checks run even after one finds rows, so every cursor is opened and closed;
		// the result is true if any of the tables has an unsynced row.
		boolean isSyncData = false;
		if(hasRowsAndClose(getAllNonSyncDevice())) {
			isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncGroup())) {
			isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncBeacon())) {
			 isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncBeaconAssociation())) {
			 isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncConfigureBeacon())) {
			 isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncSensorLink())) {
			 isSyncData = true;
		}
		 if(hasRowsAndClose(getAllNonSyncGroupAssociation())) {
			 isSyncData = true;
		}
		return isSyncData;
	}

	/**
	 * A null cursor counts as empty; otherwise the count is read and the cursor closed in finally,
	 * even if getCount throws.
	 */
	private boolean hasRowsAndClose(Cursor cursor)
	{
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * this method is use to clear db
	 */
	public void clearDB()
	{
		// Organisations are removed last, after everything else has been cleared.
		clearDBWithoutOrganization();

		OrganizationDbManger orgDbManager = new OrganizationDbManger(mContext);
		orgDbManager.deleteAllOrganisations();
	}

	public void clearDBWithoutOrganization()
	{
		BeaconDbManager beaconDbManagement = new BeaconDbManager(mContext);
		WiSeDeviceDbManager deviceDbManagement = new WiSeDeviceDbManager(mContext);
		NotificationDbManager notificationDbManager = new NotificationDbManager(mContext);
		WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
		WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
		ServerSyncDbManager serverSyncDbManager = new ServerSyncDbManager(mContext);
		OrganizationDbManger orgDbManager = new OrganizationDbManger(mContext);
		ScheduleOperationDbManagement scheduleOperationDbManagement = new ScheduleOperationDbManagement(mContext);
		//delete all groups and devices
		wiSeGroupDbManager.deleteGroupAndDevice();

		//delete all notifications
		notificationDbManager.deleteNotifications();


		//delete device pending operations
		deviceDbManagement.deleteRemoteOperations();

		//delete device operation updates
		deviceDbManagement.deleteOperationUpadtes();

		//delete all beacons
		beaconDbManagement.deleteAllBeacons();

		//delete all sensor association
		wiSeSensorDbManagement.deleteAllSensorAssociation();

		//to delete all curtains and remotes association
		deviceDbManagement.deleteAllShutterRemoteAssociation();

		deviceDbManagement.deleteAllDeviceGroupAssociation();
		//delete all server sync details
		serverSyncDbManager.deleteAllServerSyncDetails();

		//to delete all schedule details
		deviceDbManagement.deleteAllScheduleDetails();

		//delete all schedule operations details
		scheduleOperationDbManagement.deleteAllSchedule();

		deleteAllUsers();

		deviceDbManagement.deletePirTimerSchedule();
	}

	/**
	 * Null selection and arguments make the provider delete every row of the users table.
	 */
	private void deleteAllUsers()
	{
		mResolver.delete(TableUsers.CONTENT_URI,null,null);
	}

	/**
	 * this method is use to fetch all non-sync devices
	 */
	public Cursor getAllNonSyncDevice()
	{
		// Only rows whose flag equals '0' are returned, so every other value counts as synced.
		String where = "device_server_sync='0'";

		return mResolver.query(TableDevice.CONTENT_URI, null, where, null, null);
	}

	/**
	 * this method is use to fetch all non-sync group
	 */
	public Cursor getAllNonSyncGroup() {

		String where = "group_server_sync='0'";

		return mResolver.query(TableGroup.CONTENT_URI, null, where, null, null);
	}

	public Cursor getAllNonSyncBeacon() {
		// The beacon library, listened beacon and configured beacon tables share the flag column
		// is_synced_with_server.
		String where = "is_synced_with_server='0'";

		return mResolver.query(TableBeaconLibrary.CONTENT_URI, null, where, null, null);
	}

	public Cursor getAllNonSyncBeaconAssociation() {
		String where = "is_synced_with_server='0'";
		return mResolver.query(TableListenedBeaconInfo.CONTENT_URI, null, where, null, null);
	}

	public Cursor getAllNonSyncConfigureBeacon() {
		String where = "is_synced_with_server='0'";

		return mResolver.query(TableConfiguredBeaconInfo.CONTENT_URI, null, where, null, null);
	}

	public Cursor getAllNonSyncSensorLink() {
		// Sensor links use sync_status and device-group associations use cloud_sync_status as
		// their unsynced flag.
		String where = "sync_status='0'";

		return mResolver.query(TableDeviceSensorLink.CONTENT_URI, null, where, null, null);
	}

	public Cursor getAllNonSyncGroupAssociation()
	{
		String where = "cloud_sync_status='0'";

		return mResolver.query(TableDeviceGroupAssociation.CONTENT_URI, null, where, null, null);
	}
}
