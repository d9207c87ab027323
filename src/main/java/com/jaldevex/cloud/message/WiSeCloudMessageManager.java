/*
 * Builds cloud message requests, queues them with the shared queue manager, and turns the JSON
 * replies into message models that are handed to callbacks. getMessage checks its arguments and
 * connectivity, then calls requestMessages twice, for operation messages (type 1) and then for
 * non-operation messages (type 2). Each call builds headers and a URL, wraps an anonymous
 * CloudAPICallback, and queues the request. A reply with status code 20001 is routed to one of two
 * parsers, which fill model lists and call the matching listener method. getMessageEx and
 * updateMessage follow the same build-and-queue path, and every URL starts with baseUrl, read once
 * in the constructor.
 */
package com.jaldevex.cloud.message;

import android.text.TextUtils;

import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.message.fetch.WiSeCloudFetchMessageRequest;
import com.jaldevex.cloud.message.fetch.WiSeCloudFetchMessageResponse;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageCallback;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageRequest;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageResponse;
import com.jaldevex.cloud.message.get.WiSeCloudMessage;
import com.jaldevex.cloud.message.history.WiSeCloudGetMessageHistoryRequest;
import com.jaldevex.cloud.message.reset.WiSeCloudResetMessageRequest;
import com.jaldevex.cloud.message.update.WiSeCloudUpdateMessageRequest;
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

public class WiSeCloudMessageManager implements WiSeCloudMessageInterface{

	WiSeQueueManagement mWiSeQueueManagement;

	final String TAG = "WiSeCloudMessageManager" ;
	/**
	 * Type codes that pick both the URL segment (message/1 or message/2) and which parser handles
	 * the reply; updateMessage compares its request's message type against OPERATION_MESSAGE in
	 * the same way.
	 */
	public static final int OPERATION_MESSAGE = 1;
	public static final int NON_OPERATION_MESSAGE = 2;

	/**
	 * Every request URL in this class is this prefix followed directly by a relative path such as
	 * message/1?start=..., with no separator inserted between them.
	 */
	String baseUrl = null;

	public WiSeCloudMessageManager(){
		// The base URL is copied once per instance, so all requests from this manager share the
		// value read at construction.
		baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
	}

	/**
	 * This will Get the Operation and the Non-Operation Messages from the cloud, each
	 * starting from its own time stamp of the request
	 */
	public WiSeCloudStatus getMessage(final WiSeCloudGetMessageRequest request,
			final WiSeCloudGetMessageCallback callback)
			throws IllegalArgumentException, NullPointerException {

		WiSeCloudStatus status = new WiSeCloudStatus();

		// The callback is checked before the request, and the two cases throw different exception
		// types, so a call with both null raises IllegalArgumentException.
		if (callback == null) {
			throw new IllegalArgumentException("WiSeCloudMessageManager: WiSeCloudGetMessageCallback should not be null.");
		} else if (request == null) {
			throw new NullPointerException("WiSeCloudMessageManager: WiSeCloudGetMessageRequest should not be null.");
		}

		// With no connection, status 406 is returned and nothing is queued, so neither callback
		// method is ever invoked.
		if(WiSeConnectCloudManager.getNetworkManager().checkInternetConnection() != WCConstants.INTERNET_CONNECTED){
			status.setStatus(406);
			return status;
		}

		// Any nonzero validation code is reported as 501; the validator's own code is not passed
		// on to the caller.
		int validationStatus = request.validateRequest();

		if (request == null || validationStatus != 0) {
			status.setStatus(501);
			return status;
		}else{
			// Operation messages (for this phone as a bridge) are requested first, then the others.
			requestOperationMessages(request, callback);
			// Only the non-operation request's status and queue position are returned; the
			// operation request's status is dropped even though that request is queued as well.
			status = requestNonOperationMessages(request, callback);
		}

		return status;
	}

	/**
	 * This method will call if we want to get Only Non- Operation messages from
	 * the cloud , only this type
	 *
	 *
	 * @param getOnlyNonOperationRequest.
	 * @param callback
	 *            methos
	 */
	private WiSeCloudStatus requestNonOperationMessages(
			final WiSeCloudGetMessageRequest getOnlyNonOperationRequest,
			final WiSeCloudGetMessageCallback callback) {

		return requestMessages(getOnlyNonOperationRequest, NON_OPERATION_MESSAGE, callback);
	}

