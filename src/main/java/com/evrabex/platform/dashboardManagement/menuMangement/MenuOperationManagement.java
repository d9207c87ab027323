/*
 * Runs the dashboard's per-device menu actions and delete flows on an Android Activity. It builds
 * confirmation and option dialogs, sends BLE mesh operations through the device SDK, and mirrors
 * the results into the local device database and the cloud. For most settings a dialog collects
 * the choice, and the mesh call runs with a callback that supplies stored signatures through
 * getSignatureFromDB. That callback then posts UI work to the main thread and calls
 * sendConfigurationUpdateToServer, which edits the device on the cloud when online, records an
 * offline edit when not, or writes locally only for users who skipped login. Deletes go through
 * DeleteManager with this object as its DeleteItemListener, so outcomes return to the onDelete
 * methods. Those methods hand the result to the dashboard interface or open retry, force-delete or
 * offline prompts.
 */
package com.evrabex.platform.dashboardManagement.menuMangement;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.ConstantsOffline;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.BeaconModeActivity;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices.CloudDeviceManagement;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.ChangePirTimerStopTimeActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.DeviceLinkedSensorListActivity;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.DeleteItemListener;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.offlineSupport.OfflineError;
import com.evrabex.platform.operationManagement.bleOperationManagement.BleOperator;
import com.evrabex.platform.otaManagement.OtaActivity;
import com.evrabex.platform.otaManagement.OtaFromCloudActivity;
import com.evrabex.platform.schedulePIRTimer.ScheduledOperationListActivity;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationCallBack;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshOperatableDevice;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import org.json.JSONException;

/**
 * Needs a Context that is an Activity, because the constructor casts it and many callbacks post
 * their UI work through runOnUiThread. The same instance is passed as the listener to every
 * DeleteManager call made here, so all delete results come back to its four onDelete methods.
 */
public class MenuOperationManagement implements DeleteItemListener {
    private static final String TAG = "SupportMiscellaneousTasks";
    CoordinatorLayout mCoordinatorLayout;
    WiSeDeviceDbManager dbManager;
    WiSeSharePreferences mPref;
    boolean isUserSkippedLogin;
    /**
     * Raised when a firmware update is chosen for a device that is not connectable. Each menu
     * selection clears it again. enableDisableConnectibleMode reads it to swap in a warning
     * message, and updateConfigurationToLocal opens the firmware source dialog when it is still
     * true after the connectable change is saved.
     */
    Boolean isOtaUpdate = false;
    Context mContext;
    WiSeDeviceDbManager deviceDbManager;
    WiSeGroupDbManager mWiSeGroupDbManager;
    DeleteManager mDeleteManager;
    int mAppMode;
    private final DashBoardViewUpdateInterface updateInterface;
    /**
     * Value of the bridge_info preference. doShutterOperations reads it again before use and sends
     * its operation only when the value equals 1.
     */
    int isBridge;
    Activity activity;
    /**
     * Group id handed to DeleteManager by the retry and force-delete paths. It starts at -1 and is
     * set back to -1 after each successful device delete.
     */
    long groupCloudId = -1;

    /**
     * Reads the login-skip flag, bridge info and app mode once. Methods that use the
     * isUserSkippedLogin field therefore see the value from construction time, while
     * declareMoreOptionsSize, showMoreOptionAlert and updateSequenceNumberInLocalDB read
     * is_skipped_log_in from preferences each time.
     */
    public MenuOperationManagement(Context mContext, DashBoardViewUpdateInterface updateInterface) {
        this.mContext = mContext;
        this.updateInterface = updateInterface;
        dbManager = new WiSeDeviceDbManager(mContext);
        mPref = new WiSeSharePreferences(mContext);
        // Throws ClassCastException at construction if the context is not an Activity.
        activity = (Activity) mContext;
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        mAppMode = AppModeHandler.getAppMode(mContext);
        mDeleteManager = new DeleteManager(mContext);
        deviceDbManager = new WiSeDeviceDbManager(mContext);
        mWiSeGroupDbManager = new WiSeGroupDbManager(mContext);
    }

