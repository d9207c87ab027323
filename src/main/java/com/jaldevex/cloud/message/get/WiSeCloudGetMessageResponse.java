/*
 * Holds the result of a get-messages call: the raw JSON packet goes to the superclass, while lists
 * of operation models and message models are attached through their setters.
 */
package com.jaldevex.cloud.message.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.message.WiSeCloudMessagesModel;
import com.jaldevex.cloud.message.WiSeCloudOperationModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetMessageResponse extends WiSeCloudResponse {





    /**
     * Neither list has an initializer, so both getters return null until a setter has run; callers
     * must check before iterating.
     */
    ArrayList<WiSeCloudOperationModel> operations;

    public ArrayList<WiSeCloudOperationModel> getOperations() {
        return operations;
    }

    public void setOperations(ArrayList<WiSeCloudOperationModel> operations) {
        this.operations = operations;
    }

    public ArrayList<WiSeCloudMessagesModel> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<WiSeCloudMessagesModel> messages) {
        this.messages = messages;
    }

    ArrayList<WiSeCloudMessagesModel> messages;
    /**
     * @param rawData : this will contain the whole packet that is received from cloud
     */
    public WiSeCloudGetMessageResponse(JSONObject rawData) {
        super(rawData);
    }
}
