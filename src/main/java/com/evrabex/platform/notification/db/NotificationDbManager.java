/*
 * Copies state carried by cloud notification messages into the local device, group and
 * notification tables through a ContentResolver, and reads single device or group rows back into
 * mesh model objects. The two update methods write power, intensity and colour columns to rows
 * matched by the message's long id, and add no row when none matches. addAllNotifications deletes
 * any row with the same message id before inserting a fresh unseen one, so a repeated message
 * leaves one row. The two getters return null when no row is found and close their cursor on both
 * paths.
 */
package com.evrabex.platform.notification.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.message.WiSeCloudMessagesModel;
import com.evrabex.platform.databaseManagement.TableDevice;
import com.evrabex.platform.databaseManagement.TableGroup;
import com.evrabex.platform.databaseManagement.TableNotification;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

public class NotificationDbManager {

	final String TAG = "NotificationDbManager";
	Context mContext;
	ContentResolver mContentResolver;

	public NotificationDbManager(Context context) {
		mContext = context;
		mContentResolver = context.getContentResolver();
	}

	/**
	 * function to update Device status to DB from notification
	 */
	public void updateDevice(WiSeCloudMessagesModel mMessageItem) {

		long deviceID = mMessageItem.getDeviceOrGroupLongId();
		int operationId = mMessageItem.getOperationId();
		int onOffStatus = mMessageItem.getDeviceStatus();
		int intensity = mMessageItem.getIntensity();
		int cool = mMessageItem.getWarmCool();
		ContentValues cv = new ContentValues();

		// The operation id decides power: an id of 1 or more means on and 0 means off, while a
		// negative id keeps the status sent in the message, e.g. operation 3 with status 0 still
		// stores power 1.
		if (mMessageItem.getOperationId() >= 1) {
			onOffStatus = 1;
		} else if (mMessageItem.getOperationId() == 0) {
			onOffStatus = 0;
		}

		// -1 marks a value as absent: both present writes intensity and warm, intensity 40 with
		// cool -1 writes only intensity 40, and intensity -1 writes neither.
		if (intensity == -1 || cool == -1) {
			if (intensity != -1) {
				cv.put("device_intensity", intensity);
			}
		} else {
			cv.put("device_intensity", intensity);
			cv.put("warm", cool);
		}

		String color = mMessageItem.getRgbStatus();
		int[] colorValues = { 255, 255, 255 };
		try {
			// Colour is written only for RGB device types and strings longer than four characters,
			// parsed as comma-separated channels; e.g. "10,20" gives {10,20,255} because missing
			// channels keep their 255 default, and Color.rgb packs the three channels into one int
			// stored in device_rgb_color.
			if (!TextUtils.isEmpty(color) && color != null && color.length() > 4
					&& WiSeDeviceType.isRGB(mMessageItem.getDeviceType())) {
				String[] rgbColor = color.split(",");
				for (int i = 0; i < rgbColor.length; i++) {
					colorValues[i] = Integer.parseInt(rgbColor[i]);
				}
				colorValues[0] = Color
						.rgb(colorValues[0], colorValues[1], colorValues[2]);
				cv.put("device_rgb_color", colorValues[0]);
				Log.e("Color", " " + colorValues[0]);
			}
		} catch (Exception e) {
			// A non-numeric field, or more than three fields overflowing the array, lands here and
			// leaves device_rgb_color out of the update.
			colorValues[0] = Color
					.rgb(colorValues[0], colorValues[1], colorValues[2]);
			Logger.e(TAG,
					"RGB UPDATION TO DB FAILED\n\t\tFAILED\n\t\t\t\tFAILED");
		}
		// Power is written on every call, even when no intensity or colour fields were added.
		cv.put("device_power", onOffStatus);
		Log.i(TAG, "DEVICE UPDATED||DEVICE UPDATED||DEVICE UPDATED||DEVICE UPDATED||"
				+ operationId + ":" + deviceID + ":" + intensity + ":" + color);

		// The long id is concatenated straight into the selection, matching device_long_id
		// numerically.
		String where = "device_long_id=" + deviceID;
		mContentResolver.update(TableDevice.CONTENT_URI, cv, where, null);
	}

	/**
	 * function to update Group status to DB from notification
	 */
	public void updateGroup(WiSeCloudMessagesModel mMessageItem) {

		long groupId = mMessageItem.getDeviceOrGroupLongId();
		int operationId = mMessageItem.getOperationId();
		int onOffStatus = mMessageItem.getDeviceStatus();
		ContentValues cv = new ContentValues();

		// Unlike updateDevice, the message's status is stored as is, with no mapping from the
		// operation id.
		cv.put("grp_power", onOffStatus);
		Log.i(TAG, "DEVICE UPDATED||DEVICE UPDATED||DEVICE UPDATED||DEVICE UPDATED||"
				+ operationId + ":" + groupId + ":");

		String where = "group_id=" + groupId;
		mContentResolver.update(TableGroup.CONTENT_URI, cv, where, null);
	}

