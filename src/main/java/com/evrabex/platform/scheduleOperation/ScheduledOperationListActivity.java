/*
 * Shows the stored schedules of one mesh device in a list and lets the user add, open, delete and
 * re-read them, and read or set the device clock. onCreate resolves the device from the
 * "deviceUUID" extra and wires the views. onResume reloads the rows from ScheduleDAO each time the
 * screen comes back to the foreground, so schedules saved in ScheduleOperationActivity appear on
 * return. Device work goes through ScheduleInteractor: deletes and clock operations pass an
 * anonymous ScheduleDeviceOperationCallback, while schedule reads pass this activity as the
 * SchedulerInteractorListener. The anonymous callbacks post their UI work through runOnUiThread,
 * and the clock callbacks store the returned mesh device back into deviceDataModel, which later
 * calls read.
 */
package com.evrabex.platform.scheduleOperation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.ScheduleDAO;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.scheduleOperation.adapter.ScheduleRecyclerAdapter;
import com.evrabex.platform.utility.CalenderUtils;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.OnRecyclerItemClickListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduledOperationListActivity extends BaseActivity implements SchedulerInteractorListener {

    RecyclerView rvScheduleList;

    private Context mContext;

    TextView tvNoSchedules;
    /**
     * Mode codes for doTimingOperation: READ_TIME only reads the clock, SYNC_TIME writes the
     * phone's time to the device, and SYNC_TIME_AND_SCHEDULE writes the time and then opens the
     * add-schedule screen on success.
     */
    public static final int READ_TIME = 102;
    public static final int SYNC_TIME = 103;
    public static final int SYNC_TIME_AND_SCHEDULE = 104;
    WiSeSharePreferences mPref;
    CloudOrganizationInteractor mOrganizationInteractor;
    WiSeCloudSubOrganization subOrganization;
    /**
     * Resolved once in initViews and read by every device call; the clock callbacks replace its
     * mesh device with the one each callback reports.
     */
    WiSeDevice deviceDataModel;
    SwipeRefreshLayout sr_schedule;
    FloatingActionButton fab;
    ScheduleRecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the last list read by loadScheduledDetails, which the posted runnable reads when it
     * runs.
     */
    ArrayList<ScheduleDTO> scheduleDetailList;
    String TAG="ScheduledOperationListActivity";
    /**
     * Used only for the schedule count in doSchedule; the other device operations create their own
     * ScheduleInteractor.
     */
    ScheduleInteractor interactor;
    boolean isUserSkippedLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_operation_list);
        mContext = this;
        initViews();
    }

    private void initViews() {
        setUpToolBar(getString(R.string.title_activity_scheduledOperations));
        interactor=new ScheduleInteractor(this);
        mOrganizationInteractor=new CloudOrganizationInteractor(mContext);
        subOrganization= mOrganizationInteractor.getLastSubOrganization();
        // When no stored device matches the extra, finish() is called from onCreate, so Android
        // goes straight to onDestroy and skips onResume; the views are never looked up in that
        // case.
        deviceDataModel= new WiSeDeviceDbManager(this).getDeviceDataItem(getIntent().getStringExtra("deviceUUID"));
        if(deviceDataModel == null){
            finish();
        }else {
            tvNoSchedules = ((TextView)findViewById(R.id.tv_no_items));
            mPref = new WiSeSharePreferences(this);
            isUserSkippedLogin =mPref.getBooleanPrefValue("is_skipped_log_in");
            rvScheduleList = findViewById(R.id.rv_scheduledList);
            rvScheduleList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            mRecyclerAdapter = new ScheduleRecyclerAdapter(mContext);

            rvScheduleList.setAdapter(mRecyclerAdapter);
            sr_schedule = findViewById(R.id.sr_schedule);
            fab =findViewById(R.id.fab);
            setEventListeners();

            mPref=new WiSeSharePreferences(this);
        }
    }

    private void setEventListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertToSyncTime();
            }
        });

        mRecyclerAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClicked(Object object, View view, int position) {

                // The row body (a LinearLayout) opens the edit screen for that schedule, and the
                // delete icon (an ImageView) asks for confirmation first; clicks on any other view
                // type do nothing.
                if(view instanceof LinearLayout) {
                    // Positions index the adapter's list, which sync callbacks and deletes keep
                    // current; clicks beyond it are dropped.
                    List<ScheduleDTO> rows = mRecyclerAdapter.getScheduleDTOs();
                    if (rows == null || position < 0 || position >= rows.size())
                        return;
                    Intent intent = new Intent(ScheduledOperationListActivity.this, ScheduleOperationActivity.class);
                    // The short id is passed through unchanged from this activity's own intent,
                    // defaulting to 0 when absent.
                    intent.putExtra("deviceShortId", getIntent().getIntExtra("deviceShortId", 0));
                    intent.putExtra("deviceUUID", deviceDataModel.getMeshDevice().getDeviceUUID());
                    intent.putExtra("scheduleId", rows.get(position).getScheduleData().getScheduleId());
                    startActivity(intent);
                }else if(view instanceof ImageView){
                    showAlertForDeleteSchedule(object);
                }
            }

            @Override
            public void onItemLongClicked(Object object, View view, int position) {

            }
        });

        // Pull-to-refresh and the sync menu item both start the same device read.
        sr_schedule.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               syncAllSchedules();
            }
        });
    }


    private void showAlertToSyncTime() {
        // When the stored flag is false, the explanation dialog is skipped and the add-schedule
        // screen opens directly.
        boolean isShowAlert=mPref.getBooleanPrefValue2("sync_time_alert");

        if (!isShowAlert) {
            doSchedule();
        } else {
            LayoutInflater li = LayoutInflater.from(this);
            View layout = li.inflate(R.layout.alert_connectable_mode_check, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(layout);
            final CheckBox cb_connectible = layout.findViewById(R.id.cb_connectable);
            cb_connectible.setChecked(false);
            cb_connectible.setText(getString(R.string.do_not_show_next_time));
            // Ticking "do not show next time" stores false, so the next tap on the button skips
            // this dialog; unticking it again stores true.
            cb_connectible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean status = true;
                    if (cb_connectible.isChecked()) {
                        status = false;
                    }
                    mPref.setBooleanPrefValue("sync_time_alert", status);
                }
            });

            alert.setTitle(getString(R.string.sync_time));
            alert.setMessage(getString(R.string.alert_msg_syncTime));
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setPositiveButton(getString(R.string.sync_time),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Syncs the clock first; onSyncTimeSuccess then calls doSchedule
                            // because of this mode, and a failed sync never opens the add screen.
                            doTimingOperation(SYNC_TIME_AND_SCHEDULE);
                        }
                    });
            alert.setNegativeButton(getString(R.string.no_pbs),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Opens the add screen without touching the device clock.
                            doSchedule();
                        }
                    });
            AlertDialog dialog = alert.create();
            dialog.show();
        }
    }

    private void doSchedule() {


        // The limit is checked against the count stored for this device: with 15 stored schedules
        // the add screen still opens, while 16 or more show the limit toast instead.
        if (interactor.getNoOfScheduleForDevice(deviceDataModel.getMeshDevice().getDeviceUUID())<=15) {
            Intent intent = new Intent(ScheduledOperationListActivity.this, ScheduleOperationActivity.class);
            intent.putExtra("deviceShortId", getIntent().getIntExtra("deviceShortId", 0));
            intent.putExtra("deviceUUID", deviceDataModel.getMeshDevice().getDeviceUUID());
            startActivity(intent);
        } else {
            Toast.makeText(mContext, "Maximum no:of schedule", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteSchedule(final ScheduleDTO scheduleDTO) {
        ScheduleInteractor interactor = new ScheduleInteractor(mContext);
        ScheduleDeviceOperationCallback callback = new ScheduleDeviceOperationCallback() {

            @Override
            public void onDeviceOperationSuccess(WiSeScheduleData wiSeScheduleData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_delete_scheduling_success));
                        // List.remove(Object) drops the first element equal to the deleted DTO
                        // from the adapter's list, and the full refresh redraws the remaining
                        // rows.
                        mRecyclerAdapter.getScheduleDTOs().remove(scheduleDTO);
                        mRecyclerAdapter.notifyDataSetChanged();

                    }
                });
            }

            @Override
            public void onReadTimeSuccess(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onSyncTimeSuccess(WiSeMeshDevice wiSeMeshDevice, long l) {

            }

            @Override
            public void onDeviceOperationFailed(final WiSeScheduleData wiSeScheduleData, final int erroCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DisplayInfo.dismissLoader(mContext);
                        // The numeric error code is appended directly to the failure text.
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_delete_scheduling_failed) + erroCode);
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(WiSeMeshDevice wiSeMeshDevice, int i) {

            }
        };
        // A status of 0 means the request was started and a callback will dismiss the loader; any
        // other status shows nothing, and the list is left as it is.
        int status =interactor.deleteScheduleFromDevice(scheduleDTO, callback);
        if (status==0){
            DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_deleting_schedule));
        }
    }


    private void loadScheduledDetails() {
        // Looks up schedules by the device UUID. The refresh and failure callbacks below look them
        // up by the device long id instead.
        scheduleDetailList = new ScheduleDAO().getSchedules(deviceDataModel.getMeshDevice().getDeviceUUID());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null result shows the placeholder and clears the adapter's previous
                // rows.
                if(scheduleDetailList != null && scheduleDetailList.size() > 0) {
                   tvNoSchedules.setVisibility(View.GONE);
                    mRecyclerAdapter.setScheduleDTOs(scheduleDetailList);
                }else {
                    tvNoSchedules.setVisibility(View.VISIBLE);
                    mRecyclerAdapter.setScheduleDTOs(new ArrayList<ScheduleDTO>());
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list reflects any schedule saved or deleted
        // while another screen was in front.
        loadScheduledDetails();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scheduler_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass handler after starting its operation, so
        // the superclass still sees each item, including home navigation.
        switch (item.getItemId()) {
            case R.id.menu_scheduler_sync: {
                syncAllSchedules();
            }
            break;
            case R.id.menu_scheduler_read_time: {
               doTimingOperation(READ_TIME);
            }
            break;
            case R.id.menu_scheduler_time_sync: {
                doTimingOperation(SYNC_TIME);
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void doTimingOperation(final int operationMode) {
        // The DTO only carries the mesh device and the current epoch; it is never stored.
        ScheduleDTO scheduleDTO=new ScheduleDTO();
        scheduleDTO.getScheduleData().setWiSeMeshDevice(deviceDataModel.getMeshDevice());
        // Captured once so the epoch kept in the DTO and the one sent to doDeviceTimeSync are the
        // same value.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        scheduleDTO.getScheduleData().setCurrentEpochTime(currentTime);
        ScheduleInteractor interactor=new ScheduleInteractor(mContext);
        ScheduleDeviceOperationCallback callback=new ScheduleDeviceOperationCallback() {
            @Override
            public void onDeviceOperationSuccess(final WiSeScheduleData wiSeScheduleData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DisplayInfo.dismissLoader(mContext);
                        // Keeps the in-memory model in step with the state the device reported.
                        deviceDataModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                    }
                });
            }

            @Override
            public void onReadTimeSuccess(final WiSeMeshDevice wiSeMeshDevice, final long timeStamp) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // Formats the device's epoch as a 12-hour date and time for the alert.
                        String date=CalenderUtils.getEpochToDateWithTime12hr(timeStamp);
                        GeneralAlert.showAlert(mContext, mContext.getString(R.string.device_time_read)+ " "+date);
                        deviceDataModel.setMeshDevice(wiSeMeshDevice);

                    }
                });
            }

            @Override
            public void onSyncTimeSuccess(final WiSeMeshDevice wiSeMeshDevice, long l) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // A read-only operation that reaches this callback shows no toast; only
                        // the device model is updated.
                        if (operationMode ==SYNC_TIME ||operationMode ==SYNC_TIME_AND_SCHEDULE){

                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_success));

                            if(operationMode ==SYNC_TIME_AND_SCHEDULE)
                                doSchedule();
                        }

                        deviceDataModel.setMeshDevice(wiSeMeshDevice);
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(final WiSeScheduleData wiSeScheduleData, final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DisplayInfo.dismissLoader(mContext);
                        // Every syncing mode gets the sync-failure text with its code; READ_TIME
                        // gets the read-time text without a code.
                        if (operationMode !=READ_TIME){
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_failed)+ errorCode);


                       } else {
                                DisplayInfo.showToast(mContext, mContext.getString(R.string.read_time_failed));

                        }
                        deviceDataModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(final WiSeMeshDevice wiSeMeshDevice, final int erroCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // Error code 1000 suppresses both toasts, because the if/else below is the
                        // only statement under this unbraced if; the loader is dismissed and the
                        // device model is still updated.
                        if (erroCode!=1000)
                        if (operationMode !=READ_TIME){
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_failed)+ erroCode);


                        } else {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.read_time_failed));

                        }


                        deviceDataModel.setMeshDevice(wiSeMeshDevice);

                    }
                });
            }
        };

        int status=0;
        // READ_TIME reads the clock; any other mode, meaning SYNC_TIME or SYNC_TIME_AND_SCHEDULE,
        // writes currentTime to the device.
        switch (operationMode) {
            case READ_TIME: {
              status =interactor.readTimeFromDevice(scheduleDTO.getScheduleData().getWiSeMeshDevice(), callback);
                // Status 0 means the request was started and a callback will dismiss the loader
                // later; any other status dismisses it at once with no message.
                if (status==0)
                DisplayInfo.showLoader(mContext,mContext.getString(R.string.msg_pleaseWait));
                else
                    DisplayInfo.dismissLoader(mContext);
            }
            break;
            default: {
               status =interactor.doDeviceTimeSync(scheduleDTO.getScheduleData().getWiSeMeshDevice(),currentTime, callback);
                if (status==0)
                    DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
                else
                    DisplayInfo.dismissLoader(mContext);
            }
            break;
        }


    }

    /*
    * this method get all schedules from device
    * */
    private void syncAllSchedules() {
        // The indicator is switched on before the request starts, and getAllScheduleFromDevice
        // turns it off again if the request cannot be started.
        sr_schedule.setRefreshing(true);
        getAllScheduleFromDevice();
    }

    /*
    * Reads schedules from the device; results arrive through
    * the listener callbacks of this activity
    * */
    private void getAllScheduleFromDevice(){
        ScheduleInteractor interactor = new ScheduleInteractor(mContext);
        // Passes this activity as the listener, so the results come back through
        // onScheduleFetchFromServerSuccess, onScheduleFetchFromDbSuccess or onScheduleFetchFailed
        // below.
        int syncStatus= interactor.readScheduleFromDevice(deviceDataModel, 0, this);
        if(syncStatus == 0){
            sr_schedule.setRefreshing(true);
        }else{
            sr_schedule.setRefreshing(false);
        }
    }

    /**
     * Formats the epoch in the phone's time zone at whole-second precision and parses it back,
     * which drops the milliseconds: an input of 1500 ms past a second returns the Date for that
     * whole second. Returns null if the parse fails.
     */
    private Date getTime(long dateMillis){
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        /* date formatter in local timezone */
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Log.d("Time zone: ", tz.getDisplayName());
        sdf.setTimeZone(tz);
        String localTime = sdf.format(new Date(dateMillis));
        Log.d("Time: " , localTime);

        Date tempTime= null;
        try {
            tempTime = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempTime;
    }

    private void showAlertForDeleteSchedule(final Object object) {
        AlertDialog.Builder  alertDialog = new AlertDialog.Builder(mContext);
        // The dialog cannot be dismissed by tapping outside it, so only Delete or Cancel closes
        // it.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(mContext.getString(R.string.delete_schedule_msg));
        alertDialog.setTitle(mContext.getString(R.string.delete));
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter must pass a ScheduleDTO as the clicked object; any other type fails
                // this cast.
                deleteSchedule((ScheduleDTO)object);
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    private void getAllSchedulesFromCloud() {
        CloudSchedulerInteractor cloudSchedulerInteractor = new CloudSchedulerInteractor(mContext);
        // The long device id is narrowed to int by the cast, which keeps only its low 32 bits;
        // subOrganization must be non-null here.
        cloudSchedulerInteractor.syncSchedules((int) deviceDataModel.getDeviceLongId(), subOrganization.getSubOrgCloudId() , this);
    }

    @Override
    public void onScheduleFetchFromServerSuccess(ArrayList<ScheduleDTO> scheduleDetailList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sr_schedule.setRefreshing(false);
               // Rereads the local store by device long id and hands that list to the database
               // path, instead of using the list passed in.
               onScheduleFetchFromDbSuccess(new ScheduleDAO().getSchedules(deviceDataModel.getDeviceLongId()));
            }
        });
    }

    @Override
    public void onScheduleFetchFromDbSuccess(final ArrayList<ScheduleDTO> scheduleDetailList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null adapter or list skips every update, including resetting the refresh
                // indicator.
                if(mRecyclerAdapter != null && scheduleDetailList != null) {
                    mRecyclerAdapter.setScheduleDTOs(scheduleDetailList);
                    sr_schedule.setRefreshing(false);
                    // An empty list shows the placeholder and a "no schedule found" toast; a
                    // non-empty list hides it and shows the success toast.
                    if (scheduleDetailList.size() > 0) {
                        tvNoSchedules.setVisibility(View.GONE);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerSyncScheduleSuccess), Toast.LENGTH_SHORT).show();
                    }else {
                        tvNoSchedules.setVisibility(View.VISIBLE);
                        Toast.makeText(ScheduledOperationListActivity.this, getString(R.string.msg_pirTimerNoScheduleFound), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    @Override
    public void onScheduleFetchFailed(int errorCode, String errorMsg) {
        // Unlike the other callbacks, this one does not post to the UI thread; it falls back to
        // the locally stored schedules, looked up by long id, and logs the message.
        DisplayInfo.dismissLoader(mContext);
        sr_schedule.setRefreshing(false);
        mRecyclerAdapter.setScheduleDTOs(new ScheduleDAO().getSchedules( deviceDataModel.getDeviceLongId()));
        Logger.e(TAG, errorMsg);
        Toast.makeText(this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Archive results are not shown on this screen, so both archive callbacks do nothing.
     */
    @Override
    public void onArchiveFetchSuccess(ArrayList<ScheduleDTO> scheduleDTOs) {

    }

    @Override
    public void onArchiveFetchFailed(int errorCode, String errorMsg) {

    }
}
