/*
 * Builds the long-press context menus for groups and devices on the dashboard, and carries out
 * whichever menu item the user picks. A MenuController reads the "bridge_info" and
 * "is_skipped_log_in" preferences once, when it is built, and the bridge flag then decides which
 * items each menu offers. The create methods add items whose ids are the ITEM_* constants, and the
 * two handler methods switch on those same ids. Each item either starts an activity with the ids
 * of the chosen group or device, hands the work to a MenuOperationManagement built per call, or
 * opens a dialog here that sends a light-sensor or wind-sensor setting to the mesh device through
 * a WiSeOperationListener.
 */
package com.evrabex.platform.dashboardManagement.menuMangement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.DeviceInfoActivity;
import com.evrabex.platform.deviceManagement.EditDeviceActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.bridgeManagement.BridgeCommissioningActivity;
import com.evrabex.platform.deviceManagement.bridgeManagement.BridgeDiagnosticModActivity;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.MultiSensorOptionActivity;
import com.evrabex.platform.deviceManagement.sensorManagement.PIRTimerOptionsActivity;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.SensorListNewActivity;
import com.evrabex.platform.deviceManagement.shutterManagement.ShutterRemoteBootLoaderActivity;
import com.evrabex.platform.deviceManagement.shutterManagement.ShutterRemoteSelectionActivity;
import com.evrabex.platform.groupManagement.EditGroupActivity;
import com.evrabex.platform.groupManagement.GroupInfoActivity;
import com.evrabex.platform.groupManagement.ListGroupForMultipleLinkActivity;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.powerManagement.PowerConsumptionTypeActivity;
import com.evrabex.platform.userManagement.users.UserHomeActivity;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Holds a Context that must be able to start activities and show dialogs, because every handler
 * calls startActivity or builds an AlertDialog on it. The same instance keeps a device DB manager
 * and the last wind value the user chose, so it is meant to live as long as the screen that owns
 * the menus.
 */
public class MenuController {


    /**
     * Menu item ids, shared by the create methods (as the itemId argument of Menu.add) and the
     * handlers (as the switch labels), so a value changed here changes both sides at once. Any new
     * id must not collide with an existing one, or the handler would run the wrong branch.
     */
    public static final int ITEM_SELECT = 0;

    public static final int ITEM_DESELECT = 1;

    public static final int ITEM_EDIT = 2;

    public static final int ITEM_DELETE = 3;

    public static final int ITEM_SENSOR_OPTIONS = 4;

    public static final int ITEM_DEVICE_INFO = 5;

    public static final int ITEM_POWER_CONSUMPTION = 6;

    public static final int ITEM_MORE_OPTIONS = 7;

    public static final int ITEM_BEACON_SETTINGS = 9;

    public static final int ITEM_FIRMWARE_UPDATE = 10;

    public static final int ITEM_REMOTE_OPTIONS = 11;

    public static final int ITEM_SHUTER_LDR_SET_MAX = 12;

    public static final int ITEM_SHUTER_LDR_SET_MIN = 13;

    public static final int ITEM_SHORTCUT = 14;

    public static final int ITEM_WIND_SENSOR_SET_MAX = 15;

    public static final int ITEM_SCHEDULE_TIMER = 16;

    public static final int PIR_TIMER_OPTIONS = 17;

    public static final int ITEM_RECONFIGURE = 18;

    public static final int ITEM_DIAGNOSTIC_MODE = 19;

    public static final int ITEM_DEVICE_OTA_THROUGH_BRIDGE = 21;

    public static final int ITEM_LDR_MAX_THRESHOLD_OPEN = 22;

    public static final int ITEM_LDR_MAX_THRESHOLD_CLOSE = 23;

    private static final String TAG = "MenuController";

    /**
     * Used for strings, preferences, DB managers, dialogs and activity launches, so every other
     * member depends on it.
     */
    Context mContext;

    WiSeSharePreferences mPref;

    /**
     * Read once in the constructor; a value of 1 unlocks the full device and group menus, and any
     * other value gives the reduced device menu. A change to the preference is not seen until a
     * new controller is built.
     */
    int isBridge = 0;

    /**
     * Read in the constructor, but updateSequenceNumberInLocalDB reads the preference again
     * instead of using this field.
     */
    boolean isUserSkippedLogin = false;
    /**
     * The wind limit last worked out from the seek bar in showAlertToSetMaxValue; it persists
     * between dialogs because it lives on the controller.
     */
    long windMaxValue = 0;
    /**
     * Shared by the menu builders, the handlers and the operation listeners for sensor lookups,
     * remote and shutter links and sequence-number updates.
     */
    WiSeDeviceDbManager deviceDbManager;


    /**
     * Loads both preference values and the DB manager up front, so the create and handler methods
     * can use them without any further setup.
     */
    public MenuController(Context mContext) {
        this.mContext = mContext;
        mPref = new WiSeSharePreferences(mContext);
        isBridge = mPref.getIntegerPrefValue("bridge_info");
        isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        deviceDbManager = new WiSeDeviceDbManager(mContext);
    }


