/*
 * Sends an api-details sync request to the cloud through the shared network queue and turns the
 * server's JSON reply into a WiSeCloudApiSyncResponse for the caller's callback. getSyncApiDetails
 * checks connectivity and the request's own validation first, and returns a status without queuing
 * anything if either fails. Otherwise it builds the headers, URL, timeouts and HTTP method into a
 * network request, wraps it in a queue entry and returns the queue's status and position. The
 * reply later arrives on a CloudAPICallback that parses the Response, Status and Data objects and
 * reports success or failure.
 */
package com.jaldevex.cloud.app.api_sync;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiSeCloudApiSyncManager {

	private static final String TAG = "WiSeCloudApiSyncManager";
	/**
	 * Read once when the manager is created, so a later change to the base URL is not picked up by
	 * this instance.
	 */
	String baseUrl = WiSeConnectCloudManager.getInstance()
			.getBaseUrl();
	WiSeQueueManagement mWiSeQueueManagement;

	WiSeCloudResponseCallback mCallBack;

	public WiSeCloudStatus getSyncApiDetails(final WiSeCloudApiSyncRequest mApiSyncRequest,
			WiSeCloudResponseCallback mWiSeCloudResponseCallback) {
		// The callback is checked before the request, so a call with both null throws
		// IllegalArgumentException.
		if (null == mWiSeCloudResponseCallback) {
			throw new IllegalArgumentException(
					"WiSeCloudApiSyncManager : WiSeCloudResponseCallback is Null");
		}
		if (null == mApiSyncRequest) {
			throw new NullPointerException(
					"WiSeCloudApiSyncManager : WiSeCloudApiSyncRequest");
		}
		// The inner callback reads this call's own callback when the response arrives, so each
		// pending request reports to the caller that issued it.
		this.mCallBack = mWiSeCloudResponseCallback;
		final WiSeCloudResponseCallback mCallBack = mWiSeCloudResponseCallback;
		int internetStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || GET API DETAILS "
				+ internetStatus);
		WiSeCloudStatus mCloudStatus = new WiSeCloudStatus();
		// Preset to 406 so the disconnected case can return at once; every later path overwrites
		// it.
		mCloudStatus.setStatus(406);
		if (internetStatus == WCConstants.INTERNET_DISCONNECTED) {
			return mCloudStatus;
		}

		final int validationStatus = mApiSyncRequest.validateRequest();
		if (validationStatus != 0) {
			// A failed validation is reported as 1013 whatever code validateRequest gave, and
			// nothing is queued.
			mCloudStatus.setStatus(1013);
			return mCloudStatus;
		}

		CloudAPICallback mCloudAPICallback = new CloudAPICallback() {
			// Array replies are ignored, so no callback fires if the server returns a top-level
			// JSON array.
			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onSuccess(JSONObject response) {
				Logger.i(TAG, "Get api details resp >> "
						+ response);

				// A null reply produces neither onSuccess nor onFailure for the caller.
				if (response != null) {

					WiSeCloudResponse mWiSeCloudResponse = new WiSeCloudApiSyncResponse(
							response);
					/* Get the Response object from Server response */
					JSONObject mWiSeResponseObject = response
							.optJSONObject("Response");
					// Success needs Response, then Status with statusCode 20001, then Data. A
					// missing Response or Status reports 105 'Invalid Response', while any other
					// status code or a missing Data reports the server's own code and message.
					if (mWiSeResponseObject != null) {

						/* Get the Status object from Response object */
						if (mWiSeResponseObject.optJSONObject("Status") != null) {
							JSONObject mWiSeInternalStatus = mWiSeResponseObject
									.optJSONObject("Status");
							mWiSeCloudResponse
									.setStatusCode(mWiSeInternalStatus
											.optInt("statusCode"));
							mWiSeCloudResponse
									.setStatusMessage(mWiSeInternalStatus
											.optString("statusMessage"));
							mWiSeCloudResponse.setResponseTime(System.currentTimeMillis());

							/* Check for the status code from server */
							if (mWiSeInternalStatus.optInt("statusCode") == 20001) {
								/* Get Data Object from Response */
								if (mWiSeResponseObject.optJSONObject("Data") != null) {
									JSONObject jsonObject = mWiSeResponseObject
											.optJSONObject("Data");

									// A missing apiCount reads as 0, which skips the loop below
									// and yields an empty list.
									int apiCount = jsonObject.optInt(
											"apiCount", 0);

									((WiSeCloudApiSyncResponse) mWiSeCloudResponse)
											.setApiCount(apiCount);

									JSONArray apiList = jsonObject
											.optJSONArray("apiDetails");

									ArrayList<WiSeCloudApiDetails> mApiDetails = new ArrayList<>();

									// The loop runs over the array's real length rather than
									// apiCount, and only if apiCount is positive; for example,
									// apiCount 3 with two array entries gives two details, while
									// apiCount 0 with two entries gives none.
									for (int i = 0; apiCount > 0
											&& apiList != null
											&& i < apiList.length(); i++) {
										JSONObject data = apiList
												.optJSONObject(i);
										WiSeCloudApiDetails api = new WiSeCloudApiDetails();
										api.setApiId(data.optInt("apiId"));
										api.setLastSyncTime(data
												.optString("lastSyncTime"));
										mApiDetails.add(api);
									}
									
									((WiSeCloudApiSyncResponse) mWiSeCloudResponse)
											.setApiDetailList(mApiDetails);
									if (mCallBack != null) {
										mCallBack.onSuccess(mApiSyncRequest,
												mWiSeCloudResponse);
									}
								} else {
									if (mCallBack != null) {
										mCallBack
												.onFailure(
														mApiSyncRequest,
														new WiSeCloudError(
																mWiSeCloudResponse
																		.getStatusCode(),
																mWiSeCloudResponse
																		.getStatusMessage()));
									}
								}
							} else {
								if (mCallBack != null) {
									mCallBack
											.onFailure(
													mApiSyncRequest,
													new WiSeCloudError(
															mWiSeCloudResponse
																	.getStatusCode(),
															mWiSeCloudResponse
																	.getStatusMessage()));
								}
							}
						} else {
							if (mCallBack != null) {
								mCallBack.onFailure(mApiSyncRequest,
										new WiSeCloudError(
												105,
												"Invalid Response"));
							}
						}
					} else {
						if (mCallBack != null) {
							mCallBack.onFailure(mApiSyncRequest,
									new WiSeCloudError(
											105,
											"Invalid Response"));
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String statusMessage) {

				// Transport-level failures from the network layer are passed on with their own
				// status code and message.
				if (mCallBack != null) {
					mCallBack.onFailure(mApiSyncRequest, new WiSeCloudError(
							statusCode, statusMessage));
				}

			}
		};

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("token", mApiSyncRequest.getToken());
		headerMap.put("phoneId",
				String.valueOf(mApiSyncRequest.getPhoneId()));
		headerMap.put("organizationId",
				String.valueOf(mApiSyncRequest.getRootOrganizationId()));

		WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
		mNetworkRequest.setHeaderMap(headerMap);
		// The utility may return a different network request object, so the result replaces the
		// local one before the URL and callback are set.
		mNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(
				mNetworkRequest, mApiSyncRequest);
		// Default path: for example, start '12.500000', limit 50 and suborganization 7 give
		// 'sync/1?start=12.500000&limit=50&orgId=7', which is appended to the base URL.
		String urlPath = "sync/1?start=" + mApiSyncRequest.getStartTime()
				+ "&limit=" + mApiSyncRequest.getLimit() + "&orgId="
				+ mApiSyncRequest.getSubOrganizationId();

		// A non-empty custom path replaces the whole default path, including its query string.
		if (!TextUtils.isEmpty(mApiSyncRequest.getUrlPath())) {
			urlPath = mApiSyncRequest.getUrlPath();
		}

		mNetworkRequest.setCloudAPICallback(mCloudAPICallback);
		mNetworkRequest.setUrl(baseUrl + urlPath);
		// Timeouts under 10000 are ignored and the network request keeps its own defaults.
		if (mApiSyncRequest.getConnectionTimeout() >= 10000) {
			mNetworkRequest.setConnectionTimeout(mApiSyncRequest
					.getConnectionTimeout());
		}
		if (mApiSyncRequest.getReadTimeout() >= 10000) {
			mNetworkRequest.setReadTimeout(mApiSyncRequest.getReadTimeout());
		}
		// Falls back to GET when the request leaves its HTTP type at the default value.
		if (mApiSyncRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
			mNetworkRequest.setRequestType(mApiSyncRequest
					.getHttpRequestType());
		else
			mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
		WiseConnectHttpMethod mHttpMethods = new WiseConnectHttpMethod(
				mNetworkRequest);

		mWiSeQueueManagement = WiSeQueueManagement.getInstance();
		WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
		// A new entry starts with no failed attempts and takes its priority from the request.
		mNetworkQueue
				.setFailedCount(0);
		mNetworkQueue.setApiData(mHttpMethods);
		mNetworkQueue.setPriority(mApiSyncRequest.getPriority());
		// The returned status comes from the queue's admission check, not from the server; the
		// server result only reaches the caller through the callback.
		mCloudStatus
				.setStatus(mWiSeQueueManagement
						.initialCheckInToQueueManagement(mNetworkQueue));
		mCloudStatus.setPositionInQueue(mWiSeQueueManagement
				.getPositionInQueue(mNetworkQueue));

		return mCloudStatus;

	}

}
