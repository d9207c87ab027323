/*
 * Drives schedule operations on mesh lighting devices and keeps the app's schedule records in step
 * with them. Each device method sends one command through the device object and returns the status
 * code of starting it. The result arrives later in an anonymous WiSeAdvancedOperationCallback.
 * After a device accepts a schedule, the record goes to the cloud when the network is up and login
 * was not skipped, and to the local database through ScheduleDbManager otherwise. A cloud success
 * is then saved through the shared ScheduleDAO. Reading schedules walks slot indices one call at a
 * time, decoding packed response bytes into ScheduleDTO rows, then hands the stored list to the
 * listener on the UI thread.
 */
package com.evrabex.platform.scheduleOperation;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequest;
import com.jaldevex.cloud.schedule.add.WiseCloudScheduleResponse;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.ScheduleDAO;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.CalenderUtils;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

public class ScheduleInteractor {

    private static final String TAG = "ScheduleInteractor";
    /**
     * Used for preferences, database managers, loaders and toasts. The schedule-read path casts it
     * to Activity, so that path needs an Activity context.
     */
    Context mContext;
    /**
     * Shared DAO used for cloud-confirmed saves, deletes, read-back schedules and counts. Offline
     * writes go through a fresh ScheduleDbManager instead.
     */
    ScheduleDAO scheduleDAO;
    /**
     * Source of the is_skipped_log_in flag and of the token, phone id and root organization id
     * sent with every cloud request built here.
     */
    WiSeSharePreferences mPref;

    /**
     * Builds the DAO and preference helper once from the given context; every later call on this
     * instance reuses both.
     */
    public ScheduleInteractor(Context context) {
        this.mContext = context;
        scheduleDAO = new ScheduleDAO();
        mPref = new WiSeSharePreferences(mContext);
    }


    /**
     * Sends the DTO's schedule to its device with acknowledgement turned on and returns only the
     * status code of starting that send; the outcome reaches callback later. The DTO's schedule
     * data must already hold the target WiSeMeshDevice, since the send is made through it.
     */
    public int doDeviceSchedule(final ScheduleDTO scheduleDTO, final ScheduleDeviceOperationCallback callback) {
        final WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        scheduleData.setWithAck(true);
        // Captured before the send and written back into the schedule data once the device accepts
        // it.
        final long expTime = scheduleData.getEpochScheduleExpiryTime();
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                // With no result or no decrypted data, nothing is reported to callback; only the
                // device reference and sequence number are updated below.
                if (statusScanResult != null && statusScanResult.getDecryptedApplicationData() != null) {
                    byte[] applicationData = statusScanResult.getDecryptedApplicationData();
                    // Bytes 0 and 1 form the response command and bytes 5 to 7 a device time
                    // value, so the decrypted data must hold at least eight bytes.
                    byte[] command = {applicationData[0], applicationData[1]};
                    byte[] timeInDevice = {applicationData[5], applicationData[6], applicationData[7]};
                    long cmnd = ByteUtility.bytesToLong(command);
                    long wiseEpochTime = ByteUtility.bytesToLong(timeInDevice);
                    // Command 0x21 is handled as a rejection. A non-zero device time is stored in
                    // the schedule data and reported as a time mismatch, so the caller can see the
                    // device's clock. A zero time gives the unknown-reason error instead.
                    if (cmnd == 0x21) {
                        if (wiseEpochTime != 0) {
                            scheduleData.setCurrentEpochTime(wiseEpochTime);
                            callback.onDeviceOperationFailed(scheduleData, ErrorHandler.SCHEDULE_TIME_MISMATCH_IN_DEVICE);
                        } else {
                            callback.onDeviceOperationFailed(scheduleData, ErrorHandler.DEVICE_SCHEDULING_FAILED_WITH_UNKNOWN_REASON);
                        }
                    } else {
                        // Any other command counts as accepted, and the schedule is persisted.
                        scheduleData.setEpochScheduleTime(scheduleData.getEpochScheduleTime());
                        scheduleData.setEpochScheduleExpiryTime(expTime);
                        scheduleDTO.setScheduleData(scheduleData);
                        // Cloud storage needs both a connection and a real login. With either one
                        // missing, the schedule is saved locally and success is reported straight
                        // away.
                        if (MyNetworkUtility.checkInternetConnection(mContext) && !mPref.getBooleanPrefValue("is_skipped_log_in")) {
                            addScheduleDetailsToCloud(scheduleDTO, device, callback);
                        } else {
                            addScheduleOffline(scheduleDTO, callback);
                        }
                    }
                }
                // Runs after the branches above on every success, so the schedule data ends up
                // pointing at the device object from this response.
                scheduleData.setWiSeMeshDevice(device);
                updateSequenceNumber(device);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(meshDevice);
                updateSequenceNumber(meshDevice);
                // Status failures carry error code 0 rather than a specific code.
                callback.onDeviceOperationFailed(scheduleData, 0);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        // Status code from the device's schedule call, available before any callback runs.
        return scheduleData.getWiSeMeshDevice().schedule(mContext, scheduleData, operationCallback).getStatusCode();
    }

