/*
 * Scans for nearby BLE mesh devices, lists them, and takes the user through connecting to,
 * confirming and pairing a chosen device, then registers the paired device with the user's
 * account. Scan results arrive in scanResult. They are merged into deviceList, where a known UUID
 * only gets its RSSI refreshed, then filtered and pushed to the adapter at most every 500 ms. A
 * tap stops scanning and, 20 ms later, asks DeviceInteractor to connect; deviceConnected then
 * requests pairing details, and the presenter View methods onDoPairing and onUnSecuredPairing open
 * the dialogs that lead to doPairing or to BridgeCommissioningActivity. After pairingSuccess,
 * addDevice sets default levels and network info and hands the device to DeviceInteractor, whose
 * outcome returns through the View methods into the shared deviceAdditionCallback, while
 * isPairingCanceled tells dismiss listeners and disconnect handling whether a dismissal was
 * already handled.
 */
package com.evrabex.platform.deviceManagement;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bridgeManagement.BridgeCommissioningActivity;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.deviceManagement.filter.FilterConfiguration;
import com.evrabex.platform.deviceManagement.filter.FilterConfigurationActivity;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.UserHomeActivity;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeGenericPWMDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves both as the scan listener for the commissioning service and as the presenter View that
 * DeviceInteractor calls back through mListener.
 */
public class AddWiSeDeviceActivity extends BaseActivity implements WiSeDeviceScanCallBack, DevicePresenter.View {

    /**
     * Request code for BridgeCommissioningActivity; a RESULT_OK answer closes this screen as well.
     */
    static final int BRIDGE_COMMISSIONING_REQUEST_CODE = 102;
    /**
     * Request code for FilterConfigurationActivity, whose result carries the chosen
     * FilterConfiguration under the "filter" extra.
     */
    private static final int FILTER_CONFIGURATION_REQUEST = 103;

    final String TAG = "AddWiSeDeviceActivity";
    /**
     * Holds this activity as the View passed to DeviceInteractor, so anonymous inner classes can
     * hand it on without qualifying this.
     */
    final DevicePresenter.View mListener = this;
    Context mContext;
    AddDeviceListAdapter mListAdapter;
    ListView lv_main;
    /**
     * Master list of scan results in discovery or sorted order. setUpListView builds the adapter
     * on it, and later refreshes hand the adapter clones or filtered subsets, so changes show only
     * when setArrayList runs again.
     */
    ArrayList<WiSeScanResult> deviceList = new ArrayList<>();
    WiSeSharePreferences mPref;
    WiSeDeviceCommissioningInterface wiseDeviceCommissioning;
    /**
     * Pairing confirmation dialog currently open; dismissProgress closes it when connection or
     * pairing ends.
     */
    AlertDialog mPairingAlert;
    /**
     * Millisecond time of the last adapter refresh in scanResult; -1 lets the first result refresh
     * at once.
     */
    long listUpdatedTime = -1;
    /**
     * When true, a dismissal has already been handled: the pairing dialog's dismiss listener does
     * not cancel pairing and deviceDisconnected shows no alert.
     */
    boolean isPairingCanceled = false;
    /**
     * Decides which of the two sort menu items onCreateOptionsMenu shows; the ascending and
     * descending items toggle it.
     */
    boolean isAscendingOrDescending = true;
    /**
     * Null until FilterConfigurationActivity returns one; once set it decides both the sort order
     * and which scan results are kept.
     */
    FilterConfiguration mFilterConfiguration = null;

    /**
     * Read from the intent; without a filter, bridge configuration keeps only results of device
     * type 13001.
     */
    boolean isBridgeConfiguration = false;
    boolean isBridgeReconfiguration = false;
    int sourceId;

    /**
     * Recreated on each addDevice call. onNewDeviceCreated, onDeviceActionFailure and
     * onOfflineAction report through it and do nothing while it is still null.
     */
    DeviceInteractor.DeviceAdditionCallback deviceAdditionCallback;

    /**
     * Set from the presenter in onDoPairing and passed on to bridge commissioning as
     * "isConnectible".
     */
    boolean isConnectableSupport = true;
    /**
     * When extras exist but lack "subOrgId", getLong returns 0 rather than -1, so the "sub_org"
     * preference fallback in onCreate applies only when the intent has no extras at all.
     */
    long subOrganizationId = -1, subOrganizationNetworkId;
    /**
     * Network identity stamped onto each scan result before it is listed; setNetworkInfo builds it
     * once in onCreate.
     */
    WiseNetworkInfo mNetworkInfo = null;
    /**
     * Connectable choice from the last doPairing call, applied to the device in pairingSuccess.
     */
    boolean mConnectibleModeEnabled = false;

