/*
 * Carries one tag to be saved; request id and priority follow the same rule as the other requests,
 * keeping a positive base value and otherwise using a default.
 */
package com.jaldevex.cloud.tag.set_tag_settings;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

public class WiSeCloudSetTagSettingsRequest extends WiSeCloudRequest
{
    WiSeCloudTag wiSeCloudTagModel;

    public WiSeCloudSetTagSettingsRequest() {
    }

    @Override
    public int getPriority() {
        // With no positive priority set on the base request, 999 is used; a base value of 5 is
        // returned unchanged.
        return super.getPriority() <= 0 ? 999 :super.getPriority();
    }


    public WiSeCloudTag getWiSeCloudTagModel() {
        return wiSeCloudTagModel;
    }

    public void setWiSeCloudTagModel(WiSeCloudTag wiSeCloudTagModel) {
        this.wiSeCloudTagModel = wiSeCloudTagModel;
    }

    @Override
    public int getRequestId()
    {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_SET_TAG_SETTINGS : super.getRequestId();
    }
}
