/*
 * Shows a confirmation dialog before a settings change and applies or reverts that change,
 * depending on which button the user taps. The constructor records which host screen created it.
 * showAlertForSettingsChange builds a non-cancelable dialog whose Yes button sends the action to
 * performAction (settings screen) or performActionForMessageSubscription (message subscription
 * screen). If the "don't show" box is ticked, those methods write the action's preference flag to
 * false. showAlert reads the same flag under the same key, so every key written in a perform
 * method must match the key read in showAlert, or the dialog keeps appearing.
 */
package com.evrabex.platform.settingsManagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.WiSeSharePreferences;

/**
 * <h1>SettingsAlertUtility</h1>
 * Shows confirmation alerts for settings changes and remembers the "don't show again" choice.
 */
public class SettingsAlertUtility {

    /**
     * Used to build the dialog, inflate its layout and start the help activity.
     */
    Context mContext;
    WiSeSharePreferences mPref;
    /**
     * At most one of these two host references is set. If both are null, Yes does nothing, and Not
     * now and help only act through the help launch.
     */
    SettingsActivity settings;
    MessageSubscriptionSettingsActivity messageSubSettings;
    /**
     * Reassigned on every showAlertForSettingsChange call and read later by the perform methods
     * when Yes is tapped. A Yes tap therefore reads whichever box was inflated most recently.
     */
    CheckBox cb_dontShow;

    /**
     * classObject must be non-null, because getClass() is called on it directly.
     */
    public SettingsAlertUtility(Context context,Object classObject){
        mContext = context;

        // Compares exact classes, so a subclass of either activity matches neither branch and
        // leaves both host references null.
        if(classObject.getClass() == SettingsActivity.class){
            settings =(SettingsActivity)classObject;
        }else if(classObject.getClass() == MessageSubscriptionSettingsActivity.class){
            messageSubSettings =(MessageSubscriptionSettingsActivity) classObject;
        }

        mPref= new WiSeSharePreferences(mContext);
    }



    /**
     * Builds the dialog and shows it at once. It does not check showAlert, so the result depends
     * only on which button the user taps.
     */
    public void showAlertForSettingsChange(String title,String msg, final String action, final boolean isChecked){
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext);

        builder.setTitle(title);
        // A non-cancelable dialog cannot be dismissed with back or an outside touch. One of the
        // three button listeners therefore always runs, and the change is either applied or the UI
        // is restored to the stored settings.
        builder.setCancelable(false);

        builder.setMessage(msg);

