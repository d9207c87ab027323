/*
 * Keeps the local schedule tables in step with the cloud and pushes local changes back to it. A
 * sync first asks the archive endpoint for schedules archived since the stored archive sync time
 * and deletes each one locally. It then fetches current schedules since the schedule sync time,
 * saves them and reports through SchedulerInteractorListener. Both stages advance their timestamps
 * in ApiSyncTime, so the next request starts from the newest record seen. Cloud records become
 * ScheduleDTO objects by looking up the device locally and copying light settings onto its mesh
 * device object, and PIR timer sensors use a separate table. Uploads group DTOs per device,
 * deletes send schedule ids, and every request takes its token, phone id and root organization
 * from shared preferences.
 */
package com.evrabex.platform.scheduleOperation;

import android.content.Context;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.add.WiSeCloudScheduleRequest;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleModel;
import com.jaldevex.cloud.schedule.delete.WiseCloudDeleteScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationDbManagement;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CloudSchedulerInteractor {
    /**
     * Page size sent as the limit on both requests made by syncSchedules.
     */
    final int API_CALL_LIMIT = 100;
    WiSeSharePreferences mPref;
    Context mContext;
    /**
     * Stores and removes rows for schedules of devices that are not PIR timer sensors: the fetch
     * pass adds through it and the archive pass deletes through it.
     */
    ScheduleInteractor interactor;

    /**
     * Preferences and the schedule interactor are built once from the given context and reused by
     * every call except deleteScheduleFromCloud, which builds its own preferences.
     */
    public CloudSchedulerInteractor(Context mContext) {
        this.mContext = mContext;
        this.mPref = new WiSeSharePreferences(mContext);
        interactor = new ScheduleInteractor(mContext);
    }

    /**
     * Runs the two-stage sync, waiting for the archive result before fetching, so archived rows
     * are removed before current ones are written. Only an archive failure and the fetch callbacks
     * reach the caller's listener; the list of archived DTOs is not passed on.
     */
    public void syncSchedules(long deviceID, long subOrgId, final SchedulerInteractorListener listener) {

        // Bridges the two stages: its archive success callback starts the fetch with the caller's
        // listener, so fetch results and failures go straight to the caller. Its three fetch
        // callbacks are never reached, because this listener is given only to
        // getArchivedSchedules, which calls only the archive callbacks.
        SchedulerInteractorListener mTempListener = new SchedulerInteractorListener() {
            @Override
            public void onScheduleFetchFromServerSuccess(ArrayList<ScheduleDTO> scheduleDetailList) {

            }

            @Override
            public void onScheduleFetchFromDbSuccess(ArrayList<ScheduleDTO> scheduleDetailList) {

            }

            @Override
            public void onScheduleFetchFailed(int code, String message) {

            }

            @Override
            public void onArchiveFetchSuccess(ArrayList<ScheduleDTO> scheduleDetailList) {
                // The deviceID given to syncSchedules is used only for the archive request; the
                // fetch is sent with 0 as its device id and the same sub-organization id.
                getScheduleFromServer(subOrgId, API_CALL_LIMIT, 0, listener);
            }

            @Override
            public void onArchiveFetchFailed(int code, String message) {
                listener.onArchiveFetchFailed(code, message);
            }
        };

        this.getArchivedSchedules(deviceID, subOrgId, API_CALL_LIMIT, mTempListener);

    }

    /**
     * Requests up to limit archived schedules newer than the stored archive sync time and removes
     * each matching local row, then reports the removed DTOs through mListener once the cloud
     * callback runs.
     */
    public void getArchivedSchedules(long deviceID, long subOrgId, int limit, final SchedulerInteractorListener mListener) {
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        final String token = mPref.getStringPrefValue("web_token");
        final long phoneLongId = mPref.getLongPrefValue("phone_long_id");

        WiseCloudGetAllArchivedSchedulesRequest request = new WiseCloudGetAllArchivedSchedulesRequest();

        request.setToken(token);
        request.setPhoneId(phoneLongId);
        // The start is the highest archive timestamp saved by an earlier pass through
        // setScheduleArchiveSyncTime below.
        request.setStart(apiSyncTime.getScheduleArchiveSyncTime());
        request.setLimit(limit);
        request.setSubOrganizationId(subOrgId);
        request.setDeviceId(deviceID);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                // A null response is reported as failure with code -1 and the message "No
                // response"; a server error arrives through onFailure instead.
                if (response != null) {

                    WiseCloudGetAllArchivedSchedulesResponse cloudResponse = (WiseCloudGetAllArchivedSchedulesResponse) response;

                    ArrayList<WiseCloudSchedulerData> schedulerDataList = new ArrayList<>();

                    schedulerDataList = cloudResponse.getArchivedResponse().getSchedulerList();

                    int count = cloudResponse.getArchivedResponse().getCount();


                    ArrayList<ScheduleDTO> scheduleList = new ArrayList<>();

                    // A positive count and a non-null list are both needed; otherwise success is
                    // still reported, with an empty list.
                    if (count > 0 && schedulerDataList != null) {
                        // Running maximum of every detail's timestamp in this response; for
                        // example, stamps 1700, 1900 and 1800 leave 1900.
                        BigDecimal updateTime = new BigDecimal(0);
                        for (WiseCloudSchedulerData schedulerData : schedulerDataList) {

                            // Devices are looked up by cloud id in the local device table. Details
                            // for a device not stored locally produce no DTO, but their timestamps
                            // still count toward the saved sync time, since the maximum is taken
                            // before the device check.
                            WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                            WiSeDevice deviceModel = dbManager.getDeviceDataItem(schedulerData.getDeviceCloudId());

                            ArrayList<WiseCloudScheduleDetails> schedulerDetailsList = new ArrayList<>();
                            schedulerDetailsList = schedulerData.getScheduleDetails();

                            if (schedulerDetailsList != null && schedulerDetailsList.size() > 0) {

                                for (WiseCloudScheduleDetails details : schedulerDetailsList) {

                                    BigDecimal cloudTimeStamp = new BigDecimal(details.getTimeStamp());
                                    updateTime = updateTime.max(cloudTimeStamp);

                                    ScheduleDTO scheduleDTO = new ScheduleDTO();

                                    if (deviceModel != null) {
                                        WiSeMeshDevice device = deviceModel.getMeshDevice();

                                        scheduleDTO.setDeviceCloudId(schedulerData.getDeviceCloudId());
                                        WiSeScheduleData wiseScheduleData = new WiSeScheduleData();
                                        wiseScheduleData.setScheduleId(details.getSchedulerMeshId());
                                        wiseScheduleData.setEpochScheduleTime(details.getStartTime());
                                        wiseScheduleData.setEpochScheduleExpiryTime(details.getEndTime());
                                        wiseScheduleData.setRecurrenceType(details.getRecurrence());
                                        wiseScheduleData.setWeekDayRecurrence(details.getDays());
                                        wiseScheduleData.setDeviceOperation(details.getOperationType());
                                        wiseScheduleData.setEnable(details.getStatus());
                                        int intensity = details.getIntensity();
                                        int warmCool = details.getWarmCool();
                                        int color = details.getRgb();
                                        // Copies the schedule's light settings onto the device
                                        // object, which the schedule data then carries; device
                                        // classes not listed here keep their current values.
                                        if (device instanceof WiSeMeshT5Tube) {
                                            ((WiSeMeshT5Tube) device).setIntensity(intensity);
                                        } else if (device instanceof WiseMeshTwoToneBulb) {
                                            ((WiseMeshTwoToneBulb) device).setIntensity(intensity);
                                            ((WiseMeshTwoToneBulb) device).setWarmCoolIntensity(warmCool);
                                        } else if (device instanceof WiSeMeshOsramLight) {
                                            ((WiSeMeshOsramLight) device).setIntensity(intensity);
                                            ((WiSeMeshOsramLight) device).setWarmCoolIntensity(warmCool);
                                        } else if (device instanceof WiSeMeshRGB) {
                                            ((WiSeMeshRGB) device).setColor(color);
                                        }

                                        wiseScheduleData.setWiSeMeshDevice(device);

                                        scheduleDTO.setScheduleData(wiseScheduleData);

                                        // PIR timer sensors keep schedules in their own table,
                                        // keyed by mesh schedule id and device UUID; every other
                                        // device goes through ScheduleInteractor.
                                        if (WiSeDeviceType.isPIRTimerSensor(device.getDeviceTypeId())) {
                                            deletePirTimerSchedulerDetails(details.getSchedulerMeshId(), device.getDeviceUUID());
                                        } else {
                                            interactor.deleteScheduleFromDb(scheduleDTO);
                                        }
                                        scheduleList.add(scheduleDTO);
                                    }

                                }
                                // Saved after each device group that has details, using the
                                // running maximum, so later groups in the same response can only
                                // raise it.
                                apiSyncTime.setScheduleArchiveSyncTime(updateTime.doubleValue());
                            }

                        }
                        mListener.onArchiveFetchSuccess(scheduleList);

                    } else {
                        mListener.onArchiveFetchSuccess(scheduleList);
                    }

                } else {
                    mListener.onArchiveFetchFailed(-1, "No response");
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // The cloud error code and message are passed to the listener unchanged.
                mListener.onArchiveFetchFailed(error.getErrorCode(), error.getErrorMessage());
            }
        };
        WiSeConnectCloudManager.getInstance().getArchiveManager().getArchivedSchedules(request, callback);
    }

    /**
     * Removes one PIR timer schedule from its separate table by mesh schedule id and device UUID.
     */
    private void deletePirTimerSchedulerDetails(int scheduleId, String deviceUUID) {
        ScheduleOperationDbManagement mSchedulePirTimerDb = new ScheduleOperationDbManagement(mContext);
        mSchedulePirTimerDb.deleteSchedule(scheduleId, deviceUUID);
    }

    /**
     * Requests up to limit schedules newer than the stored schedule sync time, sent with
     * deviceLongId and the sub-organization, saves each to the local tables and reports the saved
     * DTOs. Like the archive call, it reports success with an empty list when the count is 0 or
     * the list is missing, and failure with -1 on a null response.
     */
    public void getScheduleFromServer(long subOrgId, int limit, int deviceLongId, final SchedulerInteractorListener mListener) {
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        final String token = mPref.getStringPrefValue("web_token");
        final long phoneLongId = mPref.getLongPrefValue("phone_long_id");

        WiseCloudGetScheduleRequest request = new WiseCloudGetScheduleRequest();

        request.setToken(token);
        request.setPhoneId(phoneLongId);
        // The stored sync time is sent as text, built by string concatenation.
        request.setStart(apiSyncTime.getScheduleSyncTime() + "");
        request.setLimit(limit);
        request.setDeviceCloudId(deviceLongId);
        request.setSubOrganizationId(subOrgId);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));


        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                if (response != null) {

                    WiseCloudGetScheduleResponse cloudResponse = (WiseCloudGetScheduleResponse) response;

                    ArrayList<WiseCloudScheduleDetails> schedulerDataList = new ArrayList<>();
                    // The list above starts empty, so this branch always takes the response's
                    // list.
                    if (schedulerDataList == null || schedulerDataList.size() <= 0) {
                        schedulerDataList = cloudResponse.getSceneSchedulerList();
                    }
                    int count = cloudResponse.getCount();


                    ArrayList<ScheduleDTO> scheduleList = new ArrayList<>();

                    if (count > 0 && schedulerDataList != null) {
                        BigDecimal updateTime = new BigDecimal(0);

                        if (schedulerDataList != null && schedulerDataList.size() > 0) {

                            for (WiseCloudScheduleDetails details : schedulerDataList) {
                                WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                                // Each detail carries its own device id here, while archived
                                // details are grouped under a device record.
                                WiSeDevice deviceModel = dbManager.getDeviceDataItem(details.getDeviceId());

                                // The maximum covers every detail, including those whose device is
                                // not stored locally and so are skipped below.
                                BigDecimal cloudTimeStamp = new BigDecimal(details.getTimeStamp());
                                updateTime = updateTime.max(cloudTimeStamp);

                                ScheduleDTO scheduleDTO = new ScheduleDTO();

                                if (deviceModel != null) {
                                    WiSeMeshDevice device = deviceModel.getMeshDevice();

                                    // Only this path stores the cloud schedule id on the DTO; the
                                    // archive path leaves it at 0.
                                    scheduleDTO.setDeviceCloudId(details.getDeviceId());
                                    scheduleDTO.setScheduleCloudId(details.getSchedulerId());
                                    WiSeScheduleData wiseScheduleData = new WiSeScheduleData();
                                    wiseScheduleData.setScheduleId(details.getSchedulerMeshId());
                                    // cloud times are in seconds
                                    wiseScheduleData.setEpochScheduleTime(details.getStartTime() * 1000L);
                                    wiseScheduleData.setEpochScheduleExpiryTime(details.getEndTime() * 1000L);
                                    wiseScheduleData.setRecurrenceType(details.getRecurrence());
                                    wiseScheduleData.setWeekDayRecurrence(details.getDays());
                                    wiseScheduleData.setDeviceOperation(details.getOperationType());
                                    wiseScheduleData.setEnable(details.getStatus());

                                    int intensity = details.getIntensity();
                                    int warmCool = details.getWarmCool();
                                    int color = details.getRgb();
                                    // Mirrors the mapping in addScheduleToCloud, so a fetched
                                    // schedule carries the same values that an upload would send
                                    // back; for the dual tone dimmer, intensity goes to pwm2 and
                                    // warm/cool goes to pwm3.
                                    if (device instanceof WiSeMeshT5Tube) {
                                        ((WiSeMeshT5Tube) device).setIntensity(intensity);
                                    } else if (device instanceof WiseMeshTwoToneBulb) {
                                        ((WiseMeshTwoToneBulb) device).setIntensity(intensity);
                                        ((WiseMeshTwoToneBulb) device).setWarmCoolIntensity(warmCool);
                                    } else if (device instanceof WiSeMeshOsramLight) {
                                        ((WiSeMeshOsramLight) device).setIntensity(intensity);
                                        ((WiSeMeshOsramLight) device).setWarmCoolIntensity(warmCool);
                                    } else if (device instanceof WiSeMeshRGBWLed) {
                                        ((WiSeMeshRGBWLed) device).setIntensity(intensity);
                                        ((WiSeMeshRGBWLed) device).setWarmCool(warmCool);
                                        ((WiSeMeshRGBWLed) device).setColor(color);
                                    } else if (device instanceof WiSeMeshRGB) {
                                        ((WiSeMeshRGB) device).setColor(color);
                                    } else if (device instanceof DimmerSwitchDualTone) {
                                        ((DimmerSwitchDualTone) device).setPwm2(intensity);
                                        ((DimmerSwitchDualTone) device).setPwm3(warmCool);
                                    }


                                    wiseScheduleData.setWiSeMeshDevice(device);
                                    scheduleDTO.setScheduleData(wiseScheduleData);

                                    // PIR timer schedules are turned into clock-time rows by
                                    // addPirTimerScheduleToDb; all others are stored by
                                    // ScheduleInteractor.
                                    if (WiSeDeviceType.isPIRTimerSensor(device.getDeviceTypeId())) {
                                        addPirTimerScheduleToDb(scheduleDTO);
                                    } else {
                                        interactor.addScheduleToDb(scheduleDTO);
                                    }

                                    scheduleList.add(scheduleDTO);
                                }
                                // Written after every detail with the running maximum, so the
                                // stored time never goes down within one response.
                                apiSyncTime.setScheduleSyncTime(updateTime.doubleValue());
                            }

                        }
                        mListener.onScheduleFetchFromServerSuccess(scheduleList);

                    } else {
                        mListener.onScheduleFetchFromServerSuccess(scheduleList);
                    }

                } else {
                    mListener.onScheduleFetchFailed(-1, "No response");
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                // The cloud error code and message are passed to the listener unchanged.
                mListener.onScheduleFetchFailed(error.getErrorCode(), error.getErrorMessage());
            }
        };
        WiSeConnectCloudManager.getInstance().getScheduleManager().getDeviceSchedule(request, callback);
    }

    /**
     * Turns a fetched PIR timer schedule into a row of start and end clock times plus device ids.
     * Calendar uses the phone's default time zone, so the same epoch value yields different hours
     * on phones in other zones, and the date part is dropped. For example, a start that is 23:00
     * locally is stored as hour 23, minute 0.
     */
    private void addPirTimerScheduleToDb(ScheduleDTO scheduleDTO) {
        ScheduleOperationModel scheduleDetailsModel = new ScheduleOperationModel();
        scheduleDetailsModel.setScheduleId(scheduleDTO.getScheduleData().getScheduleId());
        scheduleDetailsModel.setDeviceUuid(scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceUUID());
        scheduleDetailsModel.setOperation(scheduleDTO.getScheduleData().getDeviceOperation());
        scheduleDetailsModel.setRepeatDays(scheduleDTO.getScheduleData().getWeekDayRecurrence());
        scheduleDetailsModel.setDeviceLongId(scheduleDTO.getDeviceCloudId());
        scheduleDetailsModel.setDeviceShortId(scheduleDTO.getScheduleData().getWiSeMeshDevice().getDeviceId());

        long localTime_difference = TimeZone.getDefault().getRawOffset();

        long scheduleStart = scheduleDTO.getScheduleData().getEpochScheduleTime();
        long expireInterval = scheduleDTO.getScheduleData().getEpochScheduleExpiryTime();

        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(scheduleStart);
        int hour = calStart.get(Calendar.HOUR_OF_DAY);
        int min = calStart.get(Calendar.MINUTE);

        // The expiry value, already scaled to milliseconds on fetch, is read as an interval after
        // the start. For example, 5400000 gives an end 90
        // minutes after the start, so a start of 23:00 ends at 00:30, and only the clock fields
        // are kept.
        calStart.setTimeInMillis(scheduleStart + expireInterval);
        int exprHour = calStart.get(Calendar.HOUR_OF_DAY);
        int expMin = calStart.get(Calendar.MINUTE);

        scheduleDetailsModel.setHour(hour);
        scheduleDetailsModel.setMin(min);

        scheduleDetailsModel.setEndHour(exprHour);
        scheduleDetailsModel.setEndMin(expMin);

        ScheduleOperationDbManagement dbManagement = new ScheduleOperationDbManagement(mContext);


        dbManagement.saveScheduleDetails(scheduleDetailsModel);
    }

    /**
     * Uploads the given schedules in one add request, with one WiseCloudSchedulerData per device
     * group under the last stored sub-organization. When the list is null or empty, nothing is
     * sent, no loader is shown and apiCallback is never called.
     */
    public void addScheduleToCloud(ArrayList<ScheduleDTO> scheduleDtoList, WiSeCloudResponseCallback apiCallback) {
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();


        if (scheduleDtoList != null && scheduleDtoList.size() > 0) {
            ArrayList<WiseCloudSchedulerData> scheduleList = new ArrayList<>();

            String deviceUUID = "";
            ArrayList<WiseCloudScheduleDetails> scheduleDetailList = null;
            // Each DTO is compared only with the previous one, so the list must be ordered by
            // device. For example, UUIDs A, A, B, A produce three groups, with A sent twice. The
            // comparison ignores case.
            for (ScheduleDTO dto : scheduleDtoList) {
                WiSeMeshDevice device = dto.getScheduleData().getWiSeMeshDevice();

                // start a new group whenever the device changes
                if (!deviceUUID.equalsIgnoreCase(device.getDeviceUUID())) {
                    WiseCloudSchedulerData scheduleData = new WiseCloudSchedulerData();
                    // The new detail list is attached to the group at once and filled as the loop
                    // goes on, so every following detail for the same device lands in it.
                    scheduleDetailList = new ArrayList<>();
                    if (scheduleData != null) {
                        scheduleList.add(scheduleData);
                    }
                    scheduleData.setDeviceCloudId(dto.getDeviceCloudId());
                    scheduleData.setDeviceShortId(device.getDeviceId());
                    scheduleData.setScheduleDetails(scheduleDetailList);
                    scheduleData.setSubOrganizationId(subOrganization.getSubOrgCloudId());
                    scheduleData.setDeviceUuid(device.getDeviceUUID());
                    deviceUUID = device.getDeviceUUID();
                }

                WiseCloudScheduleDetails mScheduleDetail = new WiseCloudScheduleDetails();

                mScheduleDetail.setSchedulerId(dto.getScheduleData().getScheduleId());
                mScheduleDetail.setStartTime(dto.getScheduleData().getEpochScheduleTime());
                mScheduleDetail.setEndTime(dto.getScheduleData().getEpochScheduleExpiryTime());
                mScheduleDetail.setRecurrence(dto.getScheduleData().getRecurrenceType());
                mScheduleDetail.setDays(dto.getScheduleData().getWeekDayRecurrence());
                mScheduleDetail.setOperationType(dto.getScheduleData().getDeviceOperation());
                mScheduleDetail.setStatus(dto.getScheduleData().getEnable());

                // Device classes not listed below send 0 for intensity, warm/cool and color.
                int intensity = 0, warmCool = 0, color = 0;
                if (device instanceof WiSeMeshT5Tube) {
                    intensity = ((WiSeMeshT5Tube) device).getIntensity();
                } else if (device instanceof WiseMeshTwoToneBulb) {
                    intensity = ((WiseMeshTwoToneBulb) device).getIntensity();
                    warmCool = ((WiseMeshTwoToneBulb) device).getWarmCoolIntensity();
                } else if (device instanceof WiSeMeshOsramLight) {
                    intensity = ((WiSeMeshOsramLight) device).getIntensity();
                    warmCool = ((WiSeMeshOsramLight) device).getWarmCoolIntensity();
                } else if (device instanceof WiSeMeshRGBWLed) {
                    intensity = ((WiSeMeshRGBWLed) device).getIntensity();
                    warmCool = ((WiSeMeshRGBWLed) device).getWarmCool();
                    color = ((WiSeMeshRGBWLed) device).getColor();
                } else if (device instanceof WiSeMeshRGB) {
                    color = ((WiSeMeshRGB) device).getColor();
                    Log.e("color", " " + color);
                } else if (device instanceof DimmerSwitchDualTone) {
                    intensity = ((DimmerSwitchDualTone) device).getPwm2();
                    warmCool = ((DimmerSwitchDualTone) device).getPwm3();
                }

                mScheduleDetail.setRgb(color);
                mScheduleDetail.setIntensity(intensity);
                mScheduleDetail.setWarmCool(warmCool);


                scheduleDetailList.add(mScheduleDetail);

            }


            WiSeCloudScheduleRequest request = new WiSeCloudScheduleRequest();

            request.setSchedulerList(scheduleList);
            request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            request.setToken(mPref.getStringPrefValue("web_token"));
            request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));

            WiSeCloudStatus cloudStatus;
            cloudStatus = WiSeConnectCloudManager.getInstance().getScheduleManager().addSchedule(request, apiCallback);

            // The loader is shown only when the manager returns status 0 for the request; nothing
            // in this method hides it.
            if (cloudStatus.getStatus() == 0) {
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
            }


        }
    }


    /**
     * Sends one delete request that names each DTO's mesh schedule id under the last stored
     * sub-organization. Unlike the add call, it is sent even for a null or empty list, carrying an
     * empty delete list.
     */
    public void deleteScheduleFromCloud(ArrayList<ScheduleDTO> scheduleDtoList, WiSeCloudResponseCallback apiCallback) {

        WiseCloudDeleteScheduleRequest request = new WiseCloudDeleteScheduleRequest();

        WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));


        ArrayList<WiseCloudDeleteScheduleModel> deleteList = new ArrayList<>();
        if (scheduleDtoList != null && scheduleDtoList.size() > 0) {

            for (ScheduleDTO dto : scheduleDtoList) {
                WiseCloudDeleteScheduleModel deleteModel = new WiseCloudDeleteScheduleModel();
                // The mesh schedule id from the schedule data is sent, not the cloud schedule id
                // held on the DTO.
                deleteModel.setScheduleId(dto.getScheduleData().getScheduleId());
                deleteModel.setSubOrganizationId(subOrganization.getSubOrgCloudId());
                deleteList.add(deleteModel);
            }
        }

        request.setDeleteScheduleList(deleteList);

        WiSeConnectCloudManager.getInstance().getScheduleManager().deleteSchedule(request, apiCallback);

    }


}
