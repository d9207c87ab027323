/*
 * Shows the schedules stored locally for one PIR timer device and lets the user open, add or
 * resync them. Each time the screen resumes, the device is looked up from the "deviceShortId"
 * intent extra. Its schedules are then read from the local schedule database into
 * scheduleDetailList, which backs the list adapter and the item click handler. The menu either
 * pushes the phone's current epoch time to the device or resyncs schedules: from the cloud when
 * login was not skipped and the network is up, otherwise by reading them from the device. Both
 * sync paths wipe the device's stored schedules, rebuild them from the fetched data and refresh
 * the adapter, with a non-cancelable loader shown until a callback arrives.
 */
package com.evrabex.platform.schedulePIRTimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.schedule.WiseCloudScheduleDetails;
import com.jaldevex.cloud.schedule.WiseCloudSchedulerData;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleRequest;
import com.jaldevex.cloud.schedule.get.WiseCloudGetScheduleResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements ScheduleTimeInterface so chosen start and end hour/minute values are delivered
 * through onStartTimeSetSuccess and onEndTimeSetSuccess.
 */
public class ScheduledOperationListActivity extends BaseActivity implements ScheduleTimeInterface {

    String TAG = ScheduledOperationListActivity.class.getSimpleName();
    /**
     * Rows shown in the list, in adapter order; the item click handler indexes it by list
     * position, and both sync paths clear and refill it in place before notifying the adapter.
     */
    ArrayList<ScheduleOperationModel> scheduleDetailList;

    ListView lv_scheduledList;
    FloatingActionButton fab;
    ScheduledOperationListAdapter adapter;
    /**
     * Set in loadScheduledDetails on every resume, so handlers that run after the screen is
     * visible can rely on it; it stays null before the first onResume.
     */
    WiSeDevice deviceDataModel;
    WiSeSharePreferences mPref;
    /**
     * Epoch seconds computed from the last picked start and end offsets; see onStartTimeSetSuccess
     * for how they are derived.
     */
    long epocStartTime, epocExpireTime;
    int selectedStartHour, selectedStartMin, selectedEndHour, selectedEndMin;
    /**
     * Read once in initViews; when true, schedule sync never contacts the cloud and always reads
     * from the device.
     */
    boolean isUserSkippedLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the views here; the device and its schedules are loaded in onResume so the
        // list also refreshes after returning from the edit screen.
        setContentView(R.layout.activity_schedule_operation_list_pir_timer);

