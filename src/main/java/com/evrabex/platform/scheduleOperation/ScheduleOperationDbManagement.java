/*
 * Reads and writes schedule rows through the Android ContentResolver at
 * TableScheduleOperation.CONTENT_URI, copying columns to and from ScheduleOperationModel objects
 * by column name. Every save and update goes through getContentValues, which stamps the row with
 * schedule_server_sync=1 and schedule_priority=0. So rows written by this class are always matched
 * by the sync-filtered deletes and are never hidden by the priority filter in
 * getAllScheduledDetails. Each query closes its cursor before returning, and the Context passed to
 * the constructor supplies the resolver for every call.
 */
package com.evrabex.platform.scheduleOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrabex.platform.databaseManagement.TableScheduleOperation;

import java.util.ArrayList;

/**This class handles the database operations for schedule
 */

public class ScheduleOperationDbManagement
{
    /**
     * Held for the object's whole life; every method calls getContentResolver on it, so it must be
     * non-null before any method runs.
     */
    Context mContext;

    public ScheduleOperationDbManagement(Context context) {
        mContext = context;
    }

    public void saveScheduleDetails(ScheduleOperationModel stScheduleDetails)
    {
        ContentValues contentValues = getContentValues(stScheduleDetails);
        // The caller's schedule id is sent as an ordinary column value, so the caller chooses the
        // id that the lookups and deletes by schedule_id later match.
        mContext.getContentResolver().insert(TableScheduleOperation.CONTENT_URI,contentValues);
    }

    public void updateScheduleDetails(ScheduleOperationModel stScheduleDetails)
    {
        ContentValues contentValues = getContentValues(stScheduleDetails);
        // The id is concatenated into the clause, so id 7 gives "schedule_id=7" and updates every
        // row with that id on any device. Because the values come from getContentValues, each
        // update also resets schedule_server_sync to 1 and schedule_priority to 0.
        String whereClause = "schedule_id="+stScheduleDetails.getScheduleId();
        mContext.getContentResolver().update(TableScheduleOperation.CONTENT_URI,contentValues,whereClause,null);
    }

