/*
 * Builds a delete-group call from a list of groups, a sub-organization id and fallback priority
 * and request id. Its own validateRequest checks the phone id, group list and token without
 * calling the base validation, and returns only a code.
 */
package com.jaldevex.cloud.group.delete;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudDeleteGroupRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudDeleteGroupRequest";

    @Override
    public int getPriority() {
        // A non-positive base priority is replaced with the delete-group constant; a positive one
        // is kept.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_DELETE_GROUP : super.getPriority();
    }

    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_DELETE_GROUP : super.getRequestId();
    }

    long subOrganizationId;

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    ArrayList<WiSeCloudGroup> deleteGroups = new ArrayList<>();

    public ArrayList<WiSeCloudGroup> getDeleteGroups() {
        return deleteGroups;
    }

    /**
     * Swaps in the caller's list reference, dropping any groups added earlier.
     */
    public void setDeleteGroups(ArrayList<WiSeCloudGroup> deleteGroups) {
        this.deleteGroups = deleteGroups;
    }

    /**
     * Unlike the list setter, this appends to the current list, so repeated calls add up several
     * groups.
     */
    public void setDeleteGroups(WiSeCloudGroup deleteGroups) {
        this.deleteGroups.add(deleteGroups);
    }

    @Override
    public int validateRequest() {
        int errorCode = 0;
        String errorMessage = "";

        if (getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            errorMessage += "||INVALID PHONE ID";
        // A null or empty list both count as a missing group id.
        if ((this.getDeleteGroups() == null) || this.getDeleteGroups().size() == 0)
            errorMessage += "||INVALID GROUP ID";
        if (TextUtils.isEmpty(this.getToken()))
            errorMessage += "||INVALID TOKEN";

        // All failures share code 302. The joined message, for example "||INVALID PHONE
        // ID||INVALID TOKEN", is only logged and not returned.
        if (TextUtils.isEmpty(errorMessage)) {
            errorCode = 0;
        } else {
            Logger.e(TAG, errorMessage);
            errorCode = 302;
        }

        return errorCode;
    }

}
