/*
 * Hosts the main dashboard screen: a navigation drawer, a tab strip and a pager that shows one
 * device page per stored group, plus a floating button that reveals add-device and add-group
 * choices. On creation it initialises the BLE SDK, builds the drawer menu and asks
 * DashBoardInteractor for cloud data, and it starts an offline sync when groups already exist for
 * a logged-in user. Data comes back through the DashboardViewInterface callbacks, which feed the
 * pager adapter on the UI thread. Every change callback, sync event and "RefreshUi" broadcast ends
 * in refreshDashboard, which reloads groups from the local database. Logout runs through
 * LogoutInteractor, whose LogoutView callbacks drive the dialogs and the choice between online and
 * offline logout.
 */
package com.evrabex.platform.dashboardManagement.dashboardNew;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.offline.managers.OfflineSyncManager;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.callback.DashboardViewInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.DashBoardInteractor;
import com.evrabex.platform.dashboardManagement.dashboardNew.fragment.DeviceViewFragment;
import com.evrabex.platform.dashboardManagement.menuMangement.NavigationMenuController;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.AddWiSeDeviceActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.AddGroupActivity;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.notification.NotificationActivity;
import com.evrabex.platform.notification.NotificationCreator;
import com.evrabex.platform.settingsManagement.AboutActivity;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.platform.settingsManagement.ToolsActivity;
import com.evrabex.platform.userManagement.Logout.LogoutAlertAction;
import com.evrabex.platform.userManagement.Logout.LogoutInteractor;
import com.evrabex.platform.userManagement.Logout.LogoutView;
import com.evrabex.platform.userManagement.login.LoginActivity;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.WiSeViewPager;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.utility.WiSeUtility;

import java.util.ArrayList;

/**
 * This activity holds Navigation Drawer, Tab layout and view pager
 */

