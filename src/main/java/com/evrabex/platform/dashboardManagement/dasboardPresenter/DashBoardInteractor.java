/*
 * Loads dashboard data (groups, devices, associations, beacons, schedules and archived items) from
 * the cloud or from the local database, and hands the results to a dashboard view.
 * fetchAllDashBoardDataFromCloud is the entry point. With login skipped or no connection it serves
 * database data. On a first run it starts the full cloud load directly. Otherwise it first walks
 * an archive chain (archive groups, then archive devices, then sensor associations and beacons),
 * and the sensor-association callback starts the full load. Cloud and database callbacks pass
 * results to the view and update loadMoreStatus, the paging state that getLoadMoreStatus reports
 * and loadMoreItemsFromCloud dispatches on.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.allDeviceStatusScan.DeviceStatusDashBoardInterface;
import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.dashboardManagement.callback.ArchiveFetchCallback;
import com.evrabex.platform.dashboardManagement.callback.DashBoardFetchCallback;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.callback.DashboardViewInterface;
import com.evrabex.platform.dashboardManagement.callback.DeviceGroupAssociationCallback;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.archive.CloudArchiveManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.ErrorHandler;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.Utils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.DisplayViews;

import java.util.ArrayList;

public class DashBoardInteractor implements DashBoardFetchCallback,ArchiveFetchCallback,DeviceGroupAssociationCallback,Runnable {


    /**
     * Execution orders for executeHttpCalls. Both are below 10, so getLoadMoreStatus never reports
     * them and returns NO_MORE_ITEMS_TO_LOAD instead.
     */
    private static final int LOAD_FROM_ARCHIVES = 5;
    private static final int LOAD_FROM_GROUPS = 6;
    public static final int LOAD_MORE_ITEMS = 1;
    public static final int NO_MORE_ITEMS_TO_LOAD = 100;
    /**
     * Paging states kept in loadMoreStatus. All are at least 10, so getLoadMoreStatus passes them
     * through in the foreground. Of these, 10, 15 and 20 have a branch in executeHttpCalls, while
     * 25 and 30 fall to its default and load nothing.
     */
    private static final int LOAD_MORE_GROUP_AND_DEVICES = 10;
    private static final int LOAD_MORE_GROUPS = 15;
    private static final int LOAD_MORE_DEVICES = 20;
    private static final int NO_MORE_DEVICES = 30;
    private static final int NO_MORE_GROUPS = 25;
    private static final String TAG = "DashBoardInteractor";

    /**
     * Read once in each constructor from the "is_skipped_log_in" preference. When true, the group
     * and device fetch methods serve database data instead of calling the cloud.
     */
    boolean isUserSkippedLogin=false;

    Context mContext;
    /**
     * Page size passed to the cloud and archive requests. In the full load, device-group
     * associations and schedules use 200 instead.
     */
    int limit = 100;

    DashBoardInteractorHandler mDashBoardInteractorHandler;

    /**
     * Defaults to false, so fetchAllDashBoardDataFromCloud goes through the archive chain unless
     * setFirstTime(true) is called before it.
     */
    private boolean firstTime = false;

    WiSeSharePreferences mPref;

    DeviceStatusDashBoardInterface mdashboardViewInterface;

    DashboardViewInterface mDashboardViewInterface;

    DashBoardViewUpdateInterface updateLayoutInterface;

    /**
     * Builds an instance for the device status view. Only mdashboardViewInterface is set, so
     * mDashboardViewInterface stays null and the callbacks that check it skip their view updates.
     * The skipped-login flag is read here once, so a later change to the preference needs a new
     * instance.
     */
    public DashBoardInteractor(Context context, DeviceStatusDashBoardInterface dashboardViewInterface)
    {
        mContext = context;
        mDashBoardInteractorHandler = new DashBoardInteractorHandler(context);
        mdashboardViewInterface = dashboardViewInterface;
        WiSeSharePreferences pref=new WiSeSharePreferences(context);
        isUserSkippedLogin=pref.getBooleanPrefValue("is_skipped_log_in");

    }

    /**
     * Paging state written by the group and device callbacks and read by getLoadMoreStatus and
     * loadMoreItemsFromCloud. It starts at 0, which getLoadMoreStatus reports as 100.
     */
    private int loadMoreStatus = 0;


    /**
     * Builds an instance for the dashboard view. This constructor sets mDashboardViewInterface,
     * which many methods call without a null check.
     */
    public DashBoardInteractor(Context mContext, DashboardViewInterface dashboardViewInterface)
    {
        this.mContext = mContext;
        mDashBoardInteractorHandler = new DashBoardInteractorHandler(mContext);
        mDashboardViewInterface = dashboardViewInterface;
        WiSeSharePreferences pref=new WiSeSharePreferences(mContext);
        isUserSkippedLogin=pref.getBooleanPrefValue("is_skipped_log_in");
    }

    /**
     * Shows progress and asks the handler for the first page of groups, passing this instance as
     * the callback for the result.
     */
    private void fetchGroupsFromCloud()
    {
        mDashboardViewInterface.setProgressState(true);
        mDashBoardInteractorHandler.getAllGroupsFromCloud(limit,this);
    }

    /** Method used to load more  groups from cloud and db **/
    public void loadMoreItemsFromCloud()
    {
        // App state 2: application in foreground
        if(Utils.getCurrentAppState(mContext) == 2)
        {
            // loadMoreStatus is passed as the execution order. A 10 reloads groups and devices, 15
            // groups only, and 20 devices only; 0, 25, 30 or 100 reach the default branch and
            // start nothing.
            executeHttpCalls(loadMoreStatus);
        }
        else
        {
            // Outside the foreground, the group load restarts from fetchGroups rather than
            // following the paging state.
            fetchGroups();
        }

    }

    /** Method Used to Fetch All the Data related to dash board **/
    public void fetchAllDashBoardDataFromCloud()
    {
        // Reports the paging state left by the previous load before any request starts; on a fresh
        // instance that is 100, since 0 maps to 100.
        mDashboardViewInterface.onApiProgress(getLoadMoreStatus());

        // Progress is cleared first and switched on again only when a cloud request follows.
        mDashboardViewInterface.setProgressState(false);
        if(!isUserSkippedLogin) {
            if(MyNetworkUtility.checkInternetConnection(mContext)) {
                mDashboardViewInterface.setProgressState(true);

                // A first run skips the archive chain and starts the full cloud load. Later runs
                // begin with archives, and the chain reaches the full load from the
                // sensor-association callbacks.
                if(isFirstTime()) {
                    executeHttpCalls(LOAD_FROM_GROUPS);
                }
                else {
                    executeHttpCalls(LOAD_FROM_ARCHIVES);
                }
            }
            else
            {
                // Offline, the view still gets the cached groups and devices before the no-network
                // error.
                mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
                mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION, "NO_NETWORK_CONNECTION"));
            }
        }
        else
        {
            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
        }
    }

    /**
     * Pushes cached groups and devices plus the current paging state to the view. It is also
     * called after device-group associations succeed.
     */
    public void fetchDasBoardDataFromDatabase() {

        mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
        mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
    }

    /**
     * Starts the archive chain at archive groups. While online, each step's success and failure
     * callbacks both move on to the next step, so one failed step does not stop the chain; a lost
     * connection does.
     */
    private void fetchArchiveDataFromCloud()
    {
        if(MyNetworkUtility.checkInternetConnection(mContext))
        {
            CloudArchiveManagement cloudArchiveManagement = new CloudArchiveManagement(mContext,this);
            cloudArchiveManagement.fetchArchiveGroups(limit);

        }
        else
        {
            mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES, "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES"));
        }
    }



    /** Method used to load all the groups from cloud and db **/
    public void fetchGroups()
    {

        mDashboardViewInterface.setProgressState(false);
        if(!isUserSkippedLogin)
        {
            if(MyNetworkUtility.checkInternetConnection(mContext))
            {
                mDashboardViewInterface.setProgressState(true);
                fetchGroupsFromCloud();
            }
            else
            {
                // Offline, the database load is requested before the no-network error is reported.
                fetchGroupsFromDatabase();
                mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION, "NO_NETWORK_CONNECTION"));
            }
        }
        else
        {
            fetchGroupsFromDatabase();
        }
    }


    private void fetchGroupsFromDatabase()
    {
        mDashBoardInteractorHandler.getAllGroupsFromDb(this);
    }

    /** Method used to load all the devices of the user from cloud, or from db when offline **/
    public void fetchDeviceFromCloud()
    {
        mDashboardViewInterface.setProgressState(false);
        if(!isUserSkippedLogin) {
            if(MyNetworkUtility.checkInternetConnection(mContext))
            {
                mDashboardViewInterface.setProgressState(true);
                mDashBoardInteractorHandler.getAllDeviceUnderUserFromCloud(limit,this);
            }
            else
            {
                fetchDevicesFromDatabase();
                mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION, "NO_NETWORK_CONNECTION"));
            }
        }
        else
        {
            fetchDevicesFromDatabase();
        }

    }

    /** Method used to load all the devices fro cloud based on the group id **/
    public void fetchDeviceFromCloud(long groupLongId)
    {
        mDashboardViewInterface.setProgressState(false);
        if(!isUserSkippedLogin) {
            if(MyNetworkUtility.checkInternetConnection(mContext)) {
                mDashboardViewInterface.setProgressState(true);
                mDashBoardInteractorHandler.getAllDeviceInGroupFromCloud(limit,groupLongId,this);
            }
            else {
                mDashBoardInteractorHandler.getAllDevicesUnderGroupFromDatabase(groupLongId,this);
                mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION, "NO_NETWORK_CONNECTION"));
            }
        }
        else
        {
            mDashBoardInteractorHandler.getAllDevicesUnderGroupFromDatabase(groupLongId,this);
        }

    }

    /** Method used to load all the devices from db **/
    public void fetchDevicesFromDatabase()
    {
        mDashBoardInteractorHandler.getAllDevicesFromDb(this);
    }

    /** Method used to get all the devices based on the group**/
    public void fetchDevicesFromDatabase(long meshGroupId)
    {
        mDashBoardInteractorHandler.getAllDevicesFromDb(meshGroupId,this);
    }

    public void fetchDeviceDetailsFromCloud()
    {

    }

    /**
     * Database group results leave loadMoreStatus unchanged, so the view sees the paging state of
     * the last cloud load.
     */
    @Override
    public void onGetAllGroupsFromDatabase(ArrayList<WiSeGroup> homeGroupDataItemList)
    {

        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onGroupFetchSuccess(homeGroupDataItemList);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());

        }
    }

    /**
     * Records whether more group pages remain, then delivers the groups and the new state. For
     * example, from 0 with loadMoreGroups true the state becomes 10 (groups and devices), and from
     * 15 it stays 15. With false it becomes 25, which the device callbacks read as groups being
     * exhausted.
     */
    @Override
    public void onGetAllGroupsFromCloud(ArrayList<WiSeGroup> homeGroupDataItemList, boolean loadMoreGroups)
    {
        if(mDashboardViewInterface != null)
        {

            mDashboardViewInterface.setProgressState(false);
            if(loadMoreGroups)
            {
                if(loadMoreStatus == LOAD_MORE_GROUPS)
                {
                    loadMoreStatus = LOAD_MORE_GROUPS;
                }
                else
                {
                    /** If it is true , then loads more information from cloud**/
                    loadMoreStatus = LOAD_MORE_GROUP_AND_DEVICES;
                }
            }
            else
            {
                loadMoreStatus = NO_MORE_GROUPS;
            }
            mDashboardViewInterface.onGroupFetchSuccess(homeGroupDataItemList);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
        }
    }

    /**
     * A group failure is treated like the end of groups (25), so device paging can still continue
     * afterwards.
     */
    @Override
    public void onGetAllGroupFailure(DashBoardFetchError error)
    {

        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.setProgressState(false);
            loadMoreStatus = NO_MORE_GROUPS;
            mDashboardViewInterface.onFailure(error);
        }

    }

    /**
     * Re-delivers cached groups and devices before the new device page, then combines the device
     * result with the group state. The group and device requests run side by side and both write
     * loadMoreStatus, so the outcome depends on whether the group callback has already run.
     */
    @Override
    public void onGetAllDevicesFromCloud(ArrayList<WiSeDevice> homeDeviceDataItemList, boolean loadMoreDevices)
    {
        if(mDashboardViewInterface != null)
        {

            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
            mDashboardViewInterface.onDeviceFetchSuccess(homeDeviceDataItemList);

            if(loadMoreDevices)
            {
                // With more devices, 25, 20 or 30 become 20, so the next load more fetches devices
                // only. Any other value, such as 0, 10 or 15, becomes 10.
                if(loadMoreStatus == NO_MORE_GROUPS || loadMoreStatus == LOAD_MORE_DEVICES){
                    loadMoreStatus = LOAD_MORE_DEVICES;
                } else if(loadMoreStatus == NO_MORE_DEVICES){
                    loadMoreStatus = LOAD_MORE_DEVICES;
                }
                else {
                    loadMoreStatus = LOAD_MORE_GROUP_AND_DEVICES;
                }
            }
            else
            {
                // Devices are exhausted. Combined with exhausted groups this ends paging (100);
                // otherwise groups are marked as the only thing left.
                if(loadMoreStatus == NO_MORE_GROUPS || loadMoreStatus == LOAD_MORE_DEVICES){
                    loadMoreStatus = NO_MORE_ITEMS_TO_LOAD;
                } else if(loadMoreStatus == NO_MORE_DEVICES){
                    loadMoreStatus = LOAD_MORE_DEVICES;
                }
                else {
                    loadMoreStatus = LOAD_MORE_GROUPS;
                }
            }
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
        }
    }

    /**
     * Database device results send cached groups first, then the devices; the paging state is
     * reported unchanged.
     */
    @Override
    public void onGetAllDevicesFromDatabase(ArrayList<WiSeDevice> homeDeviceDataItemList)
    {

        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
            mDashboardViewInterface.onDeviceFetchSuccess(homeDeviceDataItemList);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
        }
    }

    /**
     * On a device failure, if groups are already exhausted (25) paging ends at 100. Otherwise the
     * state becomes 15, so a later load more fetches groups only and drops devices.
     */
    @Override
    public void onGetAllDeviceFailure(DashBoardFetchError error)
    {
        if(mDashboardViewInterface != null)
        {
            if(loadMoreStatus == NO_MORE_GROUPS){
                loadMoreStatus = NO_MORE_ITEMS_TO_LOAD;
            } else {
                loadMoreStatus = LOAD_MORE_GROUPS;
            }
            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());

            mDashboardViewInterface.onFailure(error);

        }
    }

    /**
     * The device passed in is not forwarded; only progress and the paging state reach the view.
     */
    @Override
    public void onGetDevicesDetailsFromCloud(WiSeDevice homeDeviceDataItem)
    {

        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());

        }
    }

    @Override
    public void onGetDeviceDetailsFailure(DashBoardFetchError error)
    {

        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
            mDashboardViewInterface.onFailure(error);
        }


    }

    /**
     * Each page refreshes cached groups and devices. When loadMore is true the next page is
     * requested with this as the callback, so paging repeats until a page reports no more. Unlike
     * the group and device callbacks, this one has no null check on the view.
     */
    @Override
    public void onGetAllSensorAssociationFromCloud(boolean loadMore) {

        mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());

        if(loadMore) {
            mDashBoardInteractorHandler.getAllSensorAssociation(limit,this);
        }
        mDashboardViewInterface.onApiProgress(getLoadMoreStatus());

    }

    @Override
    public void onGetAllSensorAssociationFailed(DashBoardFetchError error) {
        mDashboardViewInterface.onFailure(error);
        mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
    }

    /**
     * Runs the same paging loop for device-group associations. The full load asks for the first
     * page with 200, while later pages requested here use limit (100).
     */
    @Override
    public void onGetAllDeviceGroupAssociationFromCloud(boolean loadMore) {
        mDashboardViewInterface.onGroupFetchSuccess(mDashBoardInteractorHandler.getAllGroupsAndDevicesFromDb());
        if(loadMore) {
            mDashBoardInteractorHandler.getAllDeviceGroupAssociation(limit,this);
        }
        mDashboardViewInterface.onApiProgress(getLoadMoreStatus());
    }

    /**
     * Reports the error only; unlike the sensor-association failure, it sends no paging state.
     */
    @Override
    public void onGetAllDeviceGroupAssociationFailed(DashBoardFetchError error) {
        mDashboardViewInterface.onFailure(error);

    }

    /**
     * Handles a generic failure: clears progress and forwards the error when a view is set.
     */
    @Override
    public void onFailure(DashBoardFetchError error) {
        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.setProgressState(false);
            mDashboardViewInterface.onFailure(error);
        }
    }

    @Override
    public void onFailure() {


    }



    /**
     * Archive group step: refreshes the layout, requests archive devices when online, and lists
     * any archived groups in a dialog. The next request goes out before the dialog is shown, so
     * the chain does not wait for the user.
     */
    @Override
    public void onFetchArchiveGroupsSuccess(ArrayList<Object> archiveGroupList) {
        if(updateLayoutInterface != null) {
            updateLayoutInterface.updateLayout(false);
        }
        if(MyNetworkUtility.checkInternetConnection(mContext))
        {
            CloudArchiveManagement cloudArchiveManagement = new CloudArchiveManagement(mContext,this);
            cloudArchiveManagement.fetchArchiveDevices(limit);
        }
        else
        {
            mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES, "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES"));
        }

        if(archiveGroupList != null && archiveGroupList.size() > 0) {
            archiveDeleteAlert(archiveGroupList);
        }
    }

    /**
     * A failed archive group fetch still moves the chain on to archive devices.
     */
    @Override
    public void onFetchArchiveGroupsFailed(DashBoardFetchError error) {
        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onFailure(error);
        }
        if(MyNetworkUtility.checkInternetConnection(mContext))
        {
            CloudArchiveManagement cloudArchiveManagement = new CloudArchiveManagement(mContext,this);
            cloudArchiveManagement.fetchArchiveDevices(limit);
        }
        else
        {
            mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES, "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES"));
        }
    }

    /**
     * Archive device step: here the dialog is shown first, then three archive requests start.
     * Among the archive callbacks in this class, only the sensor-association ones start the full
     * load, while the beacon ones only refresh the layout. Offline, the chain stops at this step
     * and the full cloud load never starts.
     */
    @Override
    public void onFetchArchiveDevicesSuccess(ArrayList<Object> archiveDeviceList) {

        if(updateLayoutInterface != null) {
            updateLayoutInterface.updateLayout(false);
        }

        if(archiveDeviceList != null && archiveDeviceList.size() > 0) {
            archiveDeleteAlert(archiveDeviceList);
        }

        if(MyNetworkUtility.checkInternetConnection(mContext))
        {
            CloudArchiveManagement cloudArchiveManagement = new CloudArchiveManagement(mContext,this);
            cloudArchiveManagement.fetchArchiveSensorAssociation(limit);
            cloudArchiveManagement.fetchArchiveBeacons(limit);
            cloudArchiveManagement.fetchArchiveListenedBeacons(limit);
        }
        else
        {
            mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES, "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES"));
        }
    }

    @Override
    public void onFetchArchiveDevicesFailed(DashBoardFetchError error) {
        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onFailure(error);
        }

        if(MyNetworkUtility.checkInternetConnection(mContext))
        {
            CloudArchiveManagement cloudArchiveManagement = new CloudArchiveManagement(mContext,this);
            cloudArchiveManagement.fetchArchiveSensorAssociation(limit);
            cloudArchiveManagement.fetchArchiveBeacons(limit);
            cloudArchiveManagement.fetchArchiveListenedBeacons(limit);
        }
        else
        {
            mDashboardViewInterface.onFailure(new DashBoardFetchError(ErrorHandler.NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES, "NO_NETWORK_CONNECTION_FOR_FETCH_ARCHIVES"));
        }
    }

    @Override
    public void onFetchArchiveBeaconsSuccess() {
        if(updateLayoutInterface != null) {
            updateLayoutInterface.updateLayout(false);
        }
    }

    @Override
    public void onFetchArchiveBeaconsFailed(DashBoardFetchError error) {
        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onFailure(error);
        }
    }

    /**
     * Last archive step: the sensor-association result, success or failure, starts the full cloud
     * load (LOAD_FROM_GROUPS).
     */
    @Override
    public void onFetchArchiveSensorAssociationsSuccess() {
        if(updateLayoutInterface != null) {
            updateLayoutInterface.updateLayout(false);
        }
        executeHttpCalls(LOAD_FROM_GROUPS);
    }

    @Override
    public void onFetchArchiveSensorAssociationsFailed(DashBoardFetchError error) {
        if(mDashboardViewInterface != null)
        {
            mDashboardViewInterface.onFailure(error);
        }
        executeHttpCalls(LOAD_FROM_GROUPS);
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Lists archived groups and devices in a dialog with one Okay button that only closes it.
     * Because it is not cancelable, the back button cannot dismiss it. mContext must be an
     * Activity, since the cast throws otherwise; the null check covers only a null context.
     */
    private void archiveDeleteAlert(final ArrayList<Object> archiveList) {

        Activity mActivity = (Activity) mContext;
        if(mActivity != null)
        {
            AlertDialog.Builder builder =  new AlertDialog.Builder(mContext);
            builder.setTitle("Delete Archive Data");
            builder.setMessage("The following items were deleted in cloud.");
            builder.setIcon(R.drawable.warning);

            // The list view is built in code and set as the dialog body, with ListAdapter
            // rendering each archived item.
            ListView lv = new ListView(mContext);
            ListAdapter adapter = new ListAdapter(archiveList);
            lv.setAdapter(adapter);

            builder.setView(lv);
            builder.setPositiveButton("Okay",  new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                // nothing
                }
            });

            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Holds a row's name and icon views so recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv_name;
        ImageView iv_icon;
    }

    /**
     * Adapter over the mixed archive list. Items are WiSeGroup or WiSeDevice and are told apart by
     * instanceof in getView.
     */
    class ListAdapter extends BaseAdapter{

        LayoutInflater inflater;
        ArrayList<Object> mDataArrayList = new ArrayList<>();
        public ListAdapter(ArrayList<Object> homeGroupDataItemList) {

            super();
            // The given list replaces the empty default, so the adapter reads the caller's list
            // directly and getCount follows its size.
            mDataArrayList = homeGroupDataItemList;
            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; items carry no stable id here.
            return position;
        }

        /**
         * Inflates a row once, stores its ViewHolder as the tag, and reads it back for recycled
         * rows. Groups show the mesh group name and group icon, and devices show the mesh device
         * name and a type icon. Any other object gets an empty name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            String name = "";
            ViewHolder holder = new ViewHolder();

            if(convertView == null){
                convertView = inflater.inflate(R.layout.list_deleted_item, null);
                holder.tv_name = convertView.findViewById(R.id.tv_name);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            DisplayViews displayViews = new DisplayViews(mContext);

            if(mDataArrayList.get(position)  instanceof WiSeGroup)
            {
                WiSeGroup dataItemNew = (WiSeGroup) mDataArrayList.get(position);
                name = dataItemNew.getMeshGroup().getGroupName();

                DisplayViews.setUpGroupIcon(holder.iv_icon, dataItemNew.getGroupIconId());
            }
            else if(mDataArrayList.get(position)  instanceof WiSeDevice)
            {
                WiSeDevice dataItemNew = (WiSeDevice) mDataArrayList.get(position);
                name = dataItemNew.getMeshDevice().getDeviceName();

                displayViews.setDeviceIcon(holder.iv_icon, dataItemNew.getMeshDevice().getDeviceTypeId(), 0, 0);
            }

            holder.tv_name.setText(name);

            return convertView;
        }
    }

    /**
     * After device-group associations succeed, the view is refreshed from the database.
     */
    @Override
    public void onGetAllDeviceGroupAssociationSuccess()
    {
        fetchDasBoardDataFromDatabase();


    }

    @Override
    public void onGetAllDeviceGroupAssociationFailed()
    {
    }

    /**
     * Reports the paging state only in the foreground and only when it is 10 or higher; otherwise
     * it returns 100. For example, 15 in the foreground gives 15, 15 in the background gives 100,
     * and 0 gives 100 in either case. Each call also logs the raw state.
     */
    public int getLoadMoreStatus()
    {
        Logger.i(TAG,"Load More Status : "+loadMoreStatus);
        // App state 2: application in foreground
        if(Utils.getCurrentAppState(mContext) == 2 && loadMoreStatus>=10) {
            return loadMoreStatus;
        }else
        {
            return NO_MORE_ITEMS_TO_LOAD;
        }
    }

    /**
     * Dispatches on an execution order. 5 starts the archive chain and 6 the full cloud load; the
     * paging states 10, 15 and 20 reload groups and devices, groups only, or devices only. Other
     * values do nothing.
     */
    public void executeHttpCalls(int executionOrder)
    {
        switch (executionOrder)
        {
            case LOAD_FROM_ARCHIVES:
                fetchArchiveDataFromCloud();

                break;

            case LOAD_FROM_GROUPS:
                /**
                 * Full load of the dash board data from cloud
                 * **/

                fetchGroups();

                // Group and device requests both start here, and each updates loadMoreStatus when
                // it returns, so the final paging state depends on which callback runs last.
                fetchDeviceFromCloud();

                // Device-group associations use a first page of 200; later pages requested from
                // onGetAllDeviceGroupAssociationFromCloud use limit.
                mDashBoardInteractorHandler.getAllDeviceGroupAssociation(200,this);

                /** Method used to load sensor association from cloud **/
                mDashBoardInteractorHandler.getAllSensorAssociation(limit,this);

                /** Method used to load shutter and remote link from cloud **/
                mDashBoardInteractorHandler.getAllShutterRemoteLink(limit, this);

                /** Configured beacons from cloud**/
                mDashBoardInteractorHandler.getAllConfiguredBeacons();

                /** Library beacons from cloud **/
                mDashBoardInteractorHandler.getAllLibraryBeacons();

                /** All Listened Beacons from Cloud**/
                mDashBoardInteractorHandler.getAllListenedBeacons();

                /** Method used to load all schedules from cloud **/
                mDashBoardInteractorHandler.getAllSchedulesFromCloud(200);

                break;

            case LOAD_MORE_GROUP_AND_DEVICES:
                fetchGroups();
                fetchDeviceFromCloud();
                break;

            case LOAD_MORE_GROUPS:
                fetchGroups();
                break;

            case LOAD_MORE_DEVICES:
                fetchDeviceFromCloud();
                break;

            default:
                break;

        }
    }

    @Override
    public void run()
    {

    }



}
