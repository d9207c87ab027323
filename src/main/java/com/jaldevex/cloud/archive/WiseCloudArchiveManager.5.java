package com.jaldevex.cloud.archive;

import android.text.TextUtils;
import android.util.Log;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.archive.user_org.WiSeCloudGetArchivedUserRequest;
import com.jaldevex.cloud.archive.user_org.WiSeCloudGetArchivedUserResponse;
import com.jaldevex.cloud.archive.user_org.WiseCloudArchivedUserOrgAssociation;
import com.jaldevex.cloud.archive.zone.WiSeCloudGetArchiveZoneRequest;
import com.jaldevex.cloud.archive.zone.WiSeCloudGetArchiveZoneResponse;
import com.jaldevex.cloud.model.WiSeCloudZone;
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

/**
 * Sends archive queries (archived user-organization links and archived zones) through the shared
 * network queue and turns each JSON reply into a response object for the caller's callback.
 */
public class WiseCloudArchiveManager implements WiseCloudArchiveManagementInterface {

	private String mBaseUrl;
	/**
	 * Shared by every call on this instance and read again when a reply arrives. A reply is
	 * therefore delivered to the callback stored by the most recent call, which may not be the one
	 * passed with that request.
	 */
	private WiSeCloudResponseCallback mResponseCallback;
	private WiSeQueueManagement mWiSeQueueManagement;


	/**
	 * public method to get archived users.
	 *
	 * @param archivedUserRequest {@link WiSeCloudGetArchivedUserRequest}
	 * @param cloudResponseCallback {@link WiSeCloudResponseCallback}
	 * @return {@link WiSeCloudStatus}
	 * @throws IllegalArgumentException {@link IllegalArgumentException}
	 * @throws NullPointerException {@link NullPointerException}
	 */
	@Override
	public WiSeCloudStatus getArchivedUser(final WiSeCloudGetArchivedUserRequest archivedUserRequest,
										   WiSeCloudResponseCallback cloudResponseCallback)
			throws IllegalArgumentException, NullPointerException {

		// The field is overwritten here, before the null checks below, so it changes even when
		// this call then throws.
		mResponseCallback = cloudResponseCallback;

		if (cloudResponseCallback == null) {
			throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
		}
		if (archivedUserRequest == null) {
			throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
		}

		int result = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + result);

		WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

