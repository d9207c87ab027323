/*
 * Lets the user pick which cloud messages this phone subscribes to and whether the phone acts as a
 * bridge, keeping the choice as a bit mask (1 remote operation, 2 remote status, 4 direct status,
 * 8 sensor trigger). Startup shows a loading layout, fetches the saved mask, then swaps in the
 * settings layout and ticks the checkboxes. prevSubscriptionId holds the mask last confirmed by
 * the server and currentSubscriptionId the mask built from the checkboxes. The save item is shown
 * only while they differ, and saving or backing out compares the two. The bridge toggle bypasses
 * the mask and is sent to the cloud at once, with its result kept in the "bridge_info" preference.
 */
package com.evrabex.platform.settingsManagement;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.settings.savestatus.WiSeCloudStoreSettingsStatusRequest;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionRequest;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionResponse;
import com.jaldevex.cloud.settings.updatebridgestatus.WiSeCloudBridgeStatusResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.settingsManagement.cloudManager.CloudSettingsManagement;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.utility.WiSeUtility;

public class MessageSubscriptionSettingsActivity extends BaseActivity {

    String TAG = "MessageSubscriptionSettingsActivity";

    CoordinatorLayout mCoordinatorLayout;
    CheckBox cb_remoteOperation, cb_remoteStatus, cb_directStatus, cb_bridgeOnOff, cb_sensorTrigger;
    TextView tv_bridge, tv_remoteOperation, tv_directStatus, tv_remoteStatus, tv_sensorTrigger;
    MenuItem menuSaveItem;

    /**
     * Last mask confirmed by the cloud; it stays 0 until a fetch or save succeeds, and failed
     * saves roll back to it.
     */
    int prevSubscriptionId;
    /**
     * Mask rebuilt from the checkboxes by processForSaveUpdatesBridgeRemoteOperation; it can run
     * ahead of prevSubscriptionId until a save succeeds.
     */
    int currentSubscriptionId;

    WiSeSharePreferences mPref;

    /**
     * Created only when the network check passes, so the change handlers assume a connection
     * existed at load time.
     */
    SettingsAlertUtility settingsAlertUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIntentConnection();

