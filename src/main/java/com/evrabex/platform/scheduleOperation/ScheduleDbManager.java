package com.evrabex.platform.scheduleOperation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.TableScheduleOperation;
import com.evrabex.platform.databaseManagement.TableScheduleOperationPIRTimer;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database manager for TableScheduleOperation table
 */

public class ScheduleDbManager {

    /**
     * Used by the online methods. The offline and PIR methods use the application singleton
     * context instead.
     */
    Context mContext;
    /**
     * Used both as the ContentValues key and as the column read back, so the two must match.
     */
    private static final String SCHEDULE_RECURRENCE_TYPE = "SCHEDULE_RECURRENCE_TYPE";

    public ScheduleDbManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Function to save schedule details in db
     */
    public void saveScheduleDetails(ScheduleOperationModel model) {

        ContentValues cv = getContentValues(model);

        mContext.getContentResolver().insert(TableScheduleOperation.CONTENT_URI, cv);
    }

    /**
     * Function to update schedule details in db
     */
    public void updateScheduleDetails(ScheduleOperationModel model) {

        ContentValues cv = getContentValues(model);

        // Updates every row with this schedule id on any device. The offline methods also match
        // the device uuid.
        String where = "schedule_id=" + model.getScheduleId();

        mContext.getContentResolver().update(TableScheduleOperation.CONTENT_URI, cv, where, null);

    }