		// When there is no connection, nothing is queued and the caller gets status 406. The
		// callback is never invoked in that case.
		if (result == WCConstants.INTERNET_DISCONNECTED) {
			wiSeCloudStatus.setStatus(406);
		} else {

			int validationResult = archivedUserRequest.isValidArchivedOrganizationRequest();
			// Any nonzero validation result gives status 705 without queuing and without a
			// callback.
			if (validationResult != 0) {
				wiSeCloudStatus.setStatus(705);

			} else {

				//Create CallBack to get Response from the Network.
				CloudAPICallback callbackListener = new CloudAPICallback() {
					@Override
					public void onSuccess(JSONObject response) {

						if (response != null) {
							JSONObject jsonResponse = response.optJSONObject("Response");
							WiSeCloudGetArchivedUserResponse archivedUserResponse =
									new WiSeCloudGetArchivedUserResponse(response);

							if (jsonResponse != null) {
								JSONObject responseHeader = jsonResponse.optJSONObject("Status");

								if (responseHeader != null) {
									archivedUserResponse.setApiId(responseHeader.optInt("apiId"));
									// Uses the local clock at the time the reply is parsed, not a
									// time taken from the server.
									archivedUserResponse.setResponseTime(System.currentTimeMillis());
									archivedUserResponse.setStatusCode(responseHeader.optInt("statusCode"));
									archivedUserResponse.setStatusMessage(responseHeader.optString("statusMessage"));

									// Only status code 20001 counts as success. Any other code, or
									// a missing code (optInt gives 0), is reported as error 105.
									if (!(archivedUserResponse.getStatusCode() == 20001)) {
										Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
										if (mResponseCallback != null) {
											mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
													105, "Invalid Response"));
										}
										return;
									}

									JSONObject jsonResponseData = jsonResponse.optJSONObject("Data");
									if (jsonResponseData != null) {

										// The count only gates parsing. Zero or less yields an
										// empty list even if the array has entries. A positive
										// count does not cap how many entries are read.
										int userCount = jsonResponseData.optInt("archiveUserCount");
										JSONArray archiveUserDetails = jsonResponseData.optJSONArray("userArchiveDetails");

										ArrayList<WiseCloudArchivedUserOrgAssociation> userOrgnizationAssociationsArrayList;
										userOrgnizationAssociationsArrayList = new ArrayList<>();


										// Parsing stops at the first entry that is not a JSON object.
										for (int i = 0; userCount > 0 && archiveUserDetails != null && i < archiveUserDetails.length()
												&& archiveUserDetails.optJSONObject(i) != null; i++) {

											JSONObject archiveUserObj = archiveUserDetails.optJSONObject(i);

											// This per-user object only carries the org count for
											// the inner loop and is never added. A user with no
											// organization entries therefore contributes nothing
											// to the list.
											WiseCloudArchivedUserOrgAssociation user = new WiseCloudArchivedUserOrgAssociation();
											user.setUserCloudId(archiveUserObj.optInt("userId"));
											user.setOrganizationArchiveCount(archiveUserObj.optInt("OrgnizationArchiveCount"));

											JSONArray userOrgnizationArchiveObj = archiveUserObj.optJSONArray("userOrgnizationArchiveDetails");


											for (int j = 0; user.getOrganizationArchiveCount() > 0 && userOrgnizationArchiveObj != null && j < userOrgnizationArchiveObj.length()
													&& userOrgnizationArchiveObj.optJSONObject(j) != null; j++) {

												JSONObject orgArchiveObj = userOrgnizationArchiveObj.optJSONObject(j);

												// One association entry per archived organization of the user
												WiseCloudArchivedUserOrgAssociation userOrg = new WiseCloudArchivedUserOrgAssociation();
												userOrg.setUserCloudId(archiveUserObj.optInt("userId"));
												userOrg.setOrganizationArchiveCount(user.getOrganizationArchiveCount());
												userOrg.setOrganizationId(orgArchiveObj.optInt("organizationId"));
												userOrg.setParentId(orgArchiveObj.optInt("parentId"));
												userOrg.setTimeStamp(orgArchiveObj.optString("timestamp"));

												userOrgnizationAssociationsArrayList.add(userOrg);
											}
										}

										// The count passed on is the server's value and can differ
										// from the list size.
										archivedUserResponse.setUserCount(userCount);
										archivedUserResponse.setUserList(userOrgnizationAssociationsArrayList);

										if (mResponseCallback != null) {
											mResponseCallback.onSuccess(archivedUserRequest, archivedUserResponse);
										}

									} else {
										Log.e("WiseCloudArchiveManager", "Data from cloud is null");
										if (mResponseCallback != null) {
											mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
													105, "Invalid Response"));
										}
									}

								} else {
									Log.e("WiseCloudArchiveManager", "Status from cloud is null");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
								}

							} else {
								Log.e("WiseCloudArchiveManager", "Response is null");
								if (mResponseCallback != null) {
									mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
											105, "Invalid Response"));
								}
							}
						} else {
							Log.e("WiseCloudArchiveManager", "Response from cloud is null");
							if (mResponseCallback != null) {
								mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
										105, "Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray responseArray) {

					}

					@Override
					public void onFailure(int statusCode, String errorResponse) {
						// Every transport failure maps to the same error 105. The HTTP status code
						// and error body are not passed on.
						if (mResponseCallback != null) {
							mResponseCallback.onFailure(archivedUserRequest, new WiSeCloudError(
									105, "Invalid Response"));
						}
					}
				};

				HashMap<String, String> parameterMap = new HashMap<>();
				WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
				String reqUrl;

				//  Add Headers


				parameterMap.put("organizationId", String.valueOf(archivedUserRequest.getRootOrganizationId()));
				// These values travel as request headers, not as query parameters, despite the
				// map's name.
				parameterMap.put("token", archivedUserRequest.getToken());
				parameterMap.put("phoneId", String.valueOf(archivedUserRequest.getPhoneId()));


				networkRequest.setHeaderMap(parameterMap);
				// The returned request replaces the local one, so every setting made after this
				// line applies to the returned object.
				networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, archivedUserRequest);

				// The start and limit values are inserted as given, with no range check.
				reqUrl = "userorgarchive/1?&start=" + archivedUserRequest.getStart() + "&limit=" + archivedUserRequest.getLimit();


				// A non-empty custom path replaces the whole relative path, including the start
				// and limit values, but is still appended to the base URL.
				if(!TextUtils.isEmpty(archivedUserRequest.getUrlPath())){
					reqUrl = archivedUserRequest.getUrlPath();
				}

				networkRequest.setCloudAPICallback(callbackListener);

				//Append the Base Url and the requestUrl
				networkRequest.setUrl(mBaseUrl + reqUrl);


				// Values below 10000 are ignored, and the request keeps its own default timeout.
				if (archivedUserRequest.getConnectionTimeout() >= 10000) {
					networkRequest.setConnectionTimeout(archivedUserRequest.getConnectionTimeout());
				}

				if (archivedUserRequest.getReadTimeout() >= 10000) {
					networkRequest.setReadTimeout(archivedUserRequest.getReadTimeout());
				}

				// If the caller never set a type, type 0 is used explicitly.
				if (archivedUserRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
					networkRequest.setRequestType(archivedUserRequest.getHttpRequestType());
				} else {
					networkRequest.setRequestType(0);
				}

				WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
				// A fresh entry starts with no recorded failures.
				wiSeNetworkQueue.setFailedCount(0);
				wiSeNetworkQueue.setApiData(httpMethod);
				wiSeNetworkQueue.setPriority(archivedUserRequest.getPriority());
				// The returned status is whatever the queue reports on check-in. The response
				// itself arrives later through the callback.
				wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
				// The position is read after check-in, so it reflects this entry's place in the
				// queue.
				wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
			}
		}
		return wiSeCloudStatus;
	}


	/**
	 * Method to get the archived zone details.
	 *
	 * @param archivedZoneRequest {@link WiSeCloudGetArchiveZoneRequest}
	 * @param cloudResponseCallback {@link WiSeCloudResponseCallback}
	 * @return {@link WiSeCloudStatus}
	 * @throws IllegalArgumentException {@link IllegalArgumentException}
	 * @throws NullPointerException {@link NullPointerException}
	 */
	@Override
	public WiSeCloudStatus getArchivedZones(final WiSeCloudGetArchiveZoneRequest archivedZoneRequest,
											WiSeCloudResponseCallback cloudResponseCallback)
			throws IllegalArgumentException, NullPointerException {

		// The same shared-field rule as in getArchivedUser applies: this overwrites the callback
		// that pending user requests will use.
		mResponseCallback = cloudResponseCallback;

		if (cloudResponseCallback == null) {
			throw new IllegalArgumentException("WiseCloudArchiveManager : WiSeCloudResponseCallback is Null");
		}
		if (archivedZoneRequest == null) {
			throw new NullPointerException("WiseCloudArchiveManager : WiseCloudGetAllArchivedOrganizationRequest is null");
		}

		int result = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i("WiseCloudArchiveManager", "INTERNET CONNECTION || GET ARCHIVED organization " + result);

		WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();

		// Unlike getArchivedUser, no request validation is done here. Any non-null request is
		// queued when connected.
		if (result == WCConstants.INTERNET_DISCONNECTED) {
			wiSeCloudStatus.setStatus(406);
		} else {

			//Create CallBack to get Response from the Network.
			CloudAPICallback callbackListener = new CloudAPICallback() {
				@Override
				public void onSuccess(JSONObject response) {

					if (response != null) {
						JSONObject jsonResponse = response.optJSONObject("Response");
						WiSeCloudGetArchiveZoneResponse archiveZoneResponse =
								new WiSeCloudGetArchiveZoneResponse(response);

						if (jsonResponse != null) {
							JSONObject responseHeader = jsonResponse.optJSONObject("Status");

							if (responseHeader != null) {
								archiveZoneResponse.setApiId(responseHeader.optInt("apiId"));
								archiveZoneResponse.setResponseTime(System.currentTimeMillis());
								archiveZoneResponse.setStatusCode(responseHeader.optInt("statusCode"));
								archiveZoneResponse.setStatusMessage(responseHeader.optString("statusMessage"));

								// Only 20001 is accepted. Everything else, including a missing
								// code, is reported as error 105.
								if (!(archiveZoneResponse.getStatusCode() == 20001)) {
									Log.e("WiseCloudArchiveManager", "Invalid status code from cloud");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
									return;
								}

								JSONObject jsonResponseData = jsonResponse.optJSONObject("Data");
								if (jsonResponseData != null) {

									// As with users, a count of zero or less skips parsing
									// entirely, and a positive count does not limit how many
									// entries are read.
									int zoneCount = jsonResponseData.optInt("zoneArchiveCount");
									JSONArray archivedZoneArray = jsonResponseData.optJSONArray("archiveZoneDetails");

									ArrayList<WiSeCloudZone> archivedZoneList = new ArrayList<>();

									// Parsing stops at the first entry that is not a JSON object.
									for (int i = 0; zoneCount > 0 && archivedZoneArray != null && i < archivedZoneArray.length()
											&& archivedZoneArray.optJSONObject(i) != null; i++) {
										JSONObject archivedZoneObj = archivedZoneArray.optJSONObject(i);
										WiSeCloudZone zoneItem = new WiSeCloudZone();
										zoneItem.setZoneCloudId(archivedZoneObj.optLong("zoneId"));
										zoneItem.setZoneName(archivedZoneObj.optString("zoneName"));
										zoneItem.setZoneType(archivedZoneObj.optInt("zoneType"));
										zoneItem.setOrganizationId(archivedZoneObj.optInt("organizationId"));
										// A missing timestamp becomes "0" here, while a missing
										// user-org timestamp becomes optString's empty default.
										zoneItem.setTimeStamp(archivedZoneObj.optString("timestamp", "0"));
										archivedZoneList.add(zoneItem);
									}

									// The server's count is passed on unchanged and may not equal
									// the list size.
									archiveZoneResponse.setArchiveZoneCount(zoneCount);
									archiveZoneResponse.setArchiveZoneModels(archivedZoneList);
									if (mResponseCallback != null) {
										mResponseCallback.onSuccess(archivedZoneRequest, archiveZoneResponse);
									}

								} else {
									Log.e("WiseCloudArchiveManager", "Data from cloud is null");
									if (mResponseCallback != null) {
										mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
												105, "Invalid Response"));
									}
								}

							} else {
								Log.e("WiseCloudArchiveManager", "Status from cloud is null");
								if (mResponseCallback != null) {
									mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
											105, "Invalid Response"));
								}
							}

						} else {
							Log.e("WiseCloudArchiveManager", "Response is null");
							if (mResponseCallback != null) {
								mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
										105, "Invalid Response"));
							}
						}
					} else {
						Log.e("WiseCloudArchiveManager", "Response from cloud is null");
						if (mResponseCallback != null) {
							mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
									105, "Invalid Response"));
						}
					}
				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int statusCode, String errorResponse) {
					if (mResponseCallback != null) {
						mResponseCallback.onFailure(archivedZoneRequest, new WiSeCloudError(
								105, "Invalid Response"));
					}
				}
			};

			HashMap<String, String> parameterMap = new HashMap<>();
			WiSeCloudNetworkRequest networkRequest = new WiSeCloudNetworkRequest();
			String reqUrl;

			//  Add Headers


			parameterMap.put("organizationId", String.valueOf(archivedZoneRequest.getRootOrganizationId()));
			parameterMap.put("token", archivedZoneRequest.getToken());
			parameterMap.put("phoneId", String.valueOf(archivedZoneRequest.getPhoneId()));


			networkRequest.setHeaderMap(parameterMap);
			networkRequest = MessagePackUtils.isAcceptMessagePackRequest(networkRequest, archivedZoneRequest);

			// This query takes its start value from getStartTime, not getStart.
			reqUrl = "zonearchive/1?&start=" + archivedZoneRequest.getStartTime() + "&limit=" + archivedZoneRequest.getLimit();


			if(!TextUtils.isEmpty(archivedZoneRequest.getUrlPath())){
				reqUrl = archivedZoneRequest.getUrlPath();
			}

			networkRequest.setCloudAPICallback(callbackListener);

			//Append the Base Url and the requestUrl
			networkRequest.setUrl(mBaseUrl + reqUrl);


			// Timeouts under 10000 are not applied. The request's default remains.
			if (archivedZoneRequest.getConnectionTimeout() >= 10000) {
				networkRequest.setConnectionTimeout(archivedZoneRequest.getConnectionTimeout());
			}

			if (archivedZoneRequest.getReadTimeout() >= 10000) {
				networkRequest.setReadTimeout(archivedZoneRequest.getReadTimeout());
			}

			if (archivedZoneRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				networkRequest.setRequestType(archivedZoneRequest.getHttpRequestType());
			} else {
				networkRequest.setRequestType(0);
			}

			WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(networkRequest);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue wiSeNetworkQueue = new WiSeNetworkQueue();
			wiSeNetworkQueue.setFailedCount(0);
			wiSeNetworkQueue.setApiData(httpMethod);
			wiSeNetworkQueue.setPriority(archivedZoneRequest.getPriority());
			wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiSeNetworkQueue));
			wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiSeNetworkQueue));
		}
		return wiSeCloudStatus;
	}

}
