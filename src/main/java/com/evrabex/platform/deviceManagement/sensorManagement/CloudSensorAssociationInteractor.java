/*
 * Brings local sensor links in line with the server in two stages. First, archived sensor
 * associations are fetched page by page and unlinked in the local sensor database. Then current
 * associations are fetched page by page and linked. syncSensorAssociation chains the stages
 * through a wrapping listener, so the association fetch starts only after the archive stage
 * reports completion, and it forwards completion and failures to the caller. Each stage resumes
 * from its own sync time in ApiSyncTime, raises it to the newest timestamp on each page, and asks
 * for another page while the reported count exceeds the page limit.
 */
package com.evrabex.platform.deviceManagement.sensorManagement;

import android.content.Context;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.sensor.WiseCloudArchivedSensor;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsRequest;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsResponse;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkModel;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationRequest;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.db.WiSeSensorDbManager;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * <h>CloudSensorAssociationInteractor Class</h>
 * <p>
 * This class is used to fetch all the sensor association  information and archive from the server
 */
public class CloudSensorAssociationInteractor {


    /**
     * Page size for the first call from syncSensorAssociation and for every follow-up page,
     * whatever limit the earlier call used.
     */
    final int API_CALL_LIMIT = 100;
    Context mContext;

    /**
     * Source of the web token, phone id and root organization id, which both fetch methods read
     * again for each request.
     */
    WiSeSharePreferences mPref;

    /**
     * Constructor of the CloudSensorAssociationInteractor class
     * @param context of the application
     */
    public CloudSensorAssociationInteractor(Context context) {
        this.mContext = context;
        mPref = new WiSeSharePreferences(context);
    }

    /**
     * <h>syncSensorAssociation method</h>
     * <p>
     * This method is used to initiate the sync for all the sensor associations made in the server
     * @param sub_org_id sub organization id for which the sensor associations has to be fetched
     * @param mListener to get the call back
     */
    public void syncSensorAssociation(long sub_org_id, final CloudSensorAssociationFetchListener mListener) {
        // Wrapper that sequences the two stages. The caller's listener receives completion and
        // failures from it, but never the archive list or the per-page association callback.
        CloudSensorAssociationFetchListener listener = new CloudSensorAssociationFetchListener() {
            @Override
            public void onSensorAssociationFetchedFromServer(ArrayList<WiSeCloudSensorLinkModel> seCloudGroupLinkModels) {

            }

            @Override
            public void onDSensorAssociationFetchedCallCompleted(ArrayList<WiSeCloudSensorLinkModel> seCloudDeviceLinkModel) {
                mListener.onDSensorAssociationFetchedCallCompleted(seCloudDeviceLinkModel);
            }

            @Override
            public void onArchivedDSensorAssociationFetched(ArrayList<WiseCloudArchivedSensor> archivedGroupList) {
                // Passing this wrapper, not the caller's listener, sends the association results
                // back here, so that completion and failures are forwarded.
                getAllSensorAssociationFromCloud(API_CALL_LIMIT, sub_org_id, this);
            }

            @Override
            public void onSensorAssociationFetchFailed(int errorCode, String errorDescription) {
                mListener.onSensorAssociationFetchFailed(errorCode, errorDescription);
            }

            @Override
            public void onArchiveFetchFailed(int errorCode, String errorDescription) {
                mListener.onArchiveFetchFailed(errorCode, errorDescription);
            }
        };
        // A non-zero status means the archive request was not sent, so no callback will arrive and
        // the failure is reported directly.
        int status = getArchivedSensorAssociationFromServer(sub_org_id, API_CALL_LIMIT, listener);
        if (status != 0) {
            listener.onArchiveFetchFailed(status, mContext.getString(R.string.err_invalidApiRequestParams));
        }
    }

