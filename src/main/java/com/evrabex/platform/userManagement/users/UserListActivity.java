/*
 * Shows the users of one role, taken from the userType extra, as pages in a ViewPager. The pages
 * are filled from the local user database for the most recent sub-organization. The list reloads
 * on each resume, so users added through AddUserSingleActivity appear on return; the floating
 * button opens that screen with the same role. A UI-update notification from BaseActivity reloads
 * the list and then closes the screen.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.userManagement.users.adapter.UserListPagerAdapter;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.utility.AppConstants;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity implements BaseActivity.OnUiUpdate {

    Context mContext;
    Toolbar mToolbar;
    ViewPager vpUserList;
    FloatingActionButton fab;
    private int userType;
    private UserListPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        setUpToolBar("User List");
        this.mContext = this;

        // The extra defaults to -1, so a missing or negative type shows a toast and closes the
        // screen without setting up the views.
        userType = getIntent().getIntExtra("userType", -1);
        if (userType < 0) {
            DisplayInfo.showToast(mContext, "User type error !!!");
            finish();
        } else {
            initializeWidgets();
            registerListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWindow();
    }

    private void updateWindow() {
        ArrayList<WiSeCloudUser> userList = new ArrayList<>();
        UserDbManager userDbManager = new UserDbManager(mContext);

        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        // When no sub-organization is stored, a placeholder with cloud id 0 is used, so the
        // queries below still get an id to filter by.
        WiSeCloudSubOrganization lastSubOrg = mOrganizationInteractor.getLastSubOrganization();
        if (lastSubOrg == null) {
            lastSubOrg = new WiSeCloudSubOrganization();
            lastSubOrg.setSubOrgCloudId(0L);
        }

        String toolBarTitle = "All Users";
        // Each type code picks its own query, and a code outside the four leaves the list empty.
        // The title is built as the role name, a dash and the count; for example, a list of 3
        // managers gives the manager title followed by " - 3".
        switch (userType) {
            case AppConstants.MANGER_USER:
                userList = userDbManager.getAllManagers(lastSubOrg.getSubOrgCloudId());
                toolBarTitle = getString(R.string.title_manager) + " - " +  userList.size();

                break;

            case AppConstants.STD_USER:
                userList = userDbManager.getAllStanderdUsers(lastSubOrg.getSubOrgCloudId());
                toolBarTitle = getString(R.string.title_std_users) + " - " +  userList.size();
                break;

            case AppConstants.TECH_USER:
                userList = userDbManager.getAllTechUsers(lastSubOrg.getSubOrgCloudId());
                toolBarTitle = getString(R.string.title_tech_users) + " - " +  userList.size();
                break;

            case AppConstants.BRIDGE_USER:
                userList = userDbManager.getAllBridgeUsers(lastSubOrg.getSubOrgCloudId());
                toolBarTitle = getString(R.string.title_bridge_users) + " - " +  userList.size();
                break;
        }
        // The adapter is given to the pager again after its list changes, so the pager repopulates
        // from the new list.
        mAdapter.setUserList(userList);
        vpUserList.setAdapter(mAdapter);
    }

    public void initializeWidgets() {
        vpUserList = findViewById(R.id.vp_user_list);
        mAdapter = new UserListPagerAdapter(getSupportFragmentManager());
        fab = findViewById(R.id.fab);
        vpUserList.setAdapter(mAdapter);
    }

    public void registerListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, AddUserSingleActivity.class);
                // Passes the current role on, so the add screen receives the same type code.
                i.putExtra("userType", userType);
                startActivity(i);
            }
        });
        addOnUiUpdateListener(this);
    }

    @Override
    public void onUserInterfaceUpdated(int position) {
        // Posted to the UI thread because it touches views. The list is refreshed and then the
        // screen closes, returning to the previous screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateWindow();
                finish();
            }
        });
    }
}
