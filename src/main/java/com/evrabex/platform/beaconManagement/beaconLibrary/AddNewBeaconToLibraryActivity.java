/*
 * Lists nearby Bluetooth beacons that are not yet in the stored beacon library, and lets the user
 * name one and save it. Scan packets arrive on the scanner callback and are parsed into prefix,
 * UUID, major and minor. Beacons that match a stored library entry are skipped, the rest are
 * counted per beacon and shown sorted by signal strength once seen often enough. Tapping a row
 * stops scanning and opens a naming dialog. A valid, unused name leads either to a cloud insert
 * followed by a local database write, or straight to the local database. The save paths end by
 * restarting the scan, which reloads the library so the saved beacon drops out of the list.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudBulkInsertionResponse;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;
import com.jaldevex.cloud.utils.ByteUtility;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.adapter.AddBeaconListAdapter;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.AddNewBeaconModel;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AddNewBeaconToLibraryActivity extends BaseActivity {

    public static final String TAG = "AddNewBeaconToLibraryActivity";
    ListView lv_NewBeaconList;
    TextView tv_noBeacons;
    AddBeaconListAdapter mAdapter;
    WiSeBleScanner mWiSeBleScanner;
    /**
     * Sort direction shared by doSorting and the menu: true sorts strongest RSSI first and shows
     * the ascending item; false sorts weakest first and shows the descending item.
     */
    boolean isAscendingOrDescending = true;
    Context mContext;
    BeaconDbManager mDbMethods;
    /**
     * Library entries loaded from the database at each scan start; used both to hide beacons
     * already saved and to reject a duplicate name.
     */
    ArrayList<BeaconLibraryItem> mStoredBeaconList = new ArrayList<>();
    /**
     * Every distinct beacon seen since the last scan start, each with its packet count; cleared in
     * startBeaconScan.
     */
    ArrayList<AddNewBeaconModel> mBeaconScannedList = new ArrayList<>();
    /**
     * Beacons with enough packets to be shown; replaced by a new list on each counted packet, then
     * sorted and handed to the adapter.
     */
    ArrayList<AddNewBeaconModel> mValidBeaconsList = new ArrayList<>();
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Name typed in the dialog; set by the positive button handler just before addBeaconToDB runs,
     * and read there when the library item is built.
     */
    String beaconName;
    /**
     * Kept so an earlier dialog can be dismissed before a new one opens, and so its buttons can be
     * reached after show.
     */
    AlertDialog mDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_scanning);
        setUpToolBar("Add New Beacon");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mContext = this;
        // initialization creates a scanner before the menu is built, so onCreateOptionsMenu can
        // query it even when Bluetooth is off.
        initialization();
        registerListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh scanner is made on each resume only when Bluetooth is on; otherwise the one from
        // initialization stays and no scan starts.
        if (isBluetoothEnabled()) {
            mWiSeBleScanner = new WiSeBleScanner(mContext);
            startBeaconScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBeaconScan();
    }

    private void startBeaconScan() {
        // Reloading the library here is what hides a beacon that was just saved, since the save
        // paths end by calling this method.
        mStoredBeaconList = getBeaconLibraryList();
        mBeaconScannedList.clear();
        tv_noBeacons.setVisibility(View.VISIBLE);
        // An active scan is stopped first, so the same callback is not started twice.
        if (mWiSeBleScanner != null && mBleScanCallback != null && mWiSeBleScanner.isScanning()) {
            mWiSeBleScanner.stopScan(mBleScanCallback);
        }
        setDataToAdapter();
        if (mWiSeBleScanner != null) {
            // One minute, in milliseconds; when it runs out, onScanFinished refreshes the menu so
            // the scan item shows again.
            mWiSeBleScanner.setScanPeriod(60000);
            mWiSeBleScanner.startScan(mBleScanCallback);
        }
        // Rebuilds the menu so the scan and stop items match the scanner state.
        invalidateOptionsMenu();
    }

    private void stopBeaconScan() {
        if (mWiSeBleScanner != null && mBleScanCallback != null && mWiSeBleScanner.isScanning())
            mWiSeBleScanner.stopScan(mBleScanCallback);
        invalidateOptionsMenu();

    }

    private void initialization() {
        mWiSeBleScanner = new WiSeBleScanner(mContext);
        mDbMethods = new BeaconDbManager(mContext);
        mCoordinatorLayout = findViewById(R.id.coordinateLayout);
        tv_noBeacons = findViewById(R.id.tv_noBeacon);
        lv_NewBeaconList = findViewById(R.id.lv_newBeaconList);

    }

    private void registerListeners() {
        lv_NewBeaconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scanning stops before the dialog opens; it restarts only through a save result,
                // the scan menu item or the next resume.
                stopBeaconScan();
                // The item is taken from the adapter, so the position refers to the sorted list
                // currently shown.
                AddNewBeaconModel beaconModel = (AddNewBeaconModel) lv_NewBeaconList.getAdapter().getItem(position);
                if (beaconModel != null) {
                    showAlertToAddNewBeacon(beaconModel);
                }
            }
        });
    }

    WiSeBleScanner.BleScanCallback mBleScanCallback = new WiSeBleScanner.BleScanCallback() {
        @Override
        public void onScanResult(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Processing touches views and the lists the adapter reads, so each result is handed
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Records of 31 bytes or fewer are dropped; any longer record holds indices 5
                    // through 28, which processScanResult reads.
                    if (scanRecord.length > 31) {
                        processScanResult(rssi, scanRecord);
                    }
                }
            });

        }

        @Override
        public void onScanFailure(int errorCode) {

        }

        @Override
        public void onScanFinished(long scanDuration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the scan item again once the timed scan period ends.
                    invalidateOptionsMenu();
                }
            });

        }

        @Override
        public void onScanStopped(long scanDuration) {

        }

        @Override
        public void onBatchScanResults(List<ScanResult> sr) {



        }
    };



    /**
     * Reads the raw advertisement at fixed offsets: bytes 5 to 8 form the prefix, 9 to 24 the
     * 16-byte UUID, 25 and 26 the major, 27 and 28 the minor. Packets whose byte 7 is one of the
     * listed formats, or whose RSSI is -120 or lower, are ignored. Any other beacon not already in
     * the library becomes a model, is counted by addNewBeaconData, and the shown list is sorted
     * again.
     */
    public void processScanResult(int rssi, byte[] scanRecord) {

        Logger.d(TAG, "processing Scan Result");
        // The byte is sign-extended, so only values 0 to 127 can equal the listed formats.
        int receivedPacketFormat = scanRecord[7];
        int pktFormats[] = {19, 20, 21};
        boolean isMeshPacket = isMeshPacket(receivedPacketFormat, pktFormats);

        Logger.d(TAG, "PACKET FORMAT RECEIVED >>>" + receivedPacketFormat + ":" + isMeshPacket + ":" + rssi);

        if ((!isMeshPacket && rssi > -120)) {
            byte[] receivedMajorByte = {scanRecord[25], scanRecord[26]};
            byte[] receivedMinorByte = {scanRecord[27], scanRecord[28]};
            byte[] receivedPrefix = new byte[4];
            receivedPrefix[0] = scanRecord[5];
            receivedPrefix[1] = scanRecord[6];
            receivedPrefix[2] = scanRecord[7];
            receivedPrefix[3] = scanRecord[8];
            byte[] receivedUUID = new byte[16];
            System.arraycopy(scanRecord, 9, receivedUUID, 0, 16);
            // Two bytes become one integer each; the 4 prefix bytes give 8 hex characters and the
            // 16 UUID bytes give 32.
            int major = ByteUtility.byteToInt(receivedMajorByte, 2);
            int minor = ByteUtility.byteToInt(receivedMinorByte, 2);
            String hexPrefix = ByteUtility.bytesToHex(receivedPrefix);
            String hexUUID = ByteUtility.bytesToHex(receivedUUID);

            // The library check compares these hex strings exactly, letter case included.
            boolean isAlreadyAddedToBeaconlibrary = isBeaconAlreadyAdded(ByteUtility.bytesToHex(receivedUUID), ByteUtility.bytesToHex(receivedPrefix), major, minor);

            Logger.i(TAG, "PACKET FORMAT RECEIVED >>>" + receivedPacketFormat + ":" + isAlreadyAddedToBeaconlibrary);

            if (!isAlreadyAddedToBeaconlibrary) {

                // Made visible again here; setDataToAdapter, reached through doSorting, hides it
                // once the valid list has any entry.
                tv_noBeacons.setVisibility(View.VISIBLE);

                AddNewBeaconModel baseBeacon = null;

                // These nested checks only log; every beacon reaching this point is built the same
                // way whether or not its prefix matches.
                if ((scanRecord[5] & 0xFF) == 0x4C) {
                    if ((scanRecord[6] & 0xFF) == 0x00) {
                        if ((scanRecord[7] & 0xFF) == 0x02) {
                            if ((scanRecord[8] & 0xFF) == 0x15) {
                                Logger.i(TAG, "iBEACON RECEIVED || iBEACON RECEIVED ");
                            }
                        }
                    }
                }

                baseBeacon = new AddNewBeaconModel();
                baseBeacon.setBeaconUuid(hexUUID);
                // A scan gives no beacon data, so an item saved from this model carries null data.
                baseBeacon.setBeaconData(null);
                baseBeacon.setBeaconPrefix(hexPrefix);
                baseBeacon.setBeaconRssi(rssi);
                baseBeacon.setBeaconMajor(major);
                baseBeacon.setBeaconMinor(minor);

                // The returned index is not used; the list is re-sorted after every packet because
                // addNewBeaconData rebuilds it in scan order.
                addNewBeaconData(baseBeacon);
                doSorting();
            }

        }
    }


    /**
     * One adapter is kept for the activity's lifetime. Because addNewBeaconData replaces
     * mValidBeaconsList instead of changing it, the new list must be passed with setBeaconList
     * before notifying.
     */
    private void setDataToAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter == null) {
                    mAdapter = new AddBeaconListAdapter(mContext, mValidBeaconsList);
                    lv_NewBeaconList.setAdapter(mAdapter);

                } else {
                    mAdapter.setBeaconList(mValidBeaconsList);
                    mAdapter.notifyDataSetChanged();


                }
                // This is the only place the empty text is hidden; callers make it visible first.
                if (mValidBeaconsList.size() > 0) {
                    tv_noBeacons.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * Linear search that returns true on the first format equal to the received value; an empty
     * array gives false.
     */
    public boolean isMeshPacket(int receivedPacketFormat, int[] pktFormats) {
        boolean isMatched = false;

        for (int i = 0; i < pktFormats.length; i++) {
            if (pktFormats[i] == receivedPacketFormat) {
                isMatched = true;
                break;
            }

        }

        return isMatched;
    }


    @Override
    protected void onDestroy() {
        // Stops without checking state; the scanner exists from initialization on.
        mWiSeBleScanner.stopScan(mBleScanCallback);
        super.onDestroy();
    }


    /**
     * Builds the dialog with placeholder button listeners, then replaces the positive button's
     * click listener after show. A listener set on the button that way runs instead of the
     * dialog's own handler, so a failed validation leaves the dialog open and it closes only
     * through the explicit dismiss calls.
     */
    public void showAlertToAddNewBeacon(final AddNewBeaconModel beaconModel) {

        if (beaconModel != null) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
            alert.setTitle("Add Beacon");
            final View v = LayoutInflater.from(this).inflate(R.layout.add_library_beacon_dialog, null);
            final TextInputLayout editText = v.findViewById(R.id.et_beaconName);
            TextView tv_uuid = v.findViewById(R.id.tv_beaconUuid);
            tv_uuid.setText(beaconModel.getBeaconUuid());

            TextView tv_prefix = v.findViewById(R.id.tv_beaconPrefix);
            tv_prefix.setText(beaconModel.getBeaconPrefix());

            TextView tv_minor = v.findViewById(R.id.tv_beaconMinor);
            // Major and minor are ints and are shown through intToHex, while prefix and UUID are
            // already hex strings.
            tv_minor.setText(ByteUtility.intToHex(beaconModel.getBeaconMinor()));

            TextView tv_major = v.findViewById(R.id.tv_beaconMajor);
            tv_major.setText(ByteUtility.intToHex(beaconModel.getBeaconMajor()));


            alert.setView(v);
            alert.setPositiveButton(getString(R.string.alert_button_okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {


                }
            });
            alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                }
            });

            // Keeps at most one add dialog open.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // getButton returns the buttons only once the dialog is shown, so the listeners below
            // must be set after this line.
            mDialog = alert.create();
            mDialog.show();

            /*For the soft keypad*/
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        // A key-down Enter submits through the same validation as tapping the
                        // button; returning false still passes the key to the field.
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    }
                    return false;
                }
            });

            /*For customizing the positive button*/
            Button positiveButton = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Sets the shared field that addBeaconToDB reads when building the item.
                    beaconName = editText.getEditText().getText().toString().trim();
                    // isBeaconNameExist only compares names made of letters, digits and spaces.
                    // With "Hall 2" already stored, "Hall 2" gets the duplicate error, while
                    // "Hall-2" skips the duplicate check and is left to the validator.
                    boolean isBeaconExist = isBeaconNameExist(beaconName);
                    InputValidatorNew inputValidatorNew = new InputValidatorNew(mContext);

                    if (beaconName != null) {
                        String status = inputValidatorNew.validateBeaconName(beaconName);
                        // The validator returns null for an acceptable name and otherwise the
                        // error text shown under the field.
                        if (status == null) {
                            if (!isBeaconExist) {
                                // The dialog closes as soon as the save starts; the outcome is
                                // reported later by snackbar or toast.
                                addBeaconToDB(beaconModel);
                                mDialog.dismiss();
                            } else {
                                editText.setErrorEnabled(true);
                                editText.setError(getResources().getString(R.string.beacon_name_exist));
                            }
                        } else {
                            editText.setError(status);
                        }
                    } else {
                        editText.setError(getResources().getString(R.string.invalid_beacon_name));
                    }
                }
            });


            final Button negButton = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancel only closes the dialog; scanning stays stopped.
                    mDialog.dismiss();
                }
            });



        }

    }


    /**
     * Adding the beacon to the data base
     *
     * @param beaconModel model holds beacon information
     */
    private void addBeaconToDB(AddNewBeaconModel beaconModel) {

        if (beaconModel != null) {

            String insertToDbUUID = beaconModel.getBeaconUuid();
            String insertToDbPrefix = beaconModel.getBeaconPrefix();
            String insertToDbBeaconData = beaconModel.getBeaconData();
            int insertToDbBeaconMinor = beaconModel.getBeaconMinor();
            int insertToDbBeaconMajor = beaconModel.getBeaconMajor();



            // The random id fills both the cloud id and the mesh id slots, which is the
            // constructor order the cursor reader also uses. The cloud id is later replaced by the
            // server's id or by a negative offline id.
            int beaconID = getRandomDeviceId();
            Logger.e(TAG, "ADD BEACON DATA TO DB Minor : " + insertToDbBeaconMinor + " Major : " + insertToDbBeaconMajor + " Mesh Id : " + beaconID);
            BeaconLibraryItem beaconLibraryItem = new BeaconLibraryItem(beaconID, beaconID, insertToDbUUID, insertToDbPrefix, insertToDbBeaconMajor, insertToDbBeaconMinor,beaconName);
            beaconLibraryItem.setBeaconData(insertToDbBeaconData);

            // A true flag means log in was skipped, so the beacon goes only to the local database;
            // otherwise the cloud path runs first.
            boolean isSkippedLogin = new WiSeSharePreferences(this).getBooleanPrefValue("is_skipped_log_in");
            if (!isSkippedLogin) {

                insertStoredBeaconToCloud(beaconLibraryItem);

            } else {
                addBeaconToLocalDataStructure(beaconLibraryItem, mContext);
            }

        } else {
            GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
            DisplayInfo.dismissLoader(this);
        }

    }

    private int getRandomDeviceId() {
        // nextInt(65534) gives 0 to 65533, so ids run from 1 to 65534. A draw that is already used
        // in the database, or is 127, 128 or 255, is replaced by a new recursive draw, each of
        // which opens its own BeaconDbManager.
        int randomDeviceId = new Random().nextInt(65534) + 1;
        BeaconDbManager db = new BeaconDbManager(this);
        boolean isAssigned = db.checkDeviceIdExistsForBeacon(randomDeviceId);
        if (isAssigned || randomDeviceId == 255 || randomDeviceId == 127 || randomDeviceId == 128) {
            randomDeviceId = getRandomDeviceId();
        }

        return randomDeviceId;

    }


    /**
     * Online, this shows a loader and sends the item to the cloud, saving it locally only after a
     * per-entry success. Offline, the user is asked through showOfflineHandlingAlert whether to
     * save it locally, unsynced, for later.
     */
    public void insertStoredBeaconToCloud(final BeaconLibraryItem beaconInfoModel) {

        if (beaconInfoModel != null) {

            if (MyNetworkUtility.checkInternetConnection(this)) {
                WiSeCloudResponseCallback storedBeaconCallback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse response) {


                        // Only status 20001 leads to per-entry processing; any other code shows an
                        // error and restarts scanning, with nothing saved.
                        if (response.statusCode == 20001) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    DisplayInfo.dismissLoader(AddNewBeaconToLibraryActivity.this);
                                    // The response is cast to the add-to-library type, so this
                                    // callback fits only the addBeaconToLibrary request below.
                                    WiseCloudAddBeaconToLibraryResponse addStoredBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) response;
                                    if (addStoredBeaconResponse != null) {
                                        ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addStoredBeaconResponse.getWiseCloudBeaconArrayList();
                                        // Stops at the first missing entry
                                        for (int i = 0; i < wiseCloudBeaconArrayList.size() && wiseCloudBeaconArrayList.get(i) != null; i++) {
                                            WiseCloudBeacon wiseCloudBeacon = wiseCloudBeaconArrayList.get(i).getWiseCloudBeacon();
                                            WiSeCloudBulkInsertionResponse individualResponse = wiseCloudBeaconArrayList.get(i).getResponse();

                                            // An entry with code 1 is saved locally with its
                                            // server id. Any other code shows the server message
                                            // and restarts scanning, leaving that beacon unsaved.
                                            if (individualResponse.getResponseCode() == 1) {
                                                processSetAddBeacon(wiseCloudBeacon, beaconInfoModel, individualResponse.getResponseMessage());
                                            } else {
                                                DisplayInfo.showToast(AddNewBeaconToLibraryActivity.this, individualResponse.getResponseMessage());
                                                DisplayInfo.dismissLoader(AddNewBeaconToLibraryActivity.this);
                                                startBeaconScan();
                                            }
                                        }
                                    } else {
                                        GeneralAlert.showSnackBarAlert(AddNewBeaconToLibraryActivity.this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                                        DisplayInfo.dismissLoader(AddNewBeaconToLibraryActivity.this);
                                    }
                                }
                            });
                        } else {
                            GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                            // startBeaconScan touches views, so it is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startBeaconScan();
                                }
                            });
                        }
                        // Runs for both status branches; the success branch also dismisses later,
                        // once its posted block runs on the UI thread.
                        DisplayInfo.dismissLoader(AddNewBeaconToLibraryActivity.this);
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                        DisplayInfo.dismissLoader(AddNewBeaconToLibraryActivity.this);
                        GeneralAlert.showSnackBarAlert(AddNewBeaconToLibraryActivity.this, mCoordinatorLayout, getResources().getString(R.string.could_not_add_beacon), getResources().getColor(R.color.black));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startBeaconScan();
                            }
                        });

                    }
                };
                // The loader is shown before the request is sent, and each callback path dismisses
                // it.
                DisplayInfo.showLoader(mContext, getString(R.string.msg_pleaseWait));
                new CloudBeaconManagement(getApplicationContext()).addBeaconToLibrary(beaconInfoModel, storedBeaconCallback);
            } else {
                OfflineActionListener actionListner = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        // Saves only if the user picks the offline action; cancelling saves
                        // nothing and leaves scanning stopped.
                        insertToLocalDbInOfflineModeForAddNewBeaconToBeaconLibrary(beaconInfoModel, mContext);

                    }

                    @Override
                    public void onOfflineActionCanceled() {

                    }
                };

                showOfflineHandlingAlert(this, actionListner);
            }
        } else {
            GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
            DisplayInfo.dismissLoader(this);
        }


    }



    /**
     * Marks the item unsynced, with its priority and both timestamps set to now, so it can be sent
     * to the cloud later, then stores it locally.
     */
    public void insertToLocalDbInOfflineModeForAddNewBeaconToBeaconLibrary(BeaconLibraryItem beaconInfoModel, Context mContext) {

        beaconInfoModel.setPriorityType(StaticValues.ApiPriorities.PRIORITY_ADD_LIBRARY_BEACON);
        beaconInfoModel.setIsSyncWithServer(0);
        beaconInfoModel.setBeaconCreatedTime(System.currentTimeMillis());
        beaconInfoModel.setBeaconUpdatedTime(System.currentTimeMillis());

        // A non-negative cloud id, such as the random one from addBeaconToDB, is swapped for a
        // negative offline id. For example, 4711 becomes a value from -1 to -65025, so ids made
        // offline differ in sign from those ids.
        if (beaconInfoModel.getBeaconCloudId() >= 0) {
            long offlineBeaconCloudId = generateBeaconIDForOfflineMode(mContext);
            beaconInfoModel.setBeaconCloudId(offlineBeaconCloudId);
        }

        if (beaconInfoModel != null) {

            addBeaconToLocalDataStructure(beaconInfoModel, mContext);

        }
    }

    private long generateBeaconIDForOfflineMode(Context mContext) {
        // nextInt(65025) gives 0 to 65024; adding one and negating gives -1 to -65025.
        long offlineBeaconCloudId = (new Random().nextInt(65025) + 1) * (-1);
        Logger.v(TAG, "OFFLINE BEACON CLOUD ID " + offlineBeaconCloudId);

        if (mDbMethods == null) {
            mDbMethods = new BeaconDbManager(mContext);
        }

        // Whether another draw is made, recursively, depends on this database check.
        boolean isOfflineBeaconCloudIdAlreadyExist = mDbMethods.checkOfflineBeaconCloudIdAlreadyExistForAddNewBeacon(offlineBeaconCloudId);

        if (!isOfflineBeaconCloudIdAlreadyExist) {
            offlineBeaconCloudId = generateBeaconIDForOfflineMode(mContext);
        }
        return offlineBeaconCloudId;
    }


    /**
     * Counts packets per beacon, where the same UUID, major, minor and prefix make one beacon. A
     * repeat packet replaces the stored entry with the newer model, so RSSI stays current, and
     * adds one to the counter. On a match it returns the index after the valid list is rebuilt;
     * it returns -1 otherwise.
     */
    private int addNewBeaconData(AddNewBeaconModel baseBeacon) {
        if (baseBeacon != null) {
            AddNewBeaconModel beacon;

            String uuid = baseBeacon.getBeaconUuid();
            String prefix = baseBeacon.getBeaconPrefix();
            int major = baseBeacon.getBeaconMajor();
            int minor = baseBeacon.getBeaconMinor();
            Logger.e(TAG, "G UUID     : " + uuid);
            Logger.e(TAG, "G PREFIX   : " + prefix);
            Logger.e(TAG, "G MAJOR    : " + major);
            Logger.e(TAG, "G MINOR    : " + minor);

            // Beacons with a zero major or minor, or the all-zero prefix string, are neither
            // counted nor listed; the valid list is still rebuilt below.
            if (mBeaconScannedList != null && major != 0 && minor != 0 && !"00000000".equals(prefix)) {

                for (int i = 0; i < mBeaconScannedList.size(); i++) {
                    beacon = mBeaconScannedList.get(i);

                    if (beacon.getBeaconUuid().equals(baseBeacon.getBeaconUuid())
                            && beacon.getBeaconMajor() == baseBeacon.getBeaconMajor()
                            && beacon.getBeaconMinor() == baseBeacon.getBeaconMinor()
                            && beacon.getBeaconPrefix().equals(baseBeacon.getBeaconPrefix())) {

                        // The count moves from the old entry to the new model. A beacon stored
                        // with count 4 goes to 5 on its next packet and then passes the filter in
                        // getValidBeaconListFromScannedData.
                        int pktCounter = mBeaconScannedList.get(i).getPacketCounter();
                        pktCounter = pktCounter + 1;
                        baseBeacon.setPacketCounter(pktCounter);
                        mBeaconScannedList.set(i, baseBeacon);
                        Logger.i(TAG, "BEACON replaced || BEACON replaced POSITION  :  " + i + "BEACON PKT COUNTER : " + pktCounter);
                        // Rebuilt here because the early return skips the rebuild further down.
                        mValidBeaconsList = getValidBeaconListFromScannedData();
                        return i;
                    }
                }

                Logger.i(TAG, "BEACON ADDED || BEACON ADDED   ");
                // A new beacon starts with the model's default count, so it is listed only after
                // enough repeat packets.
                mBeaconScannedList.add(baseBeacon);


            }


            // Also runs when the beacon was filtered out above, so the valid list always follows
            // the scanned list after this call.
            mValidBeaconsList =getValidBeaconListFromScannedData();

        }
        return -1;
    }


    /**
     * True when any stored entry has the same UUID, prefix, major and minor, compared exactly and
     * case-sensitively. A zero major or minor, or the all-zero prefix or UUID string, returns
     * false without searching.
     */
    private boolean isBeaconAlreadyAdded(String uuid, String prefix, int major, int minor) {
        boolean isCheck = false;
        if (mStoredBeaconList != null && major != 0 && minor != 0 && !"00000000".equals(prefix) && !"00000000000000000000000000000000".equals(uuid)) {

            for (BeaconLibraryItem beacon : mStoredBeaconList) {
                if (beacon == null) continue;
                if (beacon.getBeaconUuid().equals(uuid)
                        && beacon.getMajor() == major
                        && beacon.getMinor() == minor
                        && beacon.getPrefix().equals(prefix)) {

                    isCheck = true;
                }

            }

        }
        return isCheck;
    }


    public boolean isBeaconNameExist(String name) {
        boolean isCheck = false;
        // The pattern needs at least one character, so an empty name returns false. Matching is
        // exact and case-sensitive: "Hall" does not clash with "hall".
        if (mStoredBeaconList != null && name != null && name.matches("[a-zA-Z0-9 ]+")) {

            for (BeaconLibraryItem beacon : mStoredBeaconList) {
                if (beacon == null) continue;
                if (beacon.getBeaconName().equals(name)) {

                    isCheck = true;
                    break;
                }

            }

        }
        return isCheck;
    }


    private ArrayList<BeaconLibraryItem> getBeaconLibraryList() {
        ArrayList<BeaconLibraryItem> beaconLibraryList = null;
        // The cursor is closed by the conversion below, not here.
        Cursor cursor = mDbMethods.getAllBeaconFromLibrary();
        beaconLibraryList = getBeaconLibraryListFromCursor(cursor);
        return beaconLibraryList;
    }


    private ArrayList<BeaconLibraryItem> getBeaconLibraryListFromCursor(Cursor cursor) {

        ArrayList<BeaconLibraryItem> beaconLibraryList = new ArrayList<>();

        // A null or empty cursor gives an empty list; the cursor is closed in either case.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String beaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
                String beaconUuid = cursor.getString(cursor.getColumnIndex("uuid"));
                cursor.getString(cursor.getColumnIndex("device_uuid"));

                String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                cursor.getInt(cursor.getColumnIndex("tx_power"));
                int beaconMeshId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));
                long beaconLongId = cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));

                // The argument order is cloud id, mesh id, UUID, prefix, major, minor, name, the
                // same order addBeaconToDB uses.
                BeaconLibraryItem beaconLibrary = new BeaconLibraryItem(beaconLongId, beaconMeshId, beaconUuid, prefix, major, minor,beaconName);

                beaconLibraryList.add(beaconLibrary);


            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return beaconLibraryList;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_new_beacon, menu);

        // invalidateOptionsMenu after scan start, stop, finish and sort changes brings the menu
        // back here, so these items always follow current state.
        if (!mWiSeBleScanner.isScanning()) {

            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(true);

        } else {

            menu.findItem(R.id.menu_stop).setVisible(true);
            menu.findItem(R.id.menu_scan).setVisible(false);

        }

        // The item shown is the one that switches to the other order.
        if (isAscendingOrDescending) {

            menu.findItem(R.id.menu_ascendingOrder).setVisible(true);
            menu.findItem(R.id.menu_descendingOrder).setVisible(false);

        } else {

            menu.findItem(R.id.menu_ascendingOrder).setVisible(false);
            menu.findItem(R.id.menu_descendingOrder).setVisible(true);

        }
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {


            case R.id.menu_ascendingOrder:
                // Choosing ascending sets false, which doSorting turns into weakest first, and the
                // rebuilt menu then offers descending.
                isAscendingOrDescending = false;
                doSorting();
                invalidateOptionsMenu();
                break;

            case R.id.menu_descendingOrder:
                isAscendingOrDescending = true;
                doSorting();
                invalidateOptionsMenu();
                break;

            case R.id.menu_scan:
                startBeaconScan();
                invalidateOptionsMenu();
                break;

            case R.id.menu_stop:
                stopBeaconScan();
                invalidateOptionsMenu();
                break;

            default:

                break;
        }


        // Every item, including unknown ones, reports the selection as handled.
        return true;
    }

    /**
     * Sorts the valid list in place by RSSI and pushes it to the adapter. With true the comparator
     * is reversed, so -40 comes before -75; with false -75 comes before -40.
     */
    private void doSorting() {

        if (isAscendingOrDescending) {

            Collections.sort(mValidBeaconsList, Collections.reverseOrder(new SortingComparator()) );


        } else {

            Collections.sort(mValidBeaconsList, new SortingComparator());
        }

        setDataToAdapter();

    }

    /**
     * Orders by RSSI from low to high; Integer.compare avoids the overflow a subtraction could
     * give.
     */
    public class SortingComparator implements Comparator<AddNewBeaconModel> {

        @Override
        public int compare(final AddNewBeaconModel lhs, final AddNewBeaconModel rhs) {
            final int lhsRssi = lhs.getBeaconRssi();
            final int rhsRssi = rhs.getBeaconRssi();
            return Integer.compare(lhsRssi, rhsRssi);
        }

    }


    /**
     * Stores the server's cloud id and sync flag 1 before saving locally. With a null beacon
     * nothing is saved, and the loader is left to the callback's other dismiss calls.
     */
    private void processSetAddBeacon(WiseCloudBeacon beacon, BeaconLibraryItem beaconInfoModel, String responseMessage) {

        if (beacon != null) {

            long beaconId = beacon.getBeaconCloudId();
            beaconInfoModel.setBeaconCloudId(beaconId);
            beaconInfoModel.setIsSyncWithServer(1);

            addBeaconToLocalDataStructure(beaconInfoModel, mContext);

            if (!TextUtils.isEmpty(responseMessage)) {
                DisplayInfo.dismissLoader(this);
                Logger.e(TAG, "beacon status>>." + responseMessage);
            }

        }
    }


    private void addBeaconToLocalDataStructure(BeaconLibraryItem beaconLibraryItem, Context mContext) {

        // Created on demand so the method also works when no manager exists yet.
        if (mDbMethods == null) {
            mDbMethods = new BeaconDbManager(mContext);
        }

        mDbMethods.addBeaconInfoModel(beaconLibraryItem);
        DisplayInfo.dismissLoader(this);
        // The snackbar and rescan happen only when the given context is this activity, which holds
        // for every call in this class since they all pass mContext.
        if (mContext instanceof AddNewBeaconToLibraryActivity) {
            GeneralAlert.showSnackBarAlert(mContext, mCoordinatorLayout, mContext.getResources().getString(R.string.msg_beaconAddedSuccessfully), mContext.getResources().getColor(R.color.black));
            startBeaconScan();
        }

    }


    /**
     * Copies the scanned beacons that pass the packet-count filter into a new list in scan order;
     * sorting is left to doSorting.
     */
    public ArrayList<AddNewBeaconModel> getValidBeaconListFromScannedData() {
        ArrayList<AddNewBeaconModel> list = new ArrayList<>();
        for (AddNewBeaconModel model : mBeaconScannedList) {

            // Only beacons seen in at least five packets are listed
            if (model.getPacketCounter() >= 5) {
                list.add(model);
            }


        }

        return list;
    }


}
