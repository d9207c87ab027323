/*
 * Lets the user edit one beacon slot on a mesh device and sends the result to
 * ConfigureBeaconInteractor, either to configure the slot or to enable or disable it. The fields
 * are UUID, prefix, major, minor, tx power and advertising interval, all typed as hex. onCreate
 * loads the device by the intent's id and pre-fills the fields from an optional already configured
 * beacon. It then stores a snapshot of the form in previousBeacon and currentBeacon, and enabling
 * is refused once the fields differ from that snapshot. The interactor reports back through the
 * ConfigureBeaconView callbacks, which update the buttons on the UI thread. The button labels
 * themselves ("Configure"/"ReConfigure", "Enable"/"Disable") act as the screen's state.
 */
package com.evrabex.platform.beaconManagement.configure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.BeaconBaseActivity;
import com.evrabex.platform.beaconManagement.ConfigureBeaconInteractor;
import com.evrabex.platform.beaconManagement.ConfigureBeaconView;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.beaconManagement.model.ConfigureBeaconDataTransferObjects;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.HexaCustomKeyboard;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.utility.ByteUtility;

import java.util.Random;

public class ConfigureBeaconActivity extends BeaconBaseActivity implements View.OnClickListener, ConfigureBeaconView {

    /**
     * Device loaded from WiSeDeviceDbManager in onCreate and passed back to BeaconSlotsActivity on
     * navigation.
     */
    WiSeDevice mHomeDeviceDataItem;
    String TAG = "Configure Beacon";
    /**
     * beaconMeshId is drawn anew on each configure press; the enable path reuses the last drawn
     * value, which is still 0 if configure was never pressed in this instance. slotNo is
     * zero-based.
     */
    int beaconMeshId = 0, slotNo = 0;
    /**
     * Snapshots of the form used by checkPreviousBeaconInfoWithCurrentBeaconInfo; both are null
     * for a slot that has never been configured.
     */
    WiseCloudBeacon previousBeacon = null, currentBeacon = null;
    long deviceLongId;
    WiSeMeshDevice mWiSeMeshDevice;
    HexaCustomKeyboard mHexaCustomKeyboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_beacon);
        mHexaCustomKeyboard = new HexaCustomKeyboard(this, R.id.keyboardview, R.xml.hexkbd);

        setUpToolBar("Configure Beacon");
        // Toolbar back arrow goes straight to the slot list with the same extras as
        // processHideHexaKeyBoard, without first closing the hex keyboard.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentConfig = new Intent(ConfigureBeaconActivity.this, BeaconSlotsActivity.class);
                Bundle bd = new Bundle();
                bd.putParcelable("dataItem", mHomeDeviceDataItem);
                intentConfig.putExtra("deviceLongId", deviceLongId);
                intentConfig.putExtras(bd);
                startActivity(intentConfig);
                finish();
            }
        });

        // Runs after setContentView so the views exist before listeners are attached and the
        // iBeacon prefix is filled in.
        intializes();
        hexeKeyBoardForEditText();

        WiSeDeviceDbManager mDbMethods = new WiSeDeviceDbManager(getApplicationContext());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle extras = getIntent().getExtras();

        // The fallback is the field's current value, 0, when the intent carries no id.
        deviceLongId = getIntent().getLongExtra("deviceLongId", deviceLongId);

        this.mHomeDeviceDataItem = mDbMethods.getDevice(deviceLongId);

        // A device that is missing from the database closes the screen; the else branch keeps the
        // rest of setup from touching the null item.
        if (mHomeDeviceDataItem == null) {
            finish();
        } else {
            WiseCloudBeacon configuredBeaconInfoModel = getIntent().getParcelableExtra("configuredBeacon");

            // The slot index is zero-based and shown one-based, so slot 0 appears as "Slot : 1".
            slotNo = extras.getInt("slotNo");

            getToolBar().setSubtitle("Slot : " + (slotNo + 1));
            Logger.i(TAG, mHomeDeviceDataItem.getMeshDevice() + "slot no" + slotNo);

            mWiSeMeshDevice = mHomeDeviceDataItem.getMeshDevice();

            // A passed configured beacon puts the screen in reconfigure mode, with the fields
            // filled from the stored values.
            if (configuredBeaconInfoModel != null) {
                setRadioButtonForIBeaconOrCustomBeacon(configuredBeaconInfoModel);
                btn_configure.setText("ReConfigure");
                setConfiguredValuesFromDb(configuredBeaconInfoModel);
                // A status of -1 skips the button setup and the snapshot, so previousBeacon stays
                // null and enabling is not checked against stored values.
                if (configuredBeaconInfoModel.getBeaconStatus() != -1) {

                    // Status 1 shows "Disable"; 0 and any other value besides -1 show "Enable".
                    // Both buttons are enabled in every case.
                    if (configuredBeaconInfoModel.getBeaconStatus() == 0) {
                        btn_configure.setEnabled(true);
                        btn_enable.setEnabled(true);
                        btn_enable.setText("Enable");
                    } else if (configuredBeaconInfoModel.getBeaconStatus() == 1) {
                        btn_configure.setEnabled(true);
                        btn_enable.setEnabled(true);
                        btn_enable.setText("Disable");
                    } else {
                        btn_configure.setEnabled(true);
                        btn_enable.setEnabled(true);
                        btn_enable.setText("Enable");
                    }

                    // Taken after setConfiguredValuesFromDb so the snapshot matches the stored
                    // beacon as displayed.
                    initializeBeaconsToCompare();

                }

            } else {
                btn_configure.setText("Configure");
                // A new slot cannot be enabled until onConfigureSuccess turns the button on; with
                // null snapshots the unchanged-check passes.
                btn_enable.setEnabled(false);
                previousBeacon = null;
                currentBeacon = null;
            }

            // Keeps the radio buttons in step with typed prefixes. The iBeacon prefix, in any
            // letter case, checks iBeacon, any other non-empty text checks custom, and empty text
            // leaves the selection as it is.
            et_configureBeaconPrefix.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (et_configureBeaconPrefix.getText().toString().trim().equalsIgnoreCase("4c000215")) {
                        rb_iBeacon.setChecked(true);
                    } else if (!et_configureBeaconPrefix.getText().toString().trim().equals(""))
                        rb_custom_beacon.setChecked(true);
                }
            });
        }
    }

    /**
     * Both fields refer to the same object. The comparison later replaces currentBeacon with a
     * fresh read, so previousBeacon keeps the values from this moment.
     */
    private void initializeBeaconsToCompare() {
        WiseCloudBeacon mBeaconForCheckReconfigur = getBeaconFromUI();

        previousBeacon = mBeaconForCheckReconfigur;
        currentBeacon = mBeaconForCheckReconfigur;
    }

    @Override
    protected void intializes() {
        super.intializes();
        setPrefixForBeacon();
        et_configureBeaconUUID.requestFocus();
        btn_configure.setOnClickListener(this);
        btn_enable.setOnClickListener(this);
        btn_calibrate.setOnClickListener(this);
    }

    /**
     * Numbers are shown as uppercase hex. Major and minor are padded to four digits (258 becomes
     * "0102"); tx power and interval are not padded (160 becomes "A0").
     */
    private void setConfiguredValuesFromDb(WiseCloudBeacon configuredBeaconInfoModel) {
        et_configureBeaconUUID.setText(configuredBeaconInfoModel.getBeaconUuid());
        et_configureBeaconPrefix.setText(configuredBeaconInfoModel.getPrefix());
        et_configureBeaconMajor.setText(String.format("%04X", configuredBeaconInfoModel.getBeaconMajor()));
        et_configureBeaconMinor.setText(String.format("%04X", configuredBeaconInfoModel.getBeaconMinor()));
        et_configureBeaconTxRxPower.setText(Integer.toString(configuredBeaconInfoModel.getTxPower(), 16).toUpperCase());
        et_configureBeaconAdvrtiseIntrvl.setText(Integer.toString(configuredBeaconInfoModel.getAdvInterval(), 16).toUpperCase());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A first back press only closes the hex keyboard if it is open; a second press leaves for the
     * slot list.
     */
    @Override
    public void onBackPressed() {
        processHideHexaKeyBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_configure:
                // A fresh mesh id is drawn on every press, before the input is validated.
                beaconMeshId = getRandomDeviceId();
                // Null means validation failed; in that case nothing further happens on this
                // press.
                WiSeBeaconData mWiSeBeaconData = getBeaconDataFromUser();

                if (mWiSeBeaconData != null) {
                    BeaconDbManager db = new BeaconDbManager(this);
                    // Looks for another slot of this device holding the same prefix, UUID, major
                    // and minor; major and minor are parsed as hex to match how they are stored.
                    // Any result above -1 is treated as the clashing slot's index.
                    int configuredSlot = db.getDeviceInfoForAvoidDuplicationBeacon(deviceLongId,
                            setPrefixValue(),
                            et_configureBeaconUUID.getText().toString(),
                            Integer.parseInt(et_configureBeaconMajor.getText().toString(), 16),
                            Integer.parseInt(et_configureBeaconMinor.getText().toString(), 16));
                    if (configuredSlot > -1) {

                        // The clashing slot is reported one-based, so index 2 is shown as 3.
                        GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.beacon_already_exist)
                                + (configuredSlot + 1), getResources().getColor(R.color.black));
                    } else {

                        ConfigureBeaconDataTransferObjects dto = new ConfigureBeaconDataTransferObjects();

                        dto.setDeviceLongId(deviceLongId);
                        dto.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                        dto.setWiSeMeshDevice(mWiSeMeshDevice);
                        dto.setSlot(slotNo);
                        // Status 0 marks a configure request; the enable path sets 1.
                        dto.setConfigure_enable_disable_status(0);
                        getBeaconDataFromUI(dto);
                        dto.setWiseBeaconData(mWiSeBeaconData);
                        dto.setBeaconMeshId(beaconMeshId);
                        // Passes the current button labels so the interactor sees whether the slot
                        // is already configured and whether it is enabled.
                        getCurrentStatus(dto);
                        ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(this, this);
                        interactor.configureBeacon(dto);
                    }
                }

                break;

            case R.id.btn_enable:
                // The device's sequence number is raised on every press, even when validation or
                // the unchanged-check then stops the request.
                long sequenceNumber = mWiSeMeshDevice.getSequenceNumber();
                mWiSeMeshDevice.setSequenceNumber(++sequenceNumber);
                mWiSeBeaconData = getBeaconDataFromUser();
                if (mWiSeBeaconData != null) {

                    // Enabling is allowed only while the form still matches the last configured
                    // snapshot; edited fields must be configured again first.
                    if (checkPreviousBeaconInfoWithCurrentBeaconInfo()) {

                        // The mesh beacon gets its own fresh random id, separate from the
                        // beaconMeshId that the DTO carries.
                        WiSeMeshBeacon beacon = new WiSeMeshBeacon(getRandomDeviceId(), mWiSeBeaconData.getTxPowerLevel(), mWiSeBeaconData.getInterval(),
                                -1, -1, mWiSeBeaconData.getUuid(), mWiSeBeaconData.getMajor()
                                , mWiSeBeaconData.getMinor(), -45);
                        beacon.setPrefix(mWiSeBeaconData.getPrefix());

                        if (beacon != null && mWiSeMeshDevice != null) {

                            // Blocks repeated presses while the request runs; the success, fail
                            // and network callbacks turn it back on.
                            btn_enable.setEnabled(false);

                            ConfigureBeaconDataTransferObjects dto = new ConfigureBeaconDataTransferObjects();
                            dto.setDeviceLongId(deviceLongId);
                            dto.setConfigure_enable_disable_status(1);
                            dto.setHomeDeviceDataItemNew(mHomeDeviceDataItem);
                            dto.setWiSeMeshDevice(mWiSeMeshDevice);
                            dto.setSlot(slotNo);
                            getBeaconDataFromUI(dto);
                            dto.setWiseBeaconData(mWiSeBeaconData);
                            dto.setWiseMeshBeacon(beacon);
                            dto.setBeaconMeshId(beaconMeshId);
                            getCurrentStatus(dto);

                            ConfigureBeaconInteractor interactor = new ConfigureBeaconInteractor(this, this);
                            interactor.enableOrDisableBeacon(dto);
                        } else {

                            GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                        }
                    } else {

                        GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.please_reconfigure_the_beacon), getResources().getColor(R.color.black));
                    }
                }
                break;
        }
    }

    /**
     * Reads the trimmed fields and parses interval and tx power as hex, using -1 when a field is
     * empty so that validation can reject it. Returns null when isValidBeaconInfo fails, otherwise
     * the byte-level beacon data.
     */
    public WiSeBeaconData getBeaconDataFromUser() {


        WiSeBeaconData mWiSeBeaconData=null;

        String uuid = et_configureBeaconUUID.getText().toString().trim();
        String major = et_configureBeaconMajor.getText().toString().trim();
        String minor = et_configureBeaconMinor.getText().toString().trim();
        String prefix = setPrefixValue();
        String str_interval = et_configureBeaconAdvrtiseIntrvl.getText().toString().trim();
        String str_tx_rx = et_configureBeaconTxRxPower.getText().toString().trim();

        int interval;
        if (!TextUtils.isEmpty(str_interval)) {
            interval = Integer.parseInt(str_interval, 16);
        } else {
            interval = -1;
        }

        int tx_rx;
        if (!TextUtils.isEmpty(str_tx_rx)) {
            tx_rx = Integer.parseInt(str_tx_rx, 16);
        } else {
            tx_rx = -1;
        }

        Boolean isValid = super.isValidBeaconInfo(uuid, major, minor, prefix, interval, tx_rx);

        if(isValid)
        {
             mWiSeBeaconData = setWiseBeaconData(uuid, major, minor, prefix, interval, tx_rx);
        }

        return mWiSeBeaconData;
    }

    /**
     * Converts each hex string to bytes; the prefix is set separately because the constructor does
     * not take it.
     */
    private WiSeBeaconData setWiseBeaconData(String uuid, String major, String minor, String prefix, int interval, int tx_rx) {
        byte[] uuid_byte = ByteUtility.hexStringToByteArray(uuid);
        byte[] major_byte = ByteUtility.hexStringToByteArray(major);
        byte[] minor_byte = ByteUtility.hexStringToByteArray(minor);
        byte[] prefix_byte = ByteUtility.hexStringToByteArray(prefix);
        WiSeBeaconData mWiSeBeaconData = new WiSeBeaconData(tx_rx, interval, uuid_byte, major_byte, minor_byte);
        mWiSeBeaconData.setPrefix(prefix_byte);
        return mWiSeBeaconData;
    }

    /**
     * nextInt(65534) yields 0..65533, so ids fall in 1..65534. For example, a draw of 127 gives id
     * 128, which is rejected, and the method calls itself to draw again until it gets an unused id
     * that is not reserved.
     */
    private int getRandomDeviceId() {
        Random random = new Random();
        int randomDeviceId = random.nextInt(65534 - 0) + 1;

        BeaconDbManager db = new BeaconDbManager(this);
        boolean isAssigned = db.checkDeviceIdExistsForBeacon(randomDeviceId);

        // Ids already in use and reserved ids are rejected; draw again
        if ((isAssigned) || (randomDeviceId == 255) || (randomDeviceId == 127) || (randomDeviceId == 128)) {
            return getRandomDeviceId();
        }

        return randomDeviceId;
    }

    /**
     * With the hex keyboard open it closes the keyboard and the prefix layout; otherwise it
     * returns to BeaconSlotsActivity with the device id and item.
     */
    public void processHideHexaKeyBoard() {

        if (mHexaCustomKeyboard.isCustomKeyboardVisible()) {
            mHexaCustomKeyboard.hideCustomKeyboard();
            linearLayout_prefix.setVisibility(View.GONE);
        } else {
            Intent intentConfig = new Intent(this, BeaconSlotsActivity.class);
            Bundle bd = new Bundle();
            bd.putParcelable("dataItem", mHomeDeviceDataItem);
            intentConfig.putExtra("deviceLongId", deviceLongId);
            intentConfig.putExtras(bd);
            startActivity(intentConfig);
            finish();
        }

    }

    /**
     * Only an exact lower-case match with the iBeacon prefix selects iBeacon and locks both prefix
     * fields; any other stored prefix selects custom and leaves them editable.
     */
    private void setRadioButtonForIBeaconOrCustomBeacon(WiseCloudBeacon configuredBeaconInfoModel) {
        if (configuredBeaconInfoModel.getPrefix().equals("4c000215")) {
            rb_iBeacon.setChecked(true);
            et_configureBeaconLastPrefix.setHint("");
            et_configureBeaconPrefix.setEnabled(false);
            et_configureBeaconLastPrefix.setEnabled(false);
        } else {
            rb_custom_beacon.setChecked(true);
        }
    }

    /**
     * Fills and locks the iBeacon prefix if that option starts checked. The radio click listeners
     * change the prefix only while iv_clear is visible; choosing custom fills in the custom prefix
     * and shows the last-prefix field for the remaining bytes.
     */
    private void setPrefixForBeacon() {
        if (rb_iBeacon.isChecked()) {

            et_configureBeaconPrefix.setText("4c000215");
            et_configureBeaconPrefix.setEnabled(false);

            et_configureBeaconLastPrefix.setVisibility(View.GONE);
            et_configureBeaconLastPrefix.setEnabled(false);

        }

        rb_iBeacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_clear.getVisibility() == View.VISIBLE) {
                    et_configureBeaconPrefix.setText("4c000215");
                    et_configureBeaconPrefix.setEnabled(false);

                    et_configureBeaconLastPrefix.setVisibility(View.GONE);
                    et_configureBeaconLastPrefix.setEnabled(false);
                }
            }
        });

        rb_custom_beacon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_clear.getVisibility() == View.VISIBLE) {

                    et_configureBeaconPrefix.setText("970107");
                    et_configureBeaconLastPrefix.setVisibility(View.VISIBLE);
                    et_configureBeaconLastPrefix.setEnabled(true);

                }
            }
        });

    }

    /**
     * Builds the comparison model from the form. If a number fails to parse, that field and every
     * later one inside the try keep their defaults (an empty major also leaves minor, interval and
     * tx power unset), but the UUID and prefix are always set.
     */
    public WiseCloudBeacon getBeaconFromUI() {
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();

        String base64BeaconUUID = et_configureBeaconUUID.getText().toString().trim();

        wiseCloudBeacon.setBeaconUuid(base64BeaconUUID);

        String base64BeaconPrefix = setPrefixValue();

        try {

            wiseCloudBeacon.setBeaconMajor(Integer.parseInt(et_configureBeaconMajor.getText().toString().trim(), 16));

            wiseCloudBeacon.setBeaconMinor(Integer.parseInt(et_configureBeaconMinor.getText().toString().trim(), 16));

            wiseCloudBeacon.setAdvInterval(Integer.parseInt(et_configureBeaconAdvrtiseIntrvl.getText().toString().trim(), 16));

            wiseCloudBeacon.setTxPower(Integer.parseInt(et_configureBeaconTxRxPower.getText().toString().trim(), 16));
        } catch (NumberFormatException e) {

        }

        wiseCloudBeacon.setPrefix(base64BeaconPrefix);

        return wiseCloudBeacon;
    }


    /**
     * Returns true when no snapshot exists, or when all six fields (interval, tx power, UUID,
     * prefix, major, minor) equal the snapshot; any difference returns false. Calling it also
     * replaces currentBeacon with the current form values.
     */
    private boolean checkPreviousBeaconInfoWithCurrentBeaconInfo() {
        boolean isUnchanged = true;
        if (currentBeacon == null && previousBeacon == null) {
            //Do nothing
        } else {
            currentBeacon = getBeaconFromUI();
            if (currentBeacon == null) {
                isUnchanged = false;
            } else {
                if (currentBeacon.getAdvInterval() == previousBeacon.getAdvInterval()
                        && currentBeacon.getTxPower() == previousBeacon.getTxPower()
                        && currentBeacon.getBeaconUuid().equals(previousBeacon.getBeaconUuid())
                        && currentBeacon.getPrefix().equals(previousBeacon.getPrefix())
                        && currentBeacon.getBeaconMajor() == previousBeacon.getBeaconMajor()
                        && currentBeacon.getBeaconMinor() == previousBeacon.getBeaconMinor()) {
                } else {
                    isUnchanged = false;
                }
            }
        }
        return isUnchanged;
    }

    @Override
    public void onConfigureSuccess() {
        // Interactor callbacks may arrive off the main thread, so each view update is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
                btn_enable.setEnabled(true);
                // The label is set before it is read, so the check below always sees
                // "ReConfigure"; "Disable" is kept only if it was already showing.
                btn_configure.setText("ReConfigure");

                String currentStatus = btn_configure.getText().toString();
                String currentEnableDisablStatus = btn_enable.getText().toString();

                if (currentStatus.equals("ReConfigure") && currentEnableDisablStatus.equals("Disable")) {
                    btn_enable.setText("Disable");
                } else {
                    btn_configure.setText("ReConfigure");
                }


                GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.msg_beaconConfigurationSuccessfully), getResources().getColor(R.color.black));
                // Takes a new snapshot so that enabling works with the values just configured.
                initializeBeaconsToCompare();
            }
        });
    }

    @Override
    public void onEnableSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(true);
                DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
                GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.beacon_enabled), getResources().getColor(R.color.black));
                // Flips the label so the next press requests disable.
                btn_enable.setText("Disable");
            }
        });
    }

    @Override
    public void onDisableSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_enable.setEnabled(true);
                DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
                GeneralAlert.showSnackBarAlert(ConfigureBeaconActivity.this, mCoordinatorLayout, getResources().getString(R.string.beacon_disabled), getResources().getColor(R.color.black));
                btn_enable.setText("Enable");
            }
        });
    }

    @Override
    public void onConfigureFail(final int errorCode, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only an already configured slot gets its enable button back after a failure; a
                // new slot stays unable to enable.
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }

                DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
                // Error code 1000 dismisses the loader without showing the message.
                if (errorCode != 1000) {

                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message, getResources().getColor(R.color.black));
                }
            }
        });
    }

    @Override
    public void onValidationFail(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Same re-enable rule as onConfigureFail, but the validation message is always
                // shown.
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }

                DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, message, getResources().getColor(R.color.black));

            }
        });

    }

    @Override
    public void onNetworkFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Unlike the other failures, this one does not dismiss the loader and shows a
                // dialog instead of a snackbar.
                if (btn_configure.getText().toString().equals("ReConfigure")) {
                    btn_enable.setEnabled(true);
                }

                GeneralAlert.showAlert(ConfigureBeaconActivity.this, getString(R.string.network_error));
            }
        });
    }

    /**
     * Dismisses the loader and shows the offline prompt directly, without posting to the UI
     * thread; the listener decides what happens next.
     */
    @Override
    public void onOfflineActionRequired(OfflineActionListener offlineActionListener) {
        DisplayInfo.dismissLoader(ConfigureBeaconActivity.this);
        showOfflineHandlingAlert(this, offlineActionListener);
    }

    @Override
    public void onShowAlertToAddNewBeacon(WiSeMeshBeacon beacon, int action) {

    }

    @Override
    public void onShowLoader() {
        DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));

    }

    @Override
    public void onDeleteSuccess() {

    }

    /**
     * Copies the raw trimmed strings into the DTO along with the parsed WiSeBeaconData, so the
     * interactor gets both forms.
     */
    private void getBeaconDataFromUI(ConfigureBeaconDataTransferObjects dto) {
        dto.setUuid(et_configureBeaconUUID.getText().toString().trim());
        dto.setMajor(et_configureBeaconMajor.getText().toString().trim());
        dto.setMinor(et_configureBeaconMinor.getText().toString().trim());
        dto.setPrefix(setPrefixValue());
        dto.setStr_interval(et_configureBeaconAdvrtiseIntrvl.getText().toString().trim());
        dto.setStr_tx_rx(et_configureBeaconTxRxPower.getText().toString().trim());
    }

    /**
     * The button labels stand for the slot's configure state and enable state; changing the label
     * text changes what the interactor receives.
     */
    private void getCurrentStatus(ConfigureBeaconDataTransferObjects dto) {
        dto.setCurrentConfigureStatus(btn_configure.getText().toString());
        dto.setCurrentEnableDisableStatus(btn_enable.getText().toString());
    }
}
