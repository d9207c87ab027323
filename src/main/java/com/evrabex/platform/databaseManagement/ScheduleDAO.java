/*
 * Reads and writes device schedules through the Android ContentResolver for
 * TableScheduleOperation. It turns ScheduleDTO objects into ContentValues rows and turns rows back
 * into ScheduleDTO objects. Each row is keyed by the pair schedule_id plus schedule_device_uuid,
 * and every where clause is built as an SQL string with the UUID escaped by quote. Per-device
 * light values (intensity, warm/cool, colour) are packed into one JSON text column on write and
 * unpacked onto the device's mesh object on read, which needs the device to exist in the device
 * database. addOrUpdateSchedule tries an update first and inserts only when no row was changed.
 */
package com.evrabex.platform.databaseManagement;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;

import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleDAO {


	/**
	 * Taken from the application-wide singleton when the DAO is constructed; every query, insert,
	 * update and delete here, and the device database lookup, goes through this context.
	 */
	Context mContext = WiSeApplication.getWiseAppSingletonContext();
	/**
	 * Resolved once per instance; checkScheduleIdExists and checkScheduleExists call
	 * mContext.getContentResolver() again, which goes to the same context.
	 */
	ContentResolver contentResolver = mContext.getContentResolver();

	// Quotes a value as an SQL string literal
	private static String quote(String value) {
		// sqlEscapeString wraps the value in single quotes and doubles any inner quote, so ab'c
		// becomes 'ab''c'. A null UUID becomes the text literal 'null', which matches only rows
		// whose UUID column holds those four letters, not SQL NULL.
		return value == null ? "'null'" : DatabaseUtils.sqlEscapeString(value);
	}

	/**
	 * True when at least one row has both this schedule id and this device UUID; only the row
	 * count decides, and no column is read.
	 */
	public boolean checkScheduleIdExists(int scheduleId, String uuid) {

		boolean status = false;

		String where = "schedule_id=" + scheduleId + " AND schedule_device_uuid=" + quote(uuid);
		Cursor curs = mContext.getContentResolver().query(
				com.evrabex.platform.databaseManagement.TableScheduleOperation.CONTENT_URI, null, where, null, null);

		if (curs.getCount() > 0) {
			status = true;
		}
		curs.close();
		return status;
	}

	/**
	 * The update sets every schedule column except schedule_server_sync and schedule_priority, so
	 * an existing row keeps its sync state. Only when zero rows match does addSchedule insert a
	 * new row with those two columns set.
	 */
	public void addOrUpdateSchedule(ScheduleDTO scheduleDTO) {
		if (updateSchedule(scheduleDTO) <= 0) {
			addSchedule(scheduleDTO);
		}
	}

	private void addSchedule(ScheduleDTO scheduleDTO) {
		ContentValues cv = getContentValuesForSchedule(scheduleDTO);

		// With a connection at insert time the row gets sync 1 and priority 0; offline it gets
		// sync 0 and PRIORITY_ADD_SCHEDULE.
		if (MyNetworkUtility.checkInternetConnection(mContext)) {
			cv.put("schedule_server_sync", 1);
			cv.put("schedule_priority", 0);
		} else {
			cv.put("schedule_server_sync", 0);
			cv.put("schedule_priority", StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE);
		}

		contentResolver.insert(TableScheduleOperation.CONTENT_URI, cv);
	}

	/**
	 * Returns the number of rows the provider changed for this schedule id and device UUID;
	 * addOrUpdateSchedule treats 0 or less as not found.
	 */
	private int updateSchedule(ScheduleDTO scheduleDTO) {

		String where = "schedule_id="
				+ scheduleDTO.getScheduleData().getScheduleId() + " AND "
				+ "schedule_device_uuid="
				+ quote(scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceUUID());

		int update = contentResolver.update(TableScheduleOperation.CONTENT_URI,
				getContentValuesForSchedule(scheduleDTO), where, null);

		return update;
	}

	/**
	 * True only if some other schedule on the same device starts at exactly startTime; the
	 * schedule being edited is skipped by its id. For example, rows with ids 3 and 5 at start 1000
	 * and currentScheduleId 3 give true because of row 5, while row 3 alone gives false.
	 */
	public boolean checkScheduleExists(long startTime, String uuid, int currentScheduleId) {

		boolean status = false;
		String where = "schedule_start_hour="
				+ startTime + " AND schedule_device_uuid=" + quote(uuid);

		Cursor curs = mContext.getContentResolver().query(
				com.evrabex.platform.databaseManagement.TableScheduleOperation.CONTENT_URI, null, where, null, null);

		if (curs.getCount() > 0) {
			curs.moveToFirst();
			do {
				int scheduleId = curs.getInt(curs
						.getColumnIndex("schedule_id"));

				if (scheduleId != currentScheduleId) {
					status = true;
				}

			} while (curs.moveToNext());
		}
		curs.close();

		return status;
	}

	/**
	 * Returns the first matching row as a ScheduleDTO, or null when nothing matches, when the
	 * cursor is null, or when the schedule's device is not in the device database.
	 */
	public ScheduleDTO getSchedule(int scheduleId, String uuid) {
		String where = "schedule_id=" + scheduleId
				+ " AND schedule_device_uuid=" + quote(uuid);
		Cursor cursor = getSchedule(where);
		ScheduleDTO scheduleDTO = null;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			scheduleDTO = getScheduleFromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}

		return scheduleDTO;
	}

	public ArrayList<ScheduleDTO> getSchedules(String uuid) {

		// Rows whose schedule_priority is 42 are left out here and in the cloud-id lookup, but not
		// in getSchedules() or getNoOfScheduleForDevice.
		String where = "schedule_device_uuid = " + quote(uuid) + " AND "
				+ "schedule_priority != 42";

		return getSchedulesFromWhere(where);
	}

	public ArrayList<ScheduleDTO> getSchedules() {
		// A null selection makes the provider query return every schedule row for every device.
		return getSchedulesFromWhere(null);
	}

	public ArrayList<ScheduleDTO> getSchedules(long cloudId) {

		// Matches on the device's cloud id stored in schedule_device_long_id rather than on its
		// UUID.
		String where = "schedule_device_long_id=" + cloudId + " AND "
				+ "schedule_priority != 42";

		return getSchedulesFromWhere(where);
	}

	/**
	 * Builds one ScheduleDTO per row in cursor order, and returns an empty list for no rows or a
	 * null cursor. getScheduleFromCursor returns null for a row whose device is not found, and
	 * that null is added to the list as is.
	 */
	private ArrayList<ScheduleDTO> getSchedulesFromWhere(String where) {
		ArrayList<ScheduleDTO> scheduleDTOs = new ArrayList<ScheduleDTO>();
		Cursor cursor = getSchedule(where);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				scheduleDTOs.add(getScheduleFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return scheduleDTOs;
	}

	/**
	 * Maps a schedule to the column values shared by insert and update; the column names are
	 * string literals and must match the schedule table.
	 */
	private ContentValues getContentValuesForSchedule(ScheduleDTO scheduleDTO) {
		WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
		WiSeMeshDevice mWiSeMeshDevice = scheduleData.getWiSeMeshDevice();
		ContentValues cv = new ContentValues();

		cv.put("schedule_device_short_id", mWiSeMeshDevice.getDeviceId());
		cv.put("schedule_device_uuid", mWiSeMeshDevice.getDeviceUUID());
		cv.put("schedule_device_long_id", scheduleDTO.getDeviceCloudId());
		cv.put("schedule_cloud_id", scheduleDTO.getScheduleCloudId());
		cv.put("schedule_status", scheduleData.getEnable());
		cv.put("schedule_operation", scheduleData.getDeviceOperation());
		cv.put("schedule_repeat", scheduleData.getWeekDayRecurrence());
		cv.put("SCHEDULE_RECURRENCE_TYPE", scheduleData.getRecurrenceType());
		cv.put("schedule_id", scheduleData.getScheduleId());
		cv.put("schedule_end_hour", scheduleData.getEpochScheduleExpiryTime());
		cv.put("schedule_start_hour", scheduleData.getEpochScheduleTime());

		// Defaults for device types without a given setting are 0 intensity, 0 warm/cool and -1
		// for colour. The first matching instanceof branch overrides them; a DimmerSwitchDualTone
		// stores its pwm2 as intensity and its pwm3 as warmCool.
		int intensitydata = 0;
		int warmCoolData = 0;
		int rgbData = -1;

		if (mWiSeMeshDevice instanceof WiSeMeshT5Tube) {
			intensitydata = ((WiSeMeshT5Tube) mWiSeMeshDevice).getIntensity();
		} else if (mWiSeMeshDevice instanceof WiseMeshTwoToneBulb) {
			intensitydata = ((WiseMeshTwoToneBulb) mWiSeMeshDevice).getIntensity();
			warmCoolData = ((WiseMeshTwoToneBulb) scheduleData.getWiSeMeshDevice()).getWarmCoolIntensity();
		} else if (mWiSeMeshDevice instanceof WiSeMeshOsramLight) {
			intensitydata = ((WiSeMeshOsramLight) mWiSeMeshDevice).getIntensity();
			warmCoolData = ((WiSeMeshOsramLight) mWiSeMeshDevice).getWarmCoolIntensity();
		} else if (mWiSeMeshDevice instanceof WiSeMeshRGBWLed) {
			intensitydata = ((WiSeMeshRGBWLed) mWiSeMeshDevice).getIntensity();
			warmCoolData = ((WiSeMeshRGBWLed) mWiSeMeshDevice).getWarmCool();
			rgbData = ((WiSeMeshRGBWLed) mWiSeMeshDevice).getColor();
		} else if (mWiSeMeshDevice instanceof WiSeMeshRGB) {
			rgbData = ((WiSeMeshRGB) mWiSeMeshDevice).getColor();
		} else if (mWiSeMeshDevice instanceof DimmerSwitchDualTone) {
			intensitydata = ((DimmerSwitchDualTone) mWiSeMeshDevice).getPwm2();
			warmCoolData = ((DimmerSwitchDualTone) mWiSeMeshDevice).getPwm3();
		}

		// The three values go into one JSON text column; for example, an RGB device set to red
		// gives an object such as {"rgbValue":-65536,"intensity":0,"warmCool":0}.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("rgbValue", rgbData);
			jsonObject.put("intensity", intensitydata);
			jsonObject.put("warmCool", warmCoolData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		cv.put("operation_values", jsonObject.toString());

		return cv;

	}

	/**
	 * Rebuilds a ScheduleDTO from the cursor's current row, so the caller must already have moved
	 * the cursor onto a row.
	 */
	private ScheduleDTO getScheduleFromCursor(Cursor cursor) {
		ScheduleDTO scheduleDTO = new ScheduleDTO();
		WiSeScheduleData scheduleObject = scheduleDTO.getScheduleData();

		int scheduleId = cursor.getInt(cursor.getColumnIndex("schedule_id"));
		int scheduleCloudId = cursor.getInt(cursor.getColumnIndex("schedule_cloud_id"));
		long startHour = cursor.getLong(cursor.getColumnIndex("schedule_start_hour"));
		long endHour = cursor.getLong(cursor.getColumnIndex("schedule_end_hour"));
		int operation = cursor.getInt(cursor.getColumnIndex("schedule_operation"));
		int scheduleEnableStatus = cursor.getInt(cursor.getColumnIndex("schedule_status"));
		int scheduleRecurrence = cursor.getInt(cursor.getColumnIndex("schedule_repeat"));
		int recurrenceType = cursor.getInt(cursor.getColumnIndex("SCHEDULE_RECURRENCE_TYPE"));

		long surveillanceId = cursor.getLong(cursor.getColumnIndex("schedule_device_long_id"));
		int deviceShortId = cursor.getInt(cursor.getColumnIndex("schedule_device_short_id"));
		int scheduyleOfflinePriority = cursor.getInt(cursor.getColumnIndex("schedule_priority"));
		int cloudSyncStatus = cursor.getInt(cursor.getColumnIndex("schedule_server_sync"));

		String deviceUUID = cursor.getString(cursor.getColumnIndex("schedule_device_uuid"));

		String operationValues = cursor.getString(cursor
				.getColumnIndex("operation_values"));

		// JSON Values For Color , Warm Cool and Intensity
		int intensityValue = 0;
		int warmCoolValue = 0;
		// Color.rgb(255, 255, 255) packs to 0xFFFFFFFF, which as an int is -1, so white and the -1
		// written for devices without colour read back the same.
		int rgbValue = Color.rgb(255, 255, 255);

		try {

			// If the stored text is not valid JSON, the JSONException is logged and the three
			// defaults stay. optInt returns 0 for a missing key, so a missing rgbValue yields 0
			// rather than white.
			JSONObject jsonObject = new JSONObject(operationValues);

			intensityValue = jsonObject.optInt("intensity");
			warmCoolValue = jsonObject.optInt("warmCool");

			rgbValue = jsonObject.optInt("rgbValue");

			if (rgbValue == -1) {
				rgbValue = Color.rgb(255, 255, 255);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The schedule row holds only the UUID, so the device and its mesh object come from the
		// device database. If no device is stored for that UUID, the whole row is dropped by
		// returning null.
		WiSeDeviceDbManager deviceDb = new WiSeDeviceDbManager(mContext);
		WiSeDevice deviceDataItem = deviceDb.getDeviceDataItem(deviceUUID);

		if (deviceDataItem == null) {
			return null;
		}

		com.evrabex.wiseconnect.WiSeMeshDevice mMeshDevice = deviceDataItem.getMeshDevice();

		// Writes the stored values back onto the mesh object using the same type branches as
		// getContentValuesForSchedule, so pwm2 and pwm3 again carry intensity and warmCool for the
		// dimmer switch.
		if (mMeshDevice instanceof WiSeMeshT5Tube) {
			((WiSeMeshT5Tube) mMeshDevice).setIntensity(intensityValue);
		} else if (mMeshDevice instanceof WiseMeshTwoToneBulb) {
			((WiseMeshTwoToneBulb) mMeshDevice).setIntensity(intensityValue);
			((WiseMeshTwoToneBulb) mMeshDevice).setWarmCoolIntensity(warmCoolValue);
		} else if (mMeshDevice instanceof WiSeMeshOsramLight) {
			((WiSeMeshOsramLight) mMeshDevice).setIntensity(intensityValue);
			((WiSeMeshOsramLight) mMeshDevice).setWarmCoolIntensity(warmCoolValue);
		} else if (mMeshDevice instanceof WiSeMeshRGBWLed) {
			((WiSeMeshRGBWLed) mMeshDevice).setIntensity(intensityValue);
			((WiSeMeshRGBWLed) mMeshDevice).setWarmCool(warmCoolValue);
			((WiSeMeshRGBWLed) mMeshDevice).setColor(rgbValue);
		} else if (mMeshDevice instanceof WiSeMeshRGB) {
			((WiSeMeshRGB) mMeshDevice).setColor(rgbValue);
		} else if (mMeshDevice instanceof DimmerSwitchDualTone) {
			((DimmerSwitchDualTone) mMeshDevice).setPwm2(intensityValue);
			((DimmerSwitchDualTone) mMeshDevice).setPwm3(warmCoolValue);
		}

		// The mesh device now carries the schedule's light settings and is attached to the
		// schedule data, along with the time, recurrence and enable fields read above.
		scheduleObject.setWiSeMeshDevice(mMeshDevice);
		// The schedule_device_long_id value, read into surveillanceId, becomes the DTO's device
		// cloud id.
		scheduleDTO.setDeviceCloudId(surveillanceId);
		scheduleDTO.setScheduleCloudId(scheduleCloudId);
		scheduleObject.setScheduleId(scheduleId);
		scheduleObject.setDeviceOperation(operation);
		scheduleObject.setEpochScheduleTime(startHour);
		scheduleObject.setEpochScheduleExpiryTime(endHour);
		scheduleObject.setWeekDayRecurrence(scheduleRecurrence);
		scheduleObject.setRecurrenceType(recurrenceType);
		scheduleObject.setEnable(scheduleEnableStatus);
		// Priority and sync flag come back exactly as addSchedule stored them, because updates
		// never overwrite these two columns.
		scheduleDTO.setOfflinePriority(scheduyleOfflinePriority);
		scheduleDTO.setCloudSyncStatus(cloudSyncStatus);

		return scheduleDTO;
	}

	/**
	 * Runs the query for a raw selection string and may return a null cursor, which both the
	 * single and the list lookups check before use.
	 */
	private Cursor getSchedule(String where) {
		return contentResolver.query(TableScheduleOperation.CONTENT_URI, null, where, null, null);
	}

	/**
	 * Deletes the schedule with this id on this schedule's device and returns the number of rows
	 * removed.
	 */
	public int deleteScheduleFromDb(ScheduleDTO scheduleDTO) {
		String where = "schedule_id=" + scheduleDTO.getScheduleData().getScheduleId()
				+ " AND schedule_device_uuid="
				+ quote(scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceUUID());

		return contentResolver.delete(TableScheduleOperation.CONTENT_URI, where, null);
	}

	/**
	 * Matches schedule_id alone, so a schedule id shared by several devices is deleted for all of
	 * them.
	 */
	public int deleteScheduleFromDb(int scheduleId) {
		String where = "schedule_id=" + scheduleId;
		return contentResolver.delete(TableScheduleOperation.CONTENT_URI, where, null);
	}

	/**
	 * Removes every schedule row for the device, including rows with priority 42.
	 */
	public int deleteAllScheduleForDevice(String uuid) {
		String where = "schedule_device_uuid = " + quote(uuid);
		return contentResolver.delete(TableScheduleOperation.CONTENT_URI, where, null);
	}

	/**
	 * Counts all rows for the UUID, priority 42 included, by querying the full rows and reading
	 * getCount; a null cursor gives 0.
	 */
	public int getNoOfScheduleForDevice(String uuid) {
		String where = "schedule_device_uuid = " + quote(uuid);
		Cursor curs = contentResolver.query(TableScheduleOperation.CONTENT_URI, null, where, null, null);

		if (curs != null) {
			int count = curs.getCount();
			curs.close();
			if (count > 0) {
				return count;
			}
		}
		return 0;
	}

}
