/*
 * Shows the devices of one group as a vertical list, with pull-to-refresh, a search box, a layout
 * switch and a group options menu. The host sets the group cloud id and position, which drive
 * every database read, cloud fetch and menu action. Update, delete, sync and "RefreshUi" broadcast
 * events all re-read the device list from the local database, and the result comes back through
 * onDeviceFetchSuccess into setAdapter, which swaps the list and toggles the empty-state text. A
 * pull, or a tap on the empty-state text, starts a cloud fetch instead and may start an offline
 * sync first. Group position 0 hides the group-only menu entries and the group on/off buttons.
 */
package com.evrabex.platform.dashboardManagement.dashboardNew.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.offline.interfaces.OfflineSyncListener;
import com.evrabex.offline.managers.OfflineSyncManager;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.dashboardManagement.adapter.DeviceRecyclerViewAdapter;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.callback.DashboardViewInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.DashBoardInteractor;
import com.evrabex.platform.dashboardManagement.dashboardNew.DeviceListingActivity;
import com.evrabex.platform.dashboardManagement.menuMangement.MenuOperationManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.EditGroupActivity;
import com.evrabex.platform.groupManagement.GroupInfoActivity;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DividerItemDecoration;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationInteractor;
import com.evrabex.platform.widgetOperators.WiSeWidgetOperationListener;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;

/**
 * <p> This Fragment provides the view components to display the Device Views</p>
 * */
