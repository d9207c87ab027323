/*
 * Names the device table, its 32 columns and its provider URI, and builds the statement that
 * creates it. The Java constant names and the SQL column names often differ, so code that reads or
 * writes this table must go through the constants.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * Column and table definitions for the device table in SQLite
 */
public class TableDevice {

	public final static String TABLE_NAME = "DEVICE";
	/**
	 * Third index, after the beacon library (0) and configured beacon (1) tables.
	 */
	public final static int TABLE_INDEX = 2;

	/**
	 * Autoincrement primary key, listed first in the create statement.
	 */
	public final static String DEVICE_INDEX = "device_index";
	public final static String DEVICE_UUID = "device_uuid";
	public final static String DEVICE_NAME = "device_name";
	public final static String DEVICE_TYPE_ID = "device_type";
	public final static String DEVICE_LONG_ID = "device_long_id";
	public final static String DEVICE_SHORT_ID = "device_short_id";
	public final static String DEVICE_GROUP_LONG_ID = "device_group_id";
	public final static String DEVICE_MAC_ID = "device_mac_id";
	/**
	 * Stored under the column device_pair_info.
	 */
	public final static String DEVICE_SIGNATURE = "device_pair_info";
	public final static String DEVICE_OPERATION_SEQUENCE_NO = "device_op_seq_id";
	/**
	 * The SQL column for this constant is device_power.
	 */
	public final static String DEVICE_STATUS = "device_power";
	public final static String DEVICE_INTENSITY = "device_intensity";
	/**
	 * The SQL column is named just warm.
	 */
	public final static String DEVICE_WARM_COOL_INTENSITY = "warm";
	public final static String DEVICE_FEED_BACK_ENABLED = "device_feedback";
	public final static String DEVICE_IS_CONNECTABLE = "isConnectable";
	public final static String DEVICE_IS_BEACONS_ENABLED = "enableBeacon";
	public final static String DEVICE_HW_VERSION = "device_hw";
	public final static String DEVICE_SW_VERSION = "device_sw";
	public final static String DEVICE_FW_VERSION = "device_fw";
	public final static String DEVICE_SENSOR_MODE = "device_multi_sensor_mode";
	public final static String DEVICE_RGB_COLOR = "device_rgb_color";
	public final static String DEVICE_CREATED_TIME = "device_created_time";
	public final static String DEVICE_UPDATED_TIME = "device_updated_time";
	public final static String DEVICE_PRIORITY = "device_priority";
	public final static String DEVICE_SYNC_WITH_SERVER = "device_server_sync";
	public final static String DEVICE_SENSOR_TIMER = "sensor_timer";
	public final static String DEVICE_NETWORK_ID = "device_network_id";
	public final static String DEVICE_NETWORK_KEY = "device_network_key";
	public final static String DEVICE_ORGANIZATION_ID = "device_org_id";
	public final static String DEVICE_FEEDBACK_TIME = "device_feedback_time";
	public final static String DEVICE_IS_LISTENER_ENABLED = "device_is_listener_enabled";
	public final static String DEVICE_MAX_THRESHOLD_ACTION = "device_max_threshold_action";

	public final static Uri CONTENT_URI = Uri
			.parse("content://com.aurotek.Home.DataBaseProvider/DEVICE");

	/**
	 * String.format fills 33 placeholders, the table name and then 32 columns in argument order,
	 * so DEVICE_TYPE_ID lands after DEVICE_MAC_ID. The long, short and group ids, device type,
	 * pairing info and the three version columns are text; power, intensity, warm/cool, the flags,
	 * colour, times, priority and sync are integers. Too few arguments throw
	 * MissingFormatArgumentException, and a shifted argument gives a column the wrong type.
	 */
	public final static String SQL_CREATE_TABLE = String
			.format("create table %s (%s integer PRIMARY KEY AUTOINCREMENT,%s text , %s text,"
					+ "%s text,%s text,%s text,%s text,%s text,%s text,%s integer,%s integer,"
					+ "%s integer,%s integer,%s integer,%s integer,%s integer,"
					+ "%s text,%s text,%s text,"
					+ "%s integer,%s integer,%s integer,%s integer,%s integer,%s integer,"
					+ "%s integer,%s text,%s text,%s text,%s integer,%s integer,%s integer)",
					TABLE_NAME, DEVICE_INDEX, DEVICE_UUID, DEVICE_LONG_ID,
					DEVICE_SHORT_ID, DEVICE_GROUP_LONG_ID, DEVICE_NAME,
					DEVICE_MAC_ID, DEVICE_TYPE_ID, DEVICE_SIGNATURE,
					DEVICE_OPERATION_SEQUENCE_NO, DEVICE_STATUS,
					DEVICE_INTENSITY, DEVICE_WARM_COOL_INTENSITY,
					DEVICE_FEED_BACK_ENABLED, DEVICE_IS_CONNECTABLE,
					DEVICE_IS_BEACONS_ENABLED, DEVICE_HW_VERSION,
					DEVICE_SW_VERSION, DEVICE_FW_VERSION, DEVICE_SENSOR_MODE,
					DEVICE_RGB_COLOR, DEVICE_CREATED_TIME,
					DEVICE_UPDATED_TIME, DEVICE_PRIORITY,
					DEVICE_SYNC_WITH_SERVER, DEVICE_SENSOR_TIMER,
					DEVICE_NETWORK_ID, DEVICE_NETWORK_KEY,
					DEVICE_ORGANIZATION_ID, DEVICE_FEEDBACK_TIME,
					DEVICE_IS_LISTENER_ENABLED, DEVICE_MAX_THRESHOLD_ACTION);
}
