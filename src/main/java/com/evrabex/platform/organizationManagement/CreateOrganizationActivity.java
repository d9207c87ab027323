/*
 * Runs the screen where a signed-in user who has no chosen sub-organization lists, creates,
 * renames, deletes and picks sub-organizations, then syncs data before opening the home screen.
 * The list is kept in one shared field. It is filled first from the local database and then
 * replaced by each cloud fetch, and the adapter reads that field on every bind. After a fetch
 * succeeds outside switch mode, or after the user confirms a selection, a chain of callbacks runs
 * in order: group sync, then device sync, then user fetch, then the home screen. Each alert is
 * held in one dialog field, and a new alert dismisses the one showing before it replaces it.
 */
package com.evrabex.platform.organizationManagement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.SplashScreenActivity;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.deviceManagement.DevicePresenter;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.groupManagement.GroupPresenter;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.cloud.CloudGroupInteractor;
import com.evrabex.platform.userManagement.Logout.LogoutInteractor;
import com.evrabex.platform.userManagement.users.CloudUserManager;
import com.evrabex.platform.userManagement.users.interfaces.UserFetchCallback;
import com.evrabex.platform.utility.GeneralAlert;
import com.evrabex.platform.utility.InputValidatorNew;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;

import java.util.ArrayList;

/**
 * Implements the listener interfaces of the organization interactor, the group and device
 * presenters and the user manager, so the results of every cloud step arrive here as callbacks;
 * the callbacks this flow does not use are left empty.
 */
public class CreateOrganizationActivity extends BaseActivity implements CloudOrganizationInteractionListener, GroupPresenter.CloudView, DevicePresenter.CloudView, UserFetchCallback {

    private static final String TAG = "CreateOrganizationActivity";

    RecyclerView recycler_view;

    /**
     * Reads the outer subOrganizations field on each bind instead of holding its own copy, so it
     * shows whatever list the field holds when it is next attached or notified.
     */
    SuborganizationAdapter suborganizationAdapter;
    SwipeRefreshLayout mOrgSwipeRefreshLayout;
    WiSeSharePreferences mPref;
    CloudOrganizationInteractor mOrganizationInteractor;

    /**
     * Modes for showAlertToAddOrEditSubOrganization: CREATE and DEFAULT both create a new
     * sub-organization, EDIT renames one; EDIT and DEFAULT also prefill the name field.
     */
    public final int CREATE_ORGANIZATION = 0;
    public final int EDIT_ORGANIZATION = 1;
    public final int DEFAULT_ORGANIZATION = 2;
    /**
     * Cleared once a deletion succeeds, so an empty list reached by deleting shows the create
     * prompt text without popping the default-organization dialog again.
     */
    public boolean isFirstShowDefaultOrganization = true;


    /**
     * The one alert currently shown; each show method dismisses it before replacing it, and the
     * button handlers reach the dialog through this field, so they always act on the newest alert.
     */
    AlertDialog mDialog;
    /**
     * Set from the "switchMode" intent extra; when true, a successful fetch does not start the
     * sync chain, and the user must pick an organization from the list.
     */
    boolean isSwitchMode = false;

    /**
     * Shared by the adapter, the duplicate-name check and the empty view; it is replaced wholesale
     * by getOrganizationFromDb and onSubOrganizationFetchSuccess, and shrunk in place by
     * onSubOrgDeleted.
     */
    private ArrayList<WiSeCloudSubOrganization> subOrganizations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = new WiSeSharePreferences(this);
        // Colours cycled by the pull-to-refresh spinner.
        int[] colorSchema = new int[]{R.color.ref4, R.color.ref1, R.color.ref2, R.color.ref3};
        long subOrgId = mPref.getLongPrefValue("sub_org");

        boolean isSkippedLogIn = mPref.getBooleanPrefValue("is_skipped_log_in");

