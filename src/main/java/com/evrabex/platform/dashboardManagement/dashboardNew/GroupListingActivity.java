/*
 * Shows the user's groups in a two-column staggered grid and keeps the grid current from the
 * cloud. Each onResume and each pull-to-refresh creates a DashBoardInteractor that fetches the
 * dashboard data. The results return through onGroupFetchSuccess or onFailure, which stop the
 * refresh spinner and create the adapter or swap its list on the UI thread. While the activity is
 * resumed, a receiver for the "connectivity" broadcast drives a sliding banner, and a scroll
 * listener allows pull-to-refresh only at the top of the list. When login was skipped, onCreate
 * first adds a default group to the local database if that database holds none.
 */
package com.evrabex.platform.dashboardManagement.dashboardNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.evrabex.platform.AddPopUpActivity;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.adapter.GroupRecyclerViewAdapter;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.callback.DashboardViewInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.DashBoardInteractor;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;

public class GroupListingActivity extends BaseActivity implements View.OnClickListener, DashboardViewInterface, DashBoardViewUpdateInterface {

 private static final String TAG = "DashboardActivity";

 Context mContext;
 RecyclerView mRecyclerView;
 SwipeRefreshLayout mSwipeRefreshLayout;
 WiSeSharePreferences mPref;
 Animation slideUpAnimation, slideDownAnimation;
 /**
  * Static, so it outlives the activity instance that set it; onDestroy clears it only when it
  * still points at that instance's view.
  */
 static TextView tv_internetConnectionMsg;
 RecyclerView.OnScrollListener mScrollListener;

 GroupRecyclerViewAdapter mRecyclerAdapter;
 StaggeredGridLayoutManager mGridLayoutManager;
 TextView tv_notItems;
 FloatingActionButton fab_add;

 DbMethodsNew mDB;