    /**
     * Returns the same Menu it was given, filled in, so a caller can pass through the result of
     * onCreateContextMenu.
     */
    public Menu createMenuForGroup(Menu menu, int grpID) {
        // A group id of 0 gets neither Edit nor the bridge items, only the info entry added below;
        // every other id gets at least Edit.
        if (grpID != 0) {

            menu.add(grpID, ITEM_EDIT, 1, mContext.getString(R.string.edit));

            // Delete and Sensor options are offered only when the bridge flag is 1.
            if (isBridge == 1) {
                menu.add(grpID, ITEM_DELETE, 1, mContext.getString(R.string.delete));
                menu.add(grpID, ITEM_SENSOR_OPTIONS, 1, mContext.getString(R.string.sensor_options));
            }
        }

        // Added for every group id, including 0, so the menu is never empty.
        menu.add(grpID, ITEM_MORE_OPTIONS, 1, mContext.getString(R.string.title_activity_group_info));

        return menu;
    }

    /**
     * Chooses items from the device's type and the bridge flag, and adds them all under grpID with
     * order 1. The handler is then called with the same WiSeDevice, so every item added here must
     * have a matching case in onDeviceMenuItemClicked.
     */
    public Menu createMenuForDevice(Menu menu, WiSeDevice wiSeDevice, int grpID) {

        WiSeMeshDevice meshDevice = wiSeDevice.getMeshDevice();


        int deviceTypeId = meshDevice.getDeviceTypeId();


        // True only for devices that are none of sensor, remote, relay or bridge; these get Sensor
        // options and More options instead of the firmware and bridge items below.
        boolean isOperableDevice = false;

        // Uses the numeric type id, while the type checks below use getDeviceType(); both come
        // from the same mesh device.
        if (!(WiSeDeviceType.isSensor(deviceTypeId)
                || WiSeDeviceType.isRemoteDevice(deviceTypeId)
                || WiSeDeviceType.isRelayDevice(deviceTypeId)
                || WiSeDeviceType.isBridge(deviceTypeId))) {

            isOperableDevice = true;

        }

        // Without the bridge flag the device menu falls to the else branch, which offers only
        // Device info and a firmware update through the bridge.
        if (isBridge == 1) {
            menu.add(grpID, ITEM_DELETE, 1, mContext.getString(R.string.delete));

            menu.add(grpID, ITEM_EDIT, 1, mContext.getString(R.string.edit));


            menu.add(grpID, ITEM_DEVICE_INFO, 1, mContext.getString(R.string.device_info));

            // Shutters get an item that opens remote pairing.
            if (WiSeDeviceType.isShutter(meshDevice.getDeviceType()))
                menu.add(grpID, ITEM_REMOTE_OPTIONS, 1, mContext.getString(R.string.remote_options));


            // LDR shutters get max and min intensity items; the threshold item below also depends
            // on the firmware version.
            if (WiSeDeviceType.isShutterLDR(meshDevice.getDeviceType())) {
                menu.add(grpID, ITEM_SHUTER_LDR_SET_MAX, 1, mContext.getString(R.string.set_ldr_shutter_max));
                menu.add(grpID, ITEM_SHUTER_LDR_SET_MIN, 1, mContext.getString(R.string.set_ldr_shutter_min));
                // Threshold actions need firmware 0.3.37 or later
                if (WiSeUtility.versionCompare(wiSeDevice.meshDevice.getDeviceSoftwareVersion(), "0.3.37") >= 0) {
                    // Shows only the opposite of the stored action. For example, if the stored
                    // action is OPEN the menu offers "close", and picking it makes the handler
                    // send the CLOSE action.
                    if (wiSeDevice.getMaxThresholdAction() == WiseMeshShutterLDR.MAX_THRESHOLD_ACTION_OPEN) {
                        //Device will close while raising to Threshold
                        menu.add(grpID, ITEM_LDR_MAX_THRESHOLD_CLOSE, 1, mContext.getString(R.string.set_ldr_max_threshold_close));
                    } else {
                        //Device will open while raising to Threshold
                        menu.add(grpID, ITEM_LDR_MAX_THRESHOLD_OPEN, 1, mContext.getString(R.string.set_ldr_max_threshold_open));
                    }
                }
            }
            // Wind sensors get a single item to set the maximum wind speed, which opens the
            // seek-bar dialog.
            if (WiSeDeviceType.isWindSensorDevice(meshDevice.getDeviceType()))
                menu.add(grpID, ITEM_WIND_SENSOR_SET_MAX, 1, mContext.getString(R.string.set_maxWindSpeed));

            // PIR timer sensors always get their options item; the schedule item is added only
            // when the sensor's current mode is not 1.
            if (WiSeDeviceType.isPIRTimerSensor(meshDevice.getDeviceType())) {
                menu.add(grpID, PIR_TIMER_OPTIONS, 1, mContext.getString(R.string.menu_pirTimerOptions));
                // The cast relies on isPIRTimerSensor being true only for WiSeMeshPIRTimer
                // instances; any other class would throw ClassCastException here.
                if (((WiSeMeshPIRTimer) meshDevice).getCurrentMode() != 1) {
                    menu.add(grpID, ITEM_SCHEDULE_TIMER, 1, mContext.getString(R.string.menu_scheduleTimer));
                }
            }

            // Operable devices get the generic sensor-linking item and a More options item, which
            // opens the MenuOperationManagement alert.
            if (isOperableDevice) {
                menu.add(grpID, ITEM_SENSOR_OPTIONS, 1, mContext.getString(R.string.sensor_options));

                menu.add(grpID, ITEM_MORE_OPTIONS, 1, mContext.getString(R.string.more_device_operation));

            } else {

                // Among non-operable devices, multi-sensors get their own options screen plus a
                // firmware update; sensors, remotes, relays and bridges go to the else branch.
                if (WiSeDeviceType.isMultiSensor(meshDevice.getDeviceType())) {
                    menu.add(grpID, ITEM_SENSOR_OPTIONS, 1, mContext.getString(R.string.multi_sensor_options));
                    menu.add(grpID, ITEM_FIRMWARE_UPDATE, 1, mContext.getString(R.string.firmware_update_alert_title));
                } else {
                    // Checked only for devices that are not multi-sensors, because only the bridge
                    // diagnostic item uses it.
                    int bleStatus = WiSeUtility.checkBLECapabilityOfMobile(mContext);

                    if (WiSeDeviceType.isBridge(meshDevice.getDeviceType())) {
                        menu.add(grpID, ITEM_RECONFIGURE, 1, mContext.getString(R.string.reconfigure_bridge));
                        // The diagnostic item appears only when the BLE capability check returns
                        // 2; for any other value a bridge gets only Reconfigure.
                        if (bleStatus == 2)
                            menu.add(grpID, ITEM_DIAGNOSTIC_MODE, 1, mContext.getString(R.string.bridge_diagnostic_mode));
                    }

                    // Bridges never get the generic firmware item; every other non-operable device
                    // does.
                    if (!WiSeDeviceType.isBridge(meshDevice.getDeviceType())) {
                        menu.add(grpID, ITEM_FIRMWARE_UPDATE, 1, mContext.getString(R.string.firmware_update_alert_title));
                    }
                }

            }


        } else {

            // Reduced menu for a controller whose bridge flag is not 1: information and a firmware
            // update through the bridge, whatever the device type.
            menu.add(grpID, ITEM_DEVICE_INFO, 1, mContext.getString(R.string.device_info));

            menu.add(grpID, ITEM_DEVICE_OTA_THROUGH_BRIDGE, 1, mContext.getString(R.string.fw_update_via_bridge));
        }


        return menu;
    }



