/*
 * Keeps the app's local beacon database in step with a cloud beacon service. Each public method
 * builds a typed request, stamps it through getRequest with the stored token, phone id and root
 * organization, and hands it with a callback to the cloud manager singleton's beacon interface.
 * The paged reads start at a sync time kept in ApiSyncTime, write each returned beacon or
 * association through BeaconDbManager, move that time forward to the newest beacon timestamp, and
 * call themselves again while the reported count exceeds the page limit. Library lists for callers
 * are built from database cursors, so the screen can be served from stored rows whether or not a
 * sync succeeds.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon;

import android.content.Context;
import android.database.Cursor;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenResponse;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconAlreadyAddedListenRequest;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.callback.BeaconLibraryCallback;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenedBeaconInfoItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.beaconManagement.model.BeaconInfoModel;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudBeaconManagement {

    private static final String TAG = "CloudBeaconManagement"  ;
    /**
     * Shared by the connectivity checks, the preferences wrapper and the database helper, all
     * built from it in the constructor.
     */
    Context mContext ;;
    /**
     * Every cloud read writes into this store, and every library list handed to a
     * BeaconLibraryCallback is read back out of it.
     */
    BeaconDbManager mBeaconDbHelper ;
    /**
     * Supplies web_token, phone_long_id and root_org for each request, and the is_skipped_log_in
     * flag that gates deletes.
     */
    WiSeSharePreferences mPref ;

    /**
     * Both helpers are created here from the same context, so every method can be called as soon
     * as the object exists.
     */
    public CloudBeaconManagement(Context context) {
        mContext = context;
        mPref = new WiSeSharePreferences(mContext);
        mBeaconDbHelper = new BeaconDbManager(context);

    }

    /**
     * Sends one beacon with its name, UUID, mesh id, major, minor and prefix and returns the
     * status of the send call, or -1 when offline, in which case the callback is never invoked;
     * the cloud's answer arrives later through callback.
     */
    public int addBeaconToLibrary(BeaconLibraryItem beaconInfoModel
            , final WiSeCloudResponseCallback callback) {
        int wiSeSatus  = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudAddBeaconToLibraryRequest request = new WiseCloudAddBeaconToLibraryRequest();
            // getRequest fills in the same object it receives and returns it, so the cast back to
            // the subtype always matches what was just constructed.
            request = (WiseCloudAddBeaconToLibraryRequest) getRequest(request);
            WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
            wiseCloudBeacon.setBeaconName(beaconInfoModel.getBeaconName());
            wiseCloudBeacon.setBeaconUuid(beaconInfoModel.getBeaconUuid());
            wiseCloudBeacon.setBeaconMeshId(beaconInfoModel.getBeaconMeshId());
            wiseCloudBeacon.setBeaconMajor(beaconInfoModel.getMajor());
            wiseCloudBeacon.setBeaconMinor(beaconInfoModel.getMinor());
            wiseCloudBeacon.setPrefix(beaconInfoModel.getPrefix());
            request.setPriority(29);
            request.setBeacon(wiseCloudBeacon);
            wiSeSatus = WiSeConnectCloudManager.
                    getInstance().getBeaconManagementInterface().addBeaconToLibrary(request, callback).getStatus();
        }else{
            Logger.e(TAG,"NO INTERNET CONNECTION");
        }

        return wiSeSatus;
    }

    /**
     * Uses the add-to-library request type but fills only the name and cloud id, so the server
     * beacon is picked out by its cloud id; the request goes to editBeaconName, and offline gives
     * -1 with no callback.
     */
    public int editBeaconNameFromStoredBeacon(BeaconLibraryItem beaconInfoModel, final WiSeCloudResponseCallback callback) {
        int wiSeSatus = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudAddBeaconToLibraryRequest request = new WiseCloudAddBeaconToLibraryRequest();
            request = (WiseCloudAddBeaconToLibraryRequest) getRequest(request);
            WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();
            wiseCloudBeacon.setBeaconName(beaconInfoModel.getBeaconName());
            wiseCloudBeacon.setBeaconCloudId(beaconInfoModel.getBeaconCloudId());
            request.setPriority(29);
            request.setBeacon(wiseCloudBeacon);
            wiSeSatus = WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().editBeaconName(request, callback).getStatus();
        }else{
            Logger.e(TAG,"NO INTERNET CONNECTION");
        }

        return wiSeSatus;
    }

    /**
     * Delivers the library twice: at once from the database with the flag false, then again with
     * the flag true after a successful sync or, when offline, straight away. A deviceLongId of -1
     * selects the whole library; see getBeaconLibraryList.
     */
    public int getBeaconLibraryFromCloud(final long deviceLongId , int limit , final BeaconLibraryCallback beaconLibraryCallback
    ) {
        // beaconLibraryCallback must be non-null, because it is called here before any network
        // work starts.
        beaconLibraryCallback.onGetLibraryOfBeacon(getBeaconLibraryList(deviceLongId) , false);
        int wiSeSatus = -1;

        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudGetBeaconFromLibraryRequest request = new WiseCloudGetBeaconFromLibraryRequest();
            request = (WiseCloudGetBeaconFromLibraryRequest) getRequest(request);
            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            // The start comes from the stored library sync time, but this method never writes that
            // time back, so repeated calls ask from the same start.
            double lastUpdatedTime = apiSyncTime.getLibraryBeaconSyncTime();
            request.setStart(lastUpdatedTime);
            request.setLimit(limit);
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest mRequest, WiSeCloudResponse mResponse) {

                        WiseCloudGetBeaconFromLibraryResponse response = (WiseCloudGetBeaconFromLibraryResponse) mResponse;
                    for (WiseCloudBeacon cloudBeacon : response.getWiseCloudBeaconArrayList()) {
                        // The count is checked per beacon, so when the response reports a count of
                        // zero every returned beacon is skipped.
                        if (response.getLibraryBeaconCount() > 0) {
                            mBeaconDbHelper.addConfiguredBeaconToLibrary(cloudBeacon);
                        }
                    }
                    // The list is re-read from the database rather than built from the response,
                    // so it also holds rows stored earlier.
                    getBeaconLibraryFromDb(deviceLongId , beaconLibraryCallback);
                }


                @Override
                public void onFailure(WiSeCloudRequest mRequest, WiSeCloudError mError) {
                    // Only logged; the caller's callback is not told, so after a failed sync it
                    // has received only the first, unflagged list.
                    if (mError != null) {
                        Logger.e(TAG, "FAILED || FAILED || " + mError.toString());
                    }

                }
            };
            wiSeSatus =
                    WiSeConnectCloudManager.getInstance().
                            getBeaconManagementInterface().
                            getBeaconFromLibrary(request, callback).getStatus();
        }else{
            if(beaconLibraryCallback!= null)
                getBeaconLibraryFromDb(deviceLongId,beaconLibraryCallback);
        }

        return wiSeSatus;
    }
    /**
     * Syncs the library into the database page by page and returns the status of the first request
     * only. Example: stored time 1000, limit 50, a page with beacon times 1200 and 1500 and a
     * count of 120 stores both beacons, saves 1500, and since 120 - 50 = 70 is above zero asks
     * again from 1500.
     */
    public int getLibraryBeacons(final int limit) {
        int status = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudGetBeaconFromLibraryRequest request = new WiseCloudGetBeaconFromLibraryRequest();
            request = (WiseCloudGetBeaconFromLibraryRequest) getRequest(request);
            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            double lastUpdatedTime = apiSyncTime.getLibraryBeaconSyncTime();
            request.setStart(lastUpdatedTime);
            request.setLimit(limit);
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest mRequest, WiSeCloudResponse mResponse) {

                    WiseCloudGetBeaconFromLibraryResponse response = (WiseCloudGetBeaconFromLibraryResponse) mResponse;
                    // Starts at the stored sync time, so an empty page keeps it. BigDecimal keeps
                    // large timestamps exact.
                    BigDecimal updateTimeStamp = BigDecimal.valueOf(lastUpdatedTime);
                    for (WiseCloudBeacon cloudBeacon : response.getWiseCloudBeaconArrayList()) {

                             mBeaconDbHelper.addConfiguredBeaconToLibrary(cloudBeacon);

                        BigDecimal recentTimeStamp = new BigDecimal(cloudBeacon.getTimeStamp());
                        // max keeps the larger time, so a beacon arriving out of order can never
                        // move the sync time backwards.
                        updateTimeStamp = updateTimeStamp.max(recentTimeStamp);
                    }
                    // Written once per page, after all of its beacons are stored, so the next
                    // page's request reads the updated value.
                    apiSyncTime.setLibraryBeaconSyncTime(updateTimeStamp.doubleValue());
                    // Fetch the next page while more beacons remain on the server
                    int count = response.getLibraryBeaconCount();
                    if(count - limit > 0){
                        // The recursive call reads the time just saved, so each page starts where
                        // the previous one ended, and it passes the same limit on.
                        getLibraryBeacons(limit);
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest mRequest, WiSeCloudError mError) {
                    if (mError != null) {
                        Logger.e(TAG, "FAILED || FAILED || " + mError.toString());
                    }

                }
            };
            status =
                    WiSeConnectCloudManager.getInstance().
                            getBeaconManagementInterface().
                            getBeaconFromLibrary(request, callback).getStatus();
        }else {
            mBeaconDbHelper.getAllBeaconFromLibrary();
        }
        return status;

    }

    /**
     * Fetches configured beacons for the given start and end and stores each through
     * addConfiguredBeacon; unlike the library and listen syncs it uses no sync time and does not
     * page. Offline it returns -1 and reads nothing.
     */
    public int getConfiguredBeacons(int start , int end) {
        int status = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudGetConfigureBeaconRequest request = new WiseCloudGetConfigureBeaconRequest();
            request = (WiseCloudGetConfigureBeaconRequest) getRequest(request);

            request.setStart(start);
            request.setEnd(end);
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest mRequest, WiSeCloudResponse mResponse) {
                    WiseCloudGetConfigureBeaconResponse response = (WiseCloudGetConfigureBeaconResponse) mResponse;
                    // A null response or an empty list leaves the database as it was.
                    if (response != null) {
                        if (response.getWiseCloudBeaconArrayList().size() > 0) {
                            for (WiseCloudBeacon cloudBeacon : response.getWiseCloudBeaconArrayList()) {
                                mBeaconDbHelper.addConfiguredBeacon(cloudBeacon);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(WiSeCloudRequest mRequest, WiSeCloudError mError) {

                }
            };
            status =
                    WiSeConnectCloudManager.getInstance().
                            getBeaconManagementInterface().
                            getConfigureBeacon(request, callback).getStatus();
        }
        return status;
    }

    /**
     * Syncs beacon-to-device listen associations with the same paging as getLibraryBeacons, but
     * keyed on the separate listen sync time and the response's getBeaconCount.
     */
    public int getListenedBeacons(final int limit) {

        int status = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudGetBeaconDeviceListenRequest request = new WiseCloudGetBeaconDeviceListenRequest();
            request = (WiseCloudGetBeaconDeviceListenRequest) getRequest(request);
            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            double lastUpdatedTime = apiSyncTime.getListenBeaconSyncTime();
            request.setStartTime(lastUpdatedTime);
            request.setLimit(limit);
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest mRequest, WiSeCloudResponse mResponse) {
                    WiseCloudGetBeaconDeviceListenResponse response = (WiseCloudGetBeaconDeviceListenResponse) mResponse;
                    // A null response skips both the stores and the time update, so the next call
                    // asks again from the same start.
                    if (response != null) {
                        BigDecimal updateTimeStamp = BigDecimal.valueOf(lastUpdatedTime);
                        for (WiseCloudBeacon cloudBeacon : response.getWiseCloudBeaconArrayList()) {
                            ListenedBeaconInfoItem beaconInfoItem = new ListenedBeaconInfoItem();
                            // Only the cloud id of this library item comes from the server; the
                            // association itself carries the device cloud id, beacon cloud id,
                            // action, beacon mesh id and device UUID.
                            BeaconLibraryItem item = new BeaconLibraryItem(cloudBeacon.getBeaconCloudId(), -1, "UUID", "PREFIX", -1, -1, "NAME");
                            beaconInfoItem = new ListenedBeaconInfoItem(item, cloudBeacon.getDeviceCloudId(),
                                    cloudBeacon.getBeaconCloudId(), cloudBeacon.getAction(),
                                    cloudBeacon.getBeaconMeshId());
                            beaconInfoItem.setDeviceUuid(cloudBeacon.getDeviceUuid());
                            mBeaconDbHelper.addListenedBeaconAssociation(beaconInfoItem);
                            BigDecimal recentTimeStamp = new BigDecimal(cloudBeacon.getTimeStamp());
                            updateTimeStamp = updateTimeStamp.max(recentTimeStamp);

                        }
                        // The listen time is saved apart from the library time, so the two syncs
                        // advance independently.
                        apiSyncTime.setListenBeaconSyncTime(updateTimeStamp.doubleValue());
                        int count = response.getBeaconCount();
                        if(count - limit > 0){
                            // Runs only while count exceeds limit; for example a count of 30 with
                            // a limit of 50 gives -20 and stops here.
                            getListenedBeacons(limit);
                        }
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest mRequest, WiSeCloudError mError) {
                    if (mError != null) {
                        Logger.e(TAG, mError.toString());
                    }

                }
            };
            status =
                    WiSeConnectCloudManager.getInstance().
                    getBeaconManagementInterface().
                            getBeaconDeviceListenAssociation(request, callback).getStatus();
        }
        return status;
    }

    /**
     * Reads synchronously and always flags the list true; getBeaconLibraryFromCloud uses it both
     * after a sync and when offline.
     */
    public void getBeaconLibraryFromDb(long deviceLongId , BeaconLibraryCallback callback) {
        callback.onGetLibraryOfBeacon(getBeaconLibraryList(deviceLongId) , true);
    }

    /**
     * Only whether the id equals -1 matters: -1 queries the whole library, and any other value
     * calls getAllBeaconFromLibrarywithDevice, which takes no argument.
     */
    private ArrayList<BeaconLibraryItem> getBeaconLibraryList(long deviceLongId) {
        Cursor cursor;
        if(deviceLongId==-1)
            cursor = mBeaconDbHelper.getAllBeaconFromLibrary();
        else
            cursor = mBeaconDbHelper.getAllBeaconFromLibrarywithDevice();
        return getBeaconLibraryListFromCursor(cursor);
    }

    /**
     * Turns each row into a BeaconLibraryItem with cloud id, mesh id, UUID, prefix, major, minor
     * and name; a null or empty cursor gives an empty list. A renamed column makes getColumnIndex
     * return -1 for that read.
     */
    private ArrayList<BeaconLibraryItem> getBeaconLibraryListFromCursor(Cursor cursor) {
        ArrayList<BeaconLibraryItem> beaconLibraryItems = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {

            // The count check above guarantees a first row, which is why a do-while is used after
            // moving to it.
            cursor.moveToFirst();
            do {
                String deviceBeaconName = cursor.getString(cursor.getColumnIndex("device_beacon_name"));
                String beaconUUID = cursor.getString(cursor.getColumnIndex("uuid"));
                String beaconMac = cursor.getString(cursor.getColumnIndex("device_uuid"));
                String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                int major = cursor.getInt(cursor.getColumnIndex("major_id"));
                int minor = cursor.getInt(cursor.getColumnIndex("minor_id"));
                int txPower = cursor.getInt(cursor.getColumnIndex("tx_power"));
                int beaconId = cursor.getInt(cursor.getColumnIndex("beacon_mesh_Id"));
                int isSyncWithServer = cursor.getInt(cursor.getColumnIndex("is_synced_with_server"));
                int priority_type = cursor.getInt(cursor.getColumnIndex("priority_type"));
                long beacon_cloud_id = cursor.getLong(cursor.getColumnIndex("beacon_cloudId"));

                BeaconLibraryItem beaconLibrary = new BeaconLibraryItem(beacon_cloud_id, beaconId, beaconUUID, prefix, major, minor, deviceBeaconName);
                // The sync flag and priority type go through setters because the constructor does
                // not take them.
                beaconLibrary.setIsSyncWithServer(isSyncWithServer);
                beaconLibrary.setPriorityType(priority_type);
                beaconLibraryItems.add(beaconLibrary);

            } while (cursor.moveToNext());
            cursor.close();
        }
        return beaconLibraryItems;
    }


    /**
     * Nothing is sent, and the callback never runs, when login was skipped or there is no
     * connection. The (int) cast keeps only the low 32 bits, so a cloud id above Integer.MAX_VALUE
     * reaches the request changed; priority is 34.
     */
    public void deleteBeaconFromCloud(long beaconCloudId , WiSeCloudResponseCallback callback) {
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if(!isUserSkippedLogin && MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudBulkDeleteLibraryBeaconRequest request = new WiseCloudBulkDeleteLibraryBeaconRequest();
            request = (WiseCloudBulkDeleteLibraryBeaconRequest) getRequest(request);
            request.setBeaconLongId(((int) beaconCloudId));
            request.setPriority(34);
            WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().bulkDeleteLibraryBeacon(request, callback);

        }
    }

    /**
     * Sets token, phone id and root organization itself from the same preference keys getRequest
     * uses, and sets no priority, unlike the single-id overload.
     */
    public void deleteBeaconFromCloud(ArrayList<Integer> beaconCloudIdList , WiSeCloudResponseCallback callback) {
        boolean isUserSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
        if(!isUserSkippedLogin && MyNetworkUtility.checkInternetConnection(mContext)) {
            WiseCloudBulkDeleteLibraryBeaconRequest request = new WiseCloudBulkDeleteLibraryBeaconRequest();
            request.setToken(mPref.getStringPrefValue("web_token"));
            request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
            request.setBeaconLongId(beaconCloudIdList);
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().bulkDeleteLibraryBeacon(request, callback);

        }
    }

    /**
     * Sends at once with no login or connectivity check and returns the status of the send call.
     * The device mesh id and UUID come from mWiSeMeshDevice, while the device cloud id and listen
     * status come from beaconInfoModel, so the two must describe the same device.
     */
    public int updateBeaconListenAssociation(long beaconCloudId, BeaconInfoModel beaconInfoModel,
                                             WiSeMeshDevice mWiSeMeshDevice,
                                             WiSeCloudResponseCallback beaconListenCallback)  {
        WiseCloudSetBeaconAlreadyAddedListenRequest request = new WiseCloudSetBeaconAlreadyAddedListenRequest();
        WiseCloudBeacon wiseCloudBeacon = new WiseCloudBeacon();

        wiseCloudBeacon.setBeaconName(beaconInfoModel.getBeaconName()); // Storing beacon name remotely
        wiseCloudBeacon.setBeaconUuid(beaconInfoModel.getUuid());
        // The beacon id is narrowed to int for the mesh id, keeping only its low 32 bits.
        wiseCloudBeacon.setBeaconMeshId(((int) (beaconInfoModel).getBeaconId()));
        wiseCloudBeacon.setBeaconMajor(beaconInfoModel.getBeaconMajor());
        wiseCloudBeacon.setBeaconMinor(beaconInfoModel.getBeaconMinor());
        wiseCloudBeacon.setPrefix(beaconInfoModel.getPrefix());
        wiseCloudBeacon.setBeaconCloudId(beaconCloudId);
        wiseCloudBeacon.setDeviceMeshId(mWiSeMeshDevice.getDeviceId());
        wiseCloudBeacon.setDeviceCloudId(beaconInfoModel.getDeviceLongId());
        wiseCloudBeacon.setListenStatus(beaconInfoModel.getBeaconStatus());
        wiseCloudBeacon.setDeviceUuid(mWiSeMeshDevice.getDeviceUUID());
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setToken(mPref.getStringPrefValue("web_token"));
        // Priority 35, the value set on this request type here; setBeaconDeviceListenAssociation
        // below sets none.
        request.setPriority(35);
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        request.setBeacon(wiseCloudBeacon);
        return WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().setBeaconDeviceListenAssociation(request, beaconListenCallback).getStatus();
    }

    /**
     * Mutates and returns the same instance, which lets callers cast the result back to their own
     * request type; subtype fields are set after this call.
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request) {
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return request;
    }

    /**
     * Sends a batch of beacons with no connectivity check; the status of the send is dropped, so
     * results come only through callback.
     */
    public void configureBeaconFromDevice(ArrayList<WiseCloudBeacon> cloudBeacon ,
                                          WiSeCloudResponseCallback callback){
        WiseCloudConfigureBeaconRequest request = new WiseCloudConfigureBeaconRequest();
        request = (WiseCloudConfigureBeaconRequest) getRequest(request);
        request.setBeacon(cloudBeacon);
        WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().addConfigureBeacon(request ,callback);
    }

    /**
     * Batch form of addBeaconToLibrary: no connectivity check, no priority, and the status of the
     * send is not returned.
     */
    public void addBeaconToLibrary(ArrayList<WiseCloudBeacon> cloudBeacon ,
                                          WiSeCloudResponseCallback callback){
        WiseCloudAddBeaconToLibraryRequest request = new WiseCloudAddBeaconToLibraryRequest();
        request = (WiseCloudAddBeaconToLibraryRequest) getRequest(request);
        request.setBeacon(cloudBeacon);
        WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().addBeaconToLibrary(request ,callback);
    }

    /**
     * Uses the add-to-library request type with a list, as the single edit does, but routes it to
     * editBeaconName.
     */
    public void changeBeaconName(ArrayList<WiseCloudBeacon> cloudBeacon ,
                                   WiSeCloudResponseCallback callback){
        WiseCloudAddBeaconToLibraryRequest request = new WiseCloudAddBeaconToLibraryRequest();
        request = (WiseCloudAddBeaconToLibraryRequest) getRequest(request);
        request.setBeacon(cloudBeacon);
        WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().editBeaconName(request ,callback);
    }

    /**
     * Batch form of the listen association that, unlike updateBeaconListenAssociation, fills
     * credentials through getRequest and sets no priority.
     */
    public void setBeaconDeviceListenAssociation(ArrayList<WiseCloudBeacon> cloudBeacon ,
                                                 WiSeCloudResponseCallback callback){
        WiseCloudSetBeaconAlreadyAddedListenRequest request = new WiseCloudSetBeaconAlreadyAddedListenRequest();
        request = (WiseCloudSetBeaconAlreadyAddedListenRequest) getRequest(request);
        request.setBeacon(cloudBeacon);
        WiSeConnectCloudManager.getInstance().getBeaconManagementInterface().setBeaconDeviceListenAssociation(request ,callback);
    }
}
