/*
 * Shows the diagnostic status of one mesh bridge. onCreate loads the stored device named by the
 * intent extra, and initialiseViews sends the first diagnostic request, which starts a two-minute
 * countdown. The int field diagnosticStatus is the shared state: the timer, the status callback,
 * the menu handler, the stop dialog and the back key all set it, and onCreateOptionsMenu reads it
 * to choose between the retry and stop items. Results arrive through advancedStatusScanCallback,
 * which decodes an error code and an IPv4 address from the decrypted status bytes.
 */
package com.evrabex.platform.deviceManagement.bridgeManagement;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.bridgeCommissioning.BridgeErrorCodes;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.concurrent.TimeUnit;

public class BridgeDiagnosticModActivity extends BaseActivity {

    String TAG = BridgeDiagnosticModActivity.class.getSimpleName();
    WiSeMeshDevice mWiSeMeshDevice;
    /**
     * Non-null only when the stored device is a WiSeMeshBridge. The bridge calls below check it,
     * and the stop dialog is reached only through paths that check it first.
     */
    WiSeMeshBridge meshBridge;
    TextView tv_uuid,tv_time,tv_error_code,tv_description,tv_ip,tv_scanning;


    WiSeBleScanner mScanner;


    /**
     * Holds the error code, description and IP, and stays hidden until the first status packet
     * with decrypted data arrives.
     */
    LinearLayout ll_wap2_details;
    /**
     * Values of diagnosticStatus: IDLE and PACKET_STATUS_GOT make the menu show retry, while
     * PACKET_SEND and ERROR_PACKET_SCAN_STARTED make it show stop.
     */
    public static final int DIAGNOSTIC_STATE_IDLE = 0;
    public static final int DIAGNOSTIC_PACKET_SEND = 1;
    public static final int DIAGNOSTIC_PACKET_STATUS_GOT = 2;
    public static final int DIAGNOSTIC_ERROR_PACKET_SCAN_STARTED=3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_diagnostic_mode);

        // Defaults to -1 when the extra is absent. The caller must pass the id of a device stored
        // in the database, because getDevice's result is dereferenced at once.
        int meshDeviceId = getIntent().getIntExtra("wisedeviceId", -1);
        WiSeDevice wiSeDevice = new WiSeDeviceDbManager(getApplicationContext()).getDevice(meshDeviceId);
        mWiSeMeshDevice = wiSeDevice.getMeshDevice();
        setUpToolBar(mWiSeMeshDevice.getDeviceName());

        // Only a bridge is put into diagnostic mode. For any other device the activity is finished
        // and meshBridge stays null, so every guarded bridge call is skipped.
        if (mWiSeMeshDevice instanceof WiSeMeshBridge) {
            meshBridge=(WiSeMeshBridge)mWiSeMeshDevice;
        } else {
            finish();
        }

        initialiseViews();

    }

    private void initialiseViews() {
        tv_uuid=findViewById(R.id.tv_uuid);
        tv_time=findViewById(R.id.tv_time);
        tv_description=findViewById(R.id.tv_description);
        tv_error_code=findViewById(R.id.tv_error_code);
        tv_ip=findViewById(R.id.tv_ip);
        tv_scanning=findViewById(R.id.tv_scanning);
        tv_scanning.setVisibility(View.INVISIBLE);
        mScanner =new WiSeBleScanner(this);

        ll_wap2_details=findViewById(R.id.ll_wap2_details);
        ll_wap2_details.setVisibility(View.INVISIBLE);

        tv_ip.setVisibility(View.INVISIBLE);

        tv_uuid.setText(mWiSeMeshDevice.getDeviceUUID());



        // Sets PACKET_SEND before sending, so onCreateOptionsMenu shows the stop item while the
        // request is outstanding.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                diagnosticStatus  = DIAGNOSTIC_PACKET_SEND;
                sendPacketForGettingBridgeStatus();
            }
        });

    }

    /**
     * Asks the bridge to enter diagnostic mode, with status reported to
     * advancedStatusScanCallback; a return of 0 counts as accepted and starts the countdown. When
     * meshBridge is null, result keeps its initial 0, so the timer still starts.
     */
    private void sendPacketForGettingBridgeStatus() {

        int result=0;
        if (meshBridge != null) {
          result= meshBridge.goToDiagnosticMode(this, advancedStatusScanCallback);
        }

        if(result==0) {

          timer.start();

        }
    }




    /* Diagnostic mode countdown timer
   * **/
    CountDownTimer timer;
    /**
     * Countdown length in milliseconds: 120000 ms is two minutes.
     */
    final long SCAN_PERIOD = 120000;

    /**
     * Starts as IDLE and becomes PACKET_SEND once initialiseViews sends the first request.
     */
    public int diagnosticStatus = DIAGNOSTIC_STATE_IDLE;




    private static final String FORMAT = "%02d:%02d:%02d";

    {
        // Built in an instance initializer, so the timer exists before onCreate. Its callbacks
        // touch tv_time and tv_scanning only while running, after initialiseViews has assigned
        // them; it ticks once a second.
        timer = new CountDownTimer(SCAN_PERIOD, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, leftover minutes and leftover seconds. For
                // example, 119500 ms gives 0 h, 1 − 0 = 1 min and 119 − 60 = 59 s, shown as
                // 00:01:59.
                tv_time.setText("" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                // When the two minutes run out the session counts as done. PACKET_STATUS_GOT
                // brings back the retry item once invalidateOptionsMenu rebuilds the menu.
                diagnosticStatus  = DIAGNOSTIC_PACKET_STATUS_GOT;
                invalidateOptionsMenu();
                tv_time.setText("00:00:00");
                tv_scanning.setVisibility(View.INVISIBLE);

            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ota_retry, menu);
        if(diagnosticStatus == DIAGNOSTIC_PACKET_STATUS_GOT || diagnosticStatus == DIAGNOSTIC_STATE_IDLE) {
            menu.findItem(R.id.ota_retry).setVisible(true);
            menu.findItem(R.id.ota_stop).setVisible(false);
        } else{
            menu.findItem(R.id.ota_retry).setVisible(false);
            menu.findItem(R.id.ota_stop).setVisible(true);
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.ota_retry:
                // Sets the scan-started state before resending, so the rebuilt menu shows stop.
                // The timer is started again only if goToDiagnosticMode returns 0.
                diagnosticStatus = DIAGNOSTIC_ERROR_PACKET_SCAN_STARTED;
                sendPacketForGettingBridgeStatus();
                invalidateOptionsMenu();
                break;

            case R.id.ota_stop:
                if(meshBridge!=null) {
                    stopAlert(false);
                }
                break;
        }


        return true;
    }



    /**
     * Asks for confirmation before ending the session. isFinishActivity is true only from
     * onBackPressed, so leaving closes the screen while the stop menu item keeps it open. Cancel
     * only dismisses the dialog, so the scan and timer keep running.
     */
    private void stopAlert(final boolean isFinishActivity) {
        String title = getString(R.string.stopDiagnostic);
        String message = getString(R.string.diagnostic_stop_message);

        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On OK the state returns to IDLE first; then the countdown and the bridge's
                // diagnostic scan are stopped and the menu is rebuilt to show retry.
                diagnosticStatus = DIAGNOSTIC_STATE_IDLE;

                if (timer != null) {
                    timer.cancel();
                }
                tv_time.setText("00:00:00");
                tv_scanning.setVisibility(View.INVISIBLE);

               meshBridge.stopDiagnosticScan();

                invalidateOptionsMenu();
                if (isFinishActivity) {
                    finish();
                }


            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create();
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back in any non-idle state goes through the confirmation dialog, even after the timer
        // has finished with PACKET_STATUS_GOT. Only IDLE or a null bridge leaves directly.
        if(null!=meshBridge && diagnosticStatus != DIAGNOSTIC_STATE_IDLE) {
            stopAlert(true);
        } else{
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not keep updating views of a destroyed activity, and
        // stops the bridge scan even when no stop was confirmed.
        if (timer != null) {
            timer.cancel();
        }
        if (meshBridge != null) {
            meshBridge.stopDiagnosticScan();
        }
        super.onDestroy();
    }

    /**
     * Builds, but does not show, a titled dialog with a warning icon; the caller adds the buttons.
     */
    private AlertDialog.Builder makeDeleteAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.warning);
        return alertDialog;
    }


    /**
     * Only the single-result onOperationSuccess acts on results; the other overrides do nothing
     * beyond gotDeviceToConnect returning an empty array.
     */
    WiSeAdvancedOperationCallback advancedStatusScanCallback=new WiSeAdvancedOperationCallback() {
        @Override
        public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int deviceId) {
            return new byte[0];
        }

        @Override
        public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long durationInMillis) {

            // Any packet with decrypted data sets ERROR_PACKET_SCAN_STARTED, which keeps the stop
            // item shown; the countdown is not cancelled here.
            if (statusScanResult.getDecryptedData() != null) {
                diagnosticStatus = DIAGNOSTIC_ERROR_PACKET_SCAN_STARTED;
               Logger.i(TAG, "GOT STATUS WITH IN NETWORK ||GOT STATUS WITH IN NETWORK ||GOT STATUS WITH IN NETWORK ||:" + statusScanResult.getDecryptedData()[5]);

                for(int i=0;i<statusScanResult.getDecryptedData().length;i++){
                    Logger.d(TAG,"decrypted data>>"+i+">>"+statusScanResult.getDecryptedData()[i] );
                }

                // Byte 5 is the status code. Java bytes are signed, so values above 0x7F arrive
                // negative (0x80 becomes −128) and are passed on and shown that way.
                int code = statusScanResult.getDecryptedData()[5];

                BridgeErrorCodes bridgeErrorCodes=new BridgeErrorCodes();

                String errorMsg=bridgeErrorCodes.getErrorMessage(code);

                ll_wap2_details.setVisibility(View.VISIBLE);
                // 0x75 is shown as NONE rather than 117; any other code is shown in decimal.
                if(code==0x75){
                    tv_error_code.setText("NONE");
                }else {
                    tv_error_code.setText("" + code);
                }
                // The description and IP are shown only when BridgeErrorCodes returns a message
                // for the code. For an unknown code the description is hidden, but an IP shown by
                // an earlier packet stays visible.
                if(errorMsg!=null) {
                    tv_description.setVisibility(View.VISIBLE);
                    tv_description.setText(errorMsg);

                    tv_ip.setVisibility(View.VISIBLE);
                    String ip = "IP : ";
                    // Bytes 12..15 hold the IPv4 address as unsigned octets
                    for (int i = 12; i < 16; i++) {
                        int octet = statusScanResult.getDecryptedData()[i];
                        if(octet<0){
                            octet = octet+256;
                        }
                        // The first octet is appended without a leading dot.
                        if (i != 12){
                            ip = ip + "." + octet;}
                        else{
                            ip = ip + octet;}
                    }
                    tv_ip.setText(ip);
                   Logger.v(TAG,"IP address ::" + statusScanResult.getDecryptedData()[11]+":" + statusScanResult.getDecryptedData()[12]+":" + statusScanResult.getDecryptedData()[14] +":" + statusScanResult.getDecryptedData()[15]);

                }else {
                    tv_description.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public void onOperationFailed(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult statusScanResult, long durationInMillis) {

        }

        @Override
        public void onOperationFailed(WiSeMeshDevice device, WiSeMeshError error, long timeInMillis) {
        }

        @Override
        public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] statavancedOpScanResults) {
        }
    };

}
