/*
 * Lets the user rename a mesh device and move or copy it into another group of the current
 * sub-organisation. onCreate loads the device by its long id and the group list, then fills the
 * group spinner. Saving from the menu validates the name and calls doBleGroupChange. If only the
 * name changed, it goes straight to editDevice. If the group changed, a changeGroup command is
 * first sent to the device with a bumped sequence number; on success the sensor links are moved
 * and then editDevice runs. The DevicePresenter.View callbacks below update the local device-group
 * links and close the screen. FLAG gates the save item and the spinner, and groupChangeStatus
 * records whether the device already holds the new group, so leaving or failing can offer a
 * restore.
 */
package com.evrabex.platform.deviceManagement;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.SensorInteractor;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.SensorLinkItem;
import com.evrabex.platform.deviceManagement.sensorManagement.sensorlink.SensorPresenter;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: <h1>edit devices from here</h1>
 */
public class EditDeviceActivity extends BaseActivity implements DevicePresenter.View {
    /**
     * The same object as this, kept so that anonymous dialog and snackbar listeners can pass the
     * activity as the restore callback.
     */
    final DevicePresenter.View mListener = this;
    /**
     * The three values groupChangeStatus takes: idle, group picked but not yet confirmed by the
     * device, and group confirmed by the device.
     */
    private final int GROUP_CHANGE_STATUS_IDLE = 0;
    private final int GROUP_CHANGE_STATUS_POSITION_CHANGED_IN_UI = 1;
    private final int GROUP_CHANGE_STATUS_SUCCEES_IN_DEVICE = 2;
    TextView tv_deviceType;
    EditText et_deviceName;
    Spinner sp_deviceGroup;
    RadioGroup rg_MoveOrShareGroup;
    RadioButton rb_moveToGroup, rb_copyToGroup;
    FrameLayout frame;
    /**
     * Local record of the device being edited; mDevice holds its mesh device and is replaced by
     * the object each mesh callback returns.
     */
    WiSeDevice mDeviceDataItem;
    String TAG = EditDeviceActivity.class.getSimpleName();
    /**
     * True while saving is allowed. It is set false while a mesh group change is in flight, and
     * onCreateOptionsMenu reads it each time the menu is rebuilt.
     */
    boolean FLAG = true;
    long mDeviceLongId;
    ArrayList<WiSeGroup> mGroupArrayList;
    /**
     * prevGroupPosition is the spinner index of the group the device was in when the screen
     * opened, and currentGrpPosition is the last index picked. doBleGroupChange compares the two
     * to decide whether a mesh command is needed.
     */
    int prevGroupPosition, currentGrpPosition;
    int groupPosition;
    long mSelectedGroupLongId;
    CoordinatorLayout mEditDeviceCordinatorLayout;
    WiSeSharePreferences pref;
    long maxSequenceNumber;
    Context mContext;
    WiSeMeshDevice mDevice;
    /**
     * mSourceGroup is the group the device leaves and mDestGroup the one picked in the spinner.
     * editDevice reloads both from the group store by cloud id.
     */
    WiSeGroup mSourceGroup, mDestGroup;
    /**
     * Count of groups the device already belongs to. At 5 or more, the copy option warns, and
     * onSkipLogin removes an association before adding the new one.
     */
    int numberOfGroupsAssociatedToDevice = 1;
    String prevDeviceName, currentDeviceName;
    DeviceInteractor mDeviceInteractor = new DeviceInteractor();
    CloudGroupInteractor mCloudGroupInteractor = new CloudGroupInteractor();
    /**
     * Holds one of the GROUP_CHANGE_STATUS values. onBackPressed reads it to decide whether to
     * offer a restore.
     */
    int groupChangeStatus = 0;
    /**
     * Each instance of this screen has its own flag. onCreate clears it and
     * onDestroy sets it, and the group-change dialogs are skipped while it is set.
     */
    boolean isActivityDestroyed = false;

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that later mesh callbacks see the screen as gone and do
        // not build dialogs on it.
        isActivityDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        mContext = this;
        setUpToolBar(getString(R.string.edit_device_screen));
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must run before the try block: it creates pref and the widgets that the block reads. The
        // listeners are then attached to those widgets.
        initializeUI();
        registerWidgetListener();

