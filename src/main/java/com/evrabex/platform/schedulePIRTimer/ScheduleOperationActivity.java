/*
 * Lets the user create or edit a timed on/off schedule for one PIR timer mesh device, with a start
 * time, an end time and an optional weekly repeat mask. initViews loads the device by the short id
 * passed in the intent. When the intent's scheduleId is non-negative, it also preloads the stored
 * schedule into `model` and the selected* fields. The time pickers report back through
 * onStartTimeSetSuccess and onEndTimeSetSuccess, and each change calls invalidateOptionsMenu so
 * the save item is shown or hidden again. Saving builds a WiseSchedulerData and sends it to the
 * device with addSchedule or editSchedule. The device callback then stores the result: locally
 * only when login was skipped, through the cloud schedule manager when online, or in the offline
 * sync table otherwise.
 */
package com.evrabex.platform.schedulePIRTimer;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerCallback;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class ScheduleOperationActivity extends BaseActivity implements View.OnClickListener, ScheduleTimeInterface {


    /**
     * Time labels show 12-hour text from getTime; the separate am/pm labels carry the half of the
     * day.
     */
    TextView tv_deviceUUID, tv_deviceName, tv_scheduledTime, tv_scheduledEndTime, tv_am_pm, tv_am_pm_end;
    TimePickerDialog timePicker;
    /**
     * Start and end hour/minute are kept in 24-hour form; -1 means not chosen yet, which
     * isValidSchedule checks pair by pair.
     */
    int selectedHour = -1;
    int selectedMin = -1;
    int selectedEndHour = -1;
    int selectedEndMin = -1;
    /**
     * Comes from the intent extra. The default -1 means a new schedule; a loaded id means the
     * screen edits that schedule. Branches below test it with either > 0 or >= 0.
     */
    int scheduleId = -1;
    /**
     * Weekday bitmask built from the day buttons' tags: Sunday 64 down to Saturday 1. A value of
     * 127 means all seven days, and 0 means no repeat.
     */
    int repeatDays = 0;
    /**
     * 1 for on, 0 for off. It is only compared against the loaded model in isScheduleEdited, and
     * is updated by the radio listener only while editing.
     */
    int selectedOperation = -1;
    CheckBox cb_repeat;
    LinearLayout ll_days;
    RadioGroup radioGroup;
    RadioButton rb_on, rb_off;
    private Button btn_mon, btn_tue, btn_wed, btn_thur, btn_fri, btn_sat, btn_sun;
    /**
     * Schedule read from the local table when editing; it stays null for a new schedule.
     * isScheduleEdited, scheduleExists and setButtonSelected(int) read it.
     */
    ScheduleOperationModel model;
    ScheduleOperationDbManagement db;
    WiSeDevice deviceModel;
    int deviceShortId;
    ImageView iv_icon;
    String TAG = "ScheduleOperationActivity";
    /**
     * When true, a schedule accepted by the device is written only to the local table, with no
     * cloud or offline-sync step.
     */
    boolean isUserSkippedLogin;
    WiSeSharePreferences mPref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_operation_pir_timer);
        initViews();
    }

    private void initViews() {
        setupToolBar();
        mPref = new WiSeSharePreferences(this);
        isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        tv_deviceName = findViewById(R.id.tv_deviceName);
        tv_scheduledTime = findViewById(R.id.tv_scheduledTime);
        tv_scheduledEndTime = findViewById(R.id.tv_scheduledEndTime);
        tv_deviceUUID = findViewById(R.id.tv_deviceUUID);
        cb_repeat = findViewById(R.id.cb_repeat);
        ll_days = findViewById(R.id.ll_days);
        tv_am_pm_end = findViewById(R.id.tv_am_pm_end);
        tv_am_pm = findViewById(R.id.tv_am_pm);
        btn_mon = findViewById(R.id.btn_mon);
        btn_tue = findViewById(R.id.btn_tue);
        btn_wed = findViewById(R.id.btn_wed);
        btn_thur = findViewById(R.id.btn_thu);
        btn_fri = findViewById(R.id.btn_fri);
        btn_sat = findViewById(R.id.btn_sat);
        btn_sun = findViewById(R.id.btn_sun);
        iv_icon = findViewById(R.id.iv_icon);

        DisplayViews display = new DisplayViews(this);
        // Each day button carries its bit in the repeat-days mask
        btn_sun.setTag(64);
        btn_mon.setTag(32);
        btn_tue.setTag(16);
        btn_wed.setTag(8);
        btn_thur.setTag(4);
        btn_fri.setTag(2);
        btn_sat.setTag(1);


        rb_on = findViewById(R.id.rb_on);
        rb_off = findViewById(R.id.rb_off);

        db = new ScheduleOperationDbManagement(this);

        Intent intent = getIntent();
        // The short id defaults to 0 when the extra is missing; it is the key for the device
        // lookup below.
        deviceShortId = intent.getIntExtra("deviceShortId", 0);
        scheduleId = intent.getIntExtra("scheduleId", -1);
        WiSeDeviceDbManager mgr = new WiSeDeviceDbManager(this);
        // The rest of this method and the save paths use deviceModel's mesh device, UUID and long
        // id.
        deviceModel = mgr.getDevice(deviceShortId);

        if (deviceModel != null) {
            WiSeMeshDevice device = deviceModel.getMeshDevice();
            // The mesh device is cast to WiSeMeshPIRTimer. Mode 1 is labelled PIR, mode 2 TIMER,
            // and any other value the combined label.
            WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) device;
            if (pirTimer.getCurrentMode() == 1) {
                tv_deviceName.setText(device.getDeviceName() + " - PIR");
                iv_icon.setImageResource(R.drawable.pir_type_pir);

            } else if (pirTimer.getCurrentMode() == 2) {
                tv_deviceName.setText(device.getDeviceName() + " - TIMER");
                iv_icon.setImageResource(R.drawable.pir_type_timer);
            } else {
                tv_deviceName.setText(device.getDeviceName() + " - PIR & TIMER");
                iv_icon.setImageResource(R.drawable.pir_type_pir_timer);
            }
        }

        tv_deviceUUID.setText(deviceModel.getMeshDevice().getDeviceUUID());
        // On is preselected so a new schedule defaults to an on operation; loadScheduleDetails may
        // switch it to off.
        rb_on.setChecked(true);
        // Loading happens before the listeners are attached, so setting the check box and radio
        // buttons here fires no click or change handler.
        if (scheduleId >= 0) {
            loadScheduleDetails(scheduleId, deviceModel.getMeshDevice().getDeviceUUID());
        }

        setEventListeners();

        radioGroup = findViewById(R.id.rg_selected);
        // For a new schedule the radio state is read directly when saving. Only an edit needs
        // selectedOperation kept current, because isScheduleEdited compares it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (scheduleId >= 0) {

                    if (checkedId == R.id.rb_on) {
                        selectedOperation = 1;
                    } else {
                        selectedOperation = 0;
                    }
                    // Rebuilds the options menu so the save item appears as soon as the edit
                    // differs from the stored schedule.
                    invalidateOptionsMenu();
                }

            }
        });
        // Runs after the mode-specific image was set above, so whatever setDeviceIcon places in
        // iv_icon is what stays shown.
        display.setDeviceIcon(iv_icon, deviceModel.getMeshDevice().getDeviceTypeId(), 0, 0);
    }

    private void setupToolBar() {

        setUpToolBar("Schedule Operation");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fills the labels and selections from the row matching both the schedule id and the device
     * UUID. If no row is found, `model` stays null and the screen keeps its defaults.
     */
    private void loadScheduleDetails(int scheduleId, String uuid) {
        model = db.getScheduledDetails(scheduleId, uuid);
        if (model != null) {

            tv_scheduledTime.setText(getTime(model.startHour, model.startMin));
            tv_scheduledEndTime.setText(getTime(model.endHour, model.endMin));
            tv_am_pm.setVisibility(View.VISIBLE);
            // Example: a startHour of 15 shows "03:00" from getTime plus the "pm" suffix; 0 shows
            // "12:00" with "am".
            if (model.startHour >= 12) {// If the hour is PM(Afternoon)

                tv_am_pm.setText("pm");

            } else {// if the hour is AM(Forenoon)
                tv_am_pm.setText("am");
            }
            tv_am_pm_end.setVisibility(View.VISIBLE);
            if (model.endHour >= 12) {// If the hour is PM(Afternoon)

                tv_am_pm_end.setText("pm");
            } else {// if the hour is AM(Forenoon)
                tv_am_pm_end.setText("am");
            }

            // Copying the stored values into the selected* fields makes isScheduleEdited report
            // false until the user changes something.
            selectedHour = model.getHour();
            selectedMin = model.getMin();
            selectedEndHour = model.getEndHour();
            selectedEndMin = model.getEndMin();
            repeatDays = model.repeatDays;
            selectedOperation = model.getOperation();

            // The day row is shown only for a non-zero mask; a zero mask leaves the repeat box
            // unchecked and the days hidden.
            if (model.repeatDays > 0) {
                cb_repeat.setChecked(true);
                ll_days.setVisibility(View.VISIBLE);
                setButtonSelected(repeatDays);
            }

            if (model.operation == 1) {
                rb_on.setChecked(true);
            } else {
                rb_off.setChecked(true);
            }
        }
    }

    /**
     * Day buttons and both time labels share this activity's onClick; the repeat check box has its
     * own handler.
     */
    private void setEventListeners() {

        btn_mon.setOnClickListener(this);
        btn_tue.setOnClickListener(this);
        btn_wed.setOnClickListener(this);
        btn_thur.setOnClickListener(this);
        btn_fri.setOnClickListener(this);
        btn_sat.setOnClickListener(this);
        btn_sun.setOnClickListener(this);

        tv_scheduledTime.setOnClickListener(this);
        tv_scheduledEndTime.setOnClickListener(this);
        cb_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checking the box brings back the stored day buttons when editing, or selects all
                // seven days with mask 127 for a new schedule. Unchecking clears every day and
                // sets the mask to 0.
                if (cb_repeat.isChecked()) {
                    ll_days.setVisibility(View.VISIBLE);
                    if (scheduleId > 0) {
                        setButtonSelected(repeatDays);

                    } else {
                        setButtonSelected(true);
                        repeatDays = 127;
                    }

                    // When a schedule was loaded, the mask is set back to the stored value after
                    // the branch above.
                    if (model != null) {
                        repeatDays = model.repeatDays;
                    }

                } else {
                    ll_days.setVisibility(View.GONE);
                    setButtonSelected(false);
                    repeatDays = 0;
                }
                // Either change of the mask can alter isScheduleEdited, so the menu is rebuilt.
                invalidateOptionsMenu();
            }
        });
    }


    @Override
    public void onClick(View v) {


        // The current time supplies the picker defaults when no stored schedule is being edited.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The day buttons are the only Button views registered with this listener, so any Button
        // click toggles a weekday.
        if (v instanceof Button) {

            updateUi(v);
        } else if (v.getId() == R.id.tv_scheduledTime) {
            SchedulerTimePicker timePicker = new SchedulerTimePicker(this, this);
            // When editing, the pickers open at the current selection instead of the clock.
            if (scheduleId > 0) {
                timePicker.getStartTimePicker(selectedHour, selectedMin).show();

            } else {
                timePicker.getStartTimePicker(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)).show();
            }
        } else if (v.getId() == R.id.tv_scheduledEndTime) {
            SchedulerTimePicker timePicker = new SchedulerTimePicker(this, this);
            if (scheduleId > 0) {
                timePicker.getEndTimePicker(selectedEndHour, selectedEndMin).show();

            } else {
                // The end picker opens one minute after the current time.
                timePicker.getEndTimePicker(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE) + 1).show();
            }
        }

    }

    /**
     * Toggles the button's selected state, then adds or subtracts its tag bit so the mask tracks
     * the buttons. Example: with all days set (127), deselecting Monday (32) leaves 95, and
     * selecting it again restores 127.
     */
    private void updateUi(View v) {
        int val = (Integer) v.getTag();
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            repeatDays += val;
        } else {
            repeatDays -= val;
        }
        invalidateOptionsMenu();
    }

    /**
     * For a new schedule the save item is always visible. When editing it is hidden unless
     * isScheduleEdited reports a change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_schedule_operation, menu);
        if (scheduleId > 0) {
            menu.findItem(R.id.menu_schedule).setVisible(false);
            if (isScheduleEdited()) {
                menu.findItem(R.id.menu_schedule).setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_schedule) {

            // A start time already used by a stored schedule stops the save with a toast before
            // anything is sent to the device.
            if (!scheduleExists()) {


                // This local model shadows the field and is built from the current selections.
                ScheduleOperationModel model = new ScheduleOperationModel();
                model.setHour(selectedHour);
                model.setMin(selectedMin);
                model.setEndHour(selectedEndHour);
                model.setEndMin(selectedEndMin);
                if (rb_on.isChecked()) {
                    model.setOperation(1);
                } else {
                    model.setOperation(0);
                }
                model.setRepeatDays(repeatDays);
                model.setDeviceUuid(deviceModel.getMeshDevice().getDeviceUUID());
                model.setDeviceLongId(deviceModel.getDeviceLongId());
                model.setDeviceShortId(deviceModel.getMeshDevice().getDeviceId());

                model.setScheduleStatus(1);
                // Edits keep their existing id and go straight to the device. New schedules must
                // first have both times set, then get a fresh id from getScheduleId.
                if (scheduleId >= 0) {
                    model.setScheduleId(scheduleId);
                    updateScheduleDetails(model);
                } else {
                    if (isValidSchedule()) {
                        model.setScheduleId(getScheduleId());
                        // getScheduleId returns -1 when no id is free for this device, and that
                        // ends the save with a failure toast.
                        if (model.scheduleId < 0) {
                            Toast.makeText(this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            saveScheduleDetails(model);
                        }
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.msg_schedule_exists), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sets the same selected state on all seven day buttons; used to select every day or to clear
     * them all.
     */
    private void setButtonSelected(boolean isSelected) {

        btn_mon.setSelected(isSelected);
        btn_tue.setSelected(isSelected);
        btn_wed.setSelected(isSelected);
        btn_thur.setSelected(isSelected);
        btn_fri.setSelected(isSelected);
        btn_sat.setSelected(isSelected);
        btn_sun.setSelected(isSelected);
    }

    /**
     * Each bit of the loaded model's mask selects its button, and buttons are never deselected
     * here, so `model` must be non-null. Example: a mask of 65 (0x40 | 0x01) selects Sunday and
     * Saturday.
     */
    private void setButtonSelected(int repeatDays) {
        if ((model.repeatDays & 0x40) == 64) {
            btn_sun.setSelected(true);
        }
        if ((model.repeatDays & 0x20) == 32) {
            btn_mon.setSelected(true);
        }
        if ((model.repeatDays & 0x10) == 16) {
            btn_tue.setSelected(true);
        }
        if ((model.repeatDays & 8) == 8) {
            btn_wed.setSelected(true);
        }
        if ((model.repeatDays & 4) == 4) {
            btn_thur.setSelected(true);
        }
        if ((model.repeatDays & 2) == 2) {
            btn_fri.setSelected(true);
        }
        if ((model.repeatDays & 1) == 1) {
            btn_sat.setSelected(true);
        }
    }

    /**
     * Called by SchedulerTimePicker with a 24-hour value, which is stored as is; only the label is
     * converted to 12-hour text.
     */
    @Override
    public void onStartTimeSetSuccess(int hour, int min) {

        selectedHour = hour;
        selectedMin = min;
        tv_am_pm.setVisibility(View.VISIBLE);
        if (hour >= 12) {// If the hour is PM(Afternoon)

            tv_am_pm.setText("pm");

        } else {// if the hour is AM(Forenoon)
            tv_am_pm.setText("am");
        }
        tv_scheduledTime.setText(getTime(hour, min));
        invalidateOptionsMenu();
    }

    @Override
    public void onEndTimeSetSuccess(int hour, int min) {


        selectedEndHour = hour;
        selectedEndMin = min;
        tv_am_pm_end.setVisibility(View.VISIBLE);
        if (hour >= 12) {// If the hour is PM(Afternoon)

            tv_am_pm_end.setText("pm");
        } else {// if the hour is AM(Forenoon)
            tv_am_pm_end.setText("am");
        }

        tv_scheduledEndTime.setText(getTime(hour, min));
        invalidateOptionsMenu();
    }

    /**
     * Builds zero-padded 12-hour text without the am/pm marker. Hour 0 and hour 12 both become 12.
     * Examples: (0, 5) gives "12:05", (15, 7) gives "03:07", and (12, 30) gives "12:30".
     */
    private String getTime(int hour, int min) {

        if (hour > 12) {
            hour = hour - 12;
        } else if (hour == 0 || hour - 12 == 0) {
            hour = 12;
        }

        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
    }

    /**
     * Sends the new schedule to the device first; only the device's success callback persists it.
     * The UI work inside these callbacks is posted with runOnUiThread.
     */
    private void saveScheduleDetails(final ScheduleOperationModel model) {

        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) deviceModel.getMeshDevice();

        WiseSchedulerCallback callback = new WiseSchedulerCallback() {

            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData scheduleData, WiSeMeshDevice device) {

                // Online, doServerApiCall stores the row after the cloud accepts it and dismisses
                // the loader. Offline, the schedule is queued for later sync instead.
                if (!isUserSkippedLogin) {

                    if (MyNetworkUtility.checkInternetConnection(ScheduleOperationActivity.this)) {
                        doServerApiCall(scheduleData, model);
                    } else {
                        saveScheduleToOfflineDb(model);
                    }
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                            Toast.makeText(ScheduleOperationActivity.this, getString(R.string.msg_pirTimerScheduleAddSuccess), Toast.LENGTH_SHORT).show();
                            db.saveScheduleDetails(model);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, String errorMessage) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                        Toast.makeText(ScheduleOperationActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                        Logger.e(TAG, "onScheduleOperationFailure");
                    }
                });
            }

            // The list callbacks are not used by the add flow and are left empty.
            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> scheduleList, WiSeMeshDevice device) {

            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, String errorMessage) {

            }
        };

        // getScheduleData returns null after showing its own toast when the times fail
        // isValidTime, so nothing is sent.
        WiseSchedulerData data = getScheduleData(model);
        if (data != null) {

            int status = pirTimer.addSchedule(this, data, callback);

            // The loader is shown only for status 0; any other status returns with no message from
            // this method.
            if (status == 0) {
                DisplayInfo.showLoader(this, getString(R.string.pd_please_wait), false);
            }
        }
    }

    /**
     * Draws a candidate from 1 to 6 (nextInt(6) + 1) and recurses with a fresh draw until the id
     * is unused for this device's UUID. So this path can hand out at most six distinct ids per
     * device, and returns -1 once all six are taken.
     */
    private int getScheduleId() {

        // Body of the id picker. Candidates are drawn at random from 1 to 6 and checked against
        // this device's stored schedule ids.
        Random r = new Random();
        int low = 1;

        if (mPref.getIntegerPrefValue("twelve_bit_support") == -1) {
        }
        boolean hasFreeId = false;
        // Scanning ids 1 to 6 before drawing means the random retry below only runs while at least
        // one id is still free, so it ends once a free id is drawn.
        for (int id = low; id < low + 6; id++) {
            hasFreeId |= !db.checkScheduleIdExists(id, deviceModel.getMeshDevice().getDeviceUUID());
        }
        if (!hasFreeId) {
            return -1;
        }
        int scheduleId = r.nextInt(6) + low;

        boolean isAssigned = db.checkScheduleIdExists(scheduleId, deviceModel.getMeshDevice().getDeviceUUID());

        // Two-byte form of the candidate id; its second byte is tested below along with the id
        // itself.
        byte[] deviceID = ByteUtility.convertLongToByteArray(scheduleId, 2);

        // Retry until the id is unused for this device and avoids reserved byte values
        if (deviceID[1] == 0x7f || deviceID[1] == 0xff || deviceID[1] == 0x80 || deviceID[1] == 0
                || scheduleId == 0x7f || scheduleId == 0xff || scheduleId == 0x80 || scheduleId == 0
                || isAssigned) {

            // Each retry makes a fresh random draw and a fresh lookup in a new call.
            scheduleId = getScheduleId();
        }
        return scheduleId;
    }

    /**
     * Same sequence as saveScheduleDetails, but it uses the device's editSchedule and, when
     * offline, updates the queued offline record instead of adding one.
     */
    private void updateScheduleDetails(final ScheduleOperationModel model) {

        WiSeMeshPIRTimer pirTimer = (WiSeMeshPIRTimer) deviceModel.getMeshDevice();
        WiseSchedulerCallback callback = new WiseSchedulerCallback() {

            @Override
            public void onScheduleOperationSuccess(WiseSchedulerData scheduleData, WiSeMeshDevice device) {

                if (!isUserSkippedLogin) {
                    if (MyNetworkUtility.checkInternetConnection(ScheduleOperationActivity.this)) {

                        doServerApiCall(scheduleData, model);
                    } else {

                        // Offline edits go to the sync table; with login skipped, the existing
                        // local row is updated directly.
                        updateScheduleToOfflineDb(model);
                    }
                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                            Toast.makeText(ScheduleOperationActivity.this, getString(R.string.msg_pirTimerScheduleUpdateSuccess), Toast.LENGTH_SHORT).show();
                            db.updateScheduleDetails(model);
                            finish();
                        }
                    });

                }
            }

            @Override
            public void onScheduleOperationFailure(int errorCode, String errorMessage) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(TAG, errorMessage);
                        DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                        Toast.makeText(ScheduleOperationActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();

                    }
                });


            }

            @Override
            public void onGetAllScheduleSuccess(ArrayList<WiseSchedulerData> scheduleList, WiSeMeshDevice device) {

            }

            @Override
            public void onGetAllScheduleFailure(int errorCode, String errorMessage) {

            }
        };

        WiseSchedulerData data = getScheduleData(model);

        if (data != null) {

            // As with add, the wait loader is shown only when the device call returns status 0.
            int status = pirTimer.editSchedule(this, data, callback);

            if (status == 0) {
                DisplayInfo.showLoader(this, getString(R.string.pd_please_wait), false);
            }
        }
    }


    /**
     * Converts the model into device form: id, on/off code, repeat mask, start time, duration and
     * current epoch. All times are seconds since the epoch, and both start and end fall on today's
     * date.
     */
    private WiseSchedulerData getScheduleData(ScheduleOperationModel model) {

        int scheduleId = model.scheduleId;
        long startTime;
        long endTime;
        WiseSchedulerData data = new WiseSchedulerData();

        data.setScheduleId(scheduleId);
        data.setOperationCode(model.getOperation());
        // The raw offset value is not used; times come from the default-zone Calendar below.
        data.setRecurrence(model.getRepeatDays());
        TimeZone.getDefault().getRawOffset();

        Calendar cal = Calendar.getInstance();
        long currentMilliseconds = cal.getTimeInMillis();
        Log.e("TIME UTC", " " + currentMilliseconds);
        // Hour and minute are set on today's date with seconds zeroed. Milliseconds keep the
        // current value, but the divisions by 1000 drop them.
        cal.set(Calendar.HOUR_OF_DAY, model.getHour());
        cal.set(Calendar.MINUTE, model.getMin());
        cal.set(Calendar.SECOND, 0);
        startTime = cal.getTimeInMillis();

        Log.e("Time: EpocTime", " " + cal.getTimeInMillis());
        Log.e("Time: WriteStart", " " + (startTime / 1000));
        data.setScheduleStartTime(startTime / 1000);

        // Reusing the same calendar keeps the end on the same date as the start; an earlier end
        // time is rejected by isValidTime, not moved to the next day.
        cal.set(Calendar.HOUR_OF_DAY, model.getEndHour());
        cal.set(Calendar.MINUTE, model.getEndMin());
        cal.set(Calendar.SECOND, 0);

        endTime = cal.getTimeInMillis();

        long timeDifference = endTime - startTime;

        // The expire value is a duration, not a moment. Example: start 09:30 and end 10:15 give
        // 2700 seconds.
        long expireTime = (endTime / 1000) - (startTime / 1000);
        Log.e("Expire Time", " " + expireTime + timeDifference);

        data.setScheduleExprTime(expireTime);
        // The phone's current time, in seconds, goes to the device with the schedule.
        data.setEpochTime(currentMilliseconds / 1000);

        // Validation runs after the object is filled in, and a failure returns null to the caller.
        if (!isValidTime(currentMilliseconds, startTime, endTime)) {

            data = null;
        }

        return data;
    }

    /**
     * A one-off schedule needs a start strictly after now and an end no earlier than the start. A
     * repeating one only needs the end no earlier than the start, so a start time already passed
     * today is accepted. An equal start and end passes and gives a duration of 0.
     */
    private boolean isValidTime(long currentMilliseconds, long startTime, long endTime) {

        boolean isValid = false;
        if (!cb_repeat.isChecked()) {

            // Example: at 14:00 a non-repeating start of 13:59 shows "Invalid start time".
            if (startTime <= currentMilliseconds) {

                Toast.makeText(this, "Invalid start time", Toast.LENGTH_SHORT).show();
            } else if (endTime < startTime) {

                Toast.makeText(this, "Invalid expire time", Toast.LENGTH_SHORT).show();
            } else {

                isValid = true;
            }
        } else {

            if (endTime < startTime) {
                Toast.makeText(this, "Invalid expire time", Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Only a fully unset pair counts as missing. The picker callbacks always set hour and minute
     * together, so the -1 defaults are the only unset case.
     */
    private boolean isValidSchedule() {

        boolean isValid = false;

        if (selectedHour == -1 && selectedMin == -1) {
            Toast.makeText(this, "Set Start time", Toast.LENGTH_LONG).show();
        } else if (selectedEndHour == -1 && selectedEndMin == -1) {
            Toast.makeText(this, "Set Expire time", Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Requires the loaded `model` to be non-null. Any difference in the four time fields, the mask
     * or the operation counts as an edit.
     */
    private boolean isScheduleEdited() {

        return model.getHour() != selectedHour || model.getMin() != selectedMin
                || model.getEndHour() != selectedEndHour || model.getEndMin() != selectedEndMin
                || model.repeatDays != repeatDays || selectedOperation != model.getOperation();

    }

    /**
     * When editing, leaving with unsaved changes opens a confirm dialog; in every other case the
     * screen closes.
     */
    @Override
    public void onBackPressed() {

        if (scheduleId > 0) {
            if (isScheduleEdited()) {
                alertForScheduleEdit();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Yes sends the current selections as an edit under the existing id, built the same way as the
     * menu path but without the scheduleExists check. No closes the screen without saving.
     */
    private void alertForScheduleEdit() {

        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Schedule details are changed. Do you want to update them?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScheduleOperationModel edited = new ScheduleOperationModel();
                        edited.setHour(selectedHour);
                        edited.setMin(selectedMin);
                        edited.setEndHour(selectedEndHour);
                        edited.setEndMin(selectedEndMin);
                        edited.setOperation(rb_on.isChecked() ? 1 : 0);
                        edited.setRepeatDays(repeatDays);
                        edited.setDeviceUuid(deviceModel.getMeshDevice().getDeviceUUID());
                        edited.setDeviceLongId(deviceModel.getDeviceLongId());
                        edited.setDeviceShortId(deviceModel.getMeshDevice().getDeviceId());
                        edited.setScheduleStatus(1);
                        edited.setScheduleId(scheduleId);
                        updateScheduleDetails(edited);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Called from the device success callback once the device has accepted the schedule. The cloud
     * reply decides whether the local row is written and the screen closes.
     */
    private void doServerApiCall(WiseSchedulerData data, final ScheduleOperationModel model) {

        WiSeCloudScheduleRequest request = getCloudRequest(data);

        final WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse result) {

                if (result != null) {
                    WiseCloudScheduleResponse response = (WiseCloudScheduleResponse) result;
                    ArrayList<WiseCloudSchedulerData> scheduleDataList = response.getSchedulerList();
                    if (scheduleDataList != null && scheduleDataList.size() > 0) {

                        WiseCloudSchedulerData scheduleData = scheduleDataList.get(0);
                        final ArrayList<WiseCloudScheduleDetails> detailList = scheduleData.getScheduleDetails();

                        if (detailList != null && detailList.size() > 0) {
                            final WiseCloudScheduleDetails details = detailList.get(0);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Success requires status 1 on the first detail of the first
                                    // returned schedule. Any other status keeps the screen open
                                    // and shows the server's message.
                                    if (details != null && details.getStatus() == 1) {
                                        DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                                        Toast.makeText(ScheduleOperationActivity.this, details.getMessage(), Toast.LENGTH_SHORT).show();
                                        // The scheduleId field from the intent, not
                                        // model.scheduleId, picks update or insert. A new schedule
                                        // leaves the field at -1 even after an id is assigned.
                                        if (scheduleId >= 0) {
                                            db.updateScheduleDetails(model);
                                        } else {
                                            db.saveScheduleDetails(model);
                                        }
                                        finish();
                                    } else {

                                        DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                                        Toast.makeText(ScheduleOperationActivity.this, details != null ? details.getMessage() : getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                                    }


                                }
                            });
                        } else {
                            showCloudFailure();
                        }
                    } else {
                        // An empty schedule list, empty details or a null result all end in the
                        // same generic failure toast.
                        showCloudFailure();
                    }
                } else {
                    showCloudFailure();
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, final WiSeCloudError error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                        Toast.makeText(ScheduleOperationActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };


        // The same field chooses the cloud edit or add endpoint, matching the local update or
        // insert above.
        if (scheduleId >= 0) {

            WiSeConnectCloudManager.getInstance().getScheduleManager().editSchedule(request, callback);
        } else {

            WiSeConnectCloudManager.getInstance().getScheduleManager().addSchedule(request, callback);
        }
    }

    /**
     * Posts the loader dismissal and the generic failure toast to the UI thread, since the cloud
     * callback may run elsewhere.
     */
    private void showCloudFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                Toast.makeText(ScheduleOperationActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps the one schedule as a single detail inside a single device entry inside the request
     * list. The token, phone id and root organization come from preferences.
     */
    private WiSeCloudScheduleRequest getCloudRequest(WiseSchedulerData data) {

        WiSeCloudScheduleRequest request = new WiSeCloudScheduleRequest();
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(this);
        // The sub-organization id is taken from the last stored sub-organization and set both on
        // the request and on the device entry.
        final WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        ArrayList<WiseCloudSchedulerData> mScheduleList = new ArrayList<>();
        WiseCloudSchedulerData schedulerData = new WiseCloudSchedulerData();

        ArrayList<WiseCloudScheduleDetails> mScheduleDetails = new ArrayList<>();
        WiseCloudScheduleDetails details = new WiseCloudScheduleDetails();
        details.setSchedulerId(data.getScheduleId());
        details.setOperationType(data.getOperationCode());
        details.setStartTime(data.getScheduleStartTime());
        // The end time field carries the expire duration from getScheduleData, not an absolute end
        // moment.
        details.setEndTime(data.getScheduleExprTime());
        details.setDays(data.getRecurrence());
        mScheduleDetails.add(details);

        schedulerData.setDeviceCloudId(deviceModel.getDeviceLongId());
        schedulerData.setDeviceShortId(deviceModel.getMeshDevice().getDeviceId());
        schedulerData.setScheduleDetails(mScheduleDetails);
        schedulerData.setDeviceUuid(deviceModel.getMeshDevice().getDeviceUUID());
        schedulerData.setSubOrganizationId(subOrganization.getSubOrgCloudId());

        mScheduleList.add(schedulerData);
        request.setSchedulerList(mScheduleList);

        return request;
    }

    /**
     * Runs inside the device callback. It queues the new schedule in the offline sync table with
     * flag 0, then posts the result to the UI thread. Only the add-success status closes the
     * screen.
     */
    private void saveScheduleToOfflineDb(final ScheduleOperationModel model) {

        final ConstantsOffline.OfflineStatusCodes status = new ScheduleDbManager(ScheduleOperationActivity.this).addScheduleForOfflineSyncForPIR
                (model, 0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                if (status == ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_ADD_SUCCESS) {

                    Toast.makeText(ScheduleOperationActivity.this, getString(R.string.msg_pirTimerScheduleAddSuccess), Toast.LENGTH_SHORT).show();
                    Logger.v(TAG, "OFFLINE SCHEDULE SAVED WITH STATUS " + String.valueOf(status));
                    finish();

                } else {

                    Toast.makeText(ScheduleOperationActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateScheduleToOfflineDb(final ScheduleOperationModel model) {

        // The model's id is set again from the intent's scheduleId, so the queued update targets
        // the stored schedule.
        model.setScheduleId(scheduleId);

        final ConstantsOffline.OfflineStatusCodes status = new ScheduleDbManager(ScheduleOperationActivity.this).updateScheduleForOfflineSyncForPIR
                (model, 0);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayInfo.dismissLoader(ScheduleOperationActivity.this);
                if (status == ConstantsOffline.OfflineStatusCodes.OFFLINE_SCHEDULE_UPDATE_SUCCESS) {
                    Toast.makeText(ScheduleOperationActivity.this, getString(R.string.msg_pirTimerScheduleUpdateSuccess), Toast.LENGTH_SHORT).show();
                    Logger.v(TAG, "OFFLINE SCHEDULE UPDATED WITH STATUS " + String.valueOf(status));
                    finish();
                } else {

                    Toast.makeText(ScheduleOperationActivity.this, getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * For an edit, the duplicate lookup runs when the hour or the minute differs from the loaded
     * schedule. A new schedule is always checked against the chosen start time.
     */
    private boolean scheduleExists() {

        // The lookup receives only the start hour and minute; neither the device UUID nor the end
        // time is passed to it.
        boolean isExists = false;
        if (scheduleId >= 0) {

            // An edit that keeps the same start time skips the lookup, so changing only the days,
            // end time or operation does not match the schedule's own row.
            if (model.getHour() != selectedHour || model.getMin() != selectedMin) {

                isExists = db.checkScheduleExists(selectedHour, selectedMin);
            }
        } else {

            isExists = db.checkScheduleExists(selectedHour, selectedMin);
        }
        return isExists;
    }
}
