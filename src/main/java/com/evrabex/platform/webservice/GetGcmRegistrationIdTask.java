/*
 * Gets a Google Cloud Messaging registration id on a background thread and saves it in
 * preferences. Back on the main thread, a non-empty result starts cloud app registration, and the
 * outcome goes to the caller's callback. doInBackground returns the id on success, the error text
 * on IOException, and otherwise whatever regid holds. onPostExecute checks only whether that
 * string is empty.
 */
package com.evrabex.platform.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.app.WiSeCloudAppRegisterResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.utilityManagment.CloudUserManagement;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.io.IOException;

public class GetGcmRegistrationIdTask extends AsyncTask<String, String, String> {

    Context mContext;
    String TAG = GetGcmRegistrationIdTask.class.getSimpleName();
    GoogleCloudMessaging mGcm;
    WiSeCloudResponseCallback mCallBack;
    WiSeSharePreferences mPref;


    public GetGcmRegistrationIdTask(Context ctx, WiSeCloudResponseCallback mc) {
        mCallBack = mc;
        mContext = ctx;
        mPref = new WiSeSharePreferences(mContext);
    }

    @Override
    protected String doInBackground(String... params) {
        // Starts empty so that a failure outside IOException leaves it empty, and onPostExecute
        // then reports INVALID_REG_ID.
        String regid = "";
        try {
            // The messaging client is fetched once and kept in the field.
            if (mGcm == null) {
                mGcm = GoogleCloudMessaging.getInstance(mContext);
            }
            regid = mGcm.register("YOUR_GCM_SENDER_ID");
            String msg = "Device registered, registration ID=" + regid;
            // The id is written under "gcm_id" before onPostExecute runs, so it is already in
            // preferences when cloud registration starts.
            storeRegistrationId(regid);

        } catch (IOException ex) {
            String msg = "Error :" + ex.getMessage();
            Logger.e(TAG, "Error: " + msg);
            // The error text is handed on in place of a registration id
            return msg;
        } catch (Exception e) {
            // Such exceptions are only logged, and regid keeps its value: it is empty unless
            // register had already returned.
            Logger.e(TAG, "Error: " + e.getMessage());
        }
        Logger.d(TAG, "AsyncTask completed: " + regid);
        return regid;
    }

    @Override
    protected void onPostExecute(String gcmRegistrationId) {
        Logger.d(TAG, "GCM RegIdbrfore Use: " + gcmRegistrationId);
        if (!TextUtils.isEmpty(gcmRegistrationId)) {
            WiSeCloudResponseCallback callback = new WiSeCloudResponseCallback() {
                @Override
                public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {
                    // The cast expects the registration call to answer with a
                    // WiSeCloudAppRegisterResponse. Its long app id is narrowed to int before
                    // being saved as "appId".
                    WiSeCloudAppRegisterResponse wiSeCloudAppRegisterResponse = (WiSeCloudAppRegisterResponse)response;
                    mPref.setIntegerPrefValue("appId",(int)wiSeCloudAppRegisterResponse.getAppID());
                    // The app id is saved even when no caller callback was given; results are
                    // forwarded only to a non-null mCallBack.
                    if(mCallBack!=null){
                        mCallBack.onSuccess(request,response);
                    }
                }

                @Override
                public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                    if(mCallBack!=null){
                        mCallBack.onFailure(request,error);
                    }

                }
            };
            CloudUserManagement cloudAppManagement = new CloudUserManagement(mContext);
            cloudAppManagement.registerApp(callback);
        } else {
            if(mCallBack!=null){
                // No cloud request was made, so the request argument is null and the error carries
                // INVALID_REG_ID.
                mCallBack.onFailure(null,new WiSeCloudError()
                        .setErrorCode(StaticValues.INVALID_REG_ID)
                .setErrorMessage("Invalid GCM ID."));
            }
        }
    }

    private void storeRegistrationId(String regid) {
        mPref.setStringPrefValue("gcm_id", regid);
    }
}