    /**
     * method to show alert while deleting a device linked with sensors
     *
     * @param deviceCloudId device id
     * @param meshDevice    WiSe Mesh Device model
     */
    public void showAlertForSensorAssociation(final long deviceCloudId, final WiSeMeshDevice meshDevice) {
        // Shown by deleteDevice when more than one sensor is linked to an ordinary device.
        // Confirming deletes straight away through DeleteManager.deleteDevice with group id -1,
        // and the outcome arrives at onDeleteDeviceItemSuccess or onDeleteDeviceItemFailed.
        String msg = mContext.getString(R.string.delete_alert_sensor_linked);
        String title = mContext.getString(R.string.delete_device);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, msg);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton(R.string.alert_button_notNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeleteManager.deleteDevice(meshDevice, -1, MenuOperationManagement.this);
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * method to show alert while deleting devices associated with remote.
     *
     * @param deviceCloudId device Id
     * @param meshDevice    mesh Device
     */
    public void showAlertToPreventDeleteRemote(final long deviceCloudId, final WiSeMeshDevice meshDevice) {

        // Reached from deleteDevice when the remote is still associated with shutters. OK and
        // Cancel both only close the dialog. The neutral force-delete button is the one way
        // forward, and it opens the ordinary confirmation in showAlertForDeleteDevice, so the user
        // confirms twice.
        String msg = mContext.getString(R.string.delete_alert_remote_linked);
        String title = mContext.getString(R.string.delete_device);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, msg);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        // Replaces the delete_device title set by makeDeleteAlertDialog with the shorter delete
        // title.
        alertDialog.setTitle(mContext.getString(R.string.delete));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNeutralButton(R.string.force_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                showAlertForDeleteDevice(meshDevice, deviceCloudId);
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * method to show alert while deleting shutter
     *
     * @param deviceCloudId device Id
     * @param meshDevice    mesh Device
     */
    public void showAlertToPreventDeleteShutter(final long deviceCloudId, final WiSeMeshDevice meshDevice) {

        // Same three-button layout as the remote case, used when a shutter is associated with a
        // remote. Continue closes this dialog and opens the plain delete confirmation of
        // showAlertForDeleteDevice.
        String msg = mContext.getString(R.string.delete_alert_shutter_linked);
        String title = mContext.getString(R.string.delete_device);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, msg);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setTitle(mContext.getString(R.string.delete));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setNeutralButton(R.string.alert_button_Continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                showAlertForDeleteDevice(meshDevice, deviceCloudId);
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Confirming passes the group to DeleteManager.deleteGroup. Results come back through
     * onDeleteGroupItemSuccess or onDeleteGroupItemFailed; on the offline-mode-disabled error the
     * offline prompt appears and, if accepted, repeats the same group deletion.
     */
    public void showAlertForDeleteGroup(final WiSeGroup wiSeGroupDataModel) {
        String title = mContext.getString(R.string.delete);
        String message = mContext.getString(R.string.delete_group_alert_msg);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, message);
        alertDialog.setCancelable(false);
        final WiSeGroup finalWiSeGroupDataModel = wiSeGroupDataModel;
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeleteManager.deleteGroup(finalWiSeGroupDataModel, MenuOperationManagement.this);

            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }


    public void showAlertToForceDeleteNonSyncedGroup(final WiSeGroup wiSeGroupDataModel) {
        Activity activity = ((Activity) mContext);
        // Built inside runOnUiThread so it can be called from a callback thread. The positive
        // button carries the cancel label and only closes the dialog; the neutral force-delete
        // button performs the deletion.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(mContext.getString(R.string.msg_forceDeleteNonSyncedGroup));
                alertDialog.setTitle(mContext.getString(R.string.delete));
                alertDialog.setNeutralButton(R.string.force_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteManager.deleteGroup(wiSeGroupDataModel, MenuOperationManagement.this);
                    }
                });
                alertDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Method for alert delete device
     *
     * @param device        mesh device
     * @param deviceCloudId device long cloud id
     */
    public void showAlertForDeleteDevice(final WiSeMeshDevice device, final long deviceCloudId) {
        final WiSeMeshDevice MeshDevice = device;

        // Plain delete confirmation, reached from deleteDevice and from the force and continue
        // buttons of the remote and shutter alerts. Both delete calls use group id -1 and report
        // back to this object.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(mContext.getString(R.string.delete_alert_msg));
        alertDialog.setTitle(mContext.getString(R.string.delete));
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sensors and shutter remotes go through deleteDeviceFormDb, while every other
                // type goes through deleteDevice.
                if (WiSeDeviceType.isSensor(device.getDeviceTypeId()) || WiSeDeviceType.isShutterRemote(device.getDeviceTypeId())) {
                    mDeleteManager.deleteDeviceFormDb(MeshDevice, -1, MenuOperationManagement.this);

                } else mDeleteManager.deleteDevice(MeshDevice, -1, MenuOperationManagement.this);

            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Opened by onDeleteDeviceItemFailed for failures other than the offline-mode-disabled error.
     * Retry repeats deleteDevice with the current groupCloudId, Cancel closes, and Force Delete
     * asks once more in showAlertToForceDeleteConfirmation before calling deleteDeviceFormDb.
     */
    public void showAlertToForceDelete(final long deviceCloudId, final WiSeMeshDevice device) {
        Activity activity = ((Activity) mContext);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(mContext.getString(R.string.force_delete_alert_msg));
                alertDialog.setTitle(mContext.getString(R.string.delete));
                alertDialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteManager.deleteDevice(device, groupCloudId, MenuOperationManagement.this);

                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.setNeutralButton(R.string.force_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertToForceDeleteConfirmation(device, MenuOperationManagement.this);
                    }
                });
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Last step of the force-delete paths from showAlertToForceDelete and
     * showAlertForLinkedSensorDelete. Confirming calls deleteDeviceFormDb with the current
     * groupCloudId and this object as the listener.
     */
    public void showAlertToForceDeleteConfirmation(final WiSeMeshDevice device, final DeleteItemListener deleteItemListener) {
        Activity activty = (Activity) mContext;
        activty.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(mContext.getString(R.string.force_delete_alert_confirmation_msg));
                alertDialog.setTitle(mContext.getString(R.string.delete));
                alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDeleteManager.deleteDeviceFormDb(device, groupCloudId, MenuOperationManagement.this);
                    }
                });
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Shown by deleteDevice for a sensor that isSensorLinkedToAnyDevice reports as linked. De-Link
     * opens DeviceLinkedSensorListActivity for this id instead of deleting, Not now closes, and
     * Force Delete goes to showAlertToForceDeleteConfirmation.
     */
    public void showAlertForLinkedSensorDelete(final long deviceLongId, final WiSeMeshDevice device) {
        String title = mContext.getString(R.string.warning);
        String message = mContext.getString(R.string.sensor_linked_delete_msg);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, message);
        alertDialog.setCancelable(false);
        // These three button labels are literal strings, unlike the resource strings used by the
        // other dialogs.
        alertDialog.setPositiveButton("De-Link", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(mContext.getApplicationContext(), DeviceLinkedSensorListActivity.class);
                intent.putExtra("cloudId", deviceLongId);
                intent.putExtra("groupOrDevice", 1);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.setNeutralButton("Force Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showAlertToForceDeleteConfirmation(device, MenuOperationManagement.this);
            }
        });
        alertDialog.create();
        alertDialog.show();

    }

    /**----------------------------------------------------MORE OPTION HANDLING----------------------------------------------------------*/
    /**
     * Method to show more options alert
     *
     * @param dataItem model object
     */
    public void showMoreOptionAlert(final WiSeDevice dataItem) {
        // Builds the label list and the click handler from the same rules, so each index must mean
        // the same action in both. A non-shutter gets 0 connectable, 1 feedback, 2 listener, 3
        // firmware update and 4 beacon. Index 5 is scheduling on firmware 1.3.73 or later,
        // otherwise feedback time, and index 6 is feedback time. On 1.3.81 or later, 7 sets and 8
        // reads the sensor off time and 9 is update via bridge; on older firmware, 7 is update via
        // bridge. Shutters get three entries: feedback, connectable, firmware update.
        WiSeMeshDevice device = dataItem.getMeshDevice();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.more_device_operation));
        int counter = 0;
        boolean isShutter = WiSeDeviceType.isShutter(dataItem.getMeshDevice().getDeviceTypeId());
        // Copies this device's connectable state into is_device_in_connectable_mode. The
        // firmware-update entries read it later to decide whether the mode must be enabled first.
        final int currentMode = dataItem.getConnectibleMode();
        if (currentMode == 0) {
            mPref.setBooleanPrefValue("is_device_in_connectable_mode", false);
        } else {
            mPref.setBooleanPrefValue("is_device_in_connectable_mode", true);
        }

        // Each label names the action a tap will perform. A mode of 0 shows the enable text, and
        // any other value shows the disable text.
        String connectibleMode = mContext.getString(R.string.disable_connectable_mode);
        if (currentMode == 0) {
            connectibleMode = mContext.getString(R.string.enable_connectable_mode);
        }
        final int isFeedBackMode = dataItem.getFeedBackEnabled();
        String feedBackMode = mContext.getString(R.string.disable_feedback);
        if (isFeedBackMode == 0) {
            feedBackMode = mContext.getString(R.string.enable_feedback);
        }

        String[] items;

        if (!isShutter) {
            // The size must match the entries added below. For example, a logged-in user on
            // firmware 1.3.81 gets indexes 0 to 9, ten items. A skipped login on 1.3.70 gets 0 to
            // 6, seven items, because neither bridge nor sensor-off entries are added.
            final int size = declareMoreOptionsSize(device);
            items = new String[size];
            items[counter++] = connectibleMode;
            items[counter++] = feedBackMode;
            int isListenerEnabled = dataItem.getIsListenerEnabled();
            String listenerMode = mContext.getString(R.string.listener_disable);
            if (isListenerEnabled == 0)
                listenerMode = mContext.getString(R.string.listener_enable);
            items[counter++] = listenerMode;
            items[counter++] = mContext.getString(R.string.ota_update);
            items[counter++] = mContext.getString(R.string.configure_beacon);
            // Versions are compared as strings with compareToIgnoreCase, character by character.
            // Against "1.3.73", the string "1.3.81" is greater because '8' follows '7' at the
            // fifth character.
            if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.73") >= 0)
                items[counter++] = mContext.getString(R.string.menu_scheduleTimer);
            else
                items[counter++] = mContext.getString(R.string.option_text_changeFeedBackTime);
            // Index 6 always holds the feedback-time label. On firmware older than 1.3.73, index 5
            // holds the same label, and the click handler sends both indexes to
            // showAlertForChangeFeedBackTime.
            items[counter++] = mContext.getString(R.string.option_text_changeFeedBackTime);
            if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                items[counter++] = mContext.getString(R.string.set_sensor_off_time);
                items[counter++] = mContext.getString(R.string.read_sensor_off_time);
            } else {
                // The bridge entry is left out when login was skipped, and declareMoreOptionsSize
                // drops one slot in the same case. It appears here only for firmware older than
                // 1.3.81, at index 7; newer firmware adds it below at index 9.
                if (!mPref.getBooleanPrefValue("is_skipped_log_in")) {
                    items[counter++] = mContext.getString(R.string.fw_update_via_bridge);
                }
            }
            if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                if (!mPref.getBooleanPrefValue("is_skipped_log_in")) {
                    items[counter++] = mContext.getString(R.string.fw_update_via_bridge);
                }
            }
        } else {
            // Shutter order differs from the non-shutter list (feedback first, connectable
            // second), which is why cases 0 and 1 below test isShutter.
            items = new String[]{feedBackMode, connectibleMode, mContext.getString(R.string.ota_update)};
        }

        alertDialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int selectedPosition) {
                dialog.dismiss();
                // Cleared on each selection, so a flag left from an earlier firmware attempt
                // cannot reopen the firmware dialog after an unrelated connectable change.
                isOtaUpdate = false;
                switch (selectedPosition) {
                    // Index 0 is connectable mode for ordinary devices and feedback for shutters;
                    // case 1 mirrors it the other way round.
                    case 0:
                        if (!isShutter) {
                            enableDisableConnectibleMode(dataItem);
                        } else {
                            Logger.i(TAG, "MORE MENUS >>>  feedback mode");
                            showAlertForFeedback(isFeedBackMode, dataItem);
                        }
                        break;
                    case 1:
                        if (isShutter) {
                            enableDisableConnectibleMode(dataItem);
                        } else {
                            Logger.i(TAG, "MORE MENUS >>>  feedback mode");
                            showAlertForFeedback(isFeedBackMode, dataItem);
                        }
                        break;


                    // For shutters index 2 is firmware update. If the stored preference says the
                    // device is connectable, the source dialog opens at once. Otherwise
                    // isOtaUpdate is raised and the connectable toggle runs first, and
                    // updateConfigurationToLocal opens the dialog once the new mode is saved.
                    case 2:
                        if (isShutter) {
                            boolean isDeviceInConnectableMode = mPref.getBooleanPrefValue("is_device_in_connectable_mode");
                            Logger.e(TAG, "IsConnectableMode" + isDeviceInConnectableMode);
                            if (isDeviceInConnectableMode) {
                                showAlertForFirmwareUpdate(device);
                            } else {
                                isOtaUpdate = true;
                                enableDisableConnectibleMode(dataItem);
                            }
                        } else {
                            Logger.i(TAG, "MORE MENUS >>>  listener mode");
                            enableOrDisableDeviceAsListener(dataItem);
                        }
                        break;
                    // Index 3 exists only in the non-shutter list and follows the same
                    // connectable-first rule as the shutter firmware entry.
                    case 3:
                        boolean isDeviceInConnectableMode = mPref.getBooleanPrefValue("is_device_in_connectable_mode");
                        Logger.e(TAG, "IsConnectableMode" + isDeviceInConnectableMode);
                        if (isDeviceInConnectableMode) {
                            showAlertForFirmwareUpdate(device);
                        } else {
                            isOtaUpdate = true;
                            enableDisableConnectibleMode(dataItem);
                        }
                        Logger.i(TAG, "MORE MENUS >>>  firmware update");
                        break;
                    // BeaconModeActivity receives the whole item as a parcelable under "dataItem"
                    // and its long id separately.
                    case 4:
                        Bundle bd = new Bundle();
                        bd.putParcelable("dataItem", dataItem);
                        Intent intentConfigureBeacon = new Intent(mContext.getApplicationContext(), BeaconModeActivity.class);
                        intentConfigureBeacon.putExtras(bd);
                        intentConfigureBeacon.putExtra("deviceLongId", dataItem.getDeviceLongId());
                        mContext.startActivity(intentConfigureBeacon);
                        Logger.i(TAG, "MORE MENUS >>>  beacon settings");
                        break;
                    case 5:
                        if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.73") >= 0) {
                            doScheduling(dataItem);
                            Logger.i(TAG, "MORE MENUS >>>  scheduling");
                        } else {
                            showAlertForChangeFeedBackTime(dataItem);
                            Logger.i(TAG, "MORE MENUS >>>  change feedback time");
                        }
                        break;
                    case 6:
                        showAlertForChangeFeedBackTime(dataItem);
                        Logger.i(TAG, "MORE MENUS >>>  change feedback time");
                        break;

                    // Uses the same 1.3.81 test as the label list, so index 7 is sensor-off-time
                    // setup on newer firmware and update via bridge on older firmware.
                    case 7:
                        if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                            changePirStopTime(dataItem);
                            Logger.i(TAG, "MORE MENUS >>>  set sensor off");
                        } else {
                            doFirmwareUpdateViaBridge(dataItem);
                            Logger.i(TAG, "MORE MENUS >>>  FW update via bridge");
                        }
                        break;

                    case 8:
                        if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                            readPirOffTime(dataItem);
                            Logger.i(TAG, "MORE MENUS >>>  read sensor off");
                        }
                        break;
                    // Index 9 only exists for logged-in users on 1.3.81 or later; bridge devices
                    // themselves are skipped, though the log line is still written.
                    case 9:
                        if (!WiSeDeviceType.isBridge(device.getDeviceTypeId()))
                            doFirmwareUpdateViaBridge(dataItem);
                        Logger.i(TAG, "MORE MENUS >>>  FW update via bridge");
                        break;

                    default:
                        break;
                }
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * The counts equal the entries showMoreOptionAlert adds for a non-shutter: seven base items,
     * two more for sensor off time on 1.3.81 or later, and one for update via bridge when logged
     * in. That gives 7, 8, 9 or 10.
     */
    private int declareMoreOptionsSize(WiSeMeshDevice device) {
        int size;
        boolean isSkipLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if (isSkipLogin) {
            if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                size = 9;
            } else {
                size = 7;
            }
        } else {
            if (device.getDeviceSoftwareVersion().compareToIgnoreCase("1.3.81") >= 0) {
                size = 10;
            }
            else {
                size = 8;
            }
        }
        return size;
    }

    /**
     * Yes hands the device to doFirmwareUpdateViaBridge; No does nothing beyond closing.
     */
    public void alertToDoFirmwareUpdateViaBridge(final WiSeDevice device) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.fm_update));
        alertDialog.setMessage(mContext.getString(R.string.alert_msg_otaViaBridge));
        alertDialog.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //pass
            }
        });
        alertDialog.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doFirmwareUpdateViaBridge(device);
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Asks the cloud to update the device firmware through the bridge. Both callbacks switch to
     * the main thread to dismiss the loader and toast either the server's status message or the
     * error message; a null error shows no toast.
     */
    public void doFirmwareUpdateViaBridge(WiSeDevice device) {
        WiSeCloudResponseCallback cb = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, final WiSeCloudResponse response) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, response.getStatusMessage());
                    }
                });
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                if (error != null)
                {
                    final String message = error.getErrorMessage();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            DisplayInfo.showToast(mContext, message);
                        }
                    });

                }
            }
        };
        // The loader is shown after the request is issued, so the callbacks must be able to
        // dismiss a loader that appears after the call starts.
        CloudDeviceManagement cloudOperations = new CloudDeviceManagement(mContext);
        cloudOperations.updateFirmwareViaBridge(device, cb);
        DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
    }

    private void enableOrDisableDeviceAsListener(final WiSeDevice wiSeDevice) {
        // Toggles the device's listener role over BLE. Operation 95 enables and 96 disables, and
        // newListenerState holds the resulting state, 1 or 0. For a logged-in user the result goes
        // straight to the device table. The last argument there is 1 when online and 0 when
        // offline, and the sequence number is recorded only when online. With a skipped login,
        // only the listener field is written through updateConfigurationToLocal.
        final BleOperator basicOperations = new BleOperator(mContext);
        // The toggle is chosen from the stored listener flag. A value of 0 leads to enable, and
        // any other value leads to disable.
        final int action;
        final int currentMode = wiSeDevice.getIsListenerEnabled();
        final int newState;
        if (currentMode == 0) {
            action = WiSeDeviceOperationTypes.LISTENER_ENABLE;
            newState = 1;
        } else {
            action = WiSeDeviceOperationTypes.LISTENER_DISABLE;
            newState = 0;
        }

        final int newListenerState = newState;

        final WiSeMeshDevice mDevice = wiSeDevice.getMeshDevice();
        WiSeDeviceOperationCallBack cb = new WiSeDeviceOperationCallBack() {
            @Override
            public void onSuccess(WiSeMeshDevice device, long time) {
                WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                if (!isUserSkippedLogin) {
                    if (MyNetworkUtility.checkInternetConnection(mContext)) {
                        wiSeDevice.setIsListenerEnabled(newListenerState);
                        dbManager.updateDeviceAsListenerStatus("" + wiSeDevice.getDeviceLongId(), newListenerState, 1);
                        basicOperations.updateSequenceNumberInLocalDB(wiSeDevice, action, true);
                        String msg = mContext.getString(R.string.enable_listener_success);
                        if (action == WiSeDeviceOperationTypes.LISTENER_DISABLE)
                            msg = mContext.getString(R.string.disable_listener_success);
                        final String alert = msg;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(mContext);
                                DisplayInfo.showToast(mContext, alert);
                                if (updateInterface != null)
                                    updateInterface.updateLayout(false);
                            }
                        });

                    } else {
                        wiSeDevice.setIsListenerEnabled(newListenerState);
                        dbManager.updateDeviceAsListenerStatus("" + wiSeDevice.getDeviceLongId(), newListenerState, 0);
                        String msg = mContext.getString(R.string.enable_listener_success);
                        if (action == WiSeDeviceOperationTypes.LISTENER_DISABLE)
                            msg = mContext.getString(R.string.disable_listener_success);
                        final String alert = msg;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(mContext);
                                DisplayInfo.showToast(mContext, alert);
                                if (updateInterface != null)
                                    updateInterface.updateLayout(false);
                            }
                        });

                    }

                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            if (updateInterface != null)
                                updateInterface.updateLayout(false);
                        }
                    });
                    updateConfigurationToLocal(wiSeDevice, -1, -1, newListenerState);
                }
            }

            // Failure still records the sequence number, with false as the success flag, and
            // toasts the failure text that matches the attempted action.
            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {
                basicOperations.updateSequenceNumberInLocalDB(wiSeDevice, action, false);
                Logger.d(TAG, "Enable disable listener mode Failed || Failed || Failed || Failed || ");
                String msg = mContext.getString(R.string.enable_listener_failed);
                if (action == WiSeDeviceOperationTypes.LISTENER_DISABLE)
                    msg = mContext.getString(R.string.disable_listener_failed);
                final String alert = msg;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(mContext);
                        DisplayInfo.showToast(mContext, alert);
                    }
                });
            }

            // Gives the SDK the signature stored locally for the mesh device it is about to
            // connect to.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long netWorkID, int meshDeviceId) {

                return getSignatureFromDB(meshDeviceId);
            }
        };
        // The loader is shown right after the operation starts, and every callback path dismisses
        // it on the main thread.
        if (action == WiSeDeviceOperationTypes.LISTENER_ENABLE)
            mDevice.enableListener(mContext, cb);
        else
            mDevice.disableListener(mContext, cb);
        DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
    }

    /**
     * ChangePirTimerStopTimeActivity receives the whole WiSeDevice under "deviceItem".
     */
    private void changePirStopTime(WiSeDevice dataItem) {
        Intent intent = new Intent(mContext, ChangePirTimerStopTimeActivity.class);
        intent.putExtra("deviceItem", dataItem);
        mContext.startActivity(intent);
    }

    /**
     * Confirming sends the fixed operation code shown through doShutterOperations, which only
     * sends it when bridge_info is 1.
     */
    public void showAlertForFirmWareUpdate(final int isFeedBackMode, final WiSeDevice dataItem) {

        AlertDialog.Builder alert = new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.ota_alert)).setMessage(mContext.getString(R.string.ota_alert_confirm)).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doShutterOperations(dataItem, dataItem.getMeshDevice(), 45);
                    }
                }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //pass
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        Dialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Lets the user pick the firmware source. Cloud opens OtaFromCloudActivity, and Local file
     * clears is_cloud_selected and opens OtaActivity; both receive the mesh device and its short
     * device id. Reached from the menu when the device is connectable, or from
     * updateConfigurationToLocal after connectable mode was enabled for an update.
     */
    public void showAlertForFirmwareUpdate(final WiSeMeshDevice device) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(mContext);
        alertdialog.setTitle(mContext.getString(R.string.fm_update));
        alertdialog.setMessage(mContext.getString(R.string.fm_selection));
        alertdialog.setNegativeButton(mContext.getString(R.string.cloud), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent firmWareIntent = new Intent(mContext, OtaFromCloudActivity.class);
                int deviceId = device.getDeviceId();
                firmWareIntent.putExtra("wisedevice", device);
                firmWareIntent.putExtra("wisedeviceId", deviceId);
                mContext.startActivity(firmWareIntent);
            }
        });
        alertdialog.setPositiveButton("Local file", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the local-file path writes this preference; the cloud path leaves any
                // earlier value in place.
                mPref.setBooleanPrefValue("is_cloud_selected", false);
                Intent firmWareIntent = new Intent(mContext, OtaActivity.class);
                int deviceId = device.getDeviceId();
                firmWareIntent.putExtra("wisedevice", device);
                firmWareIntent.putExtra("wisedeviceId", deviceId);
                mContext.startActivity(firmWareIntent);
            }
        });
        alertdialog.setNeutralButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alertdialog.create();
        alertdialog.show();
    }


    /**
     * call aux operation
     *
     * @param dataItem  :- model data
     * @param operation :- aux operation to perform
     */
    public void doAuxOperation(final WiSeDevice dataItem, final int operation) {

        dataItem.getConnectibleMode();
        final String msg = mContext.getString(R.string.msg_pleaseWait);
        // Applies an auxiliary setting to the device. On success the sequence number is saved with
        // -1, threshold operations are mirrored into the model, and
        // sendConfigurationUpdateToServer(dataItem, operation) syncs the change and chooses the
        // toast. On failure the sequence number is saved and a failure toast is shown.
        WiSeOperationListener cb = new WiSeOperationListener() {

            @Override
            public void onSuccess(final WiSeMeshDevice device, final int performedOperation, long time) {

                deviceDbManager.updateDeviceSequenceNumber(device, -1);
                Logger.d(TAG, "doAuxOperation(): operation success...operation success...operation success... ");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (operation) {
                            // max threshold action: 560 opens, 561 closes
                            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN:
                            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE:
                                // Converts the operation code into the matching WiseMeshShutterLDR
                                // constant before the model is synced and saved.
                                dataItem.setMaxThresholdAction(operation == WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE ? WiseMeshShutterLDR.MAX_THRESHOLD_ACTION_CLOSE : WiseMeshShutterLDR.MAX_THRESHOLD_ACTION_OPEN);

                                break;
                        }
                        // Runs inside the main-thread block because the sync may show dialogs,
                        // loaders and toasts.
                        sendConfigurationUpdateToServer(dataItem, operation);
                        DisplayInfo.dismissLoader(mContext);
                    }
                });
            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                deviceDbManager.updateDeviceSequenceNumber(device, -1);
                Logger.d(TAG, "doAuxOperation(): operation failed...operation failed...operation failed... ");
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.operation_failed);
                DisplayInfo.showToast(mContext, msg);
                DisplayInfo.dismissLoader(mContext);
            }
            @Override
            public void onSuccess(WiSeMeshDevice device, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkID, int meshDeviceId) {

                return getSignatureFromDB(meshDeviceId);
            }
        };

        WiSeMeshDevice device = dataItem.getMeshDevice();
        // LDR shutters take the threshold path through configureMaxThresholdAction, and all other
        // devices use the generic doAuxOperation. In both cases the loader appears only when the
        // returned status code is 0.
        if (device instanceof WiseMeshShutterLDR) {
            WiseMeshShutterLDR shutterLDR = (WiseMeshShutterLDR) device;
            WiSeMeshStatus status = shutterLDR.configureMaxThresholdAction(mContext, operation, cb);
            if (status.getStatusCode() == 0)
                DisplayInfo.showLoader(mContext, msg);
        } else {
            WiSeMeshStatus status = device.doAuxOperation(mContext, operation, cb);
            if (status.getStatusCode() == 0)
                DisplayInfo.showLoader(mContext, msg);
        }
    }

    /**
     * listen to <code>WiSeMeshStatus</code> status to check the current operation status whether it is connecting,connected
     * scanning or waiting in queue. This method is used to enable or disable device as connectible based on the current
     * connection status
     */
    private void enableDisableConnectibleMode(final WiSeDevice dataItem) {
        // Toggles connectable mode after a yes/no confirmation. On success the new mode is passed
        // to sendConfigurationUpdateToServer as conOrNot. The flow continues from
        // updateConfigurationToLocal, including the firmware dialog when isOtaUpdate is set.
        int currentMode = dataItem.getConnectibleMode();
        String msg = mContext.getString(R.string.enable_connectable);
        String title = mContext.getString(R.string.connectable_mode_settings);

        final int action;
        if (currentMode == 0) {
            // action is the target mode: 1 when the stored mode is 0, otherwise 0. For example, a
            // device stored with mode 1 gets action 0 and the disable message.
            action = 1;
        } else {
            action = 0;
            msg = mContext.getString(R.string.disable_connectable);
        }
        // During a firmware request the enable/disable text is replaced by a warning explaining
        // why connectable mode is needed.
        if (isOtaUpdate)
            msg = mContext.getString(R.string.warning_enable_connectable_mode);
        WiSeOperationListener cb = new WiSeOperationListener() {

            @Override
            public void onSuccess(final WiSeMeshDevice device, final int performedOperation, long time) {
                deviceDbManager.updateDeviceSequenceNumber(device, -1);
                Logger.d(TAG, "Enable disable connectible SUCCESS || SUCCESS || SUCCESS || SUCCESS || ");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendConfigurationUpdateToServer(dataItem, -1, action, -1);
                        DisplayInfo.dismissLoader(mContext);
                    }
                });
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object extraData, int operation, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                deviceDbManager.updateDeviceSequenceNumber(device, -1);
                Logger.d(TAG, "Enable disable connectible Failed || Failed || Failed || Failed || ");
                DisplayInfo.dismissLoader(mContext);
                String msg = mContext.getString(R.string.enable_connectable_failed);
                if (action == 0)
                    msg = mContext.getString(R.string.disable_connectable_failed);
                DisplayInfo.showToast(mContext, msg);
                DisplayInfo.dismissLoader(mContext);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long time) {

            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkID, int meshDeviceId) {
                return getSignatureFromDB(meshDeviceId);
            }
        };

        final String message = mContext.getString(R.string.msg_pleaseWait);
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        WiSeMeshDevice device = dataItem.getMeshDevice();
                        // The in-memory sequence number is raised by one before the operation is
                        // requested; the callbacks then persist it with
                        // updateDeviceSequenceNumber.
                        long sequencNumber = device.getSequenceNumber() + 1;
                        device.setSequenceNumber(sequencNumber);
                        BleDeviceConfigurationOperations operations = new BleDeviceConfigurationOperations(mContext);
                        // Status 0 means the request was accepted and shows the loader. Code 1000
                        // shows nothing, and any other code shows the generic error toast.
                        int status = operations.enableDisableConnectableMode(device, action, cb).getStatusCode();
                        if (status == 0) {
                            DisplayInfo.showLoader(mContext, message);
                        } else if (status != 1000)
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.something_went_wrong));
                    }

                }).setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //pass
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        Dialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**------------------------------------------------END MORE OPTION HANDLING----------------------------------------------------------*/


    /**------------------------------------------------FEED BACK SETTINGS----------------------------------------------------------*/
    /**
     * show alert to change device feedback settings
     */
    public void showAlertForFeedback(final int feedBackEnabled, final WiSeDevice mDevice) {
        // Flips the feedback flag after confirmation: a current value of 1 becomes 0, and anything
        // else becomes 1. The new value is written to the model and the database, and the
        // dashboard is refreshed before the cloud sync starts, so the local change stays even if
        // the sync fails.
        String msg = mContext.getString(R.string.enable_feedback_msg);
        String title = mContext.getString(R.string.feedback_settings);
        if (feedBackEnabled == 1)
            msg = mContext.getString(R.string.disable_feedback_msg);

        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, msg);

        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            int feedBack = feedBackEnabled;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener's own feedBack field holds the new value so the inner Runnable can
                // read it.
                if (feedBackEnabled == 1) {
                    feedBack = 0;
                } else {
                    feedBack = 1;
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only feedBack is passed to the sync; the connectable and listener
                        // arguments are -1 so they stay untouched.
                        mDevice.setFeedBackEnabled(feedBack);
                        deviceDbManager.updateFeedBackSettings(mDevice.getDeviceLongId(), feedBack);
                        updateInterface.updateLayout(false);
                        updateInterface.onUpdateDevice(mDevice, 2);
                        sendConfigurationUpdateToServer(mDevice, feedBack, -1, -1);
                    }
                });
            }
        });

        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**------------------------------------------------END FEED BACK SETTINGS----------------------------------------------------------*/


    private void sendConfigurationUpdateToServer(final WiSeDevice dataItem, final int feedBack, final int conOrNot, final int isListenerEnabled) {
        // Each of feedBack, conOrNot and isListenerEnabled is -1 when it is not being changed.
        // Users who skipped login get only updateConfigurationToLocal. Online, the device is sent
        // with editDevice, and the local update runs only when the response reports status 1.
        // Offline, the change is stored as an offline edit, straight away if offline mode is
        // already enabled, otherwise after the user accepts showOfflineHandlingAlert.
        if (!isUserSkippedLogin) {
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                CloudDeviceManagement cloudDeviceManagement = new CloudDeviceManagement(mContext);
                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {

                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                        WiSeCloudEditDeviceResponse cloudResponse = (WiSeCloudEditDeviceResponse) response;

                        // Only the first device in the edit response is checked for its status.
                        WiSeCloudDevice device = cloudResponse.getDeviceArrayList().get(0);
                        if (device.getResponseStatus() == 1) {
                            updateConfigurationToLocal(dataItem, feedBack, conOrNot,isListenerEnabled);
                        } else {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.something_went_wrong) + " " + device.getResponseMessage());
                        }
                        DisplayInfo.dismissLoader(mContext);
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                        DisplayInfo.dismissLoader(mContext);
                        if (error != null) {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.something_went_wrong) + " " + error.getErrorMessage());
                            Logger.e(TAG, error.toString());
                        }
                    }
                };
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.progress_msg_serverSyncing));
                // The new connectable and feedback values are put on the model before editDevice
                // receives it.
                if (conOrNot != -1)
                    dataItem.setConnectibleMode(conOrNot);
                if (feedBack != -1)
                    dataItem.setFeedBackEnabled(feedBack);

                cloudDeviceManagement.editDevice(dataItem, callback);
            } else {
                dataItem.getOfflinePriority();
                dataItem.getCloudSyncStatus();
                if (conOrNot != -1)
                    dataItem.setConnectibleMode(conOrNot);
                if (feedBack != -1)
                    dataItem.setFeedBackEnabled(feedBack);
                if (isListenerEnabled != -1)
                    dataItem.setIsListenerEnabled(isListenerEnabled);
                Logger.i(TAG, "Device Long id || Device Long id " + dataItem.getDeviceLongId());
                OfflineActionListener offlineActionListener = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        // sync priority: 25 for devices not yet on the cloud, 26 for modified ones
                        if (dataItem.getDeviceLongId() < 0) {
                            // A long id of exactly 0 matches neither branch, so no offline edit
                            // record is written, though the local update below still runs.
                            editMeshDeviceDetails(dataItem, dataItem.getDeviceGroupId(), 25, 0);
                        } else if (dataItem.getDeviceLongId() > 0) {
                            editMeshDeviceDetails(dataItem, dataItem.getDeviceGroupId(), 26, 0);
                        }
                        updateConfigurationToLocal(dataItem, feedBack, conOrNot, isListenerEnabled);
                    }

                    @Override
                    public void onOfflineActionCanceled() {

                    }
                };
                // Accepting the prompt stores is_offline_mode_enabled as true, so later offline
                // edits go straight to onOfflineActionSelected. Not now leaves the change unsaved,
                // because onOfflineActionCanceled is empty.
                boolean isOfflineModeEnabled = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_offline_mode_enabled");
                if (!isOfflineModeEnabled)
                    showOfflineHandlingAlert(offlineActionListener);
                else
                    offlineActionListener.onOfflineActionSelected();

            }
        } else
            updateConfigurationToLocal(dataItem, feedBack, conOrNot,isListenerEnabled);
    }
    /**
     * Same skipped-login, online and offline routing as the four-argument version, but for aux
     * operations. The model already holds the changed values, and
     * updateConfigurationToLocal(dataItem, operation) saves the whole device record and picks a
     * message from the operation.
     */
    public void sendConfigurationUpdateToServer(final WiSeDevice dataItem, final int operation) {
        if (!isUserSkippedLogin) {
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                CloudDeviceManagement cloudDeviceManagement = new CloudDeviceManagement(mContext);
                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {


                    @Override
                    public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                        WiSeCloudEditDeviceResponse cloudResponse = (WiSeCloudEditDeviceResponse) response;

                        WiSeCloudDevice device = cloudResponse.getDeviceArrayList().get(0);
                        // A status other than 1 shows the server's message without the generic
                        // prefix used by the four-argument version.
                        if (device.getResponseStatus() == 1) {
                            updateConfigurationToLocal(dataItem, operation);
                        } else {
                            DisplayInfo.showToast(mContext, device.getResponseMessage());
                        }
                        DisplayInfo.dismissLoader(mContext);

                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                        DisplayInfo.dismissLoader(mContext);
                        if (error != null) {
                            DisplayInfo.showToast(mContext, error.getErrorMessage());
                            Logger.e(TAG, error.toString());
                        }
                    }

                };
                DisplayInfo.showLoader(mContext, mContext.getString(R.string.progress_msg_serverSyncing));
                cloudDeviceManagement.editDevice(dataItem, callback);
            } else {
                dataItem.getOfflinePriority();
                dataItem.getCloudSyncStatus();
                Logger.i(TAG, "Device Long id || Device Long id " + dataItem.getDeviceLongId());
                OfflineActionListener offlineActionListener = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        if (dataItem.getDeviceLongId() < 0) {
                            editMeshDeviceDetails(dataItem, dataItem.getDeviceGroupId(), 25, 0);
                        } else if (dataItem.getDeviceLongId() > 0) {
                            editMeshDeviceDetails(dataItem, dataItem.getDeviceGroupId(), 26, 0);
                        }
                        updateConfigurationToLocal(dataItem, operation);
                    }

                    @Override
                    public void onOfflineActionCanceled() {

                    }
                };
                boolean isOfflineModeEnabled = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_offline_mode_enabled");
                if (!isOfflineModeEnabled)
                    showOfflineHandlingAlert(offlineActionListener);
                else
                    offlineActionListener.onOfflineActionSelected();

            }
        } else
            updateConfigurationToLocal(dataItem, operation);
    }

    /**
     * Method for perform shutter operations
     *
     * @param mDevice             device model
     * @param device              mesh device
     * @param mPerformedOperation operation to perform
     */
    private void doShutterOperations(final WiSeDevice mDevice, final WiSeMeshDevice device, final int mPerformedOperation) {
        // Rereads bridge_info on each call and does nothing unless it equals 1.
        isBridge = mPref.getIntegerPrefValue("bridge_info");

        if (isBridge == 1) {
            new WiSeDeviceOperationCallBack() {

                @Override
                public void onSuccess(WiSeMeshDevice deviceFromSDK, long time) {
                    device.setSequenceNumber(deviceFromSDK.getSequenceNumber());
                    device.setLastOperatedOn(time);
                    Logger.v(TAG, "SEQUENCE NUMBER..." + deviceFromSDK.getSequenceNumber() + ":" + device.getSequenceNumber());
                    final Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            device.setStatus(1);
                            updateSequenceNumberInLocalDB(mDevice, 0);
                            updateInterface.updateLayout(false);
                            updateInterface.onUpdateDevice(mDevice, 2);

                        }
                    });
                }

                @Override
                public void onFailure(WiSeMeshDevice device, final int errorCode) {
                    updateSequenceNumberInLocalDB(mDevice, mPerformedOperation);
                    Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DisplayInfo.dismissLoader(mContext);
                            DisplayInfo.showToast(mContext, "Device Operation failed @ " + errorCode);

                        }
                    });
                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long l, int meshDeviceId) {
                    return getSignatureFromDB(meshDeviceId);
                }
            };
            // Raises the sequence number by one and saves it with operation 0 before sending.
            // Because 0 passes the operation >= 0 test in updateSequenceNumberInLocalDB, a
            // logged-in user also gets the operation queued in CloudStatusManagement.
            long sequenceNo = device.getSequenceNumber();
            long sequenceNoPrior = sequenceNo + 1;
            device.setSequenceNumber(sequenceNoPrior);
            updateSequenceNumberInLocalDB(mDevice, 0);

            boolean isWithAck = false;
            // Both branches send the same operation without acknowledgement; a feedback-enabled
            // device also gets a toast first.
            if (mDevice.getFeedBackEnabled() == 1) {
                Toast.makeText(mContext, "Device in bootloader now", Toast.LENGTH_LONG).show();
                device.doOperation(mContext, mPerformedOperation, isWithAck, null);
            } else {
                device.doOperation(mContext, mPerformedOperation, isWithAck, null);
            }
        }
    }

    /**
     * Writes each field that is not -1 to the model and the device table and builds one toast.
     * When several fields change, the last one handled sets the message, in the order feedback,
     * connectable, listener. For example, feedBack 0 with the others at -1 shows the
     * disable-feedback text, and all three at -1 fall back to operation_success.
     */
    private void updateConfigurationToLocal(WiSeDevice dataItem, int feedBack, final int conOrNot, final int isListenerEnabled) {
        Logger.i(TAG, "MARTIN>>>> updateConfigurationToLocal " + isListenerEnabled);
        WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
        String msg = "";
        if (feedBack != -1) {
            msg = mContext.getString(R.string.enable_feedback_success);
            if (feedBack == 0)
                msg = mContext.getString(R.string.disable_feedback_success);
            dataItem.setFeedBackEnabled(feedBack);
            deviceDbManager.updateFeedBackSettings(dataItem.getDeviceLongId(), feedBack);
        }

        if (conOrNot != -1) {

            deviceDbManager.updateConnectibleMode(dataItem.getDeviceLongId() + "", conOrNot);
            dataItem.setConnectibleMode(conOrNot);
            msg = mContext.getString(R.string.enable_connectable_success);

            // Set to true first and back to false only when the new mode is 0. This keeps the
            // preference equal to the device's mode for the menu's firmware entries.
            mPref.setBooleanPrefValue("is_device_in_connectable_mode", true);
            if (conOrNot == 0) {
                msg = mContext.getString(R.string.disable_connectable_success);
                mPref.setBooleanPrefValue("is_device_in_connectable_mode", false);
            }
            // Continues a pending firmware request: once connectable mode is saved, the source
            // dialog opens for the same device.
            if (isOtaUpdate)
                showAlertForFirmwareUpdate(dataItem.getMeshDevice());
        }
        if (isListenerEnabled != -1) {
            // The listener status is stored here with 1 as the last argument. The offline branch
            // of enableOrDisableDeviceAsListener writes it with 0 instead.
            dbManager.updateDeviceAsListenerStatus(dataItem.getDeviceLongId() + "", isListenerEnabled, 1);
            dataItem.setIsListenerEnabled(isListenerEnabled);
            msg = mContext.getString(R.string.enable_listener_success);
            if (isListenerEnabled == 0)
                msg = mContext.getString(R.string.disable_listener_success);
        }


        if (TextUtils.isEmpty(msg))
            msg = mContext.getString(R.string.operation_success);
        DisplayInfo.showToast(mContext, msg);
        if (updateInterface != null) {
            updateInterface.updateLayout(false);
        }

    }

    /**
     * Saves the full device record with updateDeviceInfo and shows a message chosen by operation.
     * A firmware-version read reports the new version string, a threshold change reports threshold
     * success, and any other code uses operation_success.
     */
    private void updateConfigurationToLocal(WiSeDevice dataItem, final int operation) {
        Logger.i(TAG, "MARTIN>>>> updateConfigurationToLocal " + operation);
        new WiSeDeviceDbManager(mContext);
        String msg = "";
        // Codes not listed leave msg empty, so the generic success text is used below.
        switch (operation) {
            case WiSeDeviceOperationTypes.MESH_DEVICE_GET_FIRMWARE_VERSION:
                msg = mContext.getString(R.string.softwareVersionCheckSuccess) + " to " + dataItem.getMeshDevice().getDeviceSoftwareVersion();
                break;
            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN:
            case WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE:
                msg = mContext.getString(R.string.thresholdConfigSuccess);
                break;
        }
        deviceDbManager.updateDeviceInfo(dataItem);

        if (TextUtils.isEmpty(msg))
            msg = mContext.getString(R.string.operation_success);
        DisplayInfo.showToast(mContext, msg);
        if (updateInterface != null) {
            updateInterface.updateLayout(false);
        }

    }

    /**
     * Stores the device's sequence number together with the operation code. For logged-in users it
     * also queues the operation in CloudStatusManagement when the code is 0 or more.
     */
    private void updateSequenceNumberInLocalDB(final WiSeDevice dataItemNew, final int operation) {
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        deviceDbManager.updateDeviceSequenceNumber(dataItemNew.getMeshDevice(), operation);
        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        // A negative code only updates the database. A JSONException from queueing is printed and
        // does not stop the caller.
        if (!isUserSkippedLogin && operation >= 0) {
            CloudStatusManagement statusManager = CloudStatusManagement.getInstance(mContext);
            try {
                statusManager.addOperationToQueue(dataItemNew, operation);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by most SDK callbacks here to answer gotDeviceToConnect. The feedback-time and
     * sensor-off-time callbacks return an empty array instead.
     */
    private byte[] getSignatureFromDB(final int meshDeviceId) {
        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
        return deviceDbManager.getSignature(meshDeviceId);
    }


    /**
     * Also used outside deletes, for the feedback dialog and the offline prompt, all of which get
     * the warning icon.
     */
    private AlertDialog.Builder makeDeleteAlertDialog(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.warning);
        return alertDialog;
    }

    @Override
    public void onDeleteGroupItemSuccess(WiSeGroup groupDataItemNew, int deletionMode) {
        // Passes the deleted group and its deletion mode on to the dashboard for removal from the
        // view.
        DisplayInfo.dismissLoader(mContext);
        updateInterface.onDeleteGroupSuccess(groupDataItemNew, deletionMode);
    }

    @Override
    public void onDeleteGroupItemFailed(final WiSeGroup groupDataItemNew, int deletionMode, OfflineError error) {
        // Only the offline-mode-disabled error gets a follow-up. Any other failure just removes
        // the loader without a message.
        DisplayInfo.dismissLoader(mContext);
        // 305: network not available
        if (error != null && error.getErrorCode() == ErrorHandler.OFFLINE_MODE_DISABLED) {
            OfflineActionListener offlineActionListener = new OfflineActionListener() {
                @Override
                public void onOfflineActionSelected() {

                    mDeleteManager.deleteGroup(groupDataItemNew, MenuOperationManagement.this);
                }

                @Override
                public void onOfflineActionCanceled() {

                }
            };
            showOfflineHandlingAlert(offlineActionListener);
        }


    }

    @Override
    public void onDeleteDeviceItemSuccess(WiSeDevice deviceDataItemNew, int deletionMode) {

        // Resets groupCloudId after handing the result to the dashboard, so the next retry or
        // force delete starts from -1.
        DisplayInfo.dismissLoader(mContext);
        updateInterface.onDeleteDeviceSuccess(deviceDataItemNew, deletionMode);
        groupCloudId = -1;
    }

    @Override
    public void onDeleteDeviceItemFailed(final WiSeDevice deviceDataItemNew, int deletionMode, OfflineError error) {
        // Three outcomes: an offline-mode-disabled error asks to enable offline mode; another
        // error with a device opens the retry or force-delete dialog; a null device shows a
        // generic error toast.
        DisplayInfo.dismissLoader(mContext);
        if (error != null && error.getErrorCode() == ErrorHandler.OFFLINE_MODE_DISABLED) {
            OfflineActionListener offlineActionListener = new OfflineActionListener() {
                @Override
                public void onOfflineActionSelected() {

                    // Accepting offline mode falls back to deleteDeviceFormDb for the same mesh
                    // device and current groupCloudId.
                    mDeleteManager.deleteDeviceFormDb(deviceDataItemNew.getMeshDevice(), groupCloudId, MenuOperationManagement.this);

                }

                @Override
                public void onOfflineActionCanceled() {

                }
            };
            showOfflineHandlingAlert(offlineActionListener);
        } else if (deviceDataItemNew != null) {
            showAlertToForceDelete(deviceDataItemNew.getDeviceLongId(),deviceDataItemNew.getMeshDevice());
        }else
        {
            DisplayInfo.showToast(mContext,mContext.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Records an offline edit in the device table with the given sync priority and syncWithServer
     * 0; the returned status code is only logged.
     */
    private void editMeshDeviceDetails(final WiSeDevice wiSeDeviceDataModel, final long groupLongId, final int syncPriority, final int syncWithServer) {
        DisplayInfo.dismissLoader(mContext);
        ConstantsOffline.OfflineStatusCodes updateStatus = deviceDbManager.editMeshDevice(wiSeDeviceDataModel, groupLongId, syncPriority, syncWithServer);
        Logger.v(TAG, "OFFLINE DEVICE DETAILS EDIT WITH STATUS " + updateStatus);
    }

    public void showOfflineHandlingAlert(final OfflineActionListener offlineActionListener) {
        // Shows nothing when either the context or the listener is null.
        if (mContext != null && offlineActionListener != null) {
            String title = mContext.getString(R.string.msg_offline);
            String message = mContext.getString(R.string.alert_msg_offlineOperation);
            AlertDialog.Builder dialog = makeDeleteAlertDialog(title, message);
            final WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
            dialog.setIcon(R.drawable.warning);
            dialog.setPositiveButton(R.string.alert_button_enableAndContinue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Storing true here makes both sendConfigurationUpdateToServer variants skip
                    // this prompt on later offline edits.
                    mPref.setBooleanPrefValue("is_offline_mode_enabled", true);
                    if (offlineActionListener != null)
                        offlineActionListener.onOfflineActionSelected();
                }
            });

            dialog.setNegativeButton(R.string.alert_button_notNow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (offlineActionListener != null)
                        offlineActionListener.onOfflineActionCanceled();
                }
            });

            // Shown through runOnUiThread when the context is an Activity, because callers include
            // cloud and delete callbacks that may run off the main thread.
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setCancelable(false).create().show();
                    }
                });
            } else
                dialog.setCancelable(false).create().show();
        }

    }


    public void deleteDevice(final WiSeDevice wiSeDeviceDataModel) {
        // Chooses the first delete dialog from device type and links. Shutters are checked for
        // remotes, remotes for shutters, and other non-sensors for linked sensors. Sensor types
        // are tested for the remote case first, then for links to any device. Each branch without
        // a blocking link falls through to showAlertForDeleteDevice.
        final long deviceLongId = wiSeDeviceDataModel.getDeviceLongId();
        WiSeMeshDevice meshDevice = wiSeDeviceDataModel.getMeshDevice();
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        // The linked-sensor count is fetched for every device but only used for the generic
        // non-sensor branch.
        int no_of_sensor_associated = wiSeSensorDbManagement.isSensorLinked(deviceLongId, 1);
        if (!WiSeDeviceType.isSensor(meshDevice.getDeviceTypeId())) {
            if (WiSeDeviceType.isShutter(meshDevice.getDeviceTypeId())) {
                int no_of_shutter_associated = deviceDbManager.isShutterAssociatedWithRemote(deviceLongId);
                if (no_of_shutter_associated > 0) {
                    showAlertToPreventDeleteShutter(deviceLongId, meshDevice);
                } else {
                    showAlertForDeleteDevice(meshDevice, deviceLongId);
                }

            } else if (WiSeDeviceType.isRemoteDevice(meshDevice.getDeviceTypeId())) {
                int no_of_shutter_associated = deviceDbManager.isRemoteAssociatedWithShutter(deviceLongId);
                if (no_of_shutter_associated > 0) {
                    showAlertToPreventDeleteRemote(deviceLongId, meshDevice);
                } else {
                    showAlertForDeleteDevice(meshDevice, deviceLongId);
                }

            } else {
                // The sensor warning needs a count of 2 or more. A device with exactly one linked
                // sensor, count 1, goes straight to the plain delete confirmation.
                if (no_of_sensor_associated > 1)
                    showAlertForSensorAssociation(deviceLongId, meshDevice);
                else
                    showAlertForDeleteDevice(meshDevice, deviceLongId);
            }
        } else {
            if (WiSeDeviceType.isRemoteDevice(meshDevice.getDeviceTypeId())) {
                int no_of_shutter_associated = deviceDbManager.isRemoteAssociatedWithShutter(deviceLongId);
                if (no_of_shutter_associated > 0) {
                    showAlertToPreventDeleteRemote(deviceLongId, meshDevice);
                } else {
                    showAlertForDeleteDevice(meshDevice, deviceLongId);
                }

            } else {
                // For sensor types the question is whether the sensor itself is linked to any
                // device, not how many sensors it holds.
                if (wiSeSensorDbManagement.isSensorLinkedToAnyDevice(deviceLongId)) {
                    showAlertForLinkedSensorDelete(deviceLongId, meshDevice);
                } else
                    showAlertForDeleteDevice(meshDevice, deviceLongId);
            }
        }
    }

    public void showAlertToPreventDelete(final long deviceCloudId, final WiSeMeshDevice meshDevice) {

        // Same dialog as showAlertForSensorAssociation: confirming deletes immediately through
        // DeleteManager.deleteDevice with group id -1.
        String msg = mContext.getString(R.string.delete_alert_sensor_linked);
        String title = mContext.getString(R.string.delete_device);
        AlertDialog.Builder alertDialog = makeDeleteAlertDialog(title, msg);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton(R.string.alert_button_notNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDeleteManager.deleteDevice(meshDevice, -1, MenuOperationManagement.this);
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    private void goToScheduling(WiSeMeshDevice device, Class activityClass) {
        // The scheduling screen gets the mesh device's short id and UUID rather than the device
        // model.
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtra("deviceShortId", device.getDeviceId());
        intent.putExtra("deviceUUID", device.getDeviceUUID());
        mContext.startActivity(intent);
    }

    public void doScheduling(WiSeDevice dataItem) {
        Class activityClass;
        // Two classes share the simple name ScheduledOperationListActivity. PIR timer sensors use
        // the imported schedulePIRTimer one, and every other device uses the scheduleOperation
        // one.
        if (WiSeDeviceType.isPIRTimerSensor(dataItem.getMeshDevice().getDeviceTypeId())) {
            activityClass = ScheduledOperationListActivity.class;
        } else {
            activityClass = com.evrabex.platform.scheduleOperation.ScheduledOperationListActivity.class;
        }
        goToScheduling(dataItem.getMeshDevice(), activityClass);
    }

    private void showAlertForChangeFeedBackTime(final WiSeDevice wiSeDeviceDataModel) {
        // A one-element array lets the click and callback classes write and read the chosen time.
        final int[] feedbackTime = new int[1];
        // The dialog's lower limit is 85. A stored time below 85 starts the slider at 85, and a
        // higher stored time is kept.
        int initialFeedbackTime = 85;
        if (wiSeDeviceDataModel.getMeshDevice().getFeedBackTime() >= 85) {
            initialFeedbackTime = wiSeDeviceDataModel.getMeshDevice().getFeedBackTime();
        }
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.alert_change_feedback_time, null);
        final SeekBar sb_feedBackTime = dialogView.findViewById(R.id.sb_feedBackTime);
        // Progress 0 to 115 maps to 85 to 200 by adding 85 in the listener below.
        sb_feedBackTime.setMax(115);
        final TextView tv_feedBackTime = dialogView.findViewById(R.id.tv_feedBackTime);
        sb_feedBackTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_feedBackTime.setText(String.valueOf(progress + 85));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Converts the starting time back to progress. For example, a stored 120 gives progress 35
        // and the label 120.
        sb_feedBackTime.setProgress(initialFeedbackTime - 85);
        tv_feedBackTime.setText("" + initialFeedbackTime);
        final int previousFeedbackTime = initialFeedbackTime;
        new android.app.AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.option_text_changeFeedBackTime))
                .setView(dialogView)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The chosen value is parsed back from the label text, and an empty label
                        // gives 0.
                        if (TextUtils.isEmpty(tv_feedBackTime.getText().toString().trim()))
                            feedbackTime[0] = 0;
                        else
                            feedbackTime[0] = Integer.valueOf(tv_feedBackTime.getText().toString().trim());

                        WiSeOperationListener callback = new WiSeOperationListener() {

                            @Override
                            public void onSuccess(final WiSeMeshDevice device, final int i, long l) {


                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the mesh device takes the new time and its
                                        // sequence number is saved with the fixed code shown.
                                        DisplayInfo.dismissLoader(mContext);
                                        device.setFeedBackTime(feedbackTime[0]);
                                        deviceDbManager.updateSequenceNumber(device, 304);
                                        Toast.makeText(mContext, "Feedback time changed successfully.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

                            }

                            @Override
                            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int i) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DisplayInfo.dismissLoader(mContext);
                                        deviceDbManager.updateSequenceNumber(device, -1);
                                        Toast.makeText(mContext, "Operation failed", Toast.LENGTH_SHORT).show();
                                        Logger.e(TAG, "ChangeFeedBackTime Failed>>>>>>>>>> " + String.valueOf(errorCode));
                                        // Failure puts back the time the dialog opened with, after
                                        // saving the sequence number with -1.
                                        wiSeDeviceDataModel.getMeshDevice().setFeedBackTime(previousFeedbackTime);

                                    }
                                });
                            }

                            @Override
                            public void onSuccess(WiSeMeshDevice device, long time) {

                            }

                            @Override
                            public void onFailure(WiSeMeshDevice device, int errorCode) {

                            }

                            @Override
                            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkID, int meshDeviceId) {
                                // This callback supplies an empty signature rather than the stored
                                // one.
                                return new byte[0];
                            }
                        };
                        // Sends only when the chosen time differs from the device's current value;
                        // otherwise just a toast is shown. The loader appears only when the
                        // request returns status 0.
                        if (feedbackTime[0] != wiSeDeviceDataModel.getMeshDevice().getFeedBackTime()) {
                            WiSeMeshStatus status = wiSeDeviceDataModel.getMeshDevice().setFeedbackTime(mContext, feedbackTime[0], callback);
                            if (status.getStatusCode() == 0)
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
                                    }
                                });
                        } else
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(mContext, "Noting to change", Toast.LENGTH_SHORT).show();
                                }
                            });


                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        //pass
                    }
                })
                .show();
    }


    private void readPirOffTime(final WiSeDevice deviceItem) {
        // Reads the sensor off time and shows it in an alert, reported in minutes. Success and
        // failure both dismiss the loader.
        WiSeAdvancedOperationCallback advancedCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(final WiSeMeshDevice meshDevice, final WiSeAdvancedOperationResult statusScanResult, long l) {
                DisplayInfo.dismissLoader(mContext);
                GeneralAlert.showAlert(mContext, mContext.getString(R.string.sesnsor_off_time), mContext.getString(R.string.sensor_off_time) + " " + statusScanResult.getPirOffTime() + " minute(s)");
                Logger.e(TAG, "readPirOffTime " + statusScanResult.getPirOffTime());
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                DisplayInfo.dismissLoader(mContext);
                DisplayInfo.showToast(mContext, mContext.getString(R.string.read_sensor_offtime_failed));
                Logger.e(TAG, "Failed");
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice meshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onOperationFailed(WiSeMeshDevice wiSeMeshDevice, WiSeMeshError wiSeMeshError, long l) {

            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkID, int meshDeviceId) {
                return new byte[0];
            }
        };
        int status = -1;
        // Only WiSeMeshOperatableDevice instances can read the off time. For any other device the
        // status stays -1.
        if (deviceItem.getMeshDevice() instanceof WiSeMeshOperatableDevice) {
            WiSeMeshOperatableDevice operatableDevice = (WiSeMeshOperatableDevice) deviceItem.getMeshDevice();
            status = operatableDevice.readPirOffTime(mContext, advancedCallback);
        }
        // Any status other than 0, including the -1 left for unsupported devices, shows the
        // compatibility toast instead of the loader.
        if (status == 0)
            DisplayInfo.showLoader(mContext, mContext.getString(R.string.pd_please_wait));
        else {
            DisplayInfo.showToast(mContext, "Cannot read off time because of version compatability issues");
        }
    }
}
