/*
 * Runs mesh status scans, either for every device in the current sub-organization or for one
 * device, and stores the sequence numbers each scan reports. syncDeviceStatus reads the last
 * sub-organization, its group 0 and its device count from the local databases, builds network
 * info, and starts an all-device scan whose callback saves the group sequence number and each
 * device's new status. doSingleStatusScan asks one device to read its status and saves that
 * device's sequence number. syncDeviceStatus reports to the dashboard interface and
 * doSingleStatusScan reports to the single-device interface, so each method needs an instance
 * built with the matching constructor.
 */
package com.evrabex.platform.allDeviceStatusScan;

import android.content.Context;
import android.database.Cursor;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.dashboardManagement.callback.DashBoardViewUpdateInterface;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudStatusManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanCallback;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanResult;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;

import java.util.List;

import org.json.JSONException;

public class DeviceStatusScanInteractor
{
    private Context mContext;
    private WiSeSharePreferences mPref;
    /**
     * Read once from the "is_skipped_log_in" preference at construction; syncDeviceStatus and the
     * sequence-number helpers read the preference again instead of using this field.
     */
    boolean isUserSkippedLogin = false;
    String TAG = DeviceStatusScanInteractor.class.getSimpleName();
    int limit = 100;
    private boolean firstTime = false;

    private int loadMoreStatus = 0;
    private DeviceStatusDashBoardInterface mdashboardViewInterface;
    private DashBoardViewUpdateInterface  updateLayoutInterface;

    private SingleDeviceStatusUIInterface singleDeviceStatusUIInterface;

    /**
     * Use this constructor for syncDeviceStatus, whose callbacks report through the dashboard
     * interface.
     */
    public DeviceStatusScanInteractor(Context mContext, DeviceStatusDashBoardInterface dashboardViewInterface)
    {
        this.mContext = mContext;
        this.mdashboardViewInterface = dashboardViewInterface;
        isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
    }

    /**
     * Use this constructor for doSingleStatusScan, whose callbacks report through the
     * single-device interface.
     */
    public  DeviceStatusScanInteractor(Context mContext, SingleDeviceStatusUIInterface dashboardViewInterface)
    {
        this.mContext = mContext;
        this.singleDeviceStatusUIInterface = dashboardViewInterface;
        isUserSkippedLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
    }

    /**
     * Returns -1 when there is no group or device to sync, or when no scan service is available;
     * otherwise it returns the status code from starting the scan, and results arrive later
     * through the callback.
     */
    public int syncDeviceStatus()
    {
        int returnStatus = -1;
        if(mPref == null)
        {
            mPref = new WiSeSharePreferences(mContext);
        }

        WiSeDeviceStatusScanData statusScanData = new WiSeDeviceStatusScanData();
        WiseNetworkInfo mNetworkInfo;

        WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(mContext);

        CloudOrganizationInteractor mOrgIMPL = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization mCloudSubOrg = mOrgIMPL.getLastSubOrganization();


        // Stays -1 when no sub-organization is stored, and that -1 is passed on to the group and
        // device queries.
        long suborgID = -1;
        if(mCloudSubOrg != null)
            suborgID = mCloudSubOrg.getSubOrgCloudId();

        WiSeGroup wiSeGroup =  wiSeGroupDbManager.getGroupInfo(0,suborgID);
        // Only the row count is used, so the cursor is closed at once.
        Cursor c = wiSeDeviceDbManager.getAllDevicesForDeviceSync(suborgID);
        int deviceCount = c.getCount();
        c.close();

        if(wiSeGroup != null && deviceCount>0)
        {
            // The scan uses the next number after the group's stored one, for example a stored 41
            // is sent as 42; the long is cast to int first.
            int sequence = (int) wiSeGroup.getMeshGroup().getSequenceNumber() + 1;

            // With a skipped login, the network id, key and source id all come from local utility
            // settings; otherwise the network id comes from the cloud sub-organization and the key
            // from the "network_key" preference.
            if(mPref.getBooleanPrefValue("is_skipped_log_in"))
            {
                int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
                long nwID = WiSeConnectUtils.getInstance(mContext).getNetworkId();
                byte[] nwkey = WiSeConnectUtils.getInstance(mContext).getNetworkKey();
                mNetworkInfo = new WiseNetworkInfo(nwID,nwkey,sourceID);
            }
            else
            {
                // Stays -1 if no sub-organization is stored; the Base64 key below is decoded from
                // the "network_key" preference.
                long nwID = -1;
                int sourceID = WiSeConnectUtils.getInstance(mContext).getSourceId();
                if(mCloudSubOrg != null)
                    nwID = mCloudSubOrg.getNetworkId();

                byte[] nwkey = Base64Utility.decodeFromBase64(mPref.getStringPrefValue("network_key"));
                mNetworkInfo = new WiseNetworkInfo(nwID,nwkey,sourceID);
            }

            statusScanData.setWiseNetworkInfo(mNetworkInfo);
            statusScanData.setSequenceNumber(sequence);


            WiSeDeviceStatusScanCallback statusScanCallback = new WiSeDeviceStatusScanCallback()
            {
                @Override
                public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, List<WiSeDeviceStatusScanResult> wiSeCloudDeviceStatusScanResults)
                {
                    // Takes the sequence number the scan data reports, stores it on the group row
                    // and queues a GET_ALL_DEVICE_STATUS cloud operation when logged in.
                    wiSeGroup.getMeshGroup().setSequenceNumber(wiSeCloudDeviceStatusScanData.getSequenceNumber());
                    updateSequenceNumberInLocalDB( wiSeGroup,WiSeDeviceOperationTypes.GET_ALL_DEVICE_STATUS);

                    // For each result, the decrypted payload is applied to the stored device with
                    // the same mesh id; results whose mesh id has no local device are skipped.
                    WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);

                    // Update the status of each node
                    if(wiSeCloudDeviceStatusScanResults != null && wiSeCloudDeviceStatusScanResults.size() != 0)
                    {
                        for (int i = 0; i < wiSeCloudDeviceStatusScanResults.size(); i++) {
                            byte[] response = wiSeCloudDeviceStatusScanResults.get(i).getDecryptedData();

                            WiSeDeviceStatusScanResult.Utility utility = new WiSeDeviceStatusScanResult.Utility(response);
                            WiSeDeviceStatusScanResult result = wiSeCloudDeviceStatusScanResults.get(i);

                            WiSeDevice dataItem = deviceDbManager.getDeviceModel(result.getDeviceMeshId());

                            if (utility != null && dataItem != null) {
                                WiSeMeshDevice dataItemNew = utility.getUpdatedWiseMeshDevice(dataItem.getMeshDevice());

                                if (dataItemNew != null) {
                                    Logger.v(TAG, "Device Status>>" + dataItemNew.getStatus());
                                    // Saves the updated device, including its new status, passing
                                    // -1 as the second argument.
                                    deviceDbManager.updateDeviceSequenceNumber(dataItemNew, -1);
                                }
                            }
                        }
                    }

                    // The dashboard is notified even when the result list is null or empty, after
                    // all device rows have been written.
                    mdashboardViewInterface.deviceStatusSuccess(wiSeCloudDeviceStatusScanResults,wiSeCloudDeviceStatusScanData);
                }

                @Override
                public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeDeviceStatusScanResult wiSeCloudDeviceStatusScanResult)
                {
                    // Per-device results are only logged here; the database is updated in the list
                    // callback above.
                    Logger.d(TAG,"RESULT LIST : "+wiSeCloudDeviceStatusScanResult);
                }


