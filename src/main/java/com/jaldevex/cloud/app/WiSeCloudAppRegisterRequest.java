/*
 * Carries the device and app details for an app registration call and checks them before sending.
 * Fields start at the shared default values from WCConstants and are filled through setters.
 * validateRequest then collects every missing required value into one logged error string and
 * returns 102 if any were found, while a missing app version only logs a warning. getRequestId
 * falls back to the register-app id unless the base request already holds a positive id.
 */
package com.jaldevex.cloud.app;

import android.text.TextUtils;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.WiSeCloudRequestId;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Model class to pass app registration request data
 * 
 * 
 */
public class WiSeCloudAppRegisterRequest extends WiSeCloudRequest {

	/**
	 * Log tag for the warning and error lines written by validateRequest.
	 */
	private static final String TAG = "WiSeCloudAppRegisterRequest";

	/* app register request called from app and the bundle is embedded into that */
	public final static int APP_REQUEST_WITH_BUNDLE = 1;
	/* Bundle request */
	public final static int APP_REQUEST_WITHOUT_BUNDLE = 2;
	/* holds orgId */
	int organizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	/* PROJECT ID */
	int projectId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
	/* holds device's unique phone id */
	String uniquePhoneId = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* PHONE MODEL */
	String modelInfo = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* OS version */
	String osInfo = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* APP Version */
	String appVersion = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* gcm token of the mobile */
	String gcmToken = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* bundle package name */
	String bundlePackageName = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* bundle client id */
	String bundleClientId = WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
	/* App Register request type */
	int requestType = APP_REQUEST_WITHOUT_BUNDLE;

	/**
	 * Defaults to APP_REQUEST_WITHOUT_BUNDLE; the setter takes any int without checking it against
	 * the two constants.
	 */
	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getBundlePackageName() {

		return bundlePackageName;
	}

	public void setBundlePackageName(String bundlePackageName) {
		this.bundlePackageName = bundlePackageName;
	}

	public String getBundleClientId() {
		return bundleClientId;
	}

	public void setBundleClientId(String bundleClientId) {
		this.bundleClientId = bundleClientId;
	}

	public String getGcmToken() {
		return gcmToken;
	}

	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
	}

	/**
	 * When the base class holds no positive id, the fixed id 106 is returned instead.
	 */
	@Override
	public int getRequestId() {
		if (super.getRequestId() <= 0)
			return WiSeCloudRequestId.REQUEST_REGISTER_APP;
		else
			return super.getRequestId();
	}

	public String getUniquePhoneId() {

		return uniquePhoneId;
	}

	public void setUniquePhoneId(String uniquePhoneId) {
		this.uniquePhoneId = uniquePhoneId;
	}

	public String getModelInfo() {
		return modelInfo;
	}

	public void setModelInfo(String modelInfo) {
		this.modelInfo = modelInfo;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(String osInfo) {
		this.osInfo = osInfo;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	@Override
	public int validateRequest() {
		// Stays 0 unless an error is found, so 0 means the request passed.
		int status = 0;
		// Each failed check appends its own ' || ' segment, so one call reports all missing fields
		// together; for example, no model and no OS gives ' || INVALID MODEL_INFO || INVALID
		// OS_INFO'.
		String errorMessage = "", warningMessage = "";

		if (TextUtils.isEmpty(getUniquePhoneId())) {
			errorMessage += " || INVALID Phone unique id";
		}

		if (TextUtils.isEmpty(getModelInfo())) {
			errorMessage += " || INVALID MODEL_INFO";
		}

		if (TextUtils.isEmpty(getOsInfo())) {
			errorMessage += " || INVALID OS_INFO";
		}

		// Only the untouched default counts as missing here; any other project id passes, since no
		// range is checked.
		if (getProjectId() == WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE) {
			errorMessage += " || INVALID PROJECT ID";
		}

		// App version is optional: its absence is logged as a warning and never changes the
		// status.
		if (TextUtils.isEmpty(getAppVersion())) {
			warningMessage += " || INVALID APP_VERSION";
		}

		if (!TextUtils.isEmpty(warningMessage))
			Logger.w(TAG, warningMessage);

		// Organization id, GCM token and the bundle fields are not checked, so only phone id,
		// model, OS info and project id can fail the request.
		if (!TextUtils.isEmpty(errorMessage)) {
			Logger.e(TAG, errorMessage);
			status = 102;
		}

		return status;
	}

}