public class DeviceListingActivity extends BaseActivity implements DashboardViewInterface,
        DashBoardViewUpdateInterface,
        NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, OfflineSyncListener {

    private static final String TAG = "DeviceListingActivity";// class name for logs
    DrawerLayout mDrawer;
    Toolbar toolbar;
    NavigationView navigationView;
    /**
     * Index of the group page to show; it starts from the "groupPosition" intent extra (-1 when
     * absent) and follows each page selection.
     */
    int groupPosition;
    private WiSeViewPager mPager;

    private ViewPagerAdapter mPagerAdapter;
    WiSeSharePreferences mPref;
    Context mContext;
    SmartTabLayout mSmartTabLayout;

    NavigationMenuController navigationMenuController;//object for navigation menu controller
    DbMethodsNew mDb;
    FloatingActionButton mFab;
    LogoutInteractor logOut;

    /**
     * Status codes compared with the "offlineSyncStatus" extra of the "RefreshUi" broadcast; the
     * default -1 matches none of them.
     */
    private int OFFLINE_SYNC_STARTED=1;
    private int OFFLINE_SYNC_IN_PROGRESS=2;
    private int OFFLINE_SYNC_COMPLETED=3;
    /**
     * activity related methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_listing);
        mContext = this;

        //set up toolbar attributes
        setUpToolBar(getString(R.string.devices));
        toolbar =getToolBar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        // With -1 no page jump is made when the adapter data arrives, because setDataToAdapter
        // skips -1.
        groupPosition=getIntent().getIntExtra("groupPosition",-1);

        // Order matters: initializeObjects finds the views and creates mPref, and
        // registerListeners and doInitialTasks both use them.
        initializeObjects();//initialise objects
        registerListeners();//register listeners
        doInitialTasks();//do some initial tasks

        //creating navigation menu
        createNavigationMenu(true);
        // Needs mPref, which initializeObjects has already created.
        fetchDashboardData();

        // Hides the add-menu overlay at start-up; if the reveal animator cannot be made,
        // revealHide still sets the overlay to GONE in its catch block.
        revealHide(100);
    }

    //fetching data from cloud
    private void fetchDashboardData()
    {

        // The group count in the local database decides whether this run counts as the first load.
        WiSeGroupDbManager wiseDb = new WiSeGroupDbManager(mContext);
        int groupCount = wiseDb.getGroupCount();

        DashBoardInteractor dashBoardInteractor = new DashBoardInteractor(mContext, this);

        boolean isUserSkippedLogin=mPref.getBooleanPrefValue("is_skipped_log_in");
        // For example, 3 stored groups and a normal login mark the load as not first and also
        // start an offline sync; a skipped login or 0 groups marks it as first and skips the sync.
        if (groupCount > 0&&!isUserSkippedLogin)//groups already exist, so this is not the first time
        {
            dashBoardInteractor.setFirstTime(false);
            Logger.d(TAG,"FORCING OFFLINE SYNC FROM HOME ACTIVITY");

            OfflineSyncManager offlineSyncManager=OfflineSyncManager.singletonSyncManager(mContext);
            // This activity is passed as the OfflineSyncListener, so sync progress comes back to
            // the onOfflineSync methods below.
            offlineSyncManager.startOfflineDataSyncProcess(this);



        } else {
            dashBoardInteractor.setFirstTime(true);
        }
        // The cloud fetch runs in both branches; only the first-time flag differs.
        dashBoardInteractor.fetchAllDashBoardDataFromCloud();

    }
    /**
     * open drawer in notification click
     */
    private void openDrawerInNotification() {
        // Recreated here in case the method runs before initializeObjects has set mPref.
        if (mPref == null) {
            mPref = new WiSeSharePreferences(mContext);
        }

        boolean isInAppNotificationEnabled =
                mPref.getBooleanPrefValue("in_app_notification");

        boolean isSkippedLogin =
                mPref.getBooleanPrefValue("is_skipped_log_in");

        // The drawer opens only when in-app notifications are enabled and the user did not skip
        // login.
        if (isInAppNotificationEnabled && !isSkippedLogin) {
            mDrawer.openDrawer(navigationView);
            navigationView.getMenu().findItem(R.id.nav_notifications).setChecked(true);
        }
    }
    /**
     * Initialise objects and views
     */
    private void initializeObjects() {

        mPager = findViewById(R.id.pager);
        // Keeps up to 3 pages on each side of the current one alive, so nearby group pages are not
        // rebuilt on every swipe.
        mPager.setOffscreenPageLimit(3);
        mPref = new WiSeSharePreferences(mContext);
        mDb = new DbMethodsNew(mContext);
        mFab = findViewById(R.id.fab);
        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        mSmartTabLayout = findViewById(R.id.viewpagertab);

    }
    /**
     * This method is used to enable disable page scroll
     *
     * @param isEnable flag to indicate user intent
     */
    public void enablePagerScrolling(boolean isEnable) {
        // Changes the paging flag only when it differs from the requested state, so repeated calls
        // leave the pager untouched.
        if (isEnable && !mPager.isPagingEnabled()) {
            mPager.setPagingEnabled(true);
        }
        if (!isEnable && mPager.isPagingEnabled()) {
            mPager.setPagingEnabled(false);
        }
    }
    /**
     * Do some initial tasks
     */
    private void doInitialTasks() {
        //check ble capability
        if (WiSeUtility.getPhoneBleCapability (mContext) == -1) {
            // A capability of -1 stores bridge_info 0; a capable phone in skip-login mode stores
            // 1; a capable phone with a normal login leaves the stored value unchanged.
            mPref.setIntegerPrefValue("bridge_info", 0);
        } else {
            if(mPref.getBooleanPrefValue("is_skipped_log_in")){
                mPref.setIntegerPrefValue("bridge_info", 1);
            }

        }

        // Clears any notification already posted by NotificationCreator once the dashboard opens.
        NotificationCreator.cancelNotification(this);

        initializeWiSeSdk();

    }

    /**
     * Method to Initialise WiSe SDK for BLE operation
     */
    private void initializeWiSeSdk() {
        // The three values read from WiSeConnectUtils make up the network identity that
        // WiSeConnect is initialised with.
        byte[] nwKeyValue = WiSeConnectUtils.getInstance(this).getNetworkKey();// get nw key value
        long nwId = WiSeConnectUtils.getInstance(this).getNetworkId();//get nw id
        int srcId = WiSeConnectUtils.getInstance(this).getSourceId();//get source id

        WiseNetworkInfo nInfo = new WiseNetworkInfo(nwId, nwKeyValue, srcId);
        WiSeConnect.initialise(this, nInfo);
    }

    /*
    This method is used to set up a default group when the user skipped login and no group exists yet
     */
    private void setUpDataForFirstTimeInSkipLoginMode() {

        //get source id
        int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
        // The network info is built on every call, though only the skip-login branch below uses
        // it.
        long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
        byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
        //create network info
        WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkId, netWorkKey, sourceID);

        // Runs on every refreshDashboard call, but writes only when login was skipped and the
        // group table is empty, so at most one default group is added.
        if (mPref.getBooleanPrefValue("is_skipped_log_in")) {
            //add one default group
            WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);

            Cursor curs = wiSeGroupDbManager.getAllGroups(-1);

            if (curs.getCount() <= 0) {

                // The default group gets sequence number 1, intensity 50, site id "1", off status
                // and cloud sync status 1 before it is stored.
                WiSeMeshGroup meshGroup = new WiSeMeshGroup(0, "Default Group", 1) ;
                meshGroup.setSequenceNumber(1);
                meshGroup.setIntensity(50);
                meshGroup.setNetworkInfo(networkInfo);

                WiSeGroup groupData=new WiSeGroup(meshGroup,1, 10);
                groupData.setGroupSiteId("1");
                groupData.setOnOffStatus(0);
                groupData.setCloudSyncStatus(1);
                groupData.setOfflinePriority(0);

                wiSeGroupDbManager.addGroup(groupData);
            }
            // The cursor is closed whether or not a group was added.
            curs.close();
        }
    }

    /**
     * This Method is used for creating Navigation menu.
     */
    private void createNavigationMenu(boolean isNewlyCreating) {

        // A rebuild (isNewlyCreating false) keeps the existing controller and refreshes its menu
        // after 1000 ms; the first call, or a call before any controller exists, creates a new
        // controller bound to navigationView.
        if (!isNewlyCreating && navigationMenuController != null) {
            navigationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigationMenuController.refreshMenu();
                }
            },1000);
        }
        else{
            navigationMenuController=new NavigationMenuController(mContext, navigationView);
        }

        // In both branches navigationView is replaced by the view the controller returns, so later
        // listener and drawer calls use that instance.
        navigationView=navigationMenuController.createMenuForNavigationView();

    }

    /**
     * This method is used for registering listeners
     */
    private void registerListeners() {

        // syncState sets the toolbar drawer icon to match the drawer's current open or closed
        // state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.syncState();
        mFab.setOnClickListener(this);
        // Drawer item taps go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);
        mFab.setOnClickListener(this);

        // One listener is shared by the pager and the tab strip, so a page chosen by swipe or by
        // tab tap both update groupPosition and turn paging back on.
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                enablePagerScrolling(true);
                groupPosition=position;
                mPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Registered on both the pager and the tab strip, so a single selection can trigger
        // onPageSelected more than once.
        mPager.addOnPageChangeListener(mPageChangeListener);
        mSmartTabLayout.setOnPageChangeListener(mPageChangeListener);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mFab.setEnabled(true);
        // The receiver is registered only while the activity is resumed; onPause unregisters it,
        // so the two calls must stay paired or unregisterReceiver throws.
        registerReceiver(refreshUiBroadcastReceiver,new IntentFilter("RefreshUi"));
        refreshDashboard();
    }

    private void refreshDashboard() {
        // Reload path: make sure the skip-login default group exists, turn paging back on, then
        // read groups from the local database; results return through onGroupFetchSuccess.
        setUpDataForFirstTimeInSkipLoginMode();
        enablePagerScrolling(true);
        fetchDasBoardDataFromDatabase();
    }

    private void fetchDasBoardDataFromDatabase() {
        // A new interactor is made per reload; its results come back to this activity's callbacks.
        DashBoardInteractor interactor = new DashBoardInteractor(mContext, this);
        interactor.fetchDasBoardDataFromDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshUiBroadcastReceiver);
    }

    /**
     * This method is used for initializing pager adapter
     *
     * @param mGroupArrayList
     */
    private void initializeAdapter(ArrayList<WiSeGroup> mGroupArrayList) {

        // On an IllegalStateException only a log line is written and the pager keeps its previous
        // adapter.
        try {

            mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            mPagerAdapter.setArrayList(mGroupArrayList);
            // Attaching the adapter lets the tab strip read page titles from it when setViewPager
            // is called next.
            mPager.setAdapter(mPagerAdapter);
            mSmartTabLayout.setViewPager(mPager);
        }
        catch (IllegalStateException e) {
            Logger.e(TAG, "EXCEPTION WHILE INITIALIZING VIEWPAGE ADAPTER : " + e.getLocalizedMessage());
        }
    }

    /**
     * method is used set data to adapter
     *
     * @param mGroupArrayList
     */
    private void setDataToAdapter(final ArrayList<WiSeGroup> mGroupArrayList) {

        // Runs on the UI thread because Android allows view and adapter changes only from the main
        // thread, and the callbacks that call this method may arrive on another thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first delivery builds the adapter; later deliveries replace its list and
                // notify.
                if (mPagerAdapter == null) {
                    initializeAdapter(mGroupArrayList);
                } else {
                    mPagerAdapter.setArrayList(mGroupArrayList);
                }

                // Jumps to the requested page only when it exists, e.g. groupPosition 2 with 3
                // groups selects the third page, while with 2 groups the pager stays where it is.
                if(groupPosition!=-1&& groupPosition<mGroupArrayList.size())
                    mPager.setCurrentItem(groupPosition,true);
                mPagerAdapter.notifyDataSetChanged();
                // Re-binding the tab strip makes it rebuild its tabs from the updated adapter
                // titles.
                mSmartTabLayout.setViewPager(mPager);
            }
        });
    }

    /**
     * back press control
     */
    private boolean doubleBackToExitPressedOnce = false;//flag for double back press
    /**
     * Kept so the pending "press again" toast can be cancelled when the second press exits.
     */
    private Toast mExitToast = null;//toast obj


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed, and the same press still goes on to the double-press exit
        // check below.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

        // Exit needs two presses within 2000 ms: the first sets the flag, shows a toast and
        // schedules the reset; a second press before the reset cancels the toast and lets the
        // activity close.
        if (doubleBackToExitPressedOnce) {
            if (mExitToast != null) {
                mExitToast.cancel();
            }
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            mExitToast = Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT);
            mExitToast.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }

    }


    /**
     * Reads the pager's current page rather than the groupPosition field; getPagerIndex returns
     * the same value.
     */
    public int getGroupPosition() {
        return mPager.getCurrentItem();
    }


    public int getPagerIndex() {
        return mPager.getCurrentItem();
    }

    @Override
    public void onGroupFetchSuccess(ArrayList<WiSeGroup> wiSeGroupDataModelList) {
        // setDataToAdapter applies the list on the UI thread; the block below sets the same list
        // again and posts a second notify when an adapter already exists.
        setDataToAdapter(wiSeGroupDataModelList);
        if (mPagerAdapter != null) {
            mPagerAdapter.setArrayList(wiSeGroupDataModelList);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPagerAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public void onDeviceFetchSuccess(ArrayList<WiSeDevice> wiSeDeviceDataModelList) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Devices live inside each group page, so a notify is enough for the pages to be
                // refreshed from the adapter.
                mPagerAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onFailure(DashBoardFetchError error) {
        // A null error is ignored; among error codes only NO_NETWORK_CONNECTION shows a message,
        // and all others are silent.
        if (error != null) {
            switch (error.getErrorCode()) {
                case ErrorHandler.NO_NETWORK_CONNECTION:
                    DisplayInfo.showToast(mContext, getString(R.string.network_error));
                    break;
            }
        }
    }

    @Override
    public void onApiProgress(int i) {

    }
    @Override
    public void setProgressState(boolean isProgressShownInRefresh) {

    }

    @Override
    public void updateLayout(boolean b) {

        // Queues a fresh database read, then notifies the pager with the list the adapter already
        // holds.
        fetchDasBoardDataFromDatabase();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPagerAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onUpdateDevice(WiSeDevice deviceDataModel, int i) {
        // Each device and group update or delete callback, success or failure, reloads from the
        // local database so the pages match what is stored.
        refreshDashboard();
    }

    @Override
    public void onUpdateGroup(WiSeGroup groupDataModel, int i) {
        refreshDashboard();

    }

    @Override
    public void onDeleteDeviceSuccess(WiSeDevice deviceDataItem, int i) {
        refreshDashboard();
    }

    @Override
    public void onDeleteDeviceFailed(WiSeDevice deviceDataItem, int i, int i1) {
        refreshDashboard();
    }

    @Override
    public void onDeleteGroupSuccess(WiSeGroup groupDataItem, int i) {
        refreshDashboard();
    }

    @Override
    public void onDeleteGroupFailed(WiSeGroup groupDataItem, int i, int i1) {
        refreshDashboard();
    }

    /**
     * page adapter showing one device page per group
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the list it was given by reference; setArrayList must be called before the pager
         * asks for the count or items.
         */
        ArrayList<WiSeGroup> dataItemList;


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment holding its group's cloud id and page index;
            // FragmentStatePagerAdapter keeps or restores pages it has already made.
            DeviceViewFragment deviceViewFragment = new DeviceViewFragment(mContext);
            deviceViewFragment.setGroupCloudId(dataItemList.get(position).getGroupCloudId());
            deviceViewFragment.setGroupPosition(position);
            return deviceViewFragment;
        }

        @Override
        public int getCount() {
            return dataItemList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the mesh group name passed through Utils.toCamelCase.
            return Utils.toCamelCase(dataItemList.get(position).getMeshGroup().getGroupName());
        }

        public void setArrayList(ArrayList<WiSeGroup> arrayList) {
            dataItemList = arrayList;
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            //show notification to the user

            case R.id.nav_notifications:
                // Rebuilds the menu, with its refresh delayed by 1000 ms, before opening the
                // notification screen.
                createNavigationMenu(false);
                navigationView.postInvalidate();
                startActivity(new Intent(mContext, NotificationActivity.class));
                break;

            case R.id.nav_home:
                // Home reloads the local dashboard data instead of starting a new screen.
                refreshDashboard();
                break;

            case R.id.nav_login:
                alertForLogin();
                break;

            case R.id.nav_settings:
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;

            case R.id.nav_tools:
                startActivity(new Intent(mContext, ToolsActivity.class));
                break;

            case R.id.nav_about:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;

            case R.id.nav_logout:
                // Starts the logout flow, whose steps come back through the LogoutView built in
                // doLogOut.
                doLogOut();
                break;

            default:
                break;
        }
        // Every item, known or not, closes the drawer and is reported as handled by returning
        // true.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // The pager is disabled while the overlay is shown, so its enabled state tells
                // whether the FAB should open or close the overlay.
                if (mPager.isEnabled()) {
                    revealVisible();
                } else {
                    revealHide(200);
                }
                break;
            case R.id.ll_add_device:
                startAddDeviceActivity(v);
                break;
            case R.id.ll_add_group:
                startAddGroupActivity(v);
            case R.id.reveal_layout:
                revealHide(200);
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealVisible() {

        final View shape = findViewById(R.id.reveal_layout);
        // The overlay and both option rows send their clicks to onClick, so tapping the overlay
        // background closes it again.
        shape.setOnClickListener(this);

        findViewById(R.id.ll_add_device).setOnClickListener(this);
        findViewById(R.id.ll_add_group).setOnClickListener(this);


        // The reveal is centred on the FAB centre; for example a 56 px wide FAB at left 1000 gives
        // cx 28 and x 1028.
        int cx = mFab.getWidth() / 2;
        int cy = mFab.getHeight() / 2;
        int x = mFab.getLeft() + cx;
        int y = mFab.getTop() + cy;

        // Rotating the FAB 45 degrees marks it as being in the open state; revealHide rotates it
        // back to 0.
        ViewCompat.animate(mFab)
                .rotation(45f)
                .withLayer()
                .setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        Animator animator;
        // The circle grows from radius 0 to the overlay's diagonal, e.g. about 2203 px for a 1080
        // by 1920 overlay, so it fully covers the layout.
        animator = ViewAnimationUtils.createCircularReveal(shape,
                x, y, 0.0f, (float) Math.hypot(shape.getWidth(), shape.getHeight()));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);

        // The overlay must be visible before the animator starts, or the growing circle would not
        // be drawn.
        shape.setVisibility(View.VISIBLE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Disabling the pager and tabs here is the state that onClick later checks to
                // close the overlay.
                mPager.setEnabled(false);
                mSmartTabLayout.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animator.start();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealHide(long millis) {
        final View shape = findViewById(R.id.reveal_layout);

        try {
            int cx = mFab.getWidth() / 2;
            int cy = mFab.getHeight() / 2;
            int x = mFab.getLeft() + cx;
            int y = mFab.getTop() + cy;

            ViewCompat.animate(mFab)
                    .rotation(0f)
                    .withLayer()
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            Animator animator;
            animator = ViewAnimationUtils.createCircularReveal(shape,
                    x, y, (float) Math.hypot(shape.getWidth(), shape.getHeight()), 0.0f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(millis);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only a finished animation sets the overlay to GONE; both end and cancel turn
                    // the pager and tabs back on so the FAB opens the overlay on its next tap.
                    shape.setVisibility(View.GONE);
                    mSmartTabLayout.setEnabled(true);
                    mPager.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mSmartTabLayout.setEnabled(true);
                    mPager.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();
        } catch (Exception e) {
            // If the animator cannot be created or started, the overlay is hidden at once; the
            // pager and tabs are not re-enabled in this path.
            shape.setVisibility(View.GONE);
            Logger.e(TAG, e.toString());
        }


    }

    private void startAddGroupActivity(View v) {
        startActivity(new Intent(mContext, AddGroupActivity.class));
    }

    private void startAddDeviceActivity(View v) {
        startActivity(new Intent(mContext, AddWiSeDeviceActivity.class));
    }


/**
 * Methods related to logout
 */

    /**
     * Method to launch Sign In, Sign Up Activity.
     */
    public void alertForLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(getString(R.string.sign_in_alert_msg));
        builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                // Choosing login clears both login flags and the local database before opening
                // LoginActivity, then finishes this screen.
                mPref.setBooleanPrefValue("is_skipped_log_in", false);
                mPref.setBooleanPrefValue("is_logged_in", false);

                DbMethodsNew dbMethodsNew = new DbMethodsNew(mContext);
                dbMethodsNew.clearDB();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /* Receives UI refresh broadcasts and reacts to the reported offline sync status */
    BroadcastReceiver refreshUiBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "RefreshUi" is handled, matching the single action in the filter registered in
            // onResume.
            switch (intent.getAction())
            {
                case "RefreshUi":
                    refreshDashboard();
                    // Reload happens first; then a positive message count may open the drawer, and
                    // the sync status picks one of the sync callbacks.
                    int messageCount=intent.getIntExtra("messageCount",0);
                    int offlineSyncStatus=intent.getIntExtra("offlineSyncStatus",-1);
                    //open drawer in onNotification click
                    if (messageCount >0){
                        openDrawerInNotification();}

                    if(offlineSyncStatus==OFFLINE_SYNC_STARTED){
                       onOfflineSyncStarted();
                    }
                    else if(offlineSyncStatus==OFFLINE_SYNC_IN_PROGRESS){
                        // The broadcast carries no percentage, so progress is always reported as
                        // 100.
                        onOfflineSyncInProgress(100);
                    }else if(offlineSyncStatus==OFFLINE_SYNC_COMPLETED){
                        onOfflineSyncCompleted();
                    }

                    break;
            }
        }
    };

    @Override
    public void onOfflineSyncStarted() {

    }

    @Override
    public void onOfflineSyncInProgress(int percentage) {
        // Every progress report also reloads the dashboard from the database.
        Logger.e(TAG, " OFFLINE SYNC IS IN PROGRESS " +" || "+percentage);

        refreshDashboard();
    }

    @Override
    public void onOfflineSyncCompleted() {
        // Completion and failure both show a toast and then reload, so the pages show whatever the
        // sync stored.
        DisplayInfo.showToast(mContext,"Offline Sync completed");

        refreshDashboard();
    }

    @Override
    public void onOfflineSyncFailed() {
        DisplayInfo.showToast(mContext,"Offline Sync Failed");

        refreshDashboard();
    }
    /**
     * Method to perform logout
     */
    private void doLogOut() {

        // Callbacks for the logout flow; all of them use the logOut field, which is set just
        // before doLogout is called below.
        LogoutView logoutView = new LogoutView() {
            @Override
            public void onLogoutSuccess(WiSeCloudResponse wiSeCloudResponse) {
                DisplayInfo.dismissLoader(mContext);
                if (wiSeCloudResponse != null) {
                    // Status 20001 is treated as a successful cloud logout and completes the local
                    // logout; any other status falls back to offline logout.
                    if (wiSeCloudResponse.statusCode == 20001) {

                        long apiId = wiSeCloudResponse.getApiId();
                        String cloudMsg = wiSeCloudResponse.getStatusMessage();
                        Logger.i(TAG,"LOGOUT SUCCESS "+" "+apiId+":::"+cloudMsg);

                        logOut.doPostLogout();
                    } else {
                        logOut.processOffLineLogOut();
                    }
                }
                else
                {
                    // A null response keeps the user logged in and shows a generic error.
                    DisplayInfo.showToast(mContext, (getResources().getString(R.string.something_went_wrong)));

                }

            }

            @Override
            public void onLogoutFail(WiSeCloudError wiSeCloudError) {
                DisplayInfo.dismissLoader(mContext);
                if (wiSeCloudError != null) {
                    Logger.i(TAG,"LOGOUT FAILED  "+wiSeCloudError);

                    // A known cloud error falls back to offline logout; a null error only shows
                    // the generic message.
                    logOut.processOffLineLogOut();
                }
                else{
                    DisplayInfo.showToast(mContext, (getResources().getString(R.string.something_went_wrong)));
                }
            }

            @Override
            public void onNetworkFailure() {

               // Offline logout after a network failure is moved to the UI thread.
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logOut.processOffLineLogOut();
                    }
                });
            }

            @Override
            public void onOperationDataSyncSuccess() {

                DisplayInfo.dismissLoader(mContext);

                try {
                    // After pending operations have synced, the cloud logout is tried; an
                    // exception is only printed.
                    logOut.doApiLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onOperationDataSyncFail() {
                DisplayInfo.dismissLoader(mContext);
                // A failed sync hands control back to the interactor, which can raise another
                // alert through showAlert.
                logOut.syncingFailedAlert();
            }

            @Override
            public void showAlert(String title, String message, LogoutAlertAction action, String posBtn, String negBtn, String neuBtn) {
                showAlertForLogout(title, message, action, posBtn, negBtn, neuBtn);
            }
        };

        // The field must be set before doLogout, because any callback above may run once the flow
        // starts.
        logOut = new LogoutInteractor(this, logoutView);
        logOut.doLogout();
    }

    private void showAlertForLogout(String title, String message, final LogoutAlertAction action, String posBtn, String negBtn, String neuBtn) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons act only when an action is given; a null action makes them just
                // close the dialog.
                if (action != null) {
                    onPositiveButtonClick(action);
                }
            }
        });

        builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    onNegativeButtonClick(action);
                }
            }
        });

        // The neutral button is added only when a label is given and it only closes the dialog.
        if (neuBtn != null) {
            builder.setNeutralButton(neuBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    private void onPositiveButtonClick(LogoutAlertAction action) {

        try {
            // Maps each alert action to its next logout step: LOGOUT and FORCE_LOGOUT call the
            // cloud logout, OFFLINE_LOGOUT completes locally, OPERATION_PENDING_IN_QUEUE syncs
            // pending data first, and OPERATION_SYNC_FAIL logs out directly.
            if (action == LogoutAlertAction.LOGOUT) {
                DisplayInfo.showLoader(mContext, "Please wait....");
                logOut.doApiLogout();

            } else if (action == LogoutAlertAction.OFFLINE_LOGOUT) {
                logOut.doPostLogout();
            } else if (action == LogoutAlertAction.OPERATION_PENDING_IN_QUEUE) {
                DisplayInfo.showLoader(mContext, "Syncing data please wait....");
                logOut.syncOperationData();
            } else if (action == LogoutAlertAction.FORCE_LOGOUT) {
                logOut.doApiLogout();
            } else if (action == LogoutAlertAction.OPERATION_SYNC_FAIL) {
                logOut.directLogout();
            }
        } catch (Exception e) {

            // Any failure in these steps is printed, and a loader shown above stays on screen.
            e.printStackTrace();
        }
    }

    private void onNegativeButtonClick(LogoutAlertAction action) {
        // Declining with operations pending asks about a forced logout; declining a forced logout
        // or a failed sync starts another data sync; for the other actions declining does nothing.
        if (action == LogoutAlertAction.OPERATION_PENDING_IN_QUEUE) {
            logOut.alertUserForForcefulLogout();
        } else if (action == LogoutAlertAction.FORCE_LOGOUT) {

            DisplayInfo.showLoader(mContext, "Syncing data please wait....");
            logOut.syncOperationData();
        } else if (action == LogoutAlertAction.OPERATION_SYNC_FAIL) {
            DisplayInfo.showLoader(mContext, "Syncing data please wait....");
            logOut.syncOperationData();
        }
    }


}