    /**
     * <h>getArchivedSensorAssociationFromServer method</h>
     * This method is used to get archive sensor association data from the server
     * @param sub_org_id sub organization id for which the sensor associations has to be fetched
     * @param limit of the call back from the server
     * @param mListener to get the call back
     * @return API status
     */
    public int getArchivedSensorAssociationFromServer(final long sub_org_id, final int limit, final CloudSensorAssociationFetchListener mListener) {

        // The archive stage keeps its own sync time, separate from the association stage, so each
        // resumes from where it last stopped.
        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        final double lastUpdatedTime = apiSyncTime.getSensorAssociationArchiveSyncTime();

        final String token = mPref.getStringPrefValue("web_token");
        final long phoneId = mPref.getLongPrefValue("phone_long_id");
        long rootOrgId = mPref.getLongPrefValue("root_org");

        final WiseCloudGetAllArchivedSensorsRequest archivedSensorsRequest = new WiseCloudGetAllArchivedSensorsRequest();
        archivedSensorsRequest.setToken(token);
        archivedSensorsRequest.setPhoneId(phoneId);
        // The request starts at the last saved archive timestamp, so only entries newer than the
        // previous sync are asked for.
        archivedSensorsRequest.setStart(lastUpdatedTime);
        Log.e("SensorArchiveStart: ", "" + lastUpdatedTime);
        archivedSensorsRequest.setLimit(limit);
        archivedSensorsRequest.setSubOrganizationId(sub_org_id);
        archivedSensorsRequest.setRootOrganizationId(rootOrgId);

        WiSeCloudResponseCallback archiveGroupCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {

                //So if any archive sensors are available then we can safely detect the the information are to be removed and
                //we need to send the response to listener for intimation.

                WiseCloudGetAllArchivedSensorsResponse archivedSensorsResponse = (WiseCloudGetAllArchivedSensorsResponse) wiSeCloudResponse;
                ArrayList<WiseCloudArchivedSensor> wiseCloudArchivedGroupList = new ArrayList<>();
                wiseCloudArchivedGroupList = archivedSensorsResponse.getArchivedSensorList();
                int archiveCount = archivedSensorsResponse.getArchivedSensorAssociationCount();

                // Starting from zero means the running maximum below is never negative.
                BigDecimal archiveServerUpdatedTime = new BigDecimal(0.0);


                if (wiseCloudArchivedGroupList != null && wiseCloudArchivedGroupList.size() > 0)
                {
                    for (WiseCloudArchivedSensor archiveSensor : wiseCloudArchivedGroupList) {

                        // Going through BigDecimal keeps the max comparison on the exact value of
                        // each timestamp.
                        BigDecimal tempGroupTimeStamp = new BigDecimal(archiveSensor.getTimeStamp());
                        archiveServerUpdatedTime = archiveServerUpdatedTime.max(tempGroupTimeStamp);

                        Log.e("SensorArchiveServer: ", "" + archiveServerUpdatedTime);

                        WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);

                        // Every archived entry is unlinked locally, using its group-or-device
                        // selector, sensor id, group id and device id.
                        wiSeSensorDbManagement.deLinkSensor(archiveSensor.getGroupOrDevice(),
                                archiveSensor.getSensorId(),
                                archiveSensor.getGroupId(),
                                archiveSensor.getDeviceId(),
                                1);

                    }

                    // The sync time moves forward only when the page held at least one entry, so
                    // an empty page leaves it unchanged.
                    apiSyncTime.setSensorAssociationArchiveSyncTime(archiveServerUpdatedTime.doubleValue());
                }

                // For example, a count of 250 with a limit of 100 gives 150, so another page is
                // requested starting from the sync time just saved. A count of 80 gives -20 and
                // ends the stage.
                int counter = archiveCount - limit;

                if (counter > 0) {
                    // Each follow-up page is a new call with a new callback, reusing the same
                    // listener. The listener is told only once, by the last page.
                    int status = getArchivedSensorAssociationFromServer(sub_org_id, API_CALL_LIMIT, mListener);
                    if (status != 0 && mListener != null) {
                        mListener.onArchiveFetchFailed(status, mContext.getString(R.string.err_invalidApiRequestParams));
                    }
                } else if (mListener != null) {
                    // Only the last page's list, which may be null, reaches the listener, not the
                    // entries from earlier pages.
                    mListener.onArchivedDSensorAssociationFetched(wiseCloudArchivedGroupList);
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {
                // A null error object is still reported to the listener, using code 105.
                if (wiSeCloudError != null) {
                    Logger.e(TAG, wiSeCloudError.toString());
                }

                if (mListener != null) {
                    if (wiSeCloudError != null) {
                        mListener.onArchiveFetchFailed(wiSeCloudError.getErrorCode(), wiSeCloudError.getErrorMessage());
                    } else {
                        mListener.onArchiveFetchFailed(105, "Invalid Response");
                    }
                }
            }
        };
        // The returned status comes from issuing the request, not from the server's reply. Callers
        // treat any non-zero value as a failed send.
        return WiSeConnectCloudManager.getInstance().getArchiveManager().getArchivedSensors(archivedSensorsRequest, archiveGroupCallback).getStatus();
    }

