/*
 * Turns zone requests from callers into queued cloud HTTP calls, and turns the server's JSON
 * replies back into zone models. Each of the five public methods follows the same path. It rejects
 * a null callback or request, and returns status 406 without queuing when the network manager does
 * not report WCConstants.INTERNET_CONNECTED. Otherwise it builds a CloudAPICallback that parses
 * the reply, and assembles a WiSeCloudNetworkRequest with headers, an optional JSON body, URL,
 * timeouts and HTTP method. That request is wrapped in a WiseConnectHttpMethod and handed to the
 * shared WiSeQueueManagement singleton. The returned WiSeCloudStatus reports only the queue
 * outcome; the parsed reply or an error reaches the caller later through the
 * WiSeCloudResponseCallback, paired with the original request.
 */
package com.jaldevex.cloud.zone;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.model.WiSeCloudListener;
import com.jaldevex.cloud.model.WiSeCloudZone;
import com.jaldevex.cloud.model.WiSeCloudZoneDeleteModel;
import com.jaldevex.cloud.model.WiSeCloudZoneListenerMapModel;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.jaldevex.cloud.zone.add_edit.WiSeCloudAddOrEditZoneRequest;
import com.jaldevex.cloud.zone.add_edit.WiSeCloudAddOrEditZoneResponse;
import com.jaldevex.cloud.zone.delete_zone.WiSeCloudDeleteZoneRequest;
import com.jaldevex.cloud.zone.delete_zone.WiSeCloudDeleteZoneResponse;
import com.jaldevex.cloud.zone.list_zone.WiSeCloudGetZoneRequest;
import com.jaldevex.cloud.zone.list_zone.WiSeCloudGetZoneResponse;
import com.jaldevex.cloud.zone.list_zone_device_map.WiSeCloudGetZoneListenerRequest;
import com.jaldevex.cloud.zone.list_zone_device_map.WiSeCloudGetZoneListenerResponse;
import com.jaldevex.cloud.zone.zone_listener_mapping.WiSeCloudMapZoneRequest;
import com.jaldevex.cloud.zone.zone_listener_mapping.WiSeCloudMapZoneResponse;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds its own listener, network request and queue entry in locals. The JSON helpers
 * it calls (getStatusObject, getDataArray, getDataObject, getUpdatedResponseWithStatus,
 * getUpdatedModelWithStatus) and the header builder getUpdatedHashMap are inherited, not defined
 * here.
 */
