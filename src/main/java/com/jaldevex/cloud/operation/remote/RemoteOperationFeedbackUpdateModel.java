/*
 * Pairs a mesh id with an encrypted data string and checks that both are set before the pair is
 * sent as remote operation feedback. validate gathers every problem into one logged message and
 * returns 801 if any was found, or 0 otherwise.
 */
package com.jaldevex.cloud.operation.remote;

import android.text.TextUtils;

import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

public class RemoteOperationFeedbackUpdateModel {
    private static final String TAG = "RemoteOperationFeedbackUpdateModel";

    /**
     * Starts at the sentinel, so a model made with the no-argument constructor fails validate
     * until setMeshId is called.
     */
    int meshId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    String encryptedData = null;

    public RemoteOperationFeedbackUpdateModel() {
    }

    public RemoteOperationFeedbackUpdateModel(int meshId, String encryptedData) {
        this.meshId = meshId;
        this.encryptedData = encryptedData;
    }

    public long getMeshId() {
        return meshId;
    }

    public void setMeshId(int meshId) {
        this.meshId = meshId;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public int validate(){
        String error = "";
        if(getMeshId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error =  error + " || INVALID MESH ID || PLEASE GIVE A VALID MESH ID";

        // TextUtils.isEmpty treats null and an empty string alike, so the null default also fails
        // this check.
        if(TextUtils.isEmpty(getEncryptedData()))
            error =  error + " || INVALID ENCRYPTED DATA ||  PLEASE GIVE A VALID ENCRYPTED DATA ID";

        if(!TextUtils.isEmpty(error)) {
            Logger.e(TAG, error);
            return 801;
        }
        return 0;
    }
}