    /**
     * Acts on the group item chosen from createMenuForGroup's ids. It always returns false,
     * whichever case ran, so the caller's usual context-item handling still goes on.
     */
    public boolean onGroupContextItemSelected(final MenuItem item, final WiSeGroup mWiSeGroupDataModel,
                                              DashBoardViewUpdateInterface dashBoardViewUpdateInterface) {
        // Built fresh on each call, so the dialogs it shows report back through the interface
        // passed in for this click.
        final MenuOperationManagement supportMiscTask = new MenuOperationManagement(mContext,dashBoardViewUpdateInterface);
        switch (item.getItemId()) {

            case ITEM_EDIT: {

                Intent editGroupActivity = new Intent(mContext, EditGroupActivity.class);
                editGroupActivity.putExtra("groupCloudId", mWiSeGroupDataModel.getGroupCloudId());
                mContext.startActivity(editGroupActivity);


                break;
            }

            // Picks between a forced delete and a normal delete alert, based on the group's sync
            // state.
            case ITEM_DELETE: {

                WiSeDeviceDbManager mDeviceDbManagement = new WiSeDeviceDbManager(mContext);
               // Counts devices in the group that are already synced, using the group's cloud id.
               int deviceCount = mDeviceDbManagement.getSyncedDevicesCount(mWiSeGroupDataModel.getGroupCloudId());

                // Forced delete applies only when all three hold: the group is not yet synced
                // (status 0), its pending offline action is add-group, and it holds at least one
                // synced device. If any of them fails, the normal delete alert is shown.
                if (mWiSeGroupDataModel.getCloudSyncStatus() == 0 &&
                        mWiSeGroupDataModel.getOfflinePriority() == StaticValues.ApiPriorities.PRIORITY_ADD_GROUP && deviceCount > 0) {
                    supportMiscTask.showAlertToForceDeleteNonSyncedGroup(mWiSeGroupDataModel);
                }else {
                    supportMiscTask.showAlertForDeleteGroup(mWiSeGroupDataModel);
                }

                break;
            }

            // Opens sensor linking for the whole group. It needs at least one sensor in the last
            // sub-organization and at least one device in the group, and shows a toast when either
            // list is null or empty.
            case ITEM_SENSOR_OPTIONS: {
                final CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
                long subOrgCloudId = organizationInteractor.getLastSubOrganizationCloudId();
                final ArrayList<WiSeDevice> deviceDataModels = deviceDbManager.getAllSensors( subOrgCloudId);
                if (null != deviceDataModels && deviceDataModels.size() > 0) {
                    // Looked up only after the sensor list passed, so a group with no sensors
                    // available never reaches this query.
                    final ArrayList<WiSeDevice> groupDevices = deviceDbManager.getDeviceArrayList(mWiSeGroupDataModel.getGroupCloudId());
                    if (groupDevices != null && groupDevices.size() > 0) {
                        Intent sensorListActivity = new Intent(mContext, SensorListNewActivity.class);
                        sensorListActivity.putExtra("cloudId", mWiSeGroupDataModel.getGroupCloudId());
                        // 0 tells SensorListNewActivity that cloudId is a group id; the device
                        // handler passes 1 with a device id.
                        sensorListActivity.putExtra("groupOrDevice",0);
                        mContext.startActivity(sensorListActivity);
                    } else {
                        DisplayInfo.showToast(mContext, mContext.getString(R.string.no_devices_available));

                    }
                } else {
                    DisplayInfo.showToast(mContext, mContext.getString(R.string.no_sensors_available));
                }
                break;
            }


            // No braces here, so the intent variable stays visible to any case added below it.
            case ITEM_MORE_OPTIONS:

                Intent groupOperationActivity = new Intent(mContext, GroupInfoActivity.class);

                groupOperationActivity.putExtra("groupCloudId", mWiSeGroupDataModel.getGroupCloudId());

                mContext.startActivity(groupOperationActivity);

                break;


            default:
                break;
        }

        // Always false, for every item id including unknown ones.
        return false;
    }


