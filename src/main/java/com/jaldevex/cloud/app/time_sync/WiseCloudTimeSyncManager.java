/*
 * Asks the server for its time through the shared network queue and reports back twice. The
 * returned WiSeCloudStatus comes at once, and the caller's callback is called later.
 * getTimeFromServer checks the arguments, the connection and the request, then builds the headers,
 * URL, timeouts and method and queues them. The reply is read from Response.Status and
 * Response.Data. Only status code 20001 with a Data object gives a success carrying
 * serverSyncTime.
 */
package com.jaldevex.cloud.app.time_sync;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiseCloudTimeSyncManager {
	/**
	 * Every call overwrites this field. Each pending response still goes to the callback passed
	 * with its own call.
	 */
	WiSeCloudResponseCallback mCallBack;
	String TAG = WiseCloudTimeSyncManager.class.getSimpleName();
	/**
	 * Read once when the manager is built, so later base URL changes are not seen by this
	 * instance.
	 */
	String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
	WiSeQueueManagement mWiSeQueueManagement;

	public WiSeCloudStatus getTimeFromServer(final WiSeCloudTimeSyncRequest request, WiSeCloudResponseCallback callBack) {
		WiSeCloudStatus wiseCloudStatus;

		// A null callback throws IllegalArgumentException and a null request throws
		// NullPointerException, both before any network check.
		if (callBack == null)
			throw new IllegalArgumentException(TAG
					+ " : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG
					+ " : WiSeCloudTimeSyncRequest");

		int status = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();
		Logger.i(TAG,
				"INTERNET CONNECTION || GET TIME SYNC DETAILS " + status);
		wiseCloudStatus = new WiSeCloudStatus();
		// 406 is preset so the offline return just below reports it without further steps.
		int resultStatus = 406;
		wiseCloudStatus.setStatus(resultStatus);
		if (status == WCConstants.INTERNET_DISCONNECTED)
			return wiseCloudStatus;
		// On this path and the offline one, no callback runs and nothing is queued.
		if (request.validateRequest() != 0) {
			resultStatus = 1018;
			wiseCloudStatus.setStatus(resultStatus);
			wiseCloudStatus.setStatusMessage("Invalid time sync request");
			return wiseCloudStatus;
		}

		this.mCallBack = callBack;
		final WiSeCloudResponseCallback mCallBack = callBack;

		CloudAPICallback callback = new CloudAPICallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				Logger.i(TAG, "Get api details resp >> " + jsonObject.toString());
				if (jsonObject != null) {
					WiSeCloudTimeSyncResponse response = new WiSeCloudTimeSyncResponse(
							jsonObject);
					// A missing Response or Status object fails with 105 "Invalid Response". Any
					// code other than 20001, or 20001 without Data, fails with the server's own
					// code and message.
					JSONObject jsonObj = jsonObject
							.optJSONObject("Response");
					if (jsonObj != null) {
						if (jsonObj
								.optJSONObject("Status") != null) {
							JSONObject jsonStatus = jsonObj
									.optJSONObject("Status");
							response.setStatusCode(jsonStatus
									.optInt("statusCode"));
							response.setStatusMessage(jsonStatus
									.optString("statusMessage"));
							// Stamped with the local clock for every reply that has a Status,
							// whether it succeeds or fails.
							response.setResponseTime(System.currentTimeMillis());
							if (jsonStatus
									.optInt("statusCode") == 20001) {
								JSONObject dataObj = jsonObj
										.optJSONObject("Data");
								if (dataObj != null) {
									// A Data object without serverSyncTime still counts as a
									// success.
									response.setSyncTime(dataObj.optString("serverSyncTime"));
									if (mCallBack != null)
										mCallBack.onSuccess(request, response);

								} else if (mCallBack != null)
									mCallBack.onFailure(request,
											new WiSeCloudError(response.getStatusCode(),
													response.getStatusMessage()));

							} else if (mCallBack != null)
								mCallBack.onFailure(request, new WiSeCloudError(
										response.getStatusCode(), response.getStatusMessage()));

						} else if (mCallBack != null)
							mCallBack.onFailure(request, new WiSeCloudError(
									105,
									"Invalid Response"));
					} else if (mCallBack != null)
						mCallBack.onFailure(request, new WiSeCloudError(
								105,
								"Invalid Response"));
				}

			}

			// Array replies are ignored, so the caller's callback gets neither success nor failure
			// for them.
			@Override
			public void onSuccess(JSONArray jsonArray) {

			}

			// Network-layer failures reach the caller with the code and message that layer gave.
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				if (mCallBack != null)
					mCallBack.onFailure(request, new WiSeCloudError(statusCode,
							errorMessage));
			}
		};

		HashMap<String, String> headersMap = new HashMap<>();
		headersMap.put("token", request.getToken());
		headersMap.put("phoneId",
				String.valueOf(request.getPhoneId()));
		headersMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

		WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
		networkRequest.setHeaderMap(headersMap);

		// The local reference is replaced by the returned request, so later setters act on that
		// object.
		networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest,request);

		// Used unless the request has a non-empty URL path, which replaces it whole. Either one is
		// joined to baseUrl with no separator added.
		String date = "server-sync-time/1";

		if (!TextUtils.isEmpty(request.getUrlPath())) {
			date = request.getUrlPath();
		}

		networkRequest.setUrl(baseUrl + date);

		networkRequest.setCloudAPICallback(callback);

		// Values under 10000 are ignored and the network request keeps its own default. For
		// example, 5000 has no effect, while 15000 is applied. The read timeout below follows the
		// same rule.
		if (request.getConnectionTimeout() >= 10000)
			networkRequest
					.setConnectionTimeout(request.getConnectionTimeout());

		if (request.getReadTimeout() >= 10000)
			networkRequest.setReadTimeout(request.getReadTimeout());

        // An unset request type falls back to GET.
        if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
            networkRequest.setRequestType(request.getHttpRequestType());
        else
            networkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

         mWiSeQueueManagement = WiSeQueueManagement.getInstance();
		WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
		// Each new entry starts with a failure count of 0 and takes the request's priority.
		wiSeNetworkQueue.setFailedCount(0);
		WiseConnectHttpMethod wiseConnectHttpMethod = new WiseConnectHttpMethod(
				networkRequest);

		wiSeNetworkQueue.setApiData(wiseConnectHttpMethod);
		wiSeNetworkQueue.setPriority(request.getPriority());
		// The queue's check-in result replaces 406 as the returned status, and the position is
		// read after check-in.
		resultStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(
				wiSeNetworkQueue);
		wiseCloudStatus.setStatus(resultStatus);
		wiseCloudStatus.setPositionInQueue(mWiSeQueueManagement
				.getPositionInQueue(wiSeNetworkQueue));
		return wiseCloudStatus;

	}

}
