/*
 * Request for deleting scenes. It holds a sub-organization id and the scenes to delete, and falls
 * back to the delete-scene priority and request id. It overrides validateRequest() with its own
 * checks on phone id, scene list and token.
 */
package com.jaldevex.cloud.scene.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.scene.WiSeCloudScene;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudDeleteSceneRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudDeleteSceneRequest";

    @Override
    public int getPriority() {
        // Zero or negative means unset, so the delete-scene default priority applies.
        return super.getPriority()<=0 ? ApiPriority.PRIORITY_DELETE_SCENE :super.getPriority();
    }

    /**
     * return request id
     */
    @Override
    public int getRequestId() {
        // Returns 208 when no positive request id is set, and the inherited request id otherwise.
        return super.getRequestId()<=0 ? WiSeCloudRequestId.REQUEST_DELETE_SCENE:super.getRequestId();
    }


    long subOrganizationId;
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    ArrayList<WiSeCloudScene> deleteScenes = new ArrayList<>();

    /**
     * @return List of WiSeCloudScene Objects to be deleted
     */
    public ArrayList<WiSeCloudScene> getDeleteScenes() {
        return deleteScenes;
    }

    /**
     * @param deleteScenes List of WiSeCloudScene Objects to be deleted
     */
    public void setDeleteScenes(ArrayList<WiSeCloudScene> deleteScenes) {
        this.deleteScenes = deleteScenes;
    }

    /**
     * @param deleteScenes WiSeCloudScene Object to be deleted
     */
    public void setDeleteScenes(WiSeCloudScene deleteScenes) {
        // Unlike the list setter, this appends to the current list, so repeated calls collect
        // several scenes.
        this.deleteScenes.add(deleteScenes);
    }

    @Override
    public int validateRequest() {
        String errorMsg = "";
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMsg += "||INVALID PHONE ID";
        }
        if (getDeleteScenes() == null || getDeleteScenes().size() == 0) {
            errorMsg += "||INVALID SCENE ID";
        }

        if (TextUtils.isEmpty(getToken())) {
            errorMsg += "||INVALID TOKEN";
        }
        int status = 0;
        // Any message gives status 220 and is logged. For example, an unset phone id and an empty
        // list give "||INVALID PHONE ID||INVALID SCENE ID".
        if(TextUtils.isEmpty(errorMsg)){
            status = 0;
        }else {
            Logger.e(TAG,errorMsg);
            status = 220;
        }
        return status;
    }
}