        // The screen is only built when login was not skipped and no sub-organization is stored
        // (stored id <= 0); any other case goes straight to the home screen, so a user with a
        // chosen sub-organization never sees this list.
        if (!isSkippedLogIn && subOrgId <= 0) {
            setContentView(R.layout.activity_add_organization);

            setUpToolBar("Organization");

            getToolBar().setNavigationIcon(null);


            mOrgSwipeRefreshLayout = findViewById(R.id.srl_sub_organisations);
            mOrgSwipeRefreshLayout.setColorSchemeResources(colorSchema);
            mOrgSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh fetch passes false, so the swipe spinner is shown instead
                    // of the blocking loader.
                    getSubOrganizations(false);
                }
            });
            FloatingActionButton mFab = findViewById(R.id.fab);
            // Raises the button above its siblings so the list does not draw over it.
            mFab.bringToFront();


            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null message, id -1 and null name give a plain empty create dialog.
                    showAlertToAddOrEditSubOrganization(null, CREATE_ORGANIZATION, -1, null);
                }
            });
            recycler_view = findViewById(R.id.recycler_view);

            recycler_view.setLayoutManager(new LinearLayoutManager(this));
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.addItemDecoration(new SpacesItemDecoration(3));
            // Must be created before getOrganizationFromDb and getSubOrganizations below, because
            // both call it.
            mOrganizationInteractor = new CloudOrganizationInteractor(this);


            isSwitchMode = getIntent().getBooleanExtra("switchMode", false);

            // The cached list is shown at once; the cloud fetch that follows replaces it when a
            // connection exists, and shows the blocking loader because it passes true.
            getOrganizationFromDb();
            if (MyNetworkUtility.checkInternetConnection(this)) {
                getSubOrganizations(true);
            }

            // This adapter replaces the one getOrganizationFromDb built, and it is the one
            // attached when a cloud fetch succeeds.
            suborganizationAdapter = new SuborganizationAdapter();
            // False means no fetch has finished yet, so an empty list shows the network or refresh
            // text instead of the create prompt.
            setUpEmptyMessage(false);
        } else {
            Intent intentHome = new Intent(this, HomeActivity.class);
            // Clearing the task means Back from the home screen cannot return to this screen.
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentHome);
            finish();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_sub_org, menu);
        // Wrapping lets DrawableCompat tint the logout icon white.
        Drawable drawable = menu.findItem(R.id.menu_logout).getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_logout:
                showAlertForLogOut(this, getString(R.string.sign_out_alert_msg));
                break;

            default:

                break;
        }


        // Returns true for every item, so no selection is passed on to the superclass.
        return true;
    }

    /**
     * Used after a failed fetch: if the interactor has no last sub-organization, or its cloud id
     * is below 1, the user is prompted to create one.
     */
    private void checkSubOrganizationIfNotExist() {
        WiSeCloudSubOrganization wiSeCloudSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (wiSeCloudSubOrganization == null || wiSeCloudSubOrganization.getSubOrgCloudId() < 1) {
            final String msg = getString(R.string.alert_msg_createOrgIfNoOrg);
            showAlertToAddOrEditSubOrganization(msg, CREATE_ORGANIZATION, -1, null);
        }
    }

    /**
     * Falls back to the app name when no name is given, and creates the new sub-organization under
     * the id stored as "root_org"; the result comes back through the listener callbacks, where a
     * success refetches the list.
     */
    private void createSubOrganization(String subOrganizationName) {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            DisplayInfo.showLoader(this, getString(R.string.pd_please_wait));
            String name = getString(R.string.app_name);
            if (subOrganizationName != null) {
                name = subOrganizationName;
            }
            long rootOrg = mPref.getLongPrefValue("root_org");
            mOrganizationInteractor.createNewSubOrganization(rootOrg, name, this);
        } else {
            GeneralAlert.showAlert(this, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Sends the rename only when a name is given and the id is 0 or more; success arrives in
     * onEditSubOrgSuccess, which reloads the list.
     */
    private void editSubOrganization(long subOrgIdToEdit, String subOrganizationName) {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            DisplayInfo.showLoader(this, getString(R.string.pd_please_wait));
            final String SUB_ORGANIZATION_NAME = getString(R.string.app_name);
            if (subOrganizationName != null && subOrgIdToEdit > -1) {
                mOrganizationInteractor.editSubOrganization(subOrgIdToEdit, subOrganizationName, this);
            }
        } else {
            GeneralAlert.showAlert(this, getString(R.string.no_internet_connection));
        }
    }

    /**
     * The loader is shown and the delete sent only when the cloud id is above -1; success arrives
     * in onSubOrgDeleted.
     */
    private void deleteSubOrganization(WiSeCloudSubOrganization subOrganization) {
        if (MyNetworkUtility.checkInternetConnection(this)) {
            final String SUB_ORGANIZATION_NAME = getString(R.string.app_name);
            if (subOrganization.getSubOrgCloudId() > -1) {
                DisplayInfo.showLoader(this, getString(R.string.pd_please_wait));
                mOrganizationInteractor.deleteSubOrganization(subOrganization, this);
            }
        } else {
            GeneralAlert.showAlert(this, getString(R.string.no_internet_connection));
        }
    }

    /**
     * The fetch is asynchronous, so the returned list is the one held before the call, not the
     * fetched one; offline it returns null, stops any spinner and shows a network alert. With
     * isShowAlert true a loader the user cannot cancel covers the screen; with false the swipe
     * spinner is used instead.
     */
    public ArrayList<WiSeCloudSubOrganization> getSubOrganizations(final boolean isShowAlert) {

        Logger.i(TAG, "Calling in getSubOrganizations");
        ArrayList<WiSeCloudSubOrganization> tempListSubOrganization = null;
        if (MyNetworkUtility.checkInternetConnection(this)) {

            if (isShowAlert) {
                DisplayInfo.setCancelable(false);
                DisplayInfo.showLoader(this, getString(R.string.msg_checkingForOrganization));
            }


            if (mOrgSwipeRefreshLayout != null) {
                // Posting defers the spinner update to a later pass of the UI message queue
                // instead of changing it during the current one.
                mOrgSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowAlert) {
                            mOrgSwipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }, 1);
            }
            mOrganizationInteractor.getOrganizationsFromCloud(100, this);
            tempListSubOrganization = subOrganizations;
        } else {

            if (mOrgSwipeRefreshLayout != null) {
                mOrgSwipeRefreshLayout.setRefreshing(false);
            }
            GeneralAlert.showAlert(this, getString(R.string.network_error));

        }
        return tempListSubOrganization;
    }


    /**
     * The builder's button listeners do nothing; the real handlers are set through getButton after
     * show(), which only returns the buttons once the dialog is shown, and each handler dismisses
     * the dialog itself.
     */
    private void showAlertForDeleteSubOrg(final WiSeCloudSubOrganization subOrganization) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String title = getApplicationContext().getString(R.string.delete);
        final String msg = getApplicationContext().getString(R.string.delete_sub_org_alert_msg);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton(getString(R.string.alert_button_okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = alert.create();
        mDialog.show();
        mDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete is started before the dialog closes; its loader and result
                        // come from deleteSubOrganization and onSubOrgDeleted.
                        deleteSubOrganization(subOrganization);
                        mDialog.dismiss();
                    }
                });
        mDialog
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });

    }

    /**
     * Stores the fetched list first, so the adapter attached on the UI thread below reads the new
     * data.
     */
    @Override
    public void onSubOrganizationFetchSuccess(final ArrayList<WiSeCloudSubOrganization> subOrganizations) {
        this.subOrganizations = subOrganizations;


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOrgSwipeRefreshLayout != null) {
                    mOrgSwipeRefreshLayout.setRefreshing(false);
                }

                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);

                if (subOrganizations != null && subOrganizations.size() > 0) {
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

                    recycler_view.setAdapter(suborganizationAdapter);

                } else {
                    // Resetting the stored id to -1 keeps the onCreate check (stored id <= 0)
                    // sending the user to this screen on the next launch.
                    mPref.setLongPrefValue("sub_org", -1);
                }
                // True marks the fetch as finished, so an empty list shows the create prompt and
                // may open the default-organization dialog.
                setUpEmptyMessage(true);

            }
        });

        // A null or empty fetched list shows the empty message and does not continue the chain.
        if (subOrganizations == null || subOrganizations.size() <= 0) {
            DisplayInfo.dismissLoader(this);
            setUpEmptyMessage(true);
        } else {
            // The sync chain starts only outside switch mode and only when the interactor has a
            // last sub-organization; fetchGroups shows a loader that stays until the user fetch
            // ends the chain or a step fails.
            if (!isSwitchMode) {

                WiSeCloudSubOrganization wiSeCloudSubOrganization = mOrganizationInteractor.getLastSubOrganization();
                if (wiSeCloudSubOrganization != null) {
                    fetchGroups(0);
                }
            }
        }
    }

    /**
     * Shows the empty panel only when the list is null or empty, in one of three states. Offline
     * before any fetch finishes, the button reads Refresh and the text is the network error. After
     * a fetch finishes, the button is hidden and the create prompt is shown. Online before a fetch
     * finishes, the button reads Refresh with the refresh hint.
     */
    private void setUpEmptyMessage(boolean isApiCallCompleted) {
        LinearLayout linearLayout = findViewById(R.id.ll_empty);
        linearLayout.setVisibility(View.GONE);

        if (linearLayout != null && (subOrganizations == null || subOrganizations.size() <= 0)) {
            linearLayout.setVisibility(View.VISIBLE);
            final Button btn_logOut = findViewById(R.id.btn_log_out);
            TextView textView = findViewById(R.id.tv_empty);
            btn_logOut.setVisibility(View.VISIBLE);
            if (!MyNetworkUtility.checkInternetConnection(this) && !isApiCallCompleted) {
                btn_logOut.setVisibility(View.VISIBLE);
                btn_logOut.setText(R.string.refresh);
                textView.setText(getString(R.string.network_error));
            } else if (isApiCallCompleted) {
                btn_logOut.setText(R.string.logout);
                btn_logOut.setVisibility(View.GONE);
                textView.setText(getString(R.string.alert_msg_createOrgIfNoOrg));

                if (isFirstShowDefaultOrganization) {
                    // DEFAULT mode prefills the name "DefaultOrganization" and keeps the Create
                    // label; the flag stops this once a deletion has succeeded.
                    showAlertToAddOrEditSubOrganization(getString(R.string.alert_msg_createOrgIfNoOrg), DEFAULT_ORGANIZATION, -1, "DefaultOrganization");
                }

            } else if (MyNetworkUtility.checkInternetConnection(this)) {
                btn_logOut.setVisibility(View.VISIBLE);
                btn_logOut.setText(R.string.refresh);
                textView.setText(R.string.refreshOrg);

            }
            btn_logOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's label doubles as its state: if it reads Refresh it refetches
                    // with the loader, otherwise it asks for sign-out.
                    if (btn_logOut.getText().toString().equals(getString(R.string.refresh))) {
                        getSubOrganizations(true);
                    } else {
                        showAlertForLogOut(CreateOrganizationActivity.this, getString(R.string.sign_out_alert_msg));
                    }
                }
            });
        }

    }

    /**
     * Any exception while building or showing the dialog is logged and dropped, so no sign-out
     * prompt appears in that case.
     */
    public void showAlertForLogOut(Context _ctx, String msg) {
        Dialog alertDialog = null;

        try {
            AlertDialog.Builder alert = WiSeAlertDialog.getAlertDialog(_ctx)
                    .setMessage(msg)
                    .setCancelable(false)

                    .setPositiveButton(_ctx.getString(R.string.logout), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogoutInteractor interactor = new LogoutInteractor(CreateOrganizationActivity.this, null);
                            // After the post-logout step runs, this screen finishes and the splash
                            // screen is started from the application context.
                            interactor.doPostLogout();

                            CreateOrganizationActivity.this.finish();

                            Intent localIntent = new Intent(getApplicationContext(),
                                    SplashScreenActivity.class);
                            startActivity(localIntent);

                        }
                    })
                    .setNegativeButton(_ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            Logger.e(TAG, "Exception occurred " + e.getLocalizedMessage());
        }

    }


    /**
     * Clears the loader and spinner, shows the cloud error and then may prompt creation when no
     * last sub-organization with a valid id exists.
     */
    @Override
    public void onSubOrganizationFetchFailed(WiSeCloudError error) {
        DisplayInfo.dismissLoader(this);
        if (mOrgSwipeRefreshLayout != null) {
            mOrgSwipeRefreshLayout.setRefreshing(false);
        }
        GeneralAlert.showAlert(this, error.errorMessage);
        checkSubOrganizationIfNotExist();
    }

    @Override
    public void onSubOrganizationFetchFromLocalDb(ArrayList<WiSeCloudSubOrganization> subOrganizations) {
    }

    /**
     * Refetching lets onSubOrganizationFetchSuccess show the new entry and, outside switch mode,
     * start the sync chain.
     */
    @Override
    public void onNewSubOrganizationCreated(WiSeCloudSubOrganization subOrganization) {
        DisplayInfo.dismissLoader(this);
        getSubOrganizations(false);
    }

    /**
     * The cached list is reloaded first so the new name shows at once, then the cloud copy
     * replaces it.
     */
    @Override
    public void onEditSubOrgSuccess(WiSeCloudSubOrganization subOrganization) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayInfo.showToast(CreateOrganizationActivity.this, getString(R.string.msg_orgEdited));
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);

                getOrganizationFromDb();

                getSubOrganizations(false);
            }
        });
    }

    @Override
    public void onSubOrgDeleted(WiSeCloudSubOrganization subOrganization) {
        // Cleared before the UI update below, so setUpEmptyMessage(true) does not reopen the
        // default-organization dialog when the last entry is gone.
        isFirstShowDefaultOrganization = false;
        if (subOrganizations != null) {
            // Removal relies on the model's equals to find the deleted entry in the shared list.
            subOrganizations.remove(subOrganization);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.showToast(CreateOrganizationActivity.this, getString(R.string.msg_orgDeleted));
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);

                if (suborganizationAdapter != null) {
                    suborganizationAdapter.notifyDataSetChanged();
                }
                setUpEmptyMessage(true);
            }
        });
    }

    /**
     * After any failed action the list is refetched without the loader, so the screen matches the
     * cloud again.
     */
    @Override
    public void onSubOrgActionFailure(final WiSeCloudError error) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOrgSwipeRefreshLayout != null) {
                    mOrgSwipeRefreshLayout.setRefreshing(false);
                }
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);
                GeneralAlert.showAlert(CreateOrganizationActivity.this, error.errorMessage);
                getSubOrganizations(false);
            }
        });

    }

    @Override
    public void onGroupsFetchedFromDb(ArrayList<WiSeGroup> groups) {
    }

    @Override
    public void onGroupsFetchedFromServer(ArrayList<WiSeGroup> groups) {
    }

    @Override
    public void onGroupsFetchedCallCompleted(ArrayList<WiSeGroup> groups) {
        // Second step of the sync chain: when the last sub-organization has a positive cloud id,
        // device sync is started and the loader stays up for the next step; otherwise the loader
        // is dismissed here and the chain ends.
        WiSeCloudSubOrganization wiSeCloudSubOrganization = mOrganizationInteractor.getLastSubOrganization();
        if (wiSeCloudSubOrganization != null) {
            long subOrgId = wiSeCloudSubOrganization.getSubOrgCloudId();
            if (subOrgId > 0) {
                subOrgId = 0;

                DeviceInteractor deviceInteractor = new DeviceInteractor();
                deviceInteractor.syncDevices(subOrgId, this);
                return;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);
            }
        });
    }

    @Override
    public void onArchivedGroupsFetched(ArrayList<WiSeCloudGroup> archivedGroups) {

    }

    /**
     * A failed group sync ends the chain: the loader goes and the error is shown, and the user
     * stays on this screen.
     */
    @Override
    public void onGroupFetchFailed(int errorCode, final String errorMsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);
                GeneralAlert.showAlert(CreateOrganizationActivity.this, errorMsg);
            }
        });
    }

    @Override
    public void onDeviceFetchedFromDb(ArrayList<WiSeGroup> groups) {

    }

    @Override
    public void onDeviceFetchedFromServer(ArrayList<WiSeDevice> groups) {

    }

    /**
     * Third step of the chain: once devices are synced, users are fetched, and the fourth step
     * runs in onFetchUsersSuccess.
     */
    @Override
    public void onDeviceFetchedCallCompleted(ArrayList<WiSeDevice> groups) {
        CloudUserManager userManager = new CloudUserManager(this);
        userManager.getUsersFromCloud(1000, this);
    }

    @Override
    public void onArchivedDeviceFetched(ArrayList<WiSeCloudDevice> archivedDevice) {

    }

    /**
     * A failed device sync ends the chain in the same way as a failed group sync.
     */
    @Override
    public void onDeviceFetchFailed(int errorCode, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);
                GeneralAlert.showAlert(CreateOrganizationActivity.this, errorMsg);
            }
        });

    }

    @Override
    public void onArchiveFetchFailed(int errorCode, String errorMsg) {

    }

    /**
     * Last step of the chain: the home screen replaces this whole task.
     */
    @Override
    public void onFetchUsersSuccess() {
        DisplayInfo.dismissLoader(this);
        Intent intentHome = new Intent(CreateOrganizationActivity.this, HomeActivity.class);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentHome);
        finish();
    }

    @Override
    public void onFetchUsersFromDatabase() {

    }

    /**
     * A failed user fetch ends the chain and leaves the user on this screen with the error shown.
     */
    @Override
    public void onUserFetchFailed(final DashBoardFetchError userFetchError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayInfo.dismissLoader(CreateOrganizationActivity.this);
                GeneralAlert.showAlert(CreateOrganizationActivity.this, userFetchError.getErrorMessage());
            }
        });

    }

    /**
     * The presenter's progress and failure hooks do nothing here; this screen reports through its
     * own loader and alerts instead.
     */
    @Override
    public void OnFailure(int actionId, String failureMsg) {

    }

    @Override
    public void onNetWorkFailure(String failureMsg) {

    }

    @Override
    public void OnShowProgress(String changeMessage) {

    }

    @Override
    public void OnShowAlert(String changeMessage) {

    }

    @Override
    public void onDismissLoader() {

    }


    /**
     * Lays out one row per sub-organization plus a trailing footer row. With 3 sub-organizations
     * there are 4 rows: positions 0 to 2 bind entries and position 3 is a 150-pixel empty spacer.
     * A null list gives 0 rows, and then no footer either.
     */
    private class SuborganizationAdapter extends RecyclerView.Adapter<SuborganizationAdapter.MyViewHolder> {
        final int VIEW_FOOTER = 0;
        final int VIEW_ITEM = 1;


        private SuborganizationAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The null return is never reached, since getItemViewType only yields the two handled
            // types.
            if (viewType == VIEW_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sub_org_list_adapetr, parent, false);
                return new MyViewHolder(itemView);
            } else if (viewType == VIEW_FOOTER) {
                LinearLayout linearLayout = new LinearLayout(CreateOrganizationActivity.this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                return new MyViewHolder(linearLayout);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final SuborganizationAdapter.MyViewHolder holder, final int position) {

            // Skips the footer, whose plain LinearLayout holder has none of the row views to bind.
            if (position < getItemCount() - 1) {
                holder.tv_sub_org_name.setText(subOrganizations.get(position).getSubOrganizationName());
                // The tag holds the sub-organization's cloud id.
                holder.tv_sub_org_name.setTag(subOrganizations.get(position).getSubOrgCloudId());

                // Consumes taps on the row background without acting, so only the name and icons
                // respond.
                holder.rl_sub_org_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // One listener serves all four views and picks its action by view id, using the
                // position captured at bind time; notifyDataSetChanged after a delete rebinds the
                // rows, so captured positions match the list again.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (v.getId() == R.id.iv_rightArrow || v.getId() == R.id.tv_sub_org_name) {
                            long subOrgId = subOrganizations.get(position).getSubOrgCloudId();
                            // Tapping the name or arrow asks the user to confirm the choice before
                            // any sync starts.
                            showAlertToSelectOrganization(subOrgId);

                        } else if (v.getId() == R.id.iv_edit) {
                            showAlertToAddOrEditSubOrganization(null, EDIT_ORGANIZATION, subOrganizations.get(position).getSubOrgCloudId(), subOrganizations.get(position).getSubOrganizationName());
                        } else if (v.getId() == R.id.iv_delete) {
                            showAlertForDeleteSubOrg(subOrganizations.get(position));
                        }
                    }
                };


                holder.tv_sub_org_name.setOnClickListener(onClickListener);
                holder.iv_rightArrow.setOnClickListener(onClickListener);
                holder.iv_delete.setOnClickListener(onClickListener);
                holder.iv_edit.setOnClickListener(onClickListener);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer, which matches getItemCount adding one row.
            return (position == getItemCount() - 1) ? VIEW_FOOTER : VIEW_ITEM;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, not cloud ids.
            return position;
        }


        // One extra row for the footer spacer
        @Override
        public int getItemCount() {
            return subOrganizations != null ? subOrganizations.size() + 1 : 0;
        }

        /**
         * For the footer holder every field stays null, because the spacer has no child views.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_delete, iv_edit, iv_rightArrow;
            TextView tv_sub_org_name;
            RelativeLayout rl_sub_org_list, rl_sub_org;
            CardView cv_layout;


            public MyViewHolder(View view) {
                super(view);

                iv_delete = view.findViewById(R.id.iv_delete);
                iv_edit = view.findViewById(R.id.iv_edit);
                iv_rightArrow = view.findViewById(R.id.iv_rightArrow);
                tv_sub_org_name = view.findViewById(R.id.tv_sub_org_name);
                rl_sub_org_list = view.findViewById(R.id.rl_sub_org_list);
                rl_sub_org = view.findViewById(R.id.rl_sub_org);
                cv_layout = view.findViewById(R.id.cv_layout);


            }
        }
    }

    /**
     * Adds the same pixel gap to all four sides of each row; onCreate passes 3.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            outRect.top = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            }
        }

    }

    /**
     * Starts the sync chain with a loader that stays until the chain ends or a step fails; the
     * groups come back in onGroupsFetchedCallCompleted or onGroupFetchFailed, and every caller
     * passes 0.
     */
    private void fetchGroups(long subOrgId) {
        DisplayInfo.showLoader(CreateOrganizationActivity.this, getString(R.string.pd_please_wait));
        CloudGroupInteractor mGroupInteractor = new CloudGroupInteractor();
        mGroupInteractor.syncGroups(subOrgId, CreateOrganizationActivity.this);
    }

    /**
     * Builds the create, edit or default dialog. The positive handler is replaced after show(), so
     * a rejected name keeps the dialog open with an inline error; an accepted one sends the
     * request and closes it. The duplicate check uses the trimmed text and the validator the raw
     * text, so " Office" is checked as "Office" for duplicates.
     */
    public void showAlertToAddOrEditSubOrganization(String message, final int addOrEdit, final long orgId, String subOrgName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.alert_title_createSubOrg));
        if (!TextUtils.isEmpty(message)) {
            alert.setMessage(message);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.add_sub_org_alert, null);

        final EditText et_organizationName = v.findViewById(R.id.et_orgnization_name);
        et_organizationName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit clears the error shown from the last rejected name.
                et_organizationName.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (addOrEdit == EDIT_ORGANIZATION || addOrEdit == DEFAULT_ORGANIZATION) {
            et_organizationName.setText(subOrgName);
        }

        if (subOrgName != null) {
            // Puts the cursor after the prefilled name.
            et_organizationName.setSelection(subOrgName.length());
        }

        alert.setView(v);

        String positiveButton = getString(R.string.create);
        if (addOrEdit == EDIT_ORGANIZATION) {
            positiveButton = getString(R.string.edit);
        }
        alert.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = alert.create();
        mDialog.show();
        et_organizationName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Enter acts like the positive button, running the same checks;
                            // returning false still lets the key event go on.
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                            break;
                    }
                return false;
            }
        });


        mDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String subOrganizationName = et_organizationName.getText().toString().trim();

                        boolean isSubOrgExist = isSubOrgNameExist(subOrganizationName);

                        if (isSubOrgExist) {
                            et_organizationName.setError(getResources().getString(R.string.sub_org_name_exist));
                        } else {

                            InputValidatorNew inputValidator = new InputValidatorNew(CreateOrganizationActivity.this);
                            String validatorOutCome = inputValidator.validateSubOrgName(et_organizationName.getText().toString());

                            if (validatorOutCome == null) {
                                // DEFAULT takes the create path like CREATE; only EDIT renames,
                                // using the id passed in.
                                if (addOrEdit == CREATE_ORGANIZATION || addOrEdit == DEFAULT_ORGANIZATION) {
                                    createSubOrganization(subOrganizationName);
                                } else {
                                    // Edit sub Organisation
                                    editSubOrganization(orgId, subOrganizationName);
                                }
                                // The dialog closes once the request is handed off; when offline
                                // the create and edit methods show their own no-connection alert.
                                mDialog.dismiss();
                            } else {
                                et_organizationName.setError(validatorOutCome);
                                et_organizationName.setFocusable(true);
                                et_organizationName.requestFocus();
                            }
                        }


                    }
                });
        mDialog
                .getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                });

    }

    /**
     * Confirming stores the chosen id as "sub_org" and then starts the sync chain; because the id
     * is stored, onCreate sends the user straight home on the next launch. Offline, nothing is
     * stored and an alert is shown.
     */
    public void showAlertToSelectOrganization(final long subOrgId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.alert_title_select));
        alert.setMessage(getString(R.string.alert_title_selectSubOrgMsg));
        alert.setPositiveButton(getString(R.string.alert_button_okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (MyNetworkUtility.checkInternetConnection(CreateOrganizationActivity.this)) {
                    DisplayInfo.showLoader(CreateOrganizationActivity.this, getString(R.string.msg_pleaseWait), false);
                    mPref.setLongPrefValue("sub_org", subOrgId);
                    fetchGroups(0);
                } else {
                    GeneralAlert.showAlert(CreateOrganizationActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });

        alert.setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = alert.create();
        mDialog.show();

    }

    /**
     * Exact, case-sensitive match against the current list, checked only for names made of
     * letters, digits and spaces. For example, "Lab 2" does not match an existing "lab 2", and any
     * name with other characters returns false here and is left to the validator.
     */
    public boolean isSubOrgNameExist(String subOrgName) {
        boolean isExist = false;
        if (subOrganizations != null && subOrgName != null) {
            if (subOrgName.matches("[a-zA-Z0-9 ]+")) {
                for (WiSeCloudSubOrganization addedSubOrganization : subOrganizations) {
                    if (addedSubOrganization != null && addedSubOrganization.getSubOrganizationName().equals(subOrgName)) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds Edit and Delete for that view only, with item id and order both equal to the array
        // index (0 and 1).
        if (v.getId() == R.id.lv_beacon_saved) {


            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            String[] menuItems = {getApplicationContext().getString(R.string.edit), getApplicationContext().getString(R.string.Delete)};

            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }


    @Override
    public void onArchieveSubOrganizationFetchFailed(WiSeCloudError error) {

    }


    @Override
    public void onArchieveSubOrganizationFetchSuccess(ArrayList<WiSeCloudSubOrganization> subOrganizations) {

    }


    /**
     * Replaces the shared list with the local database copy and attaches a fresh adapter on the UI
     * thread, so the cached list shows before any cloud fetch; it returns true only when the
     * database holds at least one entry.
     */
    private boolean getOrganizationFromDb() {
        boolean isDataPresentInDb = false;

        subOrganizations = mOrganizationInteractor.getAllSubOrganizationFromLocalDb();
        if (subOrganizations.size() > 0) {
            isDataPresentInDb = true;
        }

        Logger.i(TAG, "Calling data from local Db");
        suborganizationAdapter = new SuborganizationAdapter();


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mOrgSwipeRefreshLayout != null) {
                    mOrgSwipeRefreshLayout.setRefreshing(false);
                }

                recycler_view.setAdapter(suborganizationAdapter);
                suborganizationAdapter.notifyDataSetChanged();
            }
        });

        return isDataPresentInDb;
    }

}
