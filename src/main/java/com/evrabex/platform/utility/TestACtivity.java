/*
 * Shows a test screen whose six buttons start and stop device scans through the WiSeConnect
 * commissioning API. onCreate inflates the layout, then initUi finds the buttons, initialises
 * WiSeConnect, requests two commissioning service objects and builds two scan callbacks. One
 * shared click listener switches on the clicked view's id and calls the matching start or stop.
 * Every callback method has an empty body, so scan results, finish notices and failures are
 * received but change nothing on the screen.
 */
package com.evrabex.platform.utility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

public class TestACtivity extends BaseActivity {

    /**
     * Kept as fields so the anonymous click listener can reach them; both are assigned in initUi
     * before any listener is set.
     */
    WiSeDeviceScanCallBack newScanCallBack, scanCallBack;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initUi();
    }

    private void initUi(){
        Button startScanButton = findViewById(R.id.btn_startScan);
        Button stopScanButton = findViewById(R.id.btn_stopScan);
        Button startScanWithNewCallbackButton = findViewById(R.id.btn_startScanWithNewCallback);
        Button stopScanWithNewCallbackButton = findViewById(R.id.btn_stopScanWithNewCallback);
        Button startScanNewInstanceButton = findViewById(R.id.btn_startScanNewInstance);
        Button stopScanNewInstanceButton = findViewById(R.id.btn_stopScanNewInstance);

        // Called before either getDeviceCommissioningService call, so the library is set up before
        // a service is requested.
        WiSeConnect.initialise();
        final WiSeDeviceCommissioningInterface commissioningService = WiSeConnect.getDeviceCommissioningService(this);

        newScanCallBack =new WiSeDeviceScanCallBack() {
            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onFailure(int errorCode, byte[] scanRecord) {

            }

            @Override
            public void scanFinished(long currentMs) {

            }

            @Override
            public void scanResult(WiSeScanResult result) {

            }

            @Override
            public void onFailure(WiSeMeshError errorCode) {

            }

            @Override
            public void onFailure(WiSeMeshError errorCode, byte[] scanRecord) {

            }
        };

        scanCallBack =new WiSeDeviceScanCallBack() {
            @Override
            public void onFailure(int errorCode) {

            }

            @Override
            public void onFailure(int errorCode, byte[] scanRecord) {

            }

            @Override
            public void scanFinished(long currentMs) {

            }

            @Override
            public void scanResult(WiSeScanResult result) {

            }

            @Override
            public void onFailure(WiSeMeshError errorCode) {

            }

            @Override
            public void onFailure(WiSeMeshError errorCode, byte[] scanRecord) {

            }
        };



        // A second request for the service; whether it is the same object as commissioningService
        // depends on WiSeConnect, and the last two buttons drive whichever object it is.
        final WiSeDeviceCommissioningInterface newCommissioningService = WiSeConnect.getDeviceCommissioningService(this);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each stop case passes the same service and callback object as its matching start
                // case, so each start/stop pair works on one service-and-callback combination.
                switch (v.getId()){
                    case R.id.btn_startScan:
                        commissioningService.startWiseDeviceScan(scanCallBack);
                        break;
                    case R.id.btn_stopScan:
                        commissioningService.stopWiSeDeviceScanning(scanCallBack);
                        break;

                    case R.id.btn_startScanWithNewCallback:
                        // Unlike the other start cases, this one uses the two-argument form with
                        // 5000 and the second callback object.
                        commissioningService.startWiseDeviceScan(newScanCallBack,5000);
                        break;
                    case R.id.btn_stopScanWithNewCallback:
                        commissioningService.stopWiSeDeviceScanning(newScanCallBack);
                        break;
                    case R.id.btn_startScanNewInstance:
                        // Reuses scanCallBack from the first pair but on newCommissioningService,
                        // so the same callback object is handed to both services.
                        newCommissioningService.startWiseDeviceScan(scanCallBack);
                        break;
                    case R.id.btn_stopScanNewInstance:
                        newCommissioningService.stopWiSeDeviceScanning(scanCallBack);
                        break;

                    default:
                        break;
                }
            }
        };

        // The one listener serves all six buttons; an id not in the switch falls to default and
        // does nothing.
        startScanButton.setOnClickListener(onClickListener);
        stopScanButton.setOnClickListener(onClickListener);
        startScanWithNewCallbackButton.setOnClickListener(onClickListener);
        stopScanWithNewCallbackButton.setOnClickListener(onClickListener);
        startScanNewInstanceButton.setOnClickListener(onClickListener);
        stopScanNewInstanceButton.setOnClickListener(onClickListener);
    }
}
