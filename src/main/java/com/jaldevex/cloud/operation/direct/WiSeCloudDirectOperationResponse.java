/*
 * Wraps the raw JSON reply to a direct operation update by handing it to the superclass, and
 * carries a list of operation update models that starts empty and is swapped out whole by its
 * setter; toString adds nothing beyond the superclass.
 */
package com.jaldevex.cloud.operation.direct;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDirectOperationResponse extends WiSeCloudResponse {
    private static final String TAG = "WiSeCloudDirectOperationResponse";

    ArrayList<OperationUpdateModel> statusUpdateModelArrayList = new ArrayList<>();

    public ArrayList<OperationUpdateModel> getStatusUpdateModelArrayList() {
        return statusUpdateModelArrayList;
    }

    public void setStatusUpdateModelArrayList(ArrayList<OperationUpdateModel> statusUpdateModelArrayList) {
        this.statusUpdateModelArrayList = statusUpdateModelArrayList;
    }

    public WiSeCloudDirectOperationResponse(JSONObject rawData) {
        super(rawData);
    }

    @Override
    public String toString(){
        return super.toString();
    }
}
