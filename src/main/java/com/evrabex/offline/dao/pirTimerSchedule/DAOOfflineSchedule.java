/*
 * Keeps a local copy of PIR and timer schedules in a content-provider table, so that they can be
 * changed offline and sent to the server later. Each write tags a row with a priority and a
 * server-sync flag. addSchedule stores 40, updateSchedule stores 41 and editDeleteSchedule stores
 * 42, but a row added offline and not yet synced keeps 40 through an edit and is removed outright
 * by an edit-delete. The three getAll*Details methods select unsynced rows by priority and turn
 * each one into a ScheduleDTO holding an epoch start time and a duration.
 * updateSyncedScheduleStatus sets a row to priority 0 with sync flag 1, which takes it out of
 * those queries.
 */
package com.evrabex.offline.dao.pirTimerSchedule;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.TableScheduleOperationPIRTimer;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Offline storage of PIR / timer schedules.
 * Priorities: 40 = added, 41 = edited, 42 = deleted, 0 = synced.
 */

public class DAOOfflineSchedule {

    private final String LOG_TAG = "DAOOfflineSchedule";

    /**
     * Inserts one new row with priority 40. A null model returns INVALID_SCHEDULE_DETAILS before
     * the resolver is fetched, and the Uri returned by insert is not checked, so ADD_SUCCESS
     * reports only that the insert was issued.
     */
    public synchronized ConstantsOffline.OfflineStatusCodes addSchedule(ScheduleOperationModel scheduleOperationModel, int serverSync) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCode;
        if (scheduleOperationModel != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                ContentValues args = getContentValues(scheduleOperationModel, serverSync, 40);

                contentResolver.insert(TableScheduleOperationPIRTimer.CONTENT_URI, args);

                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_ADD_SUCCESS;
            } else {
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }

        return offlineStatusCode;
    }

    /**
     * Every write of a full row goes through here, so the priority is overwritten each time with
     * the caller's: updateSchedule keeps 40 on an added row that is not yet synced.
     */
    private ContentValues getContentValues(ScheduleOperationModel scheduleOperationModel, int serverSync, int priority) {
        ContentValues args = new ContentValues();

        args.put("schedule_id", scheduleOperationModel.getScheduleId());
        args.put("schedule_start_hour", scheduleOperationModel.getHour());
        args.put("schedule_start_min", scheduleOperationModel.getMin());
        args.put("schedule_end_hour", scheduleOperationModel.getEndHour());
        args.put("schedule_end_min", scheduleOperationModel.getEndMin());
        args.put("schedule_operation", scheduleOperationModel.getOperation());
        args.put("schedule_status", scheduleOperationModel.getScheduleStatus());
        args.put("schedule_device_uuid", scheduleOperationModel.getDeviceUuid());
        args.put("schedule_device_long_id", scheduleOperationModel.getDeviceLongId());
        args.put("schedule_device_short_id", scheduleOperationModel.getDeviceShortId());
        args.put("schedule_repeat", scheduleOperationModel.getRepeatDays());
        args.put("schedule_server_sync", serverSync);
        args.put("schedule_priority", priority);

        return args;
    }

    public ConstantsOffline.OfflineStatusCodes updateSchedule(ScheduleOperationModel scheduleOperationModel, int serverSync) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCode;
        if (scheduleOperationModel != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                ContentValues args = getContentValues(scheduleOperationModel, serverSync, 41);

                // The schedule id is written into the SQL as a number, while the uuid is passed as
                // a bound argument for the "?" placeholder.
                String where = "schedule_id=" + scheduleOperationModel.getScheduleId()
                        + " AND schedule_device_uuid = ?";

                // A schedule added offline and not yet synced keeps its add priority 40, so the
                // sync still sends it as an add, with the edited values.
                int added = contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, getContentValues(scheduleOperationModel, serverSync, 40),
                        where + " AND schedule_priority = ? AND schedule_server_sync = ?",
                        new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid()), "40", "0"});

                // When no unsynced add matched, every row with this id and uuid is overwritten
                // with priority 41, whatever its old priority was, together with the caller's
                // serverSync.
                if (added == 0)
                    contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, args, where,
                            new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid())});

                // UPDATE_SUCCESS is returned even when neither update matched a row.
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_UPDATE_SUCCESS;
            } else {
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }

        return offlineStatusCode;
    }

    /**
     * Removes the row outright by schedule id and device long id, leaving no priority-42 row
     * behind for the sync to send. A scheduleId of 0 or below is rejected before the resolver is
     * used.
     */
    public ConstantsOffline.OfflineStatusCodes deleteSchedule(int scheduleId, long deviceId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCode;
        if (scheduleId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {

                String where = "schedule_id=" + scheduleId
                        + " AND schedule_device_long_id = '" + deviceId + "'";

                contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, where, null);

                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCode;
    }

    public ConstantsOffline.OfflineStatusCodes editDeleteSchedule(ScheduleOperationModel scheduleOperationModel, int serverSync) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCode;
        if (scheduleOperationModel != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // These priority-42 values are built before the delete, but they are written only
                // when the delete below removed nothing.
                ContentValues args = getContentValues(scheduleOperationModel, serverSync, 42);
                String where = "schedule_id=" + scheduleOperationModel.getScheduleId()
                        + " AND schedule_device_uuid = ?";

                // A schedule added offline and not yet synced never reached the server, so its
                // row is removed rather than marked 42.
                int removed = contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI,
                        where + " AND schedule_priority = ? AND schedule_server_sync = ?",
                        new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid()), "40", "0"});

                // Example: a row stored as priority 40 with sync 0 is gone after the delete. A
                // synced row, with priority 0 and sync 1, instead becomes 42 with the caller's
                // serverSync, and getAllDeletedScheduleDetails returns it only if that serverSync
                // is 0.
                if (removed == 0)
                    contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, args, where,
                            new String[]{String.valueOf(scheduleOperationModel.getDeviceUuid())});

                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_EDIT_DELETE_SUCCESS;
            } else {
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }

        return offlineStatusCode;
    }

    /**
     * Rewrites the device long id on every schedule row for the uuid and leaves priority and the
     * sync flag as they are. When no row matches, such as for a device with no schedules, the
     * failure code is returned instead of an error.
     */
    public ConstantsOffline.OfflineStatusCodes updateDeviceLongId(String uuid, long longId) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ConstantsOffline.OfflineStatusCodes offlineStatusCode = null;
        if (contentResolver != null) {
            String whereClause = "schedule_device_uuid= ?";

            ContentValues contentValues = new ContentValues();
            contentValues.put("schedule_device_long_id", longId);

            int count = contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, contentValues, whereClause,
                    new String[]{String.valueOf(uuid)});
            offlineStatusCode = count > 0 ? ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_SUCCESS
                    : ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_FAILURE;
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return offlineStatusCode;
    }

    /**
     * Resets priority to 0 and sets the sync flag to 1 for one schedule of one device. After that,
     * none of the getAll*Details queries select the row, because they require sync 0.
     */
    public ConstantsOffline.OfflineStatusCodes updateSyncedScheduleStatus(int id, String uuid) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ConstantsOffline.OfflineStatusCodes offlineStatusCode = null;
        if (contentResolver != null) {
            String whereClause = "schedule_id = " + id + " AND schedule_device_uuid = ?";

            ContentValues contentValues = new ContentValues();
            contentValues.put("schedule_priority", 0);
            contentValues.put("schedule_server_sync", 1);

            int count = contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, contentValues, whereClause,
                    new String[]{String.valueOf(uuid)});
            offlineStatusCode = count > 0 ? ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DETAILS_SYNC_SUCCESS
                    : ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DETAILS_SYNC_FAILED;
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return offlineStatusCode;
    }

    /**
     * Matches on schedule_id alone, so a synced row for any device with this id makes the result
     * true. The cursor is closed whether or not rows were found.
     */
    public boolean isSynced(int scheduleId) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        boolean isSynced = false;
        if (contentResolver != null) {
            String selectionArgs = "schedule_id = " + scheduleId + " AND schedule_server_sync = 1";
            Cursor result = contentResolver.query(TableScheduleOperationPIRTimer.CONTENT_URI, null, selectionArgs, null, null);

            if (result != null && result.getCount() > 0) {
                isSynced = true;
            }
            if (result != null) {
                result.close();
            }
        }

        return isSynced;
    }

    /**
     * Deletes every schedule row of the device, whatever its priority or sync state. A deviceId of
     * 0 or below, which includes INVALID_DEVICE_LONG_ID, is rejected.
     */
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForDevice(long deviceId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCode;
        if (deviceId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {

                String where = "schedule_device_long_id=" + deviceId;

                contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, where, null);

                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCode = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCode;
    }

    /**
     * The three public getters map to priorities 40, 41 and 42. Each one returns only the rows
     * whose sync flag is still 0.
     */
    public ArrayList<ScheduleDTO> getAllAddedScheduleDetails() {
        return getAllAddedOrEditedSchedule(40);
    }

    public ArrayList<ScheduleDTO> getAllEditedScheduleDetails() {
        return getAllAddedOrEditedSchedule(41);
    }

    public ArrayList<ScheduleDTO> getAllDeletedScheduleDetails() {
        return getAllOfflineDeletedScheduleDetails(42);
    }

    private ArrayList<ScheduleDTO> getAllOfflineDeletedScheduleDetails(int priority) {
        String whereClause = "schedule_server_sync = 0"
                + " AND schedule_priority = " + priority;

        return getSchedulesFromWhere(whereClause);
    }

    private ArrayList<ScheduleDTO> getAllAddedOrEditedSchedule(int priority) {
        String whereClause = "schedule_server_sync = 0"
                + " AND schedule_priority = " + priority;

        return getSchedulesFromWhere(whereClause);
    }

    /**
     * Builds a DTO from the cursor's current row, which the caller has already positioned. The
     * stored hours and minutes are placed on today's date in the default calendar, and the zone's
     * raw offset is added to the result.
     */
    private ScheduleDTO getScheduleFromCursor(Cursor cursor) {
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();

        int scheduleId = cursor.getInt(cursor.getColumnIndex("schedule_id"));

        int startHour = cursor.getInt(cursor.getColumnIndex("schedule_start_hour"));
        int startMin = cursor.getInt(cursor.getColumnIndex("schedule_start_min"));
        int endHour = cursor.getInt(cursor.getColumnIndex("schedule_end_hour"));
        int endMin = cursor.getInt(cursor.getColumnIndex("schedule_end_min"));
        int operation = cursor.getInt(cursor.getColumnIndex("schedule_operation"));
        int scheduleEnableStatus = cursor.getInt(cursor.getColumnIndex("schedule_status"));
        int recurrence = cursor.getInt(cursor.getColumnIndex("schedule_repeat"));

        long deviceCloudId = cursor.getLong(cursor.getColumnIndex("schedule_device_long_id"));
        int deviceMeshId = cursor.getInt(cursor.getColumnIndex("schedule_device_short_id"));



        // getRawOffset leaves out daylight saving. In a zone at +5:30 it is 19,800,000 ms, and
        // that amount is added to both the start and the end times.
        int offSet  = TimeZone.getDefault().getRawOffset();

        Calendar calendar = Calendar.getInstance();
        /*
         * Get the current timer in Milli seconds and add the time zone of the current for proper UTC time
         */
        long utcTime = calendar.getTimeInMillis()+offSet;

        Log.e("TIME UTC", " "+utcTime);

        // Calendar.getInstance carries the current milliseconds, and setting SECOND does not clear
        // them. startTime therefore keeps the current sub-second part, which the division by 1000
        // further down drops.
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMin);
        calendar.set(Calendar.SECOND, 0);

        long startTime = calendar.getTimeInMillis()+offSet;

        Log.e("Time: EpocTime", " "+calendar.getTimeInMillis());
        Log.e("Time: WriteStart", " "+startTime/1000);

        calendar.set(Calendar.HOUR_OF_DAY,endHour);
        calendar.set(Calendar.MINUTE,endMin);
        calendar.set(Calendar.SECOND,0);
        // The offset is added on both sides of this comparison, so it cancels out. An end earlier
        // than the start is moved to the next day, while an end equal to the start stays put and
        // gives a duration of 0.
        if (calendar.getTimeInMillis() + offSet < startTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        long endOfSchedule = calendar.getTimeInMillis()+offSet;
        long expireInSec = endOfSchedule-startTime;

        // Whole seconds from start to end, an end before the start falling on the next day: 18:00
        // to 20:30 gives 9000, while 22:00 to 06:00 gives 28800.
        long epocExpiryTime = (endOfSchedule/1000)-(startTime/1000);

        Log.e("Expire Time", " "+epocExpiryTime + ""+ expireInSec);

        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(WiSeApplication.getWiseAppSingletonContext());
        // The device is looked up by the short id stored in the row, not by its long id.
        WiSeMeshDevice wiSeMeshDevice = deviceDbManager.getDevice(deviceMeshId).getMeshDevice();

        /**
         * If device is not available, need a to notify the user so return null if the device is not available
         */
        if (wiSeMeshDevice != null) {

            scheduleData.setWiSeMeshDevice(wiSeMeshDevice);
            scheduleDTO.setDeviceCloudId(deviceCloudId);
            scheduleData.setScheduleId(scheduleId);
            scheduleData.setDeviceOperation(operation);
            // The start time is stored in milliseconds with the offset included, while the expiry
            // set two lines below is a duration in whole seconds.
            scheduleData.setEpochScheduleTime(startTime);
            scheduleData.setEpochScheduleExpiryTime(epocExpiryTime);
            scheduleData.setWeekDayRecurrence(recurrence);
            scheduleData.setEnable(scheduleEnableStatus);
        } else {
            scheduleDTO = null;
        }

        return scheduleDTO;
    }

    /**
     * Walks every row the where clause selects. A null cursor or an empty result gives an empty
     * list. Each kept row is built twice, once for the null check and once for the list, so each
     * one costs two device lookups.
     */
    private ArrayList<ScheduleDTO> getSchedulesFromWhere(String where) {
        ArrayList<ScheduleDTO> schedules = new ArrayList<>();

        Cursor cursor = getSchedule(where);

        if (cursor != null && cursor.getCount()>0) {

            cursor.moveToFirst();
            do {
                if (getScheduleFromCursor(cursor) != null) {
                    schedules.add(getScheduleFromCursor(cursor));
                }

            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return schedules;
    }

    private Cursor getSchedule(String where) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        // All columns are queried with no sort order, so rows come back in whatever order the
        // provider returns them.
        return contentResolver.query(TableScheduleOperationPIRTimer.CONTENT_URI, null, where, null, null);
    }
}