public class DeviceViewFragment extends Fragment implements  DashboardViewInterface, DashBoardViewUpdateInterface,
        View.OnClickListener, OfflineSyncListener, WiSeWidgetOperationListener {

    // ########################### Variable Declarations ###############################//

    private static final String TAG = "DeviceViewFragment";
    /**
     * Empty-state text. setAdapter shows it for an empty list, setProgressState reuses it for the
     * loading message, and tapping it starts a cloud fetch.
     */
    public TextView tv_NoItems;
    /**
     * Pull-to-refresh container; the first scroll listener enables it only while the list is at
     * its top or the empty-state text is showing.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by the context constructor and replaced in onAttach, so it is non-null even after the
     * no-argument constructor.
     */
    Context mContext;
    /**
     * One-column vertical grid used only until the first non-empty list arrives; setAdapter then
     * replaces it with a LinearLayoutManager.
     */
    StaggeredGridLayoutManager mGridLayoutManager;
    /**
     * Stays null until setAdapter receives a non-empty list, which is why the menu, search,
     * progress and refresh code all check it first.
     */
    DeviceRecyclerViewAdapter mRecyclerAdapter;
    RecyclerView mRecyclerView;

    /**
     * Group whose devices are listed; passed to every database and cloud fetch and to the edit,
     * info and delete actions. It stays 0 until setGroupCloudId is called.
     */
    long groupCloudId;
    /**
     * Position 0 is the case without group operations: no on/off buttons and no edit, info or
     * delete entries.
     */
    int groupPosition;

    /**
     * Values matched against the "offlineSyncStatus" extra of the "RefreshUi" broadcast; the -1
     * default matches none of them.
     */
    private int OFFLINE_SYNC_STARTED = 1;
    private int OFFLINE_SYNC_IN_PROGRESS = 2;
    private int OFFLINE_SYNC_COMPLETED = 3;

    /**
     * Only the context constructor sets this; with the no-argument constructor it stays null, and
     * setAdapter then skips its notifyDataSetChanged post.
     */
    DeviceListingActivity activity;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public DeviceViewFragment() {
        // Required empty public constructor
    }

    /**
     * The cast throws ClassCastException when the given context is not a DeviceListingActivity.
     */
    @SuppressLint("ValidFragment")
    public DeviceViewFragment(Context context) {
        this.mContext = context;
        activity = (DeviceListingActivity) mContext;
    }

    /**
     * Refreshes mContext on every attach, so later code uses the current host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root.
        View v = inflater.inflate(R.layout.fragment_device_view, null);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because registerListener attaches listeners to
        // mRecyclerView and mSwipeRefreshLayout.
        initializeObjects(view);
        registerListener();
    }

    @Override
    public void onResume() {
        // Reloads the list each time the fragment resumes, so changes made in other screens show
        // up.
        fetchDasBoardDataFromDatabase();
        // Registration here must stay paired with the unregister in onPause; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        mContext.registerReceiver(refreshUiBroadcastReceiver, new IntentFilter("RefreshUi"));
        super.onResume();
    }


    @Override
    public void onPause() {
        mContext.unregisterReceiver(refreshUiBroadcastReceiver);
        super.onPause();
    }


    private void initializeObjects(View v){
        mRecyclerView = v.findViewById(R.id.rv_deviceViews);
        tv_NoItems = v.findViewById(R.id.tv_no_items);
        tv_NoItems.setOnClickListener(this);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_layout);
        mGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    private void registerListener(){

        // Gates pull-to-refresh on scroll position. Top of first child -40 means scrolled down, so
        // refresh is disabled; 0, or no children at all, enables it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);


                Logger.d(TAG,"is Textview is Shown : " + tv_NoItems.isShown());
                // While the empty-state text is visible, refresh stays enabled whatever the scroll
                // offset.
                if(tv_NoItems.isShown())
                    mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A pull fetches from the cloud rather than only re-reading the local database.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchDashboardData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisibleItem = llm.findFirstVisibleItemPosition();
                if (firstVisibleItem > 1) {
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.dashboard_new_menu, menu);

        // Read as an int flag; the value 1 allows the delete entry for non-zero group positions.
        int isBridge = new WiSeSharePreferences(mContext)
                .getIntegerPrefValue("bridge_info");

        // The on/off buttons need items in the list, a non-zero position and operable devices in
        // the group. The adapter is null until a non-empty list arrives, so a menu built before
        // that has no buttons.
        if(mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() > 0) {

            WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);
            boolean groupHasOperableDevices = deviceDbManager.groupHasOperableDevices(groupCloudId);

            if(groupPosition!=0 && groupHasOperableDevices) {
                MenuItem menuGroupOperatorLayout = menu.findItem(R.id.group_control_operators);
                menuGroupOperatorLayout.setVisible(true);
                menuGroupOperatorLayout.setActionView(R.layout.layout_btn_for_group);

                View groupOperatorView = menuGroupOperatorLayout.getActionView();
                ImageButton ibGroupOn = groupOperatorView.findViewById(R.id.ib_GroupOn);
                ImageButton ibGroupOff = groupOperatorView.findViewById(R.id.ib_GroupOff);

                WiSeGroupDbManager groupDbManager = new WiSeGroupDbManager(mContext);
                WiSeGroup groupModel = groupDbManager.getGroup(groupCloudId);

                // Two interactors share one group model, one per operation. Each is its button's
                // click listener and gets this fragment as its WiSeWidgetOperationListener.
                WiSeWidgetOperationInteractor widgetOperationInteractor = new
                        WiSeWidgetOperationInteractor(mContext, groupModel, this);
                widgetOperationInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_ON);
                ibGroupOn.setOnClickListener(widgetOperationInteractor);

                WiSeWidgetOperationInteractor groupOffInteractor = new
                        WiSeWidgetOperationInteractor(mContext, groupModel, this);
                groupOffInteractor.setPerformedOperation(WiSeWidgetOperationInteractor.OPERATION_GROUP_OFF);
                ibGroupOff.setOnClickListener(groupOffInteractor);

            }
        }

        // Example: bridge_info 1 with position 2 shows delete; bridge_info 0 hides it at any
        // position.
        if(isBridge == 1 && groupPosition != 0)
            menu.findItem(R.id.menu_groupDelete).setVisible(true);
        else {
            menu.findItem(R.id.menu_groupDelete).setVisible(false);
        }

        // Position 0 also hides edit and info, which otherwise keep the visibility set in the menu
        // resource.
        if(groupPosition == 0) {

            menu.findItem(R.id.menu_groupEdit).setVisible(false);
            menu.findItem(R.id.menu_groupInfo).setVisible(false);
            menu.findItem(R.id.menu_groupDelete).setVisible(false);
        }


        SearchManager searchManager = (SearchManager)mContext.getSystemService(Context.SEARCH_SERVICE);

        // The custom action layout has to be set before getActionView can return the SearchView
        // used below.
        menu.findItem(R.id.action_search).setActionView(R.layout.action_search_view);
        final SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();

        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.white));
        searchText.setTextColor(getResources().getColor(R.color.white));
        searchText.setHint("Enter name to search...");

        // Search metadata comes from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            // Filters the list on every keystroke. Before the adapter exists nothing is filtered,
            // and the query is not stored for later.
            @Override
            public boolean onQueryTextChange(String query) {
                Logger.i(TAG, "Search Query = " + query );
                if(mRecyclerAdapter!=null) {
                    Filter filter = mRecyclerAdapter.getFilter();
                    filter.filter(query);
                }
                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Logger.i(TAG, "searchView Closed !!!");
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
                // Returning false lets the SearchView run its default close handling after focus
                // is cleared and the view collapsed.
                return false;
            }
        });

        menu.findItem(R.id.action_switch_layout).setActionView(R.layout.switch_for_change_ui);

        View v = menu.findItem(R.id.action_switch_layout).getActionView();

        final ImageView iv_ChangeUi = v.findViewById(R.id.iv_layout);
        iv_ChangeUi.setImageResource(R.drawable.ic_dashboard_list_view);
        iv_ChangeUi.setColorFilter(Color.WHITE);

        iv_ChangeUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the new-UI flag, then opens HomeActivity and finishes this activity, so
                // going back does not return to this screen.
                new WiSeSharePreferences(mContext).setBooleanPrefValue("is_new_ui_selected", false);

                startActivity(new Intent(mContext, HomeActivity.class));
                getActivity().finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.menu_groupDelete:

                // Chooses the delete dialog by device count. Example: 3 synced devices open the
                // force-delete alert; 0 opens the plain delete alert. This fragment is the
                // callback for MenuOperationManagement.
                int numberOfDevices = new WiSeDeviceDbManager(mContext).getSyncedDevicesCount(groupCloudId);
                MenuOperationManagement supportMiscTask = new MenuOperationManagement(mContext, this);
                WiSeGroup wiSeGroupDataModel = new WiSeGroupDbManager(mContext).getGroup(groupCloudId);
                if(numberOfDevices > 0)
                    supportMiscTask.showAlertToForceDeleteNonSyncedGroup(wiSeGroupDataModel);
                else
                    supportMiscTask.showAlertForDeleteGroup(wiSeGroupDataModel);

                break;

            case R.id.menu_groupEdit:
                Intent intent = new Intent(mContext, EditGroupActivity.class);
                // Both edit and info pass the group id under the "groupCloudId" extra.
                intent.putExtra("groupCloudId", groupCloudId);
                mContext.startActivity(intent);

                break;
            case R.id.menu_groupInfo:

                Intent intentNew = new Intent(mContext, GroupInfoActivity.class);
                intentNew.putExtra("groupCloudId", groupCloudId);
                mContext.startActivity(intentNew);

                break;

        }
        // Every case, handled or not, ends with the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps in a new device list. Null or empty shows the empty-state text and, if an adapter
     * exists, gives it an empty list. The first non-empty list creates the adapter, adds the
     * divider once and switches to a LinearLayoutManager; later lists only replace the data.
     */
    private void setAdapter(ArrayList<WiSeDevice> mDeviceDataItemList) {

        if(mDeviceDataItemList == null || mDeviceDataItemList.size() == 0){
            tv_NoItems.setVisibility(View.VISIBLE);
            if (mRecyclerAdapter != null)
                mRecyclerAdapter.setArrayList(new ArrayList<WiSeDevice>());

        }else {
            tv_NoItems.setVisibility(View.GONE);

            if(mRecyclerAdapter == null ) {
                mRecyclerAdapter = new DeviceRecyclerViewAdapter(mContext);
                mRecyclerAdapter.setArrayList(mDeviceDataItemList);
                mRecyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, 2, true));
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                mRecyclerView.setAdapter(mRecyclerAdapter);
            }
            mRecyclerAdapter.setArrayList(mDeviceDataItemList);

        }
        if(activity!=null) {
            // runOnUiThread sends the refresh to the UI thread whichever thread delivered the
            // list, and runs it at once when already on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerAdapter != null)
                        mRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Must be set before the fragment first fetches, or fetches use 0.
     */
    public void setGroupCloudId(long groupCloudId) {
        this.groupCloudId = groupCloudId;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Reloads when the fragment becomes visible, but only once its view exists, since setAdapter
     * touches the views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            Logger.v(TAG,"Group LONG ID : " + groupCloudId + "  GroupPosition : " + groupPosition);
            fetchDasBoardDataFromDatabase();
        }
    }

    /**
     * Group results are ignored; only the device list feeds this view.
     */
    @Override
    public void onGroupFetchSuccess(ArrayList<WiSeGroup> wiSeGroupDataModelList) {

    }

    @Override
    public void onDeviceFetchSuccess(ArrayList<WiSeDevice> wiSeDeviceDataModelList) {
        setAdapter(wiSeDeviceDataModelList);
    }

    @Override
    public void onFailure(DashBoardFetchError error) {
        // A failed fetch only stops the refresh spinner; the list keeps its current contents.
        setProgressState(false);
    }

    @Override
    public void onApiProgress(int progress) {
    }

    /**
     * Runs on the UI thread. With state true and an existing but empty adapter, the empty-state
     * text turns into a loading message; with a null adapter the text is left as it is.
     */
    @Override
    public void setProgressState(final boolean state) {
        if(getActivity()!= null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(state && mRecyclerAdapter != null && mRecyclerAdapter.getItemCount() <= 0 ) {
                        tv_NoItems.setVisibility(View.VISIBLE);
                        tv_NoItems.setText(getString(R.string.loading_dashboard));
                    }
                    mSwipeRefreshLayout.setRefreshing(state);
                }
            });
        }

    }

    /**
     * Starts a database reload, then notifies the current adapter at once; the reloaded list
     * arrives later through onDeviceFetchSuccess.
     */
    @Override
    public void updateLayout(boolean isOperationInProgress) {
        fetchDasBoardDataFromDatabase();
        if(mRecyclerAdapter != null)
            mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Every update and delete callback reloads from the database, ignoring the mode and any error
     * code.
     */
    @Override
    public void onUpdateDevice(WiSeDevice deviceDataModel, int mode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onUpdateGroup(WiSeGroup groupDataModel, int mode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onDeleteDeviceSuccess(WiSeDevice deviceDataItem, int mode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onDeleteDeviceFailed(WiSeDevice deviceDataItem, int mode, int deleteErrorCode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onDeleteGroupSuccess(WiSeGroup groupDataItem, int mode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onDeleteGroupFailed(WiSeGroup groupDataItem, int mode, int deleteErrorCode) {
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onClick(View view) {
        // Only the empty-state text registers this fragment as its click listener.
        switch (view.getId()) {
            case R.id.tv_no_items:
                fetchDashboardData();
                break;
        }
    }

    /**
     * Cloud refresh. With at least one local group and no skipped login, the interactor is marked
     * not first-time and an offline sync starts with this fragment as listener. Otherwise it is
     * marked first-time and no sync starts. Example: groupCount 0 gives first-time true, no sync,
     * then the fetch.
     */
    private void fetchDashboardData() {

        WiSeGroupDbManager groupDbManager = new WiSeGroupDbManager(mContext);
        int groupCount = groupDbManager.getGroupCount();
        DashBoardInteractor dashBoardInteractor = new DashBoardInteractor(mContext,DeviceViewFragment.this);
        boolean isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
        if (groupCount > 0 && !isUserSkippedLogin) {
            dashBoardInteractor.setFirstTime(false);
            Logger.d(TAG, "FORCING OFFLINE SYNC FROM HOME ACTIVITY");
            OfflineSyncManager offlineSyncManager  =   OfflineSyncManager.singletonSyncManager(mContext);
            offlineSyncManager.startOfflineDataSyncProcess(this);
        }
        else
            dashBoardInteractor.setFirstTime(true);
        // The cloud fetch for the current group runs in both branches.
        dashBoardInteractor.fetchDeviceFromCloud(groupCloudId);
    }

    private void fetchDasBoardDataFromDatabase() {
        // A new interactor on each call; results come back through onDeviceFetchSuccess or
        // onFailure.
        DashBoardInteractor interactor = new DashBoardInteractor(mContext, this);
        interactor.fetchDevicesFromDatabase(groupCloudId);
    }

    /**
     * Handles only the "RefreshUi" action. It reloads the device list from the local database and
     * then reacts to the offline sync status carried in the intent.
     */
    BroadcastReceiver refreshUiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "RefreshUi":
                    fetchDasBoardDataFromDatabase();
                    // The database reload has already started, whatever status arrives; a missing
                    // extra leads only to that reload.
                    int offlineSyncStatus = intent.getIntExtra("offlineSyncStatus", -1);
                    if(offlineSyncStatus == OFFLINE_SYNC_STARTED) {
                        onOfflineSyncStarted();
                    } else if(offlineSyncStatus == OFFLINE_SYNC_IN_PROGRESS) {
                        // No progress value is read from the intent, so a fixed 100 is passed.
                        onOfflineSyncInProgress(100);
                    } else if(offlineSyncStatus == OFFLINE_SYNC_COMPLETED) {
                        // The completed status reloads once more inside onOfflineSyncCompleted, so
                        // that path reads the database twice.
                        onOfflineSyncCompleted();
                    }
                    break;
            }

        }
    };

    @Override
    public void onOfflineSyncStarted() {
        // Only a toast here; unlike the other sync callbacks, start does not reload the list.
        DisplayInfo.showToast(mContext, "Offline Sync started" );
    }

    @Override
    public void onOfflineSyncInProgress(final int progress) {
        Logger.e(TAG, " OFFLINE SYNC IS IN PROGRESS  || "+ progress);
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onOfflineSyncCompleted() {
        DisplayInfo.showToast(mContext, "Offline Sync completed");
        fetchDasBoardDataFromDatabase();
    }

    @Override
    public void onOfflineSyncFailed() {
        // A failed sync still reloads, so any partially synced data shows up.
        DisplayInfo.showToast(mContext, "Offline Sync Failed");
        fetchDasBoardDataFromDatabase();
    }

    /**
     * The widget-operation callbacks take no action; the list changes only through the database
     * reloads above.
     */
    @Override
    public void onOperationStarted() {
    }

    @Override
    public void onRemoteOperationStarted() {
    }

    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshDevice meshNode, int performedOperation, WiSeCloudError errorCode) {
    }

    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshDevice meshNode, int performedOperation) {
    }

    @Override
    public void onRemoteOperationFailed(long deviceCloudId, WiSeMeshGroup group, int performedOperation, WiSeCloudError errorCode) {

    }

    @Override
    public void onRemoteOperationSuccess(long deviceCloudId, WiSeMeshGroup group, int performedOperation) {

    }

    @Override
    public void onOperationPerformed(final WiSeMeshDevice model, int operation, long timeOut) {
    }

    @Override
    public void onOperationFailed(WiSeMeshDevice model, int operation, int status) {
    }

    @Override
    public void onGroupOperationPerformed(WiSeMeshGroup model, int operation, long timeOut) {
    }

    @Override
    public void onGroupOperationFailed(WiSeMeshGroup model, int operation, int status) {
    }
}