	/**
	 * function to add Notification to DB
	 */
	public void addAllNotifications(WiSeCloudMessagesModel mMessageItem) {
		String where = "notification_message_id=" + mMessageItem.getMessageId();

		// Removing an existing row with the same message id first keeps one row per message when
		// it arrives again.
		mContext.getContentResolver().delete(TableNotification.CONTENT_URI, where, null);

		ContentValues cv = new ContentValues();
		cv.put("notification_type", mMessageItem.getMessageType());
		// New rows always start unseen with status 0; the stored time is the message's
		// preformatted string.
		cv.put("notification_seen_unseen", 0);
		cv.put("notification_status", 0);
		String dateTime = mMessageItem.getFormattedTime();
		cv.put("notification_date_time", dateTime);
		cv.put("notification_message_id", mMessageItem.getMessageId());
		cv.put("notification_message", mMessageItem.getMessage());
		cv.put("notification_group_or_device_id", mMessageItem.getDeviceOrGroupLongId());
		mContentResolver.insert(TableNotification.CONTENT_URI, cv);
	}

	/**
	 * function to get WiSeDevice from Device uuid
	 * 
	 */
	public WiSeMeshDevice getWiSeMeshDeviceDetails(String unicastAdd) {

		WiSeMeshDevice wiSeDevice = null;
		// The uuid is bound as a selection argument rather than concatenated into the clause.
		String where = "device_uuid = ?";
		Cursor curs = mContentResolver.query(TableDevice.CONTENT_URI, null, where,
				new String[] { String.valueOf(unicastAdd) }, null);

		// With no matching uuid the cursor is closed and null is returned; only the first row is
		// read when several match.
		if (curs.getCount() > 0) {
			curs.moveToFirst();

			String dName;
			String sign;
			String fw, sw, hw;
			long sequenceNo;
			byte[] signature;

			/* Get device values from DB */
			dName = curs.getString(curs.getColumnIndex("device_name"));
			curs.getString(curs.getColumnIndex("device_mac_id"));
			int dTypeId = curs.getInt(curs.getColumnIndex("device_type"));
			int intensity = curs.getInt(curs.getColumnIndex("device_intensity"));
			int wci = curs.getInt(curs.getColumnIndex("warm"));
            int status = curs.getInt(curs.getColumnIndex("device_power"));
            int deviceShortId = curs.getInt(curs.getColumnIndex("device_short_id"));
			curs.getInt(curs.getColumnIndex("isConnectable"));
			curs.getInt(curs.getColumnIndex("enableBeacon"));
			curs.getInt(curs.getColumnIndex("device_feedback"));
			sequenceNo = curs.getLong(curs.getColumnIndex("device_op_seq_id"));
			fw = curs.getString(curs.getColumnIndex("device_fw"));
			sw = curs.getString(curs.getColumnIndex("device_sw"));
			hw = curs.getString(curs.getColumnIndex("device_hw"));
			sign = curs.getString(curs.getColumnIndex("device_pair_info"));
            int sensorMode = curs.getInt(curs.getColumnIndex("device_multi_sensor_mode"));
            int rgbColor = curs.getInt(curs.getColumnIndex("device_rgb_color"));

			// device_pair_info holds the signature as Base64 text, decoded back to bytes here.
			signature = Base64Utility.decodeFromBase64(sign);
			WiSeDeviceType.getWiSeDevice(dTypeId);
			// The factory picks the device subclass from the stored type id; the casts below rely
			// on it matching isT5Tube, is2ToneBulb, isMultiSensor and isRGB for the same id.
			wiSeDevice = WiSeDeviceType.getWiSeDevice(dTypeId);

			/* Update Device instance */
			wiSeDevice.setSignature(signature);
            wiSeDevice.setDeviceId(deviceShortId);
			wiSeDevice.setSequenceNumber(sequenceNo);
			wiSeDevice.setDeviceName(dName);
			wiSeDevice.setDeviceUUID(unicastAdd);
			wiSeDevice.setDeviceFirmwareVersion(fw);
			wiSeDevice.setDeviceHardwareVersion(hw);
			wiSeDevice.setDeviceSoftwareVersion(sw);
			wiSeDevice.setDeviceTypeId(dTypeId);
			Logger.i(TAG, "Get Device from DB>>>>>>"+wiSeDevice.getDeviceTypeId()+":"+dTypeId+":"+status);

			/* Set intensity value to the device fetched from DB */
			if (WiSeDeviceType.isT5Tube(wiSeDevice.getDeviceTypeId())
					|| WiSeDeviceType.isFan(wiSeDevice.getDeviceTypeId())) {
				((WiSeMeshT5Tube) wiSeDevice).setIntensity(intensity);
				Logger.i(TAG, "Get Device from DB Intensity from DB >>>>>>"
                        +((WiSeMeshT5Tube) wiSeDevice).getIntensity()+":"+wiSeDevice.getSequenceNumber());
			} else if (WiSeDeviceType.is2ToneBulb(wiSeDevice.getDeviceTypeId())) {
				((WiseMeshTwoToneBulb) wiSeDevice).setIntensity(intensity);
				((WiseMeshTwoToneBulb) wiSeDevice).setWarmCoolIntensity(wci);
				Logger.i(TAG, "Get Device from DB Intensity from DB>>>>>>"
						+((WiseMeshTwoToneBulb) wiSeDevice).getIntensity()+":"+((WiseMeshTwoToneBulb) wiSeDevice).getWarmCoolIntensity()+":"+wiSeDevice.getSequenceNumber());
			}

			/* Set other values to the device fetched from DB */
			if (WiSeDeviceType.isMultiSensor(wiSeDevice.getDeviceTypeId())) {
				// Any stored mode other than LDR or NONE is replaced with PIR, and the mode name
				// is appended to the device name, e.g. a device named "Hall" in LDR mode becomes
				// "Hall-LDR".
				WiSeMeshMultiSensor multiSensor = (WiSeMeshMultiSensor) wiSeDevice;
				String deviceName = multiSensor.getDeviceName();
				multiSensor.setCurrentMode(sensorMode);
				if (sensorMode == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_LDR) {
					multiSensor.setDeviceName(deviceName + "-LDR");
				} else if (sensorMode == WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_NONE) {
					multiSensor.setDeviceName(deviceName + "-NONE");
				} else {
					multiSensor.setCurrentMode(WiSeDeviceOperationTypes.MULTI_SENSOR_MODE_PIR);
					multiSensor.setDeviceName(deviceName + "-PIR");
				}
			}
			if (WiSeDeviceType.isRGB(wiSeDevice.getDeviceTypeId())) {
				// A stored colour of -1 means none was saved, so the device falls back to white.
				if (rgbColor == -1) {
					((WiSeMeshRGB) wiSeDevice).setColor(Color.rgb(255, 255, 255));
				} else {
					((WiSeMeshRGB) wiSeDevice).setColor(rgbColor);
				}
			}
            wiSeDevice.setStatus(status);
			curs.close();
		} else {
			curs.close();
		}
		return wiSeDevice;
	}

