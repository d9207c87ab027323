/*
 * Turns infant, tag-link, zone-rule, delete, listing, position and checkout requests into queued
 * cloud HTTP calls, and maps the JSON replies back into model objects. Each public method first
 * checks its arguments and reports status 406 if the network manager is not connected. Otherwise
 * it builds a WiSeCloudNetworkRequest with headers, an optional JSON body, URL, timeouts and HTTP
 * method, wraps it in a WiSeNetworkQueue entry and hands that entry to the shared
 * WiSeQueueManagement. The returned WiSeCloudStatus carries only the queue check-in result and the
 * queue position. The outcome comes later through a CloudAPICallback, which reads the
 * Response/Status/data layout of the reply with inherited helpers and calls the caller's onSuccess
 * or onFailure.
 */
package com.jaldevex.cloud.asset;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudBaseManager;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.asset.checkout.WiSeCloudCheckoutInfantRequest;
import com.jaldevex.cloud.asset.checkout.WiSeCloudCheckoutInfantResponse;
import com.jaldevex.cloud.asset.create.WiSeCloudCreateOrEditInfantRequest;
import com.jaldevex.cloud.asset.create.WiSeCloudCreateOrEditInfantResponse;
import com.jaldevex.cloud.asset.delete.WiSeCloudDeleteInfantRequest;
import com.jaldevex.cloud.asset.delete.WiSeCloudDeleteInfantResponse;
import com.jaldevex.cloud.asset.get.WiSeCloudGetInfantsRequest;
import com.jaldevex.cloud.asset.get.WiSeCloudGetInfantsResponse;
import com.jaldevex.cloud.asset.getposition.WiSeCloudGetInfantPositionRequest;
import com.jaldevex.cloud.asset.getposition.WiSeCloudGetInfantPositionResponse;
import com.jaldevex.cloud.asset.rule.WiSeCloudCreateOrEditRuleRequest;
import com.jaldevex.cloud.asset.rule.WiSeCloudCreateOrEditRuleResponse;
import com.jaldevex.cloud.asset.tagassociation.WiSeCloudAssociateTagToInfantRequest;
import com.jaldevex.cloud.asset.tagassociation.WiSeCloudAssociateTagToInfantResponse;
import com.jaldevex.cloud.model.WiSeCloudInfant;
import com.jaldevex.cloud.model.WiSeCloudInfantPosition;
import com.jaldevex.cloud.model.WiSeCloudInfantTagAssociation;
import com.jaldevex.cloud.model.WiSeCloudRule;
import com.jaldevex.cloud.model.WiSeCloudZoneRule;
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

/**This Class is responsible for getting the request and passing the request to the network api queue management . It is also responsible to call the server api with valid data and give the response.
 * 
 */

