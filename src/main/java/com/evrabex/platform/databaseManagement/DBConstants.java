/*
 * Holds the database file name, schema version and table count, and gives each table a fixed
 * integer index from 0 to 20 that getTableName turns into its SQL table name. The provider's
 * helper walks these indices from 0 up to DB_TABLE_COUNT to drop every table when the version
 * changes, so the indices, the count and the switch must stay in step.
 */
package com.evrabex.platform.databaseManagement;

/**
 * all database field constants 
 */
public class DBConstants
{
  

	/**
	 * database Name
	 */
	public static final String DB_NAME = "Aurotek.db";

	/**
	 * databse version
	 */
	public static final int DB_VERSION = 57;
	
	/**
	 * total no of table
	 */
	public static final int DB_TABLE_COUNT =21  ;

	/**
	 * Authority of the content URIs the provider answers; the provider takes the first path
	 * segment after it as the table name.
	 */
	public static final String  AUTHORITY = "com.aurotek.Home.DataBaseProvider";
	/**
	 * index of table beacon library 
	 * 
	 *
	 */
	public static final int TABLE_BEACON_LIBRARY = 0 ; 
	/**
	 * Indices run without gaps from 0 to 20, which is why a DB_TABLE_COUNT of 21 covers them all
	 * in a loop from 0 up to but not including the count.
	 */
	public static final int TABLE_CONFIGURATED_BEACON_INFO = 1;
	public static final int TABLE_DEVICE = 2;
	public static final int TABLE_DEVICE_OPERATIONS = 3;
	public static final int TABLE_DEVICE_SENSOR_LINK = 4;
	public static final int TABLE_GROUP = 5;
	public static final int TABLE_NOTIFICATION = 6;
	public static final int TABLE_QR_SCANNER_DEVICE = 7;
	public static final int TABLE_REMOTE_OPERATIONS = 8;
	public static final int TABLE_SHUTTER_REMOTE_OPERATIONS = 9;
	public static final int TABLE_LISTENED_BEACON_INFO = 10;
	public static final int TABLE_SERVER_SYNC_DETAILS = 11;
	public static final int TABLE_OFFLINE_ARCHIVE = 12;
	public static final int TABLE_DEVICE_GROUP_ASSOCIATION= 13;
	public static final int TABLE_SCHEDULE_OPERATION = 14;
	public static final int TABLE_SUB_ORGANIZATIONS = 15;
	public static final int TABLE_USERS = 16;
	public static final int TABLE_ORG_USER_MAPPING = 17;
	public static final int TABLE_PIR_TIMER_MAPPING = 18;
	public static final int TABLE_SCHEDULE_OPERATION_PIR_TIMER = 19;
	public static final int TABLE_GROUP_LINK = 20;


	/**
	 * get Table Names on basis of a index 
	 */
	public static String getTableName(int pTableIndex)
	{
		// Stays null for any index outside 0 to 20; for example getTableName(21) returns null.
		String tableName = null;

		switch (pTableIndex)
		{
			case TABLE_BEACON_LIBRARY :
				tableName = "Table_beacon_library";
				break;
			case TABLE_CONFIGURATED_BEACON_INFO :
				tableName = "TableConfiguredBeaconInfo";
				break;
			case TABLE_DEVICE :
				tableName = "DEVICE";
				break;
			case TABLE_DEVICE_OPERATIONS :
				tableName = "OPERATION_TABLE";
				break;
			case TABLE_DEVICE_SENSOR_LINK:
				tableName = "SENSOR_LINK";
				break;
			case TABLE_GROUP :
				tableName = "GROUPS_DETAILS";
				break;
			case TABLE_NOTIFICATION :
				tableName = "NOTIFICATION_TABLE";
				break;
			case TABLE_QR_SCANNER_DEVICE :
				tableName = "QR_DATA";
				break;
			case TABLE_REMOTE_OPERATIONS :
				tableName = "OPERATION_Q_TABLE";
				break;
			case TABLE_SHUTTER_REMOTE_OPERATIONS :
				tableName = "SHUTTER_REMOTE_OPTIONS";
				break ;
			case  TABLE_LISTENED_BEACON_INFO :
				tableName = "TablelListenedBeaconInfo";
				break; 
			case TABLE_SERVER_SYNC_DETAILS:
				tableName = "SERVER_SYNC_DETAILS";
				break;
			case TABLE_OFFLINE_ARCHIVE:
				tableName = "OFFLINE_ARCHIVE_TABLE";
				break;
			case TABLE_DEVICE_GROUP_ASSOCIATION:
				tableName = "Table_Device_Group_Association";
				break;
			case TABLE_SCHEDULE_OPERATION:
				tableName = "SCHEDULE_OPERATION";
				break;
			case TABLE_SUB_ORGANIZATIONS:
				tableName = "TABLE_SUB_ORGANIZATIONS";
				break;
			case TABLE_USERS:
				tableName = "TABLE_USERS";
				break;
			case TABLE_ORG_USER_MAPPING:
				tableName = "TABLE_ORG_USER_MAPPING";
				break;
			case TABLE_PIR_TIMER_MAPPING:
				tableName = "PIR_TIMER_MAPPING";
				break;
			case TABLE_SCHEDULE_OPERATION_PIR_TIMER:
				tableName = "SCHEDULE_OPERATION_PIR_TIMER";
				break;
			case TABLE_GROUP_LINK:
				tableName = "GROUPS_LINK";
				break;
		}

		// Example: getTableName(TABLE_QR_SCANNER_DEVICE), that is 7, returns QR_DATA.
		return tableName;
	}

}
