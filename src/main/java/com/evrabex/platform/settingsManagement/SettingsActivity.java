/*
 * Settings screen that keeps its state in WiSeSharePreferences, draws that state into checkboxes,
 * text rows and a seek bar, and writes the user's changes back. setUI runs on every onResume and
 * again after most preference writes, so the stored values, not the widgets, decide what is shown.
 * On each pass it re-reads every value and rebinds every listener. Most toggles go through a
 * change method. If SettingsAlertUtility.showAlert returns true for that setting's key, the
 * request goes to showAlertForSettingsChange; otherwise a public apply method writes the
 * preference and redraws. Bridge changes are also sent to the cloud, and logout is driven by a
 * LogoutInteractor that reports back through an anonymous LogoutView.
 */
package com.evrabex.platform.settingsManagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.settings.updatebridgestatus.WiSeCloudBridgeStatusResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CreateOrganizationActivity;
import com.evrabex.platform.settingsManagement.cloudManager.CloudSettingsManagement;
import com.evrabex.platform.userManagement.Logout.LogoutAlertAction;
import com.evrabex.platform.userManagement.Logout.LogoutInteractor;
import com.evrabex.platform.userManagement.Logout.LogoutView;
import com.evrabex.platform.userManagement.changePassword.ChangePasswordActivity;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.utility.WiSeUtility;