        // Used later by afterApiCall inside the fetch callback, which runs after this assignment.
        mPref = new WiSeSharePreferences(this);
    }

    /**
     * Runs on every retry tap as well as at startup, so it resets the content view to the loading
     * layout each time.
     */
    private void checkIntentConnection() {

        setContentView(R.layout.activity_loading);
        setToolbar();

        // initUi here runs against the loading layout; when its checkboxes are absent it triggers
        // the fetch that later swaps in the real layout.
        if (MyNetworkUtility.checkInternetConnection(this)) {
            initUi();
            settingsAlertUtility = new SettingsAlertUtility(this, this);
        } else {
            TextView tv_main = findViewById(R.id.tv_main);
            tv_main.setText(R.string.error_msg_noInternetConnectivity);
            tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_settings_no_connectivity, 0, 0);
            // Tapping the offline message repeats the whole connection check rather than just the
            // network test.
            tv_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkIntentConnection();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {

        // Back never finishes directly when there are unsaved changes; the dialog decides whether
        // to save or leave.
        setAlertBoxToSaveChanges();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_more_settings, menu);
        // Kept in a field because setSaveStatus, the save callbacks and the back dialog all toggle
        // or test its visibility.
        menuSaveItem = menu.findItem(R.id.tick_image);

        // get the view for the save menu item, and add a click listener to respond to taps.
        MenuItemCompat.getActionView(menuSaveItem).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Recomputes the mask from the checkboxes first so the request carries what is on
                // screen, not a stale value.
                processForSaveUpdatesBridgeRemoteOperation();
                sendUpdatesToServer(currentSubscriptionId);

            }
        });
        return true;
    }


    /**
     * Builds the mask by adding each checked option's bit; for example remote status and sensor
     * trigger checked give 2 + 8 = 10.
     */
    private void processForSaveUpdatesBridgeRemoteOperation() {
        int remoteOperation = 0;
        int remoteStatus = 0;
        int directStatus = 0;
        int sensorTrigger = 0;
        if (cb_remoteOperation.isChecked())
            remoteOperation = 1;
        if (cb_remoteStatus.isChecked())
            remoteStatus = 2;
        if (cb_directStatus.isChecked())
            directStatus = 4;
        if (cb_sensorTrigger.isChecked())
            sensorTrigger = 8;

        // Bits are distinct powers of two, so the sum is the same as OR-ing them and ranges from 0
        // to 15.
        currentSubscriptionId = remoteOperation + remoteStatus + directStatus + sensorTrigger;

    }

    /**
     * Sends the mask to the cloud; success adopts it as the new baseline and failure reverts the
     * checkboxes to the previous baseline.
     */
    public void sendUpdatesToServer(final int subscription_id) {
        if (MyNetworkUtility.checkInternetConnection(MessageSubscriptionSettingsActivity.this)) {

            WiSeCloudStoreSettingsStatusRequest request = new WiSeCloudStoreSettingsStatusRequest();
            WiSeSharePreferences pref = new WiSeSharePreferences(this);
            // The loader is dismissed in both callbacks; the offline branch never shows it.
            DisplayInfo.showLoader(this, "Please wait....");

            request.setToken(pref.getStringPrefValue("web_token"));
            request.setSubscriptionId(subscription_id);
            request.setRootOrganizationId(pref.getLongPrefValue("root_org"));
            request.setPhoneId(new WiSeSharePreferences(this).getLongPrefValue("phone_long_id"));

            WiSeConnectCloudManager cloud = WiSeConnectCloudManager.getInstance();
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                    DisplayInfo.dismissLoader(MessageSubscriptionSettingsActivity.this);
                    // Only a subscription response carries an id; for any other response type the
                    // mask just sent stays as current.
                    if (response instanceof WiSeCloudMessageSubscriptionResponse) {
                        WiSeCloudMessageSubscriptionResponse wiSeCloudMessageSubscriptionResponse = (WiSeCloudMessageSubscriptionResponse) response;
                        currentSubscriptionId = wiSeCloudMessageSubscriptionResponse.getSubscriptionId();
                    }
                    // Makes the saved mask the new baseline so later comparisons in setSaveStatus
                    // measure changes from it.
                    prevSubscriptionId = currentSubscriptionId;
                    long statusCode = response.getStatusCode();
                    String message = response.getStatusMessage();
                    Logger.i(TAG, " UPDATION SUCCESS  " + statusCode + ":::" + message);
                    menuSaveItem.setVisible(false);
                    // Rebuilds current from the checkboxes and re-decides save visibility, so the
                    // item reappears if they differ from the new baseline.
                    setSaveStatus();

                    GeneralAlert.showSnackBarAlert(MessageSubscriptionSettingsActivity.this, mCoordinatorLayout, message, R.color.black);
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    Logger.i(TAG, " FAILED  " + error);
                    DisplayInfo.dismissLoader(MessageSubscriptionSettingsActivity.this);
                    // Rolling current back before updateUI keeps the mask and the checkboxes in
                    // step with the last confirmed value.
                    currentSubscriptionId = prevSubscriptionId;
                    updateUI();
                    if (error != null) {
                        Logger.e(TAG, error.toString());
                        GeneralAlert.showSnackBarAlert(MessageSubscriptionSettingsActivity.this, mCoordinatorLayout, error.getErrorMessage(), R.color.black);
                    }
                }
            };
            // The call is asynchronous; results arrive only through the callback above.
            cloud.getSettingsUpdateInterface().saveMessageSubscription(request, callback).getStatus();


        } else {
            GeneralAlert.showSnackBarAlert(MessageSubscriptionSettingsActivity.this, mCoordinatorLayout, getString(R.string.network_error), R.color.black);
        }
    }

    private void setToolbar() {

        setUpToolBar("Notification Settings");
        // The toolbar's up arrow goes through onBackPressed so it gets the same unsaved-changes
        // check.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Called once for the loading layout and again after the fetch swaps in the settings layout;
     * only the second pass finds the checkboxes and wires them.
     */
    public void initUi() {

        mCoordinatorLayout = findViewById(R.id.coordinateLayout);

        cb_remoteOperation = findViewById(R.id.cb_remoteOperation);
        cb_remoteStatus = findViewById(R.id.cb_remoteStatus);
        cb_directStatus = findViewById(R.id.cb_directStatus);
        cb_bridgeOnOff = findViewById(R.id.cb_bridgeOnOff);
        cb_sensorTrigger = findViewById(R.id.cb_sensorTrigger);

        tv_bridge = findViewById(R.id.tv_bridge);
        tv_remoteOperation = findViewById(R.id.tv_remoteOperation);
        tv_directStatus = findViewById(R.id.tv_directStatus);
        tv_remoteStatus = findViewById(R.id.tv_remoteStatus);
        tv_sensorTrigger = findViewById(R.id.tv_sensorTrigger);

        setToolbar();

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checkboxes toggle themselves before onClick, so their branches only react to the
                // new state.
                if (v.getId() == R.id.cb_directStatus) {
                    changeDirectOperationStatus();
                } else if (v.getId() == R.id.cb_remoteOperation) {
                    changeRemoteOperationSetting();
                } else if (v.getId() == R.id.cb_remoteStatus) {
                    changeRemoteOperationStatus();
                } else if (v.getId() == R.id.cb_sensorTrigger) {
                    changeSensorTriggerSettings();
                } else if (v.getId() == R.id.tv_directStatus) {
                    // Label taps don't toggle the checkbox, so the label branches flip it by hand
                    // before running the same handler as the checkbox.
                    if (cb_directStatus.isChecked())
                        cb_directStatus.setChecked(false);
                    else
                        cb_directStatus.setChecked(true);
                    changeDirectOperationStatus();
                } else if (v.getId() == R.id.tv_remoteOperation) {
                    if (cb_remoteOperation.isChecked())
                        cb_remoteOperation.setChecked(false);
                    else
                        cb_remoteOperation.setChecked(true);
                    changeRemoteOperationSetting();
                } else if (v.getId() == R.id.tv_remoteStatus) {
                    if (cb_remoteStatus.isChecked())
                        cb_remoteStatus.setChecked(false);
                    else
                        cb_remoteStatus.setChecked(true);
                    changeRemoteOperationStatus();
                } else if (v.getId() == R.id.tv_sensorTrigger) {
                    if (cb_sensorTrigger.isChecked())
                        cb_sensorTrigger.setChecked(false);
                    else
                        cb_sensorTrigger.setChecked(true);
                    changeSensorTriggerSettings();
                } else if (v.getId() == R.id.cb_bridgeOnOff) {
                    // The checkbox has already toggled, so its checked state is the requested
                    // bridge state.
                    changeBridgeSetting(cb_bridgeOnOff.isChecked());
                } else if (v.getId() == R.id.tv_bridge) {
                    // The label leaves the checkbox unchanged, so the requested state is the
                    // opposite of what is shown.
                    changeBridgeSetting(!cb_bridgeOnOff.isChecked());
                }
            }
        };

        // Null checkboxes mean the loading layout is still showing, which is what sends control to
        // the fetch instead of wiring listeners.
        if (cb_remoteOperation != null &&
                cb_remoteStatus != null) {
            cb_directStatus.setOnClickListener(click);
            cb_remoteOperation.setOnClickListener(click);
            cb_remoteStatus.setOnClickListener(click);
            cb_sensorTrigger.setOnClickListener(click);

            tv_directStatus.setOnClickListener(click);
            tv_remoteOperation.setOnClickListener(click);
            tv_remoteStatus.setOnClickListener(click);
            tv_sensorTrigger.setOnClickListener(click);

            // Bridge state comes from the local preference, not from the fetched mask.
            setBridgeStatus();

            cb_bridgeOnOff.setOnClickListener(click);
            tv_bridge.setOnClickListener(click);
        } else {
            getSubscriptionFromServer();
        }
    }

    /**
     * Ticks the bridge box only when the stored "bridge_info" is exactly 1, and lets the user
     * change it only when the phone's BLE capability check does not return -1.
     */
    private void setBridgeStatus() {
        int isBridge = new WiSeSharePreferences(this).getIntegerPrefValue("bridge_info");

        if(isBridge != 1) {
            cb_bridgeOnOff.setChecked(false);
        } else
            cb_bridgeOnOff.setChecked(true);

        if (WiSeUtility.getPhoneBleCapability(this) != -1) {
            cb_bridgeOnOff.setEnabled(true);
        }
        else
            cb_bridgeOnOff.setEnabled(false);

        // The raw preference value decides remote-operation visibility, so any value other than 0
        // shows that option even when the box above was left unticked.
        setRemoteOperationEnabled(isBridge);

    }

    /**
     * Sends the phone-as-bridge status to the cloud and, on success,
     * stores it locally and refreshes the remote operation options.
     */
    protected void sendBridgeStatusToServer(boolean isChecked) {

        // The cloud takes the bridge state as 1 for on and 0 for off, the same encoding stored in
        // "bridge_info".
        final int status = isChecked ? 1 : 0;
        final WiSeSharePreferences pref = new WiSeSharePreferences(this);

        if (MyNetworkUtility.checkInternetConnection(this)) {

            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
            // Both bridge controls stay disabled during the request so a second toggle can't be
            // sent while one is pending; enablePhoneAsBridge turns them back on.
            tv_bridge.setEnabled(false);
            cb_bridgeOnOff.setEnabled(false);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    DisplayInfo.dismissLoader(MessageSubscriptionSettingsActivity.this);
                    enablePhoneAsBridge();
                    // The preference is written only on success, so it always reflects the last
                    // state the cloud accepted.
                    pref.setIntegerPrefValue("bridge_info", status);
                    // The cast assumes the bridge endpoint always answers with this response type.
                    WiSeCloudBridgeStatusResponse cloudResponse = (WiSeCloudBridgeStatusResponse) response;
                    if(cloudResponse != null) {
                        String msg;
                        if(!TextUtils.isEmpty(cloudResponse.getStatusMessage())) {
                            msg = cloudResponse.getStatusMessage();
                        } else
                            msg = "Bridge settings changed";
                        GeneralAlert.showSnackBarAlert(MessageSubscriptionSettingsActivity.this, mCoordinatorLayout, msg, Color.BLACK);
                    }
                    // Remote operation is offered only while the phone is a bridge, so its
                    // visibility follows the new status.
                    setRemoteOperationEnabled(status);
                    // updateUI resets the four option boxes to the last saved mask, discarding any
                    // unsaved ticks, and reloads the bridge box from the preference just written.
                    updateUI();
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    DisplayInfo.dismissLoader(MessageSubscriptionSettingsActivity.this);
                    enablePhoneAsBridge();
                    // Restores the checkbox from the preference, which still holds the last
                    // accepted state because failure never writes it.
                    cb_bridgeOnOff.setChecked(pref.getIntegerPrefValue("bridge_info") == 1);
                    if (error != null) {
                        Logger.e(TAG, error.toString());
                        GeneralAlert.showSnackBarAlert(MessageSubscriptionSettingsActivity.this, mCoordinatorLayout, error.getErrorMessage(), R.color.black);
                    }
                }
            };

            CloudSettingsManagement management = new CloudSettingsManagement(this);
            management.updateBridgeOrRemoteToCloud(status, callback);

        } else {
            GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getString(R.string.network_error), R.color.black);
        }

    }

    /**
     * Both outcomes inflate the settings layout and run initUi again; on failure afterApiCall gets
     * null, so the boxes reflect the current baseline, which is 0 on first load, leaving all
     * unticked.
     */
    public void getSubscriptionFromServer() {
        WiSeCloudMessageSubscriptionRequest request = new WiSeCloudMessageSubscriptionRequest();
        WiSeSharePreferences pref = new WiSeSharePreferences(this);

        request.setToken(pref.getStringPrefValue("web_token"));
        request.setRootOrganizationId(pref.getLongPrefValue("root_org"));
        request.setPhoneId(new WiSeSharePreferences(this).getLongPrefValue("phone_long_id"));

        WiSeConnectCloudManager cloud = WiSeConnectCloudManager.getInstance();
        WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                Logger.i(TAG, "SUCCESS");
                WiSeCloudMessageSubscriptionResponse status_response = (WiSeCloudMessageSubscriptionResponse) response;
                setContentView(R.layout.activity_bridge_remote_oprtn_status);
                initUi();
                afterApiCall(status_response);
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                Logger.i(TAG, "FAILED  " + error);
                setContentView(R.layout.activity_bridge_remote_oprtn_status);
                initUi();
                afterApiCall(null);
            }
        };
        // The request is built before this check, but offline the screen closes with a toast and
        // nothing is sent.
        if (MyNetworkUtility.checkInternetConnection(this)) {
            cloud.getSettingsUpdateInterface().getMessageSubscription(request, callback);
        } else {
            DisplayInfo.showToast(this, getString(R.string.network_error));
            finish();
        }
    }

    /**
     * Takes the fetched mask as both baseline and current so the save item starts hidden, and
     * caches it in "message_subscription_id".
     */
    private void afterApiCall(WiSeCloudMessageSubscriptionResponse response) {
        if (response != null) {
            prevSubscriptionId = response.getSubscriptionId();
            currentSubscriptionId = prevSubscriptionId;
            mPref.setIntegerPrefValue("message_subscription_id", currentSubscriptionId);
        }
        setUpCheckbox();
    }

    /**
     * Only ticks boxes and never clears them, so it relies on a freshly inflated layout whose
     * boxes start unticked.
     */
    private void setUpCheckbox() {
        if ((prevSubscriptionId & 1) != 0)
            cb_remoteOperation.setChecked(true);
        if ((prevSubscriptionId & 2) != 0)
            cb_remoteStatus.setChecked(true);
        if ((prevSubscriptionId & 4) != 0)
            cb_directStatus.setChecked(true);
        if ((prevSubscriptionId & 8) != 0)
            cb_sensorTrigger.setChecked(true);

    }

    /**
     * Unsaved changes are detected only by the save item being visible; if the menu isn't built
     * yet the screen just closes.
     */
    private void setAlertBoxToSaveChanges() {
        if (menuSaveItem != null && menuSaveItem.isVisible()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle(R.string.save_status);
            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.save_changes)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Saving from the dialog does not close the screen; the user stays
                            // here to see the result.
                            processForSaveUpdatesBridgeRemoteOperation();
                            sendUpdatesToServer(currentSubscriptionId);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // close the dialog and leave the screen without saving
                            dialog.cancel();
                            finish();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else
            finish();

    }

    /**
     * Recomputes the mask from the checkboxes and shows the save item only when it differs from
     * the baseline; for example baseline 3 and boxes giving 1 show it, and re-ticking remote
     * status brings it back to 3 and hides it.
     */
    public void setSaveStatus() {
        processForSaveUpdatesBridgeRemoteOperation();
        if (menuSaveItem != null) {
            if (prevSubscriptionId != currentSubscriptionId)
                menuSaveItem.setVisible(true);
            else
                menuSaveItem.setVisible(false);
        }
    }

    /**
     * A status of 0 hides the remote-operation checkbox and disables its label; any other value
     * shows and enables both.
     */
    public void setRemoteOperationEnabled(int bridgeStatus) {
        if (bridgeStatus == 0) {
            cb_remoteOperation.setVisibility(View.GONE);
            tv_remoteOperation.setEnabled(false);
        } else {
            cb_remoteOperation.setVisibility(View.VISIBLE);
            cb_remoteOperation.setEnabled(true);
            tv_remoteOperation.setEnabled(true);
        }
    }

    /**
     * Unlike setUpCheckbox, sets every box both ways from the baseline, so it can undo edits on an
     * already inflated layout.
     */
    public void updateUI() {
        if ((prevSubscriptionId & 1) != 0)
            cb_remoteOperation.setChecked(true);
        else
            cb_remoteOperation.setChecked(false);
        if ((prevSubscriptionId & 2) != 0)
            cb_remoteStatus.setChecked(true);
        else
            cb_remoteStatus.setChecked(false);
        if ((prevSubscriptionId & 4) != 0)
            cb_directStatus.setChecked(true);
        else
            cb_directStatus.setChecked(false);
        if ((prevSubscriptionId & 8) != 0)
            cb_sensorTrigger.setChecked(true);
        else
            cb_sensorTrigger.setChecked(false);

        setBridgeStatus();
    }

    /**
     * showAlert decides per key whether a confirmation dialog comes first; otherwise the change
     * only updates save visibility.
     */
    private void changeDirectOperationStatus() {
        if (settingsAlertUtility.showAlert("direct_operation_status"))
            settingsAlertUtility.showAlertForSettingsChange("Direct operation status", getString(R.string.settings_text_change), "direct_operation_status", false);
        else
            setSaveStatus();
    }

    private void changeRemoteOperationSetting() {
        if (settingsAlertUtility.showAlert("ready_to_do_remote_operation"))
            settingsAlertUtility.showAlertForSettingsChange("Ready to do remote operation", getString(R.string.settings_text_change), "ready_to_do_remote_operation", false);
        else
            setSaveStatus();
    }

    private void changeRemoteOperationStatus() {
        if (settingsAlertUtility.showAlert("remote_operation_status"))
            settingsAlertUtility.showAlertForSettingsChange("Remote operation status", getString(R.string.settings_text_change), "remote_operation_status", false);
        else
            setSaveStatus();
    }

    private void changeSensorTriggerSettings() {
        if (settingsAlertUtility.showAlert("sensor_trigger_notification"))
            settingsAlertUtility.showAlertForSettingsChange("Sensor trigger notification", getString(R.string.settings_text_change), "sensor_trigger_notification", false);
        else
            setSaveStatus();
    }

    /**
     * Unlike the mask options, a bridge change skips the save item and goes straight to the cloud
     * when no confirmation dialog is needed.
     */
    private void changeBridgeSetting(boolean isChecked) {
        if (settingsAlertUtility.showAlert("phone_as_bridge"))
            settingsAlertUtility.showAlertForSettingsChange("Phone as bridge", getString(R.string.settings_text_change), "phone_as_bridge", isChecked);
        else {
            sendBridgeStatusToServer(isChecked);
        }

    }

    /**
     * Re-enables the bridge controls after a 3000 ms delay rather than right away, spacing out
     * repeated bridge requests.
     */
    private void enablePhoneAsBridge() {
        Handler handler = new Handler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_bridge.setEnabled(true);
                    cb_bridgeOnOff.setEnabled(true);
                }
            }, 3000);
        }
    }
}
