/*
 * Lists the groups and devices that one sensor is linked to and lets the user de-link each one.
 * onCreate needs a "cloudId" extra and closes at once without it. With an id, it first asks the
 * interactor for the sensor object. Only when onGetSensorObject stores it does it ask for the
 * linked groups and devices, because both de-linking and deletion use that stored item. Every link
 * or de-link callback asks for the list again. When a list result comes back null or empty, the
 * sensor is deleted from the database. A failed deletion offers a retry dialog, and any options
 * menu selection starts a forced de-link.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.menuMangement.DeleteManager;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.offlineSupport.DeleteItemListener;
import com.evrabex.platform.offlineSupport.OfflineError;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * Activity file to display the groups/devices to which the sensor is linked to.
 * In addition to this it helps in de-linking linked group or devices. Once no group or device
 * is linked any more, the sensor gets deleted.
 */
public class DeviceLinkedSensorListActivity extends BaseActivity implements SensorPresenter.View {

    private ListView                lvLinkedDeviceList;
    private SensorInteractor        interactor          = null;
    /**
     * Null until onGetSensorObject runs; deLink calls and deleteSensor both use it.
     */
    private SensorLinkItem          sensorLinkItem      = null;
    private SensorDeleteListAdapter mListAdapter;
    private Context                 mContext;
    private long                    sensorCloudId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_list);

        this.mContext = this;
        setUpToolBar("Sensor Delete");
        // -1 is the default for a missing extra and is the signal to close.
        this.sensorCloudId  = getIntent().getLongExtra("cloudId", -1L);
        if (sensorCloudId == -1L) {
            DisplayInfo.showToast(mContext, "Sensor info not available");
            finish();
        } else {
            // Order matters: registerListeners uses the adapter, and getSensorObject uses the
            // interactor, both created in initializeWidgets.
            initializeWidgets();
            registerListeners();
            getSensorObject();
        }
    }

    /**
     * Initialize the widgets for the activity
     */
    private void initializeWidgets() {
        lvLinkedDeviceList  = findViewById(R.id.lv_sensor);
        mListAdapter        = new SensorDeleteListAdapter(mContext);
        lvLinkedDeviceList.setAdapter(mListAdapter);
        interactor          = new SensorInteractor(mContext);
    }

    /**
     * Register listener for the activity
     */
    private void registerListeners() {
        mListAdapter.setClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClicked(Object object, int position, View v) {
                // 0 de-links a group, 1 de-links a device
                if (object instanceof WiSeGroup) {
                    WiSeGroup wiSeGroup = (WiSeGroup) object;
                    // Groups are identified by their cloud id; the device branch below passes the
                    // device long id instead.
                    interactor.deLink(sensorLinkItem, wiSeGroup.getGroupCloudId(), 0, DeviceLinkedSensorListActivity.this);
                } else if (object instanceof WiSeDevice) {
                    WiSeDevice wiSeDevice = (WiSeDevice) object;
                    interactor.deLink(sensorLinkItem, wiSeDevice.getDeviceLongId(), 1, DeviceLinkedSensorListActivity.this);
                }
            }

            @Override
            public void onItemLongClicked(Object object, int position, View v) {

            }
        });
    }

    /**
     * Get all the associated group and devices related to the selected sensor
     */
    private void getAssociatedDevices() {
        // This activity is passed as the SensorPresenter.View, so results come back through the
        // populate callbacks.
        interactor.getAssociatedGroupAndDevices(sensorCloudId, this);
    }

    /**
     * Get the sensor object from the cloud Id
     *
     */
    private void getSensorObject() {
        interactor.getSensorObject(sensorCloudId, this);
    }

    @Override
    public void onGetOperationObject(Object object, int type) {

    }

    @Override
    public void onGetSensorObject(Object object, int type) {
        // Stored before the associated list is requested, so that rows shown afterwards can be
        // de-linked.
        sensorLinkItem = (SensorLinkItem) object;
        getAssociatedDevices();
    }

    @Override
    public void populateSensors(ArrayList<SensorLinkItem> sensorItems) {

    }

    @Override
    public void populateDevices(final ArrayList<WiSeDevice> wiSeDevices) {

        // Adapter updates are posted to the UI thread because this callback may come on another
        // thread. The emptiness check below runs right away on the calling thread, without waiting
        // for the post.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDeviceList(wiSeDevices);
            }
        });

        // No device left linked means the sensor is deleted.
        if (wiSeDevices == null || wiSeDevices.size() <= 0) {
            deleteSensor();
        }
    }

    @Override
    public void populateGroupsAndDevices(final ArrayList<Object> objects) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateList(objects);
            }
        });

        // Same rule as populateDevices: with no linked group or device left, the sensor is
        // deleted.
        if (objects == null || objects.size() <= 0) {
            deleteSensor();
        }
    }

    @Override
    public void onGroupLinkingSuccess(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object object, boolean isLink, int type) {
        // Reloading after each success is what triggers deletion, once the last link is gone and
        // the reload comes back empty.
        getAssociatedDevices();
    }

    @Override
    public void onDeviceLinkingSuccess(Object object, boolean isLink, int type) {
        getAssociatedDevices();
    }

    @Override
    public void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, Object object, boolean isLink, int type) {
        getAssociatedDevices();
    }

    @Override
    public void onLinkingFailed(boolean isLink, int errorCode, String errorMessage) {
        // The same message is shown whether isLink was true or false.
        DisplayInfo.showToast(mContext, "Linking or de-linking failed");
    }

    @Override
    public void showAlert(String title, String message, final SensorInteractor.InternalCallback callback) {

        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.continueOperation();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancelOperation();
            }
        }).create().show();
    }

    @Override
    public void showProgress(String message) {
        DisplayInfo.showLoader(mContext, message);
    }

    @Override
    public void dismissProgress() {
        DisplayInfo.dismissLoader(mContext);
    }

    /**
     * Update the linked groups and devices
     */
    private void updateList(ArrayList<Object> deviceArrayList) {
        // A null list keeps the rows already shown.
        if (deviceArrayList != null) mListAdapter.setDevices(deviceArrayList);
    }

    /**
     * Update list of devices populated for sensor
     */
    private void updateDeviceList(ArrayList<WiSeDevice> deviceArrayList) {
        // Copies into an Object list because the adapter takes ArrayList<Object>.
        if (deviceArrayList != null) {
            ArrayList<Object> tempObjects = new ArrayList<Object>();

            for (WiSeDevice device : deviceArrayList) {
                tempObjects.add(device);
            }
            mListAdapter.setDevices(tempObjects);
        }
    }

    /**
     * Retry calls deleteSensor again, and each new failure shows this dialog again.
     */
    private void showAlertToDeletionFailed() {
        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.device_deletion_failed_retry);
        alertDialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSensor();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Delete the sensor when it becomes devoid of group or devices.
     */
    private void deleteSensor() {
        // Removes the sensor through DeleteManager as a device, so the group callbacks below do
        // nothing. Success closes the screen, and failure shows a toast and then the retry dialog.
        DeleteManager mDeleteManager = new DeleteManager(mContext);
        mDeleteManager.deleteDeviceFormDb(sensorLinkItem.getSensor(), 0L, new DeleteItemListener() {
            @Override
            public void onDeleteGroupItemSuccess(WiSeGroup groupDataItemNew, int deletionMode) {

            }

            @Override
            public void onDeleteGroupItemFailed(WiSeGroup groupDataItemNew, int deletionMode, OfflineError offlineError) {

            }

            @Override
            public void onDeleteDeviceItemSuccess(WiSeDevice deviceDataItemNew, int deletionMode) {
                DisplayInfo.showToast(mContext, "Deleted successfully");
                finish();
            }

            @Override
            public void onDeleteDeviceItemFailed(WiSeDevice deviceDataItemNew, int deletionMode, OfflineError offlineError) {
                DisplayInfo.showToast(mContext, "Failed to delete sensor");
                // The dialog is built on the UI thread because this callback may arrive on another
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showAlertToDeletionFailed();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensor_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs for any menu item selected, whatever its id.
        interactor.forceDeLink(sensorCloudId, this);
        return super.onOptionsItemSelected(item);
    }
}
