/*
 * Screen that lets the user set a custom beacon for a mesh device to listen for, and then switch
 * that listening on and off. Prefilled hex fields are read back on each button press and checked
 * by the inherited validation. The values are then packed into a data transfer object that
 * ConfigureBeaconInteractor sends, and the interactor answers through the ConfigureBeaconView
 * callbacks further down. A successful configure keeps the cloud id it drew and a snapshot of the
 * form, and the enable/disable button is only accepted while the form still matches that snapshot.
 * Button labels double as state: "ReConfigure", "Enable" and "Disable" are read back to decide
 * what a press or a failure means.
 */
package com.evrabex.platform.beaconManagement.configure.listenConfigure;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.BeaconBaseActivity;
import com.evrabex.platform.beaconManagement.ConfigureBeaconInteractor;
import com.evrabex.platform.beaconManagement.ConfigureBeaconView;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.beaconManagement.model.ConfigureBeaconDataTransferObjects;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.HexaCustomKeyboard;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.util.Random;

/**
 * Handles its own button clicks and the interactor's view callbacks; the form's edit texts,
 * buttons and radio buttons, setPrefixValue, the validation helper and the offline alert all come
 * from BeaconBaseActivity.
 */
public class ConfigureCustomListenBeaconActivity extends BeaconBaseActivity implements View.OnClickListener, ConfigureBeaconView {

    HexaCustomKeyboard mHexaCustomKeyboard;
    long deviceLongId;
    WiSeDevice mHomeDeviceDataItem;
    CoordinatorLayout mCoordinatorLayout;
    String TAG = "Listen Beacon";
    ProgressDialog pd;
    WiSeMeshDevice mWiSeMeshDevice;

    int status = 1;
    /**
     * -1 until the enable/disable button is first pressed, then 1 for an enable request or 0 for a
     * disable; nothing sets it back to -1, and getBeaconInfosFromUser runs its stored-beacon
     * duplicate check only while it is -1.
     */
    int current_status = -1;

    BeaconDbManager db;
    ConfigureBeaconInteractor interactor;

    Utils mUtils;
    int mAppMode;
    String mBeaconName;
    /*beacons for compare*/
    WiseCloudBeacon previousBeacon = null;
    /**
     * previousBeacon is the form as it was at the last successful configure, currentBeacon the
     * form as read at the latest enable/disable press; both stay null until a configure succeeds.
     */
    WiseCloudBeacon currentBeacon = null;

    public ConfigureCustomListenBeaconActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_beacon);

        mWiSeMeshDevice = new WiSeMeshDevice();

        mHexaCustomKeyboard = new HexaCustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);

        mCoordinatorLayout = findViewById(R.id.cordinateLayout);

        // The launching intent must carry the device under "dataItem", or the next line throws;
        // its mesh device replaces the one created above.
        mHomeDeviceDataItem = getIntent().getParcelableExtra("dataItem");
        mWiSeMeshDevice = mHomeDeviceDataItem.getMeshDevice();

        // A missing "deviceCloudId" extra leaves -1, which is still copied onto the device item
        // and into every request.
        deviceLongId = getIntent().getLongExtra("deviceCloudId", -1);
        mHomeDeviceDataItem.setDeviceLongId(deviceLongId);

        setUpToolBar("Listen Custom Beacon");

        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pd = new ProgressDialog(this);

        db = new BeaconDbManager(getApplicationContext());

        /*util class initialise*/
        mUtils = new Utils();
        mAppMode = AppModeHandler.getAppMode(this);

        // Runs before the prefix watcher below is attached, so the default prefix written here
        // does not trigger it; intializes selects the custom option itself.
        intializes();

        hexeKeyBoardForEditText();
        et_configureBeaconPrefix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Exactly 4c000215 (any case, spaces trimmed) selects the iBeacon option; any
                // other non-empty prefix selects custom, and clearing the field leaves the choice
                // as it was.
                if (et_configureBeaconPrefix.getText().toString().trim().equalsIgnoreCase("4c000215")) {
                    rb_iBeacon.setChecked(true);
                } else if (!et_configureBeaconPrefix.getText().toString().trim().equals("")) {
                    rb_custom_beacon.setChecked(true);
                }
            }
        });
    }

    /**
     * method to set the current beacon configuration values to compare later
     */
    private void initializeBeaconsToCompare() {
        WiseCloudBeacon mBeaconForCheckReconfigur = getBeaconFromUI();
        // Both fields point at the same object; checkPreviousBeaconInfoWithCurrentBeaconInfo later
        // replaces currentBeacon with a fresh read, so previousBeacon stays as the snapshot.
        previousBeacon = mBeaconForCheckReconfigur;
        currentBeacon = mBeaconForCheckReconfigur;
    }

    /**
     * method to get WiseCloudBeacon from UI
     */
    public WiseCloudBeacon getBeaconFromUI() {
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
        // The UUID is kept as the trimmed text, not converted.
        String base64BeaconUUID = et_configureBeaconUUID.getText().toString().trim();
        wiseCloudBeacon.setBeaconUuid(base64BeaconUUID);
        // Major, minor, interval and tx power are parsed as hex, so the defaults "002D" and "0022"
        // become 45 and 34; an empty or non-hex field throws NumberFormatException.
        wiseCloudBeacon.setBeaconMajor(Integer.parseInt(et_configureBeaconMajor.getText().toString().trim(), 16));
        wiseCloudBeacon.setBeaconMinor(Integer.parseInt(et_configureBeaconMinor.getText().toString().trim(), 16));
        String base64BeaconPrefix = setPrefixValue();
        wiseCloudBeacon.setAdvInterval(Integer.parseInt(et_configureBeaconAdvrtiseIntrvl.getText().toString().trim(), 16));
        wiseCloudBeacon.setTxPower(Integer.parseInt(et_configureBeaconTxRxPower.getText().toString().trim(), 16));
        wiseCloudBeacon.setPrefix(
                base64BeaconPrefix);
        return wiseCloudBeacon;
    }

    @Override
    public void onBackPressed() {
        // The back key first closes the hex keyboard if it is showing; only a press with it hidden
        // leaves the screen.
        if (mHexaCustomKeyboard.isCustomKeyboardVisible())
            mHexaCustomKeyboard.hideCustomKeyboard();
        else
            this.finish();
    }


    @Override
    public void intializes() {
        super.intializes();
        et_configureBeaconUUID.requestFocus();

        btn_configure.setOnClickListener(this);
        btn_enable.setOnClickListener(this);
        // Enable stays off until onConfigureSuccess, so no enable/disable request can go out
        // before a configure has gone through.
        btn_enable.setEnabled(false);
        rb_custom_beacon.setChecked(true);
        et_configureBeaconPrefix.setText("970107");
        et_configureBeaconLastPrefix.setHint("1 Bytes (2 Characters)");
        et_configureBeaconLastPrefix.setVisibility(View.VISIBLE);
        et_configureBeaconLastPrefix.setEnabled(true);
        // Defaults are hex text: major 0x2D = 45, minor 0x22 = 34, interval 2, tx power 6.
        et_configureBeaconMajor.setText("002D");
        et_configureBeaconMinor.setText("0022");
        et_configureBeaconAdvrtiseIntrvl.setText("02");
        et_configureBeaconTxRxPower.setText("06");
        et_configureBeaconUUID.setText("B9407F30F5F8466EAFF925556B57FE6D");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_configure) {
            // Null means the form failed validation or, before any enable/disable press, a
            // matching listened beacon is already stored; either way nothing is sent.
            WiSeBeaconData mWiSeBeaconData = getBeaconInfosFromUser();
            if (mWiSeBeaconData != null) {
                // A new cloud id is drawn on every configure. It is also kept in randomBeaconId and,
                // once the configure succeeds, in configuredBeaconId so a later enable/disable sends
                // the same id.
                WiSeMeshBeacon beacon = new WiSeMeshBeacon(getRandomBeaconCloudId(), mWiSeBeaconData.getTxPowerLevel(), mWiSeBeaconData.getInterval(),
                        -1, -1, mWiSeBeaconData.getUuid(), mWiSeBeaconData.getMajor(), mWiSeBeaconData.getMinor(), -45);
                beacon.setPrefix(mWiSeBeaconData.getPrefix());
                if (beacon != null && mWiSeMeshDevice != null) {
                    ConfigureBeaconDataTransferObjects dto = new ConfigureBeaconDataTransferObjects();
                    dto.setDeviceLongId(deviceLongId);
                    dto.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                    dto.setWiSeMeshDevice(mWiSeMeshDevice);
                    // A configure request always carries status 0 here; the enable branch sends
                    // current_status instead.
                    dto.setConfigure_enable_disable_status(0);
                    getBeaconDataFromUI(dto);
                    dto.setWiseBeaconData(mWiSeBeaconData);
                    dto.setWiseMeshBeacon(beacon);
                    getCurrentStatus(dto);
                    // Kept in the field because showAlertToAddNewBeacon later calls this same
                    // interactor to finish adding the beacon.
                    interactor = new ConfigureBeaconInteractor(this, this);
                    interactor.configureCustomListenBeacon(dto);

                } else {
                    GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong),
                            getResources().getColor(R.color.black));
                }
            }
        }
        if (id == R.id.btn_enable) {

            /*Increasing sequence number for enabling /disabling the beacon*/
            long sequenceNumber = mWiSeMeshDevice.getSequenceNumber();
            // The sequence number is raised before the form is validated, so it advances by one on
            // every press, including presses whose request is then refused.
            mWiSeMeshDevice.setSequenceNumber(++sequenceNumber);

            // The label gives the direction: "Enable" means this press turns listening on and
            // sends 1; any other label, such as "Disable", sends 0.
            String currentStatus = btn_enable.getText().toString();
            current_status = 0;
            if (currentStatus.equals("Enable")) {
                current_status = 1;
            }
            /*enabling or disabling the beacon*/
            WiSeBeaconData mWiSeBeaconData = getBeaconInfosFromUser();
            if (mWiSeBeaconData != null) {

                boolean isSameBeaoon;
                // Only a form identical to the last configured one may be toggled; any edit since
                // then shows the reconfigure message instead.
                isSameBeaoon = checkPreviousBeaconInfoWithCurrentBeaconInfo();
                if (isSameBeaoon) {
                    // Reuses the id of the last successful configure instead of drawing a new one.
                    WiSeMeshBeacon beacon = new WiSeMeshBeacon(configuredBeaconId, mWiSeBeaconData.getTxPowerLevel(), mWiSeBeaconData.getInterval(),
                            -1, -1, mWiSeBeaconData.getUuid(), mWiSeBeaconData.getMajor(), mWiSeBeaconData.getMinor(), -45);
                    beacon.setPrefix(mWiSeBeaconData.getPrefix());
                    if (beacon != null && mWiSeMeshDevice != null) {

                        // Blocks repeat presses while the request is out; the result callbacks
                        // turn the button back on.
                        btn_enable.setEnabled(false);
                        ConfigureBeaconDataTransferObjects dto = new ConfigureBeaconDataTransferObjects();
                        dto.setDeviceLongId(deviceLongId);
                        dto.setConfigure_enable_disable_status(current_status);
                        dto.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                        dto.setWiSeMeshDevice(mWiSeMeshDevice);
                        getBeaconDataFromUI(dto);
                        dto.setWiseBeaconData(mWiSeBeaconData);
                        dto.setWiseMeshBeacon(beacon);
                        getCurrentStatus(dto);
                        // A local interactor, so the field set by the configure branch keeps
                        // pointing at the configure interactor.
                        ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(this, this);
                        interactor.enableOrDisableListenBeacon(dto);

                    } else {
                        GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong),
                                getResources().getColor(R.color.black));
                    }
                } else {
                    GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.please_reconfigure_the_beacon),
                            getResources().getColor(R.color.black));
                }
            }
        }
    }

    /**
     * Method to get data from UI. It returns the data if the data from UI is in valid format else returns NULL
     */
    public WiSeBeaconData getBeaconInfosFromUser() {

        Logger.i(TAG, "test...");
        WiSeBeaconData mWiSeBeaconData = null;
        String uuid = et_configureBeaconUUID.getText().toString().trim();
        String major = et_configureBeaconMajor.getText().toString().trim();
        String minor = et_configureBeaconMinor.getText().toString().trim();
        String prefix = setPrefixValue();
        String str_interval = et_configureBeaconAdvrtiseIntrvl.getText().toString().trim();
        String str_tx_rx = et_configureBeaconTxRxPower.getText().toString().trim();

        int interval;
        // An empty interval or tx power becomes -1 and is left to isValidBeaconInfo to judge; a
        // non-hex value throws here instead.
        if (str_interval == null || TextUtils.isEmpty(str_interval))
            interval = -1;
        else
            interval = Integer.parseInt(str_interval, 16);

        int tx_rx;
        if (str_tx_rx == null || TextUtils.isEmpty(str_tx_rx))
            tx_rx = -1;
        else
            tx_rx = Integer.parseInt(str_tx_rx, 16);

        Boolean isValid = super.isValidBeaconInfo(uuid, major, minor, prefix, interval, tx_rx);
        // After any enable/disable press the stored-beacon check is skipped, so valid data is
        // returned even when the same beacon is already stored.
        if (current_status != -1) {
            if (isValid) {
                mWiSeBeaconData = setWiseBeaconData(mWiSeBeaconData, uuid, major, minor, prefix, interval, tx_rx);
            }
        } else {
            if (isValid) {
                // Looks for a stored listened beacon with the same prefix, UUID, major and minor
                // (the last two parsed from hex); a hit shows the already-exists message and
                // leaves the result null, and the cursor is closed in both cases.
                Cursor curs = db.getDeviceInfoForAvoidDuplicationListenedBeacon(prefix, uuid, Integer.parseInt(major, 16), Integer.parseInt(minor, 16));
                if (curs != null && curs.getCount() > 0) {
                    GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.listen_beacon_already_exist),
                            getResources().getColor(R.color.black));
                } else {
                    mWiSeBeaconData = setWiseBeaconData(mWiSeBeaconData, uuid, major, minor, prefix, interval, tx_rx);
                }
                if (curs != null) {
                    curs.close();
                }
            }
        }
        return mWiSeBeaconData;
    }

    /**
     * Converts each hex string to bytes; the passed-in object is not read, a new one is built with
     * tx power first and interval second.
     */
    private WiSeBeaconData setWiseBeaconData(WiSeBeaconData mWiSeBeaconData, String uuid, String major, String minor, String prefix, int interval,
                                             int tx_rx) {
        byte[] uuid_byte = ByteUtility.hexStringToByteArray(uuid);
        byte[] major_byte = ByteUtility.hexStringToByteArray(major);
        byte[] minor_byte = ByteUtility.hexStringToByteArray(minor);
        byte[] prefix_byte = ByteUtility.hexStringToByteArray(prefix);

        mWiSeBeaconData = new WiSeBeaconData(tx_rx, interval, uuid_byte, major_byte, minor_byte);
        mWiSeBeaconData.setPrefix(prefix_byte);
        return mWiSeBeaconData;
    }

    /**
     * Cloud id drawn by the latest configure press, and the copy taken from it when a configure
     * succeeds; enable/disable sends configuredBeaconId.
     */
    int randomBeaconId;
    int configuredBeaconId;

    private int getRandomBeaconCloudId() {

        /*get a random value in the beacon cloud id range*/
        Random random = new Random();
        // nextInt(65025) yields 0 to 65024, so ids run from 1 to 65025.
        randomBeaconId = random.nextInt(65025) + 1;

        /*check whether the cloud id is already assigned or reserved*/
        boolean isAssigned = db.checkBeaconCloudIdExistsForBeacon(randomBeaconId);
        // Ids already in the database and 127, 128 and 255 are drawn again. The retry's return
        // value is dropped, but the retry also writes randomBeaconId and every frame returns the
        // field, so the last accepted draw wins: first draw 255, retry 812, both frames return
        // 812.
        if (isAssigned || randomBeaconId == 255 || randomBeaconId == 127 || randomBeaconId == 128)
            getRandomBeaconCloudId();

        return randomBeaconId;
    }

    private void showAlertToAddNewBeacon(final WiSeMeshBeacon beacon, final int configStatus) {

        if (beacon != null) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            final EditText edittext = new EditText(this);
            alert.setMessage("Enter Beacon Name");
            alert.setTitle("Add Beacon");
            edittext.setHint("Enter beacon name");
            // The name field is prefilled from the mesh device's name.
            edittext.setText("Beacon via " + mWiSeMeshDevice.getDeviceName());
            alert.setView(edittext);
            // Replaced after show() by the handler below, so a rejected name keeps the dialog
            // open; a button listener given to the builder would close the dialog on any tap.
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //since we are overiding this method
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            final AlertDialog dialog = alert.create();
            // Dialog buttons exist only after show(); when the activity is finishing, nothing is
            // shown and no handlers are attached.
            if (!isFinishing()) {
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String beaconName = edittext.getText().toString();
                        boolean isBeaconExist = checkBeaconNameExist(beaconName);
                        InputValidatorNew inputValidatorNew = new InputValidatorNew(ConfigureCustomListenBeaconActivity.this);

                        // validateBeaconName returns null for an acceptable name and otherwise the
                        // error text to show; a name already in the database is rejected too. Only
                        // an accepted name is set on the beacon and passed on with the given
                        // config status.
                        if (beaconName != null) {
                            String status = inputValidatorNew.validateBeaconName(beaconName);

                            if (status == null) {
                                if (!isBeaconExist) {
                                    beacon.setBeaconName(beaconName);
                                    interactor.configureWiSeDeviceToListenBeaconPositiveInAlertBox(beacon, configStatus);
                                    dialog.dismiss();
                                } else {
                                    edittext.setError("Beacon Name exist");
                                }
                            } else {
                                edittext.setError(status);
                            }

                        } else {
                            edittext.setError("Invalid Beacon Name");
                        }
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel dismisses the loader as well as the dialog, and nothing is sent
                        // for this beacon.
                        DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * method to check beacon name already exist in the database
     *
     * @param checkBeaconName
     */
    boolean checkBeaconNameExist(String checkBeaconName) {
        return db.checkBeaconNameAlreadyExist(checkBeaconName);
    }


    /**
     * method to check for reconfiguration
     */
    private boolean checkPreviousBeaconInfoWithCurrentBeaconInfo() {
        // Both null means no configure has succeeded yet; enable is disabled then, and this branch
        // returns true without reading the form.
        if (

                (currentBeacon == null && previousBeacon == null)
        ) {
            return true;
        } else {
            Boolean checkForReconfigure = true;
            // Rereads the form, and any field that differs from the snapshot gives false; an empty
            // or non-hex hex field throws here.
            currentBeacon = getBeaconFromUI();

            // Numbers compare by parsed value, so "2d" matches "002D", while UUID and prefix
            // compare as text, so a change of case counts as different. Changing minor from "0022"
            // to "0023" gives 34 against 35, so the result is false.
            if (currentBeacon.getAdvInterval() != previousBeacon.getAdvInterval()) {
                checkForReconfigure = false;
            }
            if (currentBeacon.getTxPower() != previousBeacon.getTxPower()) {
                checkForReconfigure = false;
            }
            if (!currentBeacon.getBeaconUuid().equals(previousBeacon.getBeaconUuid())) {
                checkForReconfigure = false;
            }
            if (!currentBeacon.getPrefix().equals(previousBeacon.getPrefix())) {
                checkForReconfigure = false;
            }
            if (currentBeacon.getBeaconMajor() != previousBeacon.getBeaconMajor()) {
                checkForReconfigure = false;
            }
            if (currentBeacon.getBeaconMinor() != previousBeacon.getBeaconMinor()) {
                checkForReconfigure = false;
            }
            return checkForReconfigure;
        }
    }

    private void getBeaconDataFromUI(final ConfigureBeaconDataTransferObjects dto) {
        // Copies the raw trimmed strings, alongside the parsed byte values carried in the
        // WiSeBeaconData set next to it.
        dto.setUuid(et_configureBeaconUUID.getText().toString().trim());
        dto.setMajor(et_configureBeaconMajor.getText().toString().trim());
        dto.setMinor(et_configureBeaconMinor.getText().toString().trim());
        dto.setPrefix(setPrefixValue());
        dto.setStr_interval(et_configureBeaconAdvrtiseIntrvl.getText().toString().trim());
        dto.setStr_tx_rx(et_configureBeaconTxRxPower.getText().toString().trim());
    }

    private void getCurrentStatus(final ConfigureBeaconDataTransferObjects dto) {
        // Puts the current button labels into the request.
        dto.setCurrentConfigureStatus(btn_configure.getText().toString());
        dto.setCurrentEnableDisableStatus(btn_enable.getText().toString());
    }

    @Override
    public void onConfigureSuccess() {
        // Posts the view updates to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(true);
                // The id drawn for this configure becomes the one enable/disable sends, and the
                // form is snapshotted for the next comparison.
                configuredBeaconId = randomBeaconId;
                initializeBeaconsToCompare();
                DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                // These labels act as state: "ReConfigure" lets the failure callbacks turn enable
                // back on, and "Disable" makes the next enable press send 0.
                btn_configure.setText("ReConfigure");
                btn_enable.setEnabled(true);
                GeneralAlert.showSnackBarAlert(ConfigureCustomListenBeaconActivity.this, mCoordinatorLayout,
                        getResources().getString(R.string.msg_listeningStarted),
                        getResources().getColor(R.color.black));
                btn_enable.setText("Disable");
            }
        });
    }

    @Override
    public void onEnableSuccess() {

    }

    @Override
    public void onDisableSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(true);
                DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                GeneralAlert.showSnackBarAlert(ConfigureCustomListenBeaconActivity.this, mCoordinatorLayout,
                        getResources().getString(R.string.beacon_disabled),
                        getResources().getColor(R.color.black));
                // Resetting to "Enable" makes the next press send an enable request with status 1.
                btn_enable.setText("Enable");
            }
        });
    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onShowLoader() {
        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
    }

    @Override
    public void onConfigureFail(final int errorCode, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enable is turned back on only if an earlier configure succeeded, as it was
                // before the request; error code 1000 dismisses the loader without showing a
                // message.
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }
                DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                if (errorCode != 1000)
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message,
                            getResources().getColor(R.color.black));
            }
        });
    }

    @Override
    public void onValidationFail(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }
                DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message,
                        getResources().getColor(R.color.black));
            }
        });
    }

    @Override
    public void onNetworkFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same label check as the other failure callbacks, followed by a network error
                // alert instead of a snackbar.
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }
                DisplayInfo.dismissLoader(ConfigureCustomListenBeaconActivity.this);
                GeneralAlert.showAlert(ConfigureCustomListenBeaconActivity.this, getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onOfflineActionRequired(OfflineActionListener offlineActionListener) {
        // Unlike the other callbacks, this one is not posted to the UI thread.
        DisplayInfo.dismissLoader(this);
        showOfflineHandlingAlert(this, offlineActionListener);
    }

    @Override
    public void onShowAlertToAddNewBeacon(WiSeMeshBeacon wiSeMeshBeacon, int configStatus) {
        // Called by the interactor to ask the user for a beacon name before the new beacon is
        // added.
        showAlertToAddNewBeacon(wiSeMeshBeacon, configStatus);
    }
}
