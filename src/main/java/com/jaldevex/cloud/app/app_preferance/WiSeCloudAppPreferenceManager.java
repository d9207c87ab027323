/*
 * Reads, adds and deletes app preference records on the cloud service by turning each request
 * object into a queued HTTP call. Each public method checks its arguments, checks connectivity and
 * validates the request. It then builds headers, body, URL, timeouts and HTTP method into a
 * WiSeCloudNetworkRequest, wraps it in a WiseConnectHttpMethod and hands it to the
 * WiSeQueueManagement singleton. The returned WiSeCloudStatus tells the caller only whether and
 * where the call was queued. The outcome arrives later through an anonymous CloudAPICallback,
 * which unpacks the Response, Status and Data envelope and passes either a typed response or a
 * WiSeCloudError to the caller's WiSeCloudResponseCallback.
 */
package com.jaldevex.cloud.app.app_preferance;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.app.app_preferance.delete.WiseCloudDeleteAppPreferenceRequest;
import com.jaldevex.cloud.app.app_preferance.delete.WiseCloudDeleteAppPreferenceResponse;
import com.jaldevex.cloud.app.app_preferance.get.WiSeCloudGetAppPreferenceRequest;
import com.jaldevex.cloud.app.app_preferance.get.WiSeCloudGetAppPreferenceResponse;
import com.jaldevex.cloud.app.app_preferance.set.WiSeCloudAddAppPreferenceRequest;
import com.jaldevex.cloud.app.app_preferance.set.WiseCloudAddAppPreferenceResponse;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance may be reused across calls; the only state it keeps is the last callback passed in,
 * the queue singleton and the base URL captured when it was constructed.
 */
public class WiSeCloudAppPreferenceManager {

	private static final String TAG = "WiSeCloudAppPreferenceManager";

	/**
	 * Overwritten with the caller's callback on every public call, but the network callbacks never
	 * read it, because each anonymous CloudAPICallback keeps its own final copy.
	 */
	private WiSeCloudResponseCallback mCallBack;

	/**
	 * Set to the queue singleton on each call that passes validation; it stays null until the
	 * first such call.
	 */
	private WiSeQueueManagement mWiSeQueueManagement;

	public WiSeCloudAppPreferenceManager() {
	}

	/**
	 * Field initialisers run as part of construction, so the base URL is read once per instance
	 * and every later call prefixes this same value, even if the cloud manager's base URL changes
	 * afterwards.
	 */
	private String baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

	/**
	 * This method allows the developer to get Single Application preference
	 * data or multiple Application preference data
	 */

