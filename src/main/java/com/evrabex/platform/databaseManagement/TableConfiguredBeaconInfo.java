/*
 * Defines the configured beacon table: its index, name, column names, provider URI and the create
 * statement built from them. Beacon settings sit beside the associated device's cloud id, mesh id
 * and UUID, plus priority, sync flag and timestamps.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

public class TableConfiguredBeaconInfo {

	public final static int TABLE_INDEX = 1;
	public final static String TABLE_NAME = "TableConfiguredBeaconInfo";
	public final static String ROW_ID = "row_id";
	public final static String CONFIGURED_BEACON_CLOUD_ID = "cloud_id";
	public final static String CONFIGURED_BEACON_MESH_ID = "mesh_id";

	/**
	 * Stored SQL names often differ from the constant names; this one is long_id, and the
	 * calibrated RSSI is mRssi, so queries should use the constants.
	 */
	public final static String CONFIGURED_BEACON_ASSOCIATED_DEVICE_CLOUD_ID = "long_id";
	public final static String CONFIGURED_BEACON_ASSOCIATED_DEVICE_MESH_ID = "mesh_device_id";
	public final static String CONFIGURED_BEACON_ASSOCIATED_DEVICE_UUID = "device_uuid";
	public final static String CONFIGURED_BEACON_STATUS = "status";
	public final static String CONFIGURED_BEACON_MODE = "mode";
	public final static String CONFIGURED_BEACON_SLOT_NUMBER = "slots";
	public final static String CONFIGURED_BEACON_NAME = "beacon_name";
	public final static String CONFIGURED_BEACON_MAJOR_ID = "major_id";
	public final static String CONFIGURED_BEACON_MINOR_ID = "minor_id";
	public final static String CONFIGURED_BEACON_TX_POWER = "tx_power";
	public final static String CONFIGURED_BEACON_PREFIX = "prefix";
	public final static String CONFIGURED_BEACON_UUID = "beacon_uuid";
	public final static String CONFIGURED_BEACON_DATA = "data";
	public final static String CONFIGURED_CALLIBRATED_RSSI = "mRssi";
	public final static String CONFIGURED_BEACON_ADVERTISING_INTERVAL = "adv_inetrval";
	public final static String PRIORITY_TYPE = "priority_type";
	public final static String SYNC_WITH_SERVER = "is_synced_with_server";
	public final static String CREATD_TIME = "created_time";
	public final static String UPDATED_TIME = "updated_time";

	public final static Uri CONTENT_URI = Uri
			.parse("content://com.aurotek.Home.DataBaseProvider/TableConfiguredBeaconInfo");

	/**
	 * Takes 23 format arguments, the table name plus 22 columns, and the column order follows the
	 * argument list rather than the declaration order, so device_uuid comes before mesh_device_id.
	 * The associated device cloud id, tx power and calibrated RSSI are text, while mesh id,
	 * status, mode, slots, priority, sync flag and both times are integers. The AUTOINCREMENT key
	 * makes SQLite never reuse the id of a deleted row.
	 */
	public final static String SQL_CREATE_TABLE = String
			.format("create table %s(%s integer PRIMARY KEY AUTOINCREMENT, %s text, "
					+ "%s integer , %s text, %s text , %s integer  , %s integer,%s integer ,%s integer ,%s text ,%s text, "
					+ "%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s integer,%s integer,%s integer,%s integer)",
					TABLE_NAME, ROW_ID, CONFIGURED_BEACON_CLOUD_ID,CONFIGURED_BEACON_MESH_ID,
                    CONFIGURED_BEACON_ASSOCIATED_DEVICE_CLOUD_ID,CONFIGURED_BEACON_ASSOCIATED_DEVICE_UUID,CONFIGURED_BEACON_ASSOCIATED_DEVICE_MESH_ID,
                    CONFIGURED_BEACON_STATUS,CONFIGURED_BEACON_MODE, CONFIGURED_BEACON_SLOT_NUMBER, CONFIGURED_BEACON_NAME,CONFIGURED_BEACON_MAJOR_ID,CONFIGURED_BEACON_MINOR_ID,
                    CONFIGURED_BEACON_TX_POWER,CONFIGURED_BEACON_PREFIX,CONFIGURED_BEACON_UUID,CONFIGURED_BEACON_DATA,CONFIGURED_CALLIBRATED_RSSI,
                    CONFIGURED_BEACON_ADVERTISING_INTERVAL,PRIORITY_TYPE,SYNC_WITH_SERVER, CREATD_TIME, UPDATED_TIME);
}
