/*
 * Edit-group call that reuses the add request's group list, setters and sub-organization id. It
 * always reports the edit request id, layers its priority default over the add one, and validates
 * the first group with the flag set to true. An empty list gives code 301 instead of the add
 * request's 300.
 */
package com.jaldevex.cloud.group.edit;

import android.text.TextUtils;

import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class WiSeCloudEditGroupRequest extends WiSeCloudAddGroupRequest {

    private static final String TAG = "WiSeCloudEditGroupRequest";

    @Override
    public int getRequestId() {
        // Ignores any request id on the base request and always returns the edit-group id.
        return WiSeCloudRequestId.REQUEST_EDIT_GROUP;
    }

    @Override
    public int getPriority() {
        // super here is the add request's getPriority, which already swaps a non-positive base
        // value for the add-group priority. So the edit constant is used only when that result is
        // itself not positive.
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_EDIT_GROUP : super.getPriority();
    }

    @Override
    public WiSeCloudError setGroups(WiSeCloudGroup deviceGroup) {
        ArrayList<WiSeCloudGroup> groupList = new ArrayList<>(1);
        groupList.add(deviceGroup);
        // Resolves to the inherited list setter, which stores the one-element list and returns the
        // base validateRequest code.
        return setGroups(groupList);
    }

    @Override
    public WiSeCloudError validate() {
        WiSeCloudError error = new WiSeCloudError();
        String errorMsg = "";

        if (this.getGroupArrayList() == null || this.getGroupArrayList().size() == 0)
            errorMsg = errorMsg + "||GroupArraylist Null or Empty";

        Iterator<WiSeCloudGroup> iterator = getGroupArrayList().iterator();
        // Only the first group is checked, with the flag true where the add request passes false.
        // When the list is empty the list message is already set, so that branch always returns
        // 301.
        if (iterator.hasNext()) {
            // only the first group is validated
            error = iterator.next().validateRequest(true);
        } else {
            if (this.getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
                errorMsg = errorMsg + " || INVALID PHONE ID PARAM";

            if (TextUtils.isEmpty(this.getToken()))
                errorMsg = errorMsg + " || INVALID TOKEN";

            if (TextUtils.isEmpty(errorMsg)) {
                error.setErrorCode(0);
            } else {
                Logger.e(TAG, errorMsg);
                error.setErrorCode(301);
                error.setErrorMessage(errorMsg);
            }
        }
        return error;
    }
}