	public WiSeCloudStatus getAppPreferences(
			final WiSeCloudGetAppPreferenceRequest request,
			final WiSeCloudResponseCallback callback) {

		// The callback is checked before the request, so when both are null the caller gets
		// IllegalArgumentException, not NullPointerException.
		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudAppPreferenceManager : WiSeCloudResponseCallback is Null");
		}
		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudAppPreferenceManager : WiSeCloudGetAppPreferenceRequest");
		}

		mCallBack = callback;
		// The result is only compared with INTERNET_DISCONNECTED, so any other value counts as
		// online.
		int isUserConnected = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION || GET APP PREFERANCE DETAILS "
				+ isUserConnected);
		WiSeCloudStatus status = new WiSeCloudStatus();
		// 406 is what the caller gets back when the connection check reports disconnected; in that
		// case the request is neither validated nor queued.
		status.setStatus(406);

		if (isUserConnected != WCConstants.INTERNET_DISCONNECTED) {

			// Validation is left to the request object itself, and only zero versus non-zero
			// matters here: any non-zero result becomes status 1019, nothing is queued and the
			// callback is never called.
			int validate_result = request.validateRequest();

			if (validate_result != 0) {
				status.setStatus(1019);
			} else {
				CloudAPICallback apiCallback = new CloudAPICallback() {

					// Shadows the outer field so each queued call reports to the callback passed
					// with it, even if another call on this manager replaces the field before the
					// response arrives.
					private final WiSeCloudResponseCallback mCallBack = callback;

					@Override
					public void onSuccess(JSONObject jsonObject) {

						Logger.i(TAG, "Get api details resp >> "
								+ jsonObject);

						if (jsonObject != null) {

							// The typed response is created before the envelope is checked, so
							// that status code, message and response time can be copied into it
							// and reused for the error built on failure.
							WiSeCloudResponse cloudResponse = new WiSeCloudGetAppPreferenceResponse(
									jsonObject);

							JSONObject mainObject = jsonObject
									.optJSONObject("Response");

							if (mainObject != null) {

								JSONObject statusObject = mainObject
										.optJSONObject("Status");

								if (statusObject != null) {

									statusObject = mainObject
											.optJSONObject("Status");
									cloudResponse

											.setStatusCode(statusObject
													.optInt("statusCode"));
									cloudResponse

											.setStatusMessage(statusObject
													.optString("statusMessage"));
									cloudResponse
											.setResponseTime(System
													.currentTimeMillis());
									
										

									// Only statusCode 20001 counts as success. Any other code,
									// including 0 when the key is missing, goes to the default
									// branch and reaches the caller as a WiSeCloudError carrying
									// the server's code and message.
									switch (statusObject
											.optInt("statusCode")) {

									case 20001:

										//Success
										JSONObject dataObject = mainObject.optJSONObject("Data");
										// A success code without a Data object is still reported
										// through onFailure, with an error holding 20001 and its
										// message.
										if (dataObject != null) {

											ArrayList<WiSeCloudAppPreference> list = new ArrayList<WiSeCloudAppPreference>();

											int appPreferenceCount = dataObject
													.optInt("appPreferenceCount");

											((WiSeCloudGetAppPreferenceResponse) cloudResponse)
													.setPreferenceCount(appPreferenceCount);

											// The number of entries read comes from
											// appPreferenceCount, capped at the array's length. A
											// count of 0 or a missing count gives an empty list,
											// and onSuccess still fires.
											if (appPreferenceCount > 0) {
												JSONArray detailsArray = dataObject
														.optJSONArray("appPreferenceDetails");
												// Entries that are not JSON objects are skipped but
												// still use up one of the counted slots, so a count
												// of 3 over [object, 7, object, object] yields 2
												// preferences.
												for (int i = 0; detailsArray != null && i < appPreferenceCount
														&& i < detailsArray.length(); i++) {
													JSONObject object = detailsArray
															.optJSONObject(i);
													if (object == null) {
														continue;
													}
													WiSeCloudAppPreference appPreference = new WiSeCloudAppPreference();
													appPreference
															.setAppId(object
																	.optInt("appId"));
													appPreference.setType(object
															.optInt("type"));
													appPreference.setPhoneId(object
															.optInt("phoneId"));
													// optJSONObject gives null when customData is absent
													// or is not an object, so a parsed preference may
													// carry null custom data.
													appPreference.setCustomData(object
															.optJSONObject("customData"));
													appPreference
															.setTimestamp(object
																	.optString("timestamp"));
													list.add(appPreference);

												}
											}

											((WiSeCloudGetAppPreferenceResponse) cloudResponse)
													.setAppPreferences(list);
											if (mCallBack != null) {
												mCallBack.onSuccess(request,
														cloudResponse);
											}
										}

										else {
											if (mCallBack != null) {
												mCallBack
														.onFailure(
																request,
																new WiSeCloudError(
																		cloudResponse
																				.getStatusCode(),
																		cloudResponse
																				.getStatusMessage()));
											}
										}
										break;

									default:
										if (mCallBack != null) {
											mCallBack
													.onFailure(
															request,
															new WiSeCloudError(
																	cloudResponse
																			.getStatusCode(),
																	cloudResponse
																			.getStatusMessage()));
										}
										break;
									}

								}

								else {
									// A Response object without a Status object is reported as
									// error 105 with "Invalid Response", the same as a missing
									// Response object below.
									if (mCallBack != null) {
										mCallBack.onFailure(request,
												new WiSeCloudError(
														105,
														"Invalid Response"));
									}
								}
							}

							else {
								if (mCallBack != null) {
									mCallBack.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));
								}
							}
						}
					}

					@Override
					public void onFailure(int error, String errorMessage) {

						// Failures from the network layer are passed on unchanged, as a
						// WiSeCloudError with the same code and message.
						if (mCallBack != null) {
							mCallBack.onFailure(request, new WiSeCloudError(
									error, errorMessage));
						}
					}

					@Override
					public void onSuccess(JSONArray jsonArray) {

					}
				};

				// Every request carries the token, phone id and root organisation id as headers,
				// and the ids are sent as decimal strings.
				HashMap<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("token", request.getToken());
				headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
				headerMap.put("organizationId",
						String.valueOf(request.getRootOrganizationId()));

				WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);

				// The helper returns the request to use, so its result is assigned back; it
				// receives the request with headers already set, and only the get path calls it.
				cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest,request);

				// Paging is encoded in the query string; for example, start 0 and limit 20 give
				// "app-preference/1?start=0&limit=20".
				String url = "app-preference/1" + "?start="
						+ request.getStartTime() + "&limit="
						+ request.getLimit();

				// A non-empty custom path replaces the whole relative URL, query string included,
				// so start and limit are not sent unless the custom path contains them.
				if (!TextUtils.isEmpty(request.getUrlPath())) {
					url = request.getUrlPath();
				}

				cloudRequest.setCloudAPICallback(apiCallback);
				// No separator is inserted, so the final URL is exactly baseUrl followed by the
				// relative path.
				cloudRequest.setUrl(baseUrl + url);
				// Timeouts below 10000 are ignored and the network request keeps its own defaults;
				// for example, 5000 leaves the default, while 15000 is applied.
				if (request.getConnectionTimeout() >= 10000) {
					cloudRequest.setConnectionTimeout(request
							.getConnectionTimeout());
				}
				if (request.getReadTimeout() >= 10000) {
					cloudRequest.setReadTimeout(request.getReadTimeout());
				}

				// An HTTP method set on the request wins, and the default marker value means GET
				// is used here.
				if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
					cloudRequest.setRequestType(request.getHttpRequestType());
				} else {
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
				}

				WiseConnectHttpMethod http_method = new WiseConnectHttpMethod(
						cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();

				// Each queue entry starts with a failed count of 0 and takes the request's
				// priority; the HTTP method object carries the network request and its callback
				// into the queue.
				WiSeNetworkQueue queue_model = new WiSeNetworkQueue();
				queue_model.setFailedCount(0);
				queue_model.setApiData(http_method);
				queue_model.setPriority(request.getPriority());

				// The queue's check-in result replaces 406 as the returned status, and the
				// position is read after check-in so it reflects where this entry landed.
				int manageQueue = mWiSeQueueManagement
						.initialCheckInToQueueManagement(queue_model);

				status.setStatus(manageQueue);
				status.setPositionInQueue(mWiSeQueueManagement
						.getPositionInQueue(queue_model));
			}
		}
		// The status is returned before any response arrives; the parsed result only comes back
		// through the callback.
		return status;
	}

	/**
	 * This method allows the developer to Add Application preference details to
	 * a particular device.
	 */

	public WiSeCloudStatus addAppPreference(
			WiSeCloudAddAppPreferenceRequest request,
			WiSeCloudResponseCallback callback) {

		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudAppPreferenceManager : WiSeCloudResponseCallback is Null");
		}
		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudAppPreferenceManager : WiSeCloudAddAppPreferenceRequest");
		}

		// As in getAppPreferences, the field is overwritten here, but responses go to the callback
		// captured inside the anonymous class below.
		mCallBack = callback;
		int isUserConnected = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION || ADD APP PREFERENCE DETAILS "
				+ isUserConnected);
		WiSeCloudStatus status = new WiSeCloudStatus();
		status.setStatus(406);

		if (isUserConnected != WCConstants.INTERNET_DISCONNECTED) {

			int validate_result = request.validateRequest();

			if (validate_result != 0) {
				status.setStatus(1019);
			} else {
				CloudAPICallback apiCallback = new CloudAPICallback() {

					private final WiSeCloudResponseCallback mCallBack = callback;

					@Override
					public void onSuccess(JSONObject jsonObject) {

						Logger.i(TAG, "Get api details resp >> "
								+ jsonObject);

						if (jsonObject != null) {

							WiSeCloudResponse cloudResponse = new WiseCloudAddAppPreferenceResponse(
									jsonObject);

							JSONObject mainObject = jsonObject
									.optJSONObject("Response");

							if (mainObject != null) {

								JSONObject statusObject = mainObject
										.optJSONObject("Status");

								if (statusObject != null) {

									statusObject = mainObject
											.optJSONObject("Status");
									cloudResponse

											.setStatusCode(statusObject
													.optInt("statusCode"));
									cloudResponse

											.setStatusMessage(statusObject
													.optString("statusMessage"));
									cloudResponse
											.setResponseTime(System
													.currentTimeMillis());

									switch (statusObject
											.optInt("statusCode")) {

									// Here Data is an array with one result per submitted
									// preference, unlike the object with a count that the get call
									// reads.
									case 20001:
										// Success
										JSONArray detailsArray = mainObject
												.optJSONArray("Data");

										if (detailsArray != null) {

											ArrayList<WiSeCloudAppPreference> list = new ArrayList<WiSeCloudAppPreference>();

											// Every element of the array is read; no separate
											// count field caps it.
											int count = detailsArray.length();

											if (count > 0) {

												for (int i = 0; i < count; i++) {
													JSONObject object = detailsArray
															.optJSONObject(i);
													WiSeCloudAppPreference appPreference = new WiSeCloudAppPreference();
													// The server's allPhone value is stored as the
													// preference's phone id, mirroring how the request
													// body sends the phone id under allPhone.
													appPreference
															.setPhoneId(object
																	.optInt("allPhone"));
													appPreference.setType(object
															.optInt("type"));
													appPreference.setCustomData(object
															.optJSONObject("customData"));
													// status and message are per-item results, kept
													// apart from the envelope status so each preference
													// carries its own outcome.
													appPreference
															.setStatus(object
																	.optInt("status"));
													appPreference
															.setStatusMsg(object
																	.optString("message"));

													list.add(appPreference);
												}
											}

											((WiseCloudAddAppPreferenceResponse) cloudResponse)
													.setAppPreferenceList(list);
											if (mCallBack != null) {
												mCallBack.onSuccess(request,
														cloudResponse);
											}
										}

										else {
											if (mCallBack != null) {
												mCallBack
														.onFailure(
																request,
																new WiSeCloudError(
																		cloudResponse
																				.getStatusCode(),
																		cloudResponse
																				.getStatusMessage()));
											}
										}
										break;

									default:
										if (mCallBack != null) {
											mCallBack
													.onFailure(
															request,
															new WiSeCloudError(
																	cloudResponse
																			.getStatusCode(),
																	cloudResponse
																			.getStatusMessage()));
										}
										break;
									}

								}

								else {
									if (mCallBack != null) {
										mCallBack.onFailure(request,
												new WiSeCloudError(
														105,
														"Invalid Response"));
									}
								}
							}

							else {
								if (mCallBack != null) {
									mCallBack.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));
								}
							}
						}
					}

					@Override
					public void onFailure(int error, String errorMessage) {

						if (mCallBack != null) {
							mCallBack.onFailure(request, new WiSeCloudError(
									error, errorMessage));
						}
					}

					@Override
					public void onSuccess(JSONArray jsonArray) {

					}
				};

				HashMap<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("token", request.getToken());
				headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
				headerMap.put("organizationId",
						String.valueOf(request.getRootOrganizationId()));

				WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);

				ArrayList<WiSeCloudAppPreference> list = request
						.getAppPreferenceList();

				// A null or empty list leaves the request without a body entity, but it is still
				// queued.
				if (list != null && list.size() > 0) {

					JSONArray bodyArray = new JSONArray();

					for (WiSeCloudAppPreference appPreference : list) {
						JSONObject object = new JSONObject();
						try {
							// The phone id is sent under the key allPhone, which is the key the
							// response parser reads back.
							object.put("allPhone",
									appPreference.getPhoneId());
							object.put("type", appPreference.getType());

							// customData is added only when present, so a null value leaves the
							// key out rather than sending JSON null.
							if (appPreference.getCustomData() != null) {
								object.put("customData",
										appPreference.getCustomData());
							}

							bodyArray.put(object);
						} catch (JSONException e) {

							// A JSONException drops only this item from the body, and the
							// remaining preferences are still sent.
							e.printStackTrace();
						}
					}

					// The entity is the serialised JSON array, for example
					// [{"allPhone":3,"type":1}] for one preference without custom data.
					cloudRequest.setEntity(bodyArray.toString());
				}

				// No query string is used when adding; all the data travels in the body.
				String url = "app-preference";

				if (!TextUtils.isEmpty(request.getUrlPath())) {
					url = request.getUrlPath();
				}

				cloudRequest.setCloudAPICallback(apiCallback);
				cloudRequest.setUrl(baseUrl + url);
				if (request.getConnectionTimeout() >= 10000) {
					cloudRequest.setConnectionTimeout(request
							.getConnectionTimeout());
				}
				if (request.getReadTimeout() >= 10000) {
					cloudRequest.setReadTimeout(request.getReadTimeout());
				}

				if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
					cloudRequest.setRequestType(request.getHttpRequestType());
				} else {
					// Without an explicit HTTP method, add is sent as POST.
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
				}

				WiseConnectHttpMethod http_method = new WiseConnectHttpMethod(
						cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();

				WiSeNetworkQueue queue_model = new WiSeNetworkQueue();
				queue_model.setFailedCount(0);
				queue_model.setApiData(http_method);
				queue_model.setPriority(request.getPriority());

				int manageQueue = mWiSeQueueManagement
						.initialCheckInToQueueManagement(queue_model);

				status.setStatus(manageQueue);
				status.setPositionInQueue(mWiSeQueueManagement
						.getPositionInQueue(queue_model));
			}
		}
		return status;
	}

	/**
	 * This method allows the developer to delete Application preference details
	 * to a particular device.
	 */

	public WiSeCloudStatus deleteAppPreference(
			WiseCloudDeleteAppPreferenceRequest request,
			WiSeCloudResponseCallback callback) {

		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudAppPreferenceManager : WiSeCloudResponseCallback is Null");
		}
		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudAppPreferenceManager : WiSeCloudAddAppPreferenceRequest");
		}

		mCallBack = callback;
		int isUserConnected = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION || DELETE APP PREFERENCE DETAILS "
				+ isUserConnected);
		WiSeCloudStatus status = new WiSeCloudStatus();
		status.setStatus(406);

		if (isUserConnected != WCConstants.INTERNET_DISCONNECTED) {

			// Same gate as the other calls: a non-zero validation result returns 1019 without
			// building or queueing anything.
			int validate_result = request.validateRequest();

			if (validate_result != 0) {
				status.setStatus(1019);
			} else {
				CloudAPICallback apiCallback = new CloudAPICallback() {

					private final WiSeCloudResponseCallback mCallBack = callback;

					@Override
					public void onSuccess(JSONObject jsonObject) {

						Logger.i(TAG, "Get api details resp >> "
								+ jsonObject);

						if (jsonObject != null) {

							WiSeCloudResponse cloudResponse = new WiseCloudDeleteAppPreferenceResponse(
									jsonObject);

							JSONObject mainObject = jsonObject
									.optJSONObject("Response");

							if (mainObject != null) {

								JSONObject statusObject = mainObject
										.optJSONObject("Status");

								if (statusObject != null) {

									statusObject = mainObject
											.optJSONObject("Status");
									cloudResponse

											.setStatusCode(statusObject
													.optInt("statusCode"));
									cloudResponse

											.setStatusMessage(statusObject
													.optString("statusMessage"));
									cloudResponse
											.setResponseTime(System
													.currentTimeMillis());

									switch (statusObject
											.optInt("statusCode")) {

									case 20001:
										// Success
										JSONArray detailsArray = mainObject
												.optJSONArray("Data");

										if (detailsArray != null) {

											ArrayList<WiSeCloudAppPreference> list = new ArrayList<WiSeCloudAppPreference>();

											int count = detailsArray.length();

											if (count > 0) {

												// Each item is parsed the same way as in the add
												// call, except that customData is not read back.
												for (int i = 0; i < count; i++) {
													JSONObject object = detailsArray
															.optJSONObject(i);
													WiSeCloudAppPreference appPreference = new WiSeCloudAppPreference();
													appPreference
															.setPhoneId(object
																	.optInt("allPhone"));
													appPreference.setType(object
															.optInt("type"));
													appPreference
															.setStatus(object
																	.optInt("status"));
													appPreference
															.setStatusMsg(object
																	.optString("message"));

													list.add(appPreference);
												}
											}

											((WiseCloudDeleteAppPreferenceResponse) cloudResponse)
													.setAppPreferenceList(list);
											if (mCallBack != null) {
												mCallBack.onSuccess(request,
														cloudResponse);
											}
										}

										else {
											if (mCallBack != null) {
												mCallBack
														.onFailure(
																request,
																new WiSeCloudError(
																		cloudResponse
																				.getStatusCode(),
																		cloudResponse
																				.getStatusMessage()));
											}
										}
										break;

									default:
										if (mCallBack != null) {
											mCallBack
													.onFailure(
															request,
															new WiSeCloudError(
																	cloudResponse
																			.getStatusCode(),
																	cloudResponse
																			.getStatusMessage()));
										}
										break;
									}

								}

								else {
									if (mCallBack != null) {
										mCallBack.onFailure(request,
												new WiSeCloudError(
														105,
														"Invalid Response"));
									}
								}
							}

							else {
								if (mCallBack != null) {
									mCallBack.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));
								}
							}
						}
					}

					@Override
					public void onFailure(int error, String errorMessage) {

						if (mCallBack != null) {
							mCallBack.onFailure(request, new WiSeCloudError(
									error, errorMessage));
						}
					}

					@Override
					public void onSuccess(JSONArray jsonArray) {

					}
				};

				HashMap<String, String> headerMap = new HashMap<String, String>();
				headerMap.put("token", request.getToken());
				headerMap.put("phoneId", String.valueOf(request.getPhoneId()));
				headerMap.put("organizationId",
						String.valueOf(request.getRootOrganizationId()));

				WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);

				ArrayList<WiSeCloudAppPreference> list = request
						.getAppPreferenceList();

				if (list != null && list.size() > 0) {

					JSONArray bodyArray = new JSONArray();

					// Delete items carry only allPhone and type; customData is never sent, even if
					// it is set on the preference.
					for (WiSeCloudAppPreference appPreference : list) {
						JSONObject object = new JSONObject();
						try {
							object.put("allPhone",
									appPreference.getPhoneId());
							object.put("type", appPreference.getType());

							bodyArray.put(object);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					cloudRequest.setEntity(bodyArray.toString());
				}

				// This is the same path as the get call but without start and limit, and a
				// non-empty custom path replaces it entirely.
				String url = "app-preference/1";

				if (!TextUtils.isEmpty(request.getUrlPath())) {
					url = request.getUrlPath();
				}

				cloudRequest.setCloudAPICallback(apiCallback);
				cloudRequest.setUrl(baseUrl + url);
				if (request.getConnectionTimeout() >= 10000) {
					cloudRequest.setConnectionTimeout(request
							.getConnectionTimeout());
				}
				if (request.getReadTimeout() >= 10000) {
					cloudRequest.setReadTimeout(request.getReadTimeout());
				}

				if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
					cloudRequest.setRequestType(request.getHttpRequestType());
				} else {
					// Without an explicit HTTP method, delete is also sent as POST, not DELETE.
					cloudRequest
							.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
				}

				WiseConnectHttpMethod http_method = new WiseConnectHttpMethod(
						cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();

				WiSeNetworkQueue queue_model = new WiSeNetworkQueue();
				queue_model.setFailedCount(0);
				queue_model.setApiData(http_method);
				queue_model.setPriority(request.getPriority());

				int manageQueue = mWiSeQueueManagement
						.initialCheckInToQueueManagement(queue_model);

				// As in the other methods, the returned status reflects only the queueing, not the
				// server's answer.
				status.setStatus(manageQueue);
				status.setPositionInQueue(mWiSeQueueManagement
						.getPositionInQueue(queue_model));
			}
		}
		return status;
	}
}