    /**
     * Restores the cancelable loader with a 60-second timeout and stops scanning, so no results
     * reach this screen after the user leaves it.
     */
    @Override
    public void onBackPressed() {
        DisplayInfo.setCancelable(true);
        DisplayInfo.setTimeOut(1000 * 60);

        if (wiseDeviceCommissioning != null)
            wiseDeviceCommissioning.stopWiSeDeviceScanning(this);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful bridge commissioning ends this screen as well, returning to whatever opened
        // it.
        if (requestCode == BRIDGE_COMMISSIONING_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }else  if (requestCode == FILTER_CONFIGURATION_REQUEST) {

            if (resultCode == RESULT_OK) {

                mFilterConfiguration = data.getParcelableExtra("filter");

                if (mFilterConfiguration != null) {
                    // doSorting rebuilds the adapter over the full list, so the filtered subset
                    // has to be set after it.
                    doSorting();
                    mListAdapter.setArrayList(mFilterConfiguration.filter(deviceList));
                }
            }

            doDeviceScanning();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initUiWidgets creates mPref, which setNetworkInfo and the
        // sub-organization fallback read, and both run before the SDK is initialised.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        this.mContext = AddWiSeDeviceActivity.this;

        // Requests location with request code 200; the scan at the end of onCreate starts only if
        // isLocationEnabled returns true, whatever the answer to this request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }

        setUpToolBar(getString(R.string.add_device_screen));
        // The extras choose the toolbar title and the network and sub-organization ids; the
        // reconfiguration title is set last, so it wins when both flags are set.
        if (getIntent().getExtras() != null) {
            isBridgeConfiguration = getIntent().getExtras().getBoolean("isBridgeConfiguration");
            isBridgeReconfiguration = getIntent().getExtras().getBoolean("isBridgeReconfiguration");
            subOrganizationNetworkId = getIntent().getExtras().getLong("subOrgNetworkId");
            subOrganizationId = getIntent().getExtras().getLong("subOrgId");
            Logger.i(TAG, "JORDAN>>>>> SUB ORG " + subOrganizationNetworkId + "::" + subOrganizationId);
        }
        if (isBridgeConfiguration) {
            setUpToolBar(getString(R.string.add_bridge));
        }
        if (isBridgeReconfiguration) {
            setUpToolBar(getString(R.string.reconfigure_bridge));
        }

        initUiWidgets();

        setNetworkInfo();

        if (subOrganizationId < 0) {
            subOrganizationId = mPref.getLongPrefValue("sub_org");
        }

        // Initialises the SDK from the network id, key and source id stored in WiSeConnectUtils,
        // while mNetworkInfo for a logged-in user takes its id and key from the cloud
        // sub-organization and preferences.
        WiSeConnectUtils wiseNetworkInfo = WiSeConnectUtils.getInstance(AddWiSeDeviceActivity.this);
        byte[] networkKey = wiseNetworkInfo.getNetworkKey();
        long networkId = wiseNetworkInfo.getNetworkId();
        sourceId = wiseNetworkInfo.getSourceId();
        sourceId = wiseNetworkInfo.getSourceId();
        WiseNetworkInfo nInfo = new WiseNetworkInfo(networkId, networkKey, sourceId);
        WiSeConnect.initialise(AddWiSeDeviceActivity.this, nInfo);
        wiseDeviceCommissioning = WiSeConnect.getDeviceCommissioningService(AddWiSeDeviceActivity.this);
        // Runs setAvoidDuplicatePacket(false) on a separate thread; doDeviceScanning makes the
        // same call on the calling thread before it scans.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                wiseDeviceCommissioning.setAvoidDuplicatePacket(false);
            }
        });
        thread.start();

        // Results from this scan come back through scanResult on this activity.
        if (wiseDeviceCommissioning != null && isLocationEnabled())
            wiseDeviceCommissioning.startWiseDeviceScan(AddWiSeDeviceActivity.this);


    }

    /**
     * Users who skipped login use the network stored in WiSeConnectUtils. Otherwise the network id
     * comes from the last cloud sub-organization, falling back to the intent's subOrgNetworkId,
     * and the key is Base64-decoded from the "network_key" preference. alertToDoPairing and
     * addDevice repeat this branch, so all three must change together.
     */
    private void setNetworkInfo() {

        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");

        if (isSkippedLogin) {
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
            byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
            mNetworkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);
        } else {
            CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
            WiSeCloudSubOrganization loginSuborg = organizationInteractor.getLastSubOrganization();
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = loginSuborg!=null ? loginSuborg.getNetworkId() : subOrganizationNetworkId;
            byte[] netWorkKey = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
            mNetworkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);
        }
    }

    /**
     * Has to run before setNetworkInfo, since it creates mPref.
     */
    private void initUiWidgets() {
        lv_main = findViewById(R.id.lv_main);
        deviceList.clear();
        mPref = new WiSeSharePreferences(this);
        setUpListView();

    }

    /**
     * Sort order 1 sorts by RSSI strongest first, any other nonzero order weakest first, and 0 or
     * no filter keeps discovery order. For example, RSSI -40, -70, -55 with order 1 become -40,
     * -55, -70. The adapter and its click listener are rebuilt on every call.
     */
    private void doSorting() {

        if (mFilterConfiguration != null) {
            if (mFilterConfiguration.getSortOrder() != 0) {

                if (mFilterConfiguration.getSortOrder() == 1) {
                    Collections.sort(deviceList, Collections.reverseOrder(new SortingComparator()));
                } else {
                    Collections.sort(deviceList, new SortingComparator());
                }
            }
        }
        setUpListView();
    }

    /**
     * Orders scan results by signal strength, weakest (most negative RSSI) first.
     */
    public class SortingComparator implements Comparator<WiSeScanResult> {

        public int compare(WiSeScanResult device1, WiSeScanResult device2) {
            return Integer.compare(device1.getRssi(), device2.getRssi());
        }
    }


    /**
     * Returns true when the UUID is already listed, copying the new RSSI onto the listed entry and
     * stopping at the first match, or when DeviceInteractor reports the UUID as existing, so those
     * results are never added again.
     */
    private boolean isDeviceAdded(WiSeScanResult pDevice) {

        boolean status = false;
        for (WiSeScanResult meshDevice : deviceList) {
            if (meshDevice.getDeviceUUID().equals(pDevice.getDeviceUUID())) {
                meshDevice.setRssi(pDevice.getRssi());
                status = true;
                break;
            }
        }
        if (mDeviceInteractor.isDeviceExist(pDevice.getDeviceUUID())) {
            status = true;
        }
        return status;
    }

    /**
     * Shared by connection, pairing and registration; it is created with the activity, so it
     * exists before onCreate runs.
     */
    DeviceInteractor mDeviceInteractor = new DeviceInteractor();

    @Override
    protected void onDestroy() {
        // Stops scanning so SDK callbacks stop reaching a destroyed activity, then resets the
        // loader to cancelable with the same 50-second timeout showProgress uses.
        if (wiseDeviceCommissioning != null)
            wiseDeviceCommissioning.stopWiSeDeviceScanning(this);
        super.onDestroy();
        DisplayInfo.setCancelable(true);
        DisplayInfo.setTimeOut(1000 * 50);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Returns true for every item, handled or not.
        switch (id) {

            case R.id.menu_scan:
                // Emptying the list before rescanning lets devices already seen show up again with
                // fresh RSSI; the adapter gets an empty clone instead of the list itself.
                deviceList.clear();
                mListAdapter.setArrayList((List<WiSeScanResult>) deviceList.clone());
                mListAdapter.notifyDataSetChanged();
                doDeviceScanning();

                break;
            case R.id.menu_filter:

                mListAdapter.notifyDataSetChanged();

                // Passes the current filter so the filter screen can start from it; its result
                // arrives in onActivityResult.
                Intent i = new Intent(mContext, FilterConfigurationActivity.class);
                i.putExtra("filter", mFilterConfiguration);
                startActivityForResult(i, FILTER_CONFIGURATION_REQUEST);

            case R.id.menu_stop:
                // invalidateOptionsMenu makes onCreateOptionsMenu show Scan again in place of
                // Stop.
                if (wiseDeviceCommissioning != null) {
                    wiseDeviceCommissioning.stopWiSeDeviceScanning(this);
                    invalidateOptionsMenu();
                }
                break;
            // Flips which sort item is shown and re-sorts; doSorting takes the actual order from
            // mFilterConfiguration, not from this flag.
            case R.id.menu_ascendingOrder:
                isAscendingOrDescending = false;
                doSorting();
                invalidateOptionsMenu();
                break;
            case R.id.menu_descendingOrder:
                isAscendingOrDescending = true;
                doSorting();
                invalidateOptionsMenu();
                break;
        }

        return true;
    }

    /**
     * Fetches the commissioning service again, turns off duplicate-packet suppression, starts
     * scanning and refreshes the menu so Stop replaces Scan.
     */
    private void doDeviceScanning() {
        wiseDeviceCommissioning = WiSeConnect.getDeviceCommissioningService(this);
        wiseDeviceCommissioning.setAvoidDuplicatePacket(false);
        wiseDeviceCommissioning.startWiseDeviceScan(AddWiSeDeviceActivity.this);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.ble_menu, menu);

        if (!wiseDeviceCommissioning.isScanning()) {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(true);
        } else {
            menu.findItem(R.id.menu_stop).setVisible(true);
            menu.findItem(R.id.menu_scan).setVisible(false);
        }

        if (isAscendingOrDescending) {
            menu.findItem(R.id.menu_ascendingOrder).setVisible(true);
            menu.findItem(R.id.menu_descendingOrder).setVisible(false);
        } else {
            menu.findItem(R.id.menu_ascendingOrder).setVisible(false);
            menu.findItem(R.id.menu_descendingOrder).setVisible(true);
        }

        menu.findItem(R.id.menu_ascendingOrder).setVisible(false);
        menu.findItem(R.id.menu_descendingOrder).setVisible(false);

        return true;
    }

    /**
     * Receives connection, pairing and test events from the SDK; each handler that touches the UI
     * posts its work through runOnUiThread.
     */
    WiSeDeviceCommissioningCallback deviceCommissioningCallBack = new WiSeDeviceCommissioningCallback() {

        @Override
        public void onChildDevicePaired(WiSeScanResult result, WiSeMeshDevice meshDevice) {

        }

        @Override
        public void onChildDeviceFound(WiSeScanResult result, int deviceSize) {

        }

        @Override
        public void onDeviceCapabilityRead(WiSeScanResult result, int display_BR_Time, byte[] display_BR_PartialData) {

        }

        // Once connected, pairing details are requested from DeviceInteractor on the UI thread,
        // with mListener as the View that receives the results.
        @Override
        public void deviceConnected(final WiSeScanResult result) {

            if (AddWiSeDeviceActivity.this != null) {

                if (AddWiSeDeviceActivity.this instanceof AddWiSeDeviceActivity) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDeviceInteractor.getPairDetails(result, subOrganizationId, mListener);
                        }
                    });
                }
            }

        }

        @Override
        public void deviceDisconnected(WiSeScanResult result, WiSeMeshError wiSeMeshError) {
            if (!isPairingCanceled) {
                final int errorCode = wiSeMeshError.getErrorCode();

                if (AddWiSeDeviceActivity.this != null) {
                    if (AddWiSeDeviceActivity.this instanceof AddWiSeDeviceActivity) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                dismissProgress();

                                String msg = getString(R.string.could_not_connect_to_remote_device);

                                if (errorCode == ErrorHandler.BLE_RESTART_REQUIRED) {
                                    String title = getString(R.string.toggle_ble);
                                    msg = getString(R.string.restart_ble);
                                    GeneralAlert.showAlert(AddWiSeDeviceActivity.this, title, msg);
                                } else {
                                    GeneralAlert.showAlert(AddWiSeDeviceActivity.this, msg);
                                }

                            }
                        });
                    }
                }
            }
        }

        @Override
        public void pairingSuccess(WiSeScanResult result, final WiSeMeshDevice device) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    dismissProgress();

                    device.setConnectible(mConnectibleModeEnabled);
                    device.setStatus(1);

                    if (WiSeDeviceType.isPIRTimerSensor(device.getDeviceTypeId())) {
                        device.setStatus(3);
                    }

                    Logger.i(TAG, "WiSe Paired Device Name:" + device.getDeviceName() + ":" + device.getDeviceFirmwareVersion() + ":" + device.getDeviceFirmwareVersion());

                    addDevice(device);
                }
            });
        }

        @Override
        public void pairingFailed(WiSeScanResult result, WiSeMeshError wiSeMeshError) {

            final int errorCode = wiSeMeshError.getErrorCode();
            Logger.e(TAG, "Pairing failed..." + errorCode + ":" + isPairingCanceled);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    dismissProgress();
                    String message = getString(R.string.alert_for_pairing_mod);
                    if (errorCode == ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING) {
                        message = getString(R.string.err_pairingFailedMismatchValue);
                    }
                    GeneralAlert.showAlert(AddWiSeDeviceActivity.this, getString(R.string.warning), message);

                }
            });

        }

        @Override
        public void onTestSuccess(WiSeScanResult device) {
        }

        @Override
        public void onTestFailure(WiSeScanResult result, WiSeMeshError wiSeMeshError) {
        }
    };

    /**
     * Builds a new adapter on deviceList every call. On a tap, a logged-in user with no active
     * bridge users who picks a bridge is asked first; every other tap connects directly, and an
     * IllegalStateException is only logged.
     */
    private void setUpListView() {
        mListAdapter = new AddDeviceListAdapter(this, deviceList);
        lv_main.setAdapter(mListAdapter);
        lv_main.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                try {
                    isPairingCanceled = false;

                    UserDbManager manager = new UserDbManager(AddWiSeDeviceActivity.this);
                    boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
                    if (!isSkippedLogin && (int) manager.getNumberOfActiveBridgeUsers() <= 0 && WiSeDeviceType.isBridge(deviceList.get(position).getDeviceType())) {
                        alertUserForNoBridgeUser(position);
                    } else {
                        connectToWiSeDevice(position);
                    }
                } catch (IllegalStateException e) {
                    Logger.d(TAG, "CRASH CHECK || GOT CRASH :");

                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so a button must be chosen: Cancel does nothing, Create user
     * opens UserHomeActivity without connecting, and Skip goes on to connectToWiSeDevice.
     * Exceptions while building it are swallowed.
     */
    public void alertUserForNoBridgeUser(final int position) {
        try {
            String sFetchDialogTitle = getString(R.string.no_bridge_users);
            String sFetchDialogSubTitle = getString(R.string.no_bridge_users_msg);
            AlertDialog.Builder alert = WiSeAlertDialog.getAlertDialog(this).setTitle(sFetchDialogTitle)
                    .setMessage(sFetchDialogSubTitle)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(R.string.create_user, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(AddWiSeDeviceActivity.this, UserHomeActivity.class));

                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);
            alert.setNeutralButton(R.string.skip, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    connectToWiSeDevice(position);
                }
            })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            Dialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Stops scanning first and connects 20 ms later through a Handler on this thread; position is
     * resolved against deviceList only when the delayed run executes.
     */
    private void connectToWiSeDevice(final int position) {

        if (wiseDeviceCommissioning.isScanning()) {
            wiseDeviceCommissioning.stopWiSeDeviceScanning(this);
        }
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidateOptionsMenu();

                final WiSeScanResult scanResult = deviceList.get(position);

                int status = mDeviceInteractor.connectToDevice(scanResult, deviceCommissioningCallBack, mListener);

                // Status 0 means a connection attempt began: a cancelable loader appears, and
                // dismissing it cancels pairing and sets isPairingCanceled so deviceDisconnected
                // stays silent. Status 1000 shows nothing, and any other status shows a generic
                // toast.
                if (status == 0) {
                    showProgress(getString(R.string.connecting));
                    ProgressDialog pd = DisplayInfo.getProgress();
                    if (pd != null) {
                        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                isPairingCanceled = true;
                                scanResult.cancelPairing();
                            }
                        });
                    }
                } else if (status != 1000) {
                    DisplayInfo.showToast(AddWiSeDeviceActivity.this, getString(R.string.something_went_wrong));
                }
            }
        }, 20);
    }

    /**
     * Warns that pairing will run without security. OK continues to alertToDoPairing with the same
     * arguments, while Cancel only marks pairing as cancelled. Exceptions are swallowed.
     */
    protected void alertForUnSecuredPairing(final WiSeScanResult result, final boolean isChecked, final byte[] pairingKey, final int shortId) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.pair_without_security));
            alert.setMessage(getString(R.string.pair_without_security_message));
            alert.setIcon(android.R.drawable.ic_dialog_alert);

            alert.setPositiveButton(getString(R.string.alert_button_okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            final AlertDialog dialog = alert.create();
            dialog.show();

            // getButton returns buttons only after show(), and replacing their listeners here lets
            // each click handler dismiss the dialog itself.
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertToDoPairing(result, isChecked, pairingKey, shortId);
                            dialog.dismiss();
                        }
                    });

            dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isPairingCanceled = true;
                            dialog.dismiss();
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Stamps network info onto the result first, using the same branch as setNetworkInfo. Bridges
     * skip the dialog and go to BridgeCommissioningActivity, wireless UART devices get a random id
     * when shortId is invalid, and every other type reaches the pairing dialog.
     */
    protected void alertToDoPairing(final WiSeScanResult result, boolean isChecked, final byte[] pairingKey, int shortId) {


        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        WiseNetworkInfo networkInfo;
        if (isSkippedLogin) {
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
            byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);

        } else {
            CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
            WiSeCloudSubOrganization loginSuborg = organizationInteractor.getLastSubOrganization();
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = loginSuborg!=null ? loginSuborg.getNetworkId() : subOrganizationNetworkId;
            byte[] netWorkKey = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);
        }
        result.setNetworkInfo(networkInfo);

        try {
            if (WiSeDeviceType.isBridge(result.getDeviceType())) {
                // Clears the list, and doSorting rebuilds the adapter, before the bridge screen
                // opens.
                deviceList.clear();
                doSorting();
                int i = shortId;
                if (!MeshBaseValidator.isValidDeviceId(shortId)) {
                    i = mDeviceInteractor.getRandomDeviceId();
                }

                // The instance is built only to get its class for the Intent; result.bGatt goes to
                // its constructor.
                BridgeCommissioningActivity activity = new BridgeCommissioningActivity(result.bGatt);

                Intent intent = new Intent(this, activity.getClass());
                Bundle bd = new Bundle();
                bd.putParcelable("scanResult", result);
                bd.putByteArray("pairingKey", pairingKey);
                bd.putInt("deviceMeshId", i);
                bd.putBoolean("isConnectible", isConnectableSupport);
                bd.putBoolean("isReconfigure", false);
                intent.putExtras(bd);
                startActivityForResult(intent,BRIDGE_COMMISSIONING_REQUEST_CODE);
                return;
            } else if (WiSeDeviceType.isWirelessUART(result.getDeviceType())) {

                if (!MeshBaseValidator.isValidDeviceId(shortId)) {
                    shortId = mDeviceInteractor.getRandomDeviceId();
                }
            }


            isPairingCanceled = false;
            LayoutInflater adbInflater = LayoutInflater.from(this);

            // The Test button and connectable checkbox are for device types outside the listed
            // categories; shutters get the checkbox but no Test button.
            boolean isPairButtonNeeded = false;
            if (WiSeDeviceType.isSensor(result.getDeviceType()) || WiSeDeviceType.isRemoteDevice(result.getDeviceType()))
                isPairButtonNeeded = false;

            isPairButtonNeeded = !(WiSeDeviceType.isSensor(result.getDeviceType())
                    || WiSeDeviceType.isRemoteDevice(result.getDeviceType())
                    || WiSeDeviceType.isShutter(result.getDeviceType())
                    || WiSeDeviceType.isRelayDevice(result.getDeviceType()) || WiSeDeviceType.isTagDevice(result.getDeviceType()) || WiSeDeviceType.isListenerDevice(result.getDeviceType())
                    || WiSeDeviceType.isBridge(result.getDeviceType()));

            View layout = adbInflater.inflate(R.layout.alert_connectable_mode_check, null);
            final CheckBox cb_connectible = layout.findViewById(R.id.cb_connectable);
            cb_connectible.setChecked(isChecked);

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            if (isPairButtonNeeded || WiSeDeviceType.isShutter(result.getDeviceType())) {
                alert.setView(layout);

            }
            alert.setTitle(getString(R.string.pair));
            alert.setMessage(getString(R.string.pair_message));
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setPositiveButton(getString(R.string.alert_button_pair), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            if (isPairButtonNeeded) {
                alert.setNeutralButton(getString(R.string.alert_button_test), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
            }

            // The buttons get new listeners after show(), so Pair, Cancel and Test decide for
            // themselves when the dialog closes.
            mPairingAlert = alert.create();
            mPairingAlert.show();

            // Copied into a final local so the click listener can read the id, which may have been
            // replaced by a random one above.
            final int deviceShortId = shortId;
            mPairingAlert.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isPairingCanceled is set before dismissing so the dismiss listener
                            // does not cancel the pairing that doPairing is about to start.
                            isPairingCanceled = true;
                            mPairingAlert.dismiss();
                            doPairing(result, cb_connectible.isChecked(), pairingKey, deviceShortId);
                        }
                    });

            mPairingAlert.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isPairingCanceled = true;
                    result.cancelPairing();
                    mPairingAlert.dismiss();
                }
            });

            mPairingAlert.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Test keeps the dialog open only on status 0; any other status closes it, and
                    // status 1000 also runs a Bluetooth check.
                    WiSeMeshStatus status = result.testDevice(deviceCommissioningCallBack, pairingKey);
                    if (status.getStatusCode() != 0)
                        mPairingAlert.dismiss();
                    if (status.getStatusCode() == 1000) {
                        //Dismiss Main Alert also
                        mPairingAlert.dismiss();
                        BleUtilis.isBluetoothEnabled(AddWiSeDeviceActivity.this);

                    }
                }
            });
            // Any dismissal not made by Pair or Cancel, such as back or an outside touch, cancels
            // the pending pairing.
            mPairingAlert.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    if (!isPairingCanceled)
                        result.cancelPairing();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Device type 13001 goes to BridgeCommissioningActivity without waiting for a result. Other
     * types pair here with shortId if it is positive, otherwise a random id. Status 0 shows
     * progress until pairingSuccess or pairingFailed, 1000 is silent, and any other status toasts
     * the SDK message.
     */
    private void doPairing(WiSeScanResult result, boolean connectible, byte[] pairingKey, int shortId) {

        if (result.getDeviceType() == 13001) {
            Intent intent = new Intent(this, BridgeCommissioningActivity.class);
            Bundle bd = new Bundle();
            bd.putParcelable("scanResult", result);
            bd.putByteArray("pairingKey", pairingKey);
            bd.putInt("deviceMeshId", shortId);
            bd.putBoolean("isConnectible", connectible);
            intent.putExtras(bd);
            startActivity(intent);
        } else {
            int i;
            if (shortId > 0) {
                i = shortId;
            } else {
                i = mDeviceInteractor.getRandomDeviceId();
            }

            // Saved because pairingSuccess reads it to set the device's connectable flag.
            mConnectibleModeEnabled = connectible;

            WiSeMeshStatus status = result.pairWiSeDevice(
                    AddWiSeDeviceActivity.this, i,
                    connectible, pairingKey, deviceCommissioningCallBack);

            if (status.getStatusCode() == 0) {
                showProgress(getString(R.string.pairing_to_device));
            } else if (status.getStatusCode() != 1000) {
                DisplayInfo.showToast(AddWiSeDeviceActivity.this, status.getStatusMessage());
            }
        }
    }

    /**
     * Builds the callback that the presenter answers use, gives the device default levels by type,
     * stamps network info, and sends the device to DeviceInteractor with subOrganizationId.
     */
    private void addDevice(WiSeMeshDevice device) {

        deviceAdditionCallback = new DeviceInteractor.DeviceAdditionCallback() {
            @Override
            public void onSuccess() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the list is emptied and scanning restarts, so isDeviceAdded
                        // can drop the new device if DeviceInteractor now reports it as existing.
                        DisplayInfo.dismissLoader(mContext);
                        deviceList.clear();
                        mListAdapter.setArrayList((List<WiSeScanResult>) deviceList.clone());
                        mListAdapter.notifyDataSetChanged();
                        invalidateOptionsMenu();
                        wiseDeviceCommissioning.startWiseDeviceScan(AddWiSeDeviceActivity.this);
                        Toast.makeText(getApplicationContext(), getString(R.string.device_added_success), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // An empty or null message falls back to the generic error text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            GeneralAlert.showAlert(mContext, mContext.getString(R.string.something_went_wrong));
                        } else {
                            GeneralAlert.showAlert(mContext, errorMessage);
                        }
                    }
                });
            }

            @Override
            public void onOfflinePermissionRequired(final OfflineActionListener offlineActionListener) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        // Hands the choice to offlineActionListener, which onOfflineAction
                        // supplies.
                        showOfflineHandlingAlert(mContext, offlineActionListener);
                    }
                });

            }
        };


        // Sets starting levels and colors per device subclass; only the first matching branch
        // applies.
        if (device instanceof WiSeMeshT5Tube) {
            ((WiSeMeshT5Tube) device).setIntensity(127);
        } else if (device instanceof WiseMeshTwoToneBulb) {
            ((WiseMeshTwoToneBulb) device).setIntensity(50);
            ((WiseMeshTwoToneBulb) device).setWarmCoolIntensity(127);
        } else if (device instanceof WiSeGenericPWMDevice) {
            ((WiSeGenericPWMDevice) device).setPwm1(127);
            ((WiSeGenericPWMDevice) device).setPwm2(127);
            ((WiSeGenericPWMDevice) device).setPwm3(127);
            ((WiSeGenericPWMDevice) device).setPwm4(127);
        } else if (device instanceof WiSeMeshRGBWLed) {
            ((WiSeMeshRGBWLed) device).setIntensity(50);
            ((WiSeMeshRGBWLed) device).setWarmCool(127);
            ((WiSeMeshRGBWLed) device).setColor(0xFFFFFFFF);
        } else if (device instanceof WiSeMeshRGB) {
            ((WiSeMeshRGB) device).setColor(0xFFFFFFFF);
        } else if (device instanceof WiSeMeshMultiSensor) {
            ((WiSeMeshMultiSensor) device).setCurrentMode(30);
        } else if (device instanceof WiSeMeshWindSensor) {
            ((WiSeMeshWindSensor) device).setIntensity(127l);
        }

        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        WiseNetworkInfo networkInfo;
        if (isSkippedLogin) {
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
            byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);

        } else {
            CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
            WiSeCloudSubOrganization loginSuborg = organizationInteractor.getLastSubOrganization();
            int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
            long networkId = loginSuborg!=null ? loginSuborg.getNetworkId() : subOrganizationNetworkId;
            byte[] netWorkKey = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
            networkInfo = new WiseNetworkInfo(networkId, netWorkKey,sourceID);
        }

        // Network info must be on the device before it is registered.
        device.setNetworkInfo(networkInfo);

        mDeviceInteractor.addDeviceToUserAccount(device, deviceAdditionCallback, subOrganizationId, mListener);
    }

    /**
     * The loader is cancelable with a 50-second timeout; connectToWiSeDevice adds the dismiss
     * listener that cancels pairing.
     */
    private void showProgress(String message) {
        DisplayInfo.setCancelable(true);
        DisplayInfo.setTimeOut(1000 * 50);
        DisplayInfo.showLoader(this, message);
    }

    /**
     * Also closes the pairing dialog, whose dismiss listener cancels pairing unless
     * isPairingCanceled is already true.
     */
    private void dismissProgress() {
        if (mPairingAlert != null) {
            mPairingAlert.dismiss();
        }
        DisplayInfo.dismissLoader(this);

    }

    @Override
    public void scanResult(final WiSeScanResult result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                result.setNetworkInfo(mNetworkInfo);

                boolean isDevicePresent = isDeviceAdded(result);
                if (!isDevicePresent) {
                    if (mFilterConfiguration != null) {
                        if (mFilterConfiguration.filter(result)) {
                            deviceList.add(result);
                        }
                    } else if (isBridgeConfiguration && result.getDeviceType() == 13001) {
                        deviceList.add(result);
                    } else if (!isBridgeConfiguration) {
                        deviceList.add(result);
                    }
                }
                long currentTime = System.currentTimeMillis();

                Logger.d(TAG, "CRASH CHECK || LIST UPDATED :");
                Logger.d(TAG, "Got device..." + result.getDeviceName());

                if (currentTime - listUpdatedTime > 500) {
                    listUpdatedTime = currentTime;
                    doSorting();
                    // doSorting has already rebuilt the adapter; it then gets a clone, so later
                    // additions do not change its data before the next refresh.
                    mListAdapter.setArrayList((List<WiSeScanResult>) deviceList.clone());
                }
            }
        });

    }

    @Override
    public void onFailure(WiSeMeshError errorCode) {

    }

    @Override
    public void onFailure(WiSeMeshError errorCode, byte[] scanRecord) {

    }

    @Override
    public void scanFinished(long stopedTime) {
        // Refreshes the menu so Scan shows again after the scan ends.
        invalidateOptionsMenu();
    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onFailure(int errorCode, byte[] scanRecord) {

    }

    @Override
    public void onOfflineAction(final WiSeDevice device) {


        OfflineActionListener offlineActionListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {
                mDeviceInteractor.addDevicesToLocalDb(device);
                if (device != null) {
                    if (deviceAdditionCallback != null) {
                        deviceAdditionCallback.onSuccess();
                    }
                } else {
                    if (deviceAdditionCallback != null) {
                        deviceAdditionCallback.onFailure(mContext.getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onOfflineActionCanceled() {

            }
        };

        if (deviceAdditionCallback != null) {
            deviceAdditionCallback.onOfflinePermissionRequired(offlineActionListener);
        }
    }

    @Override
    public void onSkipLogin(WiSeDevice device) {

    }

    @Override
    public void onDeviceEditedFailure(String message) {

    }

    @Override
    public void onDeviceDeletedFailure(WiSeDevice wiSeDevice, WiSeCloudError wiSeCloudError) {

    }

    @Override
    public void onNewDeviceCreated(final WiSeDevice device) {

        if (device != null) {
            if (deviceAdditionCallback != null) {
                deviceAdditionCallback.onSuccess();
            }
        } else {
            if (deviceAdditionCallback != null) {
                deviceAdditionCallback.onFailure(mContext.getString(R.string.something_went_wrong));
            }
        }
    }

    @Override
    public void onDeviceEdited(WiSeDevice device) {

    }

    @Override
    public void onDeviceDeleted(WiSeDevice device) {

    }

    @Override
    public void onDeviceActionFailure(int errorCode, String errorMessage) {
        if (errorMessage != null) {
            Logger.e(TAG, errorMessage.toString());
        }

        if (deviceAdditionCallback != null) {
            deviceAdditionCallback.onFailure(errorMessage);
        }
    }

    @Override
    public void onUnSecuredPairing(WiSeScanResult result, boolean isConnectable, byte[] pairingKey, int deviceShortId) {
        alertForUnSecuredPairing(result, isConnectable, pairingKey, deviceShortId);
    }

    @Override
    public void onDoPairing(WiSeScanResult result, boolean isConnectable, byte[] pairingKey, int deviceShortId) {
        isConnectableSupport = isConnectable;
        alertToDoPairing(result, isConnectable, pairingKey, deviceShortId);
    }

    @Override
    public void onRestoreGroupSuccess(WiSeMeshDevice previousDevice) {

    }

    @Override
    public void onRestoreGroupFailure() {

    }

    @Override
    public void OnFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onNetWorkFailure(String errorMessage) {

    }

    @Override
    public void OnShowProgress(String message) {
        DisplayInfo.showLoader(mContext, message);
    }

    @Override
    public void OnShowAlert(String message) {
        GeneralAlert.showAlert(mContext, message);
    }

    @Override
    public void onDismissLoader() {
        DisplayInfo.dismissLoader(mContext);
    }
}
