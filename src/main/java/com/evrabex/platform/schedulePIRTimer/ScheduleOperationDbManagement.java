/*
 * Stores and reads timer schedules through the ContentResolver at the
 * TableScheduleOperationPIRTimer URI, converting between ScheduleOperationModel and column values.
 * A row is matched by the pair schedule_id and schedule_device_uuid. Save deletes and then inserts
 * that pair, update and the single deletes match it, and the lookups filter by it. Every row
 * written here gets schedule_server_sync 1 and schedule_priority 0. The bulk deletes remove only
 * rows with sync 1, and the list query skips rows with priority 42. Columns are read by name, so
 * their order in the table does not matter.
 */
package com.evrabex.platform.schedulePIRTimer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrabex.platform.databaseManagement.TableScheduleOperationPIRTimer;

import java.util.ArrayList;

public class ScheduleOperationDbManagement {

    /**
     * Used only to reach the ContentResolver for every operation.
     */
    Context mContext;

    public ScheduleOperationDbManagement(Context context) {

        mContext=context;
    }


    public void saveScheduleDetails(ScheduleOperationModel scheduleOperationModel)
    {
        ContentValues contentValues=getContentValues(scheduleOperationModel);

        // Removes the device's row with this schedule_id before inserting. After a save, that id
        // has exactly the one row just written on this device.
        mContext.getContentResolver().delete(TableScheduleOperationPIRTimer.CONTENT_URI,"schedule_id=? AND schedule_device_uuid = ?",new String[]{String.valueOf(scheduleOperationModel.getScheduleId()),String.valueOf(scheduleOperationModel.getDeviceUuid())});

        // The inserted values carry sync 1 and priority 0 from getContentValues.
        mContext.getContentResolver().insert(TableScheduleOperationPIRTimer.CONTENT_URI,contentValues);
    }