    public void deleteSchedule(int iId)
    {
        // Matches on id alone, so rows with this id are removed whatever their device uuid or sync
        // flag.
        String whereClause = "schedule_id="+iId;
        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI,whereClause,null);
    }


    public void deleteAllSchedule()
    {
        // Only rows whose schedule_server_sync equals 1 are removed; rows holding any other value
        // in that column stay in the table.
        String whereClause = "schedule_server_sync=1";
        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI,whereClause,null);
    }

    public void deleteSchedulesForDevice(String strUuid)
    {
        String whereClause = "schedule_device_uuid=? AND schedule_server_sync=1";
        // String.valueOf on a null String returns the text "null", so a null uuid matches rows
        // whose uuid is literally "null", not rows where it is SQL NULL.
        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI,whereClause,new String[]{String.valueOf(strUuid)});
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows. Each model comes
     * back with stateOfSchedule and scheduletype left at 0, because those values are not stored as
     * columns.
     */
    public ArrayList<ScheduleOperationModel> getAllScheduledDetails(String Uuid)
    {
        ArrayList<ScheduleOperationModel> scheduleDetailList = new ArrayList<ScheduleOperationModel>();
        // schedules with priority 42 are left out
        String whereClause = "schedule_device_uuid=? AND schedule_priority != 42";
        Cursor cursor = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI,null,whereClause,new String[]{String.valueOf(Uuid)},null);
        // The count check keeps moveToFirst and the do-while body from running on an empty cursor,
        // since do-while executes its body once before testing.
        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                // Column indexes are looked up by name on every row; getColumnIndex returns -1
                // when a column is absent.
                int columnId = cursor.getColumnIndex("schedule_id");
                int scheduleId = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_start_hour");
                int iHour = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_start_min");
                int iMin = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_end_hour");
                int iEndHour = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_end_min");
                int iEndMin = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_operation");
                int iOperation = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_status");
                int iScheduleStatus = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_repeat");
                int iRepeatDays = cursor.getInt(columnId);
                columnId = cursor.getColumnIndex("schedule_device_uuid");
                String strUuid = cursor.getString(columnId);
                columnId = cursor.getColumnIndex("schedule_device_long_id");
                long longAddress = cursor.getLong(columnId);
                columnId = cursor.getColumnIndex("schedule_device_short_id");
                int iShortAddress = cursor.getInt(columnId);

                ScheduleOperationModel stScheduleDetails = new ScheduleOperationModel();
                stScheduleDetails.setScheduleId(scheduleId);
                stScheduleDetails.setHour(iHour);
                stScheduleDetails.setMin(iMin);
                stScheduleDetails.setEndHour(iEndHour);
                stScheduleDetails.setEndMin(iEndMin);
                stScheduleDetails.setOperation(iOperation);
                stScheduleDetails.setScheduleStatus(iScheduleStatus);
                stScheduleDetails.setRepeatDays(iRepeatDays);
                stScheduleDetails.setDeviceUuid(strUuid);
                stScheduleDetails.setDeviceLongId(longAddress);
                stScheduleDetails.setDeviceShortId(iShortAddress);
                scheduleDetailList.add(stScheduleDetails);
            }while (cursor.moveToNext());
        }
        // Runs even when no rows matched, so the cursor is also released in the empty case.
        if(cursor != null)
        {
            cursor.close();
        }
        return  scheduleDetailList;
    }

    /**
     * Returns a model built from the first row the provider gives for this id, or null when there
     * is no match or the cursor is null. If several devices share the id, only that first row is
     * used.
     */
    public ScheduleOperationModel getScheduledDetails(int iId)
    {
        ScheduleOperationModel stScheduleDetails = null;
        String whereClause = "schedule_id="+iId;
        Cursor cursor = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI,null,whereClause,null,null);
        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            int columnId = cursor.getColumnIndex("schedule_id");
            int scheduleId = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_start_hour");
            int iHour = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_start_min");
            int iMin = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_end_hour");
            int iEndHour = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_end_min");
            int iEndMin = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_operation");
            int iOperation = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_status");
            int iScheduleStatus = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_repeat");
            int iRepeatDays = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_device_uuid");
            String strUuid = cursor.getString(columnId);
            columnId = cursor.getColumnIndex("schedule_device_long_id");
            long longAddress = cursor.getLong(columnId);
            columnId = cursor.getColumnIndex("schedule_device_short_id");
            int iShortAddress = cursor.getInt(columnId);

             stScheduleDetails = new ScheduleOperationModel();
            stScheduleDetails.setScheduleId(scheduleId);
            stScheduleDetails.setHour(iHour);
            stScheduleDetails.setMin(iMin);
            stScheduleDetails.setEndHour(iEndHour);
            stScheduleDetails.setEndMin(iEndMin);
            stScheduleDetails.setOperation(iOperation);
            stScheduleDetails.setScheduleStatus(iScheduleStatus);
            stScheduleDetails.setRepeatDays(iRepeatDays);
            stScheduleDetails.setDeviceUuid(strUuid);
            stScheduleDetails.setDeviceLongId(longAddress);
            stScheduleDetails.setDeviceShortId(iShortAddress);
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return  stScheduleDetails;
    }

    public ScheduleDTO getScheduledDto(int iId)
    {
        ScheduleOperationModel stScheduleDetails = null;
        String whereClause = "schedule_id="+iId;
        Cursor cursor = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI,null,whereClause,null,null);
        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            int columnId = cursor.getColumnIndex("schedule_id");
            int scheduleId = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_start_hour");
            int iHour = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_start_min");
            int iMin = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_end_hour");
            int iEndHour = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_end_min");
            int iEndMin = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_operation");
            int iOperation = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_status");
            int iScheduleStatus = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_repeat");
            int iRepeatDays = cursor.getInt(columnId);
            columnId = cursor.getColumnIndex("schedule_device_uuid");
            String strUuid = cursor.getString(columnId);
            columnId = cursor.getColumnIndex("schedule_device_long_id");
            long longAddress = cursor.getLong(columnId);
            columnId = cursor.getColumnIndex("schedule_device_short_id");
            int iShortAddress = cursor.getInt(columnId);

            stScheduleDetails = new ScheduleOperationModel();
            stScheduleDetails.setScheduleId(scheduleId);
            stScheduleDetails.setHour(iHour);
            stScheduleDetails.setMin(iMin);
            stScheduleDetails.setEndHour(iEndHour);
            stScheduleDetails.setEndMin(iEndMin);
            stScheduleDetails.setOperation(iOperation);
            stScheduleDetails.setScheduleStatus(iScheduleStatus);
            stScheduleDetails.setRepeatDays(iRepeatDays);
            stScheduleDetails.setDeviceUuid(strUuid);
            stScheduleDetails.setDeviceLongId(longAddress);
            stScheduleDetails.setDeviceShortId(iShortAddress);

        }
        if(cursor != null)
        {
            cursor.close();
        }

        return null;
    }


    /**
     * Maps the model onto table columns. schedule_server_sync is always 1 and schedule_priority is
     * always 0 here, whatever the model holds. stateOfSchedule and scheduletype are not written,
     * so they do not survive a save followed by a read.
     */
    private ContentValues getContentValues(ScheduleOperationModel stScheduleDetails)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("schedule_id",stScheduleDetails.getScheduleId());
        contentValues.put("schedule_start_hour",stScheduleDetails.getHour());
        contentValues.put("schedule_start_min",stScheduleDetails.getMin());
        contentValues.put("schedule_end_hour",stScheduleDetails.getEndHour());
        contentValues.put("schedule_end_min",stScheduleDetails.getEndMin());
        contentValues.put("schedule_operation",stScheduleDetails.getOperation());
        contentValues.put("schedule_status",stScheduleDetails.getScheduleStatus());
        contentValues.put("schedule_device_uuid",stScheduleDetails.getDeviceUuid());
        contentValues.put("schedule_device_long_id",stScheduleDetails.getDeviceLongId());
        contentValues.put("schedule_device_short_id",stScheduleDetails.getDeviceShortId());
        contentValues.put("schedule_repeat",stScheduleDetails.getRepeatDays());
        contentValues.put("schedule_server_sync",1);
        contentValues.put("schedule_priority",0);

        return  contentValues;
    }

    public boolean checkScheduleIdExists(int iId,String strUuid)
    {
        boolean bIsScheduled = false;
        // The id is concatenated and the uuid is bound, so id 5 with uuid "abc" becomes
        // "schedule_id=5 AND schedule_device_uuid=?" with the argument "abc". The method returns
        // true when at least one row matches.
        String whereClause = "schedule_id="+iId+" AND schedule_device_uuid=?" ;
        Cursor cursor = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI,null,whereClause,new String[]{String.valueOf(strUuid)},null);
        if(cursor.getCount() > 0)
        {
            bIsScheduled = true;
        }
        cursor.close();
        return  bIsScheduled;
    }

    public boolean checkScheduleExists(int mHour, int mMin)
    {
        boolean bIsScheduled = false;
        // Compares only the start time, across all devices and any sync or priority value. For
        // example, 7 and 30 produce "schedule_start_hour=7 AND schedule_start_min=30".
        String whereClause = "schedule_start_hour="+mHour+" AND schedule_start_min="+mMin;
        Cursor cursor = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI,null,whereClause,null,null);
        if(cursor.getCount() > 0)
        {
            bIsScheduled = true;
        }
        cursor.close();
        return  bIsScheduled;
    }
}