	/**
	 * function to get WiSeMeshGroup from group id
	 * 
	 */
	public WiSeMeshGroup getWiSeMeshGroup(long groupLongId) {

		WiSeMeshGroup wiseGroup = null;
		String order = "group_id ASC";
		// The id is concatenated into the selection; the ascending order only matters if several
		// rows share the id, since just the first is read.
		String where = "group_id=" + groupLongId;
		Cursor curs = mContentResolver.query(TableGroup.CONTENT_URI, null, where, null, order);

		// With no matching row the cursor is closed and null is returned.
		if (curs.getCount() > 0) {
			curs.moveToFirst();

			/* Get Group values from DB */
			wiseGroup = new WiSeMeshGroup();
			curs.getString(curs.getColumnIndex("group_site_id"));
			long dbGroupId = curs.getLong(curs.getColumnIndex("group_id"));
            int groupShortId = curs.getInt(curs.getColumnIndex("short_group_id"));
			String name = curs.getString(curs.getColumnIndex("group_name"));
			curs.getInt(curs.getColumnIndex("group_icon_resource_name"));
			int status = curs.getInt(curs.getColumnIndex("grp_power"));
			int intensity = curs.getInt(curs.getColumnIndex("grp_intensity"));
			int grpSeqNo = curs.getInt(curs.getColumnIndex("grp_sequence_no"));

			// Only the short id, sequence number, intensity, power and name are copied onto the
			// new group object; dbGroupId is used just for logging.
			wiseGroup.setGroupShortId(groupShortId);
			wiseGroup.setSequenceNumber(grpSeqNo);
			wiseGroup.setIntensity(intensity);
			wiseGroup.setStatus(status);
			wiseGroup.setGroupName(name);

			Logger.i(TAG, "Sequence Number :"+dbGroupId+":"+grpSeqNo);
			/* Close the cursor to avoid memory leak */
			curs.close();
		} else {
			wiseGroup = null;
			curs.close();
		}
		return wiseGroup;
	}

	/**
	 * Deletes every notification row; deleteNotifications below does the same.
	 */
	public void clearNotification() {
		mContentResolver.delete(TableNotification.CONTENT_URI, null, null);
	}

	public void deleteNotifications() {
		mContentResolver.delete(TableNotification.CONTENT_URI, null, null);
	}

}
