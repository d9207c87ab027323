/*
 * Gathers tags for validation, either as a whole list or one at a time through setTag, and
 * defaults the priority to 999 and the request id to REQUEST_VALIDATE_TAG when the base values are
 * not positive.
 */
package com.jaldevex.cloud.tag.validation;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.model.WiSeCloudTag;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

public class WiseCloudTagValidationRequest extends WiSeCloudRequest
{
     /**
      * Stays null until setTagList or the first non-null setTag call.
      */
     ArrayList<WiSeCloudTag> mTagList;

    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? 999 :super.getPriority();
    }

    @Override
    public int getRequestId()
    {
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_VALIDATE_TAG : super.getRequestId();
    }

    public ArrayList<WiSeCloudTag> getTagList() {
        return mTagList;
    }

    public void setTagList(ArrayList<WiSeCloudTag> mTagList) {
        this.mTagList = mTagList;
    }

    /**
     * Ignores null tags and creates the list on first use; after setTagList(existing), added tags
     * go into that caller's list.
     */
    public void setTag(WiSeCloudTag tag)
    {
        if(tag!=null)
        {
            if(mTagList==null)
                mTagList = new ArrayList<>();
            mTagList.add(tag);
        }
    }

}