        //Add the "don't show again" checkbox to the dialog
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_settings,null);
        cb_dontShow = view.findViewById(R.id.cb_dontShow);
        // The box starts ticked, so tapping Yes suppresses future alerts for this action unless
        // the user unticks it first.
        cb_dontShow.setChecked(true);
        builder.setView(view);

        //Set a positive button and its click listener on alert dialog
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // The settings screen is checked first. Only one host reference can be set, so the
                // order only fixes which handler gets the action.
                if(settings !=null) {
                    performAction(action,isChecked);
                }else if(messageSubSettings != null ){
                    performActionForMessageSubscription(action,isChecked);
                }

            }
        });
        // Set a negative button and its click listener on alert dialog
        builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Restore the UI to the current settings
                if(settings !=null) {
                    settings.setUI();
                }else if(messageSubSettings!=null){
                    messageSubSettings.updateUI();
                }
            }
        });

        // This button also dismisses the dialog; it does not apply the action, but it restores
        // the UI.
        builder.setNeutralButton("What is this?", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                    if(settings !=null) {
                        settings.setUI();
                    }else if(messageSubSettings!=null){
                        messageSubSettings.updateUI();
                    }
                    // The help screen receives a per-action offset under the "scrollTo" key. The
                    // UI has already been restored above, so leaving for help never leaves a
                    // half-applied toggle.
                    Intent intent = new Intent(mContext, HelpActivity.class);
                    intent.putExtra("scrollTo",getScrollPosition(action));
                    mContext.startActivity(intent);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Uses reference equality, not equals, so a match needs the exact SettingsAlertAction
     * constant. For example, OFFLINE_SUPPORT gives 600. MAKE_PHONE_CONNECTIBLE,
     * SYNC_OPERATION_WITH_SERVER and the three message status keys have no branch and return the
     * default 5500. The explicit offsets rise with the order of the branches, from 0 up to 4850.
     */
    private int getScrollPosition(String action){
        int scrollPosition = 5500;

        if(action == SettingsAlertAction.PHONE_AS_BRIDGE){
            scrollPosition = 0;
        }else if(action == SettingsAlertAction.SHOW_OFFLINE_ALERT){
            scrollPosition = 300;
        }else if(action == SettingsAlertAction.OFFLINE_SUPPORT){
            scrollPosition = 600;
        }else if(action == SettingsAlertAction.SEND_SENSOR_UPDATE_TO_SERVER){
            scrollPosition = 1070;
        }else if(action == SettingsAlertAction.UPDATE_SENSOR_SCAN_DATA_VIA_REMOTE){
            scrollPosition = 1650;
        }else if(action == SettingsAlertAction.SCAN_SENSOR_DATA_IN_REMOTE){
            scrollPosition = 2050;
        }else if(action == SettingsAlertAction.SHOW_NOTIFICATION){
            scrollPosition = 2500;
        }else if(action == SettingsAlertAction.NOTIFICATION_SOUND){
            scrollPosition = 2800;
        }else if(action == SettingsAlertAction.IN_APP_NOTIFICATION){
            scrollPosition = 3150;
        }else if(action == SettingsAlertAction.VIBRATE_FOR_NOTIFICATION){
            scrollPosition = 3450;
        }else if(action == SettingsAlertAction.TWELVE_BIT_SUPPORT){
            scrollPosition = 3850;
        }else if(action == SettingsAlertAction.READY_TO_DO_REMOTE_OPERATION){
                scrollPosition = 4850;
        }

        return scrollPosition;
    }




    /**
     * For each settings screen action, the flag is written only when the box is ticked, and the
     * matching SettingsActivity handler then gets isChecked. The flag is saved before the handler
     * runs, so it stays saved even if the handler throws. Actions with no case, such as
     * READY_TO_DO_REMOTE_OPERATION, do nothing. A null action throws NullPointerException at the
     * switch.
     */
    private void performAction(String action,boolean isChecked){
        switch (action){
            case SettingsAlertAction.MAKE_PHONE_CONNECTIBLE:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show-alert-for-making-phone-connectible",false);
                }
                settings.makeConnectable(isChecked);
                break;

            case SettingsAlertAction.SYNC_OPERATION_WITH_SERVER:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_sync_with_server",false);
                }
                settings.syncServer(isChecked);
                break;

            case SettingsAlertAction.PHONE_AS_BRIDGE:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_making_phone_as_bridge",false);
                }
                // Writes the same key that the message subscription branch writes for
                // PHONE_AS_BRIDGE, so suppressing this alert on either screen suppresses it on
                // both.
                settings.bridgeOnOff(isChecked);
                break;


            case SettingsAlertAction.TWELVE_BIT_SUPPORT:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_twelve_bit_support",false);
                }
                // TWELVE_BIT_SUPPORT is routed to change4kSettings.
                settings.change4kSettings(isChecked);
                break;


            case SettingsAlertAction.SHOW_OFFLINE_ALERT:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_showing_offline_alert",false);
                }
                settings.offlineAlert(isChecked);
                break;


            case SettingsAlertAction.OFFLINE_SUPPORT:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_changing_offline_support",false);
                }
                settings.offlineSupport(isChecked);
                break;

            case SettingsAlertAction.SEND_SENSOR_UPDATE_TO_SERVER:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_sending_sensor_update_to_server",false);
                }

                settings.sendSensorUpdateToServer(isChecked);
                break;

            case SettingsAlertAction.UPDATE_SENSOR_SCAN_DATA_VIA_REMOTE:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_updating_sensor_data_via_remote",false);
                }
                settings.updateSensorScanDataViaRemote(isChecked);
                break;

            case SettingsAlertAction.SCAN_SENSOR_DATA_IN_REMOTE:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_scanning_sensor_data_in_remote",false);
                }
                settings.scanSensorDataInRemote(isChecked);
                break;


            case SettingsAlertAction.SHOW_NOTIFICATION:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_showing_notification",false);
                }
                settings.showNotification(isChecked);
                break;

            case SettingsAlertAction.NOTIFICATION_SOUND:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_enabling_notification_sound",false);
                }
                settings.notificationSoundCheck(isChecked);
                break;


            case SettingsAlertAction.IN_APP_NOTIFICATION:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_enabling_in_app_notification",false);
                }
                settings.instantNotification(isChecked);
                break;



            case SettingsAlertAction.VIBRATE_FOR_NOTIFICATION:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_vibrating",false);
                }
                settings.vibrateForOperations(isChecked);
                break;




        }
    }

    /**
     * The four status actions all call setSaveStatus with no argument, so isChecked matters here
     * only for PHONE_AS_BRIDGE. Actions from the settings screen have no case and are ignored.
     */
    private void performActionForMessageSubscription(String action,boolean isChecked){
        switch (action){
            case SettingsAlertAction.READY_TO_DO_REMOTE_OPERATION:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_to_do_remote_operation",false);
                }
                messageSubSettings.setSaveStatus();
                break;

            case SettingsAlertAction.DIRECT_OPERATION_STATUS:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_direct_operation_status",false);
                }
                messageSubSettings.setSaveStatus();
                break;

            case SettingsAlertAction.REMOTE_OPERATION_STATUS:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_remote_operation_status",false);
                }
                messageSubSettings.setSaveStatus();
                break;

            case SettingsAlertAction.SENSOR_TRIGGER_NOTIFICATION:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_sensor_trigger_notification",false);
                }
                messageSubSettings.setSaveStatus();
                break;

            case SettingsAlertAction.PHONE_AS_BRIDGE:
                if(cb_dontShow.isChecked()){
                    mPref.setBooleanPrefValue("show_alert_for_making_phone_as_bridge",false);
                }
                messageSubSettings.sendBridgeStatusToServer(isChecked);
                break;


        }
    }

    /**
     * Looks up the flag for the action through getBooleanPrefValue2, using the same key that the
     * perform methods write. An action with no case returns false. This covers every constant
     * except none, since each of the 18 constants has a case here.
     */
    public boolean showAlert(String action) {
        boolean showAlert = false;
        switch (action) {

            case SettingsAlertAction.MAKE_PHONE_CONNECTIBLE:
                showAlert = mPref.getBooleanPrefValue2("show-alert-for-making-phone-connectible");
                break;

            case SettingsAlertAction.SYNC_OPERATION_WITH_SERVER:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_sync_with_server");
                break;

            case SettingsAlertAction.PHONE_AS_BRIDGE:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_making_phone_as_bridge");
                break;


            case SettingsAlertAction.TWELVE_BIT_SUPPORT:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_twelve_bit_support");
                break;


            case SettingsAlertAction.SHOW_OFFLINE_ALERT:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_showing_offline_alert");
                break;


            case SettingsAlertAction.OFFLINE_SUPPORT:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_changing_offline_support");
                break;

            case SettingsAlertAction.SEND_SENSOR_UPDATE_TO_SERVER:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_sending_sensor_update_to_server");
                break;

            case SettingsAlertAction.UPDATE_SENSOR_SCAN_DATA_VIA_REMOTE:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_updating_sensor_data_via_remote");
                break;

            case SettingsAlertAction.SCAN_SENSOR_DATA_IN_REMOTE:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_scanning_sensor_data_in_remote");
                break;


            case SettingsAlertAction.SHOW_NOTIFICATION:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_showing_notification");
                break;

            case SettingsAlertAction.NOTIFICATION_SOUND:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_enabling_notification_sound");
                break;


            case SettingsAlertAction.IN_APP_NOTIFICATION:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_enabling_in_app_notification");
                break;


            case SettingsAlertAction.VIBRATE_FOR_NOTIFICATION:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_vibrating");
                break;


            case SettingsAlertAction.READY_TO_DO_REMOTE_OPERATION:
                showAlert = mPref.getBooleanPrefValue2("show_alert_to_do_remote_operation");
                break;

            case SettingsAlertAction.DIRECT_OPERATION_STATUS:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_direct_operation_status");
                break;

            case SettingsAlertAction.REMOTE_OPERATION_STATUS:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_remote_operation_status");
                break;


            case SettingsAlertAction.SENSOR_TRIGGER_NOTIFICATION:
                showAlert = mPref.getBooleanPrefValue2("show_alert_for_sensor_trigger_notification");
                break;

        }
        // The value is returned as stored, so a false flag written after a ticked Yes stops
        // callers that test this method from showing the dialog again.
        return showAlert;
    }

}
