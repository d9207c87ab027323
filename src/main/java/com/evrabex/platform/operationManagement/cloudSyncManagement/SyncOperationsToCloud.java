/*
 * Builds a direct-operation update for a group operation that just ran on the phone and sends it
 * to the cloud through the shared cloud manager's status-management interface. The constructor
 * saves the context, app mode and a preferences wrapper, and it must run before
 * updateGroupOperationToServer, which reads the token and phone id from those preferences.
 * mContext and mPref are static, so each new instance replaces the values every other instance
 * uses. The result is only written to the log.
 */
package com.evrabex.platform.operationManagement.cloudSyncManagement;

import android.content.Context;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.operation.direct.WiSeCloudDirectOperationRequest;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.groupManagement.WiSeGroup;
import com.evrabex.platform.utility.AppModeHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

import org.json.JSONException;

/*
 * Reports locally executed operations to the cloud.
 */

public class SyncOperationsToCloud {

    private static String TAG             = "UpdateOperationsToServer";

    private static Context mContext;

    static WiSeSharePreferences mPref;

    static boolean isSyncWithServer = false;




    int mAppMode;

    public SyncOperationsToCloud(Context context) {
        this.mContext    = context;
        this.mAppMode    = AppModeHandler.getAppMode(mContext);
        this.mPref       = new WiSeSharePreferences(mContext);
    }


    /*
    * Report to the server the operation that has been executed now locally
    *
    * */
    public   void updateGroupOperationToServer(WiSeGroup group, int operationId) throws JSONException {


        WiSeCloudDirectOperationRequest request = new WiSeCloudDirectOperationRequest();


        OperationUpdateModel operation = new OperationUpdateModel();
        operation.setOperationId(operationId);
        operation.setSubOrganizationId(group.getSubOrgId());
        // 0 marks the target as a group; RemoteOperations uses 1 for a device and 0 for a group.
        operation.setGroupOrDevice(0);
        operation.setLongId(group.getGroupCloudId());
        operation.setSequenceNumber(group.getMeshGroup().getSequenceNumber());
        // The request's validation needs both; they are set as CloudStatusManagement sets them for
        // a group.
        operation.setPhoneOperationId((int) group.getMeshGroup().getSequenceNumber());
        // The timestamp is the phone's clock in milliseconds at the moment the update is built,
        // not when the operation ran.
        operation.setTimeStamp(System.currentTimeMillis());



        // The token and phone id come from the preferences that the constructor loaded; if the
        // constructor has never run, mPref is still null here.
        request.setToken(mPref.getStringPrefValue("web_token"));
        request.setPhoneId(mPref.getLongPrefValue("phone_long_id"));
        request.setUpdateModels(operation);


        WiSeCloudResponseCallback responseCallback = new WiSeCloudResponseCallback() {

            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                Logger.d(TAG, "DIRECT OPERTION UPDATED TO SERVER >>>" + response.getStatusMessage());
            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError e) {
                // A failure with a null error is silently ignored. Nothing in this method retries
                // the update or records that it failed.
                if (e != null) {
                    Logger.d(TAG, "DIRECT OPERTION UPDATION FAILED FAILED >>>" + e.toString());

                }
            }


        };


        WiSeConnectCloudManager.getInstance().getStatusManageInterface()
                .updateDirectOperationStatus(request, responseCallback);

    }

}
