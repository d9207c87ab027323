/*
 * Shared helpers for the cloud managers: they pick the "Data" and "Status" parts out of a server
 * JSON reply, copy status fields onto a model or response, and build the header map of token,
 * phone id and organization id sent with requests.
 */
package com.jaldevex.cloud;

import com.jaldevex.cloud.model.WiSeCloudBaseModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WiSeCloudBaseManager {

    /**
     * optJSONObject and optJSONArray return null when the key is missing or holds another type, so
     * callers must null-check the result.
     */
    protected JSONObject getDataObject(JSONObject response)
    {
        return response.optJSONObject("Data");
    }
    protected JSONObject getStatusObject(JSONObject response)
    {
        return response.optJSONObject("Status");
    }
    protected JSONArray getDataArray(JSONObject response)
    {
        return response.optJSONArray("Data");
    }

    /**
     * A null status leaves the model untouched; missing keys fall back to status 0, "No Status
     * from Server" and timestamp "0.00000".
     */
    protected WiSeCloudBaseModel getUpdatedModelWithStatus(JSONObject statusObject,WiSeCloudBaseModel baseModel)
    {
        if(null!=statusObject)
        {
            int status=statusObject.optInt("status",0);
            String message=statusObject.optString("message","No Status from Server");
            String timeStamp=statusObject.optString("timestamp","0.00000");
            baseModel.setStatus(status);
            baseModel.setStatusMessage(message);
            baseModel.setTimeStamp(timeStamp);
        }
        return baseModel;
    }


    /**
     * Reads different key names than the model variant; a missing statusMessage becomes an empty
     * string and a missing apiId becomes 0.
     */
    protected WiSeCloudResponse getUpdatedResponseWithStatus(JSONObject statusObject,WiSeCloudResponse response)
    {
        if(null!=statusObject)
        {
            int status=statusObject.optInt("statusCode",0);
            String message=statusObject.optString("statusMessage");
           int apiId=statusObject.optInt("apiId");
            response.setApiId(apiId);
            response.setStatusCode(status);
            response.setStatusMessage(message);

        }
        return response;
    }

    /**
     * Uses the given sub-organization id for organizationId, whereas the overload below uses the
     * request's root organization id.
     */
    protected HashMap<String, String> getUpdatedHashMap(final WiSeCloudRequest request, final long subOrgId) {

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token",request.getToken() );
        headerMap.put("phoneId",""+request.getPhoneId());
        headerMap.put("organizationId",""+subOrgId);
        return headerMap;
    }

    protected HashMap<String, String> getUpdatedHashMap(final WiSeCloudRequest request) {

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("token",request.getToken() );
        headerMap.put("phoneId",""+request.getPhoneId());
        headerMap.put("organizationId",""+request.getRootOrganizationId());
        return headerMap;
    }
}