    public void updateScheduleDetails(ScheduleOperationModel scheduleOperationModel)
    {
        ContentValues contentValues=getContentValues(scheduleOperationModel);
        // The int id is written into the clause as a number, while the uuid is passed as a bound
        // argument. Every row with that pair is rewritten, and nothing is inserted when no row
        // matches.
        String where="schedule_id="+scheduleOperationModel.getScheduleId()+" AND schedule_device_uuid = ?";
        mContext.getContentResolver().update(TableScheduleOperationPIRTimer.CONTENT_URI,contentValues,where,new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid())});
    }

    public void deleteSchedule(ScheduleOperationModel scheduleOperationModel)
    {
        String where="schedule_id="+scheduleOperationModel.getScheduleId()+" AND schedule_device_uuid = ?";
        mContext.getContentResolver().delete(TableScheduleOperationPIRTimer.CONTENT_URI,where,new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid())});
    }

    /**
     * Same deletion as the model overload, for callers that hold only the id and the uuid.
     * String.valueOf turns a null uuid into the text "null", which then matches only that literal
     * value.
     */
    public void deleteSchedule(int scheduleId,String uuid)
    {
        String where="schedule_id="+scheduleId+" AND schedule_device_uuid = ?";
        mContext.getContentResolver().delete(TableScheduleOperationPIRTimer.CONTENT_URI,where,new String[]{String.valueOf(uuid)});
    }

    public void deleteAllSchedule()
    {
        // Removes rows on every device, but only those with sync 1, which includes every row this
        // class writes.
        String where="schedule_server_sync=1";
        mContext.getContentResolver().delete(TableScheduleOperationPIRTimer.CONTENT_URI,where,null);

    }

    public void deleteSchedulesForDevice(String mac)
    {
        // Same as deleteAllSchedule, but limited to rows whose schedule_device_uuid equals the
        // given value.
        String where="schedule_device_uuid=? AND schedule_server_sync=1";
        mContext.getContentResolver().delete(TableScheduleOperationPIRTimer.CONTENT_URI,where,new String[]{String.valueOf(mac)});

    }

    /**
     * Returns an empty list, never null, when the device has no matching rows or the query returns
     * no cursor.
     */
    public ArrayList<ScheduleOperationModel> getAllScheduledDetails(String deviceUUID)
    {
        ArrayList<ScheduleOperationModel> scheduleDetailList=new ArrayList<ScheduleOperationModel>();

        String where="schedule_device_uuid=? AND " +
                "schedule_priority != 42";
        Cursor curs=mContext.getContentResolver().query(TableScheduleOperationPIRTimer.CONTENT_URI
                ,null,where,new String[]{String.valueOf(deviceUUID)},null);
        if (curs != null) {
            if(curs.getCount()>0)
            {
                // The do-while reads the current row before advancing, so the cursor must be
                // placed on the first row; the count check guarantees one exists.
                curs.moveToFirst();
                int scheduleId;
                int scheduleStartHour;
                int scheduleStartMin;
                int scheduleEndHour;
                int scheduleEndMin;
                int scheduleOperation;
                int scheduleStatus;
                int scheduleRepeat;
                String scheduleDeviceUuid;
                long scheduleDeviceLongId;
                int scheduleDeviceShortId;
                do
                {
                    // Column indexes are looked up by name on every row.
                    scheduleId=curs.getInt(curs.getColumnIndex("schedule_id"));
                    scheduleStartHour=curs.getInt(curs.getColumnIndex("schedule_start_hour"));
                    scheduleStartMin=curs.getInt(curs.getColumnIndex("schedule_start_min"));
                    scheduleEndHour=curs.getInt(curs.getColumnIndex("schedule_end_hour"));
                    scheduleEndMin=curs.getInt(curs.getColumnIndex("schedule_end_min"));
                    scheduleOperation=curs.getInt(curs.getColumnIndex("schedule_operation"));
                    scheduleStatus=curs.getInt(curs.getColumnIndex("schedule_status"));
                    scheduleRepeat=curs.getInt(curs.getColumnIndex("schedule_repeat"));
                    scheduleDeviceUuid=curs.getString(curs.getColumnIndex("schedule_device_uuid"));
                    scheduleDeviceLongId=curs.getLong(curs.getColumnIndex("schedule_device_long_id"));
                    scheduleDeviceShortId=curs.getInt(curs.getColumnIndex("schedule_device_short_id"));

                    ScheduleOperationModel scheduleOperationModel=new ScheduleOperationModel();
                    scheduleOperationModel.setScheduleId(scheduleId);
                    scheduleOperationModel.setHour(scheduleStartHour);
                    scheduleOperationModel.setMin(scheduleStartMin);
                    scheduleOperationModel.setEndHour(scheduleEndHour);
                    scheduleOperationModel.setEndMin(scheduleEndMin);
                    scheduleOperationModel.setOperation(scheduleOperation);
                    scheduleOperationModel.setScheduleStatus(scheduleStatus);
                    // The schedule_repeat column feeds repeatDays.
                    scheduleOperationModel.setRepeatDays(scheduleRepeat);
                    scheduleOperationModel.setDeviceUuid(scheduleDeviceUuid);
                    scheduleOperationModel.setDeviceLongId(scheduleDeviceLongId);
                    scheduleOperationModel.setDeviceShortId(scheduleDeviceShortId);

                    scheduleDetailList.add(scheduleOperationModel);
                }while (curs.moveToNext());
                curs.close();
            }
        }

        return scheduleDetailList;
    }

    /**
     * Returns null when no row matches; when several match, only the first row in cursor order is
     * used.
     */
    public ScheduleOperationModel getScheduledDetails(int scheduleId, String uuid) {
        ScheduleOperationModel scheduleOperationModel = null;
        String where="schedule_id="+scheduleId+" AND schedule_device_uuid = ?";
        Cursor curs = mContext.getContentResolver().query(TableScheduleOperationPIRTimer.CONTENT_URI
                , null, where, new String[]{String.valueOf(uuid)}, null);
            if (curs != null) {
                if (curs.getCount() > 0) {
                    curs.moveToFirst();
                    // Reassigns the parameter from the row; the value is the same, since the where
                    // clause matched on it.
                    scheduleId = curs.getInt(curs.getColumnIndex("schedule_id"));
                    int scheduleStartHour = curs.getInt(curs.getColumnIndex("schedule_start_hour"));
                    int scheduleStartMin = curs.getInt(curs.getColumnIndex("schedule_start_min"));
                    int scheduleEndHour = curs.getInt(curs.getColumnIndex("schedule_end_hour"));
                    int scheduleEndMin = curs.getInt(curs.getColumnIndex("schedule_end_min"));
                    int scheduleOperation = curs.getInt(curs.getColumnIndex("schedule_operation"));
                    int scheduleStatus = curs.getInt(curs.getColumnIndex("schedule_status"));
                    int scheduleRepeat = curs.getInt(curs.getColumnIndex("schedule_repeat"));
                    String scheduleDeviceUuid = curs.getString(curs.getColumnIndex("schedule_device_uuid"));
                    long scheduleDeviceLongId = curs.getLong(curs.getColumnIndex("schedule_device_long_id"));
                    int scheduleDeviceShortId = curs.getInt(curs.getColumnIndex("schedule_device_short_id"));

                    scheduleOperationModel = new ScheduleOperationModel();
                    scheduleOperationModel.setScheduleId(scheduleId);
                    scheduleOperationModel.setHour(scheduleStartHour);
                    scheduleOperationModel.setMin(scheduleStartMin);
                    scheduleOperationModel.setEndHour(scheduleEndHour);
                    scheduleOperationModel.setEndMin(scheduleEndMin);
                    scheduleOperationModel.setOperation(scheduleOperation);
                    scheduleOperationModel.setScheduleStatus(scheduleStatus);
                    scheduleOperationModel.setRepeatDays(scheduleRepeat);
                    scheduleOperationModel.setDeviceUuid(scheduleDeviceUuid);
                    scheduleOperationModel.setDeviceLongId(scheduleDeviceLongId);
                    scheduleOperationModel.setDeviceShortId(scheduleDeviceShortId);
                }
            }
        curs.close();
        return scheduleOperationModel;

    }



    /**
     * Maps each model field to its column, key columns included, so an insert writes a complete
     * row and an update rewrites the key with the same values.
     */
    private ContentValues getContentValues(ScheduleOperationModel scheduleOperationModel) {
        ContentValues cv = new ContentValues();
        cv.put("schedule_id", scheduleOperationModel.getScheduleId());
        cv.put("schedule_start_hour", scheduleOperationModel.getHour());
        cv.put("schedule_start_min", scheduleOperationModel.getMin());
        cv.put("schedule_end_hour", scheduleOperationModel.getEndHour());
        cv.put("schedule_end_min", scheduleOperationModel.getEndMin());
        cv.put("schedule_operation", scheduleOperationModel.getOperation());
        cv.put("schedule_status", scheduleOperationModel.getScheduleStatus());
        cv.put("schedule_device_uuid", scheduleOperationModel.getDeviceUuid());
        cv.put("schedule_device_long_id", scheduleOperationModel.getDeviceLongId());
        cv.put("schedule_device_short_id", scheduleOperationModel.getDeviceShortId());
        cv.put("schedule_repeat", scheduleOperationModel.getRepeatDays());
        // These two constants are written on every save and update, so the bulk deletes can remove
        // any row written here and getAllScheduledDetails always lists it.
        cv.put("schedule_server_sync", 1);
        cv.put("schedule_priority", 0);

        return cv;
    }

    /**
     * True when at least one row has this id on this device.
     */
    public boolean checkScheduleIdExists(int scheduleId, String deviceUUID)
    {
        boolean scheduleExists=false;
        String where="schedule_id="+scheduleId +" AND " +
                "schedule_device_uuid=?";
        Cursor curs=mContext.getContentResolver().query(TableScheduleOperationPIRTimer.CONTENT_URI
                ,null,where,new String[]{String.valueOf(deviceUUID)},null);

        if (curs != null) {
            if(curs.getCount()>0)
            {
               scheduleExists=true;
            }
        }
        curs.close();
        return scheduleExists;

    }

    /**
     * Matches on start hour and minute only, across all devices, ignoring id and uuid. Example: 7
     * and 30 give the clause "schedule_start_hour=7 AND schedule_start_min=30".
     */
    public boolean checkScheduleExists(int scheduleStartHour,int scheduleStartMin)
    {
        boolean scheduleExists;
        String where="schedule_start_hour="+scheduleStartHour +" AND " +
                "schedule_start_min="+scheduleStartMin;
        Cursor curs=mContext.getContentResolver().query(TableScheduleOperationPIRTimer.CONTENT_URI
                ,null,where,null,null);

        if(curs.getCount()>0)
        {
            scheduleExists=true;
            curs.close();
        }else{
            scheduleExists=false;
            curs.close();
        }
        return scheduleExists;

    }

    /**
     * Counts every row for the device, including the priority-42 rows that getAllScheduledDetails
     * leaves out. Returns 0 when none match and -1 only when the query returns no cursor.
     */
    public int getNoOfSchedulesForDevice(String mac)
    {
        int count=-1;

        String where="schedule_device_uuid=?";
        Cursor curs=mContext.getContentResolver().query(TableScheduleOperationPIRTimer.CONTENT_URI
                ,null,where,new String[]{String.valueOf(mac)},null);

        if (curs != null) {
            count = curs.getCount();
            curs.close();
        }

        return count;
    }
}
