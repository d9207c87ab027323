/*
 * Shows one group and one sensor, lists the devices associated with that sensor, and links or
 * de-links the sensor to the group. Both cloud ids come from the launching intent, and if either
 * is missing the screen closes at once. Otherwise three interactor requests run, and their results
 * come back through the SensorPresenter.View callbacks, which fill the header and the device list.
 * The two link icons do nothing until both the group callback and the sensor callback have stored
 * their objects. Each link success reloads the associated devices so the list shows the new state.
 */
package com.evrabex.platform.deviceManagement.sensorManagement.sensorlink;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

import java.util.ArrayList;

public class SensorGroupListActivity extends BaseActivity implements SensorPresenter.View, View.OnClickListener {

    private ListView lvDeviceList = null;
    private Context mContext = null;
    private SensorLinkedDeviceListAdapter mAdapter = null;
    private SensorInteractor sensorInteractor = null;
    /**
     * Set by onGetSensorObject. onClick and both success callbacks read its long id, so it must be
     * filled before any linking starts.
     */
    private SensorLinkItem sensorLinkItem = null;
    private DisplayViews mDisplayViews;

    /**
     * Set by onGetOperationObject and null until then, which keeps onClick from doing anything.
     */
    private WiSeGroup wiSeGroup = null;
    private ImageView ivSensorDeLink, ivSensorLink, ivGroupIcon, ivSensorIcon;
    private TextView tvGroupName, tvSensorUuid, tvSensorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_group_list);
        mContext = this;
        setUpToolBar("Group Sensor Linking");

        // Must run before getDetailsFromIntent, which uses the interactor and views created here.
        initializeWidget();
        registerListeners();
        getDetailsFromIntent();
    }

    private void getDetailsFromIntent() {
        // -1 marks a missing extra, and both ids are required.
        long groupCloudId = getIntent().getLongExtra("cloudId", -1);
        long sensorCloudId = getIntent().getLongExtra("sensorCloudId", -1);
        if (groupCloudId != -1 && sensorCloudId != -1) {
            // 0 is the selector value for which SensorListNewActivity opens this screen, and
            // onGetOperationObject casts the result to WiSeGroup on that basis.
            sensorInteractor.getDeviceOrGroupObject(groupCloudId, 0, this);
            sensorInteractor.getSensorObject(sensorCloudId, this);
            sensorInteractor.getAssociatedDevices(sensorCloudId, this);
        } else {
            DisplayInfo.showToast(mContext, "Given info not valid");
            finish();
        }
    }

    private void initializeWidget() {
        sensorInteractor = new SensorInteractor(mContext);
        mDisplayViews = new DisplayViews(mContext);
        lvDeviceList = findViewById(R.id.lv_device_list);
        mAdapter = new SensorLinkedDeviceListAdapter(mContext);
        lvDeviceList.setAdapter(mAdapter);

        tvGroupName = findViewById(R.id.tv_groupName);
        tvSensorName = findViewById(R.id.tv_sensor_name);
        ivGroupIcon = findViewById(R.id.iv_groupIcon);
        ivSensorIcon = findViewById(R.id.iv_sensor_icon);
        ivSensorLink = findViewById(R.id.iv_link);
        ivSensorDeLink = findViewById(R.id.iv_de_link);
    }

    private void registerListeners() {
        ivSensorDeLink.setOnClickListener(this);
        ivSensorLink.setOnClickListener(this);
    }

    @Override
    public void onGetOperationObject(Object object, int groupOrDevice) {
        // Assumes the object is a WiSeGroup, which matches the 0 selector passed in
        // getDetailsFromIntent.
        wiSeGroup = (WiSeGroup) object;
        DisplayViews.setUpGroupIcon(ivGroupIcon, wiSeGroup.getGroupIconId());
        tvGroupName.setText(wiSeGroup.getMeshGroup().getGroupName());
    }

    @Override
    public void onGetSensorObject(Object object, int groupOrDevice) {
        sensorLinkItem = (SensorLinkItem) object;
        mDisplayViews.setSensorIcon(ivSensorIcon, sensorLinkItem.getSensor().getDeviceTypeId(), 1);
        tvSensorName.setText(sensorLinkItem.getSensor().getDeviceName());
    }

    @Override
    public void populateSensors(ArrayList<SensorLinkItem> sensorLinkItems) {

    }

    @Override
    public void populateDevices(final ArrayList<WiSeDevice> wiSeDevices) {
        // Posted to the UI thread because the interactor may call back from another thread. The
        // adapter then redraws the rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setWiSeDevices(wiSeDevices);
            }
        });

    }

    @Override
    public void populateGroupsAndDevices(ArrayList<Object> groupOrDeviceList) {

    }

    @Override
    public void onGroupLinkingSuccess(ArrayList<WiSeMeshDevice> successList, ArrayList<WiSeMeshDevice> failedList, Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice) {
        // Reloads the associated devices so each row's link labels show the change. sensorLinkItem
        // is set by now because onClick only starts linking once it exists.
        sensorInteractor.getAssociatedDevices(sensorLinkItem.getSensorLongId(), this);
    }

    @Override
    public void onDeviceLinkingSuccess(Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice) {
        sensorInteractor.getAssociatedDevices(sensorLinkItem.getSensorLongId(), this);
    }

    @Override
    public void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> successList, ArrayList<WiSeMeshSensor> failedList, Object groupOrDeviceObj, boolean linkOrDeLink, int groupOrDevice) {

    }

    @Override
    public void onLinkingFailed(boolean linkOrDeLink, int errorCode, String errorMessage) {
        // Shows the same text for linking and for de-linking, and does not show the error code or
        // message.
        DisplayInfo.showToast(mContext, "Group Linking / DeLinking failed");
    }

    @Override
    public void showAlert(String title, String message, SensorInteractor.InternalCallback callback) {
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
    public void onClick(View view) {
        // Ignores taps until both header objects have arrived.
        if (wiSeGroup == null || sensorLinkItem == null) return;
        switch (view.getId()) {
            case R.id.iv_link:
                // Uses the group's cloud id, again with selector 0 for a group, and the direction
                // is set by which icon was tapped.
                sensorInteractor.link(sensorLinkItem, wiSeGroup.getGroupCloudId(), 0, this);
                break;
            case R.id.iv_de_link:
                sensorInteractor.deLink(sensorLinkItem, wiSeGroup.getGroupCloudId(), 0, this);
                break;
        }
    }
}