    /**
     * Used by the reconfigure item when no active bridge users exist. The positive button opens
     * UserHomeActivity so the user can add one, and the negative button only closes the dialog.
     */
    public void showAlert(String title, String message) {
        AlertDialog.Builder alertDialog = null;
        try {
            alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
            // Not cancelable, so the user must pick one of the two buttons to close the dialog.
            alertDialog.setTitle(title).setMessage(message).setCancelable(false).
                    setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.add_user, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Started from the dialog's context; no extras are passed.
                    Intent addUser = new Intent(mContext, UserHomeActivity.class);
                    mContext.startActivity(addUser);
                }
            }).setIcon(android.R.drawable.ic_dialog_alert);

            AlertDialog addUserScreen = alertDialog.create();
            addUserScreen.show();


        } catch (Exception e) {
        }

    }

    /**
     * Handles every id that createMenuForDevice can add, plus ITEM_POWER_CONSUMPTION and
     * ITEM_BEACON_SETTINGS, which that method never adds. groupShortId is passed on to the edit,
     * delete and beacon screens. Like the group handler, it always returns false.
     */
    public boolean onDeviceMenuItemClicked(final MenuItem item, final WiSeDevice mWiSeDeviceDataModel, int groupShortId,
                                           DashBoardViewUpdateInterface dashBoardViewUpdateInterface) {

        // Passed to deleteDevice and to the firmware, scheduling, bridge OTA and threshold
        // branches, which show their own alerts.
        final MenuOperationManagement supportMiscTask = new MenuOperationManagement(mContext,dashBoardViewUpdateInterface);

        switch (item.getItemId()) {
            case ITEM_EDIT: {

                Intent editDeviceActivity = new Intent(mContext, EditDeviceActivity.class);
                editDeviceActivity.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());
                editDeviceActivity.putExtra("groupShortId", groupShortId);
                mContext.startActivity(editDeviceActivity);
                break;
            }
            case ITEM_DELETE: {
                deleteDevice(supportMiscTask, mWiSeDeviceDataModel, groupShortId);
                break;
            }
            // The same id leads to different screens: multi-sensors open their options activity,
            // and other devices open sensor linking.
            case ITEM_SENSOR_OPTIONS: {

                // Uses the numeric type id, so it matches the way createMenuForDevice chose the
                // multi-sensor label.
                if (WiSeDeviceType.isMultiSensor(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId())) {
                    Intent intent = new Intent(mContext, MultiSensorOptionActivity.class);
                    intent.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());
                    mContext.startActivity(intent);

                } else {
                    // Without the bridge flag this item does nothing at all and shows no message.
                    if (isBridge == 1) {


                        final CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
                        long subOrgCloudId = organizationInteractor.getLastSubOrganizationCloudId();
                        final ArrayList<WiSeDevice> deviceDataModels = deviceDbManager.getAllSensors( subOrgCloudId);
                        if (null != deviceDataModels && deviceDataModels.size() > 0) {

                            Intent intent = new Intent(mContext, SensorListNewActivity.class);
                            // The device's long id is sent under "cloudId", with groupOrDevice 1
                            // to mark it as a device.
                            intent.putExtra("cloudId", mWiSeDeviceDataModel.getDeviceLongId());
                            intent.putExtra("groupOrDevice",1);
                            mContext.startActivity(intent);
                        } else {
                            DisplayInfo.showToast(mContext, mContext.getString(R.string.no_sensors_available));
                        }
                    }
                }

                break;
            }

            case ITEM_DEVICE_INFO: {
                Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                intent.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());

                mContext.startActivity(intent);
                break;
            }

            case ITEM_POWER_CONSUMPTION: {
                Intent powerListIntent = new Intent(mContext, PowerConsumptionTypeActivity.class);
                powerListIntent.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());
                mContext.startActivity(powerListIntent);
                break;
            }
            case ITEM_MORE_OPTIONS: {

                supportMiscTask.showMoreOptionAlert(mWiSeDeviceDataModel);
                break;
            }

            case ITEM_BEACON_SETTINGS: {

                Intent groupList = new Intent(mContext, ListGroupForMultipleLinkActivity.class);

                groupList.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());

                groupList.putExtra("groupShortId", groupShortId);

                mContext.startActivity(groupList);
                break;
            }

            // Chooses one of four update paths by device type, tested in this order: 64k devices,
            // relays, sensor-like devices, then all other devices.
            case ITEM_FIRMWARE_UPDATE: {

                // 64k devices use the bootloader screen and never reach the alerts below.
                if (WiSeDeviceType.is64kDevice(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId())) {
                    Intent shutterRemote = new Intent(mContext, ShutterRemoteBootLoaderActivity.class);
                    shutterRemote.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());
                    mContext.startActivity(shutterRemote);
                } else if(WiSeDeviceType.isRelayDevice(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId())){
                    // Relays take a separate alert method, called with 0 as its first argument.
                    supportMiscTask.showAlertForFirmWareUpdate(0,mWiSeDeviceDataModel );

                }else {

                    // Sensors, multi-sensors and LDR sensors first see a power-recycle warning,
                    // and the update alert opens only when the user presses OK.
                    if (WiSeDeviceType.isSensor(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId()) ||
                            WiSeDeviceType.isMultiSensor(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId()) ||
                            WiSeDeviceType.isLDRSensor(mWiSeDeviceDataModel.getMeshDevice().getDeviceTypeId())) {

                        // Final copies so the anonymous click listener can capture them.
                        final MenuOperationManagement tempTask = supportMiscTask;
                        final WiSeDevice tempDevice = mWiSeDeviceDataModel;

                        // Built with the platform AlertDialog rather than the support one used in
                        // showAlert. It has only an OK button, so closing the dialog any other way
                        // skips the update.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext)
                                .setMessage(mContext.getString(R.string.sensor_power_recycle))
                                .setTitle(mContext.getString(R.string.warning))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        tempTask.showAlertForFirmwareUpdate(tempDevice.getMeshDevice());
                                    }
                                });

                        builder.create();
                        builder.show();
                    } else
                        supportMiscTask.showAlertForFirmwareUpdate(mWiSeDeviceDataModel.getMeshDevice());
                }
                break;
            }

            case ITEM_REMOTE_OPTIONS: {
                Intent shutterRemoteSelectionActivity = new Intent(mContext, ShutterRemoteSelectionActivity.class);
                shutterRemoteSelectionActivity.putExtra("deviceLongId", mWiSeDeviceDataModel.getDeviceLongId());
                mContext.startActivity(shutterRemoteSelectionActivity);
                break;
            }

            // Argument 1 selects setMaxIntensity in setShutterLdrMinOrMax. The instanceof test
            // means a device of any other class does nothing.
            case ITEM_SHUTER_LDR_SET_MAX:
                if (mWiSeDeviceDataModel.getMeshDevice() instanceof WiseMeshShutterLDR) {
                    WiseMeshShutterLDR shutterLDR = (WiseMeshShutterLDR) mWiSeDeviceDataModel.getMeshDevice();
                    setShutterLdrMinOrMax(shutterLDR, 1, dashBoardViewUpdateInterface);

                }
                break;

            // Argument 0 selects setMinIntensity.
            case ITEM_SHUTER_LDR_SET_MIN:
                if (mWiSeDeviceDataModel.getMeshDevice() instanceof WiseMeshShutterLDR) {
                    WiseMeshShutterLDR shutterLDR = (WiseMeshShutterLDR) mWiSeDeviceDataModel.getMeshDevice();
                    setShutterLdrMinOrMax(shutterLDR, 0, dashBoardViewUpdateInterface);

                }

            // Opens the wind-speed dialog only when the mesh device really is a
            // WiSeMeshWindSensor.
            case ITEM_WIND_SENSOR_SET_MAX:
                if (mWiSeDeviceDataModel.getMeshDevice() instanceof WiSeMeshWindSensor) {
                    WiSeMeshWindSensor wiSeMeshWindSensor = (WiSeMeshWindSensor) mWiSeDeviceDataModel.getMeshDevice();
                    showAlertToSetMaxValue(mWiSeDeviceDataModel.getDeviceLongId(), wiSeMeshWindSensor, dashBoardViewUpdateInterface);
                }
                break;

            // Offered in createMenuForDevice only for PIR timers whose current mode is not 1.
            case ITEM_SCHEDULE_TIMER:

                supportMiscTask.doScheduling(mWiSeDeviceDataModel);
                break;

            case PIR_TIMER_OPTIONS:
                Intent pirTimerAction = new Intent(mContext, PIRTimerOptionsActivity.class);
                // This screen receives the long id under "deviceCloudId", while the other device
                // screens use "deviceLongId".
                pirTimerAction.putExtra("deviceCloudId", mWiSeDeviceDataModel.getDeviceLongId());
                mContext.startActivity(pirTimerAction);

                break;

            // Reconfiguring needs at least one active bridge user; with zero it shows the add-user
            // alert.
            case ITEM_RECONFIGURE:
                // The count is narrowed to int before it is compared.
                int commissionedUserCount = (int) new UserDbManager(mContext).getNumberOfActiveBridgeUsers();
                if (commissionedUserCount <= 0) {
                    showAlert(mContext.getString(R.string.no_bridge_users), mContext.getString(R.string.no_bridge_users_msg));
                } else {
                    Intent intentAdddevice = new Intent(mContext, BridgeCommissioningActivity.class);
                    Bundle bd = new Bundle();

                    // The null scan result, isConnectible false and isReconfigure true tell
                    // BridgeCommissioningActivity to work on a bridge that is already known. It
                    // gets the network key, mesh id and UUID from the stored device instead of
                    // from a scan.
                    bd.putParcelable("scanResult", null);
                    bd.putByteArray("pairingKey", mWiSeDeviceDataModel.getMeshDevice().getNetworkInfo().getNetworkKey());
                    bd.putInt("deviceMeshId", mWiSeDeviceDataModel.getMeshDevice().getDeviceId());
                    bd.putBoolean("isConnectible", false);
                    bd.putBoolean("isReconfigure", true);
                    bd.putString("deviceUUID", mWiSeDeviceDataModel.getMeshDevice().getDeviceUUID());
                    intentAdddevice.putExtras(bd);
                    mContext.startActivity(intentAdddevice);
                }
                break;

            case ITEM_DIAGNOSTIC_MODE: {
                Intent intentDiagnostic = new Intent(mContext, BridgeDiagnosticModActivity.class);
                intentDiagnostic.putExtra("wisedeviceId", mWiSeDeviceDataModel.getMeshDevice().getDeviceId());
                mContext.startActivity(intentDiagnostic);

            }

            break;
            // The whole bridge update flow is left to MenuOperationManagement.
            case ITEM_DEVICE_OTA_THROUGH_BRIDGE : {
              supportMiscTask.alertToDoFirmwareUpdateViaBridge(mWiSeDeviceDataModel);
            }
            break;

            // Both threshold ids share one body. CLOSE is the default, and it is replaced by OPEN
            // only when the open item was picked.
            case ITEM_LDR_MAX_THRESHOLD_OPEN:
            case ITEM_LDR_MAX_THRESHOLD_CLOSE: {
                int actionToSet = WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE;
                if (item.getItemId() == ITEM_LDR_MAX_THRESHOLD_OPEN) {
                    actionToSet = WiSeDeviceOperationTypes.SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN;
                }
                supportMiscTask.doAuxOperation(mWiSeDeviceDataModel, actionToSet);
            }
            break;



        }

        return false;
    }


    /**
     * Shows a 0–100 seek bar for the wind limit. While the user drags, the chosen value is written
     * into the sensor object as an intensity, and OK sends it only when that intensity is not
     * zero. The bar value and the intensity are linked by 360000 divided by the other, in both
     * directions.
     */
    private void showAlertToSetMaxValue(final long deviceLongID, final WiSeMeshWindSensor wiSeMeshWindSensor, DashBoardViewUpdateInterface dashBoardViewUpdateInterface) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the dialog supplies the layout parameters.
        View promptView = layoutInflater.inflate(R.layout.wind_sensor_operaion_layout, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setTitle(R.string.set_maxWindSpeed);
        final SeekBar sbWindMax = promptView.findViewById(R.id.sb_wind_max);

        final TextView tv_value = promptView.findViewById(R.id.tv_value);

        try {
            // The starting position is 360000 / intensity. For example, an intensity of 7200 gives
            // 50. If this step throws, the exception is only printed and the bar keeps its default
            // progress.
            sbWindMax.setProgress((int) (360000L / wiSeMeshWindSensor.getIntensity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text is set after the max, so it shows the progress as it stands once the range is
        // 0–100.
        sbWindMax.setMax(100);
        tv_value.setText("" + sbWindMax.getProgress());


        // Only the release of a drag writes to the sensor; onProgressChanged just updates the
        // label.
        sbWindMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_value.setText("" + seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_value.setText("" + seekBar.getProgress());

                Logger.v(TAG, "seekbar for sensors " + seekBar.getProgress());
                try {
                    // Integer division: progress 40 gives 9000, and progress 100 gives 3600. At
                    // progress 0 the division throws ArithmeticException, which is caught, so
                    // windMaxValue keeps its previous value and that value is written to the
                    // sensor below.
                    windMaxValue = 360000 / seekBar.getProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sets the intensity on the sensor object itself, which the OK button then checks
                // and sends.
                wiSeMeshWindSensor.setIntensity(windMaxValue);

            }
        });

        // Not cancelable, so the dialog closes only through OK or Cancel.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // An intensity of zero is never sent; the user gets a toast and
                                // the dialog closes.
                                if (wiSeMeshWindSensor.getIntensity() != 0) {
                                    setWindSensorMax(deviceLongID, wiSeMeshWindSensor, dashBoardViewUpdateInterface);
                                } else {
                                    DisplayInfo.showToast(mContext, "Intensity can't be zero");
                                }

                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                );

        // create an alert dialog
        android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();


    }

    /**
     * Chooses how to delete a device from its type and its links. It picks one of three things: an
     * alert that blocks deletion while links exist, a confirm-delete alert, or an immediate delete
     * when the device is in more than one group.
     */
    private void deleteDevice(MenuOperationManagement menuOperationManagement, WiSeDevice wiSeDevice, int groupShortId) {

        long deviceCloudId = wiSeDevice.getDeviceLongId();
        WiSeMeshDevice wiSeMeshDevice = wiSeDevice.getMeshDevice();
        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);
        // The number of sensors linked to this device; only the final catch-all branch reads it.
        int associatedSensorsCount = wiSeSensorDbManagement.isSensorLinked(deviceCloudId, 1);
        // The number of groups holding this device; the shutter branch and the final branch delete
        // at once when it is above 1.
        int associatedGroupsCount = new WiSeDeviceDbManager(mContext).getNumberOfGroupsAssociatedToDevice(wiSeDevice.getDeviceLongId());


        // The sensor test runs first, so a type id that counts as both sensor and remote is
        // handled in this branch and never reaches the remote branch further down.
        if (WiSeDeviceType.isSensor(wiSeMeshDevice.getDeviceTypeId())) {
            // A remote that is still paired to a shutter gets the blocking alert instead of the
            // delete alert.
            if (WiSeDeviceType.isRemoteDevice(wiSeMeshDevice.getDeviceTypeId())) {
                int isRemoteAssociatedToShutter = deviceDbManager.isRemoteAssociatedWithShutter(deviceCloudId);
                if (isRemoteAssociatedToShutter > 0) {
                    menuOperationManagement.showAlertToPreventDeleteRemote(deviceCloudId, wiSeMeshDevice);
                } else {
                    menuOperationManagement.showAlertForDeleteDevice(wiSeMeshDevice, deviceCloudId);
                }

            } else {
                // A sensor still linked to any device gets a dedicated alert before it can be
                // deleted.
                if (wiSeSensorDbManagement.isSensorLinkedToAnyDevice(deviceCloudId)) {
                    menuOperationManagement.showAlertForLinkedSensorDelete(deviceCloudId, wiSeMeshDevice);
                } else {
                    menuOperationManagement.showAlertForDeleteDevice(wiSeMeshDevice, deviceCloudId);
                }
            }

        } else if (WiSeDeviceType.isShutter(wiSeMeshDevice.getDeviceTypeId())) {
            // Queried before the group check but used only when the shutter is in at most one
            // group.
            int shutterAssociatedCount = deviceDbManager.isShutterAssociatedWithRemote(deviceCloudId);
            // A shutter in two or more groups is deleted directly, with no alert; for example, 2
            // groups skips the remote check.
            if (associatedGroupsCount > 1) {
                menuOperationManagement.deleteDevice(wiSeDevice);
            } else {
                if (shutterAssociatedCount > 0) {
                    menuOperationManagement.showAlertToPreventDeleteShutter(deviceCloudId, wiSeMeshDevice);
                } else {
                    menuOperationManagement.showAlertForDeleteDevice(wiSeMeshDevice, deviceCloudId);
                }
            }

        } else if (WiSeDeviceType.isRemoteDevice(wiSeMeshDevice.getDeviceTypeId())) {
            // Remotes that did not count as sensors; the rule is the same as in the branch above.
            int isRemoteAssociatedToShutter = deviceDbManager.isRemoteAssociatedWithShutter(deviceCloudId);
            if (isRemoteAssociatedToShutter > 0) {
                menuOperationManagement.showAlertToPreventDeleteRemote(deviceCloudId, wiSeMeshDevice);
            } else {
                menuOperationManagement.showAlertForDeleteDevice(wiSeMeshDevice, deviceCloudId);
            }

        } else {

            // All other device types: more than one group means an immediate delete. Otherwise,
            // linked sensors block deletion, and with none the confirm alert appears.
            if (associatedGroupsCount > 1) {
                menuOperationManagement.deleteDevice(wiSeDevice);

            } else {
                if (associatedSensorsCount > 0) {
                    menuOperationManagement.showAlertToPreventDelete(deviceCloudId, wiSeMeshDevice);
                } else {
                    menuOperationManagement.showAlertForDeleteDevice(wiSeMeshDevice, deviceCloudId);
                }

            }
        }

    }

    /**
     * Increments the sensor's sequence number, shows a loader and sends the maximum intensity
     * stored on the sensor object. Only the three-argument success callback and the three-argument
     * failure callback act; each closes the loader, stores the sequence number and shows a toast.
     */
    private void setWindSensorMax(final long deviceLongID, final WiSeMeshWindSensor windSensor, final DashBoardViewUpdateInterface dashBoardViewUpdateInterface) {
        WiSeOperationListener wiSeOperationListener = new WiSeOperationListener() {
            @Override
            public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long transitionId) {
                // The success path also goes through updateSequenceNumberInLocalDB, which queues a
                // cloud operation with code 82.
                updateSequenceNumberInLocalDB(meshDevice, deviceLongID, 82, true);
                Logger.v(TAG, "SUCCESS || SUCCESS ||SUCCESS ||SUCCESS || SUCCESS ||SUCCESS");
                DisplayInfo.dismissLoader(mContext);
                DisplayInfo.showToast(mContext, R.string.msg_windSpeedChanged);
            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object optionalParam, int performedOperation, long operationId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError error, int performedOperation) {
                // On failure the sequence number is still stored, but nothing is queued for the
                // cloud.
                deviceDbManager.updateDeviceSequenceNumber(meshDevice, -1);
                DisplayInfo.dismissLoader(mContext);
                DisplayInfo.showToast(mContext, R.string.msg_windSpeedChangeFailed);
                Logger.e(TAG, "FAILED || FAILED ||FAILED ||FAILED || FAILED ||FAILED || " + error);
            }

            @Override
            public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long transitionId) {

            }

            @Override
            public void onFailure(WiSeMeshDevice wiSeMeshDevice, int transitionId) {

            }

            // Gives back an empty array for this callback.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {

                return new byte[0];
            }


        };

        // The number is raised before the send, so the command goes out with the new value.
        long numSequence = windSensor.getSequenceNumber();
        windSensor.setSequenceNumber(numSequence + 1);
        // The loader stays up until one of the two acting callbacks dismisses it.
        DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
        windSensor.setMaxIntensity(mContext, wiSeOperationListener);

    }

    /**
     * Stores the device's sequence number, then queues a cloud status update. The update is queued
     * only when the user has not skipped login, the operation code is 0 or more, and the operation
     * succeeded.
     */
    private void updateSequenceNumberInLocalDB(WiSeMeshDevice deviceItemModel, long deviceLongId, int performedOperation, boolean isOperationSuccess) {

        deviceDbManager.updateDeviceSequenceNumber(deviceItemModel, -1);

        // Reads the preference again on each call instead of using the isUserSkippedLogin field.
        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin) {
            // A negative operation code never reaches the cloud queue.
            if (performedOperation >= 0) {
                if (isOperationSuccess) {

                    CloudStatusManagement cloudStatusManagement = CloudStatusManagement.getInstance(mContext);
                    try {

                        // Looks the stored device up by UUID to build the queued entry. A
                        // JSONException from queueing is printed and otherwise ignored.
                        WiSeDevice mWiSeDeviceDataModel = deviceDbManager.getDeviceDataItem(deviceItemModel.getDeviceUUID());

                        cloudStatusManagement.addOperationToQueue(mWiSeDeviceDataModel, performedOperation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

        /**
         * minOrMax 1 sets the LDR shutter's maximum intensity, and any other value sets the
         * minimum; the same flag picks the success and failure messages. Unlike the wind sensor,
         * success here stores the sequence number but queues nothing for the cloud.
         */
        private void setShutterLdrMinOrMax (final WiseMeshShutterLDR shutterLDR,final int minOrMax, DashBoardViewUpdateInterface dashBoardViewUpdateInterface){


            WiSeOperationListener wiSeOperationListener = new WiSeOperationListener() {
                @Override
                public void onSuccess(WiSeMeshDevice meshDevice, int performedOperation, long transitionId) {
                    String message = mContext.getString(R.string.msg_changedMaxIntensity);

                    // Any value other than 1, not just 0, gets the "minimum" wording.
                    if (minOrMax != 1) {
                        message = mContext.getString(R.string.msg_changedMinIntensity);
                    }

                    // The same store call runs on success and on failure, so the local sequence
                    // number is written whatever the outcome.
                    deviceDbManager.updateDeviceSequenceNumber(meshDevice, -1);
                    Logger.v(TAG, "SUCCESS || SUCCESS ||SUCCESS ||SUCCESS || SUCCESS ||SUCCESS");
                    DisplayInfo.dismissLoader(mContext);
                    DisplayInfo.showToast(mContext, message);
                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object optionalParam, int performedOperation, long operationId) {

                }

                @Override
                public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError error, int performedOperation) {
                    String message = mContext.getString(R.string.msg_changedMaxIntensityFailed);

                    if (minOrMax != 1)
                        message = mContext.getString(R.string.msg_changedMinIntensityFailed);

                    deviceDbManager.updateDeviceSequenceNumber(meshDevice, -1);
                    DisplayInfo.dismissLoader(mContext);
                    DisplayInfo.showToast(mContext, message);
                    Logger.e(TAG, "FAILED || FAILED ||FAILED ||FAILED || FAILED ||FAILED || " + error);

                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long transitionId) {

                }

                @Override
                public void onFailure(WiSeMeshDevice wiSeMeshDevice, int transitionId) {

                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice device, long networkId, int deviceId) {

                    return new byte[0];
                }


            };

            // Increments the sequence number before sending, in the same order as
            // setWindSensorMax.
            long numSequence = shutterLDR.getSequenceNumber();
            shutterLDR.setSequenceNumber(numSequence + 1);
            DisplayInfo.showLoader(mContext, mContext.getString(R.string.msg_pleaseWait));
            // Picks the command with the same test as the messages, so the text shown always
            // matches the setting that was sent.
            if (minOrMax == 1)
                shutterLDR.setMaxIntensity(mContext, wiSeOperationListener);
            else
                shutterLDR.setMinIntensity(mContext, wiSeOperationListener);
        }


    }