    /**
     * Function to delete schedule
     */
    public void deleteSchedule(int scheduleId) {

        // Deletes every row with this id, whatever the device or sync state.
        String where = "schedule_id=" + scheduleId;

        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI, where, null);
    }

    /**
     * Function to delete all synced schedules
     */
    public void deleteAllSchedule() {

        // Only synced rows are removed. Schedules changed offline and still waiting for sync
        // survive a full clear.
        String where = "schedule_server_sync=1";

        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI, where, null);
    }

    /**
     * Function to delete all synced schedules for device
     */
    public void deleteSchedulesForDevice(String Uuid) {

        // The same rule applies per device: unsynced rows for this uuid are kept.
        String where = "schedule_device_uuid=?" +
                " AND schedule_server_sync=1";

        mContext.getContentResolver().delete(TableScheduleOperation.CONTENT_URI, where, new String[]{String.valueOf(Uuid)});

    }

    /**
     * Function to get device all schedule details
     */
    public ArrayList<ScheduleOperationModel> getAllScheduledDetails(String Uuid) {

        ScheduleOperationModel model;
        ArrayList<ScheduleOperationModel> scheduleDetailList = new ArrayList<>();

        // Rows marked deleted offline (priority 42) are left out, so a pending deletion disappears
        // from the list before it is synced.
        String where;
        where = "schedule_device_uuid=?" +
                " AND schedule_priority != 42";

        Cursor curs = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI, null, where, new String[]{String.valueOf(Uuid)}, null);
        if(curs!=null) {
            // An empty result gives an empty list, never null.
            if (curs.getCount() > 0) {
                curs.moveToFirst();

                do {
                    int scheduleId = curs.getInt(curs.getColumnIndex("schedule_id"));
                    int startHour = curs.getInt(curs.getColumnIndex("schedule_start_hour"));
                    int startMin = curs.getInt(curs.getColumnIndex("schedule_start_min"));
                    int endHour = curs.getInt(curs.getColumnIndex("schedule_end_hour"));
                    int endMin = curs.getInt(curs.getColumnIndex("schedule_end_min"));
                    int operation = curs.getInt(curs.getColumnIndex("schedule_operation"));
                    int scheduleStatus = curs.getInt(curs.getColumnIndex("schedule_status"));
                    int repeatDays = curs.getInt(curs.getColumnIndex("schedule_repeat"));
                    String uuid = curs.getString(curs.getColumnIndex("schedule_device_uuid"));
                    long deviceLongId = curs.getLong(curs.getColumnIndex("schedule_device_long_id"));
                    int deviceShortId = curs.getInt(curs.getColumnIndex("schedule_device_short_id"));

                    model = new ScheduleOperationModel();
                    model.setScheduleId(scheduleId);
                    model.setHour(startHour);
                    model.setMin(startMin);
                    model.setEndHour(endHour);
                    model.setEndMin(endMin);
                    model.setOperation(operation);
                    model.setScheduleStatus(scheduleStatus);
                    model.setRepeatDays(repeatDays);
                    model.setDeviceUuid(uuid);
                    model.setDeviceLongId(deviceLongId);
                    model.setDeviceShortId(deviceShortId);
                    scheduleDetailList.add(model);
                } while (curs.moveToNext());

            }
            curs.close();
        }
        return scheduleDetailList;

    }

    /**
     * Function to get details of a schedule of a device
     */
    public ScheduleOperationModel getScheduledDetails(int scheduleId) {

        // Stays null when no row matches the id.
        ScheduleOperationModel model = null;

        String where = "schedule_id=" + scheduleId;

        // If several devices share the id, only the first row is used.
        Cursor curs = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI, null, where, null, null);
        if(curs!=null) {
            if (curs.getCount() > 0) {
                curs.moveToFirst();

                int storedScheduleId = curs.getInt(curs.getColumnIndex("schedule_id"));
                int startHour = curs.getInt(curs.getColumnIndex("schedule_start_hour"));
                int startMin = curs.getInt(curs.getColumnIndex("schedule_start_min"));
                int endHour = curs.getInt(curs.getColumnIndex("schedule_end_hour"));
                int endMin = curs.getInt(curs.getColumnIndex("schedule_end_min"));
                int operation = curs.getInt(curs.getColumnIndex("schedule_operation"));
                int scheduleStatus = curs.getInt(curs.getColumnIndex("schedule_status"));
                int repeatDays = curs.getInt(curs.getColumnIndex("schedule_repeat"));
                String uuid = curs.getString(curs.getColumnIndex("schedule_device_uuid"));
                long deviceId = curs.getLong(curs.getColumnIndex("schedule_device_long_id"));
                int deviceShortId = curs.getInt(curs.getColumnIndex("schedule_device_short_id"));

                model = new ScheduleOperationModel();
                model.setScheduleId(storedScheduleId);
                model.setHour(startHour);
                model.setMin(startMin);
                model.setEndHour(endHour);
                model.setEndMin(endMin);
                model.setOperation(operation);
                model.setScheduleStatus(scheduleStatus);
                model.setRepeatDays(repeatDays);
                model.setDeviceUuid(uuid);
                model.setDeviceLongId(deviceId);
                model.setDeviceShortId(deviceShortId);


            }
        }
        curs.close();
        return model;
    }

    public ScheduleDTO getScheduledDto(int scheduleId) {

        String where = "schedule_id=" + scheduleId;

        Cursor curs = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI, null, where, null, null);
        if(curs!=null) {
            if (curs.getCount() > 0) {
                curs.moveToFirst();

                int storedScheduleId = curs.getInt(curs.getColumnIndex("schedule_id"));
                int startHour = curs.getInt(curs.getColumnIndex("schedule_start_hour"));
                int startMin = curs.getInt(curs.getColumnIndex("schedule_start_min"));
                int endHour = curs.getInt(curs.getColumnIndex("schedule_end_hour"));
                int endMin = curs.getInt(curs.getColumnIndex("schedule_end_min"));
                int operation = curs.getInt(curs.getColumnIndex("schedule_operation"));
                int scheduleStatus = curs.getInt(curs.getColumnIndex("schedule_status"));
                int repeatDays = curs.getInt(curs.getColumnIndex("schedule_repeat"));
                String uuid = curs.getString(curs.getColumnIndex("schedule_device_uuid"));
                long deviceId = curs.getLong(curs.getColumnIndex("schedule_device_long_id"));
                int deviceShortId = curs.getInt(curs.getColumnIndex("schedule_device_short_id"));

                ScheduleOperationModel model;
                model = new ScheduleOperationModel();
                model.setScheduleId(storedScheduleId);
                model.setHour(startHour);
                model.setMin(startMin);
                model.setEndHour(endHour);
                model.setEndMin(endMin);
                model.setOperation(operation);
                model.setScheduleStatus(scheduleStatus);
                model.setRepeatDays(repeatDays);
                model.setDeviceUuid(uuid);
                model.setDeviceLongId(deviceId);
                model.setDeviceShortId(deviceShortId);
            }
        }
        curs.close();
        return null;
    }

    /**
     * Function to get contents value for db
     */
    private ContentValues getContentValues(ScheduleOperationModel model) {

        ContentValues cv = new ContentValues();
        cv.put("schedule_id", model.getScheduleId());
        cv.put("schedule_start_hour", model.getHour());
        cv.put("schedule_start_min", model.getMin());
        cv.put("schedule_end_hour", model.getEndHour());
        cv.put("schedule_end_min", model.getEndMin());
        cv.put("schedule_operation", model.getOperation());
        cv.put("schedule_status", model.getScheduleStatus());
        cv.put("schedule_device_uuid", model.getDeviceUuid());
        cv.put("schedule_device_long_id", model.getDeviceLongId());
        cv.put("schedule_device_short_id", model.getDeviceShortId());
        cv.put("schedule_repeat", model.getRepeatDays());
        // Rows saved through this path are marked synced with priority 0. The offline pending
        // queries require schedule_server_sync = 0, so they never return these rows.
        cv.put("schedule_server_sync", 1);
        cv.put("schedule_priority", 0);



        return cv;

    }

    /**
     * Check whether a schedule exists in db
     */
    public boolean checkScheduleIdExists(int scheduleId, String uuid) {
        // The result is true when at least one row matches both the id and the device uuid.
        boolean status = false;
        String where = "schedule_id=" + scheduleId +
                " AND schedule_device_uuid=?";

        Cursor curs = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI, null, where, new String[]{String.valueOf(uuid)}, null);
        if (curs.getCount() > 0) {

            status = true;
        }
        curs.close();
        return status;
    }



    /**
     * Check whether a schedule exists in db
     */
    public boolean checkScheduleExists(int hour,int min) {

        // Matches on start time alone, across all devices and both sync states.
        String where = "schedule_start_hour=" + hour +
                " AND schedule_start_min=" + min;

        Cursor curs = mContext.getContentResolver().query(TableScheduleOperation.CONTENT_URI, null, where, null, null);
        boolean exists = curs.getCount()>0;
        curs.close();
        return exists;



    }

    //------------------------------- Offline Schedule --------------------------------------------



    /**
     * To mark a schedule of a device as synced with the server
     *
     * @param scheduleId schedule id of the schedule
     * @param scheduleDeviceUuid uuid of the device of the schedule
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes updateSyncedScheduleDataForOfflineSync(int scheduleId, String scheduleDeviceUuid) {
        return updateSyncedScheduleStatus(scheduleId, scheduleDeviceUuid);
    }

    /**
     * To mark a schedule of a device as synced with the server
     *
     * @param scheduleId          schedule id of the schedule
     * @param scheduleDeviceUuid  uuid of the device of the schedule
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes updateSyncedScheduleStatus(int scheduleId, String scheduleDeviceUuid) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        // Offline methods use the application singleton context rather than mContext.
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            String whereClause = "schedule_id = " + scheduleId +
                            " AND schedule_device_uuid = ?";

            ContentValues contentValues = new ContentValues();
            // Clears the pending add/edit/delete marker together with setting the sync flag, so
            // the row leaves every offline pending query.
            contentValues.put("schedule_priority", 0);
            contentValues.put("schedule_server_sync", 1);
            int number = contentResolver.update(TableScheduleOperation.CONTENT_URI, contentValues, whereClause, new String[]{String.valueOf(scheduleDeviceUuid)});
            // When no row matches, including when the uuid is wrong, the result is failure rather
            // than success.
            if (number > 0) {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DETAILS_SYNC_SUCCESS;

            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DETAILS_SYNC_FAILED;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }

        return offlineStatusCodes;
    }

    /**
     * To update the device long id of the schedules of a device
     *
     * @param uuid uuid of the device
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes updateDeviceLongIdForOfflineSync(String uuid, long deviceLongId) {
        return updateDeviceLongId(uuid, deviceLongId);
    }

    /**
     * To update the device long id of the schedules of a device
     *
     * @param uuid        uuid of the device
     * @param deviceLongId device long id
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes updateDeviceLongId(String uuid, long deviceLongId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            // Every schedule of the device is updated, whether synced or not.
            String whereClause = "schedule_device_uuid= ?";

            ContentValues contentValues = new ContentValues();
            contentValues.put("schedule_device_long_id", deviceLongId);
            int number = contentResolver.update(TableScheduleOperation.CONTENT_URI, contentValues, whereClause, new String[]{String.valueOf(uuid)});
            // A device with no schedules also reports failure, because no row changes.
            if (number > 0) {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_SUCCESS;

            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DEVICE_LONG_ID_UPDATE_FAILURE;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
        }
        return offlineStatusCodes;
    }

    /**
     * To get all the offline deleted schedules not yet synced
     *
     * @return ArrayList of the deleted schedules
     */
    public ArrayList<ScheduleDTO> getAllDeletedScheduleDetailsForOfflineSync() {
        return getAllDeletedScheduleDetails();
    }

    /**
     * To get all the offline deleted schedules not yet synced
     *
     * @return ArrayList of the deleted schedules
     */
    public ArrayList<ScheduleDTO> getAllDeletedScheduleDetails() {
        // The priority marks the pending offline change: 40 for an add, 41 for an edit and 42 for
        // a delete. The pending queries always combine it with schedule_server_sync = 0.
        return getAllOfflineDeletedScheduleDetails(StaticValues.ApiPriorities.PRIORITY_DELETE_SCHEDULE);
    }

    /**
     * To get all the deleted offline schedule details
     *
     * @param priorityDeleteSchedule priority of the deleted schedule
     */
    //✣✣✣✣✣✣✣ DELETE OFFLINE SCHEDULE DETAILS ✣✣✣✣✣✣✣
    private ArrayList<ScheduleDTO> getAllOfflineDeletedScheduleDetails(int priorityDeleteSchedule) {
        ArrayList<ScheduleDTO> scheduleDTOArrayList;
        // Only unsynced rows count. A row with schedule_server_sync = 1 is never returned here,
        // even if it still carries priority 42.
        String whereClause = "schedule_server_sync = 0" +
                        " AND schedule_priority = " + priorityDeleteSchedule;
        scheduleDTOArrayList = getSchedulesFromWhere(whereClause);
        return scheduleDTOArrayList;
    }

    private ArrayList<ScheduleDTO> getSchedulesFromWhere(String whereClause) {
        ArrayList<ScheduleDTO> scheduleDTOs = new ArrayList<>();
        Cursor scheduleCursor = getSchedule(whereClause);
        // A null or empty cursor gives an empty list.
        if (scheduleCursor != null && scheduleCursor.getCount() > 0) {
            scheduleCursor.moveToFirst();
            do {
                if (getScheduleFromCursor(scheduleCursor) != null) {
                    scheduleDTOs.add(getScheduleFromCursor(scheduleCursor));
                }
            } while (scheduleCursor.moveToNext());
        }
        if (scheduleCursor != null) {
            scheduleCursor.close();
        }
        return scheduleDTOs;
    }

    /**
     * To get the schedule cursor
     *
     * @param whereClause of the given by user
     * @return Cursor, the cursor value for the schedule table
     */
    private Cursor getSchedule(String whereClause) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return contentResolver.query(TableScheduleOperation.CONTENT_URI, null, whereClause, null, null);
    }

    /**
     * To Convert DB schedule data to schedule object
     *
     * @param scheduleCursor holding the schedule details
     * @return ScheduleDTO object holding all schedule details
     */
    private ScheduleDTO getScheduleFromCursor(Cursor scheduleCursor) {
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        WiSeScheduleData wiSeScheduleData = scheduleDTO.getScheduleData();
        int scheduleId = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_id"));
        int scheduleCloudId = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_cloud_id"));
        // In rows written by getContentValues(ScheduleDTO, ...), schedule_start_hour and
        // schedule_end_hour hold the epoch start and expiry times rather than an hour, so they are
        // read as long. Rows written by getContentValues(ScheduleOperationModel) hold plain hours
        // in the same columns.
        long scheduleStartTime = scheduleCursor.getLong(scheduleCursor.getColumnIndex("schedule_start_hour"));
        long scheduleEndTime = scheduleCursor.getLong(scheduleCursor.getColumnIndex("schedule_end_hour"));
        int deviceOperation = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_operation"));
        int scheduleEnableStatus = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_status"));
        int weekDayRepeat = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_repeat"));
        int SCHEDULE_RECURRENCE_TYPE_VALUE  = scheduleCursor.getInt(scheduleCursor.getColumnIndex(SCHEDULE_RECURRENCE_TYPE));
        long deviceCloudId = scheduleCursor.getLong(scheduleCursor.getColumnIndex("schedule_device_long_id"));
        int deviceShortId = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_device_short_id"));
        String scheduleDeviceOperation = scheduleCursor.getString(scheduleCursor.getColumnIndex("operation_values"));
        // These defaults stay in place when operation_values cannot be parsed: intensity 0,
        // warm/cool 0, and white.
        int brightValue = 0, warmCoolValue = 0, colorValue = Color.rgb(255, 255, 255);
        try {
            JSONObject jsonObject = new JSONObject(scheduleDeviceOperation);
            // optInt gives 0 for a missing key. An absent field therefore sets the device value to
            // 0 rather than leaving its current value.
            brightValue = jsonObject.optInt("intensity");
            warmCoolValue = jsonObject.optInt("warmCool");
            colorValue = jsonObject.optInt("rgbValue");
            // getContentValues(ScheduleDTO, ...) stores -1 when the device carries no colour, so
            // the value is turned back into white here before it can reach setColor.
            if (colorValue == -1) {
                colorValue = Color.rgb(255, 255, 255);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(WiSeApplication.getWiseAppSingletonContext());

        // The device is looked up by short id. The stored intensity, warm/cool and colour are then
        // applied to it, so the returned schedule carries the scheduled light state.
        WiSeMeshDevice meshDevice = wiSeDeviceDbManager.getDevice(deviceShortId).getMeshDevice();

        // A row with no mesh device is dropped: this method returns null, and
        // getSchedulesFromWhere leaves the row out of its list.
        if (meshDevice != null) {
            // Branch order decides which setters run, and a device matching more than one type
            // gets only the first branch. Other device types get no light values applied.
            if (meshDevice instanceof WiSeMeshT5Tube) {
                ((WiSeMeshT5Tube) meshDevice).setIntensity(brightValue);
            } else if (meshDevice instanceof WiseMeshTwoToneBulb) {
                ((WiseMeshTwoToneBulb) meshDevice).setIntensity(brightValue);
                ((WiseMeshTwoToneBulb) meshDevice).setWarmCoolIntensity(warmCoolValue);
            } else if (meshDevice instanceof WiSeMeshOsramLight) {
                ((WiSeMeshOsramLight) meshDevice).setIntensity(brightValue);
                ((WiSeMeshOsramLight) meshDevice).setWarmCoolIntensity(warmCoolValue);
            } else if (meshDevice instanceof WiSeMeshRGBWLed) {
                ((WiSeMeshRGBWLed) meshDevice).setIntensity(brightValue);
                ((WiSeMeshRGBWLed) meshDevice).setWarmCool(warmCoolValue);
                ((WiSeMeshRGBWLed) meshDevice).setColor(colorValue);
            } else if (meshDevice instanceof WiSeMeshRGB) {
                ((WiSeMeshRGB) meshDevice).setColor(colorValue);
            } else if (meshDevice instanceof DimmerSwitchDualTone) {
                ((DimmerSwitchDualTone) meshDevice).setPwm2(brightValue);
                ((DimmerSwitchDualTone) meshDevice).setPwm3(warmCoolValue);
            }

            wiSeScheduleData.setWiSeMeshDevice(meshDevice);
            scheduleDTO.setDeviceCloudId(deviceCloudId);
            scheduleDTO.setScheduleCloudId(scheduleCloudId);
            wiSeScheduleData.setScheduleId(scheduleId);
            wiSeScheduleData.setDeviceOperation(deviceOperation);
            wiSeScheduleData.setEpochScheduleTime(scheduleStartTime);
            wiSeScheduleData.setEpochScheduleExpiryTime(scheduleEndTime);
            wiSeScheduleData.setWeekDayRecurrence(weekDayRepeat);
            wiSeScheduleData.setRecurrenceType(SCHEDULE_RECURRENCE_TYPE_VALUE);
            wiSeScheduleData.setEnable(scheduleEnableStatus);
        } else {
            scheduleDTO = null;
        }
        return scheduleDTO;
    }

    /**
     * To fetch the data of edited schedule from the db
     */
    public ArrayList<ScheduleDTO> getAllEditedScheduleDetailsForOfflineSync() {
        return getAllEditedScheduleDetails();
    }

    /**
     * To fetch the data of edited schedule from the db
     */
    public ArrayList<ScheduleDTO> getAllEditedScheduleDetails() {
        return getAllAddedOrEditedSchedule(StaticValues.ApiPriorities.PRIORITY_UPDATE_SCHEDULE);
    }

    /**
     * To fetch the data of added or edited schedule from the db
     *
     * @param priority priority added to the schedule
     * @return ArrayList of schedules satisfying the priority
     */
    private ArrayList<ScheduleDTO> getAllAddedOrEditedSchedule(int priority) {
        ArrayList<ScheduleDTO> scheduleDTOArrayList;
        String whereClause = "schedule_server_sync = 0" +
                        " AND schedule_priority = " + priority;
        scheduleDTOArrayList = getSchedulesFromWhere(whereClause);
        return scheduleDTOArrayList;
    }

    /**
     * To fetch the data of added schedule from the db
     *
     * @return Array List of all the scheduled created
     */
    public ArrayList<ScheduleDTO> getAllAddedScheduleDetailsForOfflineSync() {
        return getAllAddedScheduleDetails();
    }

    /**
     * To fetch the data of added schedule from the db
     *
     * @return Array List of all the scheduled created
     */
    public ArrayList<ScheduleDTO> getAllAddedScheduleDetails() {
        return getAllAddedOrEditedSchedule(StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE);
    }

    /**
     * To change the priority of the deleted schedule
     *
     * @param scheduleDetails  details of the deleted schedule to be deleted from the table
     * @param syncedWithServer tells whether the data has been synced with server or not
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes editDeleteScheduleForOfflineSync(ScheduleDTO scheduleDetails, int syncedWithServer) {
        return editDeleteSchedule(scheduleDetails, syncedWithServer);
    }

    /**
     * To change the priority of the deleted schedule
     *
     * @param scheduleDetails  details of the deleted schedule to be deleted from the table
     * @param syncedWithServer tells whether the data has been synced with server or not
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes editDeleteSchedule(ScheduleDTO scheduleDetails, int syncedWithServer) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDetails != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // An offline delete keeps the row and rewrites it with priority 42.
                // getAllDeletedScheduleDetails can then still find the pending deletion, while
                // getAllScheduledDetails leaves it out of its list.
                ContentValues contentValues = getContentValues(scheduleDetails, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_DELETE_SCHEDULE);
                String whereClause = "schedule_id=" + scheduleDetails.getScheduleData().getScheduleId() +
                                " AND schedule_device_uuid = ?";
                contentResolver.update(TableScheduleOperation.CONTENT_URI, contentValues, whereClause,
                        new String[]{String.valueOf(scheduleDetails.getScheduleData().getWiSeMeshDevice().getDeviceUUID())});
                // Success is reported whether or not a row matched.
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_EDIT_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To figure out the content values for the db
     *
     * @param scheduleDetails  details of the edited/added schedule
     * @param syncedWithServer tells whether the data has been synced with the server
     * @param priority         priority of the schedule to be added/edited
     * @return ContentValues to be inserted or updated to schedule table
     */
    private ContentValues getContentValues(ScheduleDTO scheduleDetails, int syncedWithServer, int priority) {
        WiSeScheduleData wiSeScheduleData = scheduleDetails.getScheduleData();
        WiSeMeshDevice meshDevice = wiSeScheduleData.getWiSeMeshDevice();
        ContentValues contentValues = new ContentValues();
        contentValues.put("schedule_device_short_id", meshDevice.getDeviceId());
        contentValues.put("schedule_device_uuid", meshDevice.getDeviceUUID());
        contentValues.put("schedule_device_long_id", scheduleDetails.getDeviceCloudId());
        contentValues.put("schedule_status", wiSeScheduleData.getEnable());
        contentValues.put("schedule_operation", wiSeScheduleData.getDeviceOperation());
        contentValues.put("schedule_repeat", wiSeScheduleData.getWeekDayRecurrence());
        contentValues.put(SCHEDULE_RECURRENCE_TYPE, wiSeScheduleData.getRecurrenceType());
        contentValues.put("schedule_id", wiSeScheduleData.getScheduleId());
        // The expiry and start times are stored in the hour columns as epoch values.
        // getScheduleFromCursor reads them back as long.
        contentValues.put("schedule_end_hour", wiSeScheduleData.getEpochScheduleExpiryTime());
        contentValues.put("schedule_start_hour", wiSeScheduleData.getEpochScheduleTime());
        // Defaults for device types without these values: intensity 0, warm/cool 0, and -1 for no
        // colour, which getScheduleFromCursor reads back as white.
        int bright = 0, warmCool = 0, color = -1;
        // Branch order decides which getters run. WiSeMeshRGBWLed is tested before WiSeMeshRGB, so
        // a device matching both stores intensity and warm/cool as well as colour.
        if (meshDevice instanceof WiSeMeshT5Tube) {
            bright = ((WiSeMeshT5Tube) meshDevice).getIntensity();
        } else if (meshDevice instanceof WiseMeshTwoToneBulb) {
            bright = ((WiseMeshTwoToneBulb) meshDevice).getIntensity();
            warmCool = ((WiseMeshTwoToneBulb) wiSeScheduleData.getWiSeMeshDevice()).getWarmCoolIntensity();
        } else if (meshDevice instanceof WiSeMeshOsramLight) {
            bright = ((WiSeMeshOsramLight) meshDevice).getIntensity();
            warmCool = ((WiSeMeshOsramLight) meshDevice).getWarmCoolIntensity();
        } else if (meshDevice instanceof WiSeMeshRGBWLed) {
            bright = ((WiSeMeshRGBWLed) meshDevice).getIntensity();
            warmCool = ((WiSeMeshRGBWLed) meshDevice).getWarmCool();
            color = ((WiSeMeshRGBWLed) meshDevice).getColor();
        } else if (meshDevice instanceof WiSeMeshRGB) {
            color = ((WiSeMeshRGB) meshDevice).getColor();
        } else if (meshDevice instanceof DimmerSwitchDualTone) {
            bright = ((DimmerSwitchDualTone) meshDevice).getPwm2();
            warmCool = ((DimmerSwitchDualTone) meshDevice).getPwm3();
        }
        JSONObject jsonObject = new JSONObject();
        // With fixed keys and int values these puts are not expected to fail. If one did, the keys
        // put so far would still be stored.
        try {
            jsonObject.put("rgbValue", color);
            jsonObject.put("intensity", bright);
            jsonObject.put("warmCool", warmCool);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentValues.put("operation_values", jsonObject.toString());
        // The caller decides the sync flag. addOrUpdateSchedule always passes 0, so its changes
        // stay queued.
        contentValues.put("schedule_server_sync", syncedWithServer);
        contentValues.put("schedule_priority", priority);
        return contentValues;
    }

    /**
     * To delete the schedules of a device
     *
     * @param deviceLongId id of the device
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE FOR DEVICE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForDeviceForOfflineSync(long deviceLongId) {
        return deleteScheduleForDevice(deviceLongId);
    }

    /**
     * To delete the schedule of device during offline/online
     *
     * @param deviceLongId id of the device
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE FOR DEVICE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForDevice(long deviceLongId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        // An id of 0 or less is rejected without touching the table.
        if (deviceLongId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "schedule_device_long_id=" + deviceLongId;
                // Removes every schedule of the device in both sync states. Success does not
                // depend on how many rows were deleted.
                contentResolver.delete(TableScheduleOperation.CONTENT_URI, whereClause, null);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;

    }

    /**
     * To delete a schedule of a device
     *
     * @param scheduleId schedule id to be deleted
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForOfflineSync(int scheduleId, String scheduleDeviceUuid) {
        return deleteSchedule(scheduleId, scheduleDeviceUuid);
    }

    /**
     * To delete a schedule of a device
     *
     * @param scheduleId schedule id to be deleted
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteSchedule(int scheduleId, String scheduleDeviceUuid) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        // An id of 0 or less is rejected without touching the table.
        if (scheduleId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // Only the row for this id on the given device uuid is removed.
                String whereClause = "schedule_id=" + scheduleId +
                                " AND schedule_device_uuid = ?";
                contentResolver.delete(TableScheduleOperation.CONTENT_URI, whereClause, new String[]{String.valueOf(scheduleDeviceUuid)});
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To delete a existing scheduled
     *
     * @param scheduleId id of the schedule to be deleted
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForOfflineSync(long scheduleId) {
        return deleteSchedule(scheduleId);
    }

    /**
     * To delete a existing scheduled
     *
     * @param scheduleId id of the schedule to be deleted
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteSchedule(long scheduleId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // Removes every row with this id on any device, in both sync states.
                String whereClause = "schedule_id=" + scheduleId;
                contentResolver.delete(TableScheduleOperation.CONTENT_URI, whereClause, null);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To update the existing schedule
     *
     * @param wiSeScheduleData details of the schedule to be updated
     * @return Enum holding the status of the operation of updating into db
     */
    //✣✣✣✣✣✣✣ UPDATE SCHEDULE DETAILS  ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes updateScheduleForOfflineSync(ScheduleDTO wiSeScheduleData, int syncedWithServer) {
        return updateSchedule(wiSeScheduleData, syncedWithServer);
    }

    /**
     * To update the existing schedule
     *
     * @param scheduleDTO details of the schedule to be updated
     * @return Enum holding the status of the operation of updating into db
     */
    //✣✣✣✣✣✣✣ UPDATE SCHEDULE DETAILS  ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes updateSchedule(ScheduleDTO scheduleDTO, int syncedWithServer) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDTO != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // 41 is the edit priority that getAllEditedScheduleDetails reads back. An unsynced
                // row that was added offline stays at 40, so getAllAddedScheduleDetails still
                // returns it and it is not also reported as an edit.
                int offlinePriority = StaticValues.ApiPriorities.PRIORITY_UPDATE_SCHEDULE;
                // a schedule added offline and not yet synced keeps its add priority
                if (scheduleDTO.getOfflinePriority() == StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE) {
                    if (scheduleDTO.getCloudSyncStatus() == 0) {
                        offlinePriority = StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE;
                    }
                }
                ContentValues contentValues = getContentValues(scheduleDTO, syncedWithServer, offlinePriority);
                // The row is matched on schedule id and device long id, unlike editDeleteSchedule,
                // which matches on the device uuid.
                String whereClause = "schedule_id = " + scheduleDTO.getScheduleData().getScheduleId() +
                                " AND schedule_device_long_id = '" + scheduleDTO.getDeviceCloudId() + "'";
                // Success is reported whether or not a row matched.
                contentResolver.update(TableScheduleOperation.CONTENT_URI, contentValues, whereClause, null);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_UPDATE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To add a new schedule
     *
     * @param scheduleDTO details of the schedule to be added
     * @return Enum holding the status of the operation of adding into db
     */
    //✣✣✣✣✣✣ ADD NEW  SCHEDULE ✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes addScheduleForOfflineSync(ScheduleDTO scheduleDTO, int syncedWithServer) {
        return addSchedule(scheduleDTO, syncedWithServer);
    }

    /**
     * To add a new schedule
     *
     * @param scheduleDTO details of the schedule to be added
     * @return Enum holding the status of the operation of adding into db
     */
    //✣✣✣✣✣✣ ADD NEW  SCHEDULE ✣✣✣✣✣✣
    public synchronized ConstantsOffline.OfflineStatusCodes addSchedule(ScheduleDTO scheduleDTO, int syncedWithServer) {
        // synchronized locks only this instance. Separate ScheduleDbManager objects can still
        // insert at the same time.
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDTO != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // A new row always starts with add priority 40, whatever sync flag is given.
                ContentValues contentValues = getContentValues(scheduleDTO, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE);
                contentResolver.insert(TableScheduleOperation.CONTENT_URI, contentValues);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_ADD_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To add a new schedule/edit existing schedule
     *
     * @param wiSeScheduleData details of the schedule to either be added/updated
     */
    //✣✣✣✣✣✣✣ ADD/UPDATE NEW  SCHEDULE ✣✣✣✣✣✣✣
    public void addOrUpdateSchedule(ScheduleDTO wiSeScheduleData) {
        // Existence is decided by schedule id and device uuid. Both branches pass sync 0, so the
        // change is queued either way.
        boolean checkScheduleExists = checkScheduleExists(wiSeScheduleData);
        if (checkScheduleExists) {
            updateScheduleForOfflineSync(wiSeScheduleData, 0);
        } else {
            addScheduleForOfflineSync(wiSeScheduleData, 0);
        }
    }

    //-------------------------------Schedule PIR Timer--------------------------------------------------------

    //----------offline functions-----------

    public boolean isSyncedForOfflineSyncForPIR(int scheduleId) {
        return isSyncedForPIR(scheduleId);
    }

    public boolean isSyncedForPIR(int scheduleId) {
        boolean isSynced = false;
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        if (contentResolver != null) {
            // Reads the PIR timer table, not the main schedule table. The result is true only if a
            // row with this id is already synced, on any device.
            String whereClause = "schedule_id = " + scheduleId +
                    " AND schedule_server_sync = 1";
            Cursor cursor = contentResolver.query(TableScheduleOperationPIRTimer.CONTENT_URI, null, whereClause, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isSynced = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSynced;
    }

    public boolean checkScheduleExists(ScheduleDTO scheduleDTO) {
        boolean isExist = false;
        // Any failure while reading the DTO, such as a missing mesh device, is logged and reported
        // as not existing.
        try {
            String whereClause = "schedule_id = " + scheduleDTO.getScheduleData().getScheduleId() +
                    " AND + schedule_device_uuid = ?";
            String[] whereArgs = new String[]{String.valueOf(scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceUUID())};

            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                Cursor cursor = contentResolver.query(TableScheduleOperation.CONTENT_URI, null, whereClause, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0)  {
                    isExist = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("Offline", e.getLocalizedMessage());
        }
        return isExist;
    }

    public void deleteAllScheduleForPirTimer(String uuid) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        // Removes every PIR row of the device in both sync states, unlike
        // deleteSchedulesForDevice, which keeps unsynced rows.
        String where = "schedule_device_uuid = ?";
        contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, where, new String[]{String.valueOf(uuid)});
    }

    //------------------------------- Offline Schedule --------------------------------------------


    /**
     * To change the priority of the deleted schedule
     *
     * @param scheduleDetails  details of the deleted schedule to be deleted from the table
     * @param syncedWithServer tells whether the data has been synced with server or not
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes editDeleteScheduleForOfflineSyncForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        return editDeleteScheduleForPIR(scheduleDetails, syncedWithServer);
    }

    /**
     * To change the priority of the deleted schedule
     *
     * @param scheduleDetails  details of the deleted schedule to be deleted from the table
     * @param syncedWithServer tells whether the data has been synced with server or not
     * @return Enum holding success or failure status
     */
    public ConstantsOffline.OfflineStatusCodes editDeleteScheduleForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDetails != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // As in editDeleteSchedule, the PIR row is kept and marked with delete priority
                // 42.
                ContentValues contentValues = getContentValues(scheduleDetails, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_DELETE_SCHEDULE);
                String whereClause = "schedule_id=" + scheduleDetails.getScheduleId() +
                        " AND schedule_device_uuid = ?";
                contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, contentValues, whereClause,
                        new String[]{String.valueOf(scheduleDetails.getDeviceUuid())});
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_EDIT_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }


    /**
     * To figure out the content values for the db
     *
     * @param model            details of the edited/added schedule
     * @param syncedWithServer tells whether the data has been synced with the server
     * @param priority         priority of the schedule to be added/edited
     * @return ContentValues to be inserted or updated to schedule table
     */
    private ContentValues getContentValues(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel model, int syncedWithServer, int priority) {

        // Stores plain hour and minute; getScheduleFromCursorForPIR turns them into times only
        // when the row is read.
        ContentValues cv = new ContentValues();
        cv.put("schedule_id", model.getScheduleId());
        cv.put("schedule_start_hour", model.getHour());
        cv.put("schedule_start_min", model.getMin());
        cv.put("schedule_end_hour", model.getEndHour());
        cv.put("schedule_end_min", model.getEndMin());
        cv.put("schedule_operation", model.getOperation());
        cv.put("schedule_status", model.getScheduleStatus());
        cv.put("schedule_device_uuid", model.getDeviceUuid());
        cv.put("schedule_device_long_id", model.getDeviceLongId());
        cv.put("schedule_device_short_id", model.getDeviceShortId());
        cv.put("schedule_repeat", model.getRepeatDays());
        cv.put("schedule_server_sync", syncedWithServer);
        cv.put("schedule_priority", priority);

        return cv;

    }

    /**
     * To delete a PIR timer schedule
     *
     * @param scheduleId id of the schedule
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForOfflineSyncForPIR(long scheduleId) {
        return deleteScheduleForPIR(scheduleId);
    }

    /**
     * To delete a PIR timer schedule during offline/online
     *
     * @param scheduleId id of the schedule
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForPIR(long scheduleId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "schedule_id=" + scheduleId;
                contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, whereClause, null);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;

    }

    /**
     * To get all the offline deleted PIR timer schedules not yet synced
     *
     * @return ArrayList of the deleted schedules
     */
    public ArrayList<ScheduleDTO> getAllDeletedScheduleDetailsForOfflineSyncForPIR() {
        return getAllAddedOrEditedScheduleForPIR(StaticValues.ApiPriorities.PRIORITY_DELETE_SCHEDULE);
    }

    /**
     * To fetch the data of edited schedule from the db
     */
    public ArrayList<ScheduleDTO> getAllEditedScheduleDetailsForOfflineSyncForPIR() {
        return getAllEditedScheduleDetailsForPIR();
    }

    /**
     * To fetch the data of edited schedule from the db
     */
    public ArrayList<ScheduleDTO> getAllEditedScheduleDetailsForPIR() {
        return getAllAddedOrEditedScheduleForPIR(StaticValues.ApiPriorities.PRIORITY_UPDATE_SCHEDULE);
    }

    /**
     * To fetch the data of added or edited schedule from the db
     *
     * @param priority priority added to the schedule
     * @return ArrayList of schedules satisfying the priority
     */
    private ArrayList<ScheduleDTO> getAllAddedOrEditedScheduleForPIR(int priority) {
        ArrayList<ScheduleDTO> scheduleDTOArrayList;
        String whereClause = "schedule_server_sync = 0" +
                " AND schedule_priority = " + priority;
        scheduleDTOArrayList = getSchedulesFromWhereForPIR(whereClause);
        return scheduleDTOArrayList;
    }

    private ArrayList<ScheduleDTO> getSchedulesFromWhereForPIR(String whereClause) {
        ArrayList<ScheduleDTO> scheduleDTOs = new ArrayList<>();
        Cursor scheduleCursor = getScheduleForPIR(whereClause);
        // A null or empty cursor gives an empty list.
        if (scheduleCursor != null && scheduleCursor.getCount() > 0) {
            scheduleCursor.moveToFirst();
            do {
                if (getScheduleFromCursorForPIR(scheduleCursor) != null) {
                    scheduleDTOs.add(getScheduleFromCursorForPIR(scheduleCursor));
                }
            } while (scheduleCursor.moveToNext());
        }
        if (scheduleCursor != null) {
            scheduleCursor.close();
        }
        return scheduleDTOs;
    }

    /**
     * To get the schedule cursor
     *
     * @param whereClause of the given by user
     * @return Cursor, the cursor value for the PIR timer schedule table
     */
    private Cursor getScheduleForPIR(String whereClause) {
        ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return contentResolver.query(TableScheduleOperationPIRTimer.CONTENT_URI, null, whereClause, null, null);
    }

    /**
     * To Convert DB schedule data to schedule object
     *
     * @param scheduleCursor holding the schedule details
     * @return ScheduleDTO object holding all schedule details
     */
    private ScheduleDTO getScheduleFromCursorForPIR(Cursor scheduleCursor) {
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        WiSeScheduleData wiSeScheduleData = scheduleDTO.getScheduleData();
        int scheduleId = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_id"));
        int scheduleStartHour = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_start_hour"));
        int scheduleStartMin = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_start_min"));
        int scheduleEndHour = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_end_hour"));
        int scheduleEndMin = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_end_min"));
        int deviceOperation = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_operation"));
        int scheduleEnableStatus = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_status"));
        int weekDayRepeat = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_repeat"));
        long deviceCloudId = scheduleCursor.getLong(scheduleCursor.getColumnIndex("schedule_device_long_id"));
        int deviceShortId = scheduleCursor.getInt(scheduleCursor.getColumnIndex("schedule_device_short_id"));
        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(WiSeApplication.getWiseAppSingletonContext());

        long scheduleStartHourEpoc = 0;
        long scheduleEndHourEpoc = 0;
        long timeNow = 0;

        // Raw offset of the default time zone in milliseconds, without daylight saving. Adding it
        // to UTC millis gives local wall-clock time read as if it were UTC. For UTC+05:30 this is
        // 19,800,000 ms.
        int epocTime = TimeZone.getDefault().getRawOffset();


        // Starts from the current moment. The date and the millisecond field, which is not reset
        // below, stay today's; only hour, minute and second are replaced.
        Calendar calendar = Calendar.getInstance();

        timeNow = calendar.getTimeInMillis() + epocTime;

        Log.e("TIME UTC"," "+timeNow);



        calendar.set(Calendar.HOUR_OF_DAY, scheduleStartHour);
        calendar.set(Calendar.MINUTE, scheduleStartMin);
        calendar.set(Calendar.SECOND, 0);

        // The start is kept in milliseconds with the offset added. Example in UTC+05:30 with a
        // start of 08:30: the calendar gives 03:00 UTC today, and adding 19,800,000 ms yields
        // 08:30 of today read as UTC.
        scheduleStartHourEpoc = calendar.getTimeInMillis() + epocTime;

        Log.e("Time: EpocTime"," "+calendar.getTimeInMillis());
        Log.e("Time: WriteStart"," "+scheduleStartHourEpoc/1000);


        calendar.set(Calendar.HOUR_OF_DAY, scheduleEndHour);
        calendar.set(Calendar.MINUTE, scheduleEndMin);
        calendar.set(Calendar.SECOND, 0);

        scheduleEndHourEpoc = calendar.getTimeInMillis() + epocTime;

        // Both ends share the same date and millisecond field, so the difference is only the span
        // between the two clock times. An end earlier than the start gives a negative span. This
        // millisecond value is only logged.
        long expireMillis=scheduleEndHourEpoc-scheduleStartHourEpoc;
        // The expiry is passed on as a duration in seconds, not as an epoch time. Example: start
        // 08:30 and end 09:00 give 1800.
        long expire = (scheduleEndHourEpoc/1000 - scheduleStartHourEpoc /1000);

        Log.e("Expire Time"," "+expire+expireMillis);

        // The device is looked up by short id as in the main table, and a missing mesh device
        // drops the row.
        WiSeMeshDevice meshDevice = wiSeDeviceDbManager.getDevice(deviceShortId).getMeshDevice();

        if (meshDevice != null) {
            wiSeScheduleData.setWiSeMeshDevice(meshDevice);
            scheduleDTO.setDeviceCloudId(deviceCloudId);
            wiSeScheduleData.setScheduleId(scheduleId);
            wiSeScheduleData.setDeviceOperation(deviceOperation);

            // The PIR table stores hour and minute rather than epoch values, so the start time is
            // rebuilt against today's date on every read.
            wiSeScheduleData.setEpochScheduleTime(scheduleStartHourEpoc);
            wiSeScheduleData.setEpochScheduleExpiryTime(expire);

            wiSeScheduleData.setWeekDayRecurrence(weekDayRepeat);
            wiSeScheduleData.setEnable(scheduleEnableStatus);
        } else {
            scheduleDTO = null;
        }
        return scheduleDTO;
    }

    /**
     * To fetch the data of added schedule from the db
     *
     * @return Array List of all the scheduled created
     */
    public ArrayList<ScheduleDTO> getAllAddedScheduleDetailsForOfflineSyncForPIR() {
        return getAllAddedScheduleDetailsForPIR();
    }

    /**
     * To fetch the data of added schedule from the db
     *
     * @return Array List of all the scheduled created
     */
    public ArrayList<ScheduleDTO> getAllAddedScheduleDetailsForPIR() {
        return getAllAddedOrEditedScheduleForPIR(StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE);
    }

    /**
     * To delete the schedules of a device
     *
     * @param deviceCloudId id of the device
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE FOR DEVICE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForDeviceForOfflineSyncForPIR(long deviceCloudId) {
        return deleteScheduleForDeviceForPIR(deviceCloudId);
    }

    /**
     * To delete the schedule of device during offline/online
     *
     * @param deviceCloudId id of the device
     * @return Enum holding the status of the operation of deleting from db
     */
    //✣✣✣✣✣✣✣ DELETE SCHEDULE FOR DEVICE ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes deleteScheduleForDeviceForPIR(long deviceCloudId) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        // An id of 0 or less is rejected without touching the table.
        if (deviceCloudId > 0) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                String whereClause = "schedule_device_long_id=" + deviceCloudId;
                // Removes every PIR schedule of the device in both sync states, and reports
                // success regardless of the row count.
                contentResolver.delete(TableScheduleOperationPIRTimer.CONTENT_URI, whereClause, null);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_DELETE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;

    }

    /**
     * To update the existing schedule
     *
     * @param scheduleDetails details of the schedule to be updated
     * @return Enum holding the status of the operation of updating into db
     */
    //✣✣✣✣✣✣✣ UPDATE SCHEDULE DETAILS  ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes updateScheduleForOfflineSyncForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        return updateScheduleForPIR(scheduleDetails, syncedWithServer);
    }

    /**
     * To update the existing schedule
     *
     * @param scheduleDetails details of the schedule to be updated
     * @return Enum holding the status of the operation of updating into db
     */
    //✣✣✣✣✣✣✣ UPDATE SCHEDULE DETAILS  ✣✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes updateScheduleForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDetails != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // Edit priority 41, except for a row still waiting as an unsynced add, which keeps
                // 40 (as updateSchedule does), so the sync still sends it as an add.
                ContentValues contentValues = getContentValues(scheduleDetails, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_UPDATE_SCHEDULE);
                String whereClause = "schedule_id=" + scheduleDetails.getScheduleId() +
                        " AND schedule_device_uuid = ?";
                int added = contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI,
                        getContentValues(scheduleDetails, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE),
                        whereClause + " AND schedule_priority = ? AND schedule_server_sync = ?",
                        new String[]{String.valueOf(scheduleDetails.getDeviceUuid()), String.valueOf(StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE), "0"});
                if (added == 0)
                    contentResolver.update(TableScheduleOperationPIRTimer.CONTENT_URI, contentValues, whereClause,
                            new String[]{String.valueOf(scheduleDetails.getDeviceUuid())});
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_UPDATE_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }

    /**
     * To add a new schedule
     *
     * @param scheduleDetails details of the schedule to be added
     * @return Enum holding the status of the operation of adding into db
     */
    //✣✣✣✣✣✣ ADD NEW  SCHEDULE ✣✣✣✣✣✣
    public ConstantsOffline.OfflineStatusCodes addScheduleForOfflineSyncForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        return addScheduleForPIR(scheduleDetails, syncedWithServer);
    }

    /**
     * To add a new schedule
     *
     * @param scheduleDetails details of the schedule to be added
     * @return Enum holding the status of the operation of adding into db
     */
    //✣✣✣✣✣✣ ADD NEW  SCHEDULE ✣✣✣✣✣✣
    public synchronized ConstantsOffline.OfflineStatusCodes addScheduleForPIR(com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel scheduleDetails, int syncedWithServer) {
        ConstantsOffline.OfflineStatusCodes offlineStatusCodes;
        if (scheduleDetails != null) {
            ContentResolver contentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
            if (contentResolver != null) {
                // PIR rows use the same priority scheme as the main table, with 40 for an add.
                ContentValues contentValues = getContentValues(scheduleDetails, syncedWithServer, StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE);
                contentResolver.insert(TableScheduleOperationPIRTimer.CONTENT_URI, contentValues);
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_ADD_SUCCESS;
            } else {
                offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_CONTENT_RESOLVER;
            }
        } else {
            offlineStatusCodes = ConstantsOffline.OfflineStatusCodes.OFFLINE_INVALID_SCHEDULE_DETAILS;
        }
        return offlineStatusCodes;
    }
}
