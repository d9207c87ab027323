/*
 * Lets the user choose which of five shutter channels a remote is linked to, then pushes the
 * choice to the shutter over the mesh, to the cloud and to the local database. onCreate reads the
 * shutter and remote from the intent, and initUI marks the saved channels from the database and
 * counts the free slots. Each channel tap adds or removes a slot on the shutter and updates
 * availableSlot. configureChannels sends a link or delink request. A success runs
 * onOperationSuccess, then updateDataToServer, then updateSlotDetailsToLocalDatabase, which
 * rewrites the saved rows and calls initUI again; a failure also rebuilds the UI from the
 * database.
 */
package com.evrabex.platform.deviceManagement.shutterManagement;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudShutterManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshRemote;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeOperationListener;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.util.ArrayList;

public class ShutterChannelSelectionActivity extends BaseActivity {

    final String TAG = "ShutterChannelSelectionActivity";
    Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_link, btn_all;
    TextView tv_availableSlots;
    WiSeMeshRemote mRemote;
    WiSeMeshShutter mShutter;
    /**
     * Database ids of the shutter and remote; every database and cloud call here keys the pair of
     * channel rows on both.
     */
    long shutterId, remoteId;
    /**
     * Free channel slots left for this remote. It starts from the database count and moves by one
     * with each select or deselect, and is held at 0 or above.
     */
    int availableSlot = 0;
    CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutter_channel_select);
        setUpToolBar(getString(R.string.link_channel));

        // Both extras are assumed present; a missing shutter device extra throws before the null
        // check below is reached.
        ShutterRemoteSelectionActivity.RemoteModel remoteModel = getIntent().getParcelableExtra("WiSeShutterRemote");
        WiSeDevice wiSeDeviceDataModel = getIntent().getParcelableExtra("WiSeShutterDevice");

        mShutter = (WiSeMeshShutter) wiSeDeviceDataModel.getMeshDevice();
        mRemote = remoteModel.remote;

        shutterId = wiSeDeviceDataModel.getDeviceLongId();
        remoteId = remoteModel.remoteLongId;

        // Stops before initUI, because every later step calls methods on mShutter and mRemote.
        if (mShutter == null || mRemote == null) {
            DisplayInfo.showToast(ShutterChannelSelectionActivity.this, "Something went wrong");
            finish();
            return;
        }

        initUI();
    }

    /**
     * Shows a non-cancelable alert with a single OK button
     *
     * @param title String holding the title of the alert
     * @param msg   String holding the message of the alert
     */
    private void alertUser(String title, String msg) {
        // Non-cancelable, so back or an outside tap cannot dismiss it; the empty OK handler only
        // closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(ShutterChannelSelectionActivity.this)
                .setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        Dialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void updateAvailableSlot(int availableSlot) {
        // Free slots are shown in the primary colour, and none left is shown in red.
        if (availableSlot > 0) {
            tv_availableSlots.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            tv_availableSlots.setTextColor(getResources().getColor(R.color.red));
        }
        tv_availableSlots.setText("Available Slot(s) : " + availableSlot);
    }

    private void initUI() {

        btn_1 = findViewById(R.id.btn_1);
        btn_2 = findViewById(R.id.btn_2);
        btn_3 = findViewById(R.id.btn_3);
        btn_4 = findViewById(R.id.btn_4);
        btn_5 = findViewById(R.id.btn_5);

        btn_link = findViewById(R.id.btn_link);
        btn_all = findViewById(R.id.btn_all);
        tv_availableSlots = findViewById(R.id.tv_availableSlot);

        btn_1.setSelected(false);
        btn_2.setSelected(false);
        btn_3.setSelected(false);
        btn_4.setSelected(false);
        btn_5.setSelected(false);

        mCoordinatorLayout = findViewById(R.id.cl);

        // Marks the saved channels before the tags are set; setSlots uses the slot number read
        // from the cursor, not the button tags.
        setSlots();

        // Each button's tag is its channel number 1 to 5, and the click handler passes that number
        // to the shutter.
        int slot = 1;
        btn_1.setTag(slot++);
        btn_2.setTag(slot++);
        btn_3.setTag(slot++);
        btn_4.setTag(slot++);
        btn_5.setTag(slot++);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean wasSelected = view.isSelected();

                // Selecting takes one slot. If that drives the count below zero the selection is
                // undone. For example, with availableSlot 1, selecting channel 2 leaves 0; then
                // selecting channel 3 gives -1, so channel 3 is removed from the shutter, the
                // count resets to 0 and the alert is shown.
                if (!wasSelected) {
                    view.setSelected(true);
                    mShutter.addRemoteChannelSlots((int) view.getTag());
                    availableSlot--;

                    if (availableSlot < 0) {
                        String msg = getString(R.string.channels_slot_filled);
                        String title = getString(R.string.channels_slot_filled_title);
                        alertUser(title, msg);
                        view.setSelected(false);
                        mShutter.removeRemoveChannelSlot((int) view.getTag());
                        availableSlot = 0;
                    }
                } else {
                    view.setSelected(false);
                    mShutter.removeRemoveChannelSlot((int) view.getTag());
                    availableSlot++;
                }

                updateAvailableSlot(availableSlot);
            }
        };

        btn_1.setOnClickListener(clickListener);
        btn_2.setOnClickListener(clickListener);
        btn_3.setOnClickListener(clickListener);
        btn_4.setOnClickListener(clickListener);
        btn_5.setOnClickListener(clickListener);

        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(ShutterChannelSelectionActivity.this);

        // Read after the listeners are attached, so a tap always sees the database count rather
        // than the stale value from the last run.
        availableSlot = deviceDbManger.getAvailableChannelsSlotForTheShutter(shutterId, remoteId);

        // A stored count of zero or less is clamped to 0 and reported at once, before any channel
        // is tapped.
        if (availableSlot <= 0) {
            String msg = getString(R.string.channels_slot_filled);
            String title = getString(R.string.channels_slot_filled_title);
            availableSlot = 0;
            alertUser(title, msg);
        }

        updateAvailableSlot(availableSlot);
    }


    public void delinkChannels(View view) {
        // Clearing the shutter's channel list before configureChannels means a delink sends the
        // shutter no channels.
        mShutter.clearAllChannels();
        configureChannels(view);
    }

    public void configureChannels(final View view) {

        final WiSeSharePreferences preferences = new WiSeSharePreferences(ShutterChannelSelectionActivity.this);
        boolean isUserSkippedLogin = preferences.getBooleanPrefValue("is_skipped_log_in");

        // Proceeds offline when login was skipped, since updateDataToServer then writes only to
        // the local database.
        if (MyNetworkUtility.checkInternetConnection(ShutterChannelSelectionActivity.this) || isUserSkippedLogin) {

            WiSeOperationListener callBack = new WiSeOperationListener() {
                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, int operation, long sequence) {
                    onOperationSuccess(wiSeMeshDevice, view);
                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, Object data, int operation, long sequence) {

                }

                @Override
                public void onFailure(WiSeMeshDevice wiSeMeshDevice, WiSeMeshError error, int operation) {
                    onOperationFailure(error.getErrorCode());
                }

                @Override
                public void onSuccess(WiSeMeshDevice wiSeMeshDevice, long sequence) {
                    onOperationSuccess(wiSeMeshDevice, view);
                }

                @Override
                public void onFailure(WiSeMeshDevice wiSeMeshDevice, int error) {
                    onOperationFailure(error);
                }

                @Override
                public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long networkId, int operationType) {
                    // Returns an empty array for any device the library offers to connect to.
                    return new byte[0];
                }
            };

            final WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(ShutterChannelSelectionActivity.this);

            if (view.getId() == R.id.btn_link) {

                // While availableSlot is 5 or more, no request is sent and the user is asked to
                // select at least one channel.
                if (availableSlot >= 5) {
                    GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getString(R.string.select_atleast_one_shutter_remote_channel), R.color.red);
                } else {
                    DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
                    // The shutter's sequence number goes up by one and is saved to the database
                    // before the request is sent, and the same number is later sent to the cloud.
                    mShutter.setSequenceNumber(mShutter.getSequenceNumber() + 1);

                    deviceDbManager.updateDeviceSequenceNumber(mShutter, -1);
                    mShutter.linkRemote(ShutterChannelSelectionActivity.this, mRemote, callBack);
                }
            } else if (view.getId() == R.id.btn_delink) {

                DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
                mShutter.setSequenceNumber(mShutter.getSequenceNumber() + 1);

                deviceDbManager.updateDeviceSequenceNumber(mShutter, -1);
                mShutter.deLinkRemote(ShutterChannelSelectionActivity.this, mRemote, callBack);

            } else {
                // Any other view id sends nothing and shows the same select-a-channel prompt.
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getString(R.string.select_atleast_one_shutter_remote_channel), R.color.red);
            }

        } else {
            GeneralAlert.showAlert(this, getString(R.string.error_msg_noInternetConnectivity));
        }
    }

    private void onOperationSuccess(WiSeMeshDevice wiSeMeshDevice, View view) {
        WiSeMeshShutter shutterChannels = (WiSeMeshShutter) wiSeMeshDevice;
        // Uses the slot list the library returns on the device object, not the buttons, as the set
        // of channels to store.
        final ArrayList<Integer> slots = shutterChannels.getSlots();

        Logger.i(TAG, "SUCCESS||SUCCESS||SUCCESS||SUCCESS||SUCCESS||" + slots.size());

        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(ShutterChannelSelectionActivity.this);

        // After a delink the saved rows are removed and the list is emptied, so the cloud receives
        // all zeros and the local rewrite inserts nothing.
        if (view.getId() == R.id.btn_delink) {
            deviceDbManger.removeAllShutterRemoteChannels(shutterId, remoteId);
            slots.clear();
        }

        updateDataToServer(slots);
    }

    private void onOperationFailure(int errorCode) {

        Logger.e(TAG, "FAILED||FAILED||FAILED||FAILED||FAILED||" + errorCode);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(ShutterChannelSelectionActivity.this);
                // Rebuilding the UI reloads the selection and the free count from the database,
                // which drops the user's unsent choices.
                initUI();
            }
        });
        GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getString(R.string.remote_link_failed), R.color.red);
    }


    private void updateDataToServer(final ArrayList<Integer> slots) {
        final WiSeSharePreferences preferences = new WiSeSharePreferences(ShutterChannelSelectionActivity.this);
        boolean isUserSkippedLogin = preferences.getBooleanPrefValue("is_skipped_log_in");

        // When login was skipped the cloud is not called and the slots go straight to the local
        // database.
        if (!isUserSkippedLogin) {
            if (MyNetworkUtility.checkInternetConnection(ShutterChannelSelectionActivity.this)) {

                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSlotDetailsToLocalDatabase(slots);
                            }
                        });
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest wiSeCloudRequest, final WiSeCloudError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(ShutterChannelSelectionActivity.this);
                                DisplayInfo.showToast(ShutterChannelSelectionActivity.this, error.getErrorMessage());
                            }
                        });
                    }
                };

                // The cloud call takes exactly five entries, with unused positions left at 0; for
                // example, slots [2, 4] are sent as {2, 4, 0, 0, 0}.
                int[] slotArr = new int[5];

                for (int i = 0; i < slots.size(); i++) {
                    slotArr[i] = slots.get(i);
                }

                new CloudShutterManagement(getApplicationContext()).linkShutterRemote(mShutter.getSequenceNumber(), shutterId, remoteId, slotArr, callback);


            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayInfo.dismissLoader(ShutterChannelSelectionActivity.this);
                    }
                });
                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getString(R.string.something_went_wrong), R.color.black);
            }
        } else {
            updateSlotDetailsToLocalDatabase(slots);
        }

    }

    private void updateSlotDetailsToLocalDatabase(final ArrayList<Integer> slots) {
        // Cloud callbacks may arrive off the main thread; posting here keeps the loader, the
        // database writes and the UI refresh together on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayInfo.dismissLoader(ShutterChannelSelectionActivity.this);

                WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(ShutterChannelSelectionActivity.this);
                // Deleting first and then inserting makes the stored rows for this shutter and
                // remote pair exactly match slots, with no duplicates left from before.
                deviceDbManger.removeAllShutterRemoteChannels(shutterId, remoteId);

                for (int i = 0; i < slots.size(); i++) {

                    deviceDbManger.insertRemoteAssociatedWithShutter(shutterId, remoteId, slots.get(i));

                }

                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getString(R.string.remote_link_success), R.color.black);

                // Rebuilds the buttons and free count from the rows just written.
                initUI();
            }
        });
    }

    private void setSlots() {

        WiSeDeviceDbManager deviceDbManger = new WiSeDeviceDbManager(ShutterChannelSelectionActivity.this);

        Cursor curs = deviceDbManger.getAllRemoteAssociatedWithShutter(shutterId, remoteId);

        if (curs.getCount() > 0) {

            curs.moveToFirst();

            do {
                // Channel numbers 1 to 5 select the matching button. Any other value selects no
                // button but is still added to the shutter below.
                int channelId = curs.getInt(curs.getColumnIndex("slot"));

                switch (channelId) {
                    case 1:
                        btn_1.setSelected(true);
                        break;
                    case 2:
                        btn_2.setSelected(true);
                        break;
                    case 3:
                        btn_3.setSelected(true);
                        break;
                    case 4:
                        btn_4.setSelected(true);
                        break;
                    case 5:
                        btn_5.setSelected(true);
                        break;
                }

                mShutter.addRemoteChannelSlots(channelId);

            } while (curs.moveToNext());
        }
        // Closed in all cases, including when the cursor holds no rows.
        curs.close();
    }
}