public class WiSeCloudZoneManager extends WiSeCloudBaseManager implements
		WiSeCloudZoneManagerInterface {
	/**
	 * Log tag for the connection-status line that each method writes before it decides whether to
	 * queue.
	 */
	private static final String TAG = "WiSeCloudZoneManager";

	/**
	 * Read once when the manager is constructed, so a base URL changed later on
	 * WiSeConnectCloudManager is not seen by this instance. Every request URL is this value with a
	 * path appended directly, with no separator inserted.
	 */
	String mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
	/**
	 * Set to WiSeQueueManagement.getInstance() on every queued call, and only used after that
	 * assignment within the same method.
	 */
	private WiSeQueueManagement mWiSeQueueManagement;

	/**
	 * Sends every WiSeCloudZone in the request as one JSON array body, by POST to zone unless the
	 * request overrides the method or path. On reply it gives the caller one WiSeCloudZone per
	 * element of the Response data array.
	 */
	@Override
	public WiSeCloudStatus addOrEditZones(
			WiSeCloudAddOrEditZoneRequest request,
			WiSeCloudResponseCallback callback) {
		// Null check for Server Callback and same is for UI
		if (callback == null) {
			// A missing callback is rejected first, with IllegalArgumentException, because every
			// reply path below reports through it.
			throw new IllegalArgumentException(
					"WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
		}

		// Checked after the callback, so when both arguments are null the caller sees the callback
		// error rather than this one.
		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudZoneManager : WiSeCloudAddOrEditZoneRequest is null");
		}

		// This reading is only logged; the branch below makes its own call to
		// checkInternetConnection and decides on that result.
		int networkStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION " + networkStatus);
		// Ends up holding either status 406, with nothing queued and the callback never invoked by
		// this method, or the queue's check-in result plus the entry's position.
		WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

		// Internet connection check
		if (WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// access denied or no internet
			cloudStatus.setStatus(406);
		} else {

			// Built before the network request so it can be attached with setCloudAPICallback. It
			// captures request and callback, so each reply is reported against the request that
			// produced it.
			CloudAPICallback listener = new CloudAPICallback() {

				// A reply counts as success only when the object is non-null, its Response object
				// yields a Status through getStatusObject, and it yields a data array through
				// getDataArray. A null reply gives 101; a missing status or data array gives 105.
				@Override
				public void onSuccess(JSONObject jsonObject) {
					// Null and data check
					if (jsonObject != null) {

						// Created from the raw reply, then replaced by whatever
						// getUpdatedResponseWithStatus returns. The later cast to
						// WiSeCloudAddOrEditZoneResponse relies on that helper handing back an
						// object of the same kind.
						WiSeCloudResponse cloudResponse = new WiSeCloudAddOrEditZoneResponse(
								jsonObject);

						// Validation for BaseResponse Object
						JSONObject response = jsonObject
								.optJSONObject("Response");

						// Null check for Status object
						JSONObject mStatusObj = getStatusObject(response);

						if (mStatusObj != null) {
							// Full status object with status code and array of
							// messages
							cloudResponse = getUpdatedResponseWithStatus(response
									.optJSONObject("Status"), cloudResponse);

							// Get data array from response
							// data array has info about zones
							JSONArray dataArray = getDataArray(response);
							// An empty data array still succeeds and hands the caller an empty
							// zone list; only a missing array fails, with 105.
							if (dataArray != null) {

								ArrayList<WiSeCloudZone> zoneModels = new ArrayList<WiSeCloudZone>();

								// Looping upto json array length
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataJsonObject = dataArray
											.optJSONObject(i);

									// Each zone model first receives its per-item status fields
									// from getUpdatedModelWithStatus, which returns the model to
									// keep. The id, type and name fields are filled in afterwards.
									WiSeCloudZone zoneModel = new WiSeCloudZone();

									// Updating base response for each zone
									zoneModel = (WiSeCloudZone) getUpdatedModelWithStatus(
											dataJsonObject, zoneModel);

									// optInt yields 0 when zoneId, zoneType or organizationId is
									// absent or not numeric, so a missing id reads the same as an
									// id of 0.
									zoneModel.setZoneCloudId(dataJsonObject
											.optInt("zoneId"));
									zoneModel.setZoneType(dataJsonObject
											.optInt("zoneType"));
									zoneModel.setOrganizationId(dataJsonObject
											.optInt("organizationId"));
									zoneModel.setZoneName(dataJsonObject
											.optString("zoneName"));

									// Result entries keep the order of the server's data array.
									zoneModels.add(zoneModel);
								}
								((WiSeCloudAddOrEditZoneResponse) cloudResponse)
										.setZoneModels(zoneModels);
								// Returning proper base response on success
								// call
								callback.onSuccess(request, cloudResponse);
							} else {
								// Status present but no data array: this is reported as 105
								// "Invalid Response", not as a success carrying only the status.
								if (callback != null) {
									// invalid base response callback on failure
									callback.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));

								}
							}

						} else {
							if (callback != null) {
								// invalid base response callback
								callback.onFailure(
										request,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}
						}
					} else {
						// A null reply object maps to 101, the same code and text the transport
						// failure path below uses.
						if (callback != null) {
							// empty base response callback
							callback.onFailure(
									request,
									new WiSeCloudError(
											101,
											"Server response empty"));

						}
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				/**
				 * Callback failure of server response
				 */
				@Override
				public void onFailure(int errorCode, String error) {
					// Transport failures drop the errorCode and error text passed in and always
					// report 101 "Server response empty". Callers therefore cannot tell a network
					// error from an empty body by the code they receive.
					if (callback != null) {
						callback.onFailure(
								request,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}
				}
			};

			// Headers are derived from the request by the inherited getUpdatedHashMap and attached
			// before the body and URL.
			HashMap<String, String> mHeaderMap = getUpdatedHashMap(request);

			// The body is a JSON array with one object per zone, each carrying zoneName, zoneType,
			// organizationId and zoneId. An empty zone list is sent as [].
			JSONArray mParamArray = new JSONArray();
			try {
				for (WiSeCloudZone zoneModel : request.getZoneModels()) {
					JSONObject zoneObject = new JSONObject();
					zoneObject.put("zoneName", zoneModel.getZoneName());
					zoneObject.put("zoneType", zoneModel.getZoneType());
					zoneObject.put("organizationId", zoneModel
							.getOrganizationId());
					zoneObject.put("zoneId", zoneModel.getZoneCloudId());
					mParamArray.put(zoneObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
			mNetworkRequest.setHeaderMap(mHeaderMap);
			// The entity is the serialized text taken now, so later changes to the request's zone
			// list do not reach this network request.
			mNetworkRequest.setEntity(mParamArray.toString());

			// Default path, giving a URL of mBaseUrl immediately followed by zone. A non-empty
			// getUrlPath replaces it entirely, so an override must hold everything that comes
			// after the base URL.
			String mUrlPath = "zone";

			// TextUtils.isEmpty is true for both null and "", so either one keeps the default
			// path.
			if (!TextUtils.isEmpty(request.getUrlPath())) {
				mUrlPath = request.getUrlPath();
			}

			mNetworkRequest.setCloudAPICallback(listener);
			mNetworkRequest.setUrl(mBaseUrl + mUrlPath);

			// Timeouts below 10000 are not applied. A request asking for 5000 keeps the network
			// request's own default, while 15000 is passed through. The connection and read
			// timeouts are checked independently.
			if (request.getConnectionTimeout() >= 10000) {
				mNetworkRequest
						.setConnectionTimeout(request.getConnectionTimeout());
			}

			if (request.getReadTimeout() >= 10000) {
				mNetworkRequest.setReadTimeout(request.getReadTimeout());
			}

			// A method left at WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE means the caller
			// chose none, so POST is used. Any other value is sent as given.
			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
			}
			// Creating instance of WiseConnectHttpMethod with
			// WiSeCloudNetworkRequest model object
			WiseConnectHttpMethod mConnectHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			// The queue entry starts with a failed count of 0 and the request's own priority. It
			// carries the listener through the wrapped network request.
			WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
			mNetworkQueue.setFailedCount(0);
			mNetworkQueue.setApiData(mConnectHttpMethod);
			mNetworkQueue.setPriority(request.getPriority());
			// The status comes from the queue's check-in. The position is asked for only after
			// that call, for the same entry object.
			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));
		}

		// Returns at once. The server reply is not part of this value and arrives only through
		// callback.
		return cloudStatus;
	}

	/**
	 * Same flow as addOrEditZones, with three differences. Each body object carries only zoneId
	 * and organizationId, the default call is POST to org/bulkzone, and the reply yields one
	 * WiSeCloudZoneDeleteModel per data element.
	 */
	@Override
	public WiSeCloudStatus deleteZones(WiSeCloudDeleteZoneRequest request,
			WiSeCloudResponseCallback callback) {
		// Null check for Server Callback and same is for UI
		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
		}

		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");
		}

		int networkStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION " + networkStatus);
		// As in addOrEditZones, this is either 406 with nothing queued, or the queue result and
		// position.
		WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

		// Internet connection check
		if (WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// access denied or no internet
			cloudStatus.setStatus(406);
		} else {

			// Parses delete results through the same Response, Status and data-array layers, and
			// uses the same 101 and 105 codes.
			CloudAPICallback listener = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					// Null and data check
					if (jsonObject != null) {

						WiSeCloudResponse cloudResponse = new WiSeCloudDeleteZoneResponse(
								jsonObject);

						// Validation for BaseResponse Object
						JSONObject response = jsonObject
								.optJSONObject("Response");

						// Null check for Status object
						JSONObject mStatusObj = getStatusObject(response);

						if (mStatusObj != null) {
							// Full status object with status code and array of
							// messages
							cloudResponse = getUpdatedResponseWithStatus(response
									.optJSONObject("Status"), cloudResponse);

							// Get data array from response
							// data array has info about zones
							JSONArray dataArray = getDataArray(response);
							// An empty data array still reaches onSuccess, with an empty delete
							// list.
							if (dataArray != null) {

								ArrayList<WiSeCloudZoneDeleteModel> zoneDeleteModels = new ArrayList<WiSeCloudZoneDeleteModel>();

								// Looping upto json array length
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataJsonObject = dataArray
											.optJSONObject(i);

									// Each delete result gets its per-item status from
									// getUpdatedModelWithStatus, then only zoneId and
									// organizationId. Zone name and type are not read for
									// deletions.
									WiSeCloudZoneDeleteModel zoneDeleteModel = new WiSeCloudZoneDeleteModel();

									// Updating base response for each zone
									zoneDeleteModel = (WiSeCloudZoneDeleteModel) getUpdatedModelWithStatus(
											dataJsonObject, zoneDeleteModel);

									zoneDeleteModel
											.setZoneCloudId(dataJsonObject
													.optInt("zoneId"));
									zoneDeleteModel
											.setOrganizationId(dataJsonObject
													.optInt("organizationId"));

									zoneDeleteModels.add(zoneDeleteModel);
								}
								((WiSeCloudDeleteZoneResponse) cloudResponse)
										.setZoneDeleteModels(zoneDeleteModels);
								// Returning proper base response on success
								// call
								callback.onSuccess(request, cloudResponse);
							} else {
								if (callback != null) {
									// invalid base response callback on failure
									callback.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));

								}
							}

						} else {
							if (callback != null) {
								// invalid base response callback
								callback.onFailure(
										request,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}
						}
					} else {
						if (callback != null) {
							// empty base response callback
							callback.onFailure(
									request,
									new WiSeCloudError(
											101,
											"Server response empty"));

						}
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				/**
				 * Callback failure of server response
				 */
				@Override
				public void onFailure(int errorCode, String error) {
					// Any transport failure becomes 101 whatever errorCode is passed in, as in the
					// other methods.
					if (callback != null) {
						callback.onFailure(
								request,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}
				}
			};

			HashMap<String, String> mHeaderMap = getUpdatedHashMap(request);

			// Zones 3 and 4 of organization 1 become two objects in list order, each holding only
			// zoneId and organizationId. An empty list sends [].
			JSONArray mParamArray = new JSONArray();
			try {
				for (WiSeCloudZoneDeleteModel zoneDeleteModel : request
						.getZoneDeleteModels()) {
					JSONObject zoneObject = new JSONObject();
					zoneObject.put("zoneId", zoneDeleteModel.getZoneCloudId());
					zoneObject.put("organizationId", zoneDeleteModel
							.getOrganizationId());
					mParamArray.put(zoneObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
			mNetworkRequest.setHeaderMap(mHeaderMap);
			mNetworkRequest.setEntity(mParamArray.toString());

			// Default path, used when getUrlPath is null or empty; an override replaces it whole.
			String mUrlPath = "org/bulkzone";

			if (!TextUtils.isEmpty(request.getUrlPath())) {
				mUrlPath = request.getUrlPath();
			}

			mNetworkRequest.setCloudAPICallback(listener);
			mNetworkRequest.setUrl(mBaseUrl + mUrlPath);

			// Same 10000 floor as the other methods: 9999 is ignored, while 10000 is applied.
			if (request.getConnectionTimeout() >= 10000) {
				mNetworkRequest
						.setConnectionTimeout(request.getConnectionTimeout());
			}

			if (request.getReadTimeout() >= 10000) {
				mNetworkRequest.setReadTimeout(request.getReadTimeout());
			}

			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				// Falls back to POST when the request left its method at the default value.
				mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);
			}
			// Creating instance of WiseConnectHttpMethod with
			// WiSeCloudNetworkRequest model object
			WiseConnectHttpMethod mConnectHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
			mNetworkQueue.setFailedCount(0);
			mNetworkQueue.setApiData(mConnectHttpMethod);
			mNetworkQueue.setPriority(request.getPriority());
			// The check-in status and then the position are taken for this entry, as in
			// addOrEditZones.
			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));
		}

		return cloudStatus;
	}

	/**
	 * Reads one page of zones with GET zone/0?start=&limit= and sends no body. It may ask for
	 * MessagePack replies. Unlike the other methods, it expects the data as an object holding
	 * zoneCount and a zoneDetails array.
	 */
	@Override
	public WiSeCloudStatus getZones(WiSeCloudGetZoneRequest request,
			WiSeCloudResponseCallback callback) {
		// Null check for Server Callback and same is for UI
		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
		}

		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");
		}

		int networkStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION " + networkStatus);
		WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

		// Internet connection check
		if (WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// access denied or no internet
			cloudStatus.setStatus(406);
		} else {

			CloudAPICallback listener = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					// Null and data check
					if (jsonObject != null) {

						// Parsing is the same as for the write operations up to the status. After
						// that it goes through the data object instead of a data array.
						WiSeCloudResponse cloudResponse = new WiSeCloudGetZoneResponse(
								jsonObject);

						// Validation for BaseResponse Object
						JSONObject response = jsonObject
								.optJSONObject("Response");

						// Null check for Status object
						JSONObject mStatusObj = getStatusObject(response);

						if (mStatusObj != null) {
							// Full status object with status code and array of
							// messages
							cloudResponse = getUpdatedResponseWithStatus(response
									.optJSONObject("Status"), cloudResponse);

							// Get data object from response
							// data object has info about zones
							JSONObject dataObj = getDataObject(response);
							// The data is taken through getDataObject here; when that returns
							// null, the caller gets 105.
							if (dataObj != null) {

								// Defaults to 0 when absent. The value is copied as sent and is
								// not checked against the length of zoneDetails, so it can differ
								// from the number of models returned.
								int zoneCount = dataObj.optInt(
										"zoneCount", 0);

								JSONArray zoneArray = dataObj
										.optJSONArray("zoneDetails");
								// A data object without a zoneDetails array fails with 105 even
								// when zoneCount is present. An empty array succeeds with no
								// zones.
								if (zoneArray != null) {

									ArrayList<WiSeCloudZone> zoneRuleModels = new ArrayList<WiSeCloudZone>();

									// Looping upto json array length
									for (int i = 0; i < zoneArray.length(); i++) {
										JSONObject dataJsonObject = zoneArray
												.optJSONObject(i);

										WiSeCloudZone zoneRuleModel = new WiSeCloudZone();

										// Updating base response for each zone
										// rule
										zoneRuleModel = (WiSeCloudZone) getUpdatedModelWithStatus(
												dataJsonObject, zoneRuleModel);

										zoneRuleModel
												.setZoneCloudId(dataJsonObject
														.optInt("zoneId"));
										zoneRuleModel
												.setZoneType(dataJsonObject
														.optInt("zoneType"));
										// listenerId is read with optLong, so values beyond the
										// int range are kept; a missing field gives 0.
										zoneRuleModel
												.setListenerCloudId(dataJsonObject
														.optLong("listenerId"));
										zoneRuleModel
												.setOrganizationId(dataJsonObject
														.optInt("organizationId"));
										zoneRuleModel
												.setZoneName(dataJsonObject
														.optString("zoneName"));

										zoneRuleModels.add(zoneRuleModel);
									}
									((WiSeCloudGetZoneResponse) cloudResponse)
											.setZoneCount(zoneCount);
									((WiSeCloudGetZoneResponse) cloudResponse)
											.setZoneModels(zoneRuleModels);
									// Returning proper base response on success
									// call
									callback.onSuccess(request, cloudResponse);
								} else {
									if (callback != null) {
										// invalid base response callback on
										// fail
										callback.onFailure(
												request,
												new WiSeCloudError(
														105,
														"Invalid Response"));

									}
								}

							} else {
								if (callback != null) {
									// invalid base response callback on fail
									callback.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));

								}
							}

						} else {
							if (callback != null) {
								// invalid base response callback on fail
								callback.onFailure(
										request,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}
						}
					} else {
						// A null reply gives 101, as in the other methods.
						if (callback != null) {
							// empty base response callback on fail
							callback.onFailure(
									request,
									new WiSeCloudError(
											101,
											"Server response empty"));

						}

					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				/**
				 * Callback failure of server response
				 */
				@Override
				public void onFailure(int errorCode, String error) {
					// Transport failure: 101 regardless of errorCode.
					if (callback != null) {
						callback.onFailure(
								request,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}
				}
			};

			HashMap<String, String> mHeaderMap = getUpdatedHashMap(request);

			// Headers are attached before the MessagePack check. The helper's return value then
			// replaces mNetworkRequest, so everything set afterwards goes to the object it
			// returns.
			WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
			mNetworkRequest.setHeaderMap(mHeaderMap);

			// Validating whether accept type of MessagePack or not accordingly
			// setting in internal list
			mNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(
					mNetworkRequest, request);

			// Paging values are concatenated without encoding: start 0 and limit 20 give
			// zone/0?start=0&limit=20. A non-empty getUrlPath replaces path and query together, so
			// an override must carry its own paging.
			String mUrlPath = "zone/0?start="
					+ request.getStartTime() + "&limit="
					+ request.getLimit();

			if (!TextUtils.isEmpty(request.getUrlPath())) {
				mUrlPath = request.getUrlPath();
			}

			mNetworkRequest.setCloudAPICallback(listener);
			mNetworkRequest.setUrl(mBaseUrl + mUrlPath);

			// The same 10000 floor applies to both timeouts.
			if (request.getConnectionTimeout() >= 10000) {
				mNetworkRequest
						.setConnectionTimeout(request.getConnectionTimeout());
			}

			if (request.getReadTimeout() >= 10000) {
				mNetworkRequest.setReadTimeout(request.getReadTimeout());
			}

			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				// Defaults to GET, matching the absence of any entity on this request.
				mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
			}
			// Creating instance of WiseConnectHttpMethod with
			// WiSeCloudNetworkRequest model object
			WiseConnectHttpMethod mConnectHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);
			// Creating instance of WiSeNetworkQueue and setting values of it
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			// Same queue entry shape as the write operations: failed count 0, the request's
			// priority, and the wrapped HTTP method.
			WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
			mNetworkQueue.setFailedCount(0);
			mNetworkQueue.setApiData(mConnectHttpMethod);
			mNetworkQueue.setPriority(request.getPriority());
			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));
		}

		// Returns the queue outcome. The zones arrive later through callback.onSuccess, with
		// zoneCount and the model list set.
		return cloudStatus;
	}

	/**
	 * For each zone, sends its listeners with an action per listener, by PUT to zone/1. It reads
	 * back, per zone, the listener entries the server reports, each with its own status, id and
	 * action.
	 */
	@Override
	public WiSeCloudStatus mapZoneToListeners(
			WiSeCloudMapZoneRequest request, WiSeCloudResponseCallback callback) {
		// Null check for Server Callback and same is for UI
		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
		}

		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");
		}

		int networkStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION " + networkStatus);
		// Either 406 with nothing queued, or the queue result and position.
		WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

		// Internet connection check
		if (WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// access denied or no internet
			cloudStatus.setStatus(406);
		} else {

			CloudAPICallback listener = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					// Null and data check
					if (jsonObject != null) {

						WiSeCloudResponse cloudResponse = new WiSeCloudMapZoneResponse(
								jsonObject);

						// Validation for BaseResponse Object
						JSONObject response = jsonObject
								.optJSONObject("Response");

						// Null check for Status object
						JSONObject mStatusObj = getStatusObject(response);

						if (mStatusObj != null) {
							// Full status object with status code and array of
							// messages
							cloudResponse = getUpdatedResponseWithStatus(response
									.optJSONObject("Status"), cloudResponse);

							// Get data array from response
							// data array has info about zones
							JSONArray dataArray = getDataArray(response);
							// An empty data array still succeeds, with an empty mapping list.
							if (dataArray != null) {

								ArrayList<WiSeCloudZoneListenerMapModel> zoneListenerMapModels = new ArrayList<WiSeCloudZoneListenerMapModel>();

								// Looping upto json array length
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataJsonObject = dataArray
											.optJSONObject(i);

									// Each zone result gets its per-item status first, then zoneId
									// and organizationId; its listeners are parsed from a nested
									// array.
									WiSeCloudZoneListenerMapModel zoneListenerMapModel = new WiSeCloudZoneListenerMapModel();

									// Updating base response for each zone
									zoneListenerMapModel = (WiSeCloudZoneListenerMapModel) getUpdatedModelWithStatus(
											dataJsonObject,
											zoneListenerMapModel);

									zoneListenerMapModel
											.setZoneCloudId(dataJsonObject
													.optInt("zoneId"));
									zoneListenerMapModel
											.setOrganizationId(dataJsonObject
													.optInt("organizationId"));

									JSONArray listenerArray = dataJsonObject
											.optJSONArray("listenerMap");
									// setListenerModels is called only when listenerMap is
									// present. A zone entry without it keeps the listener list
									// that WiSeCloudZoneListenerMapModel starts with.
									if (listenerArray != null) {
										ArrayList<WiSeCloudListener> listenerModels = new ArrayList<WiSeCloudListener>();
										// The inner loop runs per zone. With 2 zones of 3
										// listeners each, 6 listener models are built and 3 are
										// attached to each zone model.
										for (int j = 0; j < listenerArray.length(); j++) {
											WiSeCloudListener listenerModel = new WiSeCloudListener();
											JSONObject listenerObject = listenerArray
													.optJSONObject(j);

											// Each listener's status fields, id and action come
											// from its own listenerObject.
											listenerModel = (WiSeCloudListener) getUpdatedModelWithStatus(
													listenerObject,
													listenerModel);
											listenerModel
													.setListenerCloudId(listenerObject
															.optInt("listenerId"));
											listenerModel
													.setAction(listenerObject
															.optInt("action"));

											listenerModels.add(listenerModel);
										}
										zoneListenerMapModel
												.setListenerModels(listenerModels);
									}
									// The zone is added whether or not it had a listenerMap.
									zoneListenerMapModels
											.add(zoneListenerMapModel);
								}
								((WiSeCloudMapZoneResponse) cloudResponse)
										.setZoneListenerMapModels(zoneListenerMapModels);
								// Returning proper base response on success
								// call
								callback.onSuccess(request, cloudResponse);
							} else {
								if (callback != null) {
									// invalid base response callback on failure
									callback.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));

								}
							}

						} else {
							if (callback != null) {
								// invalid base response callback
								callback.onFailure(
										request,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}
						}
					} else {
						if (callback != null) {
							// empty base response callback
							callback.onFailure(
									request,
									new WiSeCloudError(
											101,
											"Server response empty"));

						}
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				/**
				 * Callback failure of server response
				 */
				@Override
				public void onFailure(int errorCode, String error) {
					// Transport failure: 101, as elsewhere.
					if (callback != null) {
						callback.onFailure(
								request,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}
				}
			};

			HashMap<String, String> mHeaderMap = getUpdatedHashMap(request);

			// The body nests a listenerMap array of action and listenerId objects inside each
			// zoneId and organizationId object. A zone with an empty listener list is sent with
			// listenerMap set to [].
			JSONArray mParamArray = new JSONArray();
			try {
				for (WiSeCloudZoneListenerMapModel zoneListenerMapModel : request
						.getZoneListenerMapModels()) {
					JSONObject zoneObject = new JSONObject();
					zoneObject.put("zoneId", zoneListenerMapModel
							.getZoneCloudId());
					zoneObject.put("organizationId", zoneListenerMapModel
							.getOrganizationId());
					JSONArray zoneListenerMapArray = new JSONArray();
					for (WiSeCloudListener listenerModel : zoneListenerMapModel
							.getListenerModels()) {
						JSONObject zoneListernMapObject = new JSONObject();
						zoneListernMapObject.put("action", listenerModel
								.getAction());
						zoneListernMapObject.put("listenerId",
								listenerModel.getListenerCloudId());
						zoneListenerMapArray.put(zoneListernMapObject);
					}
					zoneObject.put("listenerMap", zoneListenerMapArray);

					mParamArray.put(zoneObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
			mNetworkRequest.setHeaderMap(mHeaderMap);
			mNetworkRequest.setEntity(mParamArray.toString());

			// This is the same zone/1 path that getZoneListenerMapping reads with GET; here the
			// default method is PUT.
			String mUrlPath = "zone/1";

			if (!TextUtils.isEmpty(request.getUrlPath())) {
				mUrlPath = request.getUrlPath();
			}

			mNetworkRequest.setCloudAPICallback(listener);
			mNetworkRequest.setUrl(mBaseUrl + mUrlPath);

			// The 10000 floor applies to both timeouts.
			if (request.getConnectionTimeout() >= 10000) {
				mNetworkRequest
						.setConnectionTimeout(request.getConnectionTimeout());
			}

			if (request.getReadTimeout() >= 10000) {
				mNetworkRequest.setReadTimeout(request.getReadTimeout());
			}

			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				// PUT is used only when the request left its method at the default value.
				mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
			}
			// Creating instance of WiseConnectHttpMethod with
			// WiSeCloudNetworkRequest model object
			WiseConnectHttpMethod mConnectHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
			mNetworkQueue.setFailedCount(0);
			mNetworkQueue.setApiData(mConnectHttpMethod);
			mNetworkQueue.setPriority(request.getPriority());
			// The status and then the position are taken for this entry, as in the other methods.
			cloudStatus.setStatus(mWiSeQueueManagement
					.initialCheckInToQueueManagement(mNetworkQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement
					.getPositionInQueue(mNetworkQueue));
		}

		// Returns the queue outcome. The per-zone listener results reach the caller through
		// callback.
		return cloudStatus;
	}

	/**
	 * Reads a page of zone-listener mappings with GET zone/1?start=&limit=. It returns them as
	 * flat WiSeCloudZone entries, each holding one listenerId alongside zone id, organization,
	 * name and type.
	 */
	@Override
	public WiSeCloudStatus getZoneListenerMapping(
			WiSeCloudGetZoneListenerRequest request,
			WiSeCloudResponseCallback callback) {
		// Null check for Server Callback and same is for UI
		if (callback == null) {
			throw new IllegalArgumentException(
					"WiSeCloudZoneManager : WiSeCloudResponseCallback is Null");
		}

		if (request == null) {
			throw new NullPointerException(
					"WiSeCloudZoneManager : WiSeCloudCreateRuleRequest is null");
		}

		int networkStatus = WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection();

		Logger.i(TAG, "INTERNET CONNECTION " + networkStatus);
		WiSeCloudStatus cloudStatus = new WiSeCloudStatus();

		// Internet connection check
		if (WiSeConnectCloudManager.getNetworkManager()
				.checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// access denied or no internet
			cloudStatus.setStatus(406);
		} else {

			CloudAPICallback listener = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					// Null and data check
					if (jsonObject != null) {

						// Typed as the concrete response from the start, so
						// setZoneListenerMapModels needs no cast. The result of
						// getUpdatedResponseWithStatus must be cast back, however.
						WiSeCloudGetZoneListenerResponse cloudResponse = new WiSeCloudGetZoneListenerResponse(
								jsonObject);

						// Validation for BaseResponse Object
						JSONObject response = jsonObject
								.optJSONObject("Response");

						// Null check for Status object
						JSONObject mStatusObj = getStatusObject(response);

						if (mStatusObj != null) {

							// Full status object with status code and array of
							// messages
							cloudResponse = (WiSeCloudGetZoneListenerResponse) getUpdatedResponseWithStatus(response
									.optJSONObject("Status"), cloudResponse);

							// Get data array from response
							// data array has info about zones
							JSONArray dataArray = getDataArray(response);
							// A missing data array gives 105. An empty one still succeeds with no
							// entries.
							if (dataArray != null) {

								// Each entry holds a single listenerId, so this list is flat,
								// unlike the nested listenerMap that mapZoneToListeners builds.
								ArrayList<WiSeCloudZone> zoneListenerMapModels = new ArrayList<WiSeCloudZone>();

								// Looping upto json array length
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject dataJsonObject = dataArray
											.optJSONObject(i);

									WiSeCloudZone zoneListenerMapModel = new WiSeCloudZone();

									// Updating base response for each zone
									zoneListenerMapModel = (WiSeCloudZone) getUpdatedModelWithStatus(
											dataJsonObject,
											zoneListenerMapModel);

									zoneListenerMapModel
											.setZoneCloudId(dataJsonObject
													.optInt("zoneId"));
									zoneListenerMapModel
											.setOrganizationId(dataJsonObject
													.optInt("organizationId"));
									zoneListenerMapModel
											.setZoneName(dataJsonObject
													.optString("zoneName"));
									zoneListenerMapModel
											.setZoneType(dataJsonObject
													.optInt("zoneType"));
									// optLong keeps listener ids wider than int; the value is 0
									// when absent.
									zoneListenerMapModel
											.setListenerCloudId(dataJsonObject
													.optLong("listenerId"));

									zoneListenerMapModels
											.add(zoneListenerMapModel);
								}
								cloudResponse
										.setZoneListenerMapModels(zoneListenerMapModels);
								// Success is reported only after every entry has been parsed, so
								// the caller sees the complete page at once.
								callback.onSuccess(request, cloudResponse);
							} else {
								if (callback != null) {
									// invalid base response callback on failure
									callback.onFailure(
											request,
											new WiSeCloudError(
													105,
													"Invalid Response"));

								}
							}

						} else {
							if (callback != null) {
								// invalid base response callback
								callback.onFailure(
										request,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}
						}
					} else {
						if (callback != null) {
							// empty base response callback
							callback.onFailure(
									request,
									new WiSeCloudError(
											101,
											"Server response empty"));

						}
					}
				}

				@Override
				public void onSuccess(JSONArray jsonArray) {

				}

				/**
				 * Callback failure of server response
				 */
				@Override
				public void onFailure(int errorCode, String error) {
					// Transport failures map to 101 here too.
					if (callback != null) {
						callback.onFailure(
								request,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}
				}
			};

			HashMap<String, String> mHeaderMap = getUpdatedHashMap(request);

			// Only headers are set before the MessagePack helper. Its returned request then
			// receives the URL, callback, timeouts and method.
			WiSeCloudNetworkRequest mNetworkRequest = new WiSeCloudNetworkRequest();
			mNetworkRequest.setHeaderMap(mHeaderMap);

			// Validating whether accept type of MessagePack or not accordingly
			// setting in internal list
			mNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(
					mNetworkRequest, request);

			// The mappings set with PUT zone/1 are read back from zone/1, as a data array of zone
			// entries rather than getZones' data object holding zoneDetails.
			String mUrlPath = "zone/1?start="
					+ request.getStartTime() + "&limit="
					+ request.getLimit();

			// An override replaces path and query together, so start and limit are dropped unless
			// the override repeats them.
			if (!TextUtils.isEmpty(request.getUrlPath())) {
				mUrlPath = request.getUrlPath();
			}

			mNetworkRequest.setCloudAPICallback(listener);
			mNetworkRequest.setUrl(mBaseUrl + mUrlPath);

			// Same 10000 floor as every other method.
			if (request.getConnectionTimeout() >= 10000) {
				mNetworkRequest
						.setConnectionTimeout(request.getConnectionTimeout());
			}

			if (request.getReadTimeout() >= 10000) {
				mNetworkRequest.setReadTimeout(request.getReadTimeout());
			}

			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				// GET by default; no entity is set for this read.
				mNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
			}
			// Creating instance of WiseConnectHttpMethod with
			// WiSeCloudNetworkRequest model object
			WiseConnectHttpMethod mConnectHttpMethod = new WiseConnectHttpMethod(mNetworkRequest);
			// Creating instance of WiSeNetworkQueue and setting values of it
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			// Queue entry with failed count 0 and the request's priority, like every other
			// operation here.
			WiSeNetworkQueue mNetworkQueue = new WiSeNetworkQueue();
			mNetworkQueue.setFailedCount(0);
			mNetworkQueue.setApiData(mConnectHttpMethod);
			mNetworkQueue.setPriority(request.getPriority());
			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mNetworkQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mNetworkQueue));
		}

		// Returns the queue result immediately; the mappings reach the caller later through
		// callback.
		return cloudStatus;
	}

}
