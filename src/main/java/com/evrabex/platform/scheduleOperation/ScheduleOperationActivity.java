/*
 * Lets the user create or edit one timed schedule for a mesh device and send it to that device.
 * onCreate runs initViews, which loads the device by the intent's UUID, binds the views and
 * listeners and fills in default times; it then either loads the stored schedule for a given id or
 * builds a new ScheduleDTO with a random free id. The operation comes back from a separate
 * activity, the times come from SchedulerTimePicker callbacks, and the recurrence comes from radio
 * buttons plus weekday buttons whose bits add up in repeatDays. Saving, enabling and disabling all
 * go through doSchedule, which copies the form into scheduleDTO and hands it to
 * ScheduleInteractor. Its callbacks return to the UI thread, then close the screen on success or
 * offer a device time sync when the device's time does not match.
 */
package com.evrabex.platform.scheduleOperation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.ScheduleDAO;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.CalenderUtils;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.IntentConstants;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.schedule.WiSeScheduleData;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;

import java.util.Calendar;
import java.util.Random;

/**
 * Acts as the click listener for the weekday buttons, the time fields, the operation label and the
 * floating button, and as the ScheduleTimeInterface target that SchedulerTimePicker reports the
 * chosen times to.
 */
public class ScheduleOperationActivity extends BaseActivity implements View.OnClickListener, ScheduleTimeInterface {

