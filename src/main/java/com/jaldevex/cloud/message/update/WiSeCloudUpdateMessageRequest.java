/*
 * Builds an update-message request: callers set a message type and add one or more message ids
 * before sending. validateRequest reports a missing type or an empty id list, and getRequestId
 * falls back to the update-message id constant when no positive id has been set.
 */
package com.jaldevex.cloud.message.update;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

import java.util.ArrayList;

public class WiSeCloudUpdateMessageRequest extends WiSeCloudRequest {
	final String TAG = "WiSeCloudUpdateMessageRequest";
	int messageType;
	/**
	 * Starts empty in the constructor; addMessageId appends and allows duplicates, and
	 * getMessageId returns this same list, so callers can change it directly.
	 */
	ArrayList<Integer> messageId;

	public static final int TYPE_OPERATION_NOTIFICATION = 1;
	public static final int TYPE_NON_OPERATION_NOTIFICATION = 2;

	public WiSeCloudUpdateMessageRequest() {
		// The default sentinel marks the type as unset, and validateRequest checks for exactly
		// this value.
		messageType = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
		messageId = new ArrayList<>();
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public ArrayList<Integer> getMessageId() {
		return messageId;
	}

	public void addMessageId(int messageId) {
		if (this.messageId != null)
			this.messageId.add(messageId);
	}

	@Override
	public int getRequestId() {
		// Fixed id 146 unless a positive request id is set.
		return super.getRequestId() <= 0 ? WiSeCloudRequestId.REQUEST_UPDATE_MESSAGE : super.getRequestId();
	}

	@Override
	public int validateRequest() {
		// The checks below run only when the superclass returns 0; any other superclass status is
		// returned unchanged.
		int status = super.validateRequest();
		if (status == 0) {
			// Errors are joined into one string, so a request missing both type and ids logs both
			// problems in a single line.
			String error = "";
			if (messageType == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
				error += "| INVALID MESSAGE TYPE ";
			}

			if (messageId == null || messageId.size() <= 0) {
				error += "| INVALID MESSAGE ID(s) TO UPDATE ";
			}

			if (TextUtils.isEmpty(error)) {
				status = 0;
			} else {
				Logger.e(TAG, error);
				// Either failure gives the same status 213; only the log line tells which check
				// failed.
				status = 213;
			}
		}

		return status;
	}
}
