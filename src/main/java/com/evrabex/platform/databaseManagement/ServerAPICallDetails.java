package com.evrabex.platform.databaseManagement;

/**
 * Key numbers of the major server API calls.
 */
public class ServerAPICallDetails {

	/**
	 * Each key must differ from all the others here; values now run from 1 to 13, so a new call
	 * takes an unused number such as 14.
	 */
	public final static int GET_GROUP_DETAILS = 1; // Group details server call
	public final static int GET_DEVICE_DETAILS = 2; // Device details server call
	public final static int GET_ARCHIVED_GROUP_DETAILS = 3; // Archived group details server call
	public final static int GET_ARCHIVED_DEVICE_DETAILS = 4; // Archived device details server call
	public final static int GET_SHUTTER_REMOTE_DETAILS = 5; // Associated shutter remote details server call
	public final static int GET_SENSOR_ASSOCIATION_DETAILS = 6; // Sensor association details server call
	public final static int GET_DEVICE_GROUP_ASSOCIATION_DETAILS = 7; // Device group association details server call
	public final static int GET_LIBRARY_BEACONS_DETAILS = 8; // Beacon library server call
	public final static int GET_ARCHIVED_BEACON_DETAILS = 9; // Archived beacon server call

	public final static int GET_ARCHIVED_LISTENED_BEACON_DETAILS = 10; // Archived listener beacon server call

	public final static int GET_LISTENED_BEACON_DETAILS = 11; // Listener beacon server call

	public final static int GET_ARCHIVE_SENSOR_ASSOCIATION_DETAILS = 12; // Archived sensor association server call

	public final static int GET_SCHEDULE_DETAILS = 13; // Schedule download server call
}