        initViews();
    }



    private void initViews() {
        setUpToolBar(getString(R.string.title_activity_scheduledOperations));
        mPref = new WiSeSharePreferences(this);
        isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        lv_scheduledList = findViewById(R.id.lv_scheduledList);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the schedules already saved locally for this device's UUID;
                // deviceDataModel is set by then because clicks arrive only after onResume.
                int count = new ScheduleOperationDbManagement(ScheduledOperationListActivity.this).getNoOfSchedulesForDevice(deviceDataModel.getMeshDevice().getDeviceUUID());
                // Adding is allowed while 3 or fewer schedules are stored (0 to 3 opens the
                // editor); with 4 or more, only the toast is shown.
                if (count <= 3) {
                    Intent intent = new Intent(ScheduledOperationListActivity.this, ScheduleOperationActivity.class);
                    // Only the device short id is forwarded, with no scheduleId, so the editor
                    // opens for a new schedule, unlike the item click below.
                    intent.putExtra("deviceShortId", getIntent().getIntExtra("deviceShortId", 0));
                    startActivity(intent);
                } else {
                    Toast.makeText(ScheduledOperationListActivity.this, "Maximum no:of schedules reached.", Toast.LENGTH_SHORT).show();

                }
            }
        });


        mPref = new WiSeSharePreferences(this);

        lv_scheduledList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduledOperationListActivity.this, ScheduleOperationActivity.class);
                intent.putExtra("deviceShortId", getIntent().getIntExtra("deviceShortId", 0));
                // The position maps directly into scheduleDetailList, so the list must stay in the
                // same order as the adapter's data.
                intent.putExtra("scheduleId", scheduleDetailList.get(position).getScheduleId());
                startActivity(intent);
            }
        });

    }

    /**
     * Reloads the device record and all its stored schedules; it runs on every resume, so edits
     * made in ScheduleOperationActivity appear when the user comes back.
     */
    private void loadScheduledDetails() {

        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(this);
        // A default of -1 is used when the extra is missing; the next line dereferences the result
        // without a null check, so the extra must name a stored device.
        deviceDataModel = deviceDbManger.getDevice(getIntent().getIntExtra("deviceShortId", -1));


        ScheduleOperationDbManagement dbManagement = new ScheduleOperationDbManagement(this);
        scheduleDetailList = dbManagement.getAllScheduledDetails(deviceDataModel.getMeshDevice().getDeviceUUID());
        // A new adapter is created each time; if the database returns null, the previous adapter
        // and list stay on screen.
        if (scheduleDetailList != null) {
            adapter = new ScheduledOperationListAdapter(ScheduledOperationListActivity.this, scheduleDetailList, deviceDataModel);
            lv_scheduledList.setAdapter(adapter);
        }
    }


    @Override
    public void onStartTimeSetSuccess(int hour, int min) {
        selectedStartHour = hour;
        selectedStartMin = min;


        // Calendar.add offsets from the current moment rather than setting a clock time: at 10:00
        // now, hour 2 and min 30 give 12:30 today, stored as epoch seconds.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, hour);
        cal.add(Calendar.MINUTE, min);

        epocStartTime = cal.getTimeInMillis() / 1000;

    }

    @Override
    public void onEndTimeSetSuccess(int hour, int min) {
        selectedEndHour = hour;
        selectedEndMin = min;


        // Same offset-from-now calculation as the start time: at 23:00 now, hour 1 and min 15 roll
        // over to 00:15 on the next day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, hour);
        cal.add(Calendar.MINUTE, min);

        epocExpireTime = cal.getTimeInMillis() / 1000;
    }


    protected void onResume() {
        super.onResume();
        loadScheduledDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scheduler_settings, menu);
        // The read-time entry from the shared scheduler menu is hidden on this screen; only time
        // sync and schedule sync are handled below.
        menu.findItem(R.id.menu_scheduler_read_time).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_scheduler_time_sync) {
            syncTime();
        } else if (item.getItemId() == R.id.menu_scheduler_sync) {
            syncAllSchedules();
        }
        return super.onOptionsItemSelected(item);
    }

    private void syncTime() {
        // The cast requires the device's mesh object to be a WiSeMeshPIRTimer, or a
        // ClassCastException is thrown.
        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) deviceDataModel.getMeshDevice();

        WiseSchedulerData data = new WiseSchedulerData();
        int theGMT = TimeZone.getDefault().getRawOffset();

        // Only the current epoch time in seconds is filled in; the device uses it as its clock
        // reference.
        data.setEpochTime(System.currentTimeMillis() / 1000);
        WiseSchedulerCallback callback = new WiseSchedulerCallback() {
            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData scheduler, WiSeMeshDevice device) {
                // Callbacks may arrive off the main thread, so loader and toast work is posted
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerTimeSyncSuccess), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Only the set-time result matters here; the list callbacks are part of the shared
            // interface and are left empty.
            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> scheduleList, WiSeMeshDevice device) {

            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, String errorMessage) {

            }
        };
        // The loader is shown before the request so that either result callback can dismiss it.
        DisplayInfo.showLoader(this, getString(R.string.pd_please_wait), false);

        pirTimer.setSchedulerTime(this, data, callback);
    }

    private void syncAllSchedules() {
        // The cloud is used only when login was not skipped and a connection is available; every
        // other case falls back to reading from the device.
        if (!isUserSkippedLogin) {
            if (MyNetworkUtility.checkInternetConnection(this)) {
                getAllSchedulesFromCloud();
            } else {
                getAllScheduleFromDevice();
            }
        } else {
            getAllScheduleFromDevice();
        }
    }

    /**
     * Formats the millisecond time in the default time zone with second precision and parses it
     * back, so the result loses milliseconds: 1500 ms becomes a Date at 1000 ms. It returns null
     * if parsing fails.
     */
    private Date getTime(long Time) {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        Log.d("Time zone: ", tz.getDisplayName());

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        sdf.setTimeZone(tz);//set time zone.
        String localTime = sdf.format(new Date(Time));
        Log.d("Time: ", localTime);
        Date currentTime = null;
        try {
            currentTime = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return currentTime;
    }

    private void getAllSchedulesFromCloud() {
        // The stored token, phone id and root organization id authenticate and scope the request;
        // the sub-organization comes from the last one saved by CloudOrganizationInteractor.
        String token = mPref.getStringPrefValue("web_token");
        long phoneLongId = mPref.getLongPrefValue("phone_long_id");

        WiseCloudGetScheduleRequest request = new WiseCloudGetScheduleRequest();
        request.setToken(token);
        request.setPhoneId(phoneLongId);
        // Fetches from offset "0" with a limit of 100, so at most one page of schedules for this
        // device's cloud id is requested.
        request.setStart("0");
        request.setLimit(100);
        request.setDeviceCloudId(deviceDataModel.getDeviceLongId());

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(this);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                // The loader is dismissed first so it closes on every outcome of a successful
                // call, including an empty or null response.
                DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                if (wiSeCloudResponse != null) {
                    WiseCloudGetScheduleResponse resp = (WiseCloudGetScheduleResponse) wiSeCloudResponse;
                    ArrayList<WiseCloudScheduleDetails> schedulerDetailsList = new ArrayList<>();
                    ArrayList<WiseCloudSchedulerData> schedulerDataList = resp.getSchedulerList();
                    int count = resp.getCount();
                    // Local data is replaced only when the cloud reports a positive count and a
                    // list; otherwise the stored schedules stay as they are and only a toast is
                    // shown.
                    if (count > 0 && schedulerDataList != null) {
                        ScheduleOperationDbManagement db = new ScheduleOperationDbManagement(ScheduledOperationListActivity.this);
                        // Deleting the device's rows before saving makes the local table mirror
                        // the cloud result instead of accumulating duplicates.
                        db.deleteSchedulesForDevice(deviceDataModel.getMeshDevice().getDeviceUUID());
                        scheduleDetailList.clear();
                        for (WiseCloudSchedulerData schedulerData : schedulerDataList) {
                            schedulerDetailsList = schedulerData.getScheduleDetails();
                            if (schedulerDetailsList != null && schedulerDetailsList.size() > 0) {
                                for (WiseCloudScheduleDetails details : schedulerDetailsList) {
                                    ScheduleOperationModel model = new ScheduleOperationModel();
                                    // Each cloud entry is matched to a local device by its cloud
                                    // id; entries whose device is not stored locally are skipped.
                                    WiSeDevice deviceModel = new WiSeDeviceDbManager(ScheduledOperationListActivity.this).getDevice(schedulerData.getDeviceCloudId());
                                    if (deviceModel != null) {
                                        model.setScheduleId(details.getSchedulerMeshId());
                                        model.setDeviceUuid(deviceModel.getMeshDevice().getDeviceUUID());
                                        model.setOperation(details.getOperationType());
                                        model.setRepeatDays(details.getDays());
                                        // The long id comes from the current screen's device,
                                        // while the UUID and short id come from the device matched
                                        // by cloud id.
                                        model.setDeviceLongId(deviceDataModel.getDeviceLongId());
                                        model.setDeviceShortId(deviceModel.getMeshDevice().getDeviceId());

                                        int theGMT = TimeZone.getDefault().getRawOffset();

                                        // The cloud start time is in seconds and is turned into
                                        // milliseconds; the L suffix makes the multiplication
                                        // long.
                                        long scheduleStart = details.getStartTime() * 1000L;
                                        // The end time is treated as a duration in seconds after
                                        // the start, not as an absolute time.
                                        long expireInterval = details.getEndTime();
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTimeInMillis(scheduleStart);
                                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                                        int min = cal.get(Calendar.MINUTE);
                                        cal = Calendar.getInstance();
                                        // End = start plus the interval: a start at 08:15 local
                                        // with an interval of 5400 s gives an end of 09:45. Hours
                                        // and minutes are read in the phone's default time zone.
                                        cal.setTimeInMillis((1000 * expireInterval) + scheduleStart);

                                        int exprHour = cal.get(Calendar.HOUR_OF_DAY);
                                        int expMin = cal.get(Calendar.MINUTE);
                                        model.setHour(hour);
                                        model.setMin(min);
                                        model.setEndHour(exprHour);
                                        model.setEndMin(expMin);
                                        db.saveScheduleDetails(model);
                                        scheduleDetailList.add(model);
                                    }
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is null if the initial database load returned null;
                                // in that case the list is refilled but not redrawn.
                                if (adapter != null && scheduleDetailList != null) {
                                    adapter.notifyDataChange(scheduleDetailList);
                                }
                                Toast.makeText(ScheduledOperationListActivity.this, getString (R.string.msg_pirTimerSyncScheduleSuccess), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerNoScheduleFound), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                // The loader is dismissed inside runOnUiThread along with the toast.
                Logger.e(TAG, wiSeCloudError.getErrorMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };
        DisplayInfo.showLoader(this, getString(R.string.pd_please_wait), false);
        WiSeConnectCloudManager.getInstance().getScheduleManager().getDeviceSchedule(request, callback);
    }

    private void getAllScheduleFromDevice() {


        // Same PIR timer cast as in syncTime; a device of any other type cannot reach this read.
        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) deviceDataModel.getMeshDevice();

        // An empty WiseSchedulerData is passed because a full read needs no input values.
        WiseSchedulerData data = new WiseSchedulerData();
        WiseSchedulerCallback callback = new WiseSchedulerCallback() {
            // Not called for a read; results arrive through onGetAllScheduleSuccess or
            // onGetAllScheduleFailure.
            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData scheduler, WiSeMeshDevice device) {
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> scheduleList, WiSeMeshDevice device) {
                // Only a null list counts as "no schedules"; a non-null empty list goes to the
                // else branch and clears all stored schedules for the device.
                if (scheduleList == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerNoScheduleFound), Toast.LENGTH_SHORT).show();
                            DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        }
                    });
                } else {
                    ScheduleOperationDbManagement db = new ScheduleOperationDbManagement(ScheduledOperationListActivity.this);
                    db.deleteSchedulesForDevice(deviceDataModel.getMeshDevice().getDeviceUUID());
                    scheduleDetailList.clear();
                    for (WiseSchedulerData data : scheduleList) {
                        ScheduleOperationModel model = new ScheduleOperationModel();
                        model.setScheduleId(data.getScheduleId());
                        // The UUID comes from the device reported in the callback, while the long
                        // and short ids come from this screen's device.
                        model.setDeviceUuid(device.getDeviceUUID());
                        model.setDeviceLongId(deviceDataModel.getDeviceLongId());
                        model.setOperation(data.getOperationCode());
                        model.setRepeatDays(data.getRecurrence());
                        model.setDeviceShortId(deviceDataModel.getMeshDevice().getDeviceId());

                        int theGMT = TimeZone.getDefault().getRawOffset();

                        // The device reports its start in epoch seconds; the end is an interval in
                        // seconds added to it, the same conversion as in the cloud path.
                        long scheduleStart = data.getScheduleStartTime() * 1000L;
                        Log.e("Time: ReadStart", " " + data.getScheduleStartTime());
                        long expireInterval = data.getScheduleExprTime();
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(scheduleStart);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int min = cal.get(Calendar.MINUTE);
                        cal = Calendar.getInstance();
                        // With a start read as 22:30 local and an interval of 7200 s, the end
                        // becomes 00:30, shown as end hour 0 and minute 30.
                        cal.setTimeInMillis((1000 * expireInterval) + scheduleStart);

                        int exprHour = cal.get(Calendar.HOUR_OF_DAY);
                        int expMin = cal.get(Calendar.MINUTE);
                        model.setHour(hour);
                        model.setMin(min);
                        model.setEndHour(exprHour);
                        model.setEndMin(expMin);
                        db.saveScheduleDetails(model);
                        scheduleDetailList.add(model);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                            Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerSyncScheduleSuccess), Toast.LENGTH_SHORT).show();
                            // Unlike the cloud path, this call has no null check on adapter, so it
                            // relies on loadScheduledDetails having created one.
                            adapter.notifyDataChange(scheduleDetailList);
                        }
                    });
                }
            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Logger.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(ScheduledOperationListActivity.this);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };
        DisplayInfo.showLoader(this, getString(R.string.pd_please_wait), false);
        // The loader is shown first; each callback path that reports a result dismisses it on the
        // UI thread.
        pirTimer.readAllSchedules(this, data, callback);
    }
}
