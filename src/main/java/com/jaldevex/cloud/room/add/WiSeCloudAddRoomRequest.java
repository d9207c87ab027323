package com.jaldevex.cloud.room.add;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.room.WiSeCloudRoom;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudAddRoomRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudAddRoomRequest";
    ArrayList<WiSeCloudRoom> rooms = new ArrayList<>();
    /**
     * Held here rather than in the base request; the getter and setter are overridden to use this
     * field.
     */
    long subOrganizationId;

    /**
     * Gets sub organization id.
     *
     * @return the sub organization id
     */
    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    /**
     * Sets sub organization id.
     *
     * @param subOrganizationId the sub organization id
     */
    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getPriority() {
        if (super.getPriority() > 0)
            return super.getPriority();

        return ApiPriority.PRIORITY_ADD_SCENE;
    }

    @Override
    public int getRequestId() {
        if (super.getRequestId() > 0)
            return super.getRequestId();

        // Default id 206 applies only while no positive request id is set; otherwise the base
        // request's id is used.
        return 206;
    }

    /**
     * Returns the room array list
     *
     * @return The rooms array list
     */
    public ArrayList<WiSeCloudRoom> getRooms() {
        return rooms;
    }

    /**
     * Replaces the room list with the given list and validates the request.
     *
     * @param sceneArrayList The room array list for the request
     * @return the result of {@link WiSeCloudRequest#validateRequest()}
     */
    public int setScenes(ArrayList<WiSeCloudRoom> sceneArrayList) {
        // Stores the list reference as given, not a copy, so later changes to that list affect
        // this request.
        rooms = sceneArrayList;
        return validateRequest();
    }

    /**
     * Sets the room list with only one room
     *
     * @param scene The room for the request
     * @return the result of {@link WiSeCloudRequest#validateRequest()}
     */
    public int setScenes(WiSeCloudRoom scene) {
        ArrayList<WiSeCloudRoom> sceneList = new ArrayList<>(1);
        sceneList.add(scene);
        return setScenes(sceneList);
    }

    public WiSeCloudError validate(boolean checkRoomId) {
        WiSeCloudError error = new WiSeCloudError();
        String errorMsg = "";
        // An empty or null list is noted but does not stop the checks below.
        if (getRooms() == null || getRooms().size() == 0) {
            errorMsg += "||SceneArraylist Null or Empty";
        }
        if (this.rooms != null) {
            // The first invalid room ends validation at once: its own error, code 1008 and its
            // message, is returned, and the phone id and token checks are skipped.
            for (WiSeCloudRoom rooms : this.rooms) {
                WiSeCloudError status = rooms.validate(checkRoomId);
                if (status.getErrorCode() > 0) {
                    error = status;
                    return error;
                }
            }
        }
        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
            errorMsg += " || INVALID PHONE ID PARAM";
        }
        if (TextUtils.isEmpty(getToken())) {
            errorMsg += " || INVALID TOKEN";
        }

        if (TextUtils.isEmpty(errorMsg)) {
            error.setErrorCode(0);
        } else {
            error.setErrorMessage(errorMsg);
            // 218 marks request-level failures, separate from the room-level 1008.
            error.setErrorCode(218);
            Logger.e(TAG, errorMsg);
        }
        return error;
    }
}