/**
 * Screen built on BaseActivity, using its toolbar helpers and overriding its showAlertToChangeOrg
 * hook. The widgets are filled in onResume rather than onCreate, so the screen is rebuilt from
 * preferences each time it comes back to the front.
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";
    private CheckBox cb_showNotificationsSound;
    private CheckBox cb_showNotifications;
    private CheckBox cb_inAppNotification;
    /**
     * Mirrors the integer preference bridge_info and is checked only when that value equals 1. It
     * is also disabled while a bridge status request to the cloud is in flight.
     */
    private CheckBox cb_bridgeOnOff;
    private CheckBox cb_offlineAlert;
    private CheckBox cb_syncServer;
    private CheckBox cb_offlineSupport;
    /**
     * Its row rl_phone_connectible keeps the visibility the layout gives it until the phone
     * settings heading has been tapped more than five times.
     */
    private CheckBox cb_makeConnectible;
    /**
     * This box and the skip-login copy below both read and write the single integer preference
     * sync_info, so the two always describe the same setting.
     */
    private CheckBox cb_showAlertForSync;
    private CheckBox cb_showAlertForSync_skip_login;
    private TextView tv_about;
    private TextView tv_about_skip_login;
    private TextView tv_changeOrg;
    private TextView tv_changePassword;
    private TextView tv_help;
    private TextView tv_logout;
    /**
     * Replaced by a new LogoutInteractor on each logout tap. The LogoutView callbacks and
     * onNegativeButtonClick read this field, so they act on the interactor from the most recent
     * tap.
     */
    LogoutInteractor logOut;
    private TextView tv_showAlertForSync;
    private TextView tv_showAlertForSync_skip_login;

    private WiSeSharePreferences mPref;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Set to this activity in onCreate and used for loaders, dialogs and database helpers.
     */
    Context mContext;
    /**
     * Created again on each setUI pass; the feedback dialogs check it for null because it is unset
     * until the first onResume.
     */
    WiSeDeviceDbManager deviceDbManager;
    private TextView tv_time;
    private SeekBar sb_timeInterval;
    private CheckBox cb_updateScanData;
    private CheckBox cb_sendSensorData;
    private CheckBox cb_remoteSensorScan;
    /**
     * Assigned only in sensorSettings, not by the local variable of the same name in setUI.
     * sendBridgeStatusToServer and enablePhoneAsBridge therefore depend on sensorSettings having
     * run at least once.
     */
    private TextView tv_phoneAsBridge;

    /**
     * Counts taps on the phone settings heading. Nothing in this class resets it, so taps add up
     * across setUI redraws for the life of the activity instance.
     */
    int count = 0;
    /**
     * Rebuilt on each setUI pass. For a given setting key it decides whether a requested change is
     * handed to showAlertForSettingsChange or applied directly.
     */
    private SettingsAlertUtility settingsAlertUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout and toolbar are prepared here; the values and listeners come from setUI
        // in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = this;
        setUpToolBar("Settings");
        // The back arrow finishes without setting a result, unlike the change-organisation and
        // logout dialogs, which return RESULT_OK with extras.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on resume means any preference changed while another screen was on top is
        // shown when this screen returns.
        setUI();
    }

    /**
     * Reads every preference, sets visibility by login mode, binds one shared click listener to
     * all the main rows, then fills the 4K section and the sensor section. Most apply methods call
     * this again after writing, and each pass creates new helper and listener objects that replace
     * the ones from the previous pass.
     */
    public void setUI() {
        deviceDbManager = new WiSeDeviceDbManager(mContext);
        settingsAlertUtility = new SettingsAlertUtility(this, SettingsActivity.this);
        TextView checkFirmUpdte = findViewById(R.id.tv_checkNewFmUpdte);
        mCoordinatorLayout = findViewById(R.id.coordinateLayout);
        mPref = new WiSeSharePreferences(SettingsActivity.this);
        // This flag picks which of two parallel groups of rows is visible, the skip-login group or
        // the logged-in group.
        boolean isSkipLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        boolean showNotification = mPref.getBooleanPrefValue2("enable_notification");
        boolean showSoundCheck = mPref.getBooleanPrefValue2("enable_notification_sound");
        mPref.getBooleanPrefValue("enable_notification_vibration");
        int bridgeOnOff = mPref.getIntegerPrefValue("bridge_info");
        boolean syncServer = mPref.getBooleanPrefValue2("is_sync_with_server");
        boolean instantNotification = mPref.getBooleanPrefValue("in_app_notification");
        boolean offlineAlert = mPref.getBooleanPrefValue("do_not_show_network_connection");
        boolean isOfflineSupportReq = mPref.getBooleanPrefValue("is_offline_mode_enabled");
        LinearLayout ll_loginMode = findViewById(R.id.ll_loginMode);
        TextView tv_clearLocalDb = findViewById(R.id.text_clear_local_db);
        CardView cardView_clearLocalDb = findViewById(R.id.cardClearDB);
        TextView tv_phoneHeading = findViewById(R.id.tv_phoneSettingsHeading);
        TextView tv_moreSettings = findViewById(R.id.tv_moreSettings);
        // In skip-login mode the ll_loginMode block is hidden and the clear-database card is
        // shown; a logged-in user sees the reverse.
        if (isSkipLogin) {
            ll_loginMode.setVisibility(View.GONE);
            cardView_clearLocalDb.setVisibility(View.VISIBLE);
        } else {
            ll_loginMode.setVisibility(View.VISIBLE);
            cardView_clearLocalDb.setVisibility(View.GONE);

        }
        cb_showNotificationsSound = findViewById(R.id.cb_notificationSoundCheck);
        cb_showNotificationsSound.setChecked(showSoundCheck);
        cb_offlineAlert = findViewById(R.id.cb_offlineAlert);
        // The box shows the opposite of the stored do_not_show_network_connection flag. A stored
        // true leaves it unchecked, and a stored false leaves it checked.
        cb_offlineAlert.setChecked(!offlineAlert);
        cb_syncServer = findViewById(R.id.cb_syncServer);
        cb_syncServer.setChecked(syncServer);
        cb_makeConnectible = findViewById(R.id.cb_makeConnectible);
        cb_showAlertForSync = findViewById(R.id.cb_showAlertForSync);
        cb_showAlertForSync_skip_login = findViewById(R.id.cb_showAlertForSync_skip_login);
        tv_showAlertForSync = findViewById(R.id.tv_showAlertForSync);
        tv_showAlertForSync_skip_login = findViewById(R.id.tv_showAlertForSync_skip_login);
        // This must run after the four sync alert views above have been found, because it sets
        // both checkboxes.
        setCheckedForShowAlertForSyncStatus();
        boolean iscentral_peripheral = mPref.getBooleanPrefValue("is_phone_connectible");
        cb_makeConnectible.setChecked(iscentral_peripheral);
        cb_showNotifications = findViewById(R.id.cb_shownotification);
        cb_showNotifications.setChecked(showNotification);
        // When notifications are off, the sound box is disabled and the sound preference is forced
        // to false on every redraw. Sound can therefore only be on while notifications are on.
        if (showNotification) {
            cb_showNotificationsSound.setEnabled(true);
        } else if (!showNotification) {
            cb_showNotificationsSound.setEnabled(false);
            mPref.setBooleanPrefValue("enable_notification_sound", false);
        }
        cb_inAppNotification = findViewById(R.id.cb_instantNotification);
        cb_inAppNotification.setChecked(instantNotification);
        cb_bridgeOnOff = findViewById(R.id.cb_bridgeOnOff);
        // Only the stored value 1 counts as on; any other value leaves the box unchecked.
        if (bridgeOnOff == 1) {
            cb_bridgeOnOff.setChecked(true);
        } else {
            cb_bridgeOnOff.setChecked(false);
        }
        if (WiSeUtility.getPhoneBleCapability(SettingsActivity.this) != -1) {          // phone as bridge is only allowed when the phone supports BLE
            cb_bridgeOnOff.setEnabled(true);
        } else {
            cb_bridgeOnOff.setEnabled(false);
        }


        cb_offlineSupport = findViewById(R.id.cb_offlineSupport);
        cb_offlineSupport.setChecked(isOfflineSupportReq);

        // One listener serves every checkbox and text row in the main section and dispatches on
        // the view id; an id with no case is only logged. A CheckBox has already flipped itself by
        // the time onClick runs, so isChecked gives the requested new state. A text row does not
        // touch its box, so the label cases pass the inverse of the box's state.
        View.OnClickListener Switch_checkChange = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each checkbox case hands the requested state to its change method, which
                    // either diverts it or applies it.
                    case R.id.cb_bridgeOnOff:
                        changeBridgeSetting(cb_bridgeOnOff.isChecked());
                        break;
                    case R.id.cb_offlineAlert:
                        changeOfflineAlertSetting(cb_offlineAlert.isChecked());

                        break;
                    case R.id.cb_syncServer:
                        changeSyncWithServerSetting(cb_syncServer.isChecked());

                        break;
                    case R.id.cb_makeConnectible:
                        changeConnectableModesettings(cb_makeConnectible.isChecked());

                        break;
                    case R.id.cb_offlineSupport:
                        changeOfflineSupportSettings(cb_offlineSupport.isChecked());

                        break;

                    case R.id.cb_shownotification:
                        changeNotificationSetting(cb_showNotifications.isChecked());

                        break;
                    case R.id.cb_notificationSoundCheck:
                        changeNotificationSoundSetting(cb_showNotificationsSound.isChecked());

                        break;
                    case R.id.cb_instantNotification:
                        changeInstantNotification(cb_inAppNotification.isChecked());
                        break;

                    // The two sync alert boxes write sync_info at once, without going through
                    // settingsAlertUtility.
                    case R.id.cb_showAlertForSync:
                        showAlertForSyncSetting(cb_showAlertForSync);
                        break;
                    case R.id.cb_showAlertForSync_skip_login:
                        showAlertForSyncSetting(cb_showAlertForSync_skip_login);
                        break;


                    case R.id.tv_changeOrg:
                        // Change Organization
                        showAlertToChangeOrg();
                        break;

                    case R.id.tv_changePassword:
                        // Go To Change Password Screen
                        startActivity(new Intent(SettingsActivity.this,
                                ChangePasswordActivity.class));
                        break;

                    case R.id.tv_help:
                        Intent intent = new Intent(SettingsActivity.this, HelpActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.tv_logout:

                        // Callbacks for one logout attempt. Each one either finishes the online
                        // logout, falls back to processOffLineLogOut, or reports a null result
                        // with a snackbar.
                        LogoutView logoutView = new LogoutView() {
                            @Override
                            public void onLogoutSuccess(WiSeCloudResponse response) {

                                DisplayInfo.dismissLoader(mContext);
                                if (response != null) {

                                    // Only status code 20001 leads to doPostLogout; any other code
                                    // in a non-null response takes the same offline path as a
                                    // failure.
                                    if (response.statusCode == 20001) {
                                        long apiid = response.getApiId();
                                        String message = response.getStatusMessage();
                                        Logger.i(TAG, "LOGOUT SUCCESS  " + apiid + ":::" + message);
                                        logOut.doPostLogout();
                                    } else {

                                        logOut.processOffLineLogOut();
                                    }


                                } else

                                {
                                    // A null response shows only the generic snackbar and runs no
                                    // logout step.
                                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                                }
                            }

                            @Override
                            public void onLogoutFail(WiSeCloudError error) {
                                DisplayInfo.dismissLoader(mContext);
                                // A non-null error falls back to offline logout; a null error only
                                // shows the snackbar.
                                if (error != null) {
                                    Logger.i(TAG, "LOGOUT FAILED  " + error);
                                    logOut.processOffLineLogOut();
                                } else {
                                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                                }
                            }

                            @Override
                            public void onNetworkFailure() {
                                // This is the only callback here that moves its work onto the UI
                                // thread through runOnUiThread before acting.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logOut.processOffLineLogOut();
                                    }
                                });
                            }

                            @Override
                            public void onOperationDataSyncSuccess() {
                                DisplayInfo.dismissLoader(mContext);
                                // Reached once pending operation data has synced. An exception
                                // from doApiLogout is printed and swallowed, so the user stays on
                                // this screen.
                                try {
                                    logOut.doApiLogout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onOperationDataSyncFail() {

                                DisplayInfo.dismissLoader(mContext);
                                // A failed sync is reported through syncingFailedAlert, which
                                // comes back through showAlert below.
                                logOut.syncingFailedAlert();
                            }

                            @Override
                            public void showAlert(String title, String message, LogoutAlertAction action, String okTitle, String cancelTitle, String neutralButtonText) {
                                // Every dialog the interactor asks for is built by
                                // showAlertForLogout, whose negative button feeds the action back
                                // into onNegativeButtonClick.
                                showAlertForLogout(title, message, action, okTitle, cancelTitle, neutralButtonText);
                            }
                        };
                        // The interactor is stored in the field before doLogout starts, because
                        // the callbacks above reach it through that field.
                        logOut = new LogoutInteractor(SettingsActivity.this, logoutView);
                        logOut.doLogout();

                        break;
                    case R.id.tv_phoneSettingsHeading:
                        // Taps one to five do nothing; from the sixth tap on, count exceeds 5 and
                        // the connectible row is made visible. For example, on the sixth tap count
                        // becomes 6.
                        count = count + 1;

                        if (count > 5) {
                            // show the phone connectible option now
                            findViewById(R.id.rl_phone_connectible).setVisibility(View.VISIBLE);
                        }
                        break;

                    case R.id.tv_showAlertForSync:
                        // Tapping the label flips the checkbox itself and stores the new value,
                        // since a label tap leaves the box unchanged.
                        showAlertForSyncSettingForTextview(cb_showAlertForSync);
                        break;
                    case R.id.tv_showAlertForSync_skip_login:
                        showAlertForSyncSettingForTextview(cb_showAlertForSync_skip_login);
                        break;
                    // The logged-in and skip-login groups each have their own About row, and both
                    // open the same screen.
                    case R.id.tv_about:
                        startActivity(new Intent(SettingsActivity.this,
                                AboutActivity.class));
                        break;
                    case R.id.tv_about_skip_login:
                        startActivity(new Intent(SettingsActivity.this,
                                AboutActivity.class));
                        break;
                    case R.id.text_clear_local_db:
                        //clear local DB//
                        showAlertToClearDB();
                        break;
                    case R.id.tv_syncServer:
                        // Tapping the label toggles the setting just like tapping the checkbox
                        changeSyncWithServerSetting(cb_syncServer.isChecked() ? false : true);
                        break;

                    case R.id.tv_offlineSupport:
                        // The same label inversion applies to each row below: the change method
                        // receives the opposite of the box's current state.
                        changeOfflineSupportSettings(cb_offlineSupport.isChecked() ? false : true);
                        break;
                    case R.id.tv_offlineAlert:
                        changeOfflineAlertSetting(cb_offlineAlert.isChecked() ? false : true);
                        break;
                    case R.id.tv_showNotification:
                        changeNotificationSetting(cb_showNotifications.isChecked() ? false : true);
                        break;

                    case R.id.tv_notificationSound:
                        changeNotificationSoundSetting(cb_showNotificationsSound.isChecked() ? false : true);
                        break;

                    case R.id.tv_instantNotification:
                        changeInstantNotification(cb_inAppNotification.isChecked() ? false : true);
                        break;
                    case R.id.tv_phoneAsBridge:
                        changeBridgeSetting(cb_bridgeOnOff.isChecked() ? false : true);
                        break;
                    case R.id.tv_makeConnectable:
                        changeConnectableModesettings(cb_makeConnectible.isChecked() ? false : true);

                        break;

                    // Opens the message subscription settings screen.
                    case R.id.tv_moreSettings:
                        startActivity(new Intent(SettingsActivity.this,
                                MessageSubscriptionSettingsActivity.class));
                        break;

                    default:
                        // Reached by any view bound to this listener whose id has no case above.
                        Logger.e(TAG, "ID MISMATCH");
                        break;
                }
            }
        };


        // This row and the logout and password rows below belong to the logged-in group.
        tv_changeOrg = findViewById(R.id.tv_changeOrg);
        tv_changeOrg.setOnClickListener(Switch_checkChange);
        // These label views are locals. The field tv_phoneAsBridge is set separately in
        // sensorSettings, although both refer to the same view id.
        TextView tv_phoneAsBridge=findViewById(R.id.tv_phoneAsBridge);
        TextView tv_offlineAlert= findViewById(R.id.tv_offlineAlert);
        TextView tv_offlineSupport= findViewById(R.id.tv_offlineSupport);
        TextView tv_syncServer= findViewById(R.id.tv_syncServer);
        TextView tv_showNotification= findViewById(R.id.tv_showNotification);
        TextView tv_notificationSound= findViewById(R.id.tv_notificationSound);

        TextView tv_instantNotification= findViewById(R.id.tv_instantNotification);
        TextView tv_makeConnectable= findViewById(R.id.tv_makeConnectable);

        tv_phoneAsBridge.setOnClickListener(Switch_checkChange);

        tv_offlineAlert.setOnClickListener(Switch_checkChange);
        tv_offlineSupport.setOnClickListener(Switch_checkChange);
        tv_syncServer.setOnClickListener(Switch_checkChange);
        tv_showNotification.setOnClickListener(Switch_checkChange);
        tv_notificationSound.setOnClickListener(Switch_checkChange);
        tv_instantNotification.setOnClickListener(Switch_checkChange);
        tv_clearLocalDb.setOnClickListener(Switch_checkChange);
        // The heading is clickable only to feed the hidden tap counter that reveals the
        // connectible row.
        tv_phoneHeading.setOnClickListener(Switch_checkChange);
        tv_moreSettings.setOnClickListener(Switch_checkChange);

        cb_showNotificationsSound.setOnClickListener(Switch_checkChange);
        cb_showNotifications.setOnClickListener(Switch_checkChange);
        cb_inAppNotification.setOnClickListener(Switch_checkChange);
        cb_offlineAlert.setOnClickListener(Switch_checkChange);
        cb_syncServer.setOnClickListener(Switch_checkChange);
        cb_offlineSupport.setOnClickListener(Switch_checkChange);
        cb_bridgeOnOff.setOnClickListener(Switch_checkChange);
        cb_showAlertForSync.setOnClickListener(Switch_checkChange);
        cb_showAlertForSync_skip_login.setOnClickListener(Switch_checkChange);
        tv_showAlertForSync.setOnClickListener(Switch_checkChange);
        tv_showAlertForSync_skip_login.setOnClickListener(Switch_checkChange);
        cb_makeConnectible.setOnClickListener(Switch_checkChange);
        tv_makeConnectable.setOnClickListener(Switch_checkChange);


        tv_help = findViewById(R.id.tv_help);
        tv_logout = findViewById(R.id.tv_logout);
        tv_changePassword = findViewById(R.id.tv_changePassword);
        tv_about = findViewById(R.id.tv_about);
        tv_about_skip_login = findViewById(R.id.tv_about_skip_login);


        tv_help.setOnClickListener(Switch_checkChange);
        tv_logout.setOnClickListener(Switch_checkChange);
        tv_changePassword.setOnClickListener(Switch_checkChange);
        tv_about.setOnClickListener(Switch_checkChange);
        tv_about_skip_login.setOnClickListener(Switch_checkChange);

        // A long press vibrates for 90 ms and shows the stored my_url value in a toast. It returns
        // false, so the long press is not reported as consumed.
        tv_help.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(90);
                String url = mPref.getStringPrefValue("my_url");
                DisplayInfo.showToast(SettingsActivity.this, url);
                return false;
            }
        });


        // The 4K section comes first. sensorSettings then gets the bridge value read at the top of
        // this pass, which it uses to lock remote sensor scanning.
        advancedSettings();

        sensorSettings(bridgeOnOff);
    }

    /**
     * Any positive sync_info checks both sync alert boxes, and zero or a negative value unchecks
     * both. Both copies stay in step whichever group is visible.
     */
    private void setCheckedForShowAlertForSyncStatus() {
        int showalertDialog = mPref.getIntegerPrefValue("sync_info");


        if (showalertDialog > 0) {
            cb_showAlertForSync_skip_login.setChecked(true);
            cb_showAlertForSync.setChecked(true);
        } else {
            cb_showAlertForSync_skip_login.setChecked(false);
            cb_showAlertForSync.setChecked(false);
        }
    }


    /**
     * The dialog is posted through runOnUiThread and cannot be cancelled, so the user must choose.
     * Switch returns RESULT_OK with the extra process set to 102 and finishes, leaving the actual
     * switch to the calling activity; Not now only closes the dialog.
     */
    @Override
    protected void showAlertToChangeOrg() {

        final Activity activity = SettingsActivity.this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.change_org_msg));
                alertDialog.setTitle(getString(R.string.warning));
                alertDialog.setPositiveButton(R.string.switchBtn,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                Intent i = new Intent();
                                i.putExtra("process", 102);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        });
                alertDialog.setNegativeButton(R.string.not_now,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                            }
                        });
                // Showing Alert Message
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Marks this screen as finishing, then opens CreateOrganizationActivity with switchMode true.
     * finish only schedules the close, so the startActivity call that follows still runs.
     */
    protected void switchToSubOrganisations(Activity activity) {

        finish();
        Intent i = new Intent(activity, CreateOrganizationActivity.class);
        i.putExtra("switchMode", true);
        startActivity(i);
    }


    /**
     * Maps the request to 1 or 0 and stores it in bridge_info before anything else, so the local
     * setting holds even when the cloud call is skipped or fails. setUI already passes the new
     * value to sensorSettings. For example, turning the bridge on stores 1, which locks remote
     * sensor scanning off; the value is then sent to the server.
     */
    public void bridgeOnOff(boolean bridgeCheck) {
        int bridge;
        if (bridgeCheck) {
            bridge = 1;
        } else {
            bridge = 0;
        }

        mPref.setIntegerPrefValue("bridge_info", bridge);
        setUI();

        sensorSettings(bridge);
        //  over here we are informing to cloud the bridge status
        sendBridgeStatusToServer(bridge);
    }

    /**
     * Writes 1 for a checked box and 0 otherwise. Nothing is redrawn, so the other copy of this
     * box only catches up on the next setUI pass.
     */
    public void showAlertForSyncSetting(CheckBox cb_showAlertForSync) {
        int show_alert = 0;
        if (cb_showAlertForSync.isChecked()) {
            show_alert = 1;
        } else {
            show_alert = 0;
        }
        mPref.setIntegerPrefValue("sync_info", show_alert);

    }

    /**
     * Label version: flips the box itself, then stores the new state. A checked box becomes
     * unchecked and stores 0; an unchecked box becomes checked and stores 1.
     */
    public void showAlertForSyncSettingForTextview(CheckBox cb_showAlertForSync) {
        int show_alert = 0;
        if (cb_showAlertForSync.isChecked()) {
            show_alert = 0;
            cb_showAlertForSync.setChecked(false);
        } else {
            cb_showAlertForSync.setChecked(true);
            show_alert = 1;

        }
        mPref.setIntegerPrefValue("sync_info", show_alert);

    }

    /**
     * Stores the inverse of the request. Asking to show offline alerts (true) writes
     * do_not_show_network_connection as false, and the redraw checks the box again from that
     * stored false.
     */
    public void offlineAlert(boolean offline) {
        Logger.d(TAG, "SYNC WITH SERVER TOGGLE " + offline);
        mPref.setBooleanPrefValue("do_not_show_network_connection", !offline);
        setUI();
    }

    /**
     * The dialog cannot be cancelled. Clear wipes the local database through DbMethodsNew and
     * shows a toast, but the screen is not redrawn; Cancel only closes the dialog.
     */
    private void showAlertToClearDB() {
        final Activity activity = SettingsActivity.this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.clear_db_msg));
                alertDialog.setTitle(getString(R.string.clear_db));
                alertDialog.setPositiveButton(R.string.clear,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                DbMethodsNew mDb = new DbMethodsNew(mContext);
                                mDb.clearDB();
                                DisplayInfo.showToast(SettingsActivity.this, getString(R.string.msg_dbCleared));
                            }
                        });
                alertDialog.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                            }
                        });
                // Showing Alert Message
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * This and the apply methods below write one preference and then redraw everything through
     * setUI. They are the direct path that the change methods take when no alert is required.
     */
    public void offlineSupport(boolean isSupportOffline) {
        mPref.setBooleanPrefValue("is_offline_mode_enabled", isSupportOffline);
        setUI();
    }

    public void syncServer(boolean syncServer) {
        mPref.setBooleanPrefValue("is_sync_with_server", syncServer);
        setUI();
    }

    /**
     * Turning notifications off also writes the sound preference as false. Turning them on leaves
     * sound as stored, so sound stays off until it is switched on again.
     */
    public void showNotification(boolean showNotification) {
        if (showNotification) {
            cb_showNotificationsSound.setEnabled(true);
        } else if (!showNotification) {
            cb_showNotificationsSound.setEnabled(false);
            mPref.setBooleanPrefValue("enable_notification_sound", showNotification);
        }

        mPref.setBooleanPrefValue("enable_notification", showNotification);
        setUI();
    }

    public void notificationSoundCheck(boolean showNotificationVoice) {
        mPref.setBooleanPrefValue("enable_notification_sound", showNotificationVoice);
        setUI();
    }

    public void instantNotification(boolean instantNotification) {
        mPref.setBooleanPrefValue("in_app_notification", instantNotification);
        setUI();
    }

    /**
     * Writes enable_notification_vibration and redraws, in the same way as the other apply
     * methods.
     */
    public void vibrateForOperations(boolean vibrateForOperations) {
        mPref.setBooleanPrefValue("enable_notification_vibration", vibrateForOperations);
        setUI();
    }

    // method to inform the server of the bridge on and off status
    protected void sendBridgeStatusToServer(int bridge_off) {

        // Nothing is sent without an internet connection, and no message is shown in that case.
        // With a connection, a loader is shown and both bridge controls are disabled, so the
        // toggle cannot change again while the request is in flight.
        if (MyNetworkUtility.checkInternetConnection(this)) {

            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
            tv_phoneAsBridge.setEnabled(false);
            cb_bridgeOnOff.setEnabled(false);
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request,
                                      WiSeCloudResponse response) {
                    // On success the loader is dismissed at once, but the bridge controls come
                    // back only after the three-second delay in enablePhoneAsBridge.
                    DisplayInfo.dismissLoader(SettingsActivity.this);
                    enablePhoneAsBridge();

                    WiSeCloudBridgeStatusResponse apiResponse = (WiSeCloudBridgeStatusResponse) response;
                    String message = null;
                    if (apiResponse != null) {
                        // A non-empty status message from the server selects the success string
                        // resource; an empty or null one uses the literal text. Either way a
                        // snackbar appears only when the cast response is not null.
                        if (!TextUtils.isEmpty(apiResponse.getStatusMessage())) {
                            message = getString(R.string.bridge_or_remote_update_success);
                        } else {
                            message = "Bridge settings changed";
                        }
                        GeneralAlert.showSnackBarAlert(SettingsActivity.this, mCoordinatorLayout, message, Color.BLACK);
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error) {

                    // A non-null error dismisses the loader, re-enables the controls after the
                    // delay and is only logged; the user sees no message.
                    if (error != null) {
                        DisplayInfo.dismissLoader(SettingsActivity.this);
                        enablePhoneAsBridge();
                        Logger.e(TAG, error.toString());
                    }
                }
            };
            // bridge_off carries the same 1 or 0 that was just stored in bridge_info.
            CloudSettingsManagement management = new CloudSettingsManagement(SettingsActivity.this);
            management.updateBridgeOrRemoteToCloud(bridge_off, callback);

        }
    }


    /**
     * OK sets feedback to 0 for the devices in the device database, and only when the manager from
     * setUI exists. Cancel only closes the dialog.
     */
    private void disableFeedBackForAllDevices() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.disable_feedback_for_all_devices));
        alertDialog.setTitle(getString(R.string.feedback_settings));
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (deviceDbManager != null) {
                            deviceDbManager.updateFeedback(0);
                            Logger.d(TAG, "DISABLED FEEDBACK || DISABLED FEEDBACK");
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });
        // Showing Alert Message
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Same dialog as the disable version, but OK writes 1 through updateFeedback.
     */
    public void enableFeedbackForAllDevices() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.enable_feedback_for_all_devices));
        alertDialog.setTitle(getString(R.string.feedback_settings));
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (deviceDbManager != null) {
                            deviceDbManager.updateFeedback(1);
                            Logger.d(TAG, "ENABLED FEEDBACK || ENABLED FEEDBACK");
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                });
        // Showing Alert Message
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Builds the sensor section from its three boolean preferences and the interval preference,
     * binds its own click listener, and locks remote scanning while the phone acts as a bridge. It
     * also assigns the tv_time and tv_phoneAsBridge fields used elsewhere.
     */
    private void sensorSettings(int bridgeOnOff) {
        TextView tv_updateToServer = findViewById(R.id.tv_updateToServer);
        TextView tv_updateViaRemote = findViewById(R.id.tv_updateViaRemote);
        TextView tv_scanSensorData = findViewById(R.id.tv_scanSensorData);
        tv_time = findViewById(R.id.tv_time);
        tv_phoneAsBridge = findViewById(R.id.tv_phoneAsBridge);

        sb_timeInterval = findViewById(R.id.sb_timeInterval);
        cb_sendSensorData = findViewById(R.id.cb_sendSensorData);
        cb_updateScanData = findViewById(R.id.cb_updateScanData);
        cb_remoteSensorScan = findViewById(R.id.cb_remoteSensorScan);
        boolean sendSensorData = mPref
                .getBooleanPrefValue("send_sensor_data_to_server");
        boolean remoteSensorUpdate = mPref
                .getBooleanPrefValue("update_sensor_data_via_remote");
        boolean remoteSensorScan = mPref
                .getBooleanPrefValue("scan_sensor_data_in_remote");
        // When sending is off, this raw stored value is what reaches the seek bar further down,
        // without the 30-second floor applied.
        int timeInterval = mPref
                .getIntegerPrefValue("send_sensor_data_to_server_time_interval");

        // Caps the slider at 180 seconds; together with the snapping on release, this keeps the
        // stored interval between 30 and 180.
        sb_timeInterval.setMax(180);
        if (sendSensorData) {

            sb_timeInterval.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            int progress = mPref
                    .getIntegerPrefValue("send_sensor_data_to_server_time_interval");
            // The stored interval is shown with a floor of 30. For example, a stored 0 displays 30
            // Sec and puts the thumb at 30, but the preference is only rewritten when the user
            // releases the slider.
            if (progress <= 30) {
                progress = 30;
            }
            timeInterval = progress;
            sb_timeInterval.setProgress(progress);
            tv_time.setText(progress + " Sec");
        } else {
            sb_timeInterval.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }

        cb_sendSensorData.setChecked(sendSensorData);
        cb_updateScanData.setChecked(remoteSensorUpdate);
        cb_remoteSensorScan.setChecked(remoteSensorScan);
        sb_timeInterval.setProgress(timeInterval);

        // Same pattern as the main listener: a checkbox passes its new state, a label passes the
        // inverse. If showAlert returns true for the preference key, the request goes to
        // showAlertForSettingsChange, and this class writes nothing on that path.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cb_sendSensorData) {

                    if (settingsAlertUtility.showAlert("send_sensor_data_to_server")) {
                        settingsAlertUtility.showAlertForSettingsChange("Send sensor update to server", getString(R.string.settings_text_change), "send_sensor_data_to_server", cb_sendSensorData.isChecked());

                    } else {

                        sendSensorUpdateToServer(cb_sendSensorData.isChecked());

                    }
                } else if (v.getId() == R.id.cb_updateScanData) {

                    if (settingsAlertUtility.showAlert("update_sensor_scan_via_remote")) {
                        settingsAlertUtility.showAlertForSettingsChange("Update scan data via remote", getString(R.string.settings_text_change), "update_sensor_scan_via_remote", cb_updateScanData.isChecked());

                    } else {

                        updateSensorScanDataViaRemote(cb_updateScanData.isChecked());

                    }

                } else if (v.getId() == R.id.cb_remoteSensorScan) {

                    if (settingsAlertUtility.showAlert("scan_sensor_data_in_remote")) {
                        settingsAlertUtility.showAlertForSettingsChange("Scan sensor data in remote", getString(R.string.settings_text_change), "scan_sensor_data_in_remote", cb_remoteSensorScan.isChecked());

                    } else {

                        scanSensorDataInRemote(cb_remoteSensorScan.isChecked());

                    }

                } else if (v.getId() == R.id.tv_updateToServer) {

                    if (settingsAlertUtility.showAlert("send_sensor_data_to_server")) {
                        settingsAlertUtility.showAlertForSettingsChange("Send sensor update to server", getString(R.string.settings_text_change), "send_sensor_data_to_server", cb_sendSensorData.isChecked() ? false : true);

                    } else {

                        sendSensorUpdateToServer(cb_sendSensorData.isChecked() ? false : true);

                    }

                } else if (v.getId() == R.id.tv_updateViaRemote) {

                    if (settingsAlertUtility.showAlert("update_sensor_scan_via_remote")) {
                        settingsAlertUtility.showAlertForSettingsChange("Update scan data via remote", getString(R.string.settings_text_change), "update_sensor_scan_via_remote", cb_updateScanData.isChecked() ? false : true);

                    } else {

                        updateSensorScanDataViaRemote(cb_updateScanData.isChecked() ? false : true);

                    }

                } else if (v.getId() == R.id.tv_scanSensorData) {

                    if (settingsAlertUtility.showAlert("scan_sensor_data_in_remote")) {
                        settingsAlertUtility.showAlertForSettingsChange("Scan sensor data in remote", getString(R.string.settings_text_change), "scan_sensor_data_in_remote", cb_remoteSensorScan.isChecked() ? false : true);

                    } else {

                        scanSensorDataInRemote(cb_remoteSensorScan.isChecked() ? false : true);

                    }

                }
            }
        };
        cb_sendSensorData.setOnClickListener(click);
        cb_updateScanData.setOnClickListener(click);
        cb_remoteSensorScan.setOnClickListener(click);

        tv_updateToServer.setOnClickListener(click);
        tv_updateViaRemote.setOnClickListener(click);
        tv_scanSensorData.setOnClickListener(click);

        // enable or disable remote sensor scan depending on bridge ON/OFF

        if (bridgeOnOff != 1) {
            tv_scanSensorData.setEnabled(true);
            cb_remoteSensorScan.setEnabled(true);

        } else {

            cb_remoteSensorScan.setEnabled(false);
            cb_remoteSensorScan.setChecked(false);
            scanSensorDataInRemote(false);
            tv_scanSensorData.setEnabled(false);


        }
        // Only the release of the thumb is handled; dragging changes nothing until then.
        sb_timeInterval
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        int i = seekBar.getProgress();
                        int pos;
                        int base = 30;
                        // Progress snaps to the nearest multiple of 30: 89 gives 90, 179 gives
                        // 180, and 180 stays 180.
                        pos = Math.round(i / (float) base) * base;
                        // Anything below 45 ends at 30 here, so the stored interval is always one
                        // of 30, 60, 90, 120, 150 or 180 seconds.
                        if (pos <= 30) {
                            pos = 30;
                        }
                        // The thumb is moved to the snapped value, the label is updated to match,
                        // and that value is stored as the interval.
                        seekBar.setProgress(pos);
                        tv_time.setText(pos + " Sec");

                        mPref.setIntegerPrefValue(
                                "send_sensor_data_to_server_time_interval", pos);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });

    }

    /**
     * Stores the flag, syncs the box and shows or hides the slider and its label. There is no full
     * redraw, so the slider keeps its current position and the stored interval is unchanged.
     */
    public void sendSensorUpdateToServer(boolean isSendSensorData) {
        mPref.setBooleanPrefValue("send_sensor_data_to_server", isSendSensorData);
        cb_sendSensorData.setChecked(isSendSensorData);
        if (isSendSensorData) {

            sb_timeInterval.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            sb_timeInterval.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag and syncs the box only; the rest of the screen is not redrawn.
     */
    public void updateSensorScanDataViaRemote(boolean isUpdateViaRemote) {
        mPref.setBooleanPrefValue("update_sensor_data_via_remote", isUpdateViaRemote);
        cb_updateScanData.setChecked(isUpdateViaRemote);

    }

    /**
     * Also called by sensorSettings with false while the bridge is on, which keeps the stored flag
     * off in that state.
     */
    public void scanSensorDataInRemote(boolean isScanSensorDataInRemote) {
        mPref.setBooleanPrefValue("scan_sensor_data_in_remote", isScanSensorDataInRemote);
        cb_remoteSensorScan.setChecked(isScanSensorDataInRemote);


    }

    /**
     * Re-finds the 4K views and reattaches their listener on every call, so change4kSettings can
     * redraw just this section by calling it again.
     */
    private void advancedSettings() {
        TextView tv_4KSupport = findViewById(R.id.tv_4kSupport);
        CheckBox cb_4kSupport = findViewById(R.id.cb_4kSupport);

        // The box is checked only when the stored value equals DEVICE_ID_4K; any other stored
        // value leaves it unchecked.
        boolean fourKSupport = mPref.getIntegerPrefValue("twelve_bit_support") == StaticValues.DEVICE_ID_4K ? true : false;

        if (fourKSupport) {
            cb_4kSupport.setChecked(true);

        } else {
            cb_4kSupport.setChecked(false);
        }


        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_4kSupport) {


                    // The label passes the inverse of the box's state, and the checkbox branch
                    // below passes the state it already flipped to. Both go through the same alert
                    // check on twelve_bit_support.
                    if (settingsAlertUtility.showAlert("twelve_bit_support")) {
                        settingsAlertUtility.showAlertForSettingsChange("Change 4k support", getString(R.string.settings_text_change), "twelve_bit_support", cb_4kSupport.isChecked() ? false : true);

                    } else {

                        change4kSettings(cb_4kSupport.isChecked() ? false : true);
                    }

                    // Logs the stored value after the click; on the diverted path it still holds
                    // the value from before the request.
                    Log.e(TAG, " " + mPref.getIntegerPrefValue("twelve_bit_support"));
                } else if (v.getId() == R.id.cb_4kSupport) {

                    if (settingsAlertUtility.showAlert("twelve_bit_support")) {
                        settingsAlertUtility.showAlertForSettingsChange("Change 4k support", getString(R.string.settings_text_change), "twelve_bit_support", cb_4kSupport.isChecked());

                    } else {

                        change4kSettings(cb_4kSupport.isChecked());
                    }
                    Log.e(TAG, " " + mPref.getIntegerPrefValue("twelve_bit_support"));
                }
            }
        };
        tv_4KSupport.setOnClickListener(onClick);
        cb_4kSupport.setOnClickListener(onClick);
    }


    /**
     * Stores one of the two StaticValues constants according to the request, then redraws only the
     * 4K section.
     */
    public void change4kSettings(boolean isChecked) {

        if (isChecked) {
            mPref.setIntegerPrefValue("twelve_bit_support", StaticValues.DEVICE_ID_4K);
        } else {
            mPref.setIntegerPrefValue("twelve_bit_support", StaticValues.DEVICE_ID_ONE_BYTE);
        }
        advancedSettings();
    }


    //methods to handle the notification sound setting

    private void changeNotificationSoundSetting(boolean isChecked) {

        // If showAlert returns true for notification_sound, the request and its key go to
        // showAlertForSettingsChange; otherwise it is applied at once. The key passed here differs
        // from the preference key that notificationSoundCheck writes.
        if (settingsAlertUtility.showAlert("notification_sound")) {
            settingsAlertUtility.showAlertForSettingsChange("Notification sound", getString(R.string.settings_text_change), "notification_sound", isChecked);
        } else {
            notificationSoundCheck(isChecked);

        }
    }


    //method to handle notification setting

    private void changeNotificationSetting(boolean isChecked) {
        // The same divert-or-apply choice, keyed on show_notification; the direct path goes to
        // showNotification, which also handles the sound dependency.
        if (settingsAlertUtility.showAlert("show_notification")) {
            settingsAlertUtility.showAlertForSettingsChange("Show notification", getString(R.string.settings_text_change), "show_notification", isChecked);
        } else {
            showNotification(isChecked);
        }
    }

    /**
     * The same pattern keyed on vibrate_for_notification, with vibrateForOperations as the direct
     * path.
     */
    private void changeVibrationSettings(boolean isChecked) {
        if (settingsAlertUtility.showAlert("vibrate_for_notification")) {
            settingsAlertUtility.showAlertForSettingsChange("Vibrate for operation", getString(R.string.settings_text_change), "vibrate_for_notification", isChecked);
        } else {
            vibrateForOperations(isChecked);
        }
    }

    ///method to handle Instant notification
    private void changeInstantNotification(boolean isChecked) {
        // Keyed on in_app_notification; the direct path writes the preference of the same name.
        if (settingsAlertUtility.showAlert("in_app_notification")) {
            settingsAlertUtility.showAlertForSettingsChange("In app notification", getString(R.string.settings_text_change), "in_app_notification", isChecked);
        } else {
            instantNotification(isChecked);
        }
    }


    //methods to handle the bridge relative setting
    private void changeBridgeSetting(boolean isChecked) {
        // Keyed on phone_as_bridge. Only the direct path reaches bridgeOnOff and therefore the
        // cloud update.
        if (settingsAlertUtility.showAlert("phone_as_bridge")) {
            settingsAlertUtility.showAlertForSettingsChange("Phone as bridge", getString(R.string.settings_text_change), "phone_as_bridge", isChecked);
        } else {
            bridgeOnOff(isChecked);
        }
    }


    ///methods to handle the offline alert setting
    private void changeOfflineAlertSetting(boolean isChecked) {
        // Keyed on show_offline_alert; the direct path stores the inverted value through
        // offlineAlert.
        if (settingsAlertUtility.showAlert("show_offline_alert")) {
            settingsAlertUtility.showAlertForSettingsChange("Show offline alert", getString(R.string.settings_text_change), "show_offline_alert", isChecked);
        } else {
            offlineAlert(isChecked);
        }
    }

    //methods to handle the sync with server setting
    private void changeSyncWithServerSetting(boolean isChecked) {
        // Keyed on sync_operation_with_server; the direct path writes is_sync_with_server.
        if (settingsAlertUtility.showAlert("sync_operation_with_server")) {
            settingsAlertUtility.showAlertForSettingsChange("Sync Server", getString(R.string.settings_text_change), "sync_operation_with_server", isChecked);
        } else {
            syncServer(isChecked);
        }
    }

    // methods to handle the offline support settings
    private void changeOfflineSupportSettings(boolean isChecked) {
        // Keyed on offline_support; the direct path writes is_offline_mode_enabled.
        if (settingsAlertUtility.showAlert("offline_support")) {
            settingsAlertUtility.showAlertForSettingsChange("Offline support", getString(R.string.settings_text_change), "offline_support", isChecked);
        } else {
            offlineSupport(isChecked);
        }
    }

    // methods to handle the connectible mode relative settings
    private void changeConnectableModesettings(boolean isChecked) {
        // Keyed on make_phone_connectable; the direct path is makeConnectable.
        if (settingsAlertUtility.showAlert("make_phone_connectable")) {
            settingsAlertUtility.showAlertForSettingsChange("Make phone connectible", getString(R.string.settings_text_change), "make_phone_connectable", isChecked);
        } else {
            makeConnectable(isChecked);
        }
    }

    /**
     * Stores the flag, shows a toast and switches the phone's mode through WiSeUtility. True shows
     * the central-mode message and calls enableConnectibleMode; false shows the peripheral-mode
     * message and calls disableConnectibleMode. The screen then redraws.
     */
    public void makeConnectable(boolean check) {

        mPref.setBooleanPrefValue("is_phone_connectible", check);

        if (check) {
            DisplayInfo.showToast(SettingsActivity.this, "Successfully changed to central mode.");
            WiSeUtility.enableConnectibleMode();
        } else {
            DisplayInfo.showToast(SettingsActivity.this, "Successfully changed to peripheral mode.");
            WiSeUtility.disableConnectibleMode();
        }

        setUI();
    }


    /**
     * Re-enables the bridge label and checkbox after 3 * 1000 = 3000 ms, using a Handler bound to
     * the Looper of the thread that calls it.
     */
    private void enablePhoneAsBridge() {

        Handler h = new Handler();
        if (h != null) {
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_phoneAsBridge.setEnabled(true);
                    cb_bridgeOnOff.setEnabled(true);
                }
            }, 3 * 1000);
        }

    }

    /**
     * Uses the framework AlertDialog and, unlike the other dialogs here, allows cancelling. The
     * positive button returns RESULT_OK with process set to 2 and the action, then finishes; with
     * a null action it only closes the dialog. The negative button hands the action to
     * onNegativeButtonClick.
     */
    private void showAlertForLogout(String title, String message, final LogoutAlertAction action, String positiveStatement, String negativeStatement, String neutralButtonText) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveStatement, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (action != null) {
                            Intent i = new Intent();
                            i.putExtra("process", 2);
                            i.putExtra("action", action);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }
                });
        builder.setNegativeButton(negativeStatement, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onNegativeButtonClick(action);
                    }
                });


        // The neutral button is added only when text is given. Its listener is empty, so pressing
        // it just closes the dialog.
        if (neutralButtonText != null) {


            builder.setNeutralButton(neutralButtonText, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });


        }


        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void onNegativeButtonClick(LogoutAlertAction action) {
        // A queued operation leads to alertUserForForcefulLogout. FORCE_LOGOUT and
        // OPERATION_SYNC_FAIL both show a loader and start syncOperationData, whose result arrives
        // at onOperationDataSyncSuccess or onOperationDataSyncFail, and both of those dismiss the
        // loader. Any other action, including null, does nothing.
        if (action == LogoutAlertAction.OPERATION_PENDING_IN_QUEUE) {

            logOut.alertUserForForcefulLogout();

        } else if (action == LogoutAlertAction.FORCE_LOGOUT) {
            DisplayInfo.showLoader(mContext, "Syncing data please wait....");

            logOut.syncOperationData();
        } else if (action == LogoutAlertAction.OPERATION_SYNC_FAIL) {
            DisplayInfo.showLoader(mContext, "Syncing data please wait....");

            logOut.syncOperationData();
        }
    }


}
