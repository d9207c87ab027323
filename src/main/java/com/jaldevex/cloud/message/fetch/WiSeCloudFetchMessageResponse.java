/*
 * Wraps a fetch-messages reply: the raw JSON packet goes to the superclass, and WiSeCloudMessage
 * objects are collected in a list that starts empty and grows through addMessage or is replaced by
 * setMessageList.
 */
package com.jaldevex.cloud.message.fetch;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.message.get.WiSeCloudMessage;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudFetchMessageResponse extends WiSeCloudResponse {
    private ArrayList<WiSeCloudMessage> messageList = new ArrayList<>();


    /**
     * @param rawData : this will contain the whole packet that is received from cloud
     */
    public WiSeCloudFetchMessageResponse(JSONObject rawData) {
        super(rawData);
    }

    public ArrayList<WiSeCloudMessage> getMessageList() {
        return messageList;
    }

    /**
     * messageCount is set on its own and is not updated by addMessage, so it can differ from the
     * list size.
     */
    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageList(ArrayList<WiSeCloudMessage>  messageList) {
        this.messageList = messageList;
    }

    public void addMessage(WiSeCloudMessage message){
        messageList.add(message);
    }
}
