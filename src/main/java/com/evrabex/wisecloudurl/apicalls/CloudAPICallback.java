package com.evrabex.wisecloudurl.apicalls;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the outcome of one WiseConnectHttpMethod call: the parsed reply, or an error code
 * (101 empty reply, 105 bad JSON, 401 queue full, 406 no network, 502 network error) and its text.
 */
public interface CloudAPICallback {

    void onSuccess(JSONObject jsonObject);

    void onSuccess(JSONArray jsonArray);

    void onFailure(int errorCode, String errorMessage);
}