                @Override
                public void onDeviceStatusStopped(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData)
                {
                }

                @Override
                public void onDeviceStatusScanFailed(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeMeshError error)
                {
                    // On failure the reported sequence number is still saved to the group row, but
                    // no cloud operation is queued.
                    wiSeGroup.getMeshGroup().setSequenceNumber(wiSeCloudDeviceStatusScanData.getSequenceNumber());

                    WiSeGroupDbManager wiSeGroupDbManager = new WiSeGroupDbManager(mContext);
                    wiSeGroupDbManager.updateSequenceNumber((int) wiSeGroup.getMeshGroup().getSequenceNumber(),wiSeGroup.getSubOrgId());

                    mdashboardViewInterface.deviceStatusFailed(wiSeCloudDeviceStatusScanData,error);
                }

                @Override
                public byte[] gotDeviceToConnect(long networkID, int deviceID)
                {
                    return new byte[0];
                }
            };

            // If the scan service is null, no scan starts, no callback fires and -1 is returned.
            if(WiSeConnect.getDeviceStatusScanService(mContext) != null)
                returnStatus = WiSeConnect.getDeviceStatusScanService(mContext).startAllDeviceStatusScan(statusScanData,statusScanCallback).getStatusCode();
        }
        else
        {
            // Also reached when group 0 is missing even though devices exist.
            Logger.v(TAG, "There is no device to sync");
            mdashboardViewInterface.deviceNotFound();
        }
        return  returnStatus;
    }


    /**
     * Does nothing when the device is null; the layout is set busy only once the read has started
     * with code 0.
     */
    public void doSingleStatusScan(WiSeDevice wiSeDeviceModel)
    {
        WiSeDeviceStatusScanCallback statusScanCallback = new WiSeDeviceStatusScanCallback()
        {
            @Override
            public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, List<WiSeDeviceStatusScanResult> wiSeCloudDeviceStatusScanResults)
            {
                // The list callback only clears the busy state; the single-result callback below
                // does the saving.
                singleDeviceStatusUIInterface.updateLayoutStatus(false);
            }

            @Override
            public void onDeviceStatusScanSuccess(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeDeviceStatusScanResult wiSeCloudDeviceStatusScanResult)
            {
                // Clears the busy state, saves the reported sequence number on the device row,
                // queues a MESH_DEVICE_STATUS operation when logged in, then passes the result to
                // the UI.
                singleDeviceStatusUIInterface.updateLayoutStatus(false);

                WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                WiSeDevice dataItem =  dbManager.getDevice(wiSeCloudDeviceStatusScanData.getDeviceMeshId());
                dataItem.getMeshDevice().setSequenceNumber(wiSeCloudDeviceStatusScanData.getSequenceNumber());
                updateDeviceSequenceNumberInLocalDB(dataItem, WiSeDeviceOperationTypes.MESH_DEVICE_STATUS);

                singleDeviceStatusUIInterface.deviceStatusSuccess(wiSeCloudDeviceStatusScanData,wiSeCloudDeviceStatusScanResult);
            }


            @Override
            public void onDeviceStatusStopped(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData) {
                // A stopped scan saves and queues the sequence number like a success but sends no
                // result to the UI.
                singleDeviceStatusUIInterface.updateLayoutStatus(false);

                WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                WiSeDevice dataItem =  dbManager.getDevice(wiSeCloudDeviceStatusScanData.getDeviceMeshId());
                dataItem.getMeshDevice().setSequenceNumber(wiSeCloudDeviceStatusScanData.getSequenceNumber());
                updateDeviceSequenceNumberInLocalDB(dataItem, WiSeDeviceOperationTypes.MESH_DEVICE_STATUS);
            }

            @Override
            public void onDeviceStatusScanFailed(WiSeDeviceStatusScanData wiSeCloudDeviceStatusScanData, WiSeMeshError error) {
                // On failure the sequence number is saved to the device row only; no cloud
                // operation is queued.
                singleDeviceStatusUIInterface.updateLayoutStatus(false);

                WiSeDeviceDbManager dbManager = new WiSeDeviceDbManager(mContext);
                WiSeDevice dataItem =  dbManager.getDevice(wiSeCloudDeviceStatusScanData.getDeviceMeshId());

                dataItem.getMeshDevice().setSequenceNumber(wiSeCloudDeviceStatusScanData.getSequenceNumber());
                dbManager.updateSequenceNumber((int) dataItem.getMeshDevice().getSequenceNumber(),dataItem.getMeshDevice().getDeviceId());

                singleDeviceStatusUIInterface.deviceStatusFailed(wiSeCloudDeviceStatusScanData,error);
            }

            @Override
            public byte[] gotDeviceToConnect(long networkID, int deviceID) {
                return new byte[0];
            }
        };


       if(wiSeDeviceModel != null)
       {
           WiSeMeshStatus status =  wiSeDeviceModel.getMeshDevice().readDeviceStatus(mContext,statusScanCallback);

           // Only status code 0 sets the layout busy; every callback above sets it back to false.
           if(status.getStatusCode() == 0)
               singleDeviceStatusUIInterface.updateLayoutStatus(true);
       }
    }



    //SEQUENCE NUMBER
    private void updateSequenceNumberInLocalDB( WiSeGroup grpDataItemNew , int operationCode)
    {
        // Saves the group's sequence number under its sub-organization id first, so the local row
        // is updated even if queuing fails.
        WiSeGroupDbManager groupDbManager = new WiSeGroupDbManager(mContext);
        groupDbManager.updateSequenceNumber((int) grpDataItemNew.getMeshGroup().getSequenceNumber(),grpDataItemNew.getSubOrgId());

        WiSeSharePreferences prefs = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogIn = prefs.getBooleanPrefValue("is_skipped_log_in");

        // Negative operation codes and skipped-login sessions keep the change local without
        // queuing a cloud operation.
        if(!isUserSkippedLogIn && operationCode >= 0)
        {
            CloudStatusManagement management = CloudStatusManagement.getInstance(mContext);
            try {
                management.addOperationToQueue(grpDataItemNew,operationCode);
            } catch (JSONException e) {
                // The JSON failure is only logged; the database write above is not undone.
                Logger.e(TAG,"EXCEPTION OCCURRED WHILE ADDING GROUP OPERATION STATUS TO DB : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Same flow as the group version, but the row is keyed by the mesh device id and the cloud
     * operation carries the device.
     */
    public void updateDeviceSequenceNumberInLocalDB( WiSeDevice dataItemNew , int operationCode)
    {
        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(mContext);

        wiSeDeviceDbManager.updateSequenceNumber((int) dataItemNew.getMeshDevice().getSequenceNumber(),dataItemNew.getMeshDevice().getDeviceId());

        WiSeSharePreferences prefs = new WiSeSharePreferences(mContext);
        boolean isUserSkippedLogIn = prefs.getBooleanPrefValue("is_skipped_log_in");

        if(!isUserSkippedLogIn && operationCode >= 0)
        {
            CloudStatusManagement management = CloudStatusManagement.getInstance(mContext);
            try {
                management.addOperationToQueue(dataItemNew,operationCode);
            } catch (JSONException e) {
                // The local sequence number is already stored, so a JSON failure only loses the
                // queued cloud operation.
                e.printStackTrace();
            }
        }
    }

}