    /**
     * Log tag used by both response callbacks. It is read when a callback runs, so declaring it
     * after them is fine.
     */
    final String TAG = "CloudSensorAssociationInteractor";

    /**
     * <h>getAllSensorAssociationFromCloud method</h>
     * This method is used to get the all sensor related details from the server
     *
     * @param limit  amount of data which has to be fetched in one call
     * @param sub_org_id sub organization id for which the sensor associations has to be fetched
     * @param mListener to get the call back
     */
    public void getAllSensorAssociationFromCloud(final int limit, final long sub_org_id, final CloudSensorAssociationFetchListener mListener) {
        String token = mPref.getStringPrefValue("web_token");
        long phoneId = mPref.getLongPrefValue("phone_long_id");
        long rootOrgId = mPref.getLongPrefValue("root_org");

        ApiSyncTime apiSyncTime = ApiSyncTime.getInstance(mContext);
        // The association stage resumes from its own sync time, independent of the archive stage.
        final double lastUpdatedTime = apiSyncTime.getSensorAssociationSyncTime();
        WiSeCloudGetSensorAssociationRequest getSensorAssociationRequest = new WiSeCloudGetSensorAssociationRequest();
        getSensorAssociationRequest.setToken(token);
        getSensorAssociationRequest.setPhoneId(phoneId);
        getSensorAssociationRequest.setStartTime(lastUpdatedTime);
        getSensorAssociationRequest.setLimit(limit);
        getSensorAssociationRequest.setSubOrganizationId(sub_org_id);
        getSensorAssociationRequest.setRootOrganizationId(rootOrgId);


        WiSeCloudResponseCallback sensorAssociationCallback = new WiSeCloudResponseCallback() {
            @Override
            public void onSuccess(WiSeCloudRequest wiSeCloudRequest, WiSeCloudResponse wiSeCloudResponse) {
                // A null response is reported as failure code 105 rather than as completion.
                if (wiSeCloudResponse != null) {

                    WiSeCloudGetSensorAssociationResponse sensorAssociationResponse = (WiSeCloudGetSensorAssociationResponse) wiSeCloudResponse;

                    ArrayList<WiSeCloudSensorLinkModel> wiSeCloudDeviceLinkModels = new ArrayList<>();

                    wiSeCloudDeviceLinkModels = sensorAssociationResponse.getSeCloudSensorLinkModels();

                    int sensorCount = sensorAssociationResponse.getSensorAssociationCount();

                    // A zero count or a null list skips both linking and the sync time update, and
                    // goes straight to completion.
                    if (sensorCount > 0 && wiSeCloudDeviceLinkModels != null) {

                        BigDecimal serverUpdatedTime = new BigDecimal(0.0);

                        for (WiSeCloudSensorLinkModel sensorAssociation : wiSeCloudDeviceLinkModels) {

                            BigDecimal tempSensorTimeStamp = new BigDecimal(sensorAssociation.getTimeStamp());
                            // The maximum is taken before the entry is checked, so entries that
                            // are skipped below still move the sync time forward.
                            serverUpdatedTime = serverUpdatedTime.max(tempSensorTimeStamp);

                            // Only entries with a positive sensor id are considered for linking.
                            if (sensorAssociation != null && sensorAssociation.getSensorId() > 0L)
                            {
                                WiSeDeviceDbManager deviceDbManagement = new WiSeDeviceDbManager(mContext);
                                // Both the target device, looked up by its cloud id, and the
                                // sensor, looked up by its sensor id, must already be stored
                                // locally. If either is missing, the entry is skipped, with no
                                // retry.
                                WiSeDevice deviceDataModel = deviceDbManagement.getDeviceDataItem(sensorAssociation.getDeviceCloudId());
                                WiSeDevice senDeviceDataModel = deviceDbManagement.getDeviceDataItem(sensorAssociation.getSensorId());

                                if (deviceDataModel != null &&
                                        senDeviceDataModel != null )
                                {

                                    WiSeSensorDbManager wiSeSensorDbManagement = new WiSeSensorDbManager(mContext);

                                    // The link stores the device's UUID and long id alongside the
                                    // sensor's UUID, all taken from the local records rather than
                                    // from the server entry.
                                    wiSeSensorDbManagement.linkSensor(sensorAssociation.getGroupOrDevice(),
                                            sensorAssociation.getSensorId(),
                                            sensorAssociation.getCloudId(),
                                            deviceDataModel.getMeshDevice().getDeviceUUID(),
                                            deviceDataModel.getDeviceLongId(),
                                            senDeviceDataModel.getMeshDevice().getDeviceUUID(),
                                            sensorAssociation.getOrganizationId(),
                                            1);
                                }
                            }

                        }

                        // The sync time is saved after the whole page is processed, so the next
                        // page starts after the newest entry seen here.
                        apiSyncTime.setSensorAssociationSyncTime(serverUpdatedTime.doubleValue());

                        // The paging rule matches the archive stage. For example, a count of 130
                        // with a limit of 100 gives 30, which triggers one more call.
                        int counter = sensorCount - limit;

                        if (counter > 0) {
                            // The recursive call validates and sends a fresh request and reports
                            // its own failures to the same listener.
                            getAllSensorAssociationFromCloud(API_CALL_LIMIT, sub_org_id, mListener);
                        } else if (mListener != null) {
                            mListener.onDSensorAssociationFetchedCallCompleted(wiSeCloudDeviceLinkModels);
                        }

                    } else {
                        if (mListener != null) {
                            // Completion is reported even when nothing was linked, and the list
                            // passed on may be null.
                            mListener.onDSensorAssociationFetchedCallCompleted(wiSeCloudDeviceLinkModels);
                        }
                    }

                } else {
                    if (mListener != null) {
                        mListener.onSensorAssociationFetchFailed(105, "Invalid Response");
                    }
                }
            }

            @Override
            public void onFailure(WiSeCloudRequest wiSeCloudRequest, WiSeCloudError wiSeCloudError) {

                if (wiSeCloudError != null) {
                    if (mListener != null) {
                        mListener.onSensorAssociationFetchFailed(wiSeCloudError.getErrorCode(), wiSeCloudError.getErrorMessage());
                    }

                    // The error is logged after the listener has been notified.
                    Logger.e(TAG, wiSeCloudError.toString());
                } else {
                    if (mListener != null) {
                        mListener.onSensorAssociationFetchFailed(105, "Invalid Response");
                    }
                }
            }
        };


        // A request is sent only when validation returns 0. Otherwise the listener is told of
        // the failure without sending anything.
        int status = getSensorAssociationRequest.validateRequest();
        if (status == 0) {
            status =
                    WiSeConnectCloudManager.getInstance().getSensorManager().getSensorAssociation(getSensorAssociationRequest, sensorAssociationCallback).getStatus();

            Logger.i(TAG, " API STATUS::::GET ALL SENSOR ASSOCIATION STATUS .. ||GET ALL SENSOR ASSOCIATION STATUS .. " + status);
            // A send that fails after validation passes gets the same invalid-parameters message
            // as a validation failure, but carries the send status as its code.
            if (status != 0) {
                if (mListener != null) {
                    mListener.onSensorAssociationFetchFailed(status, mContext.getString(R.string.err_invalidApiRequestParams));
                }
            }
        } else if (mListener != null) {
            mListener.onSensorAssociationFetchFailed(status, mContext.getString(R.string.err_invalidApiRequestParams));
        }
    }
}
