/*
 * Shows one user's stored details and lets the viewer disable that user or open the edit screen.
 * The user is looked up by the "userName" intent extra in the local user database, scoped to the
 * last sub-organization, and is reloaded on every resume and on each UI update notification from
 * BaseActivity. Disabling goes through CloudUserManager when the device is online, with this
 * activity receiving the result as the UserDisableCallBack; offline, the change is recorded
 * locally through ManagerUserData. The edit menu item is shown or hidden depending on the user's
 * status.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.cloudSyncManagement.ManagerUserData;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.userManagement.users.interfaces.UserDisableCallBack;
import com.evrabex.platform.utility.AppConstants;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeAlertDialog;

/**
 * This is user details class,which helps to handle user related actions
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnUiUpdate, UserDisableCallBack {

    /**
     * Context passed to the database, organization and dialog helpers.
     */
    Context mContext;
    /**
     * The user currently shown; it is replaced with a fresh copy from the database on each
     * refresh.
     */
    WiSeCloudUser mUserModel;

    TextView tvUserName, tvDisplayName;
    TextView tvEmailId,tvUserType, tvDisable;
    TextView tvCloudId, tvCreatedTime;
    TextView tvUpdatedTime;
    RecyclerView rvOrgDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        mContext = this;

        setUpToolBar("User Details");
        // The screen needs the "userName" extra; without it finish() is requested.
        if (getIntent().getStringExtra("userName") != null) {

            String userName = getIntent().getStringExtra("userName");
            mUserModel = getUserItem(userName);
        } else finish();

        initializeWidgets();
        registerListeners();
    }

    /**
     * Initializing widgets
     */
    public void initializeWidgets() {
        tvUserName = findViewById(R.id.tv_user_name);
        tvDisplayName = findViewById(R.id.tv_full_name);

        tvEmailId = findViewById(R.id.tv_mail_id);
        tvUserType= findViewById(R.id.tv_user_type);
        tvDisable = findViewById(R.id.tv_change_user_status);
        tvCloudId = findViewById(R.id.tv_cloud_id);

        rvOrgDetails = findViewById(R.id.rv_organizations);
        // Organizations are laid out in a two-column vertical staggered grid.
        rvOrgDetails.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        tvCreatedTime = findViewById(R.id.tv_created_time);
        tvUpdatedTime = findViewById(R.id.tv_updated_time);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWindow();
    }


    /**
     * To initilize listeners
     */
    public void registerListeners() {
        // Registers for UI update notifications so onUserInterfaceUpdated can reload and redraw
        // the user.
        this.addOnUiUpdateListener(this);

        tvDisable.setOnClickListener(this);
    }

    private void updateWindow() {
        // Reloads by user name so changes saved elsewhere, such as on the edit screen, appear when
        // the activity resumes.
        mUserModel=getUserItem(mUserModel.getUserName());

        tvUserName.setText(": " + mUserModel.getUserName());
        tvDisplayName.setText(": " + mUserModel.getUserDisplayName());
        tvEmailId.setText(": " + mUserModel.getUserEmailId());
        tvCloudId.setText(": " + mUserModel.getUserId());

        tvCreatedTime.setText(": " + Utils.getDate(mUserModel.getCreatedTime()));
        tvUpdatedTime.setText(": " + Utils.getDate(mUserModel.getUpdatedTime()));
        tvUserType.setText(getUserType(mUserModel.getUserType()));
    }

    /**
     * To get text from category value.
     */
    private String getUserType(int userType) {
        // Maps the user type constant to a label; any unknown value yields an empty string.
        return userType == AppConstants.MANGER_USER ? "Manager": userType == AppConstants.BRIDGE_USER?"Bridge User":userType== AppConstants.STD_USER?"Standard User":userType==AppConstants.TECH_USER?"Tech User":"";
    }


    /**
     * Handling on click actions
     */
    @Override
    public void onClick(View v) {
        // Only the status-change text view is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.tv_change_user_status:
                showDisableAlert();
                break;
        }
    }


    /**
     * To show alert for disabling user or cancel
     */
    private void showDisableAlert() {
        WiSeAlertDialog dialog = WiSeAlertDialog.getAlertDialog(mContext);
        dialog.setTitle("Disable User?");
        dialog.setMessage("Are you sure want to disable user?");
        dialog.setPositiveButton("Disable", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The user is disabled only after this confirmation; Cancel just closes the
                // dialog.
                changeUserStatus();
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.create().show();
    }

    /**
     * To disable the user from cloud
     */
    private void changeUserStatus() {

        // Online, a loader is shown and the outcome returns to onUserDisableSuccess or
        // onUserDisableFailed; offline, the user is disabled locally at once and the button is
        // hidden.
        if (MyNetworkUtility.checkInternetConnection(this)) {
            DisplayInfo.showLoader(this, getString(R.string.msg_pleaseWait));
            CloudUserManager cloudUserManager = new CloudUserManager(this);
            cloudUserManager.disableUser(mUserModel,this);
        } else {
            ManagerUserData managerUserData = ManagerUserData.getInstance();
            managerUserData.disableUser(mUserModel,false);
            DisplayInfo.showToast(mContext, R.string.user_disabled);
            tvDisable.setVisibility(View.GONE);
        }

        // Marks the in-memory user disabled right away on both paths, so the invalidateOptionsMenu
        // call rebuilds the menu through onCreateOptionsMenu and the edit item is hidden.
        mUserModel.setUserStatus(AppConstants.DISABLED_USER);
       invalidateOptionsMenu();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_detail_menu, menu);
        // Disabled (0) or awaiting approval (5) users cannot be edited
        if(mUserModel.getUserStatus() == AppConstants.DISABLED_USER ||
                mUserModel.getUserStatus() == 5){
            menu.findItem(R.id.menu_edit).setVisible(false);

        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * To get user item from databse
     */
    private WiSeCloudUser getUserItem(String userName) {
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        // The lookup uses both the user name and the last sub-organization's cloud id, so a user
        // is found only within that sub-organization.
        return new UserDbManager(mContext).getUserModel(userName,subOrganization.getSubOrgCloudId());
    }


    /**
     * To handle menu item actions
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {


            case R.id.menu_edit:
                // Opens the edit screen with the same "userName" key; updateWindow on resume then
                // shows any saved changes.
                Intent i = new Intent(mContext,AddUserSingleActivity.class);
                i.putExtra("userName",mUserModel.getUserName());
                startActivity(i);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * To update the ui with values
     */
    @Override
    public void onUserInterfaceUpdated(int progress) {
        // Skips the refresh until a user with a name has been loaded.
        if (mUserModel != null && mUserModel.getUserName()!= null) {
            mUserModel = getUserItem(mUserModel.getUserName());
            updateWindow();
        }
    }

    @Override
    public void onUserDisableSuccess(WiSeCloudResponse response) {
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(mContext, R.string.user_disabled);
        tvDisable.setVisibility(View.GONE);
        // The screen closes once the cloud confirms the disable.
        finish();

    }

    @Override
    public void onUserDisableFailed(DashBoardFetchError error) {
        DisplayInfo.dismissLoader(this);
        DisplayInfo.showToast(mContext, error.getErrorMessage());
        // The status button is shown again so the disable can be tried once more.
        tvDisable.setVisibility(View.VISIBLE);
    }
}
