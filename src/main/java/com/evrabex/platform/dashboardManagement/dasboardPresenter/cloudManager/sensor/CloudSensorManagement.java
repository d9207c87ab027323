/*
 * Connects the local sensor and device databases with the cloud sensor service.
 * getSensorAssociation pulls pages of sensor-to-device links newer than a stored sync time. It
 * writes the links whose device and sensor are both known locally, moves that sync time forward to
 * the newest link timestamp, and requests again while the reported count exceeds the page size.
 * The link and delink methods build requests either from two locally stored devices or from a list
 * the caller supplies, then pass them to the cloud sensor manager with the caller's callback.
 * Every request carries the token, phone id and root organization read from shared preferences;
 * updateSensorTriggerData sets these itself and also adds the current sub-organization.
 */
package com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.sensor;

import android.content.Context;
import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkRequest;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationRequest;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationResponse;
import com.jaldevex.cloud.sensor.triggerdataupdate.SensorTriggerDataModel;
import com.jaldevex.cloud.sensor.triggerdataupdate.WiSeCloudSensorTriggerUpdateRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.dashboardManagement.callback.DashBoardFetchCallback;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.scan.SensorScanResultModel;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CloudSensorManagement {

    Context mContext;
    /**
     * Holds the stored token, phone id and root organization that each outgoing request is stamped
     * with.
     */
    WiSeSharePreferences mPref;
    /**
     * Keeps the per-API sync times; slot 6 is the one used for sensor associations.
     */
    ServerSyncDbManager mDb;
    /**
     * Used by the single-sensor link and delink methods to turn short ids into stored device
     * models.
     */
    WiSeDeviceDbManager deviceDbManager;
    private static final String TAG="CloudSupport";

    /**
     * All three helpers are built from the same context, so they share whatever storage that
     * context exposes.
     */
    public CloudSensorManagement(Context applicationContext) {
        this.mContext=applicationContext;
        mPref=new WiSeSharePreferences(mContext);
        mDb=new ServerSyncDbManager(mContext);
        deviceDbManager=new WiSeDeviceDbManager(mContext);
    }

    /**
     * This method is used to get the list of sensors attached to each device's from cloud in bluetooth network
     * @param limit - page size
     * @param dashBoardFetchCallback - returns will be send to callback interface
     */
    public void getSensorAssociation(final int limit, final DashBoardFetchCallback dashBoardFetchCallback)
    {
        final WiSeCloudGetSensorAssociationRequest request=new WiSeCloudGetSensorAssociationRequest();
         // getRequest fills in the credentials and returns the same object, so request and
         // request1 are one instance.
         WiSeCloudGetSensorAssociationRequest request1= (WiSeCloudGetSensorAssociationRequest) getRequest(request);
        // Sync time slot 6 is read before the request: the page starts after it, and the result
        // decides below whether a sync row is updated or inserted.
        final String lastUpdatedTime = mDb.getLastServerSyncTimeForAPICall(6);
        request1.setLimit(limit);
        request1.setStartTime(Double.parseDouble(lastUpdatedTime));
        // Only a successful, non-null response with a non-null link list writes links, moves the
        // sync time forward or notifies dashBoardFetchCallback. On failure, nothing is stored and
        // the dashboard callback is not called.
        WiSeCloudResponseCallback callback=new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest requestObj, WiSeCloudResponse WiSeCloudResponse) {
                WiSeCloudGetSensorAssociationResponse WiSeCloudGetSensorAssociationResponse= (WiSeCloudGetSensorAssociationResponse) WiSeCloudResponse;
                if (WiSeCloudGetSensorAssociationResponse!=null)
                {
                    ArrayList<WiSeCloudSensorLinkModel> mSensorLinkList=new ArrayList<>();
                    ArrayList<WiSeCloudSensorLinkModel> seCloudSensorLinkModels= WiSeCloudGetSensorAssociationResponse.getSeCloudSensorLinkModels();
                    // This starts at the stored time and becomes the largest link timestamp in
                    // this page, e.g. 1500 and 1700 give "1700". An empty list keeps the stored
                    // time.
                    BigDecimal updateTime=new BigDecimal(lastUpdatedTime);
                    if (seCloudSensorLinkModels!=null)
                    {
                        for (WiSeCloudSensorLinkModel sensorLinkModel:seCloudSensorLinkModels)
                        {
                            BigDecimal cloudTimeStamp=new BigDecimal(sensorLinkModel.getTimeStamp());
                            updateTime=updateTime.max(cloudTimeStamp);

                            // Links with a sensor id of zero or below are not written locally, but
                            // their timestamps still count toward the new sync time.
                            if (sensorLinkModel != null && sensorLinkModel.getSensorId() > 0) {

                                WiSeDeviceDbManager deviceDbManagement = new WiSeDeviceDbManager(mContext);
                                // The link's cloud id and sensor id are both resolved through
                                // getDeviceDataItem; if either device is absent locally, the link
                                // is passed over with nothing written.
                                WiSeDevice deviceDataModel = deviceDbManagement.getDeviceDataItem(sensorLinkModel.getCloudId());
                                WiSeDevice senDeviceDataModel = deviceDbManagement.getDeviceDataItem(sensorLinkModel.getSensorId());
                                if (deviceDataModel != null && senDeviceDataModel != null) {
                                    WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);

                                    // The group-or-device value from the cloud is passed on
                                    // unchanged as the first argument of linkSensor.
                                    int networkType = sensorLinkModel.getGroupOrDevice();

                                    // The local row combines the cloud ids with the mesh UUIDs of
                                    // the device and the sensor and the device's long id, so both
                                    // stored devices must carry a mesh device.
                                    wiSeSensorDbManagement.linkSensor(networkType,sensorLinkModel.getSensorId(),
                                            sensorLinkModel.getCloudId(),
                                            deviceDataModel.getMeshDevice().getDeviceUUID(),
                                            deviceDataModel.getDeviceLongId(),
                                            senDeviceDataModel.getMeshDevice().getDeviceUUID(),
                                            sensorLinkModel.getOrganizationId(),1);
                                }

                            }

                        }
                        // An empty or "0" stored time means slot 6 has no sync row yet, so one is
                        // inserted; any other value updates the existing row. For example, a
                        // stored "1200" followed by a page whose newest link is 1700 updates the
                        // row to "1700".
                        if (!TextUtils.isEmpty(lastUpdatedTime)&&!lastUpdatedTime.equalsIgnoreCase("0"))
                        {
                            mDb.updateLastServerSyncTimeForAPICall(6,updateTime.toPlainString());
                        }
                        else
                        {
                            mDb.insertLastServerSyncTimeForAPICall(6,updateTime.toPlainString());
                        }
                        int sensorAssociationCount =WiSeCloudGetSensorAssociationResponse.getSensorAssociationCount();
                        // The call repeats with the same limit, from the time stored above, when
                        // the reported count exceeds the page size, e.g. count 120 and limit 50
                        // gives 70 > 0.
                        if (sensorAssociationCount-limit>0)
                        {
                            // This only starts the next request, which reads the sync time just
                            // written; the dashboard callback below still fires for the current
                            // page.
                            getSensorAssociation(limit,dashBoardFetchCallback);
                        }
                        // The flag tells the dashboard whether another page was requested; for
                        // example, a count of 40 with a limit of 50 gives false and ends the
                        // chain.
                        if (dashBoardFetchCallback!=null)
                            dashBoardFetchCallback.onGetAllSensorAssociationFromCloud((sensorAssociationCount-limit>0));


                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError WiSeCloudError) {

            }
        };
        // The response comes back through the callback above; the request goes out with the page
        // size and start time already set.
        WiSeConnectCloudManager.getInstance().getSensorManager().getSensorAssociation(request1,callback);
    }

    /**
     * This method is used to link sensor with devices of cloud for single sensor
     * @param deviceId device short id to link
     * @param param sensor device short id to link
     * @param callback
     */
    public void linkSensorWithDevice(int deviceId, int param, WiSeCloudResponseCallback callback)
    {
        WiSeCloudSensorLinkRequest request=new WiSeCloudSensorLinkRequest();
        WiSeCloudSensorLinkRequest request1= (WiSeCloudSensorLinkRequest) getRequest(request);
        // Both short ids are resolved to stored device models so that their long ids can be sent
        // to the cloud.
        WiSeDevice deviceDataModel = deviceDbManager.getDeviceModel(deviceId);
        WiSeDevice sensorDataModel = deviceDbManager.getDeviceModel(param);
        // The link model uses the device's mesh sequence number, narrowed from its stored type to
        // int.
        request1.setModel(makeSensorLinkModel(deviceDataModel.getDeviceLongId(),sensorDataModel.getDeviceLongId(), (int) deviceDataModel.getMeshDevice().getSequenceNumber()));
        WiSeConnectCloudManager.getInstance().getSensorManager().linkSensor(request1,callback);

    }

    /**
     * This method is used to link sensors with cloud devices in group.
     * @param cloudSensorList
     * @param callback
     */
    public void linkSensorWithDevice(ArrayList<WiSeCloudSensorLinkModel> cloudSensorList, WiSeCloudResponseCallback callback) {
        WiSeCloudSensorLinkRequest request = new WiSeCloudSensorLinkRequest();
        WiSeCloudSensorLinkRequest request1 = (WiSeCloudSensorLinkRequest) getRequest(request);
        // The caller's list is sent as it stands, so each model must already carry its own
        // organization, group-or-device value and ids.
        request1.setModelList(cloudSensorList);

        // This group-and-device endpoint takes the whole list in one request.
        WiSeConnectCloudManager.getInstance().getSensorManager().linkSensorForGroupAndDevice(request1, callback);
    }

    /**
     * This method is used to delink sensor from cloud device
     * @param deviceId - device short id
     * @param sensorId - sensor short id
     * @param callback
     */
    public void deLinkSensorFromDevice(int deviceId, int sensorId, WiSeCloudResponseCallback callback)
    {
        WiSeCloudSensorLinkRequest request=new WiSeCloudSensorLinkRequest();
        WiSeCloudSensorLinkRequest request1= (WiSeCloudSensorLinkRequest) getRequest(request);
        // As in the single link method, both short ids are resolved locally before the long ids go
        // into the request.
        WiSeDevice deviceDataModel = deviceDbManager.getDeviceModel(deviceId);
        WiSeDevice sensorDataModel = deviceDbManager.getDeviceModel(sensorId);

        request1.setModel(makeSensorLinkModel(deviceDataModel.getDeviceLongId(),sensorDataModel.getDeviceLongId(), (int) deviceDataModel.getMeshDevice().getSequenceNumber()));
        // The single delink sends its one model to the same group-and-device delink endpoint that
        // the list version uses.
        WiSeConnectCloudManager.getInstance().getSensorManager().deLinkSensorForGroupAndDevice(request1,callback);

    }

    /**
     * This method is used to dlink sensors from cloud devices.
     * @param cloudSensorList
     * @param callback
     */
    public void deLinkSensorFromDevice(ArrayList<WiSeCloudSensorLinkModel> cloudSensorList, WiSeCloudResponseCallback callback) {
        WiSeCloudSensorLinkRequest request = new WiSeCloudSensorLinkRequest();
        WiSeCloudSensorLinkRequest request1 = (WiSeCloudSensorLinkRequest) getRequest(request);

        // Each model in the list is sent unchanged, so the caller decides the organization and ids
        // of every link removed.
        request1.setModelList(cloudSensorList);
        WiSeConnectCloudManager.getInstance().getSensorManager().deLinkSensorForGroupAndDevice(request1, callback);
    }

    /**
     * Builds the one-link model shared by the single link and delink methods. The group-or-device
     * value is fixed at 1, and the organization is taken from the last sub-organization held by
     * CloudOrganizationInteractor.
     */
    private WiSeCloudSensorLinkModel makeSensorLinkModel(long deviceId, long sensorId,int sequenceNumber) {
        WiSeCloudSensorLinkModel model=new WiSeCloudSensorLinkModel();
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();

        model.setGroupOrDevice(1);
        // The organization id comes from the sub-organization, not from the root organization set
        // on the request.
        model.setOrganizationId(subOrganization.getSubOrgCloudId());
        model.setSequenceNumber(sequenceNumber);
        // The device's long id goes into the group cloud id field, paired with the sensor's long
        // id below.
        model.setGroupCloudId(deviceId);
        model.setSensorId(sensorId);
        return model;
    }


    /**
     * This method is used to set the token, phone id and root organization on the request
     * @param request
     * @return
     */
    private WiSeCloudRequest getRequest(WiSeCloudRequest request)
    {
        // The preference keys read here are the same three that updateSensorTriggerData reads for
        // its request.
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
        return request;
    }

    /**
     * Turns a scan result list into trigger data records and sends them to the cloud in one
     * request. The callback only logs the outcome.
     */
    public void updateSensorTriggerData(ArrayList<SensorScanResultModel> mSensorScanResultModel) {

        ArrayList<SensorTriggerDataModel> mTriggerData=new ArrayList<>();
        // Both branches only write to the log; the status message or the error code and text are
        // logged when present.
        WiSeCloudResponseCallback callback=new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest requestObj, WiSeCloudResponse WiSeCloudResponse) {
                Logger.v(TAG,"Sensor trigger data updated to the server");
                if (WiSeCloudResponse!=null)
                {
                    Logger.i(TAG,WiSeCloudResponse.getStatusMessage());
                }

            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError WiSeCloudError) {
                Logger.v(TAG,"Sensor trigger data updation to server failed");
                if (WiSeCloudError!=null)
                {
                    Logger.i(TAG,WiSeCloudError.getErrorCode()+" "+WiSeCloudError.getErrorMessage());
                }
            }
        };
        long sequenceNumber=(mSensorScanResultModel.get(0)!=null&&mSensorScanResultModel.get(0).getSensorResult()!=null)?mSensorScanResultModel.get(0).getSensorResult().getSequenceNumber():0;
        for (SensorScanResultModel scanResultModel:mSensorScanResultModel)
        {
            SensorTriggerDataModel triggerData=new SensorTriggerDataModel();
            // A scan entry is only sent when it has a sensor result, trigger data and a sensor.
            // For example, three entries where one has no trigger data give two records.
            if (scanResultModel!=null&&scanResultModel.getSensorResult()!=null&&scanResultModel.getTriggerData()!=null&&scanResultModel.getSensorResult().getSensor()!=null)
            {
                // The sensor's device id is sent as its mesh id.
                triggerData.setSensorMeshId(scanResultModel.getSensorResult().getSensor().getDeviceId());
                triggerData.setTriggerData(scanResultModel.getTriggerData());
                // Each record carries its own scan's sequence number, narrowed to int, along with
                // the network id of that scan.
                triggerData.setSequenceNumber((int) scanResultModel.getSensorResult().getSequenceNumber());
                triggerData.setNetworkId(scanResultModel.getSensorResult().getNetworkId());
                mTriggerData.add(triggerData);
            }
        }


        // If no entry passed the checks above, no request is made and the callback never runs.
        if (mTriggerData.size()>0)
        {
            WiSeCloudSensorTriggerUpdateRequest request=new WiSeCloudSensorTriggerUpdateRequest();
            request.setSensorTriggerDataModelList(mTriggerData);
            final String WEB_TOKEN = mPref.getStringPrefValue("web_token");
            final long PHONE_LONG_ID = mPref.getLongPrefValue("phone_long_id");
            request.setToken(WEB_TOKEN);
            request.setPhoneId(PHONE_LONG_ID);
            // The credentials are set here directly, without getRequest, with the same preference
            // keys.
            request.setRootOrganizationId(mPref.getLongPrefValue("root_org"));
            CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
            WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
            // The sub-organization id is added only when a last sub-organization exists; otherwise
            // the request goes out without it.
            if (subOrganization != null)
                request.setSubOrganizationId(subOrganization.getSubOrgCloudId());
            WiSeConnectCloudManager.getInstance().getSensorManager().updateSensorTriggerData(request,callback);
        }



    }
}
