/*
 * Exposes the app's SQLite database as a content provider in which each URI's first path segment
 * names the table to read or change. onCreate builds a DbHelper and opens the writable database,
 * which makes SQLite create or rebuild the schema when needed. query, insert, update and delete
 * then each reopen the database from that helper, run one statement on the named table and tell
 * observers of the URI. DbHelper owns the schema: it creates the tables from each table class's
 * create statement and, on any version change, drops all indexed tables and creates them again.
 */
package com.evrabex.platform.databaseManagement;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DataBaseProvider extends ContentProvider
{
	 /**
	  * Set in onCreate; every other method relies on it being non-null.
	  */
	 private DbHelper mDbHelper;
	 
	 /**
	  * Reassigned by every operation from the helper, so it holds whichever handle was opened
	  * last.
	  */
	 private SQLiteDatabase mSqldb;
	 
	 private static final UriMatcher uriMatcher ;
	 
	 /**
	  * Registers each table path under AUTHORITY with an integer code; any other path gives
	  * NO_MATCH.
	  */
	 static
	 {
		 uriMatcher =  new UriMatcher(UriMatcher.NO_MATCH);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "DEVICE", DBConstants.TABLE_DEVICE);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "GROUPS_DETAILS", DBConstants.TABLE_GROUP);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "SENSOR_LINK",DBConstants.TABLE_DEVICE_SENSOR_LINK);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "OPERATION_TABLE",DBConstants.TABLE_DEVICE_OPERATIONS);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "QR_DATA",DBConstants.TABLE_QR_SCANNER_DEVICE);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "NOTIFICATION_TABLE",DBConstants.TABLE_NOTIFICATION);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "OPERATION_Q_TABLE",DBConstants.TABLE_REMOTE_OPERATIONS);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "Table_beacon_library",DBConstants.TABLE_BEACON_LIBRARY);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "TableConfiguredBeaconInfo",DBConstants.TABLE_CONFIGURATED_BEACON_INFO);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "SHUTTER_REMOTE_OPTIONS",DBConstants.TABLE_SHUTTER_REMOTE_OPERATIONS);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "TablelListenedBeaconInfo",DBConstants.TABLE_LISTENED_BEACON_INFO);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "SERVER_SYNC_DETAILS",DBConstants.TABLE_SERVER_SYNC_DETAILS);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "OFFLINE_ARCHIVE_TABLE",DBConstants.TABLE_OFFLINE_ARCHIVE);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "Table_Device_Group_Association",DBConstants.TABLE_DEVICE_GROUP_ASSOCIATION);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "SCHEDULE_OPERATION",DBConstants.TABLE_SCHEDULE_OPERATION);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "TABLE_USERS",DBConstants.TABLE_USERS);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "TABLE_ORG_USER_MAPPING",16);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "PIR_TIMER_MAPPING",DBConstants.TABLE_PIR_TIMER_MAPPING);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "SCHEDULE_OPERATION_PIR_TIMER",DBConstants.TABLE_SCHEDULE_OPERATION_PIR_TIMER);
		 uriMatcher.addURI(DBConstants.AUTHORITY, "GROUPS_LINK",DBConstants.TABLE_GROUP_LINK);
	 }
	 
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// With a null selection every row in the table is removed; observers are notified even
		// when no row matched.
		mSqldb = mDbHelper.getWritableDatabase();
		
		// The table comes from the first path segment, so a URI with no path makes get(0) throw
		// IndexOutOfBoundsException.
		String tableName = uri.getPathSegments().get(0);
		
		int deleteRows = mSqldb.delete(tableName, selection, selectionArgs);
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		return deleteRows;
	}

	@Override
	public String getType(Uri uri)
	{
		
		// No MIME type is reported for any URI.
		return null;
	}

	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri uryVal = null;
		
		mSqldb = mDbHelper.getWritableDatabase();
		
		String tableName = uri.getPathSegments().get(0);
		
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		long rowId = mSqldb.insert(tableName,"", values);
		
		// Only on success is the new row id appended, e.g. a URI ending in DEVICE becomes one
		// ending in DEVICE/5 for row 5, and observers told; on failure null is returned.
		if(rowId > 0)
		{
			uryVal = ContentUris.withAppendedId(uri, rowId);
			
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return uryVal;
	}

	@Override
	public boolean onCreate() 
	{
		Context context = getContext();
		
		mDbHelper = new DbHelper(context);
		
		// Opening the writable database here makes SQLiteOpenHelper run DbHelper.onCreate on first
		// use, or onUpgrade or onDowngrade when the stored version differs from DB_VERSION.
		mSqldb = mDbHelper.getWritableDatabase();
		
		// Reports success to the platform only if a database handle was obtained.
		return mSqldb !=null;				
		
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		mSqldb = mDbHelper.getReadableDatabase();
		
		// As in insert, update and delete, the table is the first path segment.
		String tableName = uri.getPathSegments().get(0);
		
		queryBuilder.setTables(tableName);
		
		// No grouping or having clause is used; projection, selection and sortOrder are passed as
		// given.
		Cursor c = queryBuilder.query(mSqldb, projection, selection, selectionArgs, null, null, sortOrder);
		
		if(c !=null)
		{
			// Ties the cursor to the URI so that the notifyChange calls in insert, update and
			// delete on the same URI alert its observers.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		mSqldb = mDbHelper.getWritableDatabase();
		
		String tableName = uri.getPathSegments().get(0);
		
		// Like delete, observers are notified whether or not any rows changed.
		int updatedRows = mSqldb.update(tableName, values, selection, selectionArgs);
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		return updatedRows;
	}
	
	/**
	 * class for creation of data base
	 * 
	 *
	 */
	public static class DbHelper extends SQLiteOpenHelper
	{
		private Context mContext;
		
		/**
		 * constructor
		 * @param context
		 */
		public DbHelper(final Context context) 
		{
			// Passes DB_VERSION so the helper can compare it with the version stored in the
			// database file.
			super(context, DBConstants.DB_NAME, null, DBConstants.DB_VERSION);
			
			this.mContext = context;
		}
		
		
		/**
		 * on downgrading of db
		 */
		@Override
		public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
		{
			// Drops every table from index 0 to DB_TABLE_COUNT minus 1 and recreates the schema,
			// so all stored rows are lost; "if exists" lets the loop pass over tables that were
			// never created.
			for (int i = 0; i <DBConstants.DB_TABLE_COUNT ; i++)
				db.execSQL("drop table if exists " + DBConstants.getTableName(i));

			onCreate(db);
		}


		/**
		 * on upgrading of db
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase pDb, final int pOldVersion, final int pNewVersion) 
		{
			// Same as a downgrade: no migration, whatever the old and new versions are, all tables
			// are dropped and rebuilt.
			for (int i = 0; i <DBConstants.DB_TABLE_COUNT ; i++) 
				pDb.execSQL("drop table if exists " + DBConstants.getTableName(i));
			
			onCreate(pDb);
		}

		/**
		 * on creation of db
		 */
		@Override
		public void onCreate(final SQLiteDatabase sqDb) 
		{
			// Runs the 21 create statements in turn; a table created here needs a matching index
			// in DBConstants for the upgrade loop to drop it.
			sqDb.execSQL(TableDevice.SQL_CREATE_TABLE);
			sqDb.execSQL(TableGroup.SQL_CREATE_TABLE);
			sqDb.execSQL(TableDeviceSensorLink.SQL_CREATE_TABLE);
			sqDb.execSQL(TableDeviceOperations.SQL_CREATE_TABLE);
			sqDb.execSQL(TableQrScannedDevices.SQL_CREATE_TABLE);
			sqDb.execSQL(TableNotification.SQL_CREATE_TABLE);
			sqDb.execSQL(TableRemoteOperation.SQL_CREATE_TABLE);
			sqDb.execSQL(TableBeaconLibrary.SQL_CREATE_TABLE);
			sqDb.execSQL(TableConfiguredBeaconInfo.SQL_CREATE_TABLE);
			sqDb.execSQL(TableShutterRemoteOptions.SQL_CREATE_TABLE);
			sqDb.execSQL(TableListenedBeaconInfo.SQL_CREATE_TABLE);
			sqDb.execSQL(TableServerSyncDetails.SQL_CREATE_TABLE);
			sqDb.execSQL(TableOfflineArchiveData.SQL_CREATE_TABLE);
			sqDb.execSQL(TableDeviceGroupAssociation.SQL_CREATE_TABLE);
			sqDb.execSQL(TableScheduleOperation.SQL_CREATE_TABLE);
			sqDb.execSQL(TableSubOrganizations.SQL_CREATE_TABLE);
			sqDb.execSQL(TableUsers.SQL_CREATE_TABLE);
			sqDb.execSQL(TableOrgUserMapping.SQL_CREATE_TABLE);
			sqDb.execSQL(TablePirTimerMapping.SQL_CREATE_TABLE);
			sqDb.execSQL(TableScheduleOperationPIRTimer.SQL_CREATE_TABLE);
			sqDb.execSQL(TableGroupLink.SQL_CREATE_TABLE);

		}

	}
}
