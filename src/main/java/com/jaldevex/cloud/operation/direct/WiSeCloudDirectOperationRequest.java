package com.jaldevex.cloud.operation.direct;

import android.text.TextUtils;

import com.jaldevex.cloud.OperationUpdateModel;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

/**
 * Request that carries a list of operation update models for a direct operation.
 */
public class WiSeCloudDirectOperationRequest extends WiSeCloudRequest {
    private static final String TAG = "WiSeCloudDirectOperationRequest";

    ArrayList<OperationUpdateModel> updateModelArrayList = new ArrayList<>();

    public ArrayList<OperationUpdateModel> getUpdateModelArrayList() {
        return updateModelArrayList;
    }

    /**
     *
     * @param updateModelArrayList This will contain all the operations details.
     */
    public void setUpdateModels(ArrayList<OperationUpdateModel> updateModelArrayList){
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        this.updateModelArrayList = updateModelArrayList;
    }

    /**
     *
     * @param updateModel This will contain single operations details.
     *                    Note:  This method overrides the previous called method.
     *                    for adding multiple update requests, please
     *                    use the above method.
     */
    public void setUpdateModels(OperationUpdateModel updateModel){
        // Wraps the single model in a new list, which replaces any list set before.
        ArrayList<OperationUpdateModel> modelList = new ArrayList<>();
        modelList.add(updateModel);
        setUpdateModels(modelList);
    }


    @Override
    public int getRequestId(){
        // A request id of zero or less selects the fixed id 139; otherwise the id from the
        // superclass is used.
        return super.getRequestId()<=0?WiSeCloudRequestId.REQUEST_UPDATE_DIRECT_OPERATION_STATUS:super.getRequestId();
    }

    @Override
    public int validateRequest(){
        super.validateRequest();
        String error = "";

        if(getPhoneId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            error = error+ " || INVALID PHONE ID";

        if(TextUtils.isEmpty(getToken()))
            error = error + " || INVALID TOKEN";

        ArrayList<OperationUpdateModel> updateModels = getUpdateModelArrayList();
        // With an empty list the loop is skipped, and the phone id and token checks below decide
        // the result: 202 on any error, else 0.
        int result = 0;

        // The first update model that fails decides the result
        for (OperationUpdateModel model : updateModels) {
            result = model.validateRequest(false);
            if (result != 0) break;
        }

        if(!TextUtils.isEmpty(error)) {
            Logger.e(TAG, error);
            result = 202;
        }

        return result;
    }
}