	/**
	 * This method will call if we want to get Only Operation messages from the
	 * cloud only this type
	 *
	 *
	 * @param getOnlyOperationRequest
	 * @param callback
	 *            methos
	 */
	private WiSeCloudStatus requestOperationMessages(final WiSeCloudGetMessageRequest getOnlyOperationRequest,
			final WiSeCloudGetMessageCallback callback) {

		return requestMessages(getOnlyOperationRequest, OPERATION_MESSAGE,
				callback);

	}

	/**
	 * Shared builder for both message types: it builds the reply handler, headers and URL,
	 * configures the network request and queues it, returning the queue check-in status and
	 * position rather than any server result.
	 */
	private WiSeCloudStatus requestMessages(
			final WiSeCloudGetMessageRequest getOnlyOperationRequest,
			final int type, final WiSeCloudGetMessageCallback callback) {

		// mode 1 : operation messages only
		// mode 2 : non operation messages only

		WiSeCloudStatus status = new WiSeCloudStatus();

		CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

			@Override
			public void onSuccess(JSONObject response) {

				// The payload is expected under a top-level "Response" object; a missing one falls
				// through to the 105 failure at the end of this method.
				JSONObject responseObject = response.optJSONObject("Response");
				// Built before the null check on responseObject, but used only in the success branch.
				WiSeCloudGetMessageResponse getMessageResponse = new WiSeCloudGetMessageResponse(
						responseObject);
				// Only status code 20001 counts as success here; any other code present in
				// "Status" becomes an onFailure carrying the server's own code and message.
				if (responseObject != null) {
					JSONObject statusObj = responseObject.optJSONObject("Status");
					if (statusObj != null
							&& statusObj.optInt("statusCode") == 20001) {

						getMessageResponse.setStatusCode(statusObj
								.optInt("statusCode"));
						getMessageResponse.setStatusMessage(statusObj
								.optString("statusMessage"));
						getMessageResponse.setResponseTime(System
								.currentTimeMillis());

						// The type captured from the enclosing call decides the parser, so each
						// queued request parses its reply with the parser for its own message
						// type.
						if (type == OPERATION_MESSAGE) {
							processOperationMessagesResponse(
									getOnlyOperationRequest, getMessageResponse,
									responseObject, callback);
						} else {
							processNonOperationMessagesResponse(
									getOnlyOperationRequest, getMessageResponse,
									responseObject, callback);
						}

					} else if(statusObj != null){
						if (callback != null) {
							// Code and message are copied straight from the server's Status
							// object, so the caller sees the server's values rather than a local
							// error code.
							int statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
							String statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
							callback.onFailure(getOnlyOperationRequest,
									new WiSeCloudError().setErrorCode(statusCode)
											.setErrorMessage(statusMessage));
						}
						// The server message is logged even when no callback was given.
						Logger.e(TAG, responseObject.optJSONObject("Status").optString("statusMessage"));
					}else{ // status object is null
						// A "Response" without a "Status" object is reported as error 101.
						if (callback != null) {
							callback.onFailure(getOnlyOperationRequest,
									new WiSeCloudError().setErrorCode(101)
											.setErrorMessage("Server response empty"));
						}
					}
				} else {
					if (callback != null) {
						callback.onFailure(getOnlyOperationRequest,
								new WiSeCloudError().setErrorCode(105)
										.setErrorMessage("Invalid Response"));
					}
				}
			}

			// Replies that arrive as a JSON array are ignored, so the caller's callback is never
			// notified for them.
			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onFailure(int error, String errorString) {
				// Transport-level failures pass the network layer's code and text through
				// unchanged.
				if (callback != null) {
					callback.onFailure(getOnlyOperationRequest,
							new WiSeCloudError(error, errorString));
				}
			}
		};

