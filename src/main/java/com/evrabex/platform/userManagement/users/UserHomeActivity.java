/*
 * Users home screen, showing a grid of role tiles with total, active and disabled counts read from
 * the local user database. On each resume it asks CloudUserManager for up to LIMIT users and
 * rebuilds the tiles when the fetch reports back, whether from the cloud or from the database.
 * Tapping a tile that has users opens UserListActivity for that role, and the floating button
 * opens AddUserSingleActivity. The tile order built in getUserTypes and the position mapping in
 * the click listener must stay in step.
 */
package com.evrabex.platform.userManagement.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.menuMangement.NavigationMenuController;
import com.evrabex.platform.userManagement.users.adapter.GridAdapter;
import com.evrabex.platform.userManagement.users.adapter.UserReportViewPagerAdapter;
import com.evrabex.platform.userManagement.users.db.UserDbManager;
import com.evrabex.platform.userManagement.users.interfaces.UserFetchCallback;
import com.evrabex.platform.utility.AppConstants;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;

import java.util.ArrayList;
import java.util.Timer;

public class UserHomeActivity extends BaseActivity implements
		NavigationView.OnNavigationItemSelectedListener,
		View.OnClickListener, UserFetchCallback, BaseActivity.OnUiUpdate {

	Context mContext;
	WiSeSharePreferences mPref;

	Toolbar mToolbar;

	NavigationMenuController navigationMenuController;

	DrawerLayout mDrawerLayout;
	ActionBarDrawerToggle mDrawerToggle;
	FloatingActionButton mFab;
	private int pagerPosition = 0;

	private static final String TAG = "UserHomeActivity";
	private static final int NOTIFY_ME_ID = 1337;

	GridView gvUserTypeView;

	UserReportViewPagerAdapter mPagerAdapter;

	GridAdapter mGridAdapter;

	Timer mTimer;
	/**
	 * Largest number of users requested from the cloud in one fetch.
	 */
	public final int LIMIT = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home);
		setUpToolBar("Users");
		this.mContext = this;
		initializeWidgets();
		registerListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initializeWidgets() {
		mGridAdapter = new GridAdapter(mContext);

		mPagerAdapter = new UserReportViewPagerAdapter(
				getSupportFragmentManager(), mContext);
		mPref = new WiSeSharePreferences(mContext);

		gvUserTypeView = findViewById(R.id.gv_user_types);
		mDrawerLayout = findViewById(R.id.drawer_layout);
		mFab = findViewById(R.id.fab);

		gvUserTypeView.setAdapter(mGridAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab:
			startActivity(new Intent(mContext, AddUserSingleActivity.class));
			break;
		}
	}

	public void registerListeners() {
		addOnUiUpdateListener(this);
		mFab.setOnClickListener(this);
		// The grid position is turned into a type code here, so the case order below must match
		// the order of tiles in getUserTypes.
		gvUserTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mContext, UserListActivity.class);
				UserTypes types = (UserTypes) mGridAdapter.getItem(position);
				// A tile with no users does not open a list; a toast is shown instead.
				if (types.getUserCount() > 0) {
					// Managers do not see the "Managers" tile, so the grid starts one type later
					if(Utils.getCurrentUserType(mContext) == AppConstants.MANGER_USER){
						position++;
					}
					// For example, a manager sees Standard Users as the first tile. Tapping it
					// gives position 0, which becomes 1 and so maps to STD_USER. Without the
					// shift, every tile would open the role one step earlier.
					switch (position){
						case 0:
							intent.putExtra("userType", AppConstants.MANGER_USER);
							break;
						case 1:
							intent.putExtra("userType", AppConstants.STD_USER);
							break;
						case 2:
							intent.putExtra("userType", AppConstants.TECH_USER);
							break;
						case 3:
							intent.putExtra("userType", AppConstants.BRIDGE_USER);
							break;
					}
					startActivity(intent);
				} else {
					DisplayInfo.showToast(mContext, "No users to list !!!");
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a fresh fetch and also draws the tiles from what the database already holds, so
		// counts appear before the fetch returns.
		getAllUser();
		updateWindow();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		return false;
	}

	private void getAllUser() {

		// Offline, the fetch is skipped and the tiles keep the counts from the local database.
		if (MyNetworkUtility.checkInternetConnection(mContext)) {
			CloudUserManager userManager = new CloudUserManager(this);
			DisplayInfo.showLoader(mContext, getString(R.string.msg_pleaseWait));
			userManager.getUsersFromCloud(LIMIT, this);
		} else {
			DisplayInfo.showToast(mContext,
					getString(R.string.no_internet_connection));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPagerScrollTimer();
	}

	/**
	 * Cancels the timer if one exists and clears the field, so calling it more than once is
	 * harmless.
	 */
	private void stopPagerScrollTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	private void updateWindow() {

		// Posted to the UI thread because it touches the adapters and is also reached from the
		// fetch callbacks. getUserTypes runs twice here, so the grid and the pager each get their
		// own list built from separate database reads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mGridAdapter.setUserList(getUserTypes());
				mPagerAdapter.setUserTypes(getUserTypes());
			}
		});
	}

	@Override
	public void onFetchUsersSuccess() {
		DisplayInfo.dismissLoader(mContext);
		updateWindow();
	}

	@Override
	public void onUserFetchFailed(DashBoardFetchError error) {
		// On failure the loader is hidden but the tiles are not rebuilt, so they keep the last
		// counts shown.
		DisplayInfo.dismissLoader(mContext);
		DisplayInfo.showToast(mContext, error.getErrorMessage());
	}

	@Override
	public void onUserInterfaceUpdated(int position) {

	}

	@Override
	public void onFetchUsersFromDatabase() {
		DisplayInfo.dismissLoader(mContext);
		updateWindow();
	}

	/**
	 * Builds one entry per role in the order Managers, Standard Users, Tech Support, Bridge Users.
	 * Each entry holds its total, active and disabled counts, cast to int. The Managers entry is
	 * left out when the signed-in user is a manager, which gives three tiles instead of four.
	 */
	private ArrayList<UserTypes> getUserTypes() {
		ArrayList<UserTypes> listUserTypes = new ArrayList<>();
		UserDbManager dbManager = new UserDbManager(mContext);
		if (listUserTypes.size() <= 0) {

			if(Utils.getCurrentUserType(mContext) != AppConstants.MANGER_USER){
				listUserTypes.add(new UserTypes("Managers", (int) dbManager
						.getNumberOfManagers(), (int) dbManager
						.getNumberOfActiveManagers(), (int) dbManager
						.getNumberOfDisabledManagers()));
			}

			listUserTypes.add(new UserTypes("Standard Users", (int) dbManager
					.getNumberOfStandardUsers(), (int) dbManager
					.getNumberOfActiveStdUsers(), (int) dbManager
					.getNumberOfDisabledStdUsers()));
			listUserTypes.add(new UserTypes("Tech Support", (int) dbManager
					.getNumberOfTechUsers(), (int) dbManager
					.getNumberOfActiveTechUsers(), (int) dbManager
					.getNumberOfDisabledTechUsers()));
			listUserTypes.add(new UserTypes("Bridge Users", (int) dbManager
					.getNumberOfBridgeUsers(), (int) dbManager
					.getNumberOfActiveBridgeUsers(), (int) dbManager
					.getNumberOfDisabledBridgeUsers()));

		}
		return listUserTypes;
	}

}