        isActivityDestroyed = false;

        // Any exception while loading the device or its groups is logged and the screen is
        // closed. onCreateOptionsMenu still checks mDevice for null.
        try {

            Intent intent = getIntent();

            // A missing extra gives -1. getGroupPosition then finds no match and returns 0, so the
            // first group in the list is treated as the device's current group.
            long groupShortId = intent.getIntExtra("groupShortId", -1);
            mDeviceLongId = intent.getLongExtra("deviceLongId", -1);
            if (mDeviceLongId == -1 && groupPosition == -1) {
                Logger.e(TAG, "ACTIVITY FINISHED  INTENT values are not getting.  group position  =" + groupPosition);
                finish();
            }

            // Reads the device from the local store. A null record throws on the next line, lands
            // in the catch and closes the screen.
            mDeviceDataItem = mDeviceInteractor.getDevice(mDeviceLongId);
            mDevice = mDeviceDataItem.getMeshDevice();
            // The sub-organisation id stored under "sub_org" selects which groups are offered in
            // the spinner.
            long orgId = pref.getLongPrefValue("sub_org");
            mGroupArrayList = mCloudGroupInteractor.getGroupArrayListByOrgId(orgId);


            // Both fields start at the index of the device's current group. prevGroupPosition
            // stays fixed as the reference point for detecting a group change.
            groupPosition = prevGroupPosition = getGroupPosition(groupShortId);

            maxSequenceNumber = mDevice.getSequenceNumber();

            // Number of group associations stored for this device. The copy radio button and
            // onSkipLogin read it.
            numberOfGroupsAssociatedToDevice = mDeviceInteractor.getNumberOfGroupsAssociatedToDevice(mDeviceLongId);

            mSourceGroup = mGroupArrayList.get(prevGroupPosition);

            Logger.d(TAG, " SOURCE GROUP   ID : " + mSourceGroup.getGroupCloudId() + ":" + mSourceGroup.getMeshGroup().getGroupShortId() + " sequence number " + mSourceGroup.getMeshGroup().getSequenceNumber());

            // Both names start equal, so doBleGroupChange can tell that the name was not edited
            // when they still match.
            prevDeviceName = mDevice.getDeviceName();
            currentDeviceName = prevDeviceName;

            // Appends onto the field that initializeUI cleared, so the field shows exactly the
            // stored name.
            et_deviceName.append(prevDeviceName);

            // Spinner entries are built in the same order as mGroupArrayList, so a spinner index
            // is also an index into that list. onItemSelected and getGroupPosition rely on this.
            List<String> list = new ArrayList<String>();
            for (WiSeGroup items : mGroupArrayList) {
                list.add(items.getMeshGroup().getGroupName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);

            boolean isOperatableDevice = isOperableDevice(mDevice);

            sp_deviceGroup.setAdapter(dataAdapter);
            sp_deviceGroup.setSelection(prevGroupPosition);
            // The group picker is disabled for device types isOperableDevice rejects, so their
            // group cannot be changed here.
            sp_deviceGroup.setEnabled(isOperatableDevice);
        } catch (Exception e) {
            Logger.e(TAG, "Error || ERROR|| " + e.getLocalizedMessage());
            finish();
        }
    }

    /**
     * Linear search by mesh short id. It returns the first matching index, or 0 when nothing
     * matches or the list is null or empty. For short ids [3, 7, 9], id 7 gives 1 and id 5 gives
     * 0.
     */
    private int getGroupPosition(long meshGroupId) {
        for (int i = 0; mGroupArrayList != null && mGroupArrayList.size() > 0 && i < mGroupArrayList.size(); i++) {
            if (meshGroupId == mGroupArrayList.get(i).getMeshGroup().getGroupShortId())
                return i;
        }
        return 0;
    }

