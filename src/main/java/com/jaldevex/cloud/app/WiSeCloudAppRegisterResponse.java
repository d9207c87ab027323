package com.jaldevex.cloud.app;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WCConstants;

import org.json.JSONObject;

/**
 * Wise Cloud application registration Response sent back from server for
 * application registration
 * 
 * 
 */
public class WiSeCloudAppRegisterResponse extends WiSeCloudResponse {

	/**
	 * The long field starts from the integer default constant and keeps it until setAppID is
	 * called.
	 */
	long appID = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;

	public WiSeCloudAppRegisterResponse(JSONObject mActualResponse) {
		super(mActualResponse);
	}

	public long getAppID() {
		return appID;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

}