    private static final String TAG = "ScheduleOperationActivity";
    // Maximum allowed gap between start and expiry time, in seconds
    private final static long DIFFERENCE_11_DAYS = 950400L;
    /**
     * Both calendars are read by validateSchedule and written into the schedule data by
     * setDataToSchedule; setDefaultTime, loadScheduleDetails and the picker callbacks replace
     * them.
     */
    Calendar calendarStartTime = Calendar.getInstance();
    Calendar calendarExpiryTime = Calendar.getInstance();
    TextView tv_deviceUUID, tv_deviceName, tv_scheduledTime, tv_scheduledEndTime, tv_setOperation;
    Switch svEnable;
    FloatingActionButton fab;
    RadioGroup rg_selected;
    RadioButton rb_once, rb_hourly, rb_daily, rb_weekly;
    LinearLayout ll_days;
    private Button btn_mon, btn_tue, btn_wed, btn_thur, btn_fri, btn_sat, btn_sun;
    ImageView iv_icon;
    /**
     * Weekday bitmask built from the button tags (Sunday 64 down to Saturday 1); 0 means no
     * weekday recurrence, and 127 means all seven days.
     */
    int repeatDays = 0;
    int deviceShortId;
    /**
     * Comes from the intent, with -1 when no id was passed; 0 or more means an existing schedule
     * is being edited.
     */
    int scheduleId;
    WiSeSharePreferences mPref;
    boolean isUserSkippedLogin;
    WiSeScheduleData oldScheduleData;
    ScheduleDTO scheduleDTO;
    WiSeDevice deviceModel;
    WiSeMeshDevice wiSeMeshDevice;
    ScheduleDAO scheduleDAO;
    /**
     * -1 means no operation chosen yet; it is set from the operation activity's result or from the
     * stored schedule.
     */
    int selectedOperationCode = -1;
    /**
     * Becomes true once auto time is found on or the user taps "not now", which stops the
     * auto-time dialog from reappearing in onResume.
     */
    boolean isAutoTime = false;
    private ScheduleInteractor mSceduleInteractor;
    private Context mContext;
    private boolean isEditPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_operation);
        setupToolBar();
        mContext = this;
        initViews();
        // initViews calls finish and returns early when the device or its mesh device is missing,
        // leaving deviceModel and the views unset, so onCreate must stop here.
        if (isFinishing()) {
            return;
        }
        // isEditPage is only set after the stored schedule has been loaded. The new-schedule
        // branch needs deviceModel and wiSeMeshDevice, which initViews has already filled.
        if (scheduleId >= 0) {
            loadScheduleDetails(scheduleId);
            isEditPage = true;
        } else {
            scheduleDTO = new ScheduleDTO();
            scheduleDTO.setDeviceCloudId(deviceModel.getDeviceLongId());
            scheduleDTO.getScheduleData().setWiSeMeshDevice(wiSeMeshDevice);

            if (!isEditPage) {
                scheduleDTO.getScheduleData().setScheduleId(getScheduleId());
                // With all sixteen ids in use the screen closes, as the list does at its limit.
                if (scheduleDTO.getScheduleData().getScheduleId() < 0) {
                    DisplayInfo.showToast(mContext, "Maximum no:of schedule");
                    finish();
                    return;
                }
            }
        }

        // The label's tag records whether an operation exists: 1 for yes, 0 for no.
        // validateSchedule reads this tag, and onActivityResult changes it to 1 once an operation
        // is returned.
        if (isEditPage || selectedOperationCode >= 0) {
            tv_setOperation.setText("Edit operation");
            tv_setOperation.setTag(1);
        } else {
            // With no operation yet, the label pulses until onActivityResult clears the animation.
            RunAnimation();
            tv_setOperation.setTag(0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the date settings screen. The dialog
        // keeps appearing until automatic time is on or the user has chosen "not now"; its cancel
        // button leaves isAutoTime false.
        if (isAutoTimeEnabled()) {
            isAutoTime = true;
        } else {
            //show dialog
            if (!isAutoTime) {
                showAlertToUseAutoTime();
            }
        }
    }

    private void initViews() {

        Intent intent = getIntent();
        // The device is looked up in the local database by UUID. deviceShortId is read here but
        // not used again in this class.
        deviceShortId = intent.getIntExtra("deviceShortId", 0);
        scheduleId = intent.getIntExtra("scheduleId", -1);
        String deviceUUID = intent.getStringExtra("deviceUUID");

        deviceModel = new WiSeDeviceDbManager(this).getDeviceDataItem(deviceUUID);

        // Stops before any view binding, which is why onCreate checks isFinishing right after this
        // call.
        if (deviceModel == null || deviceModel.getMeshDevice() == null) {
            finish();
            return;
        }

        wiSeMeshDevice = deviceModel.getMeshDevice();

        scheduleDAO = new ScheduleDAO();
        mPref = new WiSeSharePreferences(this);
        isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        tv_deviceName = findViewById(R.id.tv_deviceName);
        tv_scheduledTime = findViewById(R.id.tv_scheduledTime);
        tv_scheduledEndTime = findViewById(R.id.tv_scheduledEndTime);
        tv_setOperation = findViewById(R.id.tv_setOperation);
        svEnable = findViewById(R.id.btn_switch);

        fab = findViewById(R.id.fab);
        rg_selected = findViewById(R.id.rg_selected);
        rb_once = findViewById(R.id.rb_once);
        rb_hourly = findViewById(R.id.rb_hourly);
        rb_daily = findViewById(R.id.rb_daily);
        rb_weekly = findViewById(R.id.rb_weekly);
        tv_deviceUUID = findViewById(R.id.tv_deviceUUID);
        ll_days = findViewById(R.id.ll_days);
        btn_mon = findViewById(R.id.btn_mon);
        btn_tue = findViewById(R.id.btn_tue);
        btn_wed = findViewById(R.id.btn_wed);
        btn_thur = findViewById(R.id.btn_thu);
        btn_fri = findViewById(R.id.btn_fri);
        btn_sat = findViewById(R.id.btn_sat);
        btn_sun = findViewById(R.id.btn_sun);
        iv_icon = findViewById(R.id.iv_icon);

        // Weekday bit flags, Sunday is the highest bit
        btn_sun.setTag(64);
        btn_mon.setTag(32);
        btn_tue.setTag(16);
        btn_wed.setTag(8);
        btn_thur.setTag(4);
        btn_fri.setTag(2);
        btn_sat.setTag(1);

        // PIR timer devices get a label and icon based on their mode: 1 is PIR, 2 is timer, and
        // any other value is shown as both.
        if (null != deviceModel && deviceModel.getMeshDevice() instanceof WiSeMeshPIRTimer) {
            WiSeMeshPIRTimer pIRTimer = (WiSeMeshPIRTimer) wiSeMeshDevice;
            if (pIRTimer.getCurrentMode() == 1) {
                tv_deviceName.setText(wiSeMeshDevice.getDeviceName() + " - PIR");
                iv_icon.setImageResource(R.drawable.pir_type_pir);
            } else if (pIRTimer.getCurrentMode() == 2) {
                tv_deviceName.setText(wiSeMeshDevice.getDeviceName() + " - TIMER");
                iv_icon.setImageResource(R.drawable.pir_type_timer);
            } else {
                tv_deviceName.setText(wiSeMeshDevice.getDeviceName() + " - PIR " + "&" + " TIMER");
                iv_icon.setImageResource(R.drawable.pir_type_pir_timer);
            }
        } else {
            DisplayViews dv = new DisplayViews(mContext);
            dv.setDeviceIcon(iv_icon, wiSeMeshDevice.getDeviceTypeId(), wiSeMeshDevice.getStatus(), 0);

            tv_deviceName.setText(deviceModel.getMeshDevice().getDeviceName());
        }
        // Shows the UUID from character index 20 onward; a UUID shorter than 20 characters would
        // make substring throw StringIndexOutOfBoundsException.
        tv_deviceUUID.setText(deviceModel.getMeshDevice().getDeviceUUID().substring(20));
        // The listeners are registered before any stored schedule is loaded, so the radio changes
        // made in updateWindowWithExistingData also fire the checked-change listener.
        setEventListeners();
        setDefaultTime();

    }

    private void setDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        // Defaults to one minute from now so the start time passes the not-in-the-past check.
        // Calendar rolls a minute of 59 over into the next hour.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);
        // Both fields point to the same Calendar object until a picker callback or a loaded
        // schedule replaces one of them, so changing one also changes the other.
        calendarStartTime = calendar;
        calendarExpiryTime = calendar;
        tv_scheduledTime.setText(CalenderUtils.getEpochToDateWithTime(calendar.getTimeInMillis()));
        tv_scheduledEndTime.setText(CalenderUtils.getEpochToDateWithTime(calendar.getTimeInMillis()));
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

    private void loadScheduleDetails(int scheduleId) {
        // Replaces the whole DTO with the stored one and also swaps wiSeMeshDevice for the device
        // saved inside the schedule, so later operations use that copy.
        scheduleDTO = scheduleDAO.getSchedule(scheduleId, wiSeMeshDevice.getDeviceUUID());
        oldScheduleData = scheduleDTO.getScheduleData();
        selectedOperationCode = oldScheduleData.getDeviceOperation();
        wiSeMeshDevice = oldScheduleData.getWiSeMeshDevice();
        WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        updateWindowWithExistingData(scheduleData);
    }

    private void updateWindowWithExistingData(WiSeScheduleData scheduleData) {
        // This value can be changed by the checked-change listener as the radios below are set; a
        // non-weekly type that triggers it sets repeatDays back to 0.
        repeatDays = scheduleData.getWeekDayRecurrence();

        long startTime = scheduleData.getEpochScheduleTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendarStartTime = calendar;
        tv_scheduledTime.setText(CalenderUtils.getEpochToDateWithTime(calendarStartTime.getTimeInMillis()));

        long expiryTime = scheduleData.getEpochScheduleExpiryTime();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(expiryTime);
        calendarExpiryTime = calendar;
        tv_scheduledEndTime.setText(CalenderUtils.getEpochToDateWithTime(calendarExpiryTime.getTimeInMillis()));

        // Resets to the non-weekly layout before the switch, so only the weekly case shows the
        // weekday row.
        ll_days.setVisibility(View.GONE);
        rb_weekly.setChecked(false);

        // The recurrence codes are 0 once, 1 hourly, 2 daily and 3 weekly, the same mapping
        // setDataToSchedule writes back. Any other value leaves all four radios as they were.
        switch (scheduleData.getRecurrenceType()) {
            case 0:
                rb_once.setChecked(true);
                break;

            case 1:
                rb_hourly.setChecked(true);
                break;

            case 2:
                rb_daily.setChecked(true);
                break;

            case 3:
                rb_weekly.setChecked(true);
                ll_days.setVisibility(View.VISIBLE);
                setButtonSelected(repeatDays);
                break;
        }

        // Highlights the stored weekday bits whatever the recurrence type. setButtonSelected only
        // turns buttons on and never off.
        setButtonSelected(scheduleData.getWeekDayRecurrence());
        if (0 == scheduleData.getEnable()) {
            svEnable.setChecked(false);
        } else {
            svEnable.setChecked(true);
        }
    }

    /**
     * Writes the current form state into the DTO's own schedule data object and returns that same
     * object, so callers and scheduleDTO share it. It runs on every click, not only on save.
     */
    private WiSeScheduleData setDataToSchedule() {
        WiSeScheduleData scheduleData = scheduleDTO.getScheduleData();
        scheduleData.setCurrentEpochTime(System.currentTimeMillis());
        // Only seconds are zeroed; milliseconds stay, so 10:15:42.300 is stored as 10:15:00.300.
        // This also changes the calendar fields themselves.
        calendarStartTime.set(Calendar.SECOND, 0);
        scheduleData.setEpochScheduleTime(calendarStartTime.getTimeInMillis());
        calendarExpiryTime.set(Calendar.SECOND, 0);
        scheduleData.setEpochScheduleExpiryTime(calendarExpiryTime.getTimeInMillis());
        scheduleData.setWeekDayRecurrence(repeatDays);

        // If no radio is checked, the recurrence type already in the data is left unchanged.
        if (rb_once.isChecked()) {
            scheduleData.setRecurrenceType(0);
        } else if (rb_hourly.isChecked()) {
            scheduleData.setRecurrenceType(1);
        } else if (rb_daily.isChecked()) {
            scheduleData.setRecurrenceType(2);
        } else if (rb_weekly.isChecked()) {
            scheduleData.setRecurrenceType(3);
        }

        if (svEnable.isChecked()) {
            scheduleData.setEnable(1);
        } else {
            scheduleData.setEnable(0);
        }

        scheduleData.setDeviceOperation(selectedOperationCode);
        scheduleData.setWiSeMeshDevice(wiSeMeshDevice);
        return scheduleData;
    }

    private void setEventListeners() {
        btn_mon.setOnClickListener(this);
        btn_tue.setOnClickListener(this);
        btn_wed.setOnClickListener(this);
        btn_thur.setOnClickListener(this);
        btn_fri.setOnClickListener(this);
        btn_sat.setOnClickListener(this);
        btn_sun.setOnClickListener(this);
        tv_setOperation.setOnClickListener(this);
        fab.setOnClickListener(this);
        tv_scheduledTime.setOnClickListener(this);
        tv_scheduledEndTime.setOnClickListener(this);

        // This listener is the one the switch uses. It acts only on existing schedules (scheduleId
        // of 0 or more) and sends code 1 to enable or 2 to disable straight away. A new schedule
        // only takes the switch state when it is saved.
        svEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scheduleId < 0) {
                    return;
                }

                if (svEnable.isChecked()) {
                    doSchedule(1);
                } else {
                    doSchedule(2);
                }
            }
        });


        // One listener serves all four recurrence radios. Choosing weekly with no days set selects
        // all seven days (127) and shows the day row; choosing any other type clears the bitmask
        // and hides the row.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.getId() == R.id.rb_weekly) {

                    if (isChecked) {
                        if (repeatDays == 0) {
                            repeatDays = 127;
                        }
                        ll_days.setVisibility(View.VISIBLE);
                        setButtonSelected(repeatDays);
                    } else {
                        repeatDays = 0;
                        ll_days.setVisibility(View.GONE);
                    }

                } else {
                    if (isChecked) {
                        repeatDays = 0;
                        ll_days.setVisibility(View.GONE);
                    }
                }


            }
        };

        rb_weekly.setOnCheckedChangeListener(checkedChangeListener);
        rb_once.setOnCheckedChangeListener(checkedChangeListener);
        rb_daily.setOnCheckedChangeListener(checkedChangeListener);
        rb_hourly.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Returns null when every check passes; otherwise it returns the message of the first check
     * that fails, in the order listed.
     */
    private String validateSchedule() {
        String message = null;
        Calendar tempCalendar = Calendar.getInstance();
        // The cast assumes onCreate has already set an Integer tag on the label.
        if ((int) tv_setOperation.getTag() != 1) {
            return "please select any operation";
        } else if (calendarStartTime == null || TextUtils.isEmpty(tv_scheduledTime.getText().toString().trim())) {
            message = mContext.getString(R.string.set_start_time);
        } else if ((calendarStartTime.getTimeInMillis() < tempCalendar.getTimeInMillis()) && repeatDays == 0) {
            message = mContext.getString(R.string.schedule_greater_current_time);
        } else if (calendarExpiryTime == null || TextUtils.isEmpty(tv_scheduledEndTime.getText().toString().trim())) {
            message = mContext.getString(R.string.set_expiry_time);
        } else if (calendarStartTime.getTimeInMillis() > calendarExpiryTime.getTimeInMillis()) {
            message = mContext.getString(R.string.expirytime_greater_then_starttime);
        } else if (calendarExpiryTime.getTimeInMillis() / 1000 - calendarStartTime.getTimeInMillis() / 1000 > DIFFERENCE_11_DAYS) {
            message = mContext.getString(R.string.expiry_time_less_than_eleven_days);
        } else if (isScheduleExist()) {
            message = mContext.getString(R.string.scheduler_exists);
        }

        return message;
    }


    @Override
    public void onClick(View v) {

        SchedulerTimePicker timePicker = new SchedulerTimePicker(mContext, this);
        // The form is copied into the schedule data before the click is handled, so the operation
        // activity receives the current times and recurrence.
        WiSeScheduleData scheduleData = setDataToSchedule();
        Calendar calendar = Calendar.getInstance();

        if (v.getId() == R.id.btn_switch) {
            if (svEnable.isChecked()) {
                scheduleData.setEnable(1);
            } else {
                scheduleData.setEnable(0);
            }
        } else if (v.getId() == R.id.fab) {

            String errorMessage = validateSchedule();
            // Saving needs either an existing schedule or a chosen operation. When one of them
            // holds, validation errors are shown first, then doSchedule(0) saves.
            if (isEditPage || selectedOperationCode >= 0) {
                if (errorMessage != null) {
                    DisplayInfo.showToast(mContext, errorMessage);
                } else {
                    doSchedule(0);
                }
            } else {
                DisplayInfo.showToast(mContext, mContext.getString(R.string.select_operation));
            }

        } else if (v instanceof Button) {
            updateUi(v);
        } else if (v.getId() == R.id.tv_scheduledTime) {
            // Ids of 0 or more open the picker at the stored time; all others open it at the
            // current time.
            if (scheduleId >= 0) {
                timePicker.getStartTime(calendarStartTime);
            } else {
                timePicker.getStartTime(calendar);
            }
        } else if (v.getId() == R.id.tv_scheduledEndTime) {
            if (scheduleId >= 0) {
                timePicker.getExpiryTime(calendarExpiryTime);
            } else {
                timePicker.getExpiryTime(calendar);
            }
        }

        // Checked separately from the chain above, so the operation label always opens the
        // operation activity with the current schedule data.
        if (v.getId() == R.id.tv_setOperation) {
            Intent intent = new Intent(this, ScheduleDeviceOperationActivity.class);
            intent.putExtra("KEY_WISE_SCHEDULE_DATA", scheduleData);
            startActivityForResult(intent, IntentConstants.ACTIVITY_SET_DEVICE_OPERATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentConstants.ACTIVITY_SET_DEVICE_OPERATION && resultCode == RESULT_OK) {
            // The device returned by the operation activity replaces wiSeMeshDevice and is what
            // gets saved with the schedule.
            wiSeMeshDevice = data.getParcelableExtra("KEY_WISE_MESH_DEVICE");

            if (wiSeMeshDevice instanceof WiSeMeshRGB) {
                Log.e("Color", " " + ((WiSeMeshRGB) wiSeMeshDevice).getColor() + ">>>>>>>>>>>>>> ");
            }

            int operationCode = data.getIntExtra("KEY_OPERATION", -1);
            // Only a returned operation code other than -1 marks the operation as set and stops
            // the pulse.
            if (operationCode != -1) {
                selectedOperationCode = operationCode;
                tv_setOperation.clearAnimation();
                tv_setOperation.setTag(1);
                tv_setOperation.setText("Edit Operation");
            }
        }
    }

    /**
     * Each weekday button holds its bit as an Integer tag and adds or subtracts it as its selected
     * state flips. For example, with 127 set, tapping Sunday (64) leaves 63. When the mask reaches
     * 0, the screen falls back to "once", whose listener hides the day row.
     */
    private void updateUi(View v) {
        int val = (int) v.getTag();
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            repeatDays = repeatDays + val;
        } else {
            repeatDays = repeatDays - val;
        }

        if (repeatDays == 0) {
            rb_once.setChecked(true);
        }
    }

    private void setButtonSelected(int repeatDays) {
        // Each bit is checked on its own, so 0x40 (64) maps to Sunday and 1 maps to Saturday,
        // matching the tags set in initViews.
        if ((repeatDays & 0x40) == 64) {
            btn_sun.setSelected(true);
        }

        if ((repeatDays & 0x20) == 32) {
            btn_mon.setSelected(true);
        }

        if ((repeatDays & 0x10) == 16) {
            btn_tue.setSelected(true);
        }

        if ((repeatDays & 8) == 8) {
            btn_wed.setSelected(true);
        }

        if ((repeatDays & 4) == 4) {
            btn_thur.setSelected(true);
        }

        if ((repeatDays & 2) == 2) {
            btn_fri.setSelected(true);
        }

        if ((repeatDays & 1) == 1) {
            btn_sat.setSelected(true);
        }
    }

    @Override
    public void onStartDateSetSuccess(Calendar calendar) {
        // The picker's Calendar replaces the field, so start and expiry no longer share one object
        // after this.
        calendarStartTime = calendar;
        scheduleDTO.getScheduleData().setEpochScheduleTime(calendar.getTimeInMillis());
        tv_scheduledTime.setText(CalenderUtils.getEpochToDateWithTime(calendar.getTimeInMillis()));
    }

    @Override
    public void onExpiryDateSetSuccess(Calendar calendar) {
        calendarExpiryTime = calendar;
        scheduleDTO.getScheduleData().setEpochScheduleExpiryTime(calendar.getTimeInMillis());
        tv_scheduledEndTime.setText(CalenderUtils.getEpochToDateWithTime(calendar.getTimeInMillis()));
    }

    /**
     * Retries until the DAO reports the id as unused for this device. Ids range from 0 to 15, so
     * at most 16 schedules per device can get distinct ids; with all 16 in use it returns -1.
     */
    private int getScheduleId() {
        boolean hasFreeId = false;
        for (int id = 0; id < 16; id++) {
            // Checks all 16 ids before drawing a random one, so the random retries below only run
            // when at least one id is free.
            hasFreeId |= !isScheduleIdExist(id);
        }
        if (!hasFreeId) {
            return -1;
        }
        Random random = new Random();
        // Every miss makes another recursive call; with a single free id, about 16 draws are
        // expected before one hits it.
        int value = random.nextInt(16);// 0 - 15
        if (isScheduleIdExist(value)) {
            return getScheduleId();
        } else {
            return value;
        }
    }

    @Override
    public void onBackPressed() {
        if (scheduleId > 0) {
            finish();
        } else {
            finish();
        }
    }

    private void doSchedule(final int whichSchedule) {
        // The enable and disable switch can reach here without a chosen operation; in that case 1
        // is used as the operation code.
        if (selectedOperationCode == -1) {
            selectedOperationCode = 1;
        }
        // The copied form data replaces the DTO's schedule data before the interactor is called.
        WiSeScheduleData scheduleData = setDataToSchedule();
        scheduleDTO.setScheduleData(scheduleData);
        mSceduleInteractor = new ScheduleInteractor(mContext);

        ScheduleDeviceOperationCallback callback = new ScheduleDeviceOperationCallback() {

            @Override
            public void onReadTimeSuccess(WiSeMeshDevice wiSeScheduleData, long timeInEpoch) {

            }

            @Override
            public void onSyncTimeSuccess(WiSeMeshDevice wiSeScheduleData, long timeInEpoch) {

            }

            @Override
            public void onDeviceOperationSuccess(final WiSeScheduleData wiSeScheduleData) {
                // The callbacks may arrive off the main thread, so they post to the UI thread
                // before touching the loader, toasts or views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        String message = "";
                        switch (whichSchedule) {
                            case 0:
                                message = mContext.getString(R.string.device_scheduling_success);
                                break;

                            case 1:
                                message = mContext.getString(R.string.device_schedule_enable_success);
                                break;

                            case 2:
                                message = mContext.getString(R.string.device_schedule_disable_success);
                                break;

                        }
                        DisplayInfo.showToast(mContext, message);
                        // The device returned by the operation is stored back on deviceModel
                        // before the screen closes.
                        deviceModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                        finish();
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(final WiSeScheduleData wiSeScheduleData, final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // Revert the switch when enabling or disabling failed
                        if (whichSchedule == 1) {
                            svEnable.setChecked(false);
                        } else if (whichSchedule == 2) {
                            svEnable.setChecked(true);
                        }
                        deviceModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                        // A time mismatch opens a dialog showing the device's epoch time and
                        // offering a sync. Code 555 shows the feedback-not-received message, and
                        // every other code shows the general failure message.
                        if (errorCode == ErrorHandler.SCHEDULE_TIME_MISMATCH_IN_DEVICE) {
                            showWarningTimeMismatch(wiSeScheduleData.getCurrentEpochTime());
                        } else if (errorCode == 555) {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.feedback_not_received));
                        } else {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.scheduling_failed));
                        }
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(WiSeMeshDevice wiSeMeshDevice, int errorCode) {

            }
        };

        // The loader is shown only when the interactor returns 0; the callbacks above dismiss it.
        int returnCode = 0;
        switch (whichSchedule) {

            case 0:
                returnCode = mSceduleInteractor.doDeviceSchedule(scheduleDTO, callback);
                break;

            case 1:
                returnCode = mSceduleInteractor.enableScheduleFromDevice(scheduleDTO, callback);
                break;

            case 2:
                returnCode = mSceduleInteractor.disableScheduleFromDevice(scheduleDTO, callback);
                break;
        }

        if (returnCode == 0) {
            DisplayInfo.showLoader(mContext, "Scheduling operation...");
        }
    }

    private boolean isScheduleExist() {
        long startTime = calendarStartTime.getTimeInMillis() / 1000;
        return scheduleDAO.checkScheduleExists(startTime, wiSeMeshDevice.getDeviceUUID(), scheduleId);
    }

    private boolean isScheduleIdExist(int scheduleId) {
        return scheduleDAO.checkScheduleIdExists(scheduleId, wiSeMeshDevice.getDeviceUUID());
    }

    private void RunAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0.8f, 1.1f,
                0.8f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        tv_setOperation.startAnimation(animation);
    }

    /**
     * Shows the given epoch as a date inside the dialog. The sync button calls syncTime, and
     * cancel does nothing.
     */
    private void showWarningTimeMismatch(long wiseEpochTime) {
        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
        TextView date = new TextView(mContext);
        date.setText(CalenderUtils.getEpochToDateWithTime(wiseEpochTime));
        alertDialog.setView(date);
        alertDialog.setTitle(R.string.warning).setMessage(R.string.alert_msg_time_mismatch_in_device).setPositiveButton(R.string.alert_title_sync_time, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                syncTime();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    private void syncTime() {
        // Uses a separate ScheduleDTO carrying only the device and the phone's current time, so
        // the form's scheduleDTO stays as it is.
        ScheduleDTO scheduleDTO = new ScheduleDTO();
        scheduleDTO.getScheduleData().setWiSeMeshDevice(wiSeMeshDevice);
        long currentTime = System.currentTimeMillis();
        Logger.v(TAG, " TIME SYNC TIME SYNC TIME SYNC ||||||||||" + currentTime);
        scheduleDTO.getScheduleData().setCurrentEpochTime(currentTime);
        ScheduleInteractor interactor = new ScheduleInteractor(mContext);
        // A sync can succeed through either onDeviceOperationSuccess or onSyncTimeSuccess, and
        // both show the same toast. Both failure variants add the error code to the end of the
        // message.
        ScheduleDeviceOperationCallback callback = new ScheduleDeviceOperationCallback() {
            @Override
            public void onDeviceOperationSuccess(final WiSeScheduleData wiSeScheduleData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_success));
                        deviceModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                    }
                });
            }

            @Override
            public void onReadTimeSuccess(WiSeMeshDevice wiSeScheduleData, long timeInEpoch) {

            }

            @Override
            public void onSyncTimeSuccess(final WiSeMeshDevice device, long timeInEpoch) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_success));
                        deviceModel.setMeshDevice(device);
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(final WiSeScheduleData wiSeScheduleData, final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_failed) + errorCode);
                        deviceModel.setMeshDevice(wiSeScheduleData.getWiSeMeshDevice());
                    }
                });
            }

            @Override
            public void onDeviceOperationFailed(final WiSeMeshDevice wiSeMeshDevice, final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.device_time_sync_failed) + errorCode);
                        deviceModel.setMeshDevice(wiSeMeshDevice);
                    }
                });

            }
        };

        interactor.doDeviceTimeSync(wiSeMeshDevice, currentTime, callback);
    }

    private void showAlertToUseAutoTime() {
        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
        // The enable button opens the system date settings, and onResume checks the setting again
        // on return. "Not now" stops the prompt until the activity is recreated, and cancel lets
        // it appear on the next resume.
        alertDialog.setTitle(R.string.warning).setMessage(R.string.alert_msg_use_automatic_time).setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        }).setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isAutoTime = true;
            }
        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private boolean isAutoTimeEnabled() {
        // From API 17 onward the automatic-time flag is read from Settings.Global; older versions
        // use Settings.System. A missing value counts as 0, which means off.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) > 0 ? true : false;
        } else {
            return Settings.System.getInt(getContentResolver(), Settings.System.AUTO_TIME, 0) > 0 ? true : false;
        }
    }

}
