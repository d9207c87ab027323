/*
 * Shows the beacon library stored on the phone as a list, with pull-to-refresh, and lets the user
 * open an entry's details, rename it or delete it. Loading starts in onResume through
 * getBeaconsFromLibrary, which asks CloudBeaconManagement for the database copy. The list comes
 * back through onGetLibraryOfBeacon, which replaces beaconList and rebuilds the adapter; the
 * archive-beacon callbacks start a cloud fetch that reports back the same way. Rename and delete
 * each take one of three routes: a user who skipped login changes only the local database, an
 * online user calls the cloud and updates locally after the reply, and an offline user confirms an
 * offline alert that stores the change as pending sync. beaconList, beaconListAdapter,
 * prevBeaconName and currentBeaconName are shared between the context menu, the dialogs and the
 * asynchronous callbacks, and positions handed between them index beaconList.
 */
package com.evrabex.platform.beaconManagement.beaconLibrary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudBulkInsertionResponse;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconResponse;
import com.jaldevex.cloud.utils.ByteUtility;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.adapter.BeaconListAdapter;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.callback.BeaconLibraryCallback;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ConfigureStoredBeaconListenActivity;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.callback.ArchiveFetchCallback;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.wiseconnect.utility.Logger;

import java.util.ArrayList;

public class BeaconLibraryActivity extends BaseActivity implements ArchiveFetchCallback, BeaconLibraryCallback {
    /**
     * Log tag for every Logger call in this activity.
     */
    private static String TAG = BeaconLibraryActivity.class.getSimpleName();
    ListView lvBeaconList;
    TextView tv_emptyBeaconList;
    /**
     * Starts empty and is replaced as a whole by onGetLibraryOfBeacon. The context menu, its
     * handlers and the delete paths index it by list row, so removals here must be followed by
     * notifyDataSetChanged on the adapter that showList built from this same list.
     */
    ArrayList<BeaconLibraryItem> beaconList = new ArrayList<BeaconLibraryItem>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    BeaconListAdapter beaconListAdapter;
    CloudBeaconManagement mBeaconManager;
    /**
     * Input field of the rename dialog that is open now; each call to the editBeaconName method
     * sets it again, and the dialog's key and button listeners read it.
     */
    TextInputLayout editBeaconName;
    Context mContext;
    CoordinatorLayout mCoordinatorLayout;
    /**
     * prevBeaconName holds the name before the current rename and is written back into the item
     * when the server rejects it, the request fails or the offline prompt is cancelled.
     * currentBeaconName holds the trimmed text the user confirmed, and editBeaconNameToServer
     * reads it.
     */
    String prevBeaconName, currentBeaconName;
    BeaconDbManager dbMethods;
    WiSeSharePreferences mPref;
    /**
     * Stays -1 when the starting intent has no "deviceCloudId". It is passed to the adapter, used
     * as the device in the listening check, and a tapped row opens the configure screen only when
     * it is not -1.
     */
    long deviceLongId = -1;

    /**
     * Sets up the toolbar, the helpers and the views. Loading the list is left to onResume, which
     * runs after this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beacon_list);

        Toolbar toolbar = setUpToolBar("Stored Beacons");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mContext must be set before initUi, which hands it to CloudBeaconManagement.
        mContext = this;
        dbMethods = new BeaconDbManager(this);
        mPref = new WiSeSharePreferences(mContext);

        deviceLongId = getIntent().getLongExtra("deviceCloudId", -1);
        // A subtitle is looked up only for a positive id. With 0 or the default -1, or when the
        // database has no name for the id, the toolbar keeps the plain title.
        if (deviceLongId > 0) {
            String deviceName = new BeaconDbManager(mContext).getDeviceName(deviceLongId);
            if (deviceName != null) {
                toolbar.setSubtitle(deviceName);
            }
        }

        // initUi has to run before registerListeners, because the listeners attach to the views it
        // looks up.
        initUi();

        registerListeners();
    }

    /**
     * Shows the refresh spinner only on a first load: when the adapter is missing or empty and the
     * user has not skipped login. An open list, or a skipped-login user, gets the spinner turned
     * off instead. It then asks for the database copy of the library with -1 as the argument, and
     * the result arrives in onGetLibraryOfBeacon, which stops the spinner. For example, the first
     * resume of a logged-in user has no adapter yet, so the spinner shows until the list arrives.
     */
    private void getBeaconsFromLibrary() {
        if (beaconList != null && (beaconListAdapter == null || beaconListAdapter.getCount() <= 0) && !mPref.getBooleanPrefValue("is_skipped_log_in")) {
            setRefreshingSwipeView(true);
        } else {
            setRefreshingSwipeView(false);
        }
        mBeaconManager.getBeaconLibraryFromDb(-1, this);
    }

