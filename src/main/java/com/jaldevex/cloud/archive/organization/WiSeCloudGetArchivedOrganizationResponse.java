/*
 * Holds the result of an archived organization call: the sub-organizations, their count and a
 * timestamp, each set after construction while the raw JSON goes to the base response.
 */
package com.jaldevex.cloud.archive.organization;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.utils.WCConstants;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetArchivedOrganizationResponse extends WiSeCloudResponse {
	int organizationCount;
	/**
	 * Starts at the shared default initialization constant, so a timestamp that was never set can
	 * be detected by comparing against that constant.
	 */
	double timeStamp = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	ArrayList<WiSeCloudSubOrganization> organizationsList = new ArrayList<WiSeCloudSubOrganization>();

	public WiSeCloudGetArchivedOrganizationResponse(JSONObject rawData) {
		super(rawData);
	}

	public int getOrganizationCount() {
		return organizationCount;
	}

	public void setOrganizationCount(int organizationCount) {
		this.organizationCount = organizationCount;
	}

	public double getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(double timeStamp) {
		this.timeStamp = timeStamp;
	}

	public ArrayList<WiSeCloudSubOrganization> getOrganizationsList() {
		return organizationsList;
	}

	public void setOrganizationsList(
			ArrayList<WiSeCloudSubOrganization> organizationsList) {
		this.organizationsList = organizationsList;
	}

}
