/*
 * Pulls beacon data for one sub-organization from the cloud in pages of up to 100 items and
 * mirrors it into the local beacon database. Archived beacons and archived listen links are
 * deleted locally, while configured, library and listened beacons are stored. Each fetch starts
 * from a per-category sync time kept in ApiSyncTime, saves the newest timestamp it received, and
 * calls itself again while the reported count is above 100, so the next page starts where the last
 * one ended. syncBeaconDetails runs the five fetches in a fixed order through one chaining
 * listener and passes on only the last stage's result or the first failure. Every request carries
 * the token, phone id and root organization from shared preferences, set by getRequest.
 */
package com.evrabex.platform.beaconManagement;

import android.content.Context;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.WiseCloudArchiveManager;
import com.jaldevex.cloud.archive.beacon.WiSeCloudArchiveBeacon;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsResponse;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsResponse;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconResponse;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenResponse;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.configure.listenConfigure.ListenedBeaconInfoItem;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudBeaconInteractor
{

    /**
     * Used by the configured, library and listened fetches; the two archive fetches open their own
     * BeaconDbManager for each page instead.
     */
    BeaconDbManager     mBeaconDbHelper;     // Db manager object
    /**
     * Source of the token, phone id and root organization id that getRequest puts on every
     * request.
     */
    WiSeSharePreferences mPref;

    Context             mContext   = null;
    /**
     * Page size sent with every request and also the paging threshold: a response count above 100
     * triggers another call, so a count of exactly 100 ends paging.
     */
    final int API_CALL_LIMIT = 100;

    final String  TAG     = "CloudBeaconInteractor";


    /**
     * Constructor
     * Used to intialize the sharedPrefrence and other resourses
     *
     * @param context
     *         Application context.
     */
    public CloudBeaconInteractor(Context context)
    {
        mContext = context;

        mBeaconDbHelper = new BeaconDbManager(mContext);
        mPref = new WiSeSharePreferences(context);
    }


    /**
     * Description: method to sysnchronize all cloud beacon details from cloud node
     *
     * @param subOrgId
     */
    public void syncBeaconDetails(final long subOrgId,
                                  final CloudBeaconInteractorListener mListener)
    {
        // Each callback starts the next stage with this same listener, giving the order archived
        // beacons, archived listen links, configured, library, listened; the lists handed between
        // stages are not used.
        CloudBeaconInteractorListener listener = new CloudBeaconInteractorListener() {
            @Override
            public void onGetAllArchivedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> beaconList) {

                fetchArchiveListenedBeacons(subOrgId, this);
            }


            @Override
            public void onGetAllArchivedListenedBeaconsCompleted(ArrayList<WiSeCloudArchiveBeacon> beaconList) {

                getConfiguredBeacons(subOrgId, this);
            }


            @Override
            public void onGetAllConfiguredBeaconCompleted(ArrayList<WiseCloudBeacon> beaconList) {

                getLibraryBeacons(subOrgId, this);
            }


            @Override
            public void onGetAllLibraryBeaconCompleted(ArrayList<WiseCloudBeacon> beaconList) {

                getListenedBeacons(subOrgId, this);
            }


            @Override
            public void onGetAllListenedBeaconCompleted(ArrayList<WiseCloudBeacon> beaconList) {

                // Only the last stage reaches the caller, and only with the final listened page,
                // not every beacon synced.
                mListener.onGetAllListenedBeaconCompleted(beaconList);
            }


            @Override
            public void onBeaconFetchFailure(int errorCode, String errorMsg) {

                // A failure in any stage stops the chain because no later stage is started; the
                // caller gets the cloud's own code and message.
                Log.e("Beacon Sync", errorMsg);
                mListener.onBeaconFetchFailure(errorCode, errorMsg);

            }
        };
        // Archive deletions run first, before any configured, library or listened beacons are
        // written.
        fetchArchiveBeacons(subOrgId, listener);

    }


    /**
     * Method to get library beacons from cloud N/W
     *
     * @param subOrgId
     *
     * @return Status of N/W request.
     */
    public int getLibraryBeacons(final long subOrgId,
                                 final CloudBeaconInteractorListener mListener)
    {
        // Stays -1 when there is no connection, meaning no request was sent and no listener method
        // will be called.
        int status           = -1;
        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            WiseCloudGetBeaconFromLibraryRequest request = new WiseCloudGetBeaconFromLibraryRequest();
            // getRequest returns the same object it was given, so the cast back to the library
            // request type holds.
            request = (WiseCloudGetBeaconFromLibraryRequest) getRequest(request);

            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            // Start of this page is the newest library timestamp saved by an earlier page or an
            // earlier sync.
            double lastUpdatedTime = apiSyncTime.getLibraryBeaconSyncTime();

            request.setStart(lastUpdatedTime);
            request.setLimit(API_CALL_LIMIT);
            request.setSubOrganizationId(subOrgId);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request,
                                      WiSeCloudResponse response)
                {
                    WiseCloudGetBeaconFromLibraryResponse cloudResponse = (WiseCloudGetBeaconFromLibraryResponse) response;

                    // Running maximum of item timestamps; for example timestamps 5, 9 and 7 leave
                    // 9 as the next start time.
                    BigDecimal updateTime = new BigDecimal(0);

                    int beaconCount = cloudResponse.getLibraryBeaconCount();
                    ArrayList<WiseCloudBeacon> beaconList = cloudResponse.getWiseCloudBeaconArrayList();
                    // When the count is 0 or the list is null or empty, nothing is stored and the
                    // sync time is left unchanged.
                    if (beaconCount > 0 && beaconList != null && beaconList.size() > 0)
                    {
                        for (WiseCloudBeacon cloudBeacon : cloudResponse.getWiseCloudBeaconArrayList())
                        {
                            mBeaconDbHelper.addConfiguredBeaconToLibrary(cloudBeacon);
                            BigDecimal cloudTimeStamp = new BigDecimal(cloudBeacon.getTimeStamp());
                            updateTime = updateTime.max(cloudTimeStamp);
                        }

                        // Saved after the whole page is written, so the recursive call below, or
                        // the next sync, starts from this page's newest item.
                        apiSyncTime.setLibraryBeaconSyncTime(updateTime.doubleValue());
                    }


                    // Worked case: a count of 250 gives 150 > 0, so another page is requested from
                    // the newly saved time; a count of 100 gives 0 and the completion callback
                    // fires.
                    if (beaconCount - API_CALL_LIMIT > 0)
                    {
                        getLibraryBeacons(subOrgId, mListener);
                    }


                    else if (mListener != null)
                    {
                        // Receives only this final page's list, which may be null or empty.
                        mListener.onGetAllLibraryBeaconCompleted(beaconList);
                    }

                }


                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error)
                {
                    // A null error is dropped: nothing is logged and the listener is not told, so
                    // a chain waiting on this stage goes no further.
                    if (error != null)
                    {
                        Logger.e(TAG, "FAILED || FAILED || " + error.toString());
                        mListener.onBeaconFetchFailure(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            };

            // The result is the status reported by the call the cloud manager returns; the
            // response itself comes through the callback above.
            status = WiSeConnectCloudManager.getInstance()
                                            .getBeaconManagementInterface()
                                            .getBeaconFromLibrary(request, callback)
                                            .getStatus();
        }


        else
        {
            // Offline, the library is read from the local database instead, but that result is not
            // passed on and -1 is returned.
            mBeaconDbHelper.getAllBeaconFromLibrary();
        }

        return status;
    }


    /**
     * Method to get configured library beacons from cloud N/W
     *
     * @param subOrgId
     *
     * @return Status of N/W request.
     */
    public int getConfiguredBeacons(final long subOrgId,
                                    final CloudBeaconInteractorListener mListener)
    {
        // -1 when offline; unlike the library fetch there is no local read and no listener call.
        int status = -1;

        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            WiseCloudGetConfigureBeaconRequest request = new WiseCloudGetConfigureBeaconRequest();
            request = (WiseCloudGetConfigureBeaconRequest) getRequest(request);

            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            // Resumes from the newest configured-beacon timestamp saved by an earlier page or
            // sync.
            double lastUpdatedTime = apiSyncTime.getConfigureBeaconSyncTime();
            request.setStart(lastUpdatedTime);

            // The 100-item page size is passed through setEnd here, while the other requests use a
            // limit setter.
            request.setEnd(API_CALL_LIMIT);
            request.setSubOrganizationId(subOrgId);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request,
                                      WiSeCloudResponse response)
                {
                    WiseCloudGetConfigureBeaconResponse cloudResponse = (WiseCloudGetConfigureBeaconResponse) response;

                    int count = cloudResponse.getBeaconCount();
                    ArrayList<WiseCloudBeacon> beaconList = cloudResponse.getWiseCloudBeaconArrayList();

                    // Same guard as the other fetches: an empty, null or zero-count result stores
                    // nothing and keeps the old sync time.
                    if (count > 0 && beaconList != null && beaconList.size() > 0)
                    {
                        BigDecimal updatedTime = new BigDecimal(0);

                        for (WiseCloudBeacon cloudBeacon : cloudResponse.getWiseCloudBeaconArrayList())
                        {
                            BigDecimal cloudUpdatedTimeStamp = new BigDecimal(cloudBeacon.getTimeStamp());
                            updatedTime = updatedTime.max(cloudUpdatedTimeStamp);
                            // Each beacon is written locally as it is read, after its timestamp is
                            // folded into the running maximum.
                            mBeaconDbHelper.addConfiguredBeacon(cloudBeacon);
                        }

                        // Next start time; for example page timestamps 3, 12 and 8 store 12.
                        apiSyncTime.setConfigureBeaconSyncTime(updatedTime.doubleValue());
                    }


                    // Same paging rule as for library beacons: only a count above 100 requests
                    // another page.
                    if (count - API_CALL_LIMIT > 0)
                    {
                        getConfiguredBeacons(subOrgId, mListener);
                    }


                    else if (mListener != null)
                    {
                        // Passes only this last page's list on.
                        mListener.onGetAllConfiguredBeaconCompleted(beaconList);
                    }
                }


                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error)
                {
                    // A null error ends the stage silently, with no log and no listener call.
                    if (error != null)
                    {
                        Logger.e(TAG, error.toString());
                        mListener.onBeaconFetchFailure(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            };

            status = WiSeConnectCloudManager.getInstance()
                                            .getBeaconManagementInterface()
                                            .getConfigureBeacon(request, callback)
                                            .getStatus();
        }

        // Returns the request status, or -1 if no request was made.
        return status;

    }


    /**
     * Method to get listened beacons from cloud N/W
     *
     * @param subOrgId
     *
     * @return Status of N/W request.
     */
    public int getListenedBeacons(final long subOrgId,
                                  final CloudBeaconInteractorListener mListener)
    {
        // -1 when offline, with no request sent and no listener call.
        int status = -1;

        if (MyNetworkUtility.checkInternetConnection(mContext))
        {
            WiseCloudGetBeaconDeviceListenRequest request = new WiseCloudGetBeaconDeviceListenRequest();
            request = (WiseCloudGetBeaconDeviceListenRequest) getRequest(request);

            ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
            // Listen associations keep their own sync time, separate from the configured and
            // library ones.
            double lastUpdatedTime = apiSyncTime.getListenBeaconSyncTime();
            request.setSubOrganizationId(subOrgId);
            request.setStartTime(lastUpdatedTime);
            request.setLimit(API_CALL_LIMIT);

            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request,
                                      WiSeCloudResponse response)
                {
                    WiseCloudGetBeaconDeviceListenResponse cloudResponse = (WiseCloudGetBeaconDeviceListenResponse) response;

                    // A null response is ignored entirely: nothing is stored, no further page is
                    // fetched and the listener is not called.
                    if (cloudResponse != null)
                    {
                        int count = cloudResponse.getBeaconCount();
                        ArrayList<WiseCloudBeacon> beaconList = cloudResponse.getWiseCloudBeaconArrayList();

                        if (count > 0 && beaconList != null && beaconList.size() > 0)
                        {
                            BigDecimal updateTime = new BigDecimal(0);

                            for (WiseCloudBeacon cloudBeacon : cloudResponse.getWiseCloudBeaconArrayList())
                            {
                                ListenedBeaconInfoItem listenedBeaconInfoItem = new ListenedBeaconInfoItem();

                                // Only the beacon cloud id comes from the response; the other
                                // library fields get fixed literal values.
                                BeaconLibraryItem libraryItem = new BeaconLibraryItem(cloudBeacon.getBeaconCloudId(), -1, "UUID", "PREFIX", -1, -1, "NAME");

                                // Links the listening device to the beacon together with the
                                // action and the beacon's mesh id.
                                listenedBeaconInfoItem = new ListenedBeaconInfoItem(
                                        libraryItem,
                                        cloudBeacon.getDeviceCloudId(),
                                        cloudBeacon.getBeaconCloudId(),
                                        cloudBeacon.getAction(),
                                        cloudBeacon.getBeaconMeshId());
                                // The device UUID is not a constructor argument, so it is set
                                // afterwards, before the association is stored.
                                listenedBeaconInfoItem.setDeviceUuid(cloudBeacon.getDeviceUuid());

                                mBeaconDbHelper.addListenedBeaconAssociation(listenedBeaconInfoItem);

                                BigDecimal cloudTimeStamp = new BigDecimal(cloudBeacon.getTimeStamp());
                                updateTime = updateTime.max(cloudTimeStamp);

                            }

                            // Newest association timestamp in this page becomes the start of the
                            // next page or sync.
                            apiSyncTime.setListenBeaconSyncTime(updateTime.doubleValue());
                        }


                        // The count is read again from the response; above 100 starts another
                        // page, otherwise the listener gets this page's list.
                        if (cloudResponse.getBeaconCount() - API_CALL_LIMIT > 0)
                        {
                            getListenedBeacons(subOrgId, mListener);
                        }


                        else
                        {
                            mListener.onGetAllListenedBeaconCompleted(beaconList);
                        }
                    }

                }


                @Override
                public void onFailure(WiSeCloudRequest request,
                                      WiSeCloudError error)
                {
                    // A null error is dropped without logging or notifying the listener.
                    if (error != null)
                    {
                        Logger.e(TAG, error.toString());
                        mListener.onBeaconFetchFailure(error.getErrorCode(), error.getErrorMessage());
                    }
                }
            };
            // Status of the association request as reported by the cloud manager's returned call.
            status = WiSeConnectCloudManager.getInstance()
                                            .getBeaconManagementInterface()
                                            .getBeaconDeviceListenAssociation(request, callback)
                                            .getStatus();
        }
        return status;
    }


    //=================================================================// 
    //==============================ARCHIVE============================// 
    //=================================================================// 


    /**
     * Method to set commmon values to request.
     *
     * @param request
     *         Request object.
     *
     * @return Request object with all values.
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request)
    {
        // Fills the shared fields from the preference keys web_token, phone_long_id and root_org,
        // then returns the same object so each caller can cast it back to its own request type.
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));

        return request;
    }


    /**
     * Method to get the beacons from Archive list.
     *
     * @param subOrgId
     *         Suborganization Id
     */
    public int fetchArchiveBeacons(final long subOrgId,
                                   final CloudBeaconInteractorListener mListener)
    {
        // Unlike the three fetches above, no connectivity check is made here; the request is
        // always sent.
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        double lastUpdatedTime = apiSyncTime.getBeaconArchivedSyncTime();
        WiseCloudGetAllArchivedBeaconsRequest request = new WiseCloudGetAllArchivedBeaconsRequest();
        request = (WiseCloudGetAllArchivedBeaconsRequest) getRequest(request);
        // Starts after the newest archived-beacon timestamp saved by an earlier page or sync.
        request.setStartTime(lastUpdatedTime);
        request.setLimit(API_CALL_LIMIT);
        request.setSubOrganizationId(subOrgId);

        WiSeCloudResponseCallback deviceRequestCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request,
                                  WiSeCloudResponse response)
            {
                WiseCloudGetAllArchivedBeaconsResponse archivedDevicesResponse = (WiseCloudGetAllArchivedBeaconsResponse) response;

                ArrayList<WiSeCloudArchiveBeacon> beaconList = archivedDevicesResponse.getArchiveBeacons();
                int count = archivedDevicesResponse.getArchiveBeaconCount();
                BigDecimal updatedTime = new BigDecimal(0);
                // An empty, null or zero-count page deletes nothing and leaves the archive sync
                // time as it was.
                if (count > 0 && beaconList != null && beaconList.size() > 0)
                {
                    // A fresh database manager is opened for each page instead of using
                    // mBeaconDbHelper.
                    BeaconDbManager dbHelper = new BeaconDbManager(mContext);
                    for (WiSeCloudArchiveBeacon beacon : beaconList)
                    {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(beacon.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);
                        // Each archived beacon is removed locally by its cloud id.
                        dbHelper.deleteBeacon(beacon.getBeaconCloudId());
                    }

                    // Saved only once all deletions in the page are done, so the next request
                    // starts after this page.
                    apiSyncTime.setBeaconArchivedSyncTime(updatedTime.doubleValue());
                }

                if (count - API_CALL_LIMIT > 0) // more pages left on the cloud
                {
                    fetchArchiveBeacons(subOrgId, mListener);
                }

                else if (mListener != null)
                {
                    // Receives only the last page's archived beacons; the sync chain does not use
                    // them.
                    mListener.onGetAllArchivedBeaconsCompleted(beaconList);
                }
            }


            @Override
            public void onFailure(WiSeCloudRequest request,
                                  WiSeCloudError error)
            {
                // A null error ends this stage without logging or notifying the listener.
                if (error != null)
                {
                    Logger.e(TAG, error.toString());
                    mListener.onBeaconFetchFailure(error.getErrorCode(), error.getErrorMessage());
                }
            }
        };

        // The archive manager is created for each call, and the status of its returned call is
        // this method's result.
        return new WiseCloudArchiveManager().getArchivedBeacons(request, deviceRequestCallback).getStatus();

    }


    /**
     * Method to get the listen beacons from Archive list.
     *
     * @param subOrgId
     *         Suborganization Id
     */
    public int fetchArchiveListenedBeacons(final long subOrgId,
                                           final CloudBeaconInteractorListener mListener)
    {
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        // Uses its own sync time, separate from the archived-beacon one, so the two archive
        // fetches page independently.
        double lastUpdatedTime = apiSyncTime.getListenBeaconArchivedSyncTime();
        WiseCloudGetAllArchivedListenBeaconsRequest request = new WiseCloudGetAllArchivedListenBeaconsRequest();
        request = (WiseCloudGetAllArchivedListenBeaconsRequest) getRequest(request);
        request.setStartTime(lastUpdatedTime);
        request.setLimit(API_CALL_LIMIT);
        request.setSubOrganizationId(subOrgId);

        WiSeCloudResponseCallback deviceRequestCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest request,
                                  WiSeCloudResponse response)
            {
                WiseCloudGetAllArchivedListenBeaconsResponse archivedDevicesResponse = (WiseCloudGetAllArchivedListenBeaconsResponse) response;

                ArrayList<WiSeCloudArchiveBeacon> beaconList = archivedDevicesResponse.getArchiveListenBeacons();
                BigDecimal updatedTime = new BigDecimal(0);

                int count = archivedDevicesResponse.getArchiveListenBeaconCount();

                // Same empty-page guard: nothing is deleted and the sync time is kept.
                if (count > 0 && beaconList != null && beaconList.size() > 0)
                {

                    BeaconDbManager dbHelper = new BeaconDbManager(mContext);
                    for (WiSeCloudArchiveBeacon beacon : beaconList)
                    {
                        BigDecimal cloudUpdatedTimeStamp = new BigDecimal(beacon.getTimeStamp());
                        updatedTime = updatedTime.max(cloudUpdatedTimeStamp);

                        // Removes only the pairing of this beacon with this device from the
                        // listened table, keyed by both cloud ids.
                        dbHelper.deleteBeaconFromListenedTable(beacon.getBeaconCloudId(), beacon.getDeviceCloudId());
                    }

                    // Newest archived-listen timestamp in the page becomes the next start time.
                    apiSyncTime.setListenBeaconArchivedSyncTime(updatedTime.doubleValue());

                }

                // A count of 101 gives 1 > 0 and one more page; a count of 0 goes straight to
                // completion with the list as received.
                if (count - API_CALL_LIMIT > 0)
                {
                    fetchArchiveListenedBeacons(subOrgId, mListener);

                }

                else if (mListener != null)
                {
                    // Gets only the last page's list, which may be null.
                    mListener.onGetAllArchivedListenedBeaconsCompleted(beaconList);

                }
            }


            @Override
            public void onFailure(WiSeCloudRequest request,
                                  WiSeCloudError error)
            {
                // A null error is dropped, so the listener hears nothing from this stage.
                if (error != null)
                {
                    Logger.e(TAG, error.toString());
                    mListener.onBeaconFetchFailure(error.getErrorCode(), error.getErrorMessage());
                }

            }
        };

        // Returns the status of the request made through a new archive manager.
        return new WiseCloudArchiveManager().getArchivedListenedBeacons(request, deviceRequestCallback).getStatus();

    }

}
