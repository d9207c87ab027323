/*
 * Describes a fetch-tag-settings request: both overrides keep any positive priority or request id
 * already set on the base request, and otherwise fall back to a fixed constant.
 */
package com.jaldevex.cloud.tag.get_tag_settings;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudGetTagSettingsRequest extends WiSeCloudRequest
{

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_FETCH_SECURE_PAIRING_DETAILS : super.getPriority();
    }


    @Override
    public int getRequestId() {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_GET_TAG_SETTINGS : super.getRequestId();
    }
}