 @Override
 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_dashboard_new);

     // Must be set before initializeObjects and the seeding step, which both build helpers from
     // mContext.
     mContext = this;
     setUpToolBar(getString(R.string.home));

     Toolbar toolbar = getToolBar();
     toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             onBackPressed();
         }
     });

     // Has to run before setUpDataForFirstTimeInSkipLoginMode, because that method reads mPref,
     // which is created here.
     initializeObjects();

     setUpDataForFirstTimeInSkipLoginMode();
 }

 @Override
 protected void onResume() {

     // Re-enables the add button that onClick disables, so each return to this screen allows one
     // new tap.
     fab_add.setEnabled(true);

     // Registered here and unregistered in onPause, so banner updates only arrive while the screen
     // is in the foreground.
     IntentFilter intentFilter = new IntentFilter("connectivity");
     registerReceiver(networkBroadcastReceiver, intentFilter);
     super.onResume();
     mScrollListener = new RecyclerView.OnScrollListener() {

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             // The first child's top edge is 0 for an empty list and turns negative once the top
             // row is partly scrolled off; for example, a top of -40 disables refresh and a top of
             // 0 enables it.
             int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

             // Pull-to-refresh is only allowed while the list is scrolled to the top
             mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
             Logger.w(TAG, "GetTop of recyclerView : " + topRowVerticalPosition);
         }

         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

             super.onScrollStateChanged(recyclerView, newState);
         }
     };
     // A new listener is added on every resume and removed in onPause, so listeners never pile up
     // across resumes.
     mRecyclerView.addOnScrollListener(mScrollListener);

     // Fetches on every resume, so data changed on other screens shows up on return; the results
     // come back through this class's callback methods.
     new DashBoardInteractor(mContext, this).fetchAllDashBoardDataFromCloud();
 }

 /**
  * Posts the change to the UI thread, so the fetch callbacks can call this whatever thread they
  * run on.
  */
 private void setRefreshing(final boolean value) {
     runOnUiThread(new Runnable() {
         @Override
         public void run() {
             mSwipeRefreshLayout.setRefreshing(value);
         }
     });
 }


 private void setUpDataForFirstTimeInSkipLoginMode() {

     // The network info is built from the stored source id, network id and key before the
     // skip-login check, and it is attached to the default group.
     int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
     long networkId = WiSeConnectUtils.getInstance(mContext).getNetworkId();
     byte[] netWorkKey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
     WiseNetworkInfo networkInfo = new WiseNetworkInfo(networkId, netWorkKey, sourceID);

     if (mPref.getBooleanPrefValue("is_skipped_log_in")) {
         WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
         // Reads all stored groups; the default group is added only when that cursor returns zero
         // rows, so it is never added twice.
         Cursor curs = wiSeGroupDbManager.getAllGroups(-1);
         if (curs.getCount() <= 0) {
             WiSeMeshGroup meshGroup = new WiSeMeshGroup(1, "Default Group", 1);
             meshGroup.setSequenceNumber(1);
             meshGroup.setIntensity(50);
             meshGroup.setNetworkInfo(networkInfo);
             WiSeGroup group = new WiSeGroup(meshGroup, 1, 10);
             group.setGroupSiteId("1");
             group.setOnOffStatus(0);
             group.setCloudSyncStatus(1);
             group.setOfflinePriority(0);
             wiSeGroupDbManager.addGroup(group);
         }
         // The cursor is closed whether or not a group was added.
         curs.close();
     }
 }


 public void updateUI(boolean internetStatus) {

     slideUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_reverse_down);
     slideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_reverse_up);

     // Offline, the red banner slides to translationY 0 over 1000 ms at once; online, it turns to
     // the primary colour, and after a 3000 ms delay it slides back to 120 px.
     if (!internetStatus) {
         tv_internetConnectionMsg.setBackgroundColor(mContext.getResources().getColor(R.color.red));
         tv_internetConnectionMsg.setText("No Internet Connection.");
         tv_internetConnectionMsg.setTextColor(mContext.getResources().getColor(R.color.white));
         tv_internetConnectionMsg.animate().translationYBy(120f).translationY(0f).setStartDelay(0).setDuration(1000);
     } else if (internetStatus) {
         tv_internetConnectionMsg.setBackgroundColor(mContext.getResources().getColor(R.color.color_primary));
         tv_internetConnectionMsg.setText("Internet connected.");
         tv_internetConnectionMsg.setTextColor(mContext.getResources().getColor(R.color.white));
         tv_internetConnectionMsg.animate().translationYBy(0f).translationY(120f).setStartDelay(3000).setDuration(1000);
     }
 }

 private void initializeObjects() {
     mPref = new WiSeSharePreferences(mContext);
     mDB = new DbMethodsNew(mContext);
     mRecyclerView = findViewById(R.id.rv_groupViews);

     tv_internetConnectionMsg = findViewById(R.id.tv_internetConnectionMessage);

     tv_notItems = findViewById(R.id.tv_noItems);
     // Two columns, laid out vertically.
     mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
     mRecyclerView.setLayoutManager(mGridLayoutManager);

     fab_add = findViewById(R.id.fab);
     fab_add.setOnClickListener(this);

     mSwipeRefreshLayout = findViewById(R.id.srl_group);
     mSwipeRefreshLayout.setColorSchemeResources(R.color.ref4, R.color.ref1, R.color.ref2, R.color.ref3);
     mSwipeRefreshLayout.setOnRefreshListener(
             new SwipeRefreshLayout.OnRefreshListener() {
                 @Override
                 public void onRefresh() {
                     // Each pull starts a fresh fetch; the spinner is stopped only by the success
                     // or failure callbacks through setRefreshing(false).
                     new DashBoardInteractor(mContext, GroupListingActivity.this).fetchAllDashBoardDataFromCloud();
                 }
             }
     );
 }

 BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {

     @Override
     public void onReceive(final Context context, Intent intent) {
         // Reacts only to the "connectivity" action, checks the connection on the UI thread and
         // passes the result to updateUI.
         if (intent.getAction().equals("connectivity")) {
             if (GroupListingActivity.this != null) {
                 GroupListingActivity.this.runOnUiThread(new Runnable() {
                     public void run() {
                         boolean isNetconnected = MyNetworkUtility.checkInternetConnection(context);
                         updateUI(isNetconnected);
                     }
                 });
             }
         }
     }
 };

 @Override
 protected void onPause() {
     super.onPause();
     unregisterReceiver(networkBroadcastReceiver);
     mRecyclerView.removeOnScrollListener(mScrollListener);
 }

 @Override
 protected void onDestroy() {
     // findViewById returns this instance's view, so a banner view that a newer instance has
     // already stored in the static field is left in place.
     if (tv_internetConnectionMsg == findViewById(R.id.tv_internetConnectionMessage)) {
         tv_internetConnectionMsg = null;
     }
     super.onDestroy();
 }


 private void setAdapter(final ArrayList<WiSeGroup> mDataArrayList) {

     setRefreshing(false);

     // The first result creates the adapter and attaches it; later results reuse it, swap in the
     // new list and notify, all on the UI thread.
     if (mRecyclerAdapter == null) {
         mRecyclerAdapter = new GroupRecyclerViewAdapter(mContext, mDataArrayList);
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 mRecyclerView.setAdapter(mRecyclerAdapter);
             }
         });
     } else {
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 mRecyclerAdapter.setDataArrayList(mDataArrayList);
                 mRecyclerAdapter.notifyDataSetChanged();
             }
         });
     }
 }


 @Override
 public void onClick(View v) {
     switch (v.getId()) {
         case R.id.fab:
             // A one-element array lets the delayed runnable replace the interpolator while the
             // local reference stays effectively final.
             final OvershootInterpolator[] interpolator = {new OvershootInterpolator()};
             // Rotates the button 45 degrees over 200 ms; the runnable posted 200 ms later opens
             // AddPopUpActivity and rotates it back to 0.
             ViewCompat.animate(fab_add).rotation(45f).withLayer().setDuration(200).setInterpolator(interpolator[0]).start();
             fab_add.setVisibility(View.VISIBLE);
             final Intent i = new Intent(this, AddPopUpActivity.class);

             Handler handler = new Handler();
             Runnable runnable = new Runnable() {
                 public void run() {
                     startActivity(i);
                     interpolator[0] = new OvershootInterpolator();
                     ViewCompat.animate(fab_add).rotation(0f).withLayer().setInterpolator(interpolator[0]).start();
                 }
             };
             handler.postDelayed(runnable, 200);
             // Disabled until onResume, so repeated taps during the delay cannot start the pop-up
             // twice.
             fab_add.setEnabled(false);
             break;

         default:
             break;
     }
 }

 @Override
 public void onBackPressed() {
     super.onBackPressed();
     finish();
 }

 @Override
 public void onGroupFetchSuccess(ArrayList<WiSeGroup> wiSeGroupDataModelList) {
     // A null list shows the empty-state label, while any non-null list, even an empty one, hides
     // the label and goes to the adapter.
     if (wiSeGroupDataModelList != null) {
         tv_notItems.setVisibility(View.GONE);
         setAdapter(wiSeGroupDataModelList);
     } else {
         tv_notItems.setVisibility(View.VISIBLE);
         setRefreshing(false);
     }

 }

 @Override
 public void onDeviceFetchSuccess(ArrayList<WiSeDevice> wiSeDeviceDataModelList) {

 }

 @Override
 public void onFailure(DashBoardFetchError mDashboardFetchError) {
     // On failure the current adapter contents stay on screen; only the empty-state label is shown
     // and the spinner stopped.
     tv_notItems.setVisibility(View.VISIBLE);
     setRefreshing(false);
 }

 @Override
 public void onApiProgress(int progress) {

 }

 @Override
 public void setProgressState(boolean state) {

 }

 @Override
 public void updateLayout(boolean delete_in_progress) {

     runOnUiThread(new Runnable() {
         @Override
         public void run() {
             mRecyclerAdapter.notifyDataSetChanged();
         }
     });
 }


 /**
  * The device, progress and per-item update or delete callbacks of both interfaces are accepted
  * and ignored on this screen.
  */
 @Override
 public void onUpdateDevice(WiSeDevice deviceDataModel, int operation_mode) {

 }

 @Override
 public void onUpdateGroup(WiSeGroup groupDataModel, int operation_mode) {

 }

 @Override
 public void onDeleteDeviceSuccess(WiSeDevice deviceDataItem, int operation_mode) {

 }

 @Override
 public void onDeleteDeviceFailed(WiSeDevice deviceDataItem, int mode, int deleteErrorCode) {

 }

 @Override
 public void onDeleteGroupSuccess(WiSeGroup groupDataItem, int operation_mode) {

 }

 @Override
 public void onDeleteGroupFailed(WiSeGroup groupDataItem, int mode, int deleteErrorCode) {

 }
}