		// Both message types send the same three headers, taken from the request's token, phone id
		// and root organization id.
		HashMap<String, String> mHeaderMap = new HashMap<>();
		mHeaderMap.put("token",
				getOnlyOperationRequest.getToken());
		mHeaderMap.put("phoneId",
				"" + getOnlyOperationRequest.getPhoneId());
		mHeaderMap.put("organizationId", "" + getOnlyOperationRequest.getRootOrganizationId());

		// The default path is the non-operation one and uses the non-operation timestamp; for
		// example start 1500, limit 50 and sub-organization 7 give
		// "message/2?start=1500&limit=50&orgId=7".
		String urlPath = "message/2?start="
				+ getOnlyOperationRequest
				.getNonOperationMessageUpdatedTimeStamp()
				+ "&limit="
				+ getOnlyOperationRequest.getLimit() + "&orgId="
				+ getOnlyOperationRequest.getSubOrganizationId();

		if (type == OPERATION_MESSAGE) {

			// The operation path swaps in the operation timestamp, so the two message types page
			// independently from their own start points.
			urlPath = "message/1?start="
					+ getOnlyOperationRequest.getOperationMessageUpdatedTimeStamp()
					+ "&limit=" + getOnlyOperationRequest.getLimit()
					+ "&orgId="
					+ getOnlyOperationRequest.getSubOrganizationId();

		}

		WiSeCloudNetworkRequest mWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
		mWiSeCloudNetworkRequest.setHeaderMap(mHeaderMap);
		// The helper's return value replaces the local request, so the callback, URL, timeouts and
		// method are set on whatever object it returns; the header map was set before this call.
		mWiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(mWiSeCloudNetworkRequest,getOnlyOperationRequest);

		/** if url path is provide then it will override url path  **/
		if (!TextUtils.isEmpty(getOnlyOperationRequest.getUrlPath())) {
			urlPath = getOnlyOperationRequest.getUrlPath();
		}

		mWiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
		mWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);

		// Timeouts below 10000 are ignored and the network request keeps its own default; the read
		// timeout below follows the same rule.
		if (getOnlyOperationRequest.getConnectionTimeout() >= 10000)
			mWiSeCloudNetworkRequest
					.setConnectionTimeout(getOnlyOperationRequest
							.getConnectionTimeout());
		if (getOnlyOperationRequest.getReadTimeout() >= 10000)
			mWiSeCloudNetworkRequest.setReadTimeout(getOnlyOperationRequest
					.getReadTimeout());

		// An unset request type, marked by the default integer value, falls back to GET.
		if (getOnlyOperationRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			mWiSeCloudNetworkRequest
					.setRequestType(getOnlyOperationRequest.getHttpRequestType());
		} else {
			mWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
		}
		WiseConnectHttpMethod mWiseConnectHttpMethod = new WiseConnectHttpMethod(
				mWiSeCloudNetworkRequest);

		// This local shadows the field of the same name, and the queue manager used here is the
		// shared singleton.
		WiSeQueueManagement mWiSeQueueManagement = WiSeQueueManagement
				.getInstance();
		WiSeNetworkQueue mWiSeNetworkQueue = new WiSeNetworkQueue();
		mWiSeNetworkQueue.setFailedCount(0);
		mWiSeNetworkQueue.setApiData(mWiseConnectHttpMethod);
		// The queue priority is one above the request's, so a request with priority 3 is queued at
		// 4.
		mWiSeNetworkQueue.setPriority(getOnlyOperationRequest.getPriority() + 1);

		status.setStatus(mWiSeQueueManagement
				.initialCheckInToQueueManagement(mWiSeNetworkQueue));
		// The position is read right after check-in, so it reflects the queue at the moment of the
		// call.
		status.setPositionInQueue(mWiSeQueueManagement
				.getPositionInQueue(mWiSeNetworkQueue));

		return status;


	}

	/**
	 * Parses non-operation messages, where each entry holds messageId at its top level and the
	 * remaining fields inside a nested "message" object.
	 */
	private void processNonOperationMessagesResponse(
			WiSeCloudRequest getOnlyOperationRequest,
			WiSeCloudGetMessageResponse response,
			JSONObject responseObject, WiSeCloudGetMessageCallback callback) {

		ArrayList<WiSeCloudMessagesModel> aMessages = new ArrayList<>();
		// parse non operation messages
		try {

			JSONObject dataObject = responseObject.optJSONObject("Data");
			if (dataObject != null) {
				JSONArray _aMessages = dataObject.optJSONArray("messageDetails");
				// The loop is bounded by the server's messageCount, not by the array length; a
				// missing count defaults to 0, which gives an empty list.
				int messageCount = dataObject.optInt("messageCount", 0);
				for (int iT = 0; _aMessages != null && iT < messageCount; iT++) {

					JSONObject _oMessage = _aMessages.optJSONObject(iT);
					WiSeCloudMessagesModel _oWiSeCloudMessageModel = new WiSeCloudMessagesModel();

					_oWiSeCloudMessageModel
							.setMessageId(_oMessage.optInt("messageId"));
					_oMessage = _oMessage.optJSONObject("message");
					_oWiSeCloudMessageModel.setMessageType(_oMessage
							.optInt("type"));
					_oWiSeCloudMessageModel.setMessage(_oMessage
							.optString("message"));
					_oWiSeCloudMessageModel.setGroupOrDevice(_oMessage
							.optInt("grpDvc"));
					_oWiSeCloudMessageModel.setDeviceOrGroupLongId(_oMessage
							.optLong("grpDvcId"));
					_oWiSeCloudMessageModel
							.setOperationId(_oMessage.optInt("opid"));
					_oWiSeCloudMessageModel
							.setUuid(_oMessage.optString("uuid"));
					_oWiSeCloudMessageModel.setDeviceStatus(_oMessage
							.optInt("status"));
					_oWiSeCloudMessageModel.setDeviceType(_oMessage
							.optInt("deviceType"));
					_oWiSeCloudMessageModel.setRgbStatus(_oMessage
							.optString("rgb"));
					// A missing timestamp is stored as "0.00" rather than as an empty string.
					_oWiSeCloudMessageModel.setTimeStamp(_oMessage.optString(
							"timestamp", "0.00"));
					_oWiSeCloudMessageModel.setMessageSourceId(_oMessage
							.optLong("operatePhoneId"));
					_oWiSeCloudMessageModel.setFormattedTime(_oMessage
							.optString("time"));

					_oWiSeCloudMessageModel.setIntensity(_oMessage
							.optInt("intensity"));
					_oWiSeCloudMessageModel.setWarmCool(_oMessage
							.optInt("warmCool"));
					_oWiSeCloudMessageModel.setSensorTriggerData(_oMessage
							.optString("applicationData"));
					_oWiSeCloudMessageModel
							.setSensorLongId(_oMessage.optLong("deviceId"));

					aMessages.add(_oWiSeCloudMessageModel);
				}

			}
		} catch (Exception e) {

		}

		// The list is set even when empty, so the listener always receives a non-null message
		// list.
		response.setMessages(aMessages);
		if (callback != null) {

			callback.onMessageReceived(
					getOnlyOperationRequest, response);

		}
	}

	/**
	 * Parses operation messages, whose fields sit directly on each entry; this parser has no try
	 * block.
	 */
	private void processOperationMessagesResponse(
			WiSeCloudGetMessageRequest getOnlyOperationRequest,
			WiSeCloudGetMessageResponse response, JSONObject responseObject,
			WiSeCloudGetMessageCallback callback) {

		ArrayList<WiSeCloudOperationModel> aOperation = new ArrayList<>();

		// parse operation messages

		if (responseObject.optJSONObject("Data") != null) {

			JSONObject dataObject = responseObject.optJSONObject("Data");

			JSONArray _aMessages = dataObject.optJSONArray("messageDetails");
			int messageCount = dataObject.optInt("messageCount", 0);

			// If messageCount is larger than the array, optJSONObject returns null past the end
			// and those indexes are skipped; a count of 5 over 3 entries yields 3 models.
			for (int i = 0; _aMessages != null && i < messageCount; i++) {

				JSONObject _oMessage = _aMessages.optJSONObject(i);
				if (_oMessage == null) {
					continue;
				}

				WiSeCloudOperationModel _oOperationMessage = new WiSeCloudOperationModel();

				_oOperationMessage.setMessageId(_oMessage.optInt("messageId"));
				_oOperationMessage.setOperationId(_oMessage
						.optInt("operationId"));

				_oOperationMessage.setGroupOrDevice(_oMessage
						.optInt("grpDvc"));
				_oOperationMessage.setGroupOrDeviceShortId(_oMessage
						.optInt("grpDvcMeshId"));
				_oOperationMessage.setDeviceOrGroupLongId(_oMessage
						.optLong("grpDvcId"));
				_oOperationMessage.setUuid(_oMessage.optString("uuid"));
				_oOperationMessage.setTimeStamp(_oMessage.optString("timestamp"
						, "0.00"));
				_oOperationMessage.setSequenceNumber(_oMessage
						.optInt("sequenceNumber"));
				_oOperationMessage.setOperationLogId(_oMessage
						.optLong("operateLogId"));

				// The bridge data, key and encrypted operation are stored as the strings received,
				// with no decoding done here.
				_oOperationMessage.setEncryptedBridgeOperation(_oMessage
						.optString("bridgeData"));
				_oOperationMessage.setEncryptionKey(_oMessage
						.optString("encKey"));
				_oOperationMessage.setEncryptedOperation(_oMessage
						.optString("encData"));
				_oOperationMessage.setSubOrganizationId(_oMessage
						.optLong("organizationId"));

				_oOperationMessage.setFormattedTime(_oMessage
						.optString("time"));

				aOperation.add(_oOperationMessage);

			}

		}

		response.setOperations(aOperation);
		if (callback != null) {
			// Operation results go to onOperationMessageReceived, separate from the
			// onMessageReceived path used for non-operation messages.
			callback.onOperationMessageReceived(
					getOnlyOperationRequest,
					response);
		}
	}

	@Override
	public WiSeCloudStatus fetchMessage(WiSeCloudFetchMessageRequest wiSeCloudFetchMessageRequest, final WiSeCloudResponseCallback wiSeMessageCallback) {
		return null;
	}

	/**
	 * Single-request variant that reports through the generic response callback and builds a
	 * richer query; it does not check connectivity before queueing.
	 */
	@Override
	public WiSeCloudStatus getMessageEx(final WiSeCloudGetMessageRequest request, final WiSeCloudResponseCallback wiSeMessageCallback)throws IllegalArgumentException, NullPointerException {

		if(null == wiSeMessageCallback) {
			throw new IllegalArgumentException("WiSeCloudMessageManager : WiSeCloudResponseCallback is Null");
		}else if(null == request) {
			throw new NullPointerException("WiSeCloudMessageManager : getMessageEx");
		}
		// The validator's code is stored directly, so on a nonzero code the caller gets that code
		// back and nothing is queued.
		int status = request.validateRequest();
		WiSeCloudStatus wiSeCloudStatus = new WiSeCloudStatus();
		wiSeCloudStatus.setStatus(status);

		if (status == 0) {

			CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

				@Override
				public void onSuccess(JSONObject response) {

					JSONObject responseObject =  response.optJSONObject("Response");

					// The response object is built before the null check, but it is delivered only
					// on the success path.
					WiSeCloudResponse _oResponse = new WiSeCloudFetchMessageResponse(responseObject);
					if(null == responseObject){
						wiSeMessageCallback.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
					}else{
						JSONObject statusObj = responseObject.optJSONObject("Status");
						if (null != statusObj && statusObj.optInt("statusCode") == 20001) {
							/**
							 * Common for all responses
							 */
							_oResponse.setStatusCode(statusObj.optInt("statusCode"));
							_oResponse.setStatusMessage(statusObj.optString("statusMessage"));
							_oResponse.setResponseTime(System.currentTimeMillis());

							//Specific for the objects received
							JSONObject data = responseObject.optJSONObject("Data");
							// A success status without a "Data" object is still reported as
							// failure 105.
							if(null == data){
								wiSeMessageCallback.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}else{

								// The count is stored as the server sent it and is not checked
								// against the number of entries actually parsed.
								int messageCount = data.optInt("messageCount");
								((WiSeCloudFetchMessageResponse) _oResponse).setMessageCount(messageCount);

								JSONArray _aMessages = data.optJSONArray("messageDetails");
								// An absent or empty "messageDetails" array is reported as failure
								// 105 even when the status code is 20001, so an empty result never
								// reaches onSuccess.
								if(null != _aMessages && _aMessages.length() > 0){
									// This loop uses the array's real length, unlike the
									// getMessage parsers, which loop up to messageCount.
									for(int iT=0; iT < _aMessages.length() ; iT++){
										JSONObject _oMessage = _aMessages.optJSONObject(iT);
										WiSeCloudMessage wiSeCloudMessage  = new WiSeCloudMessage();
										// Message ids are read as long here, while the getMessage
										// parsers read them as int.
										wiSeCloudMessage.setMessageId(_oMessage.optLong("messageId"));
										wiSeCloudMessage.setMessage(_oMessage.optString("message"));
										wiSeCloudMessage.setMessageType(_oMessage.optInt("messageType"));
										wiSeCloudMessage.setOrganizationId(_oMessage.optLong("organizationId"));
										wiSeCloudMessage.setTagCloudId(_oMessage.optLong("tagId"));
										wiSeCloudMessage.setTagMeshI(_oMessage.optInt("tagMeshId"));
										wiSeCloudMessage.setTagBame(_oMessage.optString("tagName"));
										wiSeCloudMessage.setInfantCloudId(_oMessage.optLong("infantId"));
										wiSeCloudMessage.setInfantName(_oMessage.optString("infantName"));
										wiSeCloudMessage.setBatteryLevel(_oMessage.optInt("batteryLevel"));
										wiSeCloudMessage.setLatitude(_oMessage.optDouble("latitude"));
										wiSeCloudMessage.setLongitude(_oMessage.optDouble("longitude"));
										wiSeCloudMessage.setLayerId(_oMessage.optInt("layerId"));
										wiSeCloudMessage.setExtraMessage(_oMessage.optString("extraMessage"));
										wiSeCloudMessage.setTimestamp(_oMessage.optString("timestamp"));
										wiSeCloudMessage.setCreatedTime(_oMessage.optString("createdTime"));
										wiSeCloudMessage.setStatus(_oMessage.optInt("status"));
										wiSeCloudMessage.setAssignStatus(_oMessage.optInt("assignStatus"));
										wiSeCloudMessage.setRuleName(_oMessage.optString("ruleName"));
										wiSeCloudMessage.setListenerId(_oMessage.optInt("listenerId"));
										wiSeCloudMessage.setListenerName(_oMessage.optString("listenerName"));
										wiSeCloudMessage.setMapLongId(_oMessage.optLong("mapLongId"));
										wiSeCloudMessage.setPriority(_oMessage.optInt("priority"));
										wiSeCloudMessage.setAssignName(_oMessage.optString("assignName"));
										((WiSeCloudFetchMessageResponse) _oResponse).addMessage(wiSeCloudMessage);
									}
									// onSuccess is called once, after every entry has been added.
									wiSeMessageCallback.onSuccess(request, _oResponse);

								}else{
									wiSeMessageCallback.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}else if(null == statusObj){
							wiSeMessageCallback.onFailure(request, new WiSeCloudError(101,"Server response empty"));
						}else{
							Logger.e(TAG,"JSON OBJECT 'DATA' IS NULL");
							// Any status code other than 20001 is passed through with the server's
							// code and message.
							int statusCode = responseObject.optJSONObject("Status").optInt("statusCode");
							String statusMessage = responseObject.optJSONObject("Status").optString("statusMessage");
							wiSeMessageCallback.onFailure(request, new WiSeCloudError(statusCode, statusMessage));
						}

					}

				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int error, String errorMessage) {
					wiSeMessageCallback.onFailure(request, new WiSeCloudError(error, errorMessage));
				}
			};

			HashMap<String, String> mHeaderMap = new HashMap<String, String>();
			mHeaderMap.put("token", request.getToken());
			mHeaderMap.put("phoneId", "" + request.getPhoneId());
			mHeaderMap.put("organizationId", ""+ request.getRootOrganizationId());

			// For example mode 2, start "100", limit 20, type 3, asset 9, organization 7 and group
			// 0 give "message/2?start=100&limit=20&type=3&infantId=9&orgId=7&grouped=0".
			String urlPath = String.format("message/%s?start=%s&limit=%s&type=%s&infantId=%s&orgId=%s&grouped=%s",
					String.valueOf(request.getAppWorkingMode()), request.getStartTime(), String.valueOf(request.getLimit()),
					String.valueOf(request.getNotificationType()), String.valueOf(request.getAssetId()) , String.valueOf(request.getSubOrganizationId()),
					String.valueOf(request.getGroupId()));

			WiSeCloudNetworkRequest mWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
			mWiSeCloudNetworkRequest.setHeaderMap(mHeaderMap);
			mWiSeCloudNetworkRequest = MessagePackUtils.isAcceptMessagePackRequest(mWiSeCloudNetworkRequest, request);

			/** if url path is provide then it will override url path  **/
			if (!TextUtils.isEmpty(request.getUrlPath())) {
				urlPath = request.getUrlPath();
			}

			mWiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
			mWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);

			if (request.getConnectionTimeout() >= 10000)
				mWiSeCloudNetworkRequest.setConnectionTimeout(request.getConnectionTimeout());
			if (request.getReadTimeout() >= 10000)
				mWiSeCloudNetworkRequest.setReadTimeout(request.getReadTimeout());

			if (request.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				mWiSeCloudNetworkRequest.setRequestType(request.getHttpRequestType());
			} else {
				mWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);
			}
			WiseConnectHttpMethod mWiseConnectHttpMethod = new WiseConnectHttpMethod(mWiSeCloudNetworkRequest);

			WiSeQueueManagement mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue mWiSeNetworkQueue = new WiSeNetworkQueue();
			mWiSeNetworkQueue.setFailedCount(0);
			mWiSeNetworkQueue.setApiData(mWiseConnectHttpMethod);
			mWiSeNetworkQueue.setPriority(request.getPriority() + 1);

			// The queue check-in result overwrites the validation code of 0 held until this point.
			wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mWiSeNetworkQueue));
			wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mWiSeNetworkQueue));

		}
		return wiSeCloudStatus;
	}

	@Override
	public WiSeCloudStatus getMessageHistory(final WiSeCloudGetMessageHistoryRequest wiseCloudGetMessageHistoryRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback) {
		return null;
	}

	@Override
	public WiSeCloudStatus resetMessage(WiSeCloudResetMessageRequest wiSeCloudResetMessageRequest, WiSeCloudResponseCallback wiSeMessageCallback) {
		return null;
	}



	/**
	 * Marks messages by id on the server; unlike the get methods it does not check the request for
	 * null or check connectivity, while a null callback is tolerated.
	 */
	public WiSeCloudStatus updateMessage(WiSeCloudUpdateMessageRequest wiSeCloudUpdateMessageRequest, final WiSeCloudResponseCallback wiSeMessageCallback) {

		final WiSeCloudUpdateMessageRequest _oRequest = wiSeCloudUpdateMessageRequest;

		CloudAPICallback mCloudAPICallback = new CloudAPICallback() {

			@Override
			public void onSuccess(JSONObject response) {

				// Only an explicit "Status" with a code other than 20001 counts as failure; a
				// reply missing "Response" or "Status" falls through to success.
				JSONObject _oResponse = response.optJSONObject("Response");
				JSONObject _oStatus = _oResponse != null ? _oResponse.optJSONObject("Status") : null;
				if (_oStatus != null && _oStatus.optInt("statusCode") != 20001) {
					if (wiSeMessageCallback != null) {
						wiSeMessageCallback.onFailure(_oRequest, new WiSeCloudError(_oStatus.optInt("statusCode"), _oStatus.optString("statusMessage")));
					}
					return;
				}
				if (wiSeMessageCallback != null) {
					// A reply in object form without an error status is reported as success.
					// The response handed to the callback is always null.
					wiSeMessageCallback.onSuccess(_oRequest,null);
				}
			}

			@Override
			public void onSuccess(JSONArray response) {

			}

			@Override
			public void onFailure(int error, String errorMessage) {
				if (wiSeMessageCallback != null) {
					wiSeMessageCallback.onFailure(_oRequest, new WiSeCloudError(error, errorMessage));
				}
			}
		};


		HashMap<String, String> mHeaderMap = new HashMap<String, String>();
		mHeaderMap.put("token", wiSeCloudUpdateMessageRequest.getToken());
		mHeaderMap.put("phoneId",
				"" + wiSeCloudUpdateMessageRequest.getPhoneId());
		mHeaderMap.put("organizationId", "" + wiSeCloudUpdateMessageRequest.getRootOrganizationId());

		JSONObject _oJsonEntity = new JSONObject();

		// Ids are joined with commas into one string; for example [4, 9, 12] becomes "4,9,12", and
		// an empty list leaves it "".
		String msgIdArray = "";
		for (Integer iT : wiSeCloudUpdateMessageRequest.getMessageId()) {
			// An empty string marks the first element, so no leading comma is written.
			if(TextUtils.isEmpty(msgIdArray)){
				msgIdArray = ""+iT;
			}else {
				msgIdArray = msgIdArray + "," + iT;
			}
		}

		try {
			// The body sends the ids as a single comma-separated string field,
			// {"msgIdArray":"4,9,12"}, not as a JSON array.
			_oJsonEntity.put("msgIdArray", msgIdArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String urlPath = "message/2";

		// Only type 1 selects message/1; every other value, including unset ones, goes to
		// message/2.
		int type = wiSeCloudUpdateMessageRequest.getMessageType();
		if (type == OPERATION_MESSAGE) {
			urlPath = "message/1";
		}

		WiSeCloudNetworkRequest mWiSeCloudNetworkRequest = new WiSeCloudNetworkRequest();
		mWiSeCloudNetworkRequest.setHeaderMap(mHeaderMap);
		// Unlike the get paths, this request gets a body, and the message-pack helper is not
		// applied.
		mWiSeCloudNetworkRequest.setEntity(_oJsonEntity.toString());

		/** if url path is provide then it will override url path  **/
		if (!TextUtils.isEmpty(wiSeCloudUpdateMessageRequest.getUrlPath())) {
			urlPath = wiSeCloudUpdateMessageRequest.getUrlPath();
		}

		mWiSeCloudNetworkRequest.setCloudAPICallback(mCloudAPICallback);
		mWiSeCloudNetworkRequest.setUrl(baseUrl + urlPath);

		if (wiSeCloudUpdateMessageRequest.getConnectionTimeout() >= 10000)
			mWiSeCloudNetworkRequest
					.setConnectionTimeout(wiSeCloudUpdateMessageRequest
							.getConnectionTimeout());
		if (wiSeCloudUpdateMessageRequest.getReadTimeout() >= 10000)
			mWiSeCloudNetworkRequest.setReadTimeout(wiSeCloudUpdateMessageRequest
					.getReadTimeout());

		if (wiSeCloudUpdateMessageRequest.getHttpRequestType() != WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			mWiSeCloudNetworkRequest
					.setRequestType(wiSeCloudUpdateMessageRequest.getHttpRequestType());
		} else {
			// With no request type set, updates default to PUT rather than GET.
			mWiSeCloudNetworkRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);
		}
		WiseConnectHttpMethod mWiseConnectHttpMethod = new WiseConnectHttpMethod(
				mWiSeCloudNetworkRequest);
		WiSeQueueManagement mWiSeQueueManagement = WiSeQueueManagement.getInstance();
		WiSeNetworkQueue mWiSeNetworkQueue = new WiSeNetworkQueue();
		mWiSeNetworkQueue.setFailedCount(0);
		mWiSeNetworkQueue.setApiData(mWiseConnectHttpMethod);
		// The priority is used unchanged here, while both get paths queue at the request's
		// priority plus one.
		mWiSeNetworkQueue.setPriority(wiSeCloudUpdateMessageRequest.getPriority());

		WiSeCloudStatus wiSeCloudStatus=new WiSeCloudStatus();
		wiSeCloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(mWiSeNetworkQueue));
		wiSeCloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(mWiSeNetworkQueue));
		return  wiSeCloudStatus;

	}
}