public class WiSeCloudInfantManager extends WiSeCloudBaseManager
		implements WiSeCloudInfantManagerInterface {

	/**
	 * Log tag for the connection-state line that each request method writes before its network
	 * check.
	 */
	private static final String TAG = "WiSeCloudInfantManager";

	/**
	 * Base URL prefix copied from WiSeConnectCloudManager in the constructor. Every request URL is
	 * this string followed directly by a relative path, so a base URL set on the cloud manager
	 * after this instance is built is not seen here.
	 */
	private String mBaseUrl 			= "";
	/**
	 * Holds the WiSeQueueManagement singleton. Each request method re-reads getInstance() into it
	 * just before queuing, so the field carries nothing from one call to the next beyond that
	 * reference.
	 */
	private WiSeQueueManagement mWiSeQueueManagement;

	/**
	 * Runs the base-class setup, then captures the base URL once. Whatever base URL the cloud
	 * manager holds at construction time is used for every later request made through this
	 * instance.
	 */
	public WiSeCloudInfantManager() {

		super();
		mBaseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
	}

	/**
	 * Queues a create-or-edit call for a batch of infants, each sent with its ids, names,
	 * organization, tag and zone rules, and returns the queue status right away. Both arguments
	 * are required. When offline it returns 406 and the callback is never called. Otherwise the
	 * callback later receives one WiSeCloudInfant per element of the reply's data array, or a
	 * WiSeCloudError.
	 */
	@Override
	public WiSeCloudStatus createOrEditInfant(final WiSeCloudCreateOrEditInfantRequest aWiSeCloudCreateInfantRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		// The callback is checked before the request, so when both arguments are null the
		// IllegalArgumentException is thrown, not the NullPointerException.
		if (aWiSeCloudResponseCallback == null) {
			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudCreateInfantRequest == null) {
			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateInfantRequest is null");
		}

		// Connectivity is read here only to log the raw value. The branch below queries the
		// network manager again, so the logged value and the tested value come from separate
		// calls.
		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);

		// Returned on every path: it holds 406 when offline, and otherwise the queue's check-in
		// result and the entry's position.
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			// Only the status is set on this path. Nothing is queued and no callback fires, so the
			// caller has to inspect the returned status to learn that the request was not sent.
			lWiSeCloudStatus.setStatus(406);
			
		} else {

			// Headers come from the inherited helper, built from the request object before any
			// body is assembled.
			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudCreateInfantRequest);

			// The body is a JSON array with one object per infant model, sent to the server as a
			// string entity.
			JSONArray lJsonArray = new JSONArray();

			// org.json put throws only for invalid values such as non-finite numbers. If that
			// happens, the trace is printed, the loop ends, and the request is still sent with the
			// objects added before that point.
			try {

				// Infant fields are written under the server's short keys, for example the first
				// name under infantFname and the cloud id under infantId.
				for (WiSeCloudInfant lWiSeCloudInfant : aWiSeCloudCreateInfantRequest.getInfantModels()) {

					JSONObject lJsonObject = new JSONObject();
					lJsonObject.put("infantHosId", lWiSeCloudInfant.getInfantHospitalId());
					lJsonObject.put("infantFname",	lWiSeCloudInfant.getInfantFirstName());
					lJsonObject.put("infantLname",	lWiSeCloudInfant.getInfantLastName());
					lJsonObject.put("infantId",		lWiSeCloudInfant.getInfantCloudId());
					lJsonObject.put("tagId", lWiSeCloudInfant.getTagCloudId());
					lJsonObject.put("organizationId", lWiSeCloudInfant.getOrganizationId());

					// Each infant carries a zoneRules array with safe time, zone id and zone type
					// per rule. An infant whose zone list is empty still gets an empty zoneRules
					// array.
					JSONArray lZoneArray = new JSONArray();

					for (WiSeCloudZoneRule lWiSeCloudZoneRule : lWiSeCloudInfant.getZoneModels()) {

						JSONObject lZoneObject = new JSONObject();
						lZoneObject.put("zoneSafeTime", lWiSeCloudZoneRule.getZoneSafeTime());
						lZoneObject.put("zoneId",		lWiSeCloudZoneRule.getZoneCloudId());
						lZoneObject.put("zoneType",		lWiSeCloudZoneRule.getZoneType());
						lZoneArray.put(lZoneObject);

					}
					lJsonObject.put("zoneRules",	lZoneArray);
					lJsonArray.put(lJsonObject);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

			// The network request is filled in a fixed order: headers and entity here, then
			// callback, URL, timeouts and method. It is wrapped and queued only after all of these
			// are set.
			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj.setEntity(lJsonArray.toString());
			

			// Default relative path. Any non-empty urlPath on the request replaces it entirely
			// rather than being appended to it.
			String urlPath = "infant";

			if (!TextUtils.isEmpty(aWiSeCloudCreateInfantRequest .getUrlPath())) {

				urlPath = aWiSeCloudCreateInfantRequest.getUrlPath();

			}

			// Parses the reply into WiSeCloudCreateOrEditInfantResponse and reports to the caller.
			// Transport failures and malformed replies are both mapped to WiSeCloudError codes
			// instead of being thrown.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						// Built from the whole reply first, then replaced by the status-updated
						// version once a Status object is found.
						WiSeCloudResponse lWiSeCloudResponse = new WiSeCloudCreateOrEditInfantResponse(aJsonObject);

						// Replies are expected in the shape Response containing Status and data. A
						// missing Response key gives null here, and that null is passed on to the
						// inherited helpers.
						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						// Without a status object the reply is treated as malformed, and the
						// caller gets 105 Invalid Response.
						if (lStatusJsonObject != null) {

							// The status is read again directly from Response under the key
							// Status, rather than reusing lStatusJsonObject.
							lWiSeCloudResponse = getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject("Status"),lWiSeCloudResponse);
							
							// A missing data array goes to the branch that reports the status code
							// taken from the reply.
							JSONArray lDataJsonArray = getDataArray(lResponseJsonObject);

							if (lDataJsonArray != null) {

								ArrayList<WiSeCloudInfant> lWiSeCloudInfantArrayList = new ArrayList<WiSeCloudInfant>();

								// One model is built per data element, in server order, so the
								// list has exactly as many entries as the data array. An empty
								// array therefore ends in error 105.
								for (int i = 0; i < lDataJsonArray.length(); i++) {

									JSONObject lDataJsonObject = lDataJsonArray .optJSONObject(i);

									JSONArray lWiSeCloudZoneRuleArray = lDataJsonObject .optJSONArray("zoneRules");

									WiSeCloudInfant lWiSeCloudInfant = new WiSeCloudInfant();
									// Common status fields are applied by the inherited helper.
									// The result is cast back to WiSeCloudInfant, and the explicit
									// setters below then fill the infant-specific keys.
									lWiSeCloudInfant = (WiSeCloudInfant) getUpdatedModelWithStatus(lDataJsonObject,lWiSeCloudInfant);
									// Missing keys fall back to org.json defaults: 0 for optInt
									// and optLong, and an empty string for optString. An absent
									// infantId therefore reads as 0 instead of failing.
									lWiSeCloudInfant.setInfantCloudId(lDataJsonObject.optInt("infantId"));
									lWiSeCloudInfant.setOrganizationId(lDataJsonObject.optInt("organizationId"));
									lWiSeCloudInfant.setInfantHospitalId(lDataJsonObject.optString("infantHosId"));
									lWiSeCloudInfant.setInfantFirstName(lDataJsonObject.optString("infantFname"));
									lWiSeCloudInfant.setInfantLastName(lDataJsonObject.optString("infantLname"));
									lWiSeCloudInfant.setTagCloudId(lDataJsonObject.optLong("tagId"));
									// Each data element's own status and message are copied onto
									// its infant, separately from the overall Status of the reply.
									lWiSeCloudInfant.setStatus(lDataJsonObject.optInt("status"));
									// batteryLevel defaults explicitly to 0 when the key is
									// absent.
									lWiSeCloudInfant.setBatteryLevel(lDataJsonObject.optInt("batteryLevel", 0));
									lWiSeCloudInfant.setStatusMessage(lDataJsonObject.optString("message"));

									// Zone models are set only when the element has a zoneRules
									// array. Otherwise the infant keeps whatever zone list its
									// constructor gives it.
									if (lWiSeCloudZoneRuleArray != null) {

										ArrayList<WiSeCloudZoneRule> lWiSeCloudZoneRuleArrayList = new ArrayList<WiSeCloudZoneRule>();

										for (int j = 0; j < lWiSeCloudZoneRuleArray.length(); j++) {

											JSONObject lWiSeCloudZoneRuleJsonObject = lWiSeCloudZoneRuleArray.optJSONObject(j);

											WiSeCloudZoneRule lWiSeCloudZoneRule = new WiSeCloudZoneRule();
											// From each returned zone rule, only the common status
											// fields and zoneId are read back. Safe time and zone
											// type are not copied from the reply in this method.
											lWiSeCloudZoneRule = (WiSeCloudZoneRule) getUpdatedModelWithStatus(lWiSeCloudZoneRuleJsonObject,lWiSeCloudZoneRule);
											lWiSeCloudZoneRule.setZoneCloudId(lWiSeCloudZoneRuleJsonObject.optLong("zoneId"));
											lWiSeCloudZoneRuleArrayList.add(lWiSeCloudZoneRule);

										}

										lWiSeCloudInfant.setZoneModels(lWiSeCloudZoneRuleArrayList);

									}
									lWiSeCloudInfantArrayList.add(lWiSeCloudInfant);

								}

								// Success requires at least one parsed infant. The list is stored
								// on the response before onSuccess, so the caller sees it.
								if (lWiSeCloudInfantArrayList != null && lWiSeCloudInfantArrayList .size() > 0) {

									((WiSeCloudCreateOrEditInfantResponse) lWiSeCloudResponse).setInfantModels(lWiSeCloudInfantArrayList);
									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudCreateInfantRequest,	lWiSeCloudResponse);

								} else {

									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback.onFailure(aWiSeCloudCreateInfantRequest,	new WiSeCloudError(
																					105, "Invalid Response"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null && lWiSeCloudResponse != null) {

								// Reached when Status exists but the data array does not. The
								// error code is the status code the response took from the Status
								// object, with the fixed text Invalid Response.
								aWiSeCloudResponseCallback .onFailure(aWiSeCloudCreateInfantRequest, 
												new WiSeCloudError(lWiSeCloudResponse .getStatusCode(),
												"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudCreateInfantRequest,
										new WiSeCloudError(105,
												"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudCreateInfantRequest,	
														new WiSeCloudError(105,
																"Invalid Response"));

							}

						}

					} else {

						// A null reply body maps to error 101 Server response empty.
						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback .onFailure(aWiSeCloudCreateInfantRequest,	
									new WiSeCloudError(101,
											"Server response empty"));

						}

					}

				}

				// Transport failures discard the errorCode and errorMessage they receive and
				// report 101 Server response empty. Callers therefore cannot tell an HTTP error
				// from an empty body by its code.
				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback .onFailure(
								aWiSeCloudCreateInfantRequest,
								new WiSeCloudError(
										101,
										"Server response empty"));
					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};
			obj.setCloudAPICallback(lCloudAPICallback);
			// The URL is plain string concatenation with no separator added. With a base ending in
			// a slash, the result is base/infant; without the slash, the two parts run together.
			obj.setUrl(mBaseUrl + urlPath);

			// Timeouts below 10000 are ignored and the network request keeps its own default, so
			// 5000 is dropped while 15000 is applied. The read timeout below follows the same
			// rule.
			if (aWiSeCloudCreateInfantRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudCreateInfantRequest
						.getConnectionTimeout());
			}

			if (aWiSeCloudCreateInfantRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudCreateInfantRequest .getReadTimeout());
			}

			// DEFAULT_INTEGER_INITIALIZATION_VALUE marks an unset HTTP method, in which case this
			// call is sent as POST.
			if (aWiSeCloudCreateInfantRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudCreateInfantRequest.getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

			}

			// The prepared request is wrapped for the queue. Its queue entry starts with a failed
			// count of 0 and takes the priority given on the caller's request.
			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudCreateInfantRequest .getPriority());
			// Check-in has to happen before the position lookup, because the position is read for
			// the entry just submitted. The check-in return value becomes the status code the
			// caller sees.
			lWiSeCloudStatus.setStatus(mWiSeQueueManagement .initialCheckInToQueueManagement(lWiSeNetworkQueueModel));
			lWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(lWiSeNetworkQueueModel));

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a call that links tags to infants, with one JSON object per association holding
	 * infant id, organization and tag, and returns the queue status at once. Argument checks, the
	 * offline 406 result and the error mapping work as in infant creation. The reply's data array
	 * becomes a list of WiSeCloudInfantTagAssociation models on
	 * WiSeCloudAssociateTagToInfantResponse.
	 */
	@Override
	public WiSeCloudStatus associateTagToInfant(final WiSeCloudAssociateTagToInfantRequest aWiSeCloudAssociateTagToInfantRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudAssociateTagToInfantRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudAssociateTagToInfantRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudAssociateTagToInfantRequest);

			JSONArray lJsonArray = new JSONArray();

			try {

				// The association's sub-organization id is sent under the organizationId key, and
				// is read back into the same field from the reply.
				for (WiSeCloudInfantTagAssociation lWiSeCloudInfantTagAssociation : aWiSeCloudAssociateTagToInfantRequest .getTagModels()) {

					JSONObject lJsonObject = new JSONObject();

					lJsonObject.put("infantId", lWiSeCloudInfantTagAssociation.getInfantCloudId());
					lJsonObject.put("organizationId",lWiSeCloudInfantTagAssociation.getSubOrganizationId());
					lJsonObject.put("tagId", lWiSeCloudInfantTagAssociation.getTagCloudId());
					
					lJsonArray.put(lJsonObject);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj.setEntity(lJsonArray.toString());

			// Default path is infanttaglink, replaced by any non-empty urlPath on the request.
			String urlPath = "infanttaglink";

			if (!TextUtils.isEmpty(aWiSeCloudAssociateTagToInfantRequest .getUrlPath())) {

				urlPath = aWiSeCloudAssociateTagToInfantRequest.getUrlPath();

			}

			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudResponse lWiSeCloudResponse = new WiSeCloudAssociateTagToInfantResponse(aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject("Status"),lWiSeCloudResponse);

							JSONArray lDataJsonArray = getDataArray(lResponseJsonObject);

							if (lDataJsonArray != null) {

								ArrayList<WiSeCloudInfantTagAssociation> lWiSeCloudInfantTagAssociationReturnArrayList = new ArrayList<WiSeCloudInfantTagAssociation>();

								for (int i = 0; i < lDataJsonArray.length(); i++) {

									JSONObject lDataJsonObject = lDataJsonArray.optJSONObject(i);

									WiSeCloudInfantTagAssociation lWiSeCloudInfantTagAssociation = new WiSeCloudInfantTagAssociation();
									// Each returned link reads infantId, organizationId and tagId
									// with optInt, so absent keys become 0.
									lWiSeCloudInfantTagAssociation = (WiSeCloudInfantTagAssociation) getUpdatedModelWithStatus(lDataJsonObject,	lWiSeCloudInfantTagAssociation);
									lWiSeCloudInfantTagAssociation.setSubOrganizationId(lDataJsonObject.optInt("organizationId"));
									lWiSeCloudInfantTagAssociation.setInfantCloudId(lDataJsonObject.optInt("infantId"));
									lWiSeCloudInfantTagAssociation.setTagCloudId(lDataJsonObject.optInt("tagId"));

									lWiSeCloudInfantTagAssociationReturnArrayList .add(lWiSeCloudInfantTagAssociation);

								}

								// As with infants, the data array needs at least one element for
								// success. An empty array gives 105.
								if (lWiSeCloudInfantTagAssociationReturnArrayList != null && lWiSeCloudInfantTagAssociationReturnArrayList.size() > 0) {

									((WiSeCloudAssociateTagToInfantResponse) lWiSeCloudResponse).setTagAssociationModels(lWiSeCloudInfantTagAssociationReturnArrayList);
									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudAssociateTagToInfantRequest, lWiSeCloudResponse);

								} else {

									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback .onFailure(	aWiSeCloudAssociateTagToInfantRequest,
														new WiSeCloudError(	105,
																"Invalid Response"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null && lWiSeCloudResponse != null) {

								// A Status object with no data array reports the reply's own
								// status code, so a server-side rejection keeps its code here.
								aWiSeCloudResponseCallback .onFailure(aWiSeCloudAssociateTagToInfantRequest,
								new WiSeCloudError(lWiSeCloudResponse .getStatusCode(),
										"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback .onFailure(
										aWiSeCloudAssociateTagToInfantRequest,
										new WiSeCloudError(105,"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudAssociateTagToInfantRequest,	
										new WiSeCloudError(105,
												"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback .onFailure(aWiSeCloudAssociateTagToInfantRequest,	
									new WiSeCloudError(101, "Server response empty"));

						}

					}

				}

				// As elsewhere, the transport's own code and message are replaced by 101.
				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback .onFailure(aWiSeCloudAssociateTagToInfantRequest,
								new WiSeCloudError(101, "Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};
			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudAssociateTagToInfantRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudAssociateTagToInfantRequest .getConnectionTimeout());
			}

			if (aWiSeCloudAssociateTagToInfantRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudAssociateTagToInfantRequest .getReadTimeout());
			}

			// An unset method means POST for the association call too.
			if (aWiSeCloudAssociateTagToInfantRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudAssociateTagToInfantRequest .getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel .setPriority(aWiSeCloudAssociateTagToInfantRequest.getPriority());
			lWiSeCloudStatus.setStatus(mWiSeQueueManagement .initialCheckInToQueueManagement(lWiSeNetworkQueueModel));
			lWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(lWiSeNetworkQueueModel));

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues zone-rule updates, with one object per WiSeCloudRule holding infant id, tag id,
	 * organization id and a zoneRules array, sent to tagrule with POST by default. The reply's
	 * data array is read as a flat list of zone rules, not grouped per infant, and is placed on
	 * WiSeCloudCreateOrEditRuleResponse.
	 */
	@Override
	public WiSeCloudStatus createOrEditRule(final WiSeCloudCreateOrEditRuleRequest aWiSeCloudCreateRuleRequest, 
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudCreateRuleRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudCreateRuleRequest);

			JSONArray lJsonArray = new JSONArray();

			try {

				for (WiSeCloudRule lWiSeCloudRule : aWiSeCloudCreateRuleRequest .getRuleModels()) {

					JSONObject lJsonObject = new JSONObject();

					// The tag id is taken from getTagId here, whereas infant creation uses
					// getTagCloudId.
					lJsonObject.put("infantId",	lWiSeCloudRule.getInfantCloudId());
					lJsonObject.put("tagId",	lWiSeCloudRule.getTagId());
					lJsonObject.put("organizationId",	lWiSeCloudRule.getOrganizationId());

					JSONArray lZoneArray = new JSONArray();

					// Zone entries use the same three keys as in infant creation, so both
					// endpoints receive zone objects of the same shape.
					for (WiSeCloudZoneRule lWiSeCloudZoneRule : lWiSeCloudRule .getZoneRuleModels()) {

						JSONObject lZoneObject = new JSONObject();
						lZoneObject.put("zoneSafeTime", lWiSeCloudZoneRule.getZoneSafeTime());
						lZoneObject.put("zoneId",	lWiSeCloudZoneRule.getZoneCloudId());
						lZoneObject.put("zoneType", lWiSeCloudZoneRule.getZoneType());
						lZoneArray.put(lZoneObject);

					}
					lJsonObject.put("zoneRules", lZoneArray);
					lJsonArray.put(lJsonObject);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj.setEntity(lJsonArray.toString());

			String urlPath = "tagrule";

			if (!TextUtils.isEmpty(aWiSeCloudCreateRuleRequest.getUrlPath())) {

				urlPath = aWiSeCloudCreateRuleRequest.getUrlPath();

			}

			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudResponse lWiSeCloudResponse = new WiSeCloudCreateOrEditRuleResponse(aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject("Status"),lWiSeCloudResponse);

							JSONArray lDataJsonArray = getDataArray(lResponseJsonObject);

							if (lDataJsonArray != null) {

								// Only zone fields are collected from the reply. Any infant or tag
								// keys in the data elements are not mapped onto the response.
								ArrayList<WiSeCloudZoneRule> lWiSeCloudZoneRuleArrayList = new ArrayList<WiSeCloudZoneRule>();

								for (int i = 0; i < lDataJsonArray.length(); i++) {

									JSONObject lDataJsonObject = lDataJsonArray .optJSONObject(i);

									WiSeCloudZoneRule lWiSeCloudZoneRule = new WiSeCloudZoneRule();
									lWiSeCloudZoneRule = (WiSeCloudZoneRule) getUpdatedModelWithStatus(lDataJsonObject,	lWiSeCloudZoneRule);
									// zoneId, zoneType and zoneSafeTime are all read with optInt,
									// so a missing key becomes 0.
									lWiSeCloudZoneRule.setZoneCloudId(lDataJsonObject .optInt("zoneId"));
									lWiSeCloudZoneRule.setZoneType(lDataJsonObject .optInt("zoneType"));
									lWiSeCloudZoneRule.setZoneSafeTime(lDataJsonObject .optInt("zoneSafeTime"));

									lWiSeCloudZoneRuleArrayList.add(lWiSeCloudZoneRule);

								}

								// An empty data array gives 105. Otherwise the rule list is
								// attached before onSuccess, which requires a cast because the
								// response variable is held as the base type.
								if (lWiSeCloudZoneRuleArrayList != null	&& lWiSeCloudZoneRuleArrayList .size() > 0) {

									((WiSeCloudCreateOrEditRuleResponse) lWiSeCloudResponse)
											.setZoneRuleModels(lWiSeCloudZoneRuleArrayList);
									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudCreateRuleRequest,	lWiSeCloudResponse);

								} else {

									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback .onFailure(	aWiSeCloudCreateRuleRequest,
														new WiSeCloudError(	105,
																"Invalid Response"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null	&& lWiSeCloudResponse != null) {

								// When the data array is missing, the error carries the status
								// code parsed from Status.
								aWiSeCloudResponseCallback.onFailure(aWiSeCloudCreateRuleRequest, new WiSeCloudError(
										lWiSeCloudResponse.getStatusCode(),
										"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudCreateRuleRequest,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback .onFailure(
										aWiSeCloudCreateRuleRequest,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback.onFailure(aWiSeCloudCreateRuleRequest,
									new WiSeCloudError(
											101, "Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback.onFailure(aWiSeCloudCreateRuleRequest,
								new WiSeCloudError(
										101,
										"Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};
			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudCreateRuleRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudCreateRuleRequest
						.getConnectionTimeout());
			}

			if (aWiSeCloudCreateRuleRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudCreateRuleRequest .getReadTimeout());
			}

			if (aWiSeCloudCreateRuleRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudCreateRuleRequest.getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudCreateRuleRequest	.getPriority());
			// The check-in result and position pass through locals here, but they end up on the
			// status exactly as in the other methods.
			int lQueueStatus = mWiSeQueueManagement .initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement .getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a bulk delete of infants, sending infant id and organization id for each model from
	 * getCheckoutModels, to bulkinfant with POST unless another method is set. The reply's data
	 * array becomes WiSeCloudInfant models that hold just those two ids plus the common status
	 * fields.
	 */
	@Override
	public WiSeCloudStatus deleteInfants(final WiSeCloudDeleteInfantRequest aWiSeCloudDeleteInfantRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudDeleteInfantRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudDeleteInfantRequest);

			JSONArray lJsonArray = new JSONArray();

			try {

				// Only the two identifying fields go into each element; no other infant fields are
				// sent.
				for (WiSeCloudInfant lWiSeCloudInfant : aWiSeCloudDeleteInfantRequest .getCheckoutModels()) {

					JSONObject lJsonObject = new JSONObject();

					lJsonObject.put("infantId",	lWiSeCloudInfant.getInfantCloudId());
					lJsonObject.put("organizationId", lWiSeCloudInfant.getOrganizationId());

					lJsonArray.put(lJsonObject);

				}

			} catch (JSONException e) {

				e.printStackTrace();

			}

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj.setEntity(lJsonArray.toString());

			// getAllInfantPositions also uses the bulkinfant path, but with a GET query. Here the
			// default method is POST and the body lists the infants.
			String urlPath = "bulkinfant";

			if (!TextUtils.isEmpty(aWiSeCloudDeleteInfantRequest.getUrlPath())) {

				urlPath = aWiSeCloudDeleteInfantRequest.getUrlPath();

			}

			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudResponse lWiSeCloudResponse = new WiSeCloudDeleteInfantResponse(	aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject("Status"),lWiSeCloudResponse);

							JSONArray lDataJsonArray = getDataArray(lResponseJsonObject);

							if (lDataJsonArray != null) {

								ArrayList<WiSeCloudInfant> lWiSeCloudInfantArrayList = new ArrayList<WiSeCloudInfant>();

								for (int i = 0; i < lDataJsonArray.length(); i++) {

									JSONObject lDataJsonObject = lDataJsonArray .optJSONObject(i);

									WiSeCloudInfant lWiSeCloudInfant = new WiSeCloudInfant();
									lWiSeCloudInfant = (WiSeCloudInfant) getUpdatedModelWithStatus(lDataJsonObject,	lWiSeCloudInfant);
									lWiSeCloudInfant.setOrganizationId(lDataJsonObject.optInt("organizationId"));
									// infantId is read with optLong here, while most other parsers
									// in this class read it with optInt.
									lWiSeCloudInfant.setInfantCloudId(lDataJsonObject.optLong("infantId"));

									lWiSeCloudInfantArrayList.add(lWiSeCloudInfant);

								}

								// The parsed list is stored through setInfantCheckoutModels before
								// onSuccess. An empty data array gives 105.
								if (lWiSeCloudInfantArrayList != null
										&& lWiSeCloudInfantArrayList.size() > 0) {

									((WiSeCloudDeleteInfantResponse) lWiSeCloudResponse)
											.setInfantCheckoutModels(lWiSeCloudInfantArrayList);
									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudDeleteInfantRequest,	lWiSeCloudResponse);

								} else {

									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback.onFailure(aWiSeCloudDeleteInfantRequest,
												new WiSeCloudError(	
														105,
														"Invalid Response"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null
									&& lWiSeCloudResponse != null) {

								// A missing data array reports the status code from the reply with
								// Invalid Response.
								aWiSeCloudResponseCallback .onFailure(aWiSeCloudDeleteInfantRequest,
												new WiSeCloudError(lWiSeCloudResponse.getStatusCode(),
																	"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback .onFailure(
										aWiSeCloudDeleteInfantRequest,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudDeleteInfantRequest,
										new WiSeCloudError(
												105,
												"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback .onFailure(
									aWiSeCloudDeleteInfantRequest,
									new WiSeCloudError(
											101, "Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback.onFailure(aWiSeCloudDeleteInfantRequest,
								new WiSeCloudError(101,"Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};
			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudDeleteInfantRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudDeleteInfantRequest .getConnectionTimeout());
			}

			if (aWiSeCloudDeleteInfantRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudDeleteInfantRequest .getReadTimeout());
			}

			// An unset method means POST, so the delete goes out as a POST carrying the id list as
			// its body.
			if (aWiSeCloudDeleteInfantRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudDeleteInfantRequest.getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(	obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudDeleteInfantRequest	.getPriority());
			int lQueueStatus = mWiSeQueueManagement .initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement .getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a paged listing of infants and returns the queue status at once. Unlike the write
	 * methods, when offline it also calls the caller's onFailure with 406 and a network message
	 * before returning 406. The reply's data object supplies infantCount and an infantDetails
	 * array, and each element becomes a WiSeCloudInfant with tag, checkout, battery, activity and
	 * timestamp fields.
	 */
	@Override
	public WiSeCloudStatus getInfants(final WiSeCloudGetInfantsRequest aWiSeCloudGetInfantsRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudGetInfantsRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus.setStatus(406);
			// The callback is called synchronously here, before the status is returned, so the
			// caller can receive onFailure during this call itself.
			aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantsRequest,
					new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
			
		} else {

			// Unlike the write methods, the callback is created before the header map; it is
			// attached to the request further down.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						// Typed as the concrete response so that the count and list setters can be
						// called directly. The status-updated result is cast back to this type.
						WiSeCloudGetInfantsResponse lWiSeCloudResponse = new WiSeCloudGetInfantsResponse(aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = (WiSeCloudGetInfantsResponse) getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject(
									"Status"),	lWiSeCloudResponse);

							// Listing replies carry a data object rather than an array, with the
							// count and the page of infants inside it.
							JSONObject lDataJsonObject = getDataObject(lResponseJsonObject);

							if (lDataJsonObject != null) {

								// infantCount is read before the array check but stored only when
								// infantDetails exists. A reply without the array leaves the count
								// unset.
								int lInfantCount = lDataJsonObject .optInt("infantCount");

								JSONArray lDataJsonArray = lDataJsonObject .optJSONArray("infantDetails");

								if (lDataJsonArray != null) {

									// The count is the server's value and is stored regardless of
									// how many details this page contains.
									lWiSeCloudResponse .setInfantCount(lInfantCount);
									ArrayList<WiSeCloudInfant> lWiSeCloudInfantArrayList = new ArrayList<WiSeCloudInfant>();

									for (int i = 0; i < lDataJsonArray.length(); i++) {

										JSONObject lDataArrayJsonObject = lDataJsonArray .optJSONObject(i);

										WiSeCloudInfant lWiSeCloudInfant = new WiSeCloudInfant();
										// The status helper runs on each element before its infant
										// fields are read, as in the other parsers.
										lWiSeCloudInfant = (WiSeCloudInfant) getUpdatedModelWithStatus( lDataArrayJsonObject,lWiSeCloudInfant);
										lWiSeCloudInfant.setOrganizationId(lDataArrayJsonObject.optInt("organizationId"));
										lWiSeCloudInfant.setInfantCloudId(lDataArrayJsonObject.optInt("infantId"));
										lWiSeCloudInfant.setInfantHospitalId(lDataArrayJsonObject.optString("infantHosId"));
										lWiSeCloudInfant.setInfantFirstName(lDataArrayJsonObject.optString("infantFname"));
										lWiSeCloudInfant.setInfantLastName(lDataArrayJsonObject.optString("infantLname"));
										lWiSeCloudInfant.setTagCloudId(lDataArrayJsonObject.optLong("tagId"));
										// Listing replies add tag mesh id, tag name, checkout
										// status, active flag, checkout interval, timestamp and
										// asset type to the usual fields. Ints default to 0 and
										// strings to empty when absent, and the timestamp is kept
										// as a string.
										lWiSeCloudInfant.setTagMeshId(lDataArrayJsonObject.optInt("tagMeshId"));
										lWiSeCloudInfant.setTagName(lDataArrayJsonObject.optString("tagName"));
										lWiSeCloudInfant.setCheckOutStatus(lDataArrayJsonObject.optInt("checkOutStatus"));
										// batteryLevel relies on optInt's implicit default of 0,
										// the same value createOrEditInfant passes explicitly.
										lWiSeCloudInfant.setBatteryLevel(lDataArrayJsonObject.optInt("batteryLevel"));
										lWiSeCloudInfant.setActive(lDataArrayJsonObject.optInt("active"));
										lWiSeCloudInfant.setCheckOutInterval(lDataArrayJsonObject	.optInt("checkOutInterval"));
										lWiSeCloudInfant.setTimeStamp(lDataArrayJsonObject.optString("timestamp"));
										lWiSeCloudInfant.setAssetType(lDataArrayJsonObject.optInt("assetType"));

										lWiSeCloudInfantArrayList.add(lWiSeCloudInfant);

									}

									// An infantDetails array that is present but empty gives 105
									// rather than a success with no infants. A caller paging past
									// the last infant sees this error.
									if (lWiSeCloudInfantArrayList != null	&& lWiSeCloudInfantArrayList .size() > 0) {

										lWiSeCloudResponse.setInfantModels(lWiSeCloudInfantArrayList);
										aWiSeCloudResponseCallback.onSuccess(aWiSeCloudGetInfantsRequest, lWiSeCloudResponse);

									} else {

										if (aWiSeCloudResponseCallback != null) {

											aWiSeCloudResponseCallback.onFailure(
													aWiSeCloudGetInfantsRequest,
													new WiSeCloudError(
															105,
															"Invalid Response"));

										}

									}

								} else {

									// A data object that lacks infantDetails also gives 105.
									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback.onFailure(
												aWiSeCloudGetInfantsRequest,
												new WiSeCloudError(
														105,
														"Invalid Response"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null
									&& lWiSeCloudResponse != null) {

								// A missing data object reports the status code from the reply.
								aWiSeCloudResponseCallback
										.onFailure(
												aWiSeCloudGetInfantsRequest,
												new WiSeCloudError( lWiSeCloudResponse.getStatusCode(),"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback
										.onFailure(
												aWiSeCloudGetInfantsRequest,
												new WiSeCloudError(
														105,
														"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback.onFailure(
										aWiSeCloudGetInfantsRequest,
												new WiSeCloudError(105,
																	"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback .onFailure(aWiSeCloudGetInfantsRequest,
									new WiSeCloudError(101,"Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback
								.onFailure(
										aWiSeCloudGetInfantsRequest,
										new WiSeCloudError(101,"Server response empty"));

					}

				}

				
				@Override
				public void onSuccess(JSONArray aJsonArray) {
					
					
					
				}

			};

			// Headers are built after the callback and before the MessagePack step.
			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudGetInfantsRequest);

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			// The request returned by MessagePackUtils replaces obj, so the callback, URL,
			// timeouts and method set below go onto whatever object it returns.
			obj = MessagePackUtils.isAcceptMessagePackRequest(obj,aWiSeCloudGetInfantsRequest);

			// The orgs, chkout, tag and discharge filters are fixed at 0, and only start and limit
			// come from the request. For start 20 and limit 10, the path is
			// infant/1?orgs=0&chkout=0&tag=0&discharge=0&start=20&limit=10.
			String urlPath = "infant/1?" + "orgs="	+ 0 + "&" + "chkout="	+ 0 + "&"
					+ "tag=" + 0	+ "&" + "discharge=" + 0 + "&"
					+ "start=" + aWiSeCloudGetInfantsRequest.getStartTime()
					+ "&" + "limit=" + aWiSeCloudGetInfantsRequest.getLimit();

			// A custom urlPath replaces the whole path including this query string, so start and
			// limit are not sent unless the custom path contains them.
			if (!TextUtils.isEmpty(aWiSeCloudGetInfantsRequest.getUrlPath())) {

				urlPath = aWiSeCloudGetInfantsRequest.getUrlPath();

			}

			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudGetInfantsRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudGetInfantsRequest.getConnectionTimeout());
			}

			if (aWiSeCloudGetInfantsRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudGetInfantsRequest.getReadTimeout());
			}

			// An unset method defaults to GET for this read call. No entity is set, so the request
			// has no body.
			if (aWiSeCloudGetInfantsRequest.getHttpRequestType()
					 != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudGetInfantsRequest.getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudGetInfantsRequest.getPriority());
			int lQueueStatus = mWiSeQueueManagement.initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement	.getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a request for one infant's current position, keyed by the infant cloud id in the
	 * path, and returns the queue status. The reply's data object, not an array, becomes a single
	 * WiSeCloudInfantPosition in a one-element list on WiSeCloudGetInfantPositionResponse. When
	 * offline it returns 406 without calling the callback.
	 */
	@Override
	public WiSeCloudStatus getInfantPositions(final WiSeCloudGetInfantPositionRequest aWiSeCloudGetInfantPositionRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudGetInfantPositionRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			// Maps the single-position reply. Empty bodies and transport failures become 101, and
			// a missing Status becomes 105.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudGetInfantPositionResponse lWiSeCloudResponse = new WiSeCloudGetInfantPositionResponse(
								aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = (WiSeCloudGetInfantPositionResponse) getUpdatedResponseWithStatus(
									lResponseJsonObject .optJSONObject("Status"),	lWiSeCloudResponse);

							JSONObject lDataJsonObject = getDataObject(lResponseJsonObject);

							// Any data object counts as a result, even one with none of the
							// position keys. In that case the caller gets a position whose fields
							// hold the defaults below.
							if (lDataJsonObject != null) {

								ArrayList<WiSeCloudInfantPosition> lWiSeCloudInfantPositionsArrayList = new ArrayList<WiSeCloudInfantPosition>();

								WiSeCloudInfantPosition lWiSeCloudInfantPositionData = new WiSeCloudInfantPosition();
								lWiSeCloudInfantPositionData = (WiSeCloudInfantPosition) getUpdatedModelWithStatus(
										lDataJsonObject,	lWiSeCloudInfantPositionData);
								lWiSeCloudInfantPositionData
										.setConfidenceLevel(lDataJsonObject.optInt(
												"confidenceLevel",
												0));
								lWiSeCloudInfantPositionData.setRssi(lDataJsonObject.optInt(
										"rssi",0));
								lWiSeCloudInfantPositionData.setLayerId(lDataJsonObject.optInt(
										"layerId",
										0));
								lWiSeCloudInfantPositionData.setMapLongId(lDataJsonObject.optInt(
										"mapLongId",0));
								// Longitude and latitude default to -1 when absent, while the
								// other numeric fields default to 0. A value of -1 therefore marks
								// a missing coordinate.
								lWiSeCloudInfantPositionData.setLongitude(lDataJsonObject.optDouble(
										"longitude",-1));
								lWiSeCloudInfantPositionData.setLatitude(lDataJsonObject.optDouble(
										"latitude",-1));
								// listenerId, organizationId, tagId and infantId are read as longs
								// with a default of 0.
								lWiSeCloudInfantPositionData.setListenerCloudId(lDataJsonObject.optLong(
										"listenerId"));
								lWiSeCloudInfantPositionData.setListenerName(lDataJsonObject.optString(
										"listenerName"));
								lWiSeCloudInfantPositionData.setOrganizationId(lDataJsonObject.optLong(
										"organizationId"));
								lWiSeCloudInfantPositionData.setTagCloudId(lDataJsonObject.optLong(
										"tagId"));
								lWiSeCloudInfantPositionData.setInfantCloudId(lDataJsonObject.optLong(
										"infantId"));
								lWiSeCloudInfantPositionData.setInfantFirstName(lDataJsonObject.optString(
										"infantFname"));
								lWiSeCloudInfantPositionData.setInfantLastName(lDataJsonObject.optString(
										"infantLname"));
								// Battery comes from the key battery in position replies, not
								// batteryLevel as in infant replies.
								lWiSeCloudInfantPositionData.setBatteryLevel(lDataJsonObject.optInt(
										"battery",	0));
								lWiSeCloudInfantPositionData.setRule(lDataJsonObject.optInt(
										"rule",0));
								lWiSeCloudInfantPositionData.setTamper(lDataJsonObject.optInt(
										"tamper",0));
								// The list always holds exactly one element here. The same
								// response type carries several positions in the heat-map and bulk
								// calls.
								lWiSeCloudInfantPositionsArrayList.add(lWiSeCloudInfantPositionData);

								// The list is attached before onSuccess, and there is no
								// empty-list check on this path.
								lWiSeCloudResponse .setInfantPositions(lWiSeCloudInfantPositionsArrayList);

								if (aWiSeCloudResponseCallback != null) {

									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudGetInfantPositionRequest,lWiSeCloudResponse);

								}

							} else if (aWiSeCloudResponseCallback != null	&& lWiSeCloudResponse != null) {

								aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError( lWiSeCloudResponse.getStatusCode(),"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback
										.onFailure(	aWiSeCloudGetInfantPositionRequest,	new WiSeCloudError(
																		105,
																		"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback.onFailure(
												aWiSeCloudGetInfantPositionRequest,
												new WiSeCloudError(
														105,
														"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback
								.onFailure(
										aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(
												101,"Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback
							.onFailure(
									aWiSeCloudGetInfantPositionRequest,
									new WiSeCloudError(101,"Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudGetInfantPositionRequest);

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj = MessagePackUtils .isAcceptMessagePackRequest(obj,aWiSeCloudGetInfantPositionRequest);

			// The default path is infantposition/ followed by the infant cloud id, so id 42 gives
			// infantposition/42. A custom urlPath replaces it.
			String urlPath = "infantposition/" + aWiSeCloudGetInfantPositionRequest.getInfantCloudId();

			if (!TextUtils.isEmpty(aWiSeCloudGetInfantPositionRequest .getUrlPath())) {

				urlPath = aWiSeCloudGetInfantPositionRequest.getUrlPath();

			}

			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudGetInfantPositionRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudGetInfantPositionRequest.getConnectionTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudGetInfantPositionRequest.getReadTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest .getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudGetInfantPositionRequest.getHttpRequestType());

			} else {

				// An unset method defaults to GET, and the request has no body.
				obj.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudGetInfantPositionRequest.getPriority());
			lWiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(lWiSeNetworkQueueModel));
			lWiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(lWiSeNetworkQueueModel));

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a heat-map position request for one infant and returns the queue status. It uses the
	 * same request type as getInfantPositions but adds type=1 and a minimum probability to the
	 * query. It expects a data array of positions, each of which also carries probability, radius
	 * and blur.
	 */
	@Override
	public WiSeCloudStatus getInfantPositionsForHeatMap(final WiSeCloudGetInfantPositionRequest aWiSeCloudGetInfantPositionRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudGetInfantPositionRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			// Same error mapping as the single-position call, but the data part is read as an
			// array.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudGetInfantPositionResponse lWiSeCloudResponse = new WiSeCloudGetInfantPositionResponse(	aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject.optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = (WiSeCloudGetInfantPositionResponse) getUpdatedResponseWithStatus(lResponseJsonObject .optJSONObject("Status"),
									lWiSeCloudResponse);

							// Here data is read as an array. The list below is created before the
							// check but attached only when the array has elements.
							JSONArray lDataJsonArray = getDataArray(lResponseJsonObject);

							ArrayList<WiSeCloudInfantPosition> lWiSeCloudInfantPositionsArrayList = new ArrayList<WiSeCloudInfantPosition>();

							// An absent or empty array is not treated as an error of its own. It
							// falls to the branch that reports the reply's status code with
							// Invalid Response.
							if (lDataJsonArray != null	&& lDataJsonArray.length() > 0) {

								for (int i = 0; i < lDataJsonArray.length(); i++) {

									JSONObject lDataArrayJsonObject = lDataJsonArray .optJSONObject(i);

									WiSeCloudInfantPosition lWiSeCloudInfantPositionData = new WiSeCloudInfantPosition();

									lWiSeCloudInfantPositionData = (WiSeCloudInfantPosition) getUpdatedModelWithStatus(lDataArrayJsonObject,
													lWiSeCloudInfantPositionData);
									lWiSeCloudInfantPositionData
											.setConfidenceLevel(lDataArrayJsonObject
													.optInt("confidenceLevel",
															0));
									lWiSeCloudInfantPositionData.setRssi(lDataArrayJsonObject.optInt(
													"rssi",
													0));
									lWiSeCloudInfantPositionData.setLayerId(lDataArrayJsonObject.optInt(
													"layerId",
													0));
									lWiSeCloudInfantPositionData.setMapLongId(lDataArrayJsonObject.optInt(
													"mapLongId",
													0));
									lWiSeCloudInfantPositionData.setLongitude(lDataArrayJsonObject.optDouble(
													"longitude",
													-1));
									lWiSeCloudInfantPositionData.setLatitude(lDataArrayJsonObject.optDouble(
													"latitude",
													-1));
									lWiSeCloudInfantPositionData.setListenerCloudId(lDataArrayJsonObject.optLong(
													"listenerId"));
									lWiSeCloudInfantPositionData.setListenerName(lDataArrayJsonObject.optString(
															"listenerName"));
									lWiSeCloudInfantPositionData.setOrganizationId(lDataArrayJsonObject.optLong(
															"organizationId"));
									lWiSeCloudInfantPositionData.setTagCloudId(lDataArrayJsonObject.optLong(
															"tagId"));
									lWiSeCloudInfantPositionData.setInfantCloudId(lDataArrayJsonObject
															.optLong("infantId"));
									lWiSeCloudInfantPositionData.setInfantFirstName(lDataArrayJsonObject.optString(
															"infantFname"));
									lWiSeCloudInfantPositionData.setInfantLastName(lDataArrayJsonObject.optString(
															"infantLname"));
									lWiSeCloudInfantPositionData.setBatteryLevel(lDataArrayJsonObject.optInt(
															"battery",
															0));
									lWiSeCloudInfantPositionData.setRule(lDataArrayJsonObject.optInt(
															"rule",
															0));
									lWiSeCloudInfantPositionData.setTamper(lDataArrayJsonObject.optInt(
															"tamper",
															0));
									// probability, radius and blur are doubles defaulting to 0,
									// while the coordinates keep the -1 default used in the
									// single-position call.
									lWiSeCloudInfantPositionData.setProbability(
											lDataArrayJsonObject.optDouble("probability", 0));
									lWiSeCloudInfantPositionData.setRadius(
											lDataArrayJsonObject.optDouble("radius", 0));
									lWiSeCloudInfantPositionData.setBlur(
											lDataArrayJsonObject.optDouble("blur", 0));
									lWiSeCloudInfantPositionsArrayList  .add(lWiSeCloudInfantPositionData);

								}

								// Every element is kept. The only probability threshold in this
								// code is the minProbability value sent in the query.
								lWiSeCloudResponse .setInfantPositions(lWiSeCloudInfantPositionsArrayList);

								if (aWiSeCloudResponseCallback != null) {

									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudGetInfantPositionRequest, lWiSeCloudResponse);

								}

							} else if (aWiSeCloudResponseCallback != null	&& lWiSeCloudResponse != null) {

								aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(lWiSeCloudResponse .getStatusCode(),
												"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(105,"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback .onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(105, "Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback .onFailure(aWiSeCloudGetInfantPositionRequest,
									new WiSeCloudError(101,"Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(101, "Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudGetInfantPositionRequest);

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj = MessagePackUtils.isAcceptMessagePackRequest(obj,aWiSeCloudGetInfantPositionRequest);

			// For infant id 42, the path is infantposition/42?type=1&minProbability= followed by
			// the request's probability as Java string concatenation prints it.
			String urlPath = "infantposition/" 	+ aWiSeCloudGetInfantPositionRequest.getInfantCloudId() 
					+ "?type=1&" + "minProbability=" + aWiSeCloudGetInfantPositionRequest.getProbability();

			if (!TextUtils.isEmpty(aWiSeCloudGetInfantPositionRequest .getUrlPath())) {

				urlPath = aWiSeCloudGetInfantPositionRequest.getUrlPath();

			}

			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudGetInfantPositionRequest .getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudGetInfantPositionRequest.getConnectionTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudGetInfantPositionRequest.getReadTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest .getHttpRequestType()
					 != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudGetInfantPositionRequest.getHttpRequestType());

			} else {

				// An unset method means GET, matching the other position reads.
				obj.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudGetInfantPositionRequest.getPriority());
			int lQueueStatus = mWiSeQueueManagement	.initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement	.getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a request for the positions of all infants on one layer and organization, through
	 * bulkinfant/1 with a query, and returns the queue status. The reply's data object supplies
	 * positionCount and a positionDetails array, and each element becomes a
	 * WiSeCloudInfantPosition. An absent or empty positionDetails array is reported as error 1009
	 * NO_ITEMS.
	 */
	@Override
	public WiSeCloudStatus getAllInfantPositions(final WiSeCloudGetInfantPositionRequest aWiSeCloudGetInfantPositionRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudGetInfantPositionRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);

		} else {

			// Maps the bulk position reply. It adds the NO_ITEMS outcome to the usual 101 and 105
			// errors.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudGetInfantPositionResponse lWiSeCloudResponse = new WiSeCloudGetInfantPositionResponse(
								aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = (WiSeCloudGetInfantPositionResponse) getUpdatedResponseWithStatus(
									lResponseJsonObject .optJSONObject("Status"),	lWiSeCloudResponse);

							JSONObject lDataJsonObject = getDataObject(lResponseJsonObject);

							if (lDataJsonObject != null) {

								ArrayList<WiSeCloudInfantPosition> lWiSeCloudInfantPositionsArrayList = new ArrayList<WiSeCloudInfantPosition>();

								// positionCount defaults to 0 and is stored on the response before
								// the details are checked, so it is set even on the NO_ITEMS path,
								// although that response is not delivered then.
								int lPositionCount = lDataJsonObject .optInt("positionCount",0);

								lWiSeCloudResponse.setInfantPositionCount(lPositionCount);

								JSONArray lPositionDetailsJsonArray = lDataJsonObject .optJSONArray("positionDetails");

								// Only a present, non-empty positionDetails array leads to
								// onSuccess.
								if (lPositionDetailsJsonArray != null && lPositionDetailsJsonArray.length() > 0) {

									for (int i = 0; i < lPositionDetailsJsonArray .length(); i++) {

										WiSeCloudInfantPosition lWiSeCloudInfantPositionData = new WiSeCloudInfantPosition();

										// The same array element is fetched twice: once for the
										// status helper and once into lPositionDetailsJsonObject
										// for the field reads.
										lWiSeCloudInfantPositionData = (WiSeCloudInfantPosition) getUpdatedModelWithStatus(
												lPositionDetailsJsonArray.optJSONObject(i),	lWiSeCloudInfantPositionData);
										JSONObject lPositionDetailsJsonObject = lPositionDetailsJsonArray.optJSONObject(i);

										lWiSeCloudInfantPositionData
												.setLayerId(lPositionDetailsJsonObject
														.optInt("layerId",
																0));
										lWiSeCloudInfantPositionData.setRssi(lPositionDetailsJsonObject.optInt(
												"rssi",
												0));
										lWiSeCloudInfantPositionData.setConfidenceLevel(lPositionDetailsJsonObject
												.optInt("confidenceLevel",
														0));
										lWiSeCloudInfantPositionData.setLongitude(lPositionDetailsJsonObject.optDouble(
												"longitude",
												-1));
										lWiSeCloudInfantPositionData.setLatitude(lPositionDetailsJsonObject.optDouble(
												"latitude",
												-1));
										// Unlike the single-position call, listenerName is not
										// read here, so bulk positions carry only the listener id.
										lWiSeCloudInfantPositionData.setListenerCloudId(lPositionDetailsJsonObject
												.optLong("listenerId"));
										lWiSeCloudInfantPositionData.setOrganizationId(lPositionDetailsJsonObject.optLong(
												"organizationId"));
										lWiSeCloudInfantPositionData.setTagCloudId(lPositionDetailsJsonObject.optLong(
												"tagId"));
										lWiSeCloudInfantPositionData.setInfantCloudId(lPositionDetailsJsonObject
												.optLong("infantId"));
										// Names come from the short keys fname and lname in this
										// reply, unlike infantFname and infantLname in the
										// single-position and infant replies.
										lWiSeCloudInfantPositionData.setInfantFirstName(lPositionDetailsJsonObject
												.optString("fname"));
										lWiSeCloudInfantPositionData.setInfantLastName(lPositionDetailsJsonObject
												.optString("lname"));
										lWiSeCloudInfantPositionData.setBatteryLevel(lPositionDetailsJsonObject .optInt(
																"battery",0));
										lWiSeCloudInfantPositionData.setRule(lPositionDetailsJsonObject.optInt(
												"rule",0));
										lWiSeCloudInfantPositionData.setTamper(lPositionDetailsJsonObject.optInt(
												"tamper",0));
										lWiSeCloudInfantPositionsArrayList.add(lWiSeCloudInfantPositionData);

									}

									if (lWiSeCloudInfantPositionsArrayList != null
											&& lWiSeCloudInfantPositionsArrayList.size() > 0) {

										lWiSeCloudResponse.setInfantPositions(lWiSeCloudInfantPositionsArrayList);

									} else {

										if (aWiSeCloudResponseCallback != null) {

											aWiSeCloudResponseCallback.onFailure(
															aWiSeCloudGetInfantPositionRequest,
															new WiSeCloudError(105,"Invalid Response"));

										}

									}

									// onSuccess is delivered with the response after the position
									// list has been attached.
									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback.onSuccess(aWiSeCloudGetInfantPositionRequest,lWiSeCloudResponse);

									}

								} else {

									// 1009 NO_ITEMS separates an empty result from a malformed
									// reply, which gets 105 or the reply's status code.
									if (aWiSeCloudResponseCallback != null) {

										aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantPositionRequest,
												new WiSeCloudError(1009, "NO_ITEMS"));

									}

								}

							} else if (aWiSeCloudResponseCallback != null && lWiSeCloudResponse != null) {

								aWiSeCloudResponseCallback.onFailure(aWiSeCloudGetInfantPositionRequest,
										new WiSeCloudError(	lWiSeCloudResponse.getStatusCode(),"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback
										.onFailure(	aWiSeCloudGetInfantPositionRequest,	new WiSeCloudError(
																		105,"Invalid Response"));

							}

						} else {

							if (aWiSeCloudResponseCallback != null) {

								aWiSeCloudResponseCallback
										.onFailure(
												aWiSeCloudGetInfantPositionRequest,
												new WiSeCloudError(105,"Invalid Response"));

							}

						}

					} else {

						if (aWiSeCloudResponseCallback != null) {

							aWiSeCloudResponseCallback
									.onFailure(
											aWiSeCloudGetInfantPositionRequest,
											new WiSeCloudError(101,"Server response empty"));

						}

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if (aWiSeCloudResponseCallback != null) {

						aWiSeCloudResponseCallback
							.onFailure(
									aWiSeCloudGetInfantPositionRequest,
									new WiSeCloudError(101,"Server response empty"));

					}

				}

				@Override
				public void onSuccess(JSONArray aJsonArray) {

				}

			};

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudGetInfantPositionRequest);

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj = MessagePackUtils .isAcceptMessagePackRequest(obj,aWiSeCloudGetInfantPositionRequest);

			// For layer 3 and sub-organization 7, the path is bulkinfant/1?layerId=3&orgId=7. The
			// organization value comes from getSubOrganizationId.
			String urlPath = "bulkinfant/1?" + "layerId=" + aWiSeCloudGetInfantPositionRequest.getLayerId() + "&" + "orgId="
					+ aWiSeCloudGetInfantPositionRequest.getSubOrganizationId();

			if (!TextUtils.isEmpty(aWiSeCloudGetInfantPositionRequest .getUrlPath())) {

				urlPath = aWiSeCloudGetInfantPositionRequest.getUrlPath();

			}

			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudGetInfantPositionRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudGetInfantPositionRequest.getConnectionTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudGetInfantPositionRequest.getReadTimeout());
			}

			if (aWiSeCloudGetInfantPositionRequest .getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				obj.setRequestType(aWiSeCloudGetInfantPositionRequest.getHttpRequestType());

			} else {

				obj.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudGetInfantPositionRequest.getPriority());
			int lQueueStatus = mWiSeQueueManagement	.initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement	.getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

	/**
	 * Queues a checkout alert for a tag and returns the queue status. The body is one JSON object
	 * with action and checkOutInterval, sent with PUT by default to alert/ followed by the tag
	 * cloud id. Like getInfants, it also calls onFailure with 406 when offline. The reply's data
	 * object is judged by its own status field: non-zero is success, and zero or missing is
	 * failure carrying the server's message.
	 */
	@Override
	public WiSeCloudStatus checkOutInfant(final WiSeCloudCheckoutInfantRequest aWiSeCloudCheckoutInfantRequest,
			final WiSeCloudResponseCallback aWiSeCloudResponseCallback) {

		if (aWiSeCloudResponseCallback == null) {

			throw new IllegalArgumentException("WiSeCloudInfantManager : WiSeCloudResponseCallback is Null");
		}

		if (aWiSeCloudCheckoutInfantRequest == null) {

			throw new NullPointerException("WiSeCloudInfantManager : WiSeCloudCreateRuleRequest is null");
		}

		int lInternetStatus = WiSeConnectCloudManager.getNetworkManager() .checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION " + lInternetStatus);
		final WiSeCloudStatus lWiSeCloudStatus = new WiSeCloudStatus();

		if (WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED) {

			lWiSeCloudStatus .setStatus(406);
			// Called synchronously before returning, so the caller receives both the 406 status
			// and an onFailure for the same request.
			aWiSeCloudResponseCallback.onFailure(aWiSeCloudCheckoutInfantRequest,
					new WiSeCloudError(406, "The application was unable to connect to network.Please establish a network connection."));
		} else {

			// Maps the checkout reply. Success depends on the status inside data, not only on the
			// presence of Status.
			final CloudAPICallback lCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject aJsonObject) {

					if (aJsonObject != null) {

						WiSeCloudCheckoutInfantResponse lWiSeCloudResponse = new WiSeCloudCheckoutInfantResponse(aJsonObject);

						JSONObject lResponseJsonObject = aJsonObject .optJSONObject("Response");

						JSONObject lStatusJsonObject = getStatusObject(lResponseJsonObject);

						if (lStatusJsonObject != null) {

							lWiSeCloudResponse = (WiSeCloudCheckoutInfantResponse) getUpdatedResponseWithStatus(
									lResponseJsonObject .optJSONObject("Status"),	lWiSeCloudResponse);

							JSONObject lDataJsonObject = getDataObject(lResponseJsonObject);

							if (lDataJsonObject != null) {

								// The message defaults to Invalid Response when absent and is used
								// in both the success and the failure outcome.
								String lMessage = lDataJsonObject.optString(
										"message",
										"Invalid Response");

								// optInt gives 0 for a missing status, so a data object without
								// status counts as a failure. For example, status 1 succeeds,
								// while status 0 fails with error 105 and the server's message.
								if (lDataJsonObject.optInt("status") != 0) {

									// Status, message, action, checkout interval and tag id are
									// copied onto the response, with the interval and tag id read
									// as longs.
									lWiSeCloudResponse .setStatus(lDataJsonObject.optInt(
											"status"));
									lWiSeCloudResponse.setMessage(lMessage);
									lWiSeCloudResponse.setAction(lDataJsonObject.optInt(
											"action"));
									lWiSeCloudResponse .setCheckoutInterval(lDataJsonObject.optLong(
											 "checkOutInterval"));
									lWiSeCloudResponse.setTagCloudId(lDataJsonObject.optLong(
											"tagId"));
									aWiSeCloudResponseCallback.onSuccess(aWiSeCloudCheckoutInfantRequest,lWiSeCloudResponse);

								} else {

									// The failure text here is the server's message rather than
									// the fixed Invalid Response used on the other paths.
									aWiSeCloudResponseCallback .onFailure(aWiSeCloudCheckoutInfantRequest,
											new WiSeCloudError(105,lMessage));

								}

							} else if (aWiSeCloudResponseCallback != null
									&& lWiSeCloudResponse != null) {

								aWiSeCloudResponseCallback.onFailure(
										aWiSeCloudCheckoutInfantRequest,
										new WiSeCloudError(
												lWiSeCloudResponse.getStatusCode(),
												"Invalid Response"));

							} else {

								aWiSeCloudResponseCallback
										.onFailure(
												aWiSeCloudCheckoutInfantRequest,
												new WiSeCloudError(
														105,
														"Invalid Response"));

							}

						} else {

							// This path and the ones below call the callback without a null test,
							// relying on the null check at the top of the method.
							aWiSeCloudResponseCallback
									.onFailure(aWiSeCloudCheckoutInfantRequest,
											new WiSeCloudError(
													105,
													"Invalid Response"));

						}

					} else {

						// A null reply body gives 101 Server response empty.
						aWiSeCloudResponseCallback.onFailure(aWiSeCloudCheckoutInfantRequest,
								new WiSeCloudError(101,"Server response empty"));

					}

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					aWiSeCloudResponseCallback
							.onFailure(aWiSeCloudCheckoutInfantRequest,
									new WiSeCloudError(
											101,
											"Server response empty"));

				}

				
				@Override
				public void onSuccess(JSONArray aJsonArray) {
				
					
					
				}

			};

			HashMap<String, String> lHeaderMap = getUpdatedHashMap(aWiSeCloudCheckoutInfantRequest);

			// The request body is a single object, not an array as in the write methods above.
			JSONObject lJsonObject = new JSONObject();

			try {

				// The action and the interval are the only fields sent. The tag is identified by
				// the URL path instead of the body.
				lJsonObject.put("action",	aWiSeCloudCheckoutInfantRequest.getAction());
				lJsonObject.put("checkOutInterval",	aWiSeCloudCheckoutInfantRequest.getCheckoutInterval());

			} catch (JSONException e) {

				e.printStackTrace();

			}

			WiSeCloudNetworkRequest obj = new WiSeCloudNetworkRequest();
			obj.setHeaderMap(lHeaderMap);
			obj.setEntity(lJsonObject.toString());

			// For tag id 9, the default path is alert/9. A custom urlPath replaces it.
			String urlPath = "alert/" + aWiSeCloudCheckoutInfantRequest.getTagCloudId();

			if (!TextUtils.isEmpty(aWiSeCloudCheckoutInfantRequest.getUrlPath())) {

				urlPath = aWiSeCloudCheckoutInfantRequest.getUrlPath();

			}

			obj.setCloudAPICallback(lCloudAPICallback);
			obj.setUrl(mBaseUrl + urlPath);

			if (aWiSeCloudCheckoutInfantRequest.getConnectionTimeout() >= 10000) {

				obj.setConnectionTimeout(aWiSeCloudCheckoutInfantRequest
						.getConnectionTimeout());
			}

			if (aWiSeCloudCheckoutInfantRequest.getReadTimeout() >= 10000) {

				obj.setReadTimeout(aWiSeCloudCheckoutInfantRequest
						.getReadTimeout());
			}

			if (aWiSeCloudCheckoutInfantRequest.getHttpRequestType()
					 != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {

				obj.setRequestType(aWiSeCloudCheckoutInfantRequest
						.getHttpRequestType());

			} else {

				// An unset method defaults to PUT. Checkout is the only method in this class with
				// that default.
				obj.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

			}

			WiseConnectHttpMethod lWiseConnectHttpMethod = new WiseConnectHttpMethod(obj);
			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue lWiSeNetworkQueueModel = new WiSeNetworkQueue();
			lWiSeNetworkQueueModel.setFailedCount(0);
			lWiSeNetworkQueueModel.setApiData(lWiseConnectHttpMethod);
			lWiSeNetworkQueueModel.setPriority(aWiSeCloudCheckoutInfantRequest.getPriority());
			int lQueueStatus = mWiSeQueueManagement	.initialCheckInToQueueManagement(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setStatus(lQueueStatus);
			int lPositionInQueue = mWiSeQueueManagement	.getPositionInQueue(lWiSeNetworkQueueModel);
			lWiSeCloudStatus.setPositionInQueue(lPositionInQueue);

		}

		return lWiSeCloudStatus;

	}

}
