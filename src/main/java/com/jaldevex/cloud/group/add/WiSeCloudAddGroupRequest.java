/*
 * Holds the groups and sub-organization id for an add-group call. Priority and request id fall
 * back to add-group defaults when the base request leaves them non-positive. Setting groups swaps
 * in the list, runs the base validateRequest at once and returns its code as an error. validate()
 * is a separate check that defers to the first group when any is present.
 */
package com.jaldevex.cloud.group.add;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class WiSeCloudAddGroupRequest extends WiSeCloudRequest {

    private static final String TAG = "WiSeCloudAddGroupRequest";
    long subOrganizationId;

    @Override
    public long getSubOrganizationId() {
        return subOrganizationId;
    }

    @Override
    public void setSubOrganizationId(long subOrganizationId) {
        this.subOrganizationId = subOrganizationId;
    }

    @Override
    public int getPriority() {
        // A positive priority already set on the base request wins; zero or a negative value gives
        // the add-group constant instead.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_ADD_GROUP : super.getPriority();
    }

    @Override
    public int getRequestId() {
        // Same fallback rule as the priority: a non-positive base id gives the add-group request
        // id.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_ADD_GROUP : super.getRequestId();
    }

    ArrayList<WiSeCloudGroup> groupArrayList = new ArrayList<>();

    public ArrayList<WiSeCloudGroup> getGroupArrayList() {
        return groupArrayList;
    }

    public WiSeCloudError setGroups(ArrayList<WiSeCloudGroup> groupArrayList) {
        // Keeps the caller's list reference without copying, so later edits to that list show up
        // in this request.
        this.groupArrayList = groupArrayList;
        int errorCOde = validateRequest();
        // The returned error carries only the numeric code; its message is null.
        return new WiSeCloudError(errorCOde, null);
    }

    public WiSeCloudError setGroups(WiSeCloudGroup group) {
        ArrayList<WiSeCloudGroup> groupList = new ArrayList<>(1);
        groupList.add(group);
        return setGroups(groupList);
    }

    public WiSeCloudError validate() {
        WiSeCloudError error = new WiSeCloudError();
        String errorMsg = "";

        if (this.getGroupArrayList() == null || this.getGroupArrayList().size() == 0)
            errorMsg = errorMsg + "||GroupArraylist Null or Empty";

        Iterator<WiSeCloudGroup> iterator = groupArrayList.iterator();
        // With at least one group, the result is only that group's validateRequest(false), and the
        // phone id and token checks are skipped. For an empty list the message already holds the
        // list text, so that branch always ends with code 300 and the logged message.
        if (iterator.hasNext()) {
            // only the first group is validated
            error = iterator.next().validateRequest(false);
        } else {
            if (this.getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                errorMsg = errorMsg + " || INVALID PHONE ID PARAM";

            if (TextUtils.isEmpty(this.getToken()))
                errorMsg = errorMsg + " || INVALID TOKEN";

            if (TextUtils.isEmpty(errorMsg)) {
                error.setErrorCode(0);
            } else {
                Logger.e(TAG, errorMsg);
                error.setErrorCode(300);
                error.setErrorMessage(errorMsg);
            }
        }
        return error;
    }


}