    private void registerWidgetListener() {

        sp_deviceGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sp_deviceGroup.setSelection(i);
                // Records the picked group's cloud id, the group object and its index. These feed
                // doBleGroupChange and editDevice.
                mSelectedGroupLongId = mGroupArrayList.get(i).getGroupCloudId();
                mDestGroup = mGroupArrayList.get(i);
                currentGrpPosition = i;

                // With a connection the move/copy choice is hidden. Nothing in this listener shows
                // it again when offline.
                if (MyNetworkUtility.checkInternetConnection(mContext))
                    rg_MoveOrShareGroup.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Removes a leading space as soon as it is typed. setText fires afterTextChanged again,
        // but the trimmed text no longer starts with a space, so the loop stops. For example, "
        // Lamp " becomes "Lamp"; trim also drops the trailing space.
        et_deviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith(" "))
                    et_deviceName.setText(s.toString().trim());
            }
        });
        // Does nothing on change. The checked state is read later in editDevice, onSkipLogin and
        // onDeviceEdited.
        rb_moveToGroup.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        rb_copyToGroup.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only warns when copy is chosen and the device already has 5 or more groups; the
                // choice itself stays selected.
                if (b) {
                    if (numberOfGroupsAssociatedToDevice >= 5)
                        GeneralAlert.showAlert(mContext, getString(R.string.warning), getString(R.string.msg_deviceGroupAssociationLimitExceed));
                }
            }
        });
    }

    /**
     * Looks up the views and creates the empty group list and the preferences helper that onCreate
     * uses.
     */
    public void initializeUI() {
        tv_deviceType = findViewById(R.id.tv_deviceType);
        et_deviceName = findViewById(R.id.editText1);
        et_deviceName.setText("");
        sp_deviceGroup = findViewById(R.id.spinner2);
        rg_MoveOrShareGroup = findViewById(R.id.rg_moveOrShare);
        rb_copyToGroup = findViewById(R.id.rb_copyToGroup);
        rb_moveToGroup = findViewById(R.id.rb_moveToGroup);
        mGroupArrayList = new ArrayList<WiSeGroup>();
        frame = findViewById(R.id.Frame1);
        mEditDeviceCordinatorLayout = findViewById(R.id.editDeviceCordinatorLayout);
        pref = new WiSeSharePreferences(EditDeviceActivity.this);
    }

    @Override
    public void onBackPressed() {

        // Once the device has confirmed the new group, back does not leave directly. The user must
        // choose between restoring the old group and leaving with the change unsynced.
        if (groupChangeStatus == GROUP_CHANGE_STATUS_SUCCEES_IN_DEVICE) {
            alertUserCurrentGroupIsChanged();
        } else
            super.onBackPressed();
    }

    private boolean isOperableDevice(WiSeMeshDevice mDevice) {

        // Returns false for sensor, remote, relay, bridge and listener type ids, and true for any
        // other type.
        return !(WiSeDeviceType.isSensor(mDevice.getDeviceTypeId()) || WiSeDeviceType.isRemoteDevice(mDevice.getDeviceTypeId()) || WiSeDeviceType.isRelayDevice(mDevice.getDeviceTypeId()) || WiSeDeviceType.isBridge(mDevice.getDeviceTypeId()) || WiSeDeviceType.isListenerDevice(mDevice.getDeviceTypeId()));
    }

    private void alertUserCurrentGroupIsChanged() {
        // Showing a dialog on a destroyed activity's window fails, so nothing is shown after
        // onDestroy.
        if (!isActivityDestroyed) {

            AlertDialog.Builder alert = new AlertDialog.Builder(EditDeviceActivity.this)
                    .setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.current_group_change_reflected_in_device_but_not_synced))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.restore),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DisplayInfo.showLoader(EditDeviceActivity.this, getString(R.string.restoring_previous_group));
                                    // Sends the device back from the destination group to the
                                    // source group. The outcome arrives in onRestoreGroupSuccess
                                    // or onRestoreGroupFailure.
                                    mDeviceInteractor.restoreGroup(mDevice, mDestGroup.getMeshGroup(), mSourceGroup.getMeshGroup(), mListener);

                                }
                            })
                    .setNegativeButton(getString(R.string.no_pbs),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                    finish();

                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * Reached from the mesh failure callback. The dialog is built inside runOnUiThread so it is
     * created on the UI thread whatever thread that callback uses. It offers restore, leave, or
     * retry.
     */
    private void alertUserCurrentGroupChangeFailed() {
        if (isActivityDestroyed || this == null)
            return;

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder alert = new AlertDialog.Builder(EditDeviceActivity.this)
                            .setTitle(getString(R.string.warning))
                            .setMessage(getString(R.string.current_group_change_may_reflected_in_device_but_no_feedback_got))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.restore),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DisplayInfo.showLoader(EditDeviceActivity.this, getString(R.string.restoring_previous_group));
                                            mDeviceInteractor.restoreGroup(mDevice, mDestGroup.getMeshGroup(), mSourceGroup.getMeshGroup(), mListener);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.no_pbs),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            dialog.dismiss();

                                            finish();

                                        }
                                    }).setNeutralButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retry repeats the whole group change. That re-reads
                                            // the device and raises its sequence number by one
                                            // more before sending again.
                                            doBleGroupChange();
                                            DisplayInfo.showLoader(EditDeviceActivity.this, getString(R.string.msg_pleaseWait));
                                            dialog.dismiss();
                                        }
                                    })
                            .setIcon(android.R.drawable.ic_dialog_alert);
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });
        } catch (Exception EX) {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called again after each invalidateOptionsMenu, so changes to FLAG take effect here.
        getMenuInflater().inflate(R.menu.update_edit_device, menu);
        menu.findItem(R.id.saveEditDevice).setEnabled(FLAG);
        // The mDevice null check covers the case where loading failed in onCreate; the spinner
        // then stays disabled.
        sp_deviceGroup.setEnabled(mDevice != null && FLAG && isOperableDevice(mDevice));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        InputValidatorNew inputValidator = new InputValidatorNew(mContext);
        // The validator returns null for an acceptable name, otherwise an error message. The
        // message is shown on the field, and nothing is saved.
        String status = inputValidator.validateDeviceName(et_deviceName.getText().toString().trim());

        if (status == null) {
            switch (item.getItemId()) {
                case R.id.saveEditDevice:
                    if (FLAG) {
                        // FLAG is still true here. doBleGroupChange is what sets it false and
                        // rebuilds the menu once a mesh command is sent.
                        invalidateOptionsMenu();
                        currentDeviceName = et_deviceName.getText().toString().trim();
                        // A name that is empty after trimming is rejected. FLAG and the menu are
                        // restored so the user can try again.
                        if (TextUtils.isEmpty(currentDeviceName)) {
                            et_deviceName.setError(getString(R.string.invalid_device_name));
                            FLAG = true;
                            invalidateOptionsMenu();
                            break;
                        }
                        doBleGroupChange();

                    }
                    break;
                default:
                    break;
            }
        } else {
            et_deviceName.setError(status);
            et_deviceName.setFocusable(true);
            et_deviceName.requestFocus();
        }
        return super.onOptionsItemSelected(item);
    }


    private void doBleGroupChange() {
        // Three cases. If neither name nor group index changed, the screen just closes. If the
        // index changed, a mesh command is sent first. If only the name changed, the cloud edit
        // runs at once. For example, prev 2, current 2, "Lamp" renamed to "Desk Lamp" takes the
        // last branch.
        if (currentDeviceName.equals(prevDeviceName) && prevGroupPosition == currentGrpPosition) {
            DisplayInfo.showToast(this, getString(R.string.nothing_edited));
            finish();
        } else if (prevGroupPosition != currentGrpPosition) {

            FLAG = false;
            groupChangeStatus = GROUP_CHANGE_STATUS_POSITION_CHANGED_IN_UI;
            // Re-reads the device so the sequence number starts from the latest stored value. If
            // the read gives null, the previous mDevice is kept.
            mDeviceDataItem = mDeviceInteractor.getDevice(mDeviceDataItem.getDeviceLongId());
            if (mDeviceDataItem != null) {
                mDeviceLongId = mDeviceDataItem.getMeshDevice().getDeviceId();
                mDevice = mDeviceDataItem.getMeshDevice();
            }
            // The device's sequence number is raised by one before the command is sent, for
            // example from 41 to 42. Both callbacks store the device's number again through
            // updateDeviceSequenceNumber.
            long sequenceNumber = mDevice.getSequenceNumber() + 1;
            mDevice.setSequenceNumber(sequenceNumber);

            Logger.d(TAG, "Before group change : " + mDevice.getSequenceNumber() + ":" + sequenceNumber);

            // Among the listener methods, only the three-argument onSuccess and onFailure do any
            // work.
            WiSeOperationListener cb = new WiSeOperationListener() {
                @Override
                public void onSuccess(WiSeMeshDevice meshDevice, int i, long l) {

                    // On confirmation, back now offers a restore, and the local record takes the
                    // destination group's cloud id, narrowed to int. The sensor links are then
                    // moved before the cloud edit.
                    if (meshDevice != null) {
                        mDevice = meshDevice;
                        mDeviceInteractor.updateDeviceSequenceNumber(meshDevice);
                        groupChangeStatus = GROUP_CHANGE_STATUS_SUCCEES_IN_DEVICE;
                        mDeviceDataItem.setDeviceGroupId((int) mDestGroup.getGroupCloudId());
                        DisplayInfo.dismissLoader(mContext);
                        associateDeviceToSensros();
                    }

                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object o, int i, long l) {

                }

                @Override
                public void onFailure(WiSeMeshDevice meshDevice, WiSeMeshError wiSeMeshError, int i) {
                    // FLAG is re-enabled only when the callback carries a device. The menu is
                    // rebuilt in any case, and a snackbar and then the restore/retry dialog are
                    // shown.
                    if (meshDevice != null) {
                        FLAG = true;
                        mDevice = meshDevice;
                        mDeviceInteractor.updateDeviceSequenceNumber(mDevice);
                    }
                    invalidateOptionsMenu();
                    DisplayInfo.dismissLoader(mContext);
                    String msg = getString(R.string.editing_device_failed);
                    GeneralAlert.showSnackBarAlert(mEditDeviceCordinatorLayout, msg, getResources().getColor(R.color.black));

                    alertUserCurrentGroupChangeFailed();
                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long l) {

                }

                @Override
                public void onFailure(WiSeMeshDevice wiSeMeshDevice, int i) {

                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long l, int i) {
                    return new byte[0];
                }
            };

            // A status code of 0 is treated as the command having been sent. The loader stays and
            // saving remains blocked until a callback arrives. Any other code re-enables saving at
            // once.
            int status = mDevice.changeGroup(mContext, mSourceGroup.getMeshGroup(), mDestGroup.getMeshGroup(), cb).getStatusCode();

            if (status == 0) {
                FLAG = false;
                invalidateOptionsMenu();
                DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait), false);
            } else {
                FLAG = true;
                invalidateOptionsMenu();
            }
        } else {

            // Name-only edit: the status returns to idle and the cloud edit starts directly.
            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
            groupChangeStatus = GROUP_CHANGE_STATUS_IDLE;
            editDevice();
        }
    }

    /**
     * Moves the device's sensor links from the source group to the destination group, then
     * continues with editDevice. In the presenter view, only the multi-link success, link failure,
     * confirmation, and progress callbacks do anything. When both groups have the same cloud id,
     * editDevice runs directly.
     */
    private void associateDeviceToSensros() {

        SensorPresenter.View mView = new SensorPresenter.View() {
            @Override
            public void onGetSensorObject(Object rowNumber, int action) {

            }

            @Override
            public void populateSensors(ArrayList<SensorLinkItem> sensorList) {

            }

            @Override
            public void populateDevices(ArrayList<WiSeDevice> deviceList) {

            }

            @Override
            public void onGroupLinkingSuccess(ArrayList<WiSeMeshDevice> successDevices, ArrayList<WiSeMeshDevice> failedDevices, Object groupObj, boolean isDeLink, int flag) {

            }

            @Override
            public void onDeviceLinkingSuccess(Object deviceObj, boolean expectedLinkFlag, int flag) {

            }

            @Override
            public void onMultipleSensorLinkSuccess(ArrayList<WiSeMeshSensor> listSensor, ArrayList<WiSeMeshSensor> meshDeviceObj, Object sensorListObj, boolean isDeLink, int actionCode) {
                editDevice();
            }

            @Override
            public void populateGroupsAndDevices(ArrayList<Object> Obj) {

            }

            @Override
            public void onGetOperationObject(Object responseObj, int action) {

            }

            @Override
            public void onLinkingFailed(boolean Flag, int errorCode, String errorMsg) {
                // The link failure may be reported off the UI thread, so the dialog is posted to
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAlertForSensorLinking();
                    }
                });

            }

            // The sensor interactor asks for confirmation here. Okay resumes its operation through
            // the callback and Cancel stops it.
            @Override
            public void showAlert(String title, String msg, SensorInteractor.InternalCallback callback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
                        alertDialog.setTitle(title);
                        alertDialog.setMessage(msg);
                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.continueOperation();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.cancelOperation();
                            }
                        }).setCancelable(false).create().show();
                    }
                });


            }

            @Override
            public void showProgress(String message) {
                DisplayInfo.showLoader(mContext, message);
            }

            @Override
            public void dismissProgress() {
                DisplayInfo.dismissLoader(mContext);
            }
        };
        if (mSourceGroup.getGroupCloudId() != mDestGroup.getGroupCloudId()) {
            SensorInteractor sensorInteractor = new SensorInteractor(mContext);
            sensorInteractor.changeAssociation(mSourceGroup.getGroupCloudId(), mDestGroup.getGroupCloudId(), mDeviceDataItem.getDeviceLongId(), mView);
        } else
            editDevice();
    }

    /**
     * After a sensor relink failure, OK goes ahead with the cloud edit anyway, Retry runs the
     * sensor relink again, and Cancel does nothing further.
     */
    private void showAlertForSensorLinking() {
        WiSeAlertDialog alertDialog = WiSeAlertDialog.getAlertDialog(mContext);
        alertDialog.setTitle(R.string.warning);
        alertDialog.setMessage(R.string.sensor_group_association_failed);
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        editDevice();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        associateDeviceToSensros();
                    }
                })
                .create()
                .show();
    }

    /**
     * Final cloud step shared by every path. It reloads both groups, writes the trimmed name and
     * the chosen group id into the local record, records the group change locally, and then calls
     * one of three editDevices forms. Copy passes only the source group after a 500 ms delay. A
     * move between different groups passes both groups. Staying in the same group passes null as
     * the source. The activity receives the outcome as the DevicePresenter.View.
     */
    public void editDevice() {


        mSourceGroup = mCloudGroupInteractor.getGroup(mSourceGroup.getGroupCloudId());
        mDestGroup = mCloudGroupInteractor.getGroup(mDestGroup.getGroupCloudId());
        if (mDestGroup != null)
            mSelectedGroupLongId = mDestGroup.getGroupCloudId();

        WiSeMeshDevice mDeviceObj = mDeviceDataItem.getMeshDevice();
        mDeviceObj.setDeviceName(et_deviceName.getText().toString().trim());
        mDeviceDataItem.setMeshDevice(mDeviceObj);
        mDeviceDataItem.setDeviceGroupId((int) mSelectedGroupLongId);

        // The group change is recorded locally before the cloud call, keyed by the device long id
        // and both group cloud ids.
        mDeviceInteractor.changeGroupId(mDeviceDataItem.getDeviceLongId(), mSourceGroup.getGroupCloudId(), mDestGroup.getGroupCloudId());

        if (rb_copyToGroup.isChecked()) {
            final EditDeviceActivity activity = this;

            // The Handler is created on the thread running editDevice, and the copy request is
            // posted to it after 500 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDeviceInteractor.editDevices(mDeviceDataItem, mSourceGroup, activity);
                }
            }, 500);
        } else if (mSourceGroup.getGroupCloudId() != mDestGroup.getGroupCloudId()) {
            mDeviceInteractor.editDevices(mDeviceDataItem, mSourceGroup, mDestGroup, this);
        } else
            mDeviceInteractor.editDevices(mDeviceDataItem, null, mDestGroup, this);

    }

    /**
     * Shows a snackbar carrying msg with a Retry action that resends the restore to the source
     * group. Duration 5000 ms replaces LENGTH_LONG, and setText replaces the placeholder text.
     */
    private void restoreFailed(String msg) {

        View.OnClickListener mOnClickListenr = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the fields at tap time, so the restore targets whatever source and
                // destination groups are current then.
                mDeviceInteractor.restoreGroup(mDevice, mDestGroup.getMeshGroup(), mSourceGroup.getMeshGroup(), mListener);

            }
        };

        DisplayInfo.dismissLoader(EditDeviceActivity.this);
        Snackbar snackbar = Snackbar.make(mEditDeviceCordinatorLayout, "WiSe App Snack Bar", Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), mOnClickListenr);
        snackbar.setDuration(5000);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setText(msg);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundResource(R.drawable.snackbar_bg);
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.black)); //change text color of snackbar
        snackbar.show();
    }

    /**
     * Shows the error with a Retry action that reruns only editDevice, the cloud step, without
     * resending the mesh command. An empty or null message shows nothing.
     */
    private void apiCallFailed(String msg) {

        if (!TextUtils.isEmpty(msg)) {


            View.OnClickListener mOnClickListenr = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    editDevice();

                }
            };

            DisplayInfo.dismissLoader(EditDeviceActivity.this);
            Snackbar snackbar = Snackbar.make(mEditDeviceCordinatorLayout, "WiSe App Snack Bar", Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), mOnClickListenr);
            snackbar.setDuration(5000);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setText(msg);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundResource(R.drawable.snackbar_bg);
            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.color_primary)); //change text color of snackbar
            snackbar.show();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }


    @Override
    public void onOfflineAction(final WiSeDevice mDevice) {

        OfflineActionListener mListener = new OfflineActionListener() {
            @Override
            public void onOfflineActionSelected() {

                if (mDevice.getDeviceLongId() < 0) {
                    mDevice.setOfflinePriority(25);
                    mDevice.setCloudSyncStatus(0);
                    mDeviceInteractor.updateLocalDB(mDevice);
                } else if (mDeviceDataItem.getDeviceLongId() > 0) {
                    mDevice.setOfflinePriority(26);
                    mDevice.setCloudSyncStatus(0);
                    mDeviceInteractor.updateLocalDB(mDevice);
                }
                DisplayInfo.showToast(mContext, getString(R.string.editing_device_sucess));

                mDeviceInteractor.addDeviceGroupAssociation(mDevice.getDeviceLongId(), mDevice.getDeviceGroupId());
                // A device whose group id equals the stored default group id has its group link
                // info deleted instead of updated with the source group.
                if (mDevice.getDeviceGroupId() != pref.getLongPrefValue("default_group_id"))
                    mDeviceInteractor.updateGroupLink(mDevice, mSourceGroup.getGroupCloudId());
                else
                    mDeviceInteractor.deleteGroupLinkInfo(mDevice);
                finish();

            }

            @Override
            public void onOfflineActionCanceled() {
            }
        };

        showOfflineHandlingAlert(this, mListener);

    }

    @Override
    public void onSkipLogin(WiSeDevice meshDevice) {
        FLAG = false;
        if (!rb_moveToGroup.isChecked()) {
            if (numberOfGroupsAssociatedToDevice >= 5)
                //If numberOfGroupsAssociatedToDevice >= Max limit, then last group has to be remove
                mDeviceInteractor.deleteDeviceGroupAssociation(meshDevice.getDeviceLongId(), meshDevice.getDeviceGroupId());
        } else
            //Replace existing group with new group id
            mDeviceInteractor.deleteDeviceAssociation(meshDevice.getDeviceLongId());

        mDeviceInteractor.addDeviceGroupAssociation(meshDevice.getDeviceLongId(), meshDevice.getDeviceGroupId());
        WiSeGroupDbManager groupDb = new WiSeGroupDbManager(mContext);
        // The stored link info is updated with the source group's cloud id before the link update
        // below.
        groupDb.updateDeviceGroupLinkInfo(meshDevice, mSourceGroup.getGroupCloudId());

        if (meshDevice.getDeviceGroupId() != pref.getLongPrefValue("default_group_id"))
            mDeviceInteractor.updateGroupLink(meshDevice, mSourceGroup.getGroupCloudId());
        else
            mDeviceInteractor.deleteGroupLinkInfo(meshDevice);

        this.finish();
    }

    @Override
    public void onDeviceEditedFailure(String errorMsg) {
        // Re-enables saving and shows the error with a cloud retry. For the generic error text, a
        // second snackbar offering a group restore is shown as well.
        FLAG = true;
        this.invalidateOptionsMenu();
        apiCallFailed(errorMsg);
        if (errorMsg.equals(getString(R.string.something_went_wrong)))
            restoreFailed(errorMsg);
    }

    @Override
    public void onDeviceDeletedFailure(WiSeDevice groups, WiSeCloudError error) {

    }

    @Override
    public void onNewDeviceCreated(WiSeDevice groups) {

    }

    @Override
    public void onDeviceEdited(WiSeDevice device) {
        // On cloud success, saving is re-enabled and a toast shows success. A move drops the
        // association with the source group, the new group association is added, the group link is
        // updated or deleted, and the screen closes.
        FLAG = true;
        this.invalidateOptionsMenu();
        DisplayInfo.showToast(mContext, getString(R.string.editing_device_sucess));

        if (rb_moveToGroup.isChecked())
            mDeviceInteractor.deleteDeviceGroupAssociation(device.getDeviceLongId(), mSourceGroup.getGroupCloudId());
        //If change group is success and checked option is move device, then delete old device_group_link and add new link to DB

        mDeviceInteractor.addDeviceGroupAssociation(device.getDeviceLongId(), device.getDeviceGroupId());
        if (device.getDeviceGroupId() != pref.getLongPrefValue("default_group_id"))
            mDeviceInteractor.updateGroupLink(device, mSourceGroup.getGroupCloudId());
        else
            mDeviceInteractor.deleteGroupLinkInfo(device);

        this.finish();
    }

    @Override
    public void onDeviceDeleted(WiSeDevice groups) {

    }

    @Override
    public void onDeviceActionFailure(int actionCode, String msg) {

    }

    @Override
    public void onUnSecuredPairing(WiSeScanResult mScanResult, boolean isBridge, byte[] userPin, int type) {
    }

    @Override
    public void onDoPairing(WiSeScanResult mScanResult, boolean isBridge, byte[] userPin, int type) {

    }

    @Override
    public void onRestoreGroupSuccess(WiSeMeshDevice meshDevice) {

        // Keeps the device the restore returned. finish does not go through onBackPressed, so
        // there is no further restore prompt.
        this.mDevice = meshDevice;
        groupChangeStatus = GROUP_CHANGE_STATUS_SUCCEES_IN_DEVICE;
        finish();
    }

    @Override
    public void onRestoreGroupFailure() {

        // Shows the restore failure with a Retry action that sends the restore again.
        restoreFailed(getString(R.string.restore_failed));
    }

    @Override
    public void OnFailure(int actionCode, String msg) {

    }

    @Override
    public void onNetWorkFailure(String errorMsg) {

    }

    @Override
    public void OnShowProgress(String msg) {
        // Shows the loader on the interactor's request; onDismissLoader hides it again.
        DisplayInfo.showLoader(mContext, msg);
    }

    @Override
    public void OnShowAlert(String msg) {

    }

    @Override
    public void onDismissLoader() {
        DisplayInfo.dismissLoader(mContext);
    }

}
