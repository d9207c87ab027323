package com.jaldevex.cloud.alert.escalation;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.ApiPriority;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;

import java.util.ArrayList;

/**
 * Carries message ids for an escalation call; ids keep insertion order and duplicates are not
 * removed.
 */
public class WiSeCloudAlertEscalationRequest extends WiSeCloudRequest {

    private ArrayList<Long> mesageIdList = new ArrayList<Long>();

    public ArrayList<Long> getIdList() {
        return mesageIdList;
    }

    public void setIdList(ArrayList<Long> mesageIdList) {
        this.mesageIdList = mesageIdList;
    }


    /**
     * Adds a message id to the Request
     *
     * @param messageIds - message Id
     */
    public void addMessageId(long messageIds) {
        // Appends to whichever list is current, including one given to setIdList, so that list
        // must not be null.
        this.mesageIdList.add(messageIds);
    }

    /**
     * If {@link WiSeCloudRequest#getPriority()} returns 0 or less, this method will return
     * {@link ApiPriority#PRIORITY_GET_ALERT_MESSAGE}, otherwise will return
     * {@link WiSeCloudRequest#getPriority()}
     *
     * @return - priority of this request
     */
    @Override
    public int getPriority() {
        return super.getPriority() <= 0 ? ApiPriority.PRIORITY_GET_ALERT_MESSAGE :super.getPriority();
    }

    /**
     * If {@link WiSeCloudRequest#getRequestId()} returns 0 or less, this method will return
     * the escalation request id (265), otherwise will return
     * {@link WiSeCloudRequest#getRequestId()}
     *
     * @return - Id of this request
     */
    @Override
    public int getRequestId() {
        // The fallback id 265 is used while no positive id is stored; a stored positive id is
        // returned unchanged.
        return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_ALERT_ESCALATION_API : super.getRequestId();
    }
}
