/*
 * Runs bulk pairing for scanned devices and shows the results on three tabs (pending, completed,
 * fail) in a ViewPager kept in step with a TabLayout. onCreate builds network info from the stored
 * network key, network id and source id, and startPairing passes it to the commissioning service
 * with the device list. The callback marks each QR row paired (3) or failed (2), registers each
 * paired device with the user account under the last sub-organization, and moves the pager to the
 * completed or fail tab. A static flag blocks a second run until a callback arrives, and onDestroy
 * removes paired QR rows.
 */
package com.evrabex.platform.deviceManagement.bulkPairing;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.bulkPairing.Adapter.CustomVPAdapter;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeBulkPairService;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;

public class BulkPairingProceedureActivity extends BaseActivity implements DevicePresenter.View {

    WiseNetworkInfo wiseNetworkInfo;
    /**
     * Static, so every instance shares it: set when a run starts and cleared by either pairing
     * callback, so startPairing does nothing while it is set.
     */
    public static boolean IS_BULK_PAIRING_STARTED = false;
    CustomVPAdapter customVPAdapter;
    ViewPager mPager;
    TabLayout tabLayout;


    String TAG = BulkPairingProceedureActivity.class.getSimpleName();
    int sourceId;
    DeviceInteractor mDeviceInteractor = new DeviceInteractor();
    CloudOrganizationInteractor mOrganizationInteractor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_commissioning);
        customVPAdapter = new CustomVPAdapter(getSupportFragmentManager(), this);
        setUpToolBar(getString(R.string.device_commissioning));
        WiSeConnectUtils appInstance = WiSeConnectUtils.getInstance(this);
        byte[] networkKey = appInstance.getNetworkKey();
        long networkId = appInstance.getNetworkId();
        sourceId = appInstance.getSourceId();
        // Network details that startPairing hands to WiSeConnect.initialise.
        wiseNetworkInfo = new WiseNetworkInfo(networkId, networkKey, sourceId);
        mOrganizationInteractor = new CloudOrganizationInteractor(this);


        mPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);

        setTabData();
        mDeviceInteractor.updateQrData();

        // Tab taps move the pager; the page change listener added below moves the tabs when the
        // user swipes, so the two stay in step.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        mPager.setAdapter(customVPAdapter);
        // With three tabs, a limit of 10 keeps every page alive while switching.
        mPager.setOffscreenPageLimit(10);
        // Selects the pending tab; setUpPager sets the adapter and limit again, repeating the two
        // lines above.
        setUpPager(0);

        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));



    }



    /**
     * Utility method to set tabs pages to viewPager at runtime.
     * @param pageNo page to show
     */
    public void setUpPager(int pageNo) {
        // Does nothing if called before onCreate has found the pager.
        if(mPager != null) {
            // Setting the adapter again makes the pager rebuild its pages before the chosen one is
            // shown.
            mPager.setAdapter(customVPAdapter);
            mPager.setOffscreenPageLimit(10);
            mPager.setCurrentItem(pageNo);
        }
    }

    private void setTabData() {

        tabLayout.addTab(tabLayout.newTab().setText(R.string.pending));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.completed));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fail));

        // Tabs share the full width equally.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void addDeviceToDb(WiSeMeshDevice device) {
        // The name comes from the device type id and overwrites any name the device had.
        String devicename = DeviceTypeIDmapping.getDeviceName(device.getDeviceTypeId());
        device.setDeviceName(devicename);
        WiSeCloudSubOrganization mSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        // -1 is passed when there is no last sub-organization or its cloud id is not positive; a
        // sub-organization with cloud id 42 passes 42.
        long subOrgCloudId = -1;
        if (mSubOrganization != null && mSubOrganization.getSubOrgCloudId() > 0) {
            subOrgCloudId = mSubOrganization.getSubOrgCloudId();        // cloud id of sub organization
        }

        // This activity is the view callback, and its handlers are empty, so the outcome of adding
        // the device is not acted on here.
        mDeviceInteractor.addDeviceToUserAccount(device, null, subOrgCloudId, this);
    }

    /**
     * Initiating bulk pairing of wise device and update local database corresponding device status.
     * @param qrCodeOfWiSeDevices devices to pair
     */
    public void startPairing(ArrayList<WiSeMeshDevice> qrCodeOfWiSeDevices) {
        if (!IS_BULK_PAIRING_STARTED) {
            // Set before the service is called; stays set until pairingSuccess or pairingFailed
            // runs.
            IS_BULK_PAIRING_STARTED = true;
            WiSeBulkPairService.WiSeBulkPairingCallback iBulkPairingCallback = new WiSeBulkPairService.WiSeBulkPairingCallback() {
                @Override
                public void pairingSuccess(final ArrayList<WiSeMeshDevice> pairedWiSeDevice, ArrayList<WiSeMeshDevice> failedWiSeDevice) {

                    // Example: two paired and one failed device leave rows with status 3, 3 and 2,
                    // and the pager then shows the completed tab.
                    for (int i = 0; i < pairedWiSeDevice.size(); i++) {
                        String guid2 = pairedWiSeDevice.get(i).getGuid2();
                        Logger.i(TAG, "PAIRING SUCCESS DEVICES:" + guid2 + ":" + pairedWiSeDevice.get(i).getDeviceId());

                        //Changing Status to paired
                        mDeviceInteractor.updateQrScannedStatus(guid2, 3);
                        addDeviceToDb(pairedWiSeDevice.get(i));
                        // The pager is refreshed once per paired device.
                        mPager.getAdapter().notifyDataSetChanged();
                    }

                    for (int i = 0; i < failedWiSeDevice.size(); i++) {
                        String guid2 = failedWiSeDevice.get(i).getGuid2();
                        Logger.d(TAG, "PAIRING FAILED DEVICES :" + guid2+":"+failedWiSeDevice.get(i).getDeviceId());

                        //Changing Status to failed
                        mDeviceInteractor.updateQrScannedStatus(guid2, 2);
                    }
                    String where = "qr_status=2";
                    // The count of failed rows is only logged.
                    int count = mDeviceInteractor.getScannedQrCodes(where);
                    Logger.d(TAG, "PAIRING FAILED DEVICES FRM DB:" + count);



                    if (this != null) {
                        // The pager change runs inside runOnUiThread, so it happens on the main
                        // thread whichever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                    // Any success shows the completed tab (1); otherwise the fail
                                    // tab (2) is shown, even when the failed list is empty as
                                    // well.
                                    if (pairedWiSeDevice.size() > 0) {
                                        setUpPager(1);
                                    } else {
                                        setUpPager(2);
                                    }

                            }
                        });
                    }

                    IS_BULK_PAIRING_STARTED = false;

                }

                @Override
                public void pairingFailed(ArrayList<WiSeMeshDevice> failedWiSeDevice) {
                    // Only the flag is reset; no QR status changes and the pager stays where it
                    // is.
                    IS_BULK_PAIRING_STARTED = false;

                }
            };

            // The library is initialised with the stored network details before the commissioning
            // service is fetched from it.
            WiSeConnect.initialise(this, wiseNetworkInfo);
            WiSeConnect.getDeviceCommissioningService(this).startBulkPairing(qrCodeOfWiSeDevices, iBulkPairingCallback);
        }
    }


    @Override
    protected void onDestroy() {
        // Paired QR rows are removed before the base class cleanup runs.
        mDeviceInteractor.deleteAllPairedQrCodes();
        super.onDestroy();
    }


    /**
     * The view callbacks from here on are required by DevicePresenter.View and do nothing on this
     * screen.
     */
    @Override
    public void onNewDeviceCreated(WiSeDevice groups) {

    }

    @Override
    public void onDeviceEdited(WiSeDevice device) {

    }

    @Override
    public void onDeviceEditedFailure(String message) {

    }

    @Override
    public void onDeviceDeleted(WiSeDevice device) {

    }

    @Override
    public void onDeviceDeletedFailure(WiSeDevice device, WiSeCloudError error) {

    }

    @Override
    public void onDeviceActionFailure(int deviceId, String message) {

    }

    @Override
    public void onUnSecuredPairing(WiSeScanResult wiSeScanResults, boolean scannedNewDevice, byte[] deviceId, int requiredDeviceHash) {

    }

    @Override
    public void onDoPairing(WiSeScanResult wiSeScanResults, boolean scannedNewDevice, byte[] deviceId, int requiredDeviceHash) {

    }

    @Override
    public void onRestoreGroupSuccess(WiSeMeshDevice wiseDevice) {

    }

    @Override
    public void onRestoreGroupFailure() {

    }

    @Override
    public void OnFailure(int errorCode, String message) {

    }

    @Override
    public void onNetWorkFailure(String message) {

    }

    @Override
    public void onSkipLogin(WiSeDevice device) {

    }


    @Override
    public void onOfflineAction(WiSeDevice device) {

    }

    @Override
    public void OnShowProgress(String message) {

    }

    @Override
    public void OnShowAlert(String message) {

    }

    @Override
    public void onDismissLoader() {

    }



}
