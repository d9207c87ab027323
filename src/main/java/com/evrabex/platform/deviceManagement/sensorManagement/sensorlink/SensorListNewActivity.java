/*
 * Lists the sensors for one group or one device and links or de-links each of them. The target
 * comes from the cloudId and groupOrDevice extras. Each resume fetches the target object, and only
 * a non-null result reaches the adapter and starts the sensor query whose result fills the list. A
 * row's button links or de-links depending on the item's isLinked flag, while tapping the row in
 * group mode opens SensorGroupListActivity for that sensor. Each clean success reloads the
 * sensors, a group operation with failed devices shows them with a retry, and the interactor can
 * ask the user to continue or cancel through showAlert.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

/**
 * <p>
 * This class will provide various sensor related options.
 * </p>
 */

public class SensorListNewActivity extends BaseActivity implements SensorPresenter.View {

    private SensorListNewAdapter mSensorListAdapter = null;
    private Context mContext;
    private SensorInteractor interactor = null;
    /**
     * The last clicked item, kept so the retry button in the failure dialog repeats the action on
     * it.
     */
    private SensorLinkItem mSensorLinkItem = null;
    /**
     * Cloud id and selector of the target. When an extra is missing, -1 is stored and passed
     * unchanged to the interactor.
     */
    private long groupOrDeviceCloudId;
    private int groupOrDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_list);
        setUpToolBar("Sensor Options");

        mContext = this;
        groupOrDeviceCloudId = getIntent().getLongExtra("cloudId", -1);
        groupOrDevice = getIntent().getIntExtra("groupOrDevice", -1);
        initializeWidgets();
        registerListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from SensorGroupListActivity
        // fetches the target and then the sensors again.
        interactor.getDeviceOrGroupObject(groupOrDeviceCloudId, groupOrDevice, SensorListNewActivity.this);
    }

    private void getSensors() {
        interactor.getSensors(groupOrDeviceCloudId, groupOrDevice, this);
    }

    private void initializeWidgets() {
        ListView lvSensorList = findViewById(R.id.lv_sensor);
        // The adapter gets the selector here, and the target object itself is passed in later by
        // onGetOperationObject.
        mSensorListAdapter = new SensorListNewAdapter(mContext, groupOrDevice);
        lvSensorList.setAdapter(mSensorListAdapter);
        interactor = new SensorInteractor(mContext);
    }

    private void registerListeners() {
        mSensorListAdapter.setClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClicked(Object sensorLink, int position, View view) {
                mSensorLinkItem = (SensorLinkItem) sensorLink;
                // The clicked child decides the action: a Button changes the link state, and the
                // row's RelativeLayout opens the group detail screen.
                if (view instanceof Button) {
                    // A linked item is de-linked and an unlinked one is linked, so one button
                    // serves both directions.
                    if (mSensorLinkItem.isLinked()) {
                        interactor.deLink(mSensorLinkItem, groupOrDeviceCloudId, groupOrDevice, SensorListNewActivity.this);
                    } else {
                        interactor.link(mSensorLinkItem, groupOrDeviceCloudId, groupOrDevice, SensorListNewActivity.this);
                    }
                } else if (view instanceof RelativeLayout && groupOrDevice == 0) {
                    Intent intent = new Intent(mContext, SensorGroupListActivity.class);
                    // The extra names match what SensorGroupListActivity reads, and that screen
                    // closes if either one is absent.
                    intent.putExtra("cloudId", groupOrDeviceCloudId);
                    intent.putExtra("sensorCloudId", mSensorLinkItem.getSensorLongId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClicked(Object object, int position, View view) {

            }
        });
    }

    @Override
    public void onGetOperationObject(Object object, int groupOrDevice) {
        // A null object closes the screen, so no sensor query runs for a target that was not
        // found.
        if (object == null) {
            Toast.makeText(getApplicationContext(), R.string.no_device_info, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The adapter receives the target object before the sensor query is started.
            mSensorListAdapter.setGroupOrDeviceObject(object);
            getSensors();
        }
    }

    @Override
    public void onGetSensorObject(Object object, int groupOrDevice) {

    }

    @Override
    public void populateSensors(final ArrayList<SensorLinkItem> sensorLinkItems) {
        // The result is applied on the UI thread because the interactor may deliver it from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateList(sensorLinkItems);
            }
        });
    }

    @Override
    public void populateDevices(ArrayList<WiSeDevice> wiSeDevices) {

    }

    @Override
    public void populateGroupsAndDevices(ArrayList<Object> groupOrDeviceList) {

    }

    @Override
    public void onGroupLinkingSuccess(final ArrayList<WiSeMeshDevice> successList, final ArrayList<WiSeMeshDevice> failedList, Object groupOrDeviceObj, final boolean linkOrDeLink, int groupOrDevice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any failed device opens the failure dialog and skips the reload. Only a result
                // with no failures shows the success toast and reloads the sensors.
                if (failedList != null && failedList.size() > 0) {
                    showFailedDeviceList(failedList);
                } else {
                    String message = "Sensor " + (linkOrDeLink ? "linking" : "de-linking") + " success";
                    DisplayInfo.showToast(mContext, message);
                    getSensors();
                }
            }
        });
    }

    @Override
    public void onDeviceLinkingSuccess(Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice) {
        // Device linking reports no per-device failures, so this path shows the toast and reloads
        // every time.
        String message = "Sensor " + (linkOrDeLink ? "linking " : "de-linking ") + "success";
        DisplayInfo.showToast(mContext, message);
        getSensors();
    }

    @Override
    public void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice) {

    }

    @Override
    public void showProgress(String message) {
        DisplayInfo.showLoader(mContext, message);
    }

    @Override
    public void dismissProgress() {
        DisplayInfo.dismissLoader(mContext);
    }

    @Override
    public void onLinkingFailed(boolean linkOrDeLink, int errorCode, String errorMessage) {
        String message = "Sensor " + (linkOrDeLink ? "linking" : "de-linking") + " failed ";
        DisplayInfo.showToast(mContext, message);
    }

    @Override
    public void showAlert(final String title, final String message, final SensorInteractor.InternalCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both buttons pass the decision back to the interactor: Continue calls
                // continueOperation and Cancel calls cancelOperation.
                WiSeAlertDialog builder = WiSeAlertDialog.getAlertDialog(mContext);
                builder.setTitle(getString(R.string.warning));
                builder.setMessage(message);
                builder.setIcon(R.drawable.warning);
                builder.setPositiveButton(R.string.alert_button_Continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.continueOperation();
                    }
                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.cancelOperation();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Shows the given sensors, unless the list is null or empty.
     */
    private void updateList(ArrayList<SensorLinkItem> sensorLinkItems) {
        // A null or empty result leaves the previous rows on screen.
        if (sensorLinkItems != null && sensorLinkItems.size() > 0) {
            mSensorListAdapter.setSensorList(sensorLinkItems);
        }
    }

    private void showFailedDeviceList(ArrayList<WiSeMeshDevice> wiSeDevices) {
        WiSeAlertDialog builderSingle = WiSeAlertDialog.getAlertDialog(mContext);
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle("Failed list");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);

        for (WiSeMeshDevice device : wiSeDevices) {
            String deviceUuid = device.getDeviceUUID();
            // A UUID longer than 10 characters is cut to its last 10, so a 16-character UUID
            // 0123456789ABCDEF is shown as Name ( 6789ABCDEF ).
            if (deviceUuid.length() > 10) {
                deviceUuid = deviceUuid.substring(deviceUuid.length() - 10, deviceUuid.length());
            }
            arrayAdapter.add(device.getDeviceName() + " ( " + deviceUuid + " )");
        }

        builderSingle.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retries the same way the row button does, choosing de-link or link from the
                // remembered item's isLinked flag, and does nothing if no item was clicked.
                if (mSensorLinkItem != null) {
                    if (mSensorLinkItem.isLinked()) {
                        interactor.deLink(mSensorLinkItem, groupOrDeviceCloudId, groupOrDevice, SensorListNewActivity.this);
                    } else {
                        interactor.link(mSensorLinkItem, groupOrDeviceCloudId, groupOrDevice, SensorListNewActivity.this);
                    }
                }
            }
        });

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The adapter only lists the failed devices, and tapping an entry does nothing.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builderSingle.show();
    }
}
