/*
 * Sends group and group-association operations to a cloud service and turns its JSON replies into
 * group objects, which reach the caller through a callback the caller supplies. Every public
 * operation follows the same path. It rejects a null callback or request, checks connectivity, and
 * validates the request where a validator is used. It then builds headers, a JSON body or query
 * string and a URL under the base URL, wraps them with a CloudAPICallback in a network request,
 * and checks that into the shared queue singleton. The returned WiSeCloudStatus reports only that
 * check-in, a validation code, or 406 when offline; the server's answer comes later through the
 * callback. Replies are expected to hold a Response object with a Status whose statusCode 20001
 * means success, plus a Data array or object; getEpochTime and setPwmValues are helpers used while
 * parsing.
 */
package com.jaldevex.cloud.group;

import android.text.TextUtils;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.MessagePackUtils;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupResponse;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupRequest;
import com.jaldevex.cloud.group.delete.WiSeCloudDeleteGroupResponse;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupRequest;
import com.jaldevex.cloud.group.edit.WiSeCloudEditGroupResponse;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsRequest;
import com.jaldevex.cloud.group.get.WiSeCloudGetAllGroupsResponse;
import com.jaldevex.cloud.group.get_association.WiSeCloudGetGroupAssociationRequest;
import com.jaldevex.cloud.group.get_association.WiSeCloudGetGroupAssociationResponse;
import com.jaldevex.cloud.group.set_association.WiSeCloudSetGroupAssociationRequest;
import com.jaldevex.cloud.group.set_association.WiSeCloudSetGroupAssociationResponse;
import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;
import com.jaldevex.cloud.utils.Utility;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps the base URL it read at construction and the last callback it was handed.
 * Both fields are shared by all calls on the instance, and the callback field is overwritten on
 * every online call, so one instance can issue many requests in turn.
 */
public class WiSeCloudGroupManager implements WiSeCloudGroupInterface
{
	/**
	 * Used as the prefix of log lines and of the messages in the argument exceptions thrown at the
	 * start of every public method.
	 */
	public static final String TAG = "WiSeCloudGroupManager";

	final int ADD_ALL_GROUP = 0;
	final int EDIT_GROUP = 1;
	final int DELETE_GROUP = 2;
	final int GET_ALL_GROUP = 3;

	/**
	 * Reassigned from WiSeQueueManagement.getInstance() in each call just before check-in, so it
	 * always refers to whatever the singleton returns at that moment.
	 */
	WiSeQueueManagement mWiSeQueueManagement;

	/**
	 * Read once in the constructor, so a base URL changed on the cloud manager later is not seen
	 * by this instance. Every request URL is this value followed by a relative path.
	 */
	String baseUrl;
	/**
	 * Set to the latest callback on each online call, but the response handlers do not read this
	 * field. Each method declares a final local of the same name that its anonymous callback
	 * captures, so a reply to an earlier request still reaches the callback passed with that
	 * request.
	 */
	WiSeCloudResponseCallback mCallBack;

	/**
	 * Requires the WiSeConnectCloudManager singleton to be usable at construction time, because
	 * the base URL is copied from it here and never refreshed.
	 */
	public WiSeCloudGroupManager()
	{
		super();
		baseUrl = WiSeConnectCloudManager.getInstance().getBaseUrl();
	}

