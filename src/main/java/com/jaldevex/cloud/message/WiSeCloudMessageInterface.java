package com.jaldevex.cloud.message;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.message.fetch.WiSeCloudFetchMessageRequest;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageCallback;
import com.jaldevex.cloud.message.get.WiSeCloudGetMessageRequest;
import com.jaldevex.cloud.message.history.WiSeCloudGetMessageHistoryRequest;
import com.jaldevex.cloud.message.reset.WiSeCloudResetMessageRequest;
import com.jaldevex.cloud.message.update.WiSeCloudUpdateMessageRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Cloud message operations. Each call takes a request and a callback and returns a WiSeCloudStatus
 * right away; the outcome of the call is delivered later through the callback, not through the
 * return value.
 */
public interface WiSeCloudMessageInterface {

	/**
	 * This method used to get all Messages that are currently available from the
	 * cloud
	 * 
	 * @param wiSeCloudGetMessageRequest
	 * @param getMessageCallback
	 *            this Callback returns
	 *            WiSeCloudGetMessageCallback.OnMessageReceived(WiSeCloudGetMessageResponse)
	 *            append with WiSeCloudMessageModel to get all messages
	 */
	public abstract WiSeCloudStatus getMessage(
			WiSeCloudGetMessageRequest wiSeCloudGetMessageRequest,
			WiSeCloudGetMessageCallback getMessageCallback)
			throws IllegalArgumentException, NullPointerException;


	/**
	 * Gets earlier messages for the request. Unlike getMessage, the outcome goes to a generic
	 * WiSeCloudResponseCallback rather than WiSeCloudGetMessageCallback, so the caller reads the
	 * parsed data from the response object it receives.
	 */
	public abstract WiSeCloudStatus getMessageHistory(WiSeCloudGetMessageHistoryRequest wiseCloudGetMessageHistoryRequest, WiSeCloudResponseCallback wiSeCloudResponseCallback);

	/**
	 * This method is reset all available messages from the cloud.
	 *
	 * @param wiSeCloudResetMessageRequest (interface which holds all attribute
	 *          for the particular request)
	 * @param wiSeMessageCallback
	 * @return
	 */
	public abstract WiSeCloudStatus resetMessage(WiSeCloudResetMessageRequest wiSeCloudResetMessageRequest,WiSeCloudResponseCallback wiSeMessageCallback);


	/***
	 * This method is update already fetched messages to cloud
	 *
	 * @param wiSeCloudUpdateMessageRequest
	 * @param getMessageCallback
	 * @see WiSeCloudUpdateMessageRequest
	 * @see WiSeCloudResponseCallback
	 * @return
	 */

	public abstract WiSeCloudStatus updateMessage(
		WiSeCloudUpdateMessageRequest wiSeCloudUpdateMessageRequest,
		WiSeCloudResponseCallback getMessageCallback);

	/**
	 * This method used to get particular Messages that are currently available from the
	 * cloud
	 *
	 * @param wiSeCloudFetchMessageRequest
	 * @param wiSeMessageCallback
	 *            this Callback returns
	 *        onSuccess(request,responce) append with WiSeCloudResponseCallback
	 */
	public abstract  WiSeCloudStatus fetchMessage(WiSeCloudFetchMessageRequest wiSeCloudFetchMessageRequest,
										 WiSeCloudResponseCallback wiSeMessageCallback);

	/**
	 * This method retrives or gets the messages from the cloud server
	 * 
	 * @param wiSeCloudGetMessageRequest
	 * @param wiSeMessageCallback
	 * @return
	 */
	public abstract WiSeCloudStatus getMessageEx(
			WiSeCloudGetMessageRequest wiSeCloudGetMessageRequest,
			WiSeCloudResponseCallback wiSeMessageCallback)
			throws IllegalArgumentException, NullPointerException;

}
