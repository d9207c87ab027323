/*
 * Request for adding scenes. It carries a sub-organization id and a scene list, and falls back to
 * the add-scene priority and request id when none is set. Its validate() returns the first failing
 * scene's error, or else one combined error for the list, phone id and token.
 */
package com.jaldevex.cloud.scene.add;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.scene.WiSeCloudScene;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudAddSceneRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudAddSceneRequest";
    long subOrganizationId;

    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    ArrayList<WiSeCloudScene> sceneArrayList = new ArrayList<>();

    @Override
    public int getPriority() {
        // A priority of zero or below counts as unset, so the add-scene default applies; any
        // positive value set on the base request wins.
        return super.getPriority()<=0 ?ApiPriority.PRIORITY_ADD_SCENE :super.getPriority();
    }

    @Override
    public int getRequestId() {
        // Returns 206 when no positive request id is set, and the inherited request id otherwise.
        return super.getRequestId()<=0 ?WiSeCloudRequestId.REQUEST_ADD_SCENE :super.getRequestId();
    }


    public ArrayList<WiSeCloudScene> getSceneArrayList() {
        return sceneArrayList;
    }

    /**
     * Use this method to specify the scene(Array) to be added
     *
     * @param sceneArrayList ArrayList of scenes to be added
     * @return result of validateRequest()
     */
    public int setScenes(ArrayList<WiSeCloudScene> sceneArrayList) {
        // Stores the caller's list itself, not a copy, then returns the inherited
        // validateRequest() result.
        this.sceneArrayList = sceneArrayList;
        return validateRequest();
    }

    /**
     * Use this method to specify the scene to be added
     *
     * @param scene scene to be added
     * @return result of validateRequest()
     */
    public int setScenes(WiSeCloudScene scene) {
        // Wraps one scene in a one-element list and goes through the list setter, so the same
        // validation result is returned.
        ArrayList<WiSeCloudScene> sceneArrayList = new ArrayList<>(1);
        sceneArrayList.add(scene);
        return setScenes(sceneArrayList);
    }

    public WiSeCloudError validate() {
        String errorMsg = "";
        WiSeCloudError wiSeCloudError =new WiSeCloudError();
        if (getSceneArrayList() == null || getSceneArrayList().size() == 0) {
            errorMsg += "||SceneArraylist Null or Empty";
        }
        if (sceneArrayList != null) {
            // Each scene checks itself with validateRequest(false). The first error code above
            // zero is returned at once, which skips the phone id and token checks and drops any
            // list message gathered so far.
            for (WiSeCloudScene scene : sceneArrayList) {
                WiSeCloudError sceneError = scene.validateRequest(false);
                if (sceneError.getErrorCode() > 0) {
                    wiSeCloudError=sceneError;
                    return wiSeCloudError;
                }
            }
        }
        // A phone id still equal to the default initialization value counts as never set.
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMsg += " || INVALID PHONE ID PARAM";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMsg += " || INVALID TOKEN";
        }
        // Messages are joined with || separators. For example, an empty list plus a missing token
        // gives "||SceneArraylist Null or Empty || INVALID TOKEN" with error code 218, and the
        // message is logged; no messages give code 0.
        if(TextUtils.isEmpty(errorMsg)){
            wiSeCloudError.setErrorCode(0);
        }else {
            wiSeCloudError.setErrorMessage(errorMsg);
            wiSeCloudError.setErrorCode(218);
            Logger.e(TAG,errorMsg);
        }
        return wiSeCloudError;
    }
}