	/**
	 * API method to add a new group
	 *
	 * @param request cloud add group request data
	 * @param responseCallback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	@Deprecated
	public WiSeCloudStatus addGroup(WiSeCloudAddGroupRequest request, WiSeCloudResponseCallback responseCallback)
	{
		// Both arguments are checked before any network work. A null callback raises
		// IllegalArgumentException and a null request raises NullPointerException, so these cases
		// are never reported through the callback.
		if (responseCallback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudAddGroupRequest");

		// Only the disconnected state stops the call; any other connectivity code is treated as
		// online and the request proceeds.
		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || ADD GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		// 406 is returned unchanged when the device is offline; otherwise the validation code or
		// the queue check-in result replaces it.
		cloudStatus.setStatus(406);


		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=responseCallback;
			// The final local shadows the field so the anonymous callback below captures this
			// call's callback, not whatever the field holds when the reply arrives.
			final WiSeCloudResponseCallback mCallBack=responseCallback;

			// A non-zero validation code skips all request building and becomes the returned
			// status; in that case the callback is never invoked.
			if (request.validateRequest() == 0)
			{
				CloudAPICallback cloudCallBackListener=new CloudAPICallback()
				{
					@Override
					public void onSuccess(JSONObject Response)
					{
						Logger.i(TAG,"GROUPS >> Add Group Response "+Response.toString());

						if(Response!=null)
						{
							// The typed response object is created before the reply's structure is
							// checked, but it reaches the caller only on the success path.
							WiSeCloudResponse response = new WiSeCloudAddGroupResponse(Response);

							// The reply is nested: an outer object holds Response, which holds
							// Status and Data. A missing level at any depth ends in failure 105.
							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null){
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									// The server's status code and message, plus the local time of
									// receipt, are copied onto the response before the success
									// test, so a successful response carries them too.
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// Only 20001 counts as success. A missing statusCode reads as
									// -1 here and takes the failure branch, where the reported
									// code then reads as 0 because that lookup uses the plain
									// default.
									if(Status_obj.optInt("statusCode",-1)== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											String statusMessage = null;
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											// Created lazily on the first JSON object found in
											// Data, so it stays null when Data is empty or holds
											// no objects; that null is what routes to the failure
											// branch below.
											ArrayList<WiSeCloudGroup> cloudGroupArrayList = null;
											for(int i=0;i<dataArray.length();i++) {
												int status = -1;

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null){
													WiSeCloudGroup cloudGroup = new WiSeCloudGroup();

													// Each entry carries its own status and message,
													// copied onto its group. Success here means only
													// that the reply was 20001 and at least one entry
													// parsed, so the caller has to inspect each group's
													// response status.
													status = jsonObject.optInt("status",-1);
													statusMessage = jsonObject.optString("message","No Response Message From Server");

													if (cloudGroupArrayList == null)
														cloudGroupArrayList = new ArrayList<>();

													cloudGroup.setGroupName(jsonObject.optString("groupName"));
													cloudGroup.setGroupMeshId(jsonObject.optInt("groupMeshId"));
													cloudGroup.setGroupLongId(jsonObject.optLong("groupId"));
													cloudGroup.setGroupLevel(jsonObject.optInt("groupLevel"));
													cloudGroup.setGroupSequenceNumber(jsonObject.optInt("groupSequenceNumber"));
													cloudGroup.setParentGroupCloudId(jsonObject.optLong("parentGroupId"));
													cloudGroup.setParentGroupMeshId(jsonObject.optInt("parentGroupMeshId"));
													cloudGroup.setParentGroupPath(jsonObject.optString("parentGroupPath"));
													// The tempId sent for each group in the request body
													// is read back here, so returned groups can be
													// paired with the ones submitted.
													cloudGroup.setTempId(jsonObject.optLong("tempId"));
													// setPwmValues replaces the group's custom data with
													// the parsed customData field when that key is
													// present; the other fields set above are left as
													// they are.
													cloudGroup = setPwmValues(cloudGroup, jsonObject);
													cloudGroup.setResponseStatus(status);
													cloudGroup.setResponseMessage(statusMessage);
													cloudGroupArrayList.add(cloudGroup);
												}
											}

											// Any parsed group means success, even if every
											// entry's own status reports a problem.
											if (cloudGroupArrayList != null &&
													cloudGroupArrayList.size() > 0)
											{
												((WiSeCloudAddGroupResponse) response).setGroupArrayList(cloudGroupArrayList);

												if (mCallBack != null)
													mCallBack.onSuccess(request, response);
											}
											else
											{
												if (mCallBack != null)
												{
													// When Data was an empty array no entry set
													// statusMessage, so it is still null here and the
													// error text is No Groups; both cases use code 101.
													if (statusMessage != null &&
															!TextUtils.isEmpty(statusMessage)) {
														mCallBack.onFailure(request,
																new WiSeCloudError(101, statusMessage));
													}
													else
														{
														mCallBack.onFailure(request,
																new WiSeCloudError(101, "No Groups"));
													}
												}
											}
										}
										else
										{
											// A 20001 reply without a Data array is reported as
											// failure 101 rather than as success.
											if(mCallBack!=null)
												mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
										}
									}
									else
									{
										if (mCallBack != null)
										{
											// For a non-20001 status the server's own code and
											// message are passed through to the caller unchanged.
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									// Code 105 covers every structural problem: a missing Status,
									// a missing Response or a null body.
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
							else {

								if(mCallBack!=null)
								{
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}
						else {
							if(mCallBack!=null)
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
						}
					}

					// A reply that arrives as a top-level JSON array is ignored, so the caller's
					// callback is not invoked for it.
					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {

						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};


				// Header values must be strings, so the numeric ids are turned into text by
				// concatenation with an empty string.
				HashMap<String,String> headerMap= new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneId",""+request.getPhoneId());
				headerMap.put("phoneId",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				// The body is a JSON array with one object per group, so several groups can be
				// added in a single request.
				JSONArray Entity=new JSONArray();
				// A JSONException ends the whole loop. Groups already added stay in the array, and
				// that partial array is still sent.
				try {
					for(int i=0;i<request.getGroupArrayList().size();i++) {
						JSONObject groupObject= new JSONObject();
						WiSeCloudGroup cloudGroup = request.getGroupArrayList().get(i);
						groupObject.put("groupName", cloudGroup.getGroupName());
						groupObject.put("groupIconId", cloudGroup.getGroupIconId());
						groupObject.put("groupMeshId", cloudGroup.getGroupMeshId());
						groupObject.put("parentGroupId", cloudGroup.getParentGroupCloudId());
						groupObject.put("parentGroupMeshId", cloudGroup.getParentGroupMeshId());
						groupObject.put("parentGroupPath", cloudGroup.getParentGroupPath());
						groupObject.put("organizationId", cloudGroup.getSubOrganizationId());
						groupObject.put("groupSequenceNumber", cloudGroup.getGroupSequenceNumber());
						groupObject.put("level", cloudGroup.getLevel());
						groupObject.put("groupLevel", cloudGroup.getGroupLevel());
						groupObject.put("rgb", cloudGroup.getRgb());
						groupObject.put("warmCool", cloudGroup.getWarmCool());
						groupObject.put("intensity", cloudGroup.getIntensity());

						// customData is left out of the body when the group has none, rather than
						// sent as null.
						if (cloudGroup.getCustomData() != null)
							groupObject.put("customData", cloudGroup.getCustomData());

						groupObject.put("tempId", cloudGroup.getTempId());

						Entity.put(groupObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(Entity.toString());

				// This is the default path relative to the base URL. A non-empty path on the
				// request replaces it entirely, but the base URL is still prefixed.
				String URL_Path="group";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudCallBackListener);
				cloudRequest.setUrl(baseUrl + URL_Path);

				// Timeouts below 10000, including an unset 0, leave the network request's own
				// default in place. For example, 15000 is applied and 5000 is ignored.
				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				// The request may override the HTTP method; while it still holds the sentinel
				// default value, POST is used.
				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

				WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				// Each call enqueues a fresh entry with a failed count of 0 and the request's
				// priority. The HTTP method object carries the URL, headers, body and callback.
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				// The status returned to the caller is the queue's check-in result. The position
				// is looked up after check-in, so it reflects where this entry landed.
				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
			}
			else
			{
				// validateRequest is called a second time here, and the code returned is whatever
				// this second call yields.
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}

	/**
	 * Follows the addGroup flow against the wise-group path. It uses a wider field set in both
	 * directions, skips null groups, and drops optional fields from the body when they hold
	 * negative values.
	 */
	@Override
	public WiSeCloudStatus addWiSeGroup(WiSeCloudAddGroupRequest request, WiSeCloudResponseCallback responseCallback)
	{
		if (responseCallback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudAddGroupRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || ADD GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);


		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			// Stores the callback on the shared field, while the handler below captures the local
			// copy, so overlapping calls each report to their own caller.
			mCallBack=responseCallback;
			final WiSeCloudResponseCallback mCallBack=responseCallback;

			// A failed validation returns its code without building or queuing anything.
			if (request.validateRequest() == 0)
			{
				CloudAPICallback cloudCallBackListener=new CloudAPICallback()
				{
					@Override
					public void onSuccess(JSONObject Response)
					{
						Logger.i(TAG,"GROUPS >> Add Group Response "+Response.toString());

						if(Response!=null)
						{
							WiSeCloudResponse response = new WiSeCloudAddGroupResponse(Response);

							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null){
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// As in addGroup, a missing statusCode reads as -1 and goes to
									// the failure branch with reported code 0.
									if(Status_obj.optInt("statusCode",-1)== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											String statusMessage = null;
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											ArrayList<WiSeCloudGroup> cloudGroupArrayList = null;
											for(int i=0;i<dataArray.length();i++) {
												int status = -1;

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null){
													WiSeCloudGroup cloudGroup = new WiSeCloudGroup();

													status = jsonObject.optInt("status",-1);
													statusMessage = jsonObject.optString("message","No Response Message From Server");

													if (cloudGroupArrayList == null)
														cloudGroupArrayList = new ArrayList<>();

													// The reply keys mirror the body keys used below,
													// such as iconId, cool, speed, direction and
													// groupStatus, rather than the groupIconId and
													// warmCool keys of addGroup.
													cloudGroup.setCategory(jsonObject.optInt("category"));
													cloudGroup.setGroupName(jsonObject.optString("groupName"));
													cloudGroup.setSubOrganizationId(jsonObject.optLong("organizationId"));
													cloudGroup.setGroupMeshId(jsonObject.optInt("groupMeshId"));
													cloudGroup.setGroupIconId(jsonObject.optInt("iconId"));
													cloudGroup.setParentGroupCloudId(jsonObject.optLong("parentGroupId"));
													cloudGroup.setParentGroupMeshId(jsonObject.optInt("parentGroupMeshId"));
													cloudGroup.setParentGroupPath(jsonObject.optString("parentGroupPath"));
													cloudGroup.setGroupSequenceNumber(jsonObject.optInt("groupSequenceNumber"));
													cloudGroup.setGroupLongId(jsonObject.optLong("groupId"));
													cloudGroup.setIntensity(jsonObject.optInt("intensity"));
													// rgb travels as a string and is turned back into a
													// color code by Utility.getColorFromString; the body
													// uses Utility.colorCodeToString for the reverse.
													cloudGroup.setRgb(Utility.getColorFromString(jsonObject.optString("rgb")));
													cloudGroup.setWarmCool(jsonObject.optInt("cool"));
													cloudGroup.setFanSpeed(jsonObject.optInt("speed"));
													cloudGroup.setFanDirection(jsonObject.optInt("direction"));
													cloudGroup.setStatus(jsonObject.optInt("groupStatus"));
													cloudGroup.setOperationId(jsonObject.optInt("operationId"));
													// customData is taken only when it is a JSON object.
													// Unlike addGroup, setPwmValues is not applied here,
													// so a customData sent as a string is stored as
													// null.
													cloudGroup.setCustomData(jsonObject.optJSONObject("customData"));
													cloudGroup.setTempId(jsonObject.optLong("tempId"));
													// A negative favPosition from the server is clamped
													// to 0, so -1 becomes 0; a missing value also reads
													// as 0.
													int favPosition = jsonObject.optInt("favPosition");
													if (favPosition < 0) {
														favPosition = 0;
													}
													cloudGroup.setFavPosition(favPosition);
													cloudGroup.setResponseStatus(status);
													cloudGroup.setResponseMessage(statusMessage);
													cloudGroupArrayList.add(cloudGroup);
												}
											}

											// Success needs at least one parsed entry. A Data
											// array of [] ends in failure 101 with the text No
											// Groups.
											if (cloudGroupArrayList != null &&
													cloudGroupArrayList.size() > 0)
											{
												((WiSeCloudAddGroupResponse) response).setGroupArrayList(cloudGroupArrayList);

												if (mCallBack != null)
													mCallBack.onSuccess(request, response);
											}
											else
											{
												if (mCallBack != null)
												{
													if (statusMessage != null &&
															!TextUtils.isEmpty(statusMessage)) {
														mCallBack.onFailure(request,
																new WiSeCloudError(101, statusMessage));
													}
													else
													{
														mCallBack.onFailure(request,
																new WiSeCloudError(101, "No Groups"));
													}
												}
											}
										}
										else
										{
											if(mCallBack!=null)
												mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
										}
									}
									else
									{
										if (mCallBack != null)
										{
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
							else {

								if(mCallBack!=null)
								{
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}
						else {
							if(mCallBack!=null)
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
						}
					}

					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {

						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};


				HashMap<String,String> headerMap= new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneId",""+request.getPhoneId());
				headerMap.put("phoneId",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				JSONArray Entity=new JSONArray();
				try {
					for(int i=0;i<request.getGroupArrayList().size();i++) {
						JSONObject groupObject= new JSONObject();
						WiSeCloudGroup cloudGroup = request.getGroupArrayList().get(i);

						// Null entries in the request list are skipped, so the body can hold fewer
						// objects than the list has.
						if (cloudGroup != null)
						{
							groupObject.put("category", cloudGroup.getCategory());
							groupObject.put("groupName", cloudGroup.getGroupName());
							groupObject.put("organizationId", cloudGroup.getSubOrganizationId());
							groupObject.put("groupMeshId", cloudGroup.getGroupMeshId());
							groupObject.put("iconId", cloudGroup.getGroupIconId());
							groupObject.put("groupSequenceNumber", cloudGroup.getGroupSequenceNumber());
							groupObject.put("parentGroupId", cloudGroup.getParentGroupCloudId());
							groupObject.put("parentGroupMeshId", cloudGroup.getParentGroupMeshId());
							groupObject.put("parentGroupPath", cloudGroup.getParentGroupPath());
							groupObject.put("operationId", cloudGroup.getOperationId());

							// An empty customData object is left out of the body, as is a null
							// one.
							if(cloudGroup.getCustomData()!=null
									&& cloudGroup.getCustomData().length()>0)
								groupObject.put("customData", cloudGroup.getCustomData());

							// groupId is sent only when positive, so a new group whose id is 0
							// goes out without it.
							if(cloudGroup.getGroupLongId()> 0L)
								groupObject.put("groupId", cloudGroup.getGroupLongId());

							// A negative value means not set for groupStatus, cool, intensity,
							// direction, speed and favPosition: each such field is omitted from
							// the body, while 0 is sent as a real value.
							if(cloudGroup.getStatus()>=0)
								groupObject.put("groupStatus", cloudGroup.getStatus());

							// tempId is always included, even when it is 0.
							groupObject.put("tempId", cloudGroup.getTempId());

							// rgb is converted twice, once to test for an empty string and once to
							// store it; an empty conversion leaves the key out.
							if(!TextUtils.isEmpty(Utility.colorCodeToString(cloudGroup.getRgb())))
								groupObject.put("rgb", Utility.colorCodeToString(cloudGroup.getRgb()));

							if(cloudGroup.getWarmCool()>=0)
								groupObject.put("cool", cloudGroup.getWarmCool());

							if(cloudGroup.getIntensity()>=0)
								groupObject.put("intensity", cloudGroup.getIntensity());

							if(cloudGroup.getFanDirection() >= 0)
								groupObject.put("direction", cloudGroup.getFanDirection());

							if(cloudGroup.getFanSpeed() >= 0)
								groupObject.put("speed", cloudGroup.getFanSpeed());

							if(cloudGroup.getFavPosition() >= 0)
								groupObject.put("favPosition", cloudGroup.getFavPosition());

							Entity.put(groupObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(Entity.toString());

				// The default path is wise-group rather than addGroup's group, and a non-empty
				// request path still overrides it.
				String URL_Path="wise-group";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudCallBackListener);
				cloudRequest.setUrl(baseUrl + URL_Path);

				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

				WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
			}
			else
			{
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}

	/**
	 * API method to update an existing group
	 *
	 * @param request cloud edit group request data
	 * @param responseCallback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	@Deprecated
	public WiSeCloudStatus editGroup(WiSeCloudEditGroupRequest request, WiSeCloudResponseCallback responseCallback)
	{
		if (responseCallback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudEditGroupRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || EDIT GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=responseCallback;
			final WiSeCloudResponseCallback mCallBack=responseCallback;

			// A failed validation returns its code without queuing anything. Otherwise the edit
			// follows the add flow with its own reply filtering.
			if(request.validateRequest()==0)
			{
				CloudAPICallback cloudAPICallback=new CloudAPICallback() {
					@Override
					public void onSuccess(JSONObject Response) {

						if(Response!=null)
						{
							WiSeCloudResponse response = new WiSeCloudEditGroupResponse(Response);

							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null){
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// A missing statusCode reads as 0 here rather than -1. Either
									// way it is not 20001 and leads to the failure branch.
									if(Status_obj.optInt("statusCode")== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											// The list is created up front, so a reply with no
											// usable entries still reaches onSuccess with zero
											// groups, unlike addGroup.
											ArrayList<WiSeCloudGroup> cloudGroupArrayList = new ArrayList<>();
											for(int i=0;i<dataArray.length();i++) {

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null)
												{
													WiSeCloudGroup cloudGroup = new WiSeCloudGroup();

													int status = jsonObject.optInt("status", -1);

													// Only entries with status 1 are kept. Any other
													// status, including a missing one read as -1, drops
													// the entry, and the caller learns of it only by its
													// absence from the list.
													if (status == 1)
													{
														String statusMessage = jsonObject.optString("message","No Response Message From Server");

														cloudGroup.setGroupName(jsonObject.optString("groupName"));
														cloudGroup.setGroupMeshId(jsonObject.optInt("groupMeshId"));
														cloudGroup.setGroupLongId(jsonObject.optLong("groupId"));
														cloudGroup.setGroupLevel(jsonObject.optInt("groupLevel"));
														cloudGroup.setGroupSequenceNumber(jsonObject.optInt("groupSequenceNumber"));
														cloudGroup.setParentGroupCloudId(jsonObject.optLong("parentGroupId"));
														cloudGroup.setParentGroupMeshId(jsonObject.optInt("parentGroupMeshId"));
														cloudGroup.setParentGroupPath(jsonObject.optString("parentGroupPath"));
														cloudGroup = setPwmValues(cloudGroup, jsonObject);
														cloudGroup.setResponseStatus(status);
														cloudGroup.setResponseMessage(statusMessage);
														cloudGroupArrayList.add(cloudGroup);
													}
												}
											}
											((WiSeCloudEditGroupResponse) response).setGroupArrayList(cloudGroupArrayList);
											if(mCallBack!=null)
												mCallBack.onSuccess(request,response);
										}
										else
										{
											if(mCallBack!=null)
												mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
										}
									}
									else
									{
										if (mCallBack != null)
										{
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
							else {
								if(mCallBack!=null){
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}
						else{
							if(mCallBack!=null){
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};

				HashMap<String,String> headerMap=new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneID",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				// Unlike the add body, every group here always carries groupId, and no tempId is
				// sent.
				JSONArray Entity=new JSONArray();
				try {
					for(int i=0;i<request.getGroupArrayList().size();i++) {
						JSONObject groupObject= new JSONObject();
						WiSeCloudGroup cloudGroup = request.getGroupArrayList().get(i);
						groupObject.put("groupName", cloudGroup.getGroupName());
						groupObject.put("groupIconId", cloudGroup.getGroupIconId());
						groupObject.put("groupId", cloudGroup.getGroupLongId());
						groupObject.put("groupSequenceNumber", cloudGroup.getGroupSequenceNumber());
						groupObject.put("parentGroupId", cloudGroup.getParentGroupCloudId());
						groupObject.put("parentGroupMeshId", cloudGroup.getParentGroupMeshId());
						groupObject.put("parentGroupPath", cloudGroup.getParentGroupPath());
						groupObject.put("groupMeshId", cloudGroup.getGroupMeshId());
						groupObject.put("organizationId", cloudGroup.getSubOrganizationId());
						groupObject.put("level", cloudGroup.getLevel());
						groupObject.put("groupLevel", cloudGroup.getGroupLevel());
						groupObject.put("rgb", cloudGroup.getRgb());
						groupObject.put("warmCool", cloudGroup.getWarmCool());
						groupObject.put("intensity", cloudGroup.getIntensity());

						if (cloudGroup.getCustomData() != null)
							groupObject.put("customData", cloudGroup.getCustomData());

						Entity.put(groupObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				WiSeCloudNetworkRequest cloudRequest= new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(Entity.toString());

				// The default path ends in /1, and the default method below is PUT rather than
				// POST.
				String URL_Path="group/1";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudAPICallback);
				cloudRequest.setUrl(baseUrl + URL_Path);

				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

				WiseConnectHttpMethod httpMethod= new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
			}
			else
			{
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}


	/**
	 * API method to update an existing group
	 *
	 * @param request cloud edit group request data
	 * @param responseCallback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	public WiSeCloudStatus editWiSeGroup(WiSeCloudEditGroupRequest request, WiSeCloudResponseCallback responseCallback)
	{
		if (responseCallback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudEditGroupRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || EDIT GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=responseCallback;
			final WiSeCloudResponseCallback mCallBack=responseCallback;

			// Follows the editGroup flow against wise-group/1, with the wider field set of
			// addWiSeGroup in both the body and the reply.
			if(request.validateRequest()==0)
			{
				CloudAPICallback cloudAPICallback=new CloudAPICallback()
				{
					@Override
					public void onSuccess(JSONObject Response) {

						if(Response!=null)
						{
							WiSeCloudResponse response = new WiSeCloudEditGroupResponse(Response);

							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null){
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// As in editGroup, a missing statusCode reads as 0 and goes to
									// the failure branch with the server's code passed through.
									if(Status_obj.optInt("statusCode")== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											ArrayList<WiSeCloudGroup> cloudGroupArrayList = new ArrayList<>();
											for(int i=0;i<dataArray.length();i++) {

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null)
												{
													WiSeCloudGroup cloudGroup = new WiSeCloudGroup();

													int status = jsonObject.optInt("status", -1);

													// As in editGroup, only entries with status 1
													// survive. Their fields are read with the WiSe keys
													// iconId, cool, speed, direction and groupStatus.
													if (status == 1)
													{
														String statusMessage = jsonObject.optString("message",
																"No Response Message From Server");

														cloudGroup.setCategory(jsonObject.optInt("category"));
														cloudGroup.setGroupName(jsonObject.optString("groupName"));
														cloudGroup.setSubOrganizationId(jsonObject.optLong("organizationId"));
														cloudGroup.setGroupMeshId(jsonObject.optInt("groupMeshId"));
														cloudGroup.setGroupIconId(jsonObject.optInt("iconId"));
														cloudGroup.setParentGroupCloudId(jsonObject.optLong("parentGroupId"));
														cloudGroup.setParentGroupMeshId(jsonObject.optInt("parentGroupMeshId"));
														cloudGroup.setParentGroupPath(jsonObject.optString("parentGroupPath"));
														cloudGroup.setGroupSequenceNumber(jsonObject.optInt("groupSequenceNumber"));
														cloudGroup.setGroupLongId(jsonObject.optLong("groupId"));
														cloudGroup.setIntensity(jsonObject.optInt("intensity"));
														cloudGroup.setRgb(Utility.getColorFromString(jsonObject.optString("rgb")));
														cloudGroup.setWarmCool(jsonObject.optInt("cool"));
														cloudGroup.setFanSpeed(jsonObject.optInt("speed"));
														cloudGroup.setFanDirection(jsonObject.optInt("direction"));
														cloudGroup.setStatus(jsonObject.optInt("groupStatus"));
														cloudGroup.setCustomData(jsonObject.optJSONObject("customData"));
														cloudGroup.setTempId(jsonObject.optLong("tempId"));
														// A negative favPosition is clamped to 0, so -3
														// becomes 0.
														int favPosition = jsonObject.optInt("favPosition");
														if (favPosition < 0) {
															favPosition = 0;
														}
														cloudGroup.setFavPosition(favPosition);
														cloudGroup.setOperationId(jsonObject.optInt("operationId"));

														cloudGroup.setResponseStatus(status);
														cloudGroup.setResponseMessage(statusMessage);
														cloudGroupArrayList.add(cloudGroup);
													}
												}
											}
											((WiSeCloudEditGroupResponse) response).setGroupArrayList(cloudGroupArrayList);
											if(mCallBack!=null)
												mCallBack.onSuccess(request,response);
										}
										else
										{
											if(mCallBack!=null)
												mCallBack.onFailure(request,
														new WiSeCloudError(101,
																"Server response empty"));
										}
									}
									else
									{
										if (mCallBack != null)
										{
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
							else {
								if(mCallBack!=null){
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}
						else{
							if(mCallBack!=null){
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};

				HashMap<String,String> headerMap=new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneID",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				JSONArray Entity=new JSONArray();
				try {
					for(int i=0;i<request.getGroupArrayList().size();i++) {
						JSONObject groupObject= new JSONObject();
						WiSeCloudGroup cloudGroup = request.getGroupArrayList().get(i);

						// Null entries in the request list are skipped, as in addWiSeGroup.
						if (cloudGroup != null)
						{
							groupObject.put("category", cloudGroup.getCategory());
							// groupId is always sent here, while addWiSeGroup sends it only when
							// positive.
							groupObject.put("groupId", cloudGroup.getGroupLongId());
							groupObject.put("groupMeshId", cloudGroup.getGroupMeshId());
							groupObject.put("groupName", cloudGroup.getGroupName());
							groupObject.put("organizationId", cloudGroup.getSubOrganizationId());
							groupObject.put("iconId", cloudGroup.getGroupIconId());
							groupObject.put("groupSequenceNumber", cloudGroup.getGroupSequenceNumber());
							groupObject.put("operationId", cloudGroup.getOperationId());

							// The parent ids are sent only when non-negative and the parent path
							// only when non-empty, so 0 still goes out while -1 is dropped.
							if(cloudGroup.getParentGroupCloudId()>= 0L)
								groupObject.put("parentGroupId", cloudGroup.getParentGroupCloudId());

							if(cloudGroup.getParentGroupMeshId()>= 0L)
								groupObject.put("parentGroupMeshId", cloudGroup.getParentGroupMeshId());

							if(!TextUtils.isEmpty(cloudGroup.getParentGroupPath()))
								groupObject.put("parentGroupPath", cloudGroup.getParentGroupPath());

							// As in addWiSeGroup, customData is sent only when it is non-null and
							// has at least one key.
							if(cloudGroup.getCustomData()!=null
									&& cloudGroup.getCustomData().length()>0)
								groupObject.put("customData", cloudGroup.getCustomData());

							// Negative values of groupStatus, cool, intensity, direction, speed
							// and favPosition mean not set and are omitted; 0 is sent.
							if(cloudGroup.getStatus()>= 0)
								groupObject.put("groupStatus", cloudGroup.getStatus());

							// tempId is always included, even when it is 0.
							groupObject.put("tempId", cloudGroup.getTempId());

							if(!TextUtils.isEmpty(Utility.colorCodeToString(cloudGroup.getRgb())))
								groupObject.put("rgb", Utility.colorCodeToString(cloudGroup.getRgb()));

							if(cloudGroup.getWarmCool()>= 0)
								groupObject.put("cool", cloudGroup.getWarmCool());

							if(cloudGroup.getIntensity()>= 0)
								groupObject.put("intensity", cloudGroup.getIntensity());

							if(cloudGroup.getFanDirection() >= 0)
								groupObject.put("direction", cloudGroup.getFanDirection());

							if(cloudGroup.getFanSpeed() >= 0)
								groupObject.put("speed", cloudGroup.getFanSpeed());

							if(cloudGroup.getFavPosition() >= 0)
								groupObject.put("favPosition", cloudGroup.getFavPosition());

							Entity.put(groupObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				WiSeCloudNetworkRequest cloudRequest= new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(Entity.toString());

				// The default path and the PUT default match editGroup, under wise-group instead
				// of group.
				String URL_Path="wise-group/1";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudAPICallback);
				cloudRequest.setUrl(baseUrl + URL_Path);

				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.PUT_METHOD);

				WiseConnectHttpMethod httpMethod= new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
			}
			else
			{
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}

	/**
	 * API method to delete existing groups
	 *
	 * @param request cloud delete group request data
	 * @param callback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	public WiSeCloudStatus deleteGroup(WiSeCloudDeleteGroupRequest request, WiSeCloudResponseCallback callback)
	{
		if (callback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudDeleteGroupRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || DELETE GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=callback;
			final WiSeCloudResponseCallback mCallBack=callback;
			// Validation gates the call as in the add and edit methods; a non-zero code is
			// returned without queuing.
			if(request.validateRequest()==0)
			{
				CloudAPICallback cloudAPICallback=new CloudAPICallback()
				{
					@Override
					public void onSuccess(JSONObject Response)
					{
						Logger.i(TAG,"Delete group response "+Response.toString());
						if(Response!=null)
						{
							WiSeCloudResponse response = new WiSeCloudDeleteGroupResponse(Response);

							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null){
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// A missing statusCode reads as 0 and is treated as failure,
									// with the server's code and message passed through.
									if(Status_obj.optInt("statusCode")== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											// Two lists split the per-group results: groups with
											// status 1 are reported as deleted ids and groups with
											// status 0 as invalid groups.
											ArrayList<DeleteModel> list= new ArrayList<>();
                                            ArrayList<DeleteModel> invalidGroups= new ArrayList<>();

											for(int i=0;i<dataArray.length();i++) {

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null){
												    int status = jsonObject.optInt("status",-1);
													String statusMessage = jsonObject.optString("message",
															"No Response Message From Server");

                                                    DeleteModel model= new DeleteModel();
													model.setCloudId(jsonObject.optLong("groupId"));
                                                    // The status is read again with the same default, so
                                                    // the model's status always equals the local status
                                                    // used for sorting below.
                                                    model.setStatus(jsonObject.optInt("status",-1));
                                                    model.setStatusMessage(statusMessage);

													// An entry whose status is neither 1 nor 0,
													// including a missing status read as -1, goes into
													// neither list.
													if (status == 1)
													{
                                                        list.add(model);
                                                    }
													else if(status == 0)
                                                        invalidGroups.add(model);
												}
											}
											((WiSeCloudDeleteGroupResponse) response).setInvalidGroups(invalidGroups);
											((WiSeCloudDeleteGroupResponse) response).setGroupIdArrayList(list);
											// Success goes to the callback passed into this call.
											if(callback!=null)
												callback.onSuccess(request,response);
										}
										else
										{
											// A 20001 reply without a Data array is reported as
											// 105 here, whereas the add and edit methods use 101
											// for the same case.
											if(callback!=null){
												callback.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
											}
										}
									}
									else
									{
										// The failure paths use the captured local callback, which
										// is the same object as the parameter, so both paths reach
										// the same caller.
										if (mCallBack != null)
										{
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
							else {
								if(mCallBack!=null){
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}
						}
						else{
							if(mCallBack!=null){
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};

				HashMap<String,String> headerMap=new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneID",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				JSONArray jsonArray= new JSONArray();

				// Here the try sits inside the loop, so a JSONException drops only that group and
				// the remaining ones are still sent.
				for(int i=0;i<request.getDeleteGroups().size();i++) {
					try {
						JSONObject jsonObject = new JSONObject();
                        WiSeCloudGroup group = request.getDeleteGroups().get(i);
						// Each entry carries only groupId, organizationId and category, which is
						// all the delete body needs.
						jsonObject.put("groupId", group.getGroupLongId());
						jsonObject.put("organizationId", group.getSubOrganizationId());
						jsonObject.put("category", group.getCategory());
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				WiSeCloudNetworkRequest cloudRequest= new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(jsonArray.toString());

				// By default the delete goes as a POST to bulkgroup, with the ids in the body
				// rather than in the URL.
				String URL_Path="bulkgroup";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudAPICallback);
				cloudRequest.setUrl(baseUrl + URL_Path);

				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

				WiseConnectHttpMethod httpMethod= new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));

			}
			else
			{
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}

	/**
	 * API method to fetch all the groups
	 *
	 * @param request cloud get all groups request data
	 * @param callback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	@Deprecated
	public WiSeCloudStatus getAllGroups(WiSeCloudGetAllGroupsRequest request, WiSeCloudResponseCallback callback)
	{
		if (callback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudGetAllGroupsRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || GET ALL GROUPS "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			// No validateRequest call is made here; the fetch is queued as soon as the device is
			// online.
			mCallBack=callback;
			final WiSeCloudResponseCallback mCallBack=callback;

			CloudAPICallback cloudAPICallback=new CloudAPICallback() {
				@Override
				public void onSuccess(JSONObject Response) {

					Logger.i(TAG,"Get all groups resp >> "+Response.toString());
					if(Response!=null)
					{
						WiSeCloudResponse response = new WiSeCloudGetAllGroupsResponse(Response);

						JSONObject Response_obj=Response.optJSONObject("Response");
						if(Response_obj!=null)
						{
							if(Response_obj.optJSONObject("Status")!=null){
								JSONObject Status_obj=Response_obj.optJSONObject("Status");
								response.setStatusCode(Status_obj.optInt("statusCode"));
								response.setStatusMessage(Status_obj.optString("statusMessage"));
								response.setResponseTime(System.currentTimeMillis());

								// A non-20001 status yields 105 Invalid Response here, not the
								// server's code as in the add and edit methods.
								if(Status_obj.optInt("statusCode")== 20001)
								{
									// Data is an object here, holding groupCount and a
									// groupDetails array, rather than an array of per-entry
									// results.
									if(Response_obj.optJSONObject("Data")!=null)
									{
										JSONObject dataObject=Response_obj.optJSONObject("Data");
										int groupCount = dataObject.optInt("groupCount",0);
										((WiSeCloudGetAllGroupsResponse) response).setGroupCount(groupCount);
										JSONArray groupDetails = dataObject.optJSONArray("groupDetails");

										ArrayList<WiSeCloudGroup> list= new ArrayList<WiSeCloudGroup>();
										// The loop runs only while groupCount is positive, so a
										// groupCount of 0 or a missing one gives an empty list
										// even when groupDetails has entries. groupCount does not
										// cap the count: with groupCount 2 and five details, all
										// five are read.
										for(int i = 0; groupCount > 0 && groupDetails != null && i< groupDetails.length(); i++){
											JSONObject obj = groupDetails.optJSONObject(i);
											WiSeCloudGroup groups = new WiSeCloudGroup();
											groups.setGroupLongId(obj.optLong("groupId"));
											groups.setGroupName(obj.optString("groupName"));
											groups.setGroupIconId(obj.optInt("iconId"));
											// The icon URL is the base URL with
											// WCConstants.BASE_URL_DOMAIN removed, followed by the
											// relative iconUrl from the reply.
											groups.setGroupIconUrl(baseUrl.replace(WCConstants.BASE_URL_DOMAIN, "") +
													obj.optString("iconUrl"));
											groups.setGroupMeshId(obj.optInt("groupMeshId"));
											groups.setGroupSequenceNumber(obj.optLong("groupSequenceNumber"));
											groups.setTimeStamp(obj.optString("timestamp"));
											groups.setNetworkId(obj.optLong("networkId"));
											groups.setSubOrganizationId(obj.optLong("organizationId"));
											groups.setNetworkKey(obj.optString("networkKey"));
											// createdTime arrives as date-time text and is
											// converted to epoch milliseconds. A missing value
											// reads as an empty string, fails to parse, and leaves
											// createdEpoch at 0 because the exception is caught
											// and printed.
											String createdTime = obj.optString("createdTime");

											long createdEpoch = 0;

											try {
												createdEpoch = getEpochTime(createdTime);
											} catch (Exception e) {
												e.printStackTrace();
											}

											groups.setCreatedTime(createdEpoch);
											// updatedTime, unlike createdTime, is read directly as
											// a number with no parsing.
											groups.setUpdatedTime(obj.optLong("updatedTime"));
											groups.setLevel(obj.optInt("level"));
											groups.setGroupLevel(obj.optInt("groupLevel"));
											groups.setParentGroupCloudId(obj.optLong("parentGroupId"));
											groups.setParentGroupMeshId(obj.optLong("parentGroupMeshId"));
											// The parent path comes from the groupPath key, not
											// the parentGroupPath key used in the add and edit
											// replies.
											groups.setParentGroupPath(obj.optString("groupPath"));
											groups.setDeviceCount(obj.optInt("deviceCount"));

											groups.setRgb(Utility.getColorFromString(obj.optString("rgb")));
											groups.setIntensity(obj.optInt("intensity"));
											groups.setWarmCool(obj.optInt("cool"));
											groups.setFanSpeed(obj.optInt("speed"));
											groups.setFanDirection(obj.optInt("direction"));
											groups.setStatus(obj.optInt("status"));
											groups.setFavPosition(obj.optInt("favPosition"));
											// customData is first taken as an object, then
											// setPwmValues reads the same key again as text and
											// parses it. A customData sent as a JSON string, which
											// optJSONObject returns as null, still ends up as an
											// object this way.
											groups.setCustomData(obj.optJSONObject("customData"));

											groups = setPwmValues(groups, obj);
											list.add(groups);
										}

										((WiSeCloudGetAllGroupsResponse) response).setGroupsList(list);

										if(mCallBack!=null)
											mCallBack.onSuccess(request,response);
									}
									else
									{
										if(mCallBack!=null)
											mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}

							else
							{
								if(mCallBack!=null)
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
						else {

							if(mCallBack!=null)
							{
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}
				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if(mCallBack!=null)
						mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
				}
			};

			HashMap<String,String> headerMap= new HashMap<>();
			headerMap.put("token",request.getToken());
			// String.valueOf gives the same header text as the empty-string concatenation used by
			// the add and edit methods.
			headerMap.put("phoneId",String.valueOf(request.getPhoneId()));
			headerMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

			WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
			cloudRequest.setHeaderMap(headerMap);

			// The helper's return value replaces cloudRequest, so every setting made after this
			// line applies to the object it returned.
			cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest, request);

			// Paging and organization filters go in the query string. For start 0, limit 50 and
			// orgId 7, the path is group/1?start=0&limit=50&orgId=7.
			String URL_Path="group/1?start="+request.getStartTime()+"&limit="+request.getLimit()+
					"&orgId="+request.getSubOrganizationId();

			// A non-empty custom path replaces the whole path including the query string, so
			// start, limit and orgId are not sent unless the custom path itself contains them.
			if(!TextUtils.isEmpty(request.getUrlPath()))
				URL_Path=request.getUrlPath();

			cloudRequest.setCloudAPICallback(cloudAPICallback);
			cloudRequest.setUrl(baseUrl+URL_Path);

			if(request.getConnectionTimeout()>= 10000)
				cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

			if(request.getReadTimeout()>= 10000)
				cloudRequest.setReadTimeout(request.getReadTimeout());

			// The method defaults to GET unless the request overrides it with a value other than
			// the sentinel.
			if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
				cloudRequest.setRequestType(request.getHttpRequestType());
			else
				cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
			wiseQueue.setFailedCount(0);
			wiseQueue.setApiData(httpMethod);
			wiseQueue.setPriority(request.getPriority());

			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
		}
		return cloudStatus;
	}

	/**
	 * API method to fetch all the groups
	 *
	 * @param request cloud get all groups request data
	 * @param callback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	public WiSeCloudStatus getAllWiSeGroups(WiSeCloudGetAllGroupsRequest request, WiSeCloudResponseCallback callback)
	{

		if (callback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudGetAllGroupsRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || GET ALL GROUPS "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		// Follows the getAllGroups flow against wise-group/1, adding a category filter and reading
		// the WiSe field keys.
		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=callback;
			final WiSeCloudResponseCallback mCallBack=callback;

			CloudAPICallback cloudAPICallback=new CloudAPICallback() {
				@Override
				public void onSuccess(JSONObject Response) {

					Logger.i(TAG,"Get all groups resp >> "+Response.toString());
					if(Response!=null)
					{
						WiSeCloudResponse response = new WiSeCloudGetAllGroupsResponse(Response);

						JSONObject Response_obj=Response.optJSONObject("Response");
						if(Response_obj!=null)
						{
							if(Response_obj.optJSONObject("Status")!=null)
							{
								JSONObject Status_obj=Response_obj.optJSONObject("Status");
								response.setStatusCode(Status_obj.optInt("statusCode"));
								response.setStatusMessage(Status_obj.optString("statusMessage"));
								response.setResponseTime(System.currentTimeMillis());

								// As in getAllGroups, any non-20001 status becomes failure 105
								// rather than passing the server's code through.
								if(Status_obj.optInt("statusCode")== 20001)
								{
									if(Response_obj.optJSONObject("Data")!=null)
									{
										JSONObject dataObject=Response_obj.optJSONObject("Data");
										int groupCount = dataObject.optInt("groupCount",0);
										((WiSeCloudGetAllGroupsResponse) response).setGroupCount(groupCount);
										JSONArray groupDetails = dataObject.optJSONArray("groupDetails");

										ArrayList<WiSeCloudGroup> list= new ArrayList<WiSeCloudGroup>();
										// The same positive-groupCount guard applies: a groupCount
										// of 0 skips every entry, and a higher count does not
										// limit how many are read.
										for(int i = 0; groupCount > 0 && groupDetails != null && i< groupDetails.length(); i++)
										{
											JSONObject obj = groupDetails.optJSONObject(i);
											WiSeCloudGroup groups = new WiSeCloudGroup();
											groups.setGroupLongId(obj.optLong("groupId"));
											groups.setCategory(obj.optInt("category"));
											groups.setGroupName(obj.optString("groupName"));
											groups.setGroupIconId(obj.optInt("iconId"));
											groups.setGroupMeshId(obj.optInt("groupMeshId"));
											groups.setGroupSequenceNumber(obj.optLong("groupSequenceNumber"));
											groups.setTimeStamp(obj.optString("timestamp"));
											groups.setNetworkId(obj.optLong("networkId"));
											groups.setSubOrganizationId(obj.optLong("organizationId"));
											groups.setNetworkKey(obj.optString("networkKey"));
											String createdTime = obj.optString("createdTime");
											// Group status comes from the groupStatus key here,
											// while getAllGroups reads it from status.
											groups.setStatus(obj.optInt("groupStatus"));
											groups.setOperationId(obj.optInt("operationId"));
											long createdEpoch = 0;

											try {
												createdEpoch = getEpochTime(createdTime);
											} catch (Exception e) {
												e.printStackTrace();
											}

											groups.setCreatedTime(createdEpoch);
											groups.setUpdatedTime(obj.optLong("updatedTime"));
											groups.setLevel(obj.optInt("level"));
											groups.setGroupLevel(obj.optInt("groupLevel"));
											groups.setParentGroupCloudId(obj.optLong("parentGroupId"));
											groups.setParentGroupMeshId(obj.optLong("parentGroupMeshId"));
											groups.setParentGroupPath(obj.optString("groupPath"));
											groups.setDeviceCount(obj.optInt("deviceCount"));

											groups.setRgb(Utility.getColorFromString(obj.optString("rgb")));
											groups.setIntensity(obj.optInt("intensity"));
											groups.setWarmCool(obj.optInt("cool"));
											groups.setFanDirection(obj.optInt("direction"));

											// A negative favPosition is clamped to 0, whereas
											// getAllGroups stores the value as sent.
											int favPosition = obj.optInt("favPosition");
											if(favPosition < 0)
												favPosition = 0;
											groups.setFavPosition(favPosition);

											groups.setFanSpeed(obj.optInt("speed"));
											// The icon URL keeps the full base URL here, whereas
											// getAllGroups strips WCConstants.BASE_URL_DOMAIN from
											// it first.
											groups.setGroupIconUrl(baseUrl + obj.optString("iconUrl"));

											// As in getAllGroups, setPwmValues reparses customData
											// so that a string-encoded value also becomes an
											// object.
											groups = setPwmValues(groups, obj);
											list.add(groups);
										}

										((WiSeCloudGetAllGroupsResponse) response).setGroupsList(list);

										if(mCallBack!=null)
											mCallBack.onSuccess(request,response);
									}
									else
									{
										if(mCallBack!=null)
											mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}

							else
							{
								if(mCallBack!=null)
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
						else {

							if(mCallBack!=null)
							{
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}
				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if(mCallBack!=null)
						mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
				}
			};

			HashMap<String,String> headerMap= new HashMap<>();
			headerMap.put("token",request.getToken());
			headerMap.put("phoneId",String.valueOf(request.getPhoneId()));
			headerMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

			WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
			cloudRequest.setHeaderMap(headerMap);

			cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest, request);

			// For example, start 0, limit 20, orgId 3 and category 1 give
			// wise-group/1?start=0&limit=20&orgId=3&category=1. A non-empty custom path replaces
			// all of it.
			String URL_Path="wise-group/1?start="+request.getStartTime()+"&limit="+request.getLimit()+
					"&orgId="+request.getSubOrganizationId()+"&category="+request.getCategory();


			if(!TextUtils.isEmpty(request.getUrlPath()))
				URL_Path=request.getUrlPath();

			cloudRequest.setCloudAPICallback(cloudAPICallback);
			cloudRequest.setUrl(baseUrl+URL_Path);

			if(request.getConnectionTimeout()>= 10000)
				cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

			if(request.getReadTimeout()>= 10000)
				cloudRequest.setReadTimeout(request.getReadTimeout());

			if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
				cloudRequest.setRequestType(request.getHttpRequestType());
			else
				cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
			wiseQueue.setFailedCount(0);
			wiseQueue.setApiData(httpMethod);
			wiseQueue.setPriority(request.getPriority());

			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
		}
		return cloudStatus;
	}

	/**
	 * API method to fetch all the logical group associations with some criteria
	 *
	 * @param request cloud get group association request data
	 * @param callback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	public WiSeCloudStatus getLogicalGroupAssociations(WiSeCloudGetGroupAssociationRequest request,
													   WiSeCloudResponseCallback callback)
			throws IllegalArgumentException, NullPointerException
	{
		if (callback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudGetGroupAssociationRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || GET ALL GROUPS "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		// No validation is run; the query is queued as soon as the device is online.
		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=callback;
			final WiSeCloudResponseCallback mCallBack=callback;

			CloudAPICallback cloudAPICallback=new CloudAPICallback()
			{
				@Override
				public void onSuccess(JSONObject Response)
				{
					Logger.i(TAG,"Get all groups resp >> "+Response.toString());
					if(Response!=null)
					{
						WiSeCloudResponse response = new WiSeCloudGetGroupAssociationResponse(Response);

						JSONObject Response_obj=Response.optJSONObject("Response");
						if(Response_obj!=null)
						{
							if(Response_obj.optJSONObject("Status")!=null)
							{
								JSONObject Status_obj=Response_obj.optJSONObject("Status");
								response.setStatusCode(Status_obj.optInt("statusCode"));
								response.setStatusMessage(Status_obj.optString("statusMessage"));
								response.setResponseTime(System.currentTimeMillis());

								// Any non-20001 status becomes failure 105 without the server's
								// code, as in the two group fetches.
								if(Status_obj.optInt("statusCode")== 20001)
								{
									if(Response_obj.optJSONObject("Data")!=null)
									{
										JSONObject dataObject=Response_obj.optJSONObject("Data");
										// associationCount plays the role groupCount plays in the
										// group fetches: when it is 0 or missing, the loop reads
										// no entries.
										int groupCount = dataObject.optInt("associationCount",0);
										((WiSeCloudGetGroupAssociationResponse) response).setAssociationCount(groupCount);
										JSONArray groupDetails = dataObject.optJSONArray("associationDetails");

										ArrayList<WiSeCloudGroupAssociation> list= new ArrayList<WiSeCloudGroupAssociation>();
										for(int i = 0; groupCount > 0 && groupDetails != null && i< groupDetails.length(); i++)
										{
											JSONObject obj = groupDetails.optJSONObject(i);
											// Each entry becomes an association between a super
											// group and a sub group, with its per-entry status and
											// message copied through.
											WiSeCloudGroupAssociation groups = new WiSeCloudGroupAssociation();
											groups.setSubOrganizationId(obj.optLong("organizationId"));
											groups.setSuperGroupId(obj.optLong("superGroupId"));
											groups.setSubGroupId(obj.optLong("subGroupId"));
											groups.setTimeStamp(obj.optString("timestamp"));
											// A missing status reads as 0 here, not the -1 default
											// the add, edit and delete parsers use.
											groups.setResponseStatus(obj.optInt("status"));
											groups.setResponseMessage(obj.optString("message"));
											list.add(groups);
										}

										((WiSeCloudGetGroupAssociationResponse) response).setGroupAssociations(list);

										if(mCallBack!=null)
											mCallBack.onSuccess(request,response);
									}
									else
									{
										if(mCallBack!=null)
											mCallBack.onFailure(request, new WiSeCloudError(101,"Server response empty"));
									}
								}
								else
								{
									if(mCallBack!=null)
										mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
								}
							}

							else
							{
								if(mCallBack!=null)
									mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
						else {

							if(mCallBack!=null)
							{
								mCallBack.onFailure(request, new WiSeCloudError(105,"Invalid Response"));
							}
						}
					}
				}

				@Override
				public void onSuccess(JSONArray response) {

				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {

					if(mCallBack!=null)
						mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
				}
			};

			HashMap<String,String> headerMap= new HashMap<>();
			headerMap.put("token",request.getToken());
			headerMap.put("phoneId",String.valueOf(request.getPhoneId()));
			headerMap.put("organizationId",String.valueOf(request.getRootOrganizationId()));

			WiSeCloudNetworkRequest cloudRequest = new WiSeCloudNetworkRequest();
			cloudRequest.setHeaderMap(headerMap);

			cloudRequest = MessagePackUtils.isAcceptMessagePackRequest(cloudRequest, request);

			// The superGroupId filter is appended to the same paging parameters the group fetch
			// uses, for example
			// logical-group-association/1?start=0&limit=20&orgId=3&superGroupId=9.
			String URL_Path="logical-group-association/1?start="+request.getStartTime()+"&limit="+request.getLimit()+
							"&orgId="+request.getSubOrganizationId()+"&superGroupId="+request.getSuperGroupId();


			if(!TextUtils.isEmpty(request.getUrlPath()))
				URL_Path=request.getUrlPath();

			cloudRequest.setCloudAPICallback(cloudAPICallback);
			cloudRequest.setUrl(baseUrl+URL_Path);

			if(request.getConnectionTimeout()>= 10000)
				cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

			if(request.getReadTimeout()>= 10000)
				cloudRequest.setReadTimeout(request.getReadTimeout());

			if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
				cloudRequest.setRequestType(request.getHttpRequestType());
			else
				cloudRequest.setRequestType(WiSeCloudNetworkRequest.GET_METHOD);

			WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(cloudRequest);

			mWiSeQueueManagement = WiSeQueueManagement.getInstance();
			WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
			wiseQueue.setFailedCount(0);
			wiseQueue.setApiData(httpMethod);
			wiseQueue.setPriority(request.getPriority());

			cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
			cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
		}

		return cloudStatus;
	}

	/**
	 * API method to set logical group associations
	 *
	 * @param request cloud set group association request data
	 * @param responseCallback group manager response callback
	 * @return WiSeCloudStatus
	 * @see WiSeCloudStatus
	 * @see WiSeCloudError
	 */
	@Override
	public WiSeCloudStatus setLogicalGroupAssociations(WiSeCloudSetGroupAssociationRequest request,
													   WiSeCloudResponseCallback responseCallback)
			throws IllegalArgumentException, NullPointerException
	{
		if (responseCallback == null)
			throw new IllegalArgumentException(TAG+" : WiSeCloudResponseCallback is Null");

		if (request == null)
			throw new NullPointerException(TAG+" : WiSeCloudEditGroupRequest");

		int status= WiSeConnectCloudManager.getNetworkManager().checkInternetConnection();
		Logger.i(TAG, "INTERNET CONNECTION || EDIT GROUP "+status);

		WiSeCloudStatus cloudStatus=new WiSeCloudStatus();
		cloudStatus.setStatus(406);

		if (status!= WCConstants.INTERNET_DISCONNECTED)
		{
			mCallBack=responseCallback;
			final WiSeCloudResponseCallback mCallBack=responseCallback;

			// Validation gates the call; the rest mirrors the edit methods but posts association
			// records instead of groups.
			if(request.validateRequest()==0)
			{
				CloudAPICallback cloudAPICallback=new CloudAPICallback()
				{
					@Override
					public void onSuccess(JSONObject Response)
					{
						if(Response!=null)
						{
							WiSeCloudResponse response = new WiSeCloudSetGroupAssociationResponse(Response);

							JSONObject Response_obj=Response.optJSONObject("Response");
							if(Response_obj!=null)
							{
								if(Response_obj.optJSONObject("Status")!=null)
								{
									JSONObject Status_obj=Response_obj.optJSONObject("Status");
									response.setStatusCode(Status_obj.optInt("statusCode"));
									response.setStatusMessage(Status_obj.optString("statusMessage"));
									response.setResponseTime(System.currentTimeMillis());

									// A missing statusCode reads as 0 and is treated as failure,
									// with the server's code and message passed through.
									if(Status_obj.optInt("statusCode")== 20001)
									{
										if(Response_obj.optJSONArray("Data")!=null)
										{
											JSONArray dataArray=Response_obj.optJSONArray("Data");
											ArrayList<WiSeCloudGroupAssociation> cloudGroupArrayList = new ArrayList<>();
											// Unlike the edit methods, every object entry is kept
											// whatever its status, so the caller must check each
											// association's response status.
											for(int i=0;i<dataArray.length();i++) {

												JSONObject jsonObject=dataArray.optJSONObject(i);
												if(jsonObject!=null){
													WiSeCloudGroupAssociation cloudGroup = new WiSeCloudGroupAssociation();

													int status = jsonObject.optInt("status", -1);

													String statusMessage = jsonObject.optString("message",
															"No Response Message From Server");
													cloudGroup.setSubGroupId(jsonObject.optLong("subGroupId"));
													cloudGroup.setSuperGroupId(jsonObject.optLong("superGroupId"));
													cloudGroup.setSubOrganizationId(jsonObject.optLong("organizationId"));
													cloudGroup.setTempId(jsonObject.optLong("tempId"));
													cloudGroup.setAction(jsonObject.optInt("action"));
													// customData is kept only when it is a JSON object;
													// a string value is stored as null.
													cloudGroup.setCustomData(jsonObject.optJSONObject("customData"));
													cloudGroup.setResponseStatus(status);
													cloudGroup.setResponseMessage(statusMessage);
													cloudGroupArrayList.add(cloudGroup);
												}
											}
											((WiSeCloudSetGroupAssociationResponse) response).setGroupAssociations(cloudGroupArrayList);
											if(mCallBack != null)
												mCallBack.onSuccess(request,response);
										}
										else
										{
											if(mCallBack != null)
												mCallBack.onFailure(request, new WiSeCloudError(101,
														"Server response empty"));
										}
									}
									else
									{
										if (mCallBack != null)
										{
											int error_code=Response_obj.optJSONObject("Status").optInt("statusCode");
											String error_mssg=Response_obj.optJSONObject("Status").optString("statusMessage");
											mCallBack.onFailure(request,new WiSeCloudError().setErrorCode(error_code)
													.setErrorMessage(error_mssg));
										}
									}
								}
								else
								{
									if(mCallBack != null)
										mCallBack.onFailure(request, new WiSeCloudError
												(105,"Invalid Response"));
								}
							}
							else {
								if(mCallBack != null){
									mCallBack.onFailure(request, new WiSeCloudError(105,
											"Invalid Response"));
								}
							}
						}
						else{
							if(mCallBack != null){
								mCallBack.onFailure(request, new WiSeCloudError(105,
										"Invalid Response"));
							}
						}
					}

					@Override
					public void onSuccess(JSONArray response) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						if(mCallBack!=null)
							mCallBack.onFailure(request,new WiSeCloudError(errorCode,errorMessage));
					}
				};

				HashMap<String,String> headerMap=new HashMap<>();
				headerMap.put("token",request.getToken());
				headerMap.put("phoneID",""+request.getPhoneId());
				headerMap.put("organizationId",""+request.getRootOrganizationId());

				JSONArray Entity=new JSONArray();
				try {
					for(int i=0;i<request.getGroupAssociations().size();i++) {
						JSONObject associationObject= new JSONObject();
						WiSeCloudGroupAssociation cloudGroup = request.getGroupAssociations().get(i);

						// Null associations are skipped. Each remaining one sends the super and
						// sub group ids, the action code, tempId and organizationId.
						if (cloudGroup != null) {
							associationObject.put("superGroupId", cloudGroup.getSuperGroupId());
							associationObject.put("subGroupId", cloudGroup.getSubGroupId());
							associationObject.put("action", cloudGroup.getAction());
							associationObject.put("tempId", cloudGroup.getTempId());

							associationObject.put("organizationId", cloudGroup.getSubOrganizationId());

							Entity.put(associationObject);
						}
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

				WiSeCloudNetworkRequest cloudRequest= new WiSeCloudNetworkRequest();
				cloudRequest.setHeaderMap(headerMap);
				cloudRequest.setEntity(Entity.toString());

				// By default this is a POST to logical-group-association, the same base path the
				// fetch uses with /1 and a query string.
				String URL_Path="logical-group-association";

				if(!TextUtils.isEmpty(request.getUrlPath()))
					URL_Path=request.getUrlPath();

				cloudRequest.setCloudAPICallback(cloudAPICallback);
				cloudRequest.setUrl(baseUrl + URL_Path);

				if(request.getConnectionTimeout()>= 10000)
					cloudRequest.setConnectionTimeout(request.getConnectionTimeout());

				if(request.getReadTimeout()>= 10000)
					cloudRequest.setReadTimeout(request.getReadTimeout());

				if(request.getHttpRequestType()!=WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE)
					cloudRequest.setRequestType(request.getHttpRequestType());
				else
					cloudRequest.setRequestType(WiSeCloudNetworkRequest.POST_METHOD);

				WiseConnectHttpMethod httpMethod= new WiseConnectHttpMethod(cloudRequest);

				mWiSeQueueManagement = WiSeQueueManagement.getInstance();
				WiSeNetworkQueue wiseQueue = new WiSeNetworkQueue();
				wiseQueue.setFailedCount(0);
				wiseQueue.setApiData(httpMethod);
				wiseQueue.setPriority(request.getPriority());

				cloudStatus.setStatus(mWiSeQueueManagement.initialCheckInToQueueManagement(wiseQueue));
				cloudStatus.setPositionInQueue(mWiSeQueueManagement.getPositionInQueue(wiseQueue));
			}
			else
			{
				cloudStatus.setStatus(request.validateRequest());
			}
		}
		return cloudStatus;
	}

	/**
	 * Parses text in the pattern year-month-day hour:minute:second, using English locale rules and
	 * the device's default time zone, and returns milliseconds since the epoch. An empty or
	 * differently shaped string throws ParseException, which both group fetches catch to leave 0.
	 * A new SimpleDateFormat is made per call, so no formatter instance is shared between threads.
	 */
	public long getEpochTime(String givenDateString) throws Exception {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Date mDate = df.parse(givenDateString);
		long epoch = mDate.getTime();
		// The parsed value is also printed to standard output on every successful call.
		System.out.println(epoch);
		return epoch;
	}


	/**
	 * Replaces the group's custom data with a JSON object parsed from the customData field of
	 * data, whether that field holds an object or a string of JSON. The same group instance is
	 * returned, so callers can reassign the result or ignore it. Nothing changes when the key is
	 * absent.
	 */
	public WiSeCloudGroup setPwmValues(WiSeCloudGroup cloudGroup, JSONObject data)
	{
		try {
			if (data.has("customData") || !TextUtils.isEmpty(data.optString("customData")))
			{
				// optString yields the field's text in both cases: an object is serialized and a
				// string is returned as is, and the constructor then parses that text into a fresh
				// object.
				JSONObject customDataObject =  new JSONObject(data.optString("customData"));

				// A null group is tolerated: the parse still runs and null is returned.
				if(cloudGroup != null)
					cloudGroup.setCustomData(customDataObject);
			}

		} catch (JSONException e) {
			// Parse failures, such as a customData value that is not an object or the text of one,
			// are printed and swallowed, and the group keeps the custom data it had before the
			// call.
			e.printStackTrace();
		}

		return cloudGroup;
	}
}