    /**
     * Reloads the list on every return to the foreground, so changes made in the add, details,
     * configure or delete screens show up without a manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBeaconsFromLibrary();
    }

    /**
     * Creates the cloud helper and looks up the views. It must run before any method that touches
     * these fields.
     */
    private void initUi() {
        mBeaconManager = new CloudBeaconManagement(mContext);
        lvBeaconList = findViewById(R.id.lv_beacon_saved);
        tv_emptyBeaconList = findViewById(R.id.tv_emptybeacon);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mCoordinatorLayout = findViewById(R.id.coordinateLayout);
    }

    private void registerListeners() {

        // A tap on the empty-list label opens the add-beacon screen only when the label shows the
        // empty-library message. finish() removes this screen, so Back from the add screen does
        // not return here.
        tv_emptyBeaconList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_emptyBeaconList.getText().toString().equals(getString(R.string.empty_beacon_library))) {
                    startActivity(new Intent(getApplicationContext(), AddNewBeaconToLibraryActivity.class));
                    finish();
                }
            }
        });


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBeaconsFromLibrary();
            }
        });

        lvBeaconList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // Pull-to-refresh is enabled only while the first visible row is row 0. Pulling down
            // in the middle of the list therefore scrolls it instead of starting a reload.
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });


    }

    /**
     * Builds a new adapter from the given list on each call, attaches it, registers the list for
     * the context menu and sets the row click listener. The listener reads the list passed in
     * here, and onGetLibraryOfBeacon passes the same object it has just stored in the field.
     */
    private void showList(final ArrayList<BeaconLibraryItem> beaconList) {
        // A null or empty list shows the empty label; any item hides it. The adapter is still
        // rebuilt in both cases.
        if (beaconList == null || beaconList.size() == 0) {
            tv_emptyBeaconList.setVisibility(View.VISIBLE);
        } else {
            tv_emptyBeaconList.setVisibility(View.GONE);
        }
        Logger.e(TAG, "Beacon Library List : " + beaconList.size());
        beaconListAdapter = new BeaconListAdapter(this, beaconList, deviceLongId);
        lvBeaconList.setAdapter(beaconListAdapter);
        registerForContextMenu(lvBeaconList);
        lvBeaconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeaconLibraryItem beaconLibraryItem = beaconList.get(position);

                // A row opens the listen configuration for this beacon only when a device id came
                // with the intent. Without one, a tap does nothing and only the long-press menu
                // acts.
                if (deviceLongId != -1) {
                    Intent intent = new Intent(BeaconLibraryActivity.this, ConfigureStoredBeaconListenActivity.class);
                    intent.putExtra("deviceCloudId", deviceLongId);
                    intent.putExtra("beaconCloudId", beaconLibraryItem.getBeaconCloudId());
                    intent.putExtra("name", beaconLibraryItem.getBeaconName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Menu item ids are the array indexes: 0 Details, 1 Delete, 2 Rename, and
     * onContextItemSelected dispatches on those ids. A row in the pending-delete state gets only
     * id 0, so it cannot be deleted or renamed again until it is synced.
     */
    @Override

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lv_beacon_saved) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            BeaconLibraryItem beaconLibraryItem = beaconList.get(info.position);
            int isSyncWithServer = beaconLibraryItem.getIsSyncWithServer();
            int priorityType = beaconLibraryItem.getPriorityType();
            // 34 marks a beacon deleted offline and not yet synced: only details are offered
            if (isSyncWithServer == 0 && priorityType == StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON) {
                String[] menuItems = new String[1];
                menuItems[0] = "Details";
                for (int i = 0; i < menuItems.length; i++) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
            } else {
                String[] menuItems = new String[3];
                menuItems[0] = "Details";
                menuItems[1] = "Delete";
                menuItems[2] = "Rename";
                for (int i = 0; i < menuItems.length; i++) {
                    menu.add(Menu.NONE, i, i, menuItems[i]);
                }
            }
        }
    }

    /**
     * Finds the long-pressed row from the menu info and acts on the beaconList entry at that
     * position: id 0 opens the details screen, id 1 goes through the listening check before any
     * delete, and id 2 opens the rename dialog. The ids come from the order used in
     * onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        Logger.i(TAG, "ITEM SELECTED" + String.valueOf(menuItemIndex));

        final int position = info.position;

        final BeaconLibraryItem beaconLibraryItem = beaconList.get(position);

        if (menuItemIndex == 0) {
            Logger.i(TAG, "ITEM SELECTED" + String.valueOf(menuItemIndex));

            // The details screen receives only the name, major, minor and uuid extras; the cloud
            // id is not passed.
            Intent i = new Intent(this, BeaconDetailsActivity.class);
            i.putExtra("name", beaconLibraryItem.getBeaconName());
            i.putExtra("major", beaconLibraryItem.getMajor());
            i.putExtra("minor", beaconLibraryItem.getMinor());
            i.putExtra("uuid", beaconLibraryItem.getBeaconUuid());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

        }

        if (menuItemIndex == 1) {
            // Deletion is not started here. checkListeningBeacon first decides whether to block it
            // or ask for confirmation.
            checkListeningBeacon(beaconLibraryItem, position);
        }

        if (menuItemIndex == 2) {
            editBeaconName(beaconLibraryItem, position);
        }

        return super.onContextItemSelected(item);

    }

    /**
     * Deletes by one of three routes. A user who skipped login deletes from the local database and
     * list at once. An online user sees a loader while the cloud delete runs, and the local delete
     * follows only a non-null response. An offline user must confirm the offline alert; the beacon
     * is then marked for deletion in the database and in the list instead of being removed.
     */
    private void deleteBeaconFromCloud(final BeaconLibraryItem beaconLibraryItem, final int position) {
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if (!isUserSkippedLogin) {
            if (MyNetworkUtility.checkInternetConnection(mContext)) {
                WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                    @Override
                    public void onSuccess(WiSeCloudRequest cloudRequest, WiSeCloudResponse response) {
                        // Any non-null response counts as success and leads to the local delete,
                        // which moves itself onto the UI thread. A null response dismisses the
                        // loader and shows a generic error toast.
                        WiseCloudBulkDeleteLibraryBeaconResponse libraryBeaconDeleteResponse = (WiseCloudBulkDeleteLibraryBeaconResponse) response;

                        if (libraryBeaconDeleteResponse != null) {
                            deleteBeaconFromLocalDataStructure(beaconLibraryItem.getBeaconCloudId(), position);
                        } else {
                            DisplayInfo.dismissLoader(mContext);
                            DisplayInfo.showToast(BeaconLibraryActivity.this, getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(WiSeCloudRequest request, WiSeCloudError apiError) {
                        if (apiError != null)
                            Logger.e(TAG, "ERROR OCCURRED : " + apiError.toString());
                        // The failure branch switches to the UI thread before it touches the
                        // loader and the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DisplayInfo.dismissLoader(mContext);
                                DisplayInfo.showToast(BeaconLibraryActivity.this, getString(R.string.something_went_wrong));
                            }
                        });
                    }
                };

                // The loader is dismissed in deleteBeaconFromLocalDataStructure on a non-null
                // response, and in the callback otherwise.
                DisplayInfo.showLoader(mContext, getString(R.string.msg_pleaseWait));

                new CloudBeaconManagement(mContext).deleteBeaconFromCloud(beaconLibraryItem.getBeaconCloudId(), callback);
            } else {
                OfflineActionListener actionListner = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        // The database is updated first; the loop below then mirrors the pending
                        // state in memory, so the context menu offers only Details for these rows.
                        dbMethods.offlineDeleteBeacon(beaconLibraryItem.getBeaconCloudId());

                        // Mark matching entries as pending delete until synced
                        for (int i = 0; i < beaconList.size(); i++) {
                            BeaconLibraryItem listItem = beaconList.get(i);
                            if (listItem.getBeaconCloudId() == beaconLibraryItem.getBeaconCloudId()) {
                                listItem.setIsSyncWithServer(0);
                                listItem.setPriorityType(StaticValues.ApiPriorities.PRIORITY_DELETE_LIBRARY_BEACON);
                            }
                        }

                        // An entry with a negative cloud id is removed from the list at once
                        // instead of staying in the list as a pending delete.
                        if (beaconLibraryItem.getBeaconCloudId() < 0) {
                            beaconList.remove(beaconLibraryItem);
                        }
                        beaconListAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onOfflineActionCanceled() {

                    }
                };

                // Nothing changes until the user picks an option in the offline alert, and
                // cancelling leaves the database and the list as they were.
                showOfflineHandlingAlert(BeaconLibraryActivity.this, actionListner);
            }

        } else {
            // A user who skipped login never calls the cloud, and the beacon leaves the database
            // and the list at once.
            deleteBeaconFromLocalDataStructure(beaconLibraryItem.getBeaconCloudId(), position);
        }
    }

    /**
     * Runs on the UI thread because the cloud callback may call it from another thread. It deletes
     * the database row, dismisses any loader and removes the list row only if the position is
     * still in range. For example, with 3 rows, position 2 removes the last row and 2 rows remain;
     * if a reload has shrunk the list to 2 rows, position 2 removes nothing. When the list becomes
     * empty the empty label is shown, and a snackbar confirms the deletion.
     */
    private void deleteBeaconFromLocalDataStructure(final long beaconCloudId, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dbMethods.deleteBeacon(beaconCloudId);
                DisplayInfo.dismissLoader(mContext);
                if (beaconList != null && beaconList.size() > position) {
                    beaconList.remove(position);
                }

                if (beaconList != null && beaconList.size() == 0) {
                    tv_emptyBeaconList.setVisibility(View.VISIBLE);
                }

                if (beaconListAdapter != null) {
                    beaconListAdapter.notifyDataSetChanged();
                }
                GeneralAlert.showSnackBarAlert(mContext, mCoordinatorLayout, getString(R.string.msg_beaconDeleted), Color.BLACK);
            }
        });
    }

    /**
     * Posts the refresh state to the layout's message queue with a 10 ms delay instead of setting
     * it directly, so it runs on the UI thread after work already queued. When calls overlap, the
     * state posted last is the one that stays.
     */
    private void setRefreshingSwipeView(final boolean state) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(state);
            }
        }, 10);
    }

    /**
     * Opens a rename dialog filled with the current name, with the cursor at the end and the uuid,
     * prefix, minor and major shown read-only. The dialog closes only when the new name is not
     * empty, differs from the old one, passes InputValidatorNew and is not already in the
     * database. It then either writes the database directly for a user who skipped login or goes
     * through editBeaconNameToServer.
     */
    private void editBeaconName(final BeaconLibraryItem beaconLibraryItem, final int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Edit Beacon");
        View v = LayoutInflater.from(this).inflate(R.layout.add_library_beacon_dialog, null);
        editBeaconName = v.findViewById(R.id.et_beaconName);
        editBeaconName.setHint("Edit Beacon Name");
        // Both names start as the stored name, so confirming without an edit hits the
        // nothing-edited toast.
        prevBeaconName = beaconLibraryItem.getBeaconName();
        currentBeaconName = prevBeaconName;
        editBeaconName.getEditText().setText(prevBeaconName);
        editBeaconName.getEditText().setSelection(editBeaconName.getEditText().getText().length());
        TextView tvBeaconUuid = v.findViewById(R.id.tv_beaconUuid);
        TextView tvBeaconPrefix = v.findViewById(R.id.tv_beaconPrefix);
        TextView tvBeaconMinor = v.findViewById(R.id.tv_beaconMinor);
        TextView tvBeaconMajor = v.findViewById(R.id.tv_beaconMajor);
        tvBeaconUuid.setText(beaconLibraryItem.getBeaconUuid());
        tvBeaconPrefix.setText(beaconLibraryItem.getPrefix());
        // Minor and major are shown in hexadecimal via ByteUtility.intToHex.
        tvBeaconMinor.setText(ByteUtility.intToHex(beaconLibraryItem.getMinor()));
        tvBeaconMajor.setText(ByteUtility.intToHex(beaconLibraryItem.getMajor()));
        alert.setView(v);
        // The empty listeners give both buttons a label, so the buttons exist when getButton looks
        // them up after show(); the real handlers are attached there.
        alert.setPositiveButton(getString(R.string.alert_button_okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });


        final AlertDialog dialog = alert.create();

        dialog.show();

        // Pressing Enter in the name field clicks the OK button and so runs the same validation.
        // Returning false lets the field handle the key as well.
        editBeaconName.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                            break;
                    }
                }
                return false;
            }
        });

        // Button listeners are set after show() so the dialog stays open on validation errors
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The input is trimmed first, so a name of only spaces counts as empty and gets
                // the invalid-name error.
                currentBeaconName = editBeaconName.getEditText().getText().toString().trim();

                if (TextUtils.isEmpty(currentBeaconName)) {
                    editBeaconName.setError(getString(R.string.invalid_beacon_name));
                    invalidateOptionsMenu();

                } else {

                    new AddNewBeaconToLibraryActivity();
                    InputValidatorNew inputValidatorNew = new InputValidatorNew(mContext);

                    // The duplicate check runs before the comparison with the old name, but its
                    // result is used only when the name has changed.
                    boolean isBeaconExist = dbMethods.checkBeaconNameAlreadyExist(currentBeaconName);

                    // An unchanged name shows a toast and leaves the dialog open.
                    if (!currentBeaconName.equals(prevBeaconName)) {

                        if (currentBeaconName != null) {

                            // validateBeaconName returns null for a valid name; any other return
                            // is the message shown on the field.
                            String status = inputValidatorNew.validateBeaconName(currentBeaconName);

                            if (status == null) {

                                if (!isBeaconExist) {
                                    if (beaconLibraryItem != null) {

                                        // The new name is set on the list item before anything is
                                        // saved. The later server and offline paths restore
                                        // prevBeaconName into it when the change does not go
                                        // through.
                                        beaconLibraryItem.setBeaconName(currentBeaconName);

                                        boolean isSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");

                                        // A logged-in user's rename goes through
                                        // editBeaconNameToServer, which picks the online or
                                        // offline route. A user who skipped login gets a direct
                                        // database write and a list refresh.
                                        if (!isSkippedLogin) {
                                            editBeaconNameToServer(beaconLibraryItem);
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                            dbMethods.processSetLocalDb(beaconLibraryItem);
                                            beaconListAdapter.notifyDataSetChanged();

                                        }
                                    } else {
                                        GeneralAlert.showSnackBarAlert(BeaconLibraryActivity.this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                                        DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                                    }
                                } else {
                                    editBeaconName.setErrorEnabled(true);
                                    editBeaconName.setError(getResources().getString(R.string.beacon_name_exist));
                                }
                            } else {
                                editBeaconName.setError(status);
                            }

                        } else {
                            editBeaconName.setError(getResources().getString(R.string.invalid_beacon_name));
                        }
                    } else {
                        DisplayInfo.showToast(BeaconLibraryActivity.this, getString(R.string.nothing_edited));
                    }
                }
            }

        });

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Looks up whether this beacon is tied to the current device for listening. If a row exists
     * and its "action" column is not 2, the delete is refused with a warning whose second button
     * opens DeleteListeningBeaconActivity for the beacon. If the value is 2, or no row exists, a
     * Yes/No confirmation is shown and Yes leads to deleteBeaconFromCloud.
     */
    private void checkListeningBeacon(final BeaconLibraryItem beaconLibraryItem, final int position) {
        Cursor curs = dbMethods.getBeaconInfoForDeleteListenedBeacon(beaconLibraryItem.getBeaconCloudId(), deviceLongId);
        if (curs != null && curs.getCount() > 0) {
            curs.moveToFirst();
            int listeningTimeInFuture = curs.getInt(curs.getColumnIndex("action"));
            // The cursor is closed as soon as the one value is read, before any dialog is built.
            curs.close();
            if (listeningTimeInFuture != 2) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.alert_title_warning));
                builder.setMessage(getString(R.string.msg_deleteBeaconConfirmation));
                builder.setCancelable(true);
                builder.setPositiveButton(
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // OK only closes the warning; nothing is deleted on this path.
                                dialog.cancel();
                            }
                        });
                builder.setNegativeButton(
                        getString(R.string.alert_button_viewDetails),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                Intent intentConfig = new Intent(BeaconLibraryActivity.this, DeleteListeningBeaconActivity.class);
                                intentConfig.putExtra("beaconCloudId", beaconLibraryItem.getBeaconCloudId());
                                intentConfig.putExtra("name", beaconLibraryItem.getBeaconName());
                                intentConfig.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentConfig.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentConfig);
                            }
                        });

                android.app.AlertDialog alert = builder.create();
                alert.show();
            } else {
                Logger.i(TAG, "ITEM SELECTED TO DELETE CLOUD ID" + beaconLibraryItem.getBeaconCloudId());
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.alert_title_delete));
                builder.setMessage(getString(R.string.alert_delete_confirmDeleteBeacon) + beaconLibraryItem.getBeaconName() + "?\n");
                builder.setCancelable(true);
                builder.setPositiveButton(
                        getString(R.string.alert_button_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // On Yes the item is read again from beaconList at the stored
                                // position, shadowing the parameter, and that entry is the one
                                // handed to deleteBeaconFromCloud.
                                BeaconLibraryItem beaconLibraryItem = beaconList.get(position);
                                if (beaconLibraryItem != null) {
                                    Logger.i(TAG, "BEACON NAME : " + beaconLibraryItem.getBeaconName());
                                    Logger.i(TAG, "BEACON DATA/UUID : " + beaconLibraryItem.getBeaconUuid());
                                }

                                deleteBeaconFromCloud(beaconLibraryItem, position);
                            }
                        });
                builder.setNegativeButton(
                        getString(R.string.alert_button_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                android.app.AlertDialog alert = builder.create();
                alert.show();
            }
        } else {
            // Closes an empty cursor here; a null one needs no closing.
            if (curs != null)
                curs.close();
            Logger.i(TAG, "ITEM SELECTED TO DELETE CLOUD ID" + beaconLibraryItem.getBeaconCloudId());
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.alert_title_delete));
            builder.setMessage(getString(R.string.alert_delete_confirmDeleteBeacon) + beaconLibraryItem.getBeaconName() + "?\n");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getString(R.string.alert_button_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Reads the item again at the stored position, as in the confirmation
                            // above.
                            BeaconLibraryItem beaconLibraryItem = beaconList.get(position);
                            if (beaconLibraryItem != null) {
                                Logger.i(TAG, "BEACON NAME : " + beaconLibraryItem.getBeaconName());
                                Logger.i(TAG, "BEACON DATA/UUID : " + beaconLibraryItem.getBeaconUuid());
                            }
                            deleteBeaconFromCloud(beaconLibraryItem, position);
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.alert_button_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onFetchArchiveGroupsSuccess(ArrayList<Object> archiveGroupList) {

    }

    @Override
    public void onFetchArchiveGroupsFailed(DashBoardFetchError dashBoardFetchError) {

    }

    @Override
    public void onFetchArchiveDevicesSuccess(ArrayList<Object> archiveDeviceList) {

    }

    @Override
    public void onFetchArchiveDevicesFailed(DashBoardFetchError dashBoardFetchError) {

    }

    /**
     * After the archive-beacon fetch, on success or on failure, the library is requested from the
     * cloud for deviceLongId with 100 as the second argument; the result returns through
     * onGetLibraryOfBeacon. Only the success path stops the spinner here, and the failure path
     * leaves that to onGetLibraryOfBeacon.
     */
    @Override
    public void onFetchArchiveBeaconsSuccess() {
        setRefreshingSwipeView(false);
        mBeaconManager.getBeaconLibraryFromCloud(deviceLongId, 100, this);
    }

    @Override
    public void onFetchArchiveBeaconsFailed(DashBoardFetchError dashBoardFetchError) {
        mBeaconManager.getBeaconLibraryFromCloud(deviceLongId, 100, this);
    }

    @Override
    public void onFetchArchiveSensorAssociationsSuccess() {

    }

    @Override
    public void onFetchArchiveSensorAssociationsFailed(DashBoardFetchError dashBoardFetchError) {

    }

    /**
     * Receives the library from both the database and the cloud requests. The spinner always
     * stops, but a null list keeps the current rows and adapter; a non-null one replaces
     * beaconList and rebuilds the adapter through showList.
     */
    @Override
    public void onGetLibraryOfBeacon(ArrayList<BeaconLibraryItem> beaconLibraries, boolean cancelInitialAlert) {
        setRefreshingSwipeView(false);
        if (beaconLibraries != null) {
            beaconList = beaconLibraries;
            showList(beaconList);
        }
    }

    @Override
    public void onFailed() {

    }

    /**
     * Sends a confirmed rename when online. The cloud id is resolved from the database first, and
     * only a positive id is sent; otherwise the old name is restored and a not-synced toast is
     * shown. When offline, the offline alert decides: confirming records the change locally, and
     * cancelling restores the old name and refreshes the list. A null item gives only an error
     * snackbar.
     */
    private void editBeaconNameToServer(final BeaconLibraryItem beaconLibraryItem) {
        if (beaconLibraryItem != null) {
            if (MyNetworkUtility.checkInternetConnection(this)) {
                if (getDeviceAndBeaconCloudId(beaconLibraryItem) > 0) {
                    beaconLibraryItem.setBeaconName(currentBeaconName);
                    WiSeCloudResponseCallback storedBeaconCallback = new WiSeCloudResponseCallback() {
                        @Override
                        public void onSuccess(WiSeCloudRequest cloudRequest, final WiSeCloudResponse response) {
                            // Only status code 20001 leads to the per-beacon results. Any other
                            // code restores the old name and shows a snackbar without opening the
                            // response.
                            if (response.statusCode == 20001) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                                        WiseCloudAddBeaconToLibraryResponse addStoredBeaconResponse = (WiseCloudAddBeaconToLibraryResponse) response;
                                        if (addStoredBeaconResponse != null) {
                                            ArrayList<WiseCloudConfigureBeaconResponse.WiseCloudConfigureBeaconModel> wiseCloudBeaconArrayList = addStoredBeaconResponse.getWiseCloudBeaconArrayList();
                                            // Each returned beacon carries its own result. Code 1
                                            // saves the renamed item to the database and refreshes
                                            // the list; any other code restores the old name and
                                            // shows the server's message. The loop stops at the
                                            // first null entry.
                                            for (int i = 0; i < wiseCloudBeaconArrayList.size(); i++) {
                                                if (wiseCloudBeaconArrayList.get(i) != null) {
                                                    wiseCloudBeaconArrayList.get(i).getWiseCloudBeacon();
                                                    WiSeCloudBulkInsertionResponse individualResponse = wiseCloudBeaconArrayList.get(i).getResponse();
                                                    if (individualResponse.getResponseCode() == 1) {
                                                        dbMethods.processSetLocalDb(beaconLibraryItem);
                                                        beaconListAdapter.notifyDataSetChanged();
                                                    } else {
                                                        beaconLibraryItem.setBeaconName(prevBeaconName);
                                                        DisplayInfo.showToast(BeaconLibraryActivity.this, individualResponse.getResponseMessage());
                                                        DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                                                    }
                                                } else {
                                                    break;
                                                }
                                            }
                                        } else {
                                            GeneralAlert.showSnackBarAlert(BeaconLibraryActivity.this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                                            DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                                        }
                                    }
                                });
                            } else {
                                beaconLibraryItem.setBeaconName(prevBeaconName);
                                GeneralAlert.showSnackBarAlert(mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
                            }
                            // The loader is dismissed on every success path, in addition to the
                            // dismissals inside the UI-thread block.
                            DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                        }

                        @Override
                        public void onFailure(WiSeCloudRequest cloudRequest, WiSeCloudError apiError) {
                            // A failed request puts the old name back on the item and reports that
                            // the beacon could not be saved.
                            beaconLibraryItem.setBeaconName(prevBeaconName);
                            DisplayInfo.dismissLoader(BeaconLibraryActivity.this);
                            GeneralAlert.showSnackBarAlert(BeaconLibraryActivity.this, mCoordinatorLayout, getResources().getString(R.string.could_not_add_beacon), getResources().getColor(R.color.black));
                        }
                    };

                    // The loader is shown just before the request starts, and each callback branch
                    // dismisses it.
                    DisplayInfo.showLoader(mContext, getString(R.string.msg_pleaseWait));

                    new CloudBeaconManagement(getApplicationContext()).editBeaconNameFromStoredBeacon(beaconLibraryItem, storedBeaconCallback);
                } else {
                    beaconLibraryItem.setBeaconName(prevBeaconName);
                    DisplayInfo.showToast(this, getString(R.string.msg_notSyncedWithServer));
                }
            } else {
                OfflineActionListener actionListner = new OfflineActionListener() {
                    @Override
                    public void onOfflineActionSelected() {
                        // With a positive cloud id the rename is stored as a pending edit. Any
                        // other id goes through the add-beacon insert of
                        // AddNewBeaconToLibraryActivity instead, followed by a list refresh.
                        if (beaconLibraryItem.getBeaconCloudId() > 0) {
                            insertToLocalDbInOfflineModeForEditBeaconName(beaconLibraryItem);
                        } else {
                            AddNewBeaconToLibraryActivity mAddNewBeaconToLibraryActivity = new AddNewBeaconToLibraryActivity();
                            mAddNewBeaconToLibraryActivity.insertToLocalDbInOfflineModeForAddNewBeaconToBeaconLibrary(beaconLibraryItem, mContext);
                            beaconListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onOfflineActionCanceled() {
                        // Cancelling the offline alert restores the old name and refreshes the
                        // list, so the row no longer shows the typed name.
                        beaconLibraryItem.setBeaconName(prevBeaconName);
                        beaconListAdapter.notifyDataSetChanged();
                    }
                };

                showOfflineHandlingAlert(BeaconLibraryActivity.this, actionListner);
            }
        } else {
            GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.something_went_wrong), getResources().getColor(R.color.black));
            DisplayInfo.dismissLoader(this);
        }
    }

    /**
     * Marks the item as not synced, stamps both its created and updated times with the current
     * time, writes it through processSetLocalDb, refreshes the list and confirms with a snackbar.
     */
    private void insertToLocalDbInOfflineModeForEditBeaconName(BeaconLibraryItem beaconLibraryItem) {
        // 36 marks a rename made offline, pending sync
        beaconLibraryItem.setPriorityType(StaticValues.ApiPriorities.PRIORITY_EDIT_BEACON_NAME);
        beaconLibraryItem.setIsSyncWithServer(0);
        beaconLibraryItem.setBeaconCreatedTime(System.currentTimeMillis());
        beaconLibraryItem.setBeaconUpdatedTime(System.currentTimeMillis());
        beaconLibraryItem.setBeaconCloudId(beaconLibraryItem.getBeaconCloudId());

        if (beaconLibraryItem != null) {
            dbMethods.processSetLocalDb(beaconLibraryItem);
            beaconListAdapter.notifyDataSetChanged();
            DisplayInfo.dismissLoader(this);
            GeneralAlert.showSnackBarAlert(this, mCoordinatorLayout, getResources().getString(R.string.beacon_name_changed), getResources().getColor(R.color.black));
        }
    }

    /**
     * Looks up the item's cloud id in the database. A non-zero result is written into the item and
     * returned, and 0 is returned when nothing is found. For example, a lookup of 57 sets the
     * item's id to 57 and returns 57, while 0 leaves the item unchanged. The caller sends the
     * rename to the server only when the value is above 0.
     */
    private long getDeviceAndBeaconCloudId(BeaconLibraryItem beaconLibraryItem) {
        long beaconCloudID;
        beaconCloudID = dbMethods.getBeaconCloudIdFromDb(beaconLibraryItem);
        if (beaconCloudID != 0)
            beaconLibraryItem.setBeaconCloudId(beaconCloudID);
        else beaconCloudID = 0;
        return beaconCloudID;
    }
}
