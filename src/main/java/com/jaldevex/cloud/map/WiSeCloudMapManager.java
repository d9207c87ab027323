/*
 * Fetches an organization's site maps from the cloud and delivers them through a caller-supplied
 * callback. getMaps first rejects a null callback or request, then checks connectivity and returns
 * status 406 at once if offline. Otherwise it builds a network request with headers, URL, timeouts
 * and HTTP method, wraps it in a queue model and returns the queue's check-in status and position.
 * When the server answers, the anonymous CloudAPICallback walks Response, Status and Data into a
 * WiSeCloudGetMapResponse and reports success or an error code (105 or 101) to the caller's
 * callback.
 */
package com.jaldevex.cloud.map;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.map.get.WiSeCloudGetMapRequest;
import com.jaldevex.cloud.map.get.WiSeCloudGetMapResponse;
import com.jaldevex.cloud.model.WiSeCloudMap;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiSeCloudMapManager extends WiSeCloudBaseManager implements WiSeCloudMapManagerInterface {

	private static final String TAG = "WiSeCloudMapManager";

	private WiSeQueueManagement mWiSeQueueManagement;
	private String mBaseUrl = "";

	public WiSeCloudMapManager() {
		// The base URL is read only here, so later changes to the cloud manager's base URL do not
		// reach this instance.
		mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();

	}

	/**
	 * Get all site map files of an organization,
	 * This API will Request to server and get the list of site maps,
	 * with start and limit parameter
	 */
	@Override
	public WiSeCloudStatus getMaps(final WiSeCloudGetMapRequest request,
										final WiSeCloudResponseCallback callback) {

		// Both argument checks throw before any network check or queueing is done.
		if (callback == null) {
			throw new IllegalArgumentException("WiSeCloudMapManager : WiSeCloudResponseCallback is Null");
		}

		if (request == null) {
			throw new NullPointerException("WiSeCloudMapManager : WiSeCloudCreateInfantRequest is null");
		}

		int connectionCode = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + connectionCode);

		WiSeCloudStatus status = new WiSeCloudStatus();

		// Connectivity is queried a second time here, so the decision does not rest on the value
		// that was logged. When offline, nothing is queued and the callback is never invoked.
		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {
			// no internet connection
			status.setStatus(406);
		} else {

			CloudAPICallback cloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONArray jsonArray) {
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					if (jsonObject != null) {

						WiSeCloudGetMapResponse wiSeCloudGetMapResponse = new WiSeCloudGetMapResponse(jsonObject);
						//Get response object from the jsonObject
						JSONObject rootResponseObject = jsonObject.optJSONObject("Response");
						//Get Status Object from the response object
						JSONObject statusObject = getStatusObject(rootResponseObject);
						if (statusObject != null) {

							// Updating the response object with Status
							wiSeCloudGetMapResponse = (WiSeCloudGetMapResponse) getUpdatedResponseWithStatus(rootResponseObject.optJSONObject("Status"), wiSeCloudGetMapResponse);
							//Get the data object from the Response object
							JSONObject dataObject = getDataObject(rootResponseObject);
							if (dataObject != null) {
								// A missing count defaults to 0, which stops the loop before its
								// first pass. For example, a count of 0 with three entries still
								// yields an empty list that is delivered through onSuccess.
								int mapListCount = dataObject.optInt("mapListCount", 0);
								wiSeCloudGetMapResponse.setMapCount(mapListCount);
								//Read the mapListDetails from the dataObject
								JSONArray mapListDetailsArray = dataObject.optJSONArray("mapListDetails");
								// A missing or empty mapListDetails array is reported as error
								// 105, not as a success with an empty list.
								if (mapListDetailsArray != null && mapListDetailsArray.length() > 0) {

									ArrayList<WiSeCloudMap> wiSeCloudMaps = new ArrayList<>();
									// stops at the first entry that is not an object
									for (int i = 0; mapListCount > 0 && i < mapListDetailsArray.length()
											&& mapListDetailsArray.optJSONObject(i) != null; i++) {

										JSONObject mapListObject = mapListDetailsArray.optJSONObject(i);

										WiSeCloudMap wiSeCloudMap = (WiSeCloudMap) getUpdatedModelWithStatus(mapListObject, new WiSeCloudMap());

										wiSeCloudMap.setLayerId(mapListObject.optInt("layerId", 0));
										wiSeCloudMap.setMapVersion(mapListObject.optString("version"));
										wiSeCloudMap.setFileName(mapListObject.optString("fileName"));
										// URLDecoder also turns '+' into a space, so "a%20b+c"
										// becomes "a b c". A malformed escape such as a trailing
										// '%' throws IllegalArgumentException, which is caught
										// here and leaves the path unset.
										try {
											String charset = "UTF-8";
											wiSeCloudMap.setFilePath(URLDecoder.decode(mapListObject.optString("filePath"), charset));
											
										} catch (UnsupportedEncodingException | IllegalArgumentException e) {
											e.printStackTrace();
										}
										// Absent keys fall back to the JSON defaults: optDouble
										// gives NaN, optInt and optLong give 0, and optString
										// gives an empty string.
										wiSeCloudMap.setScalingFactor(mapListObject.optDouble("scalingFactor"));
										wiSeCloudMap.setFilSize(mapListObject.optInt("fileSize"));
										wiSeCloudMap.setMaxZoom(mapListObject.optInt("maxZoom"));
										wiSeCloudMap.setMinZoom(mapListObject.optInt("minZoom"));
										wiSeCloudMap.setSubOrganizationId(mapListObject.optLong("organizationId"));
										wiSeCloudMap.setMapCloudId(mapListObject.optLong("mapId"));
										wiSeCloudMap.setOrganizationName(mapListObject.optString("organizationName"));
										wiSeCloudMap.setMapStatus(mapListObject.optInt("status"));
										wiSeCloudMap.setTimestamp(mapListObject.optString("timestamp"));
										wiSeCloudMap.setLayerName(mapListObject.optString("layerName"));
										wiSeCloudMap.setHeight(mapListObject.optInt("imgHeight"));
										wiSeCloudMap.setWidth(mapListObject.optInt("imgWidth"));

										HashMap<String, Double> scalingFactorsMap = new HashMap<>();
										JSONObject scalingFactorObject = mapListObject.optJSONObject("scalingFactors");

										// Set the Map bounding boxes
										JSONArray mapBoundariesArray = mapListObject.optJSONArray("mapBoundaries");
										// Boundaries are set only for a non-empty array, so
										// otherwise the map keeps whatever default WiSeCloudMap
										// holds.
										if (mapBoundariesArray != null && mapBoundariesArray.length() > 0) {

											ArrayList<String> mapBoundaries = new ArrayList<>();
											for (int j = 0; j < mapBoundariesArray.length(); j++) {

												String mapBoundaryDate = mapBoundariesArray.optString(j);
												mapBoundaries.add(mapBoundaryDate);
											}
											wiSeCloudMap.setMapBoundaries(mapBoundaries);
										}

										wiSeCloudMaps.add(wiSeCloudMap);
									}

									wiSeCloudGetMapResponse.setWiSeCloudMaps(wiSeCloudMaps);
									// Success is reported only after every readable entry has been
									// parsed into the list.
									callback.onSuccess(request, wiSeCloudGetMapResponse);

								}else {
									// Reached when mapListDetails is missing or empty.
									if(callback != null){
										callback.onFailure(request,new WiSeCloudError(105
												,"Invalid Response"));
									}
								}
							}else {
								// Reached when the Response has no Data object.
								if(callback != null){
									callback.onFailure(request,new WiSeCloudError(105
											,"Invalid Response"));
								}
							}
						}else {
							// Reached when no Status object is found in the Response.
							if(callback != null){
								callback.onFailure(request,new WiSeCloudError(105
										,"Invalid Response"));
							}
						}
					}else {
						// A null body is reported as 101, which keeps it apart from the structural
						// failures reported as 105.
						if(callback != null){
							callback.onFailure(request,new WiSeCloudError(101
									,"Server response empty"));
						}
					}
				}

				@Override
				public void onFailure(int statusCode, String message) {
					// Every transport failure becomes 101 "Server response empty"; the statusCode
					// and message from the network layer are dropped.
					if(callback != null){
						callback.onFailure(request,new WiSeCloudError(101
								,"Server response empty"));
					}
				}
			};

			HashMap<String, String> headerMap = getUpdatedHashMap(request);

			WiSeCloudNetworkRequest actualRequest = new WiSeCloudNetworkRequest();
			actualRequest.setHeaderMap(headerMap);

			// The helper returns a request object, so the result is reassigned rather than the
			// earlier one being kept.
			actualRequest = MessagePackUtils.isAcceptMessagePackRequest(actualRequest,request);

			// For example, orgId 12, start "0.000000" and limit 20 give
			// "map-file?orgId=12&start=0.000000&limit=20".
			String urlPath = "map-file?orgId="+request.getSubOrganizationId()+
							"&start="+request.getStartTime()+
							"&limit="+request.getLimit();

			// A non-empty custom path replaces the whole built path, query included, but is still
			// appended to mBaseUrl.
			if(!TextUtils.isEmpty(request.getUrlPath())){
				urlPath = request.getUrlPath();
			}

			// Setting the Callbacks
			actualRequest.setCloudAPICallback(cloudAPICallback);

			// No separator is added between the base URL and the path, so one of them must supply
			// the slash.
			actualRequest.setUrl(mBaseUrl + urlPath);

			// Setting the Connection Timeout
			if (request.getConnectionTimeout() >= 10000) {
				actualRequest.setConnectionTimeout(request.getConnectionTimeout());
			}
			// Setting the Read Timeout
			if (request.getReadTimeout() >= 10000) {
				actualRequest.setReadTimeout(request.getReadTimeout());
			}

			// The default-integer sentinel means no method was chosen, so GET is used.
			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE){
				actualRequest.setRequestType(request.getHttpRequestType());
			}else {
				//default HttpRequestType
				actualRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
			}

			// Adding to the queue
			WiseConnectHttpMethod connectHttpMethod = new WiseConnectHttpMethod(actualRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();

			// Creating a Global Request Model
			WiSeNetworkQueue networkQueueModel = new WiSeNetworkQueue();
			// A fresh queue entry starts with no failed attempts.
			networkQueueModel.setFailedCount(0);
			networkQueueModel.setApiData(connectHttpMethod);
			//Setting the priority in queue
			networkQueueModel.setPriority(request.getPriority());

			// The position is looked up only after check-in, so it reflects this entry's place in
			// the queue.
			status.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(networkQueueModel));
			status.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(networkQueueModel));
		}

		// The returned status describes only the queueing step; the server's answer reaches the
		// caller through the callback.
		return status;
	}
}
