/*
 * Stores one PIR stop time per device in the content-provider table behind
 * TablePirTimerMapping.CONTENT_URI, keyed by the mesh device's UUID. Writes go through
 * addOrUpdateStopTime, which queries with isExists and then either updates the matching rows or
 * inserts a new one, so repeated saves for a device change its row instead of adding rows.
 * getStopTime reads the value back and falls back to 0.
 */
package com.evrabex.platform.deviceManagement.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrabex.platform.databaseManagement.TablePirTimerMapping;
import com.evrabex.platform.deviceManagement.WiSeDevice;

public class PirTimerMappingDbManager
{

	Context mContext;
	ContentResolver mContentResolver;

	public PirTimerMappingDbManager(Context context)
	{
		mContext = context;
		mContentResolver = mContext.getContentResolver();
	}

	/**
	 * An upsert keyed on the mesh UUID. For example, a first call for a device inserts a row, and
	 * a second call with 45 overwrites trigger_time on that row with 45.
	 */
	public void addOrUpdateStopTime(WiSeDevice wiSeDevice, int stopTime)
	{
		if (isExists(wiSeDevice.getMeshDevice().getDeviceUUID()))
		{
			updateStopTime(wiSeDevice, stopTime);
		}
		else
		{
			addStopTime(wiSeDevice, stopTime);
		}
	}

	/**
	 * True only when the provider returns a non-null cursor with at least one row; a null cursor
	 * counts as not existing. The cursor is closed on both paths.
	 */
	public boolean isExists(String uuid)
	{
		String where = "device_uuid = ?";
		Cursor cursor = mContentResolver.query(TablePirTimerMapping.CONTENT_URI, null, where, new String[]{String.valueOf(uuid)}, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.close();
			return true;
		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			return false;
		}
	}

	private void updateStopTime(WiSeDevice wiSeDevice, int stopTime)
	{
		String where = "device_uuid = ?";
		ContentValues cv = getContentValues(wiSeDevice, stopTime);
		mContentResolver.update(TablePirTimerMapping.CONTENT_URI, cv, where, new String[]{String.valueOf(wiSeDevice.getMeshDevice().getDeviceUUID())});
	}

	private void addStopTime(WiSeDevice wiSeDevice, int stopTime)
	{
		ContentValues cv = getContentValues(wiSeDevice, stopTime);
		mContentResolver.insert(TablePirTimerMapping.CONTENT_URI, cv);
	}

	/**
	 * Builds the full row for both insert and update. Because of this, an update also rewrites
	 * device_long_id and resets status to 0.
	 */
	private ContentValues getContentValues(WiSeDevice wiSeDevice, int stopTime)
	{
		ContentValues cv = new ContentValues();
		cv.put("device_long_id", wiSeDevice.getDeviceLongId());
		cv.put("device_uuid", wiSeDevice.getMeshDevice().getDeviceUUID());
		cv.put("trigger_time", stopTime);
		cv.put("status", 0);
		return cv;
	}

	/**
	 * Returns 0 when there is no row or the cursor is null, so 0 also means no stored time. If
	 * several rows share the UUID, only the first row's trigger_time is read.
	 */
	public int getStopTime(String uuid)
	{
		int stopTime = 0;
		String where = "device_uuid = ?";
		Cursor cursor = mContentResolver.query(TablePirTimerMapping.CONTENT_URI, null, where, new String[]{String.valueOf(uuid)}, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			stopTime = cursor.getInt(cursor.getColumnIndex("trigger_time"));
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return stopTime;
	}
}