    /**
     * Dismisses any loader, writes the DTO through ScheduleDbManager and reports success. By the
     * time this runs, the device has already accepted the schedule.
     */
    private void addScheduleOffline(ScheduleDTO scheduleDTO, ScheduleDeviceOperationCallback callback) {
        DisplayInfo.dismissLoader(mContext);
        ScheduleDbManager scheduleDbManager = new ScheduleDbManager(mContext);
        scheduleDbManager.addOrUpdateSchedule(scheduleDTO);
        callback.onDeviceOperationSuccess(scheduleDTO.getScheduleData());
    }

    /**
     * Posts one schedule for one device to the cloud and returns the request's start status. A
     * status of 0 means the request went out, and a loader is shown while it runs. Any other value
     * is also passed to callback as a failure, so the caller hears about it both ways.
     */
    public int addScheduleDetailsToCloud(final ScheduleDTO scheduleDTO, WiSeMeshDevice device, final ScheduleDeviceOperationCallback callback) {
        WiSeCloudResponseCallback apiCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                // The cloud id is taken from the first details entry of the first scheduler entry.
                // If the response lacks either one, the DTO keeps whatever cloud id it already
                // had.
                if (wiSeCloudResponse instanceof WiseCloudScheduleResponse) {
                    ArrayList<WiseCloudSchedulerData> list = ((WiseCloudScheduleResponse) wiSeCloudResponse).getSchedulerList();
                    if (list != null && list.size() > 0) {
                        WiseCloudSchedulerData schedulerData = list.get(0);
                        if (schedulerData != null) {
                            ArrayList<WiseCloudScheduleDetails> scheduleDetails = schedulerData.getScheduleDetails();
                            if (scheduleDetails != null && scheduleDetails.size() > 0) {
                                WiseCloudScheduleDetails schedule = scheduleDetails.get(0);
                                long scheduleCloudId = schedule.getSchedulerId();
                                scheduleDTO.setScheduleCloudId(scheduleCloudId);
                            }
                        }
                    }
                }
                // The DTO is saved and success is reported even when no cloud id came back.
                addScheduleToDb(scheduleDTO);
                callback.onDeviceOperationSuccess(scheduleDTO.getScheduleData());
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                // A cloud failure leaves the local database untouched and passes the cloud error
                // code on.
                callback.onDeviceOperationFailed(scheduleDTO.getScheduleData(), wiSeCloudError.getErrorCode());
            }
        };

        // Wraps one schedule detail in one scheduler entry for this device, identified by its
        // cloud id, short id and UUID.
        WiseCloudSchedulerData data = new WiseCloudSchedulerData();
        data.setDeviceCloudId(scheduleDTO.getDeviceCloudId());
        data.setDeviceShortId(device.getDeviceId());
        data.setDeviceUuid(device.getDeviceUUID());
        ArrayList<WiseCloudScheduleDetails> detailList = new ArrayList<>();
        WiseCloudScheduleDetails detail = new WiseCloudScheduleDetails();
        detail.setSchedulerId(scheduleDTO.getScheduleData().getScheduleId());
        // Epoch times are held in milliseconds and sent in seconds, so 1,700,000,000,500 ms goes
        // out as 1,700,000,000 after integer division.
        detail.setStartTime(scheduleDTO.getScheduleData().getEpochScheduleTime() / 1000);
        detail.setEndTime(scheduleDTO.getScheduleData().getEpochScheduleExpiryTime() / 1000);
        detail.setRecurrence(scheduleDTO.getScheduleData().getRecurrenceType());
        detail.setDays(scheduleDTO.getScheduleData().getWeekDayRecurrence());
        detail.setOperationType(scheduleDTO.getScheduleData().getDeviceOperation());
        detail.setStatus(scheduleDTO.getScheduleData().getEnable());
        // All three values default to 0 for a device type not matched below. Only the first
        // matching instanceof branch applies, so the order of the checks decides which getters are
        // read.
        int intensity = 0,warmCool = 0,color = 0;
        if (device instanceof WiSeMeshT5Tube) {
            intensity = ((WiSeMeshT5Tube) device).getIntensity();
        } else if (device instanceof WiseMeshTwoToneBulb) {
            intensity = ((WiseMeshTwoToneBulb) device).getIntensity();
            warmCool = ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity();
        }else if(device instanceof WiSeMeshOsramLight){
            intensity = ((WiSeMeshOsramLight) device).getIntensity();
            warmCool = ((WiSeMeshOsramLight) device).getWarmCoolIntensity();
        }else if (device instanceof WiSeMeshRGBWLed){
            intensity = ((WiSeMeshRGBWLed) device).getIntensity();
            warmCool =  ((WiSeMeshRGBWLed)device).getWarmCool();
            color = ((WiSeMeshRGBWLed)device).getColor();
        }else if (device instanceof WiSeMeshRGB){
            color = ((WiSeMeshRGB)device).getColor();
            Log.e("color"," "+color);
        }else if (device instanceof DimmerSwitchDualTone){
            // For this device type, intensity and warm-cool are read from getPwm2 and getPwm3.
            intensity = ((DimmerSwitchDualTone) device).getPwm2();
            warmCool = ((DimmerSwitchDualTone) device).getPwm3();
        }
        detail.setRgb(color);
        detail.setIntensity(intensity);
        detail.setWarmCool(warmCool);
        detailList.add(detail);
        data.setScheduleDetails(detailList);
        /**set last viewed sub organisation*/
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        // getLastSubOrganization must return a value here, since its cloud id is read without a
        // check. The same id goes into both the scheduler entry and the request.
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        data.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        ArrayList<WiseCloudSchedulerData> schedulerDatas = new ArrayList<>();
        schedulerDatas.add(data);

        /**make schedule request*/
        WiSeCloudScheduleRequest request = new WiSeCloudScheduleRequest();
        request.setSchedulerList(schedulerDatas);
        request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        // Root organization, token and phone id are read from preferences that were stored
        // elsewhere.
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));

        WiSeCloudStatus status = WiSeConnectCloudManager.getInstance().getScheduleManager().addSchedule(request, apiCallback);
        if (status.getStatus() == 0)
            DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
        else
            callback.onDeviceOperationFailed(scheduleDTO.getScheduleData(), status.getStatus());
        return status.getStatus();
    }

    /**
     * Writes the given time to the device. On success, callback receives the same time that was
     * sent, not a value read back. Status failures report code 0, and mesh errors report their own
     * error code.
     */
    public int doDeviceTimeSync(WiSeMeshDevice device, final long time, final ScheduleDeviceOperationCallback callback) {
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                updateSequenceNumber(device);
                callback.onSyncTimeSuccess(device, time);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                updateSequenceNumber(device);
                callback.onDeviceOperationFailed(device, 0);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {
                callback.onDeviceOperationFailed(meshDevice, error.getErrorCode());
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        // Returns the start status of the sync; the result comes through the callback.
        return device.syncTime(mContext, time, operationCallback).getStatusCode();
    }

    /**
     * Asks the device for its current clock and passes the value found in the result to
     * onReadTimeSuccess. Status failures report code 0.
     */
    public int readTimeFromDevice(final WiSeMeshDevice device, final ScheduleDeviceOperationCallback callback) {
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                updateSequenceNumber(device);
                // The result must be non-null here, since its device time is read without a check.
                long time = statusScanResult.getDeviceCurrentTime();
                callback.onReadTimeSuccess(device, time);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                updateSequenceNumber(device);
                callback.onDeviceOperationFailed(device, 0);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        return device.readTime(mContext, operationCallback).getStatusCode();
    }


    /**
     * Removes a schedule from the device. Once the device accepts, it is removed from the cloud or
     * the local store, using the same network and login test as doDeviceSchedule. Returns the
     * status code of starting the device call.
     */
    public int deleteScheduleFromDevice(final ScheduleDTO scheduleDTO, final ScheduleDeviceOperationCallback callback) {
        final WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        scheduleData.setWithAck(true);
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(device);
                scheduleDTO.setScheduleData(scheduleData);
                updateSequenceNumber(device);
                // Read once and passed on, so the offline path can tell a skipped login apart from
                // a missing connection.
                boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
                if (MyNetworkUtility.checkInternetConnection(mContext) && !isSkippedLogin) {
                    deleteScheduleFromCloud(scheduleDTO, callback);
                } else {
                    deleteScheduleOffline(scheduleDTO, isSkippedLogin, callback);
                }

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(meshDevice);
                updateSequenceNumber(meshDevice);
                callback.onDeviceOperationFailed(scheduleData, 0);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        return scheduleData.getWiSeMeshDevice().deleteSchedule(mContext, scheduleData, operationCallback).getStatusCode();

    }

    /**
     * Both branches report success whatever status the database call returns; the status is only
     * logged.
     */
    public void deleteScheduleOffline(ScheduleDTO scheduleDTO, boolean isSkippedLogin, ScheduleDeviceOperationCallback callback) {
        ConstantsOffline.OfflineStatusCodes status;
        ScheduleDbManager scheduleDbManager = new ScheduleDbManager(mContext);
        DisplayInfo.dismissLoader(mContext);
        // The row is deleted by schedule id and device UUID when the user skipped login. It is
        // also deleted when its offline priority is PRIORITY_ADD_SCHEDULE and its cloud sync
        // status is 0. Every other row goes to editDeleteSchedule with 0 instead.
        if (isSkippedLogin || (scheduleDTO.getOfflinePriority() == StaticValues.ApiPriorities.PRIORITY_ADD_SCHEDULE && scheduleDTO.getCloudSyncStatus() == 0)) {
            status = scheduleDbManager.deleteSchedule(scheduleDTO.getScheduleData().getScheduleId(), scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceUUID());
            callback.onDeviceOperationSuccess(scheduleDTO.getScheduleData());
            Logger.d(TAG, "DELETE SCHEDULE OFFLINE WITH STATUS ====>" + status);
        } else {
            status = scheduleDbManager.editDeleteSchedule(scheduleDTO, 0);
            callback.onDeviceOperationSuccess(scheduleDTO.getScheduleData());
            Logger.d(TAG, "EDIT DELETE SCHEDULE OFFLINE WITH STATUS ====>" + status);
        }
    }

    /**
     * Requests deletion of the schedule under the last viewed sub-organization. The local row is
     * removed through scheduleDAO only after the cloud reports success. A non-zero start status
     * fails at once through callback.
     */
    public void deleteScheduleFromCloud(final ScheduleDTO scheduleDTO, final ScheduleDeviceOperationCallback callback) {
        WiseCloudDeleteScheduleRequest request = new WiseCloudDeleteScheduleRequest();
        String token = mPref.getStringPrefValue("web_token");
        long phoneLongId = mPref.getLongPrefValue("phone_long_id");
        request.setToken(token);
        request.setPhoneId(phoneLongId);
        /**set last viewed sub organisation*/
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        WiseCloudDeleteScheduleModel model = new WiseCloudDeleteScheduleModel();
        // Uses the cloud id stored on the DTO, not the on-device schedule id.
        model.setScheduleId(scheduleDTO.getScheduleCloudId());
        model.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        ArrayList<WiseCloudDeleteScheduleModel> modelList = new ArrayList<>();
        modelList.add(model);
        request.setDeleteScheduleList(modelList);
        WiSeCloudResponseCallback apiCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                deleteScheduleFromDb(scheduleDTO);
                callback.onDeviceOperationSuccess(scheduleDTO.getScheduleData());

            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                callback.onDeviceOperationFailed(scheduleDTO.getScheduleData(), wiSeCloudError.getErrorCode());
            }
        };

        WiSeCloudStatus status = WiSeConnectCloudManager.getInstance().getScheduleManager().deleteSchedule(request, apiCallback);
        Log.e(TAG," "+status);
        // Unlike the add path, no loader is shown here when the status is 0.
        if(status.getStatus() != 0)
            callback.onDeviceOperationFailed(scheduleDTO.getScheduleData(), status.getStatus());
    }


    /**
     * Disables the schedule on the device. Once acknowledged, the whole record is sent again
     * through addScheduleDetailsToCloud or saved offline, so the stored enable flag follows the
     * schedule data's getEnable value.
     */
    public int disableScheduleFromDevice(final ScheduleDTO scheduleDTO, final ScheduleDeviceOperationCallback callback) {
        final WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        scheduleData.setWithAck(true);
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice device, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(device);
                scheduleDTO.setScheduleData(scheduleData);
                updateSequenceNumber(device);
                if (MyNetworkUtility.checkInternetConnection(mContext) && !mPref.getBooleanPrefValue("is_skipped_log_in")) {
                    addScheduleDetailsToCloud(scheduleDTO, device, callback);
                } else {
                    addScheduleOffline(scheduleDTO, callback);
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(meshDevice);
                // Here the callback runs before the sequence number update, the reverse of the
                // order in the other status-failure handlers.
                callback.onDeviceOperationFailed(scheduleData, 0);
                updateSequenceNumber(meshDevice);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        return scheduleData.getWiSeMeshDevice().disableSchedule(mContext, scheduleData, operationCallback).getStatusCode();

    }

    /**
     * Enable counterpart of disableScheduleFromDevice. After the device accepts, it follows the
     * same cloud-or-offline save path.
     */
    public int enableScheduleFromDevice(final ScheduleDTO scheduleDTO, final ScheduleDeviceOperationCallback callback) {
        final WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        scheduleData.setWithAck(true);
        WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(meshDevice);
                scheduleDTO.setScheduleData(scheduleData);
                updateSequenceNumber(meshDevice);
                if (MyNetworkUtility.checkInternetConnection(mContext) && !mPref.getBooleanPrefValue("is_skipped_log_in")) {
                    addScheduleDetailsToCloud(scheduleDTO, meshDevice, callback);
                } else {
                    addScheduleOffline(scheduleDTO, callback);
                }
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                scheduleData.setWiSeMeshDevice(meshDevice);
                updateSequenceNumber(meshDevice);
                callback.onDeviceOperationFailed(scheduleData, 0);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };

        return scheduleData.getWiSeMeshDevice().enableSchedule(mContext, scheduleData, operationCallback).getStatusCode();


    }


    /**
     * Saves through ScheduleDAO, the store used for cloud-confirmed and read-back schedules.
     */
    public void addScheduleToDb(ScheduleDTO scheduleDTO) {
        scheduleDAO.addOrUpdateSchedule(scheduleDTO);
    }

    /**
     * Called from the success and status-failure handlers after a device response. The -1 argument
     * is passed as is to WiSeDeviceDbManager.
     */
    private void updateSequenceNumber(WiSeMeshDevice device) {
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
        dbManager.updateSequenceNumber(device, -1);
    }

    /**
     * Removes the stored row that matches the DTO.
     */
    public void deleteScheduleFromDb(ScheduleDTO scheduleDTO) {
        scheduleDAO.deleteScheduleFromDb(scheduleDTO);
    }

    /**
     * Removes a stored row by schedule id alone.
     */
    public void deleteScheduleFromDb(int scheduleId) {
        scheduleDAO.deleteScheduleFromDb(scheduleId);
    }

    /**
     * Removes every stored schedule for the device with this UUID.
     */
    public void deleteAllSchedule(String deviceUUID) {
        scheduleDAO.deleteAllScheduleForDevice(deviceUUID);
    }

    /**
     * Reads the schedule held in one slot of the device. While processScheduleDataFromResponse
     * asks for more, it calls itself from the success callback with the next index. Each call
     * returns only the start status of its own read, so a failure on a later index reaches the
     * listener but not the first caller.
     */
    public int readScheduleFromDevice(final WiSeDevice mDevice, final int scheduleIndex, final SchedulerInteractorListener listener) {
        final WiSeAdvancedOperationCallback operationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long timeInMillis) {
                /**run on ui thread*/
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A status failure dismisses the loader, shows a toast and gives the
                        // listener code 0.
                        DisplayInfo.dismissLoader(mContext);
                        Toast.makeText(mContext, "Operation failed", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, " failed");
                        updateSequenceNumber(mDevice.getMeshDevice());
                        listener.onScheduleFetchFailed(0, "Schedule read failed");

                    }
                });
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeMeshError error, long timeInMillis) {

            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults) {
                // The sequence number is updated for the device held by mDevice, not for the
                // meshDevice passed to this callback.
                updateSequenceNumber(mDevice.getMeshDevice());
                // True only for response command 27 with an index below 15.
                boolean callAgain = processScheduleDataFromResponse(mDevice.getDeviceLongId(), meshDevice, scanResults, scheduleIndex, listener);
                if (callAgain) {
                    readScheduleFromDevice(mDevice, scheduleIndex + 1, listener);
                }
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long netWorkID, int deviceId) {
                return new byte[0];
            }
        };
        return mDevice.getMeshDevice().readScheduleDetails(mContext, scheduleIndex, operationCallback).getStatusCode();

    }

    /**
     * Decodes a two-part schedule response. For command 27 it needs at least two results, and
     * reads bytes up to index 7 from each.
     */
    private boolean processScheduleDataFromResponse(final long deviceLongId, WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] scanResults, int scheduleIndex, final SchedulerInteractorListener listener) {
        byte[] firstResultData = scanResults[0].getDecryptedApplicationData();
        final ArrayList<ScheduleDTO> scheduleList = new ArrayList<>();
        Log.e(TAG, ByteUtility.bytesToHex(scanResults[0].getDecryptedApplicationData()));
        // Only command 27 carries schedule data. Command 33 ends the walk and sends the stored
        // list. Any other value is reported to the listener as a failure, with the command as the
        // code.
        final int responseCommand = firstResultData[0];
        Log.e(TAG, "Command " + responseCommand);
        boolean returnStatus = false;
        if (responseCommand == 27) {
            byte[] secondResultData = scanResults[1].getDecryptedApplicationData();

            // Java bytes are signed, so each byte is lifted into 0 to 255 before bit extraction;
            // -1 becomes 255.
            int secondByte = firstResultData[2];
            int thirdByte = firstResultData[3];

            if (secondByte < 0)
                secondByte += 256;

            if (thirdByte < 0)
                thirdByte += 256;

            // The top four bits of byte 2 hold the schedule id. For byte 2 of 0x35 (53), the id is
            // 3.
            int scheduleId = secondByte >> 4;
            Log.e(TAG, " " + scheduleId);
            Log.e(TAG, "secondByte " + secondByte);
            // The weekday mask is seven bits: the low four bits of byte 2 shifted up by 3, joined
            // with the top three bits of byte 3. With byte 2 of 53 and byte 3 of 0xB0 (176), this
            // gives 5<<3 | 5 = 45.
            int weekDay = ((secondByte & 0x0F) << 3) | (thirdByte >> 5);
            // The operation is bit 4 of byte 3. For 176, (176 & 0x1F) is 16 and 16 >> 4 is 1.
            int operation = (thirdByte & 0x1F) >> 4;

            byte[] bs = {firstResultData[4], firstResultData[5],
                    firstResultData[6], firstResultData[7]};

            // Payload bytes 4 to 7 are applied to the device object according to its type; other
            // types keep their current values.
            if (meshDevice instanceof WiSeMeshT5Tube) {
                int intensity = firstResultData[4];
                ((WiSeMeshT5Tube) meshDevice).setIntensity(intensity);
            } else if (meshDevice instanceof WiseMeshTwoToneBulb) {
                // Masked with 0xFF, so a byte of 0xC8 reads as 200.
                int intensity = (firstResultData[6] & 0xFF);
                int warmCool = (firstResultData[5] & 0xFF);
                ((WiseMeshTwoToneBulb) meshDevice).setIntensity(intensity);
                ((WiseMeshTwoToneBulb) meshDevice).setWarmCoolIntensity(warmCool);
            } else if (meshDevice instanceof WiSeMeshOsramLight) {
                int intensity = firstResultData[4];
                int warmCool = firstResultData[7];
                ((WiSeMeshOsramLight) meshDevice).setIntensity(intensity);
                ((WiSeMeshOsramLight) meshDevice).setWarmCoolIntensity(warmCool);
            } else if (meshDevice instanceof WiSeMeshRGB) {
                // Bytes 5, 6 and 7 are red, green and blue, each raised into 0 to 255 and packed
                // with Color.rgb. For example, 255, 128 and 0 give 0xFFFF8000.
                int red = firstResultData[5];
                if(red < 0)
                    red = red + 256;
                int green = firstResultData[6];
                if(green < 0)
                    green = green + 256;
                int blue = firstResultData[7];
                if(blue < 0)
                    blue = blue + 256;
                int color  = Color.rgb(red,green,blue);
                ((WiSeMeshRGB) meshDevice).setColor(color);
            }

            /*********************** WiSe start and expiry time-stamp parsing **********************************/
            int enabledDisabled = secondResultData[2] & 1;

            // Bit 0 of byte 2 in the second result is the enable flag.
            int thirdByteSecond = secondResultData[3];

            if (thirdByteSecond < 0)
                thirdByteSecond += 256;

            // Byte 3 of the second result holds a two-bit recurrence type in its top bits, and in
            // bits 2 to 5 the value placed ahead of byte 4 to form the expiry. For 0xC4 (196),
            // this gives recurType 3 and bCategory 1.
            int recurType = (thirdByteSecond >> 6);
            byte bCategory = (byte) ((thirdByteSecond & 0x3F) >> 2);
            byte check = secondResultData[4];
            byte[] expiry = {bCategory, check};

            byte[] start = new byte[3];
            start[0] = secondResultData[5];
            start[1] = secondResultData[6];
            start[2] = secondResultData[7];

            // The start is the three bytes 5 to 7 read with byteToLongRev, then converted to
            // milliseconds by CalenderUtils.
            long startReadTime = ByteUtility.byteToLongRev(start);

            long stratTime = CalenderUtils.getLongMsFromWiSeEpochTime(startReadTime);

            long expTime = ByteUtility.byteToLongRev(expiry);
            // The expiry is held as an offset from the start, so the two raw values are added
            // before conversion.
            long expiryTime = CalenderUtils.getLongMsFromWiSeEpochTime(expTime + startReadTime);
            // A slot whose raw start is zero is not stored, only logged, but the walk still moves
            // on to the next index.
            if (startReadTime != 0) {
                WiSeScheduleData data = new WiSeScheduleData();
                data.setScheduleId(scheduleId);
                data.setWeekDayRecurrence(weekDay);
                if (operation == 1)
                    data.setDeviceOperation(1);
                else
                    data.setDeviceOperation(0);

                data.setEnable(enabledDisabled);
                data.setRecurrenceType(recurType);
                data.setEpochScheduleExpiryTime(expiryTime);
                data.setEpochScheduleTime(stratTime);
                data.setWiSeMeshDevice(meshDevice);
                ScheduleDTO dto = new ScheduleDTO();
                dto.setDeviceCloudId(deviceLongId);
                dto.setScheduleData(data);
                // Each decoded schedule is saved through scheduleDAO straight away. The listener
                // later receives what getSchedules reads back for this device, not the local
                // scheduleList.
                addScheduleToDb(dto);
                scheduleList.add(dto);
                Log.e(TAG, "Start " + stratTime + "Schedule Id " + scheduleId);
            } else {
                Log.e(TAG, "Start " + stratTime + "Schedule Id " + scheduleId);
            }

            // An index below 15 asks the caller to read the next slot. Index 15 or above ends the
            // walk and sends the stored schedules to the listener on the UI thread.
            if (scheduleIndex < 15)
                returnStatus = true;
            else {
                /**run on ui thread*/
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScheduleFetchFromDbSuccess(scheduleDAO.getSchedules(deviceLongId));
                    }
                });
            }

            Log.e(TAG, "Index: " + scheduleIndex);

        }else if(responseCommand == 33)
            /**run on ui thread*/
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onScheduleFetchFromDbSuccess(scheduleDAO.getSchedules(deviceLongId));
                }
            });

        else
            /**run on ui thread*/
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onScheduleFetchFailed(responseCommand, "Schedule read failed");
                }
            });
        // False in every case except command 27 with an index below 15.
        return returnStatus;
    }

    /**
     * Count read from ScheduleDAO for the given device UUID.
     */
    public int getNoOfScheduleForDevice(String deviceUUID) {
        return scheduleDAO.getNoOfScheduleForDevice(deviceUUID);
    }
}
