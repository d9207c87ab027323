/*
 * Carries the parameters shared by cloud requests: phone id, token, app and organization ids, URL
 * path, priority, HTTP type, timeouts and the message-pack preference. Managers read these through
 * the getters, and validateRequest or validateRequestWithOutSubOrg is called before a request is
 * processed, returning 0 when valid and 204 otherwise.
 */
package com.jaldevex.cloud;

import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.StaticValues;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;

/**
 * Base class for requests to the WiSe Cloud server.
 * It holds the parameters common to every request, such as the phone id, the token and the application id.
 */

public class WiSeCloudRequest {

    /**
     * Defaults to 0, so an unset phone id passes the -1 check in validateRequestWithOutSubOrg.
     */
    private long phoneId;
    private String token;
    private int appId;
    long NetworkId = StaticValues.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String TAG="WiSeCloudRequest";
    private int requestId;
    /**
     * priority, urlPath and httpRequestType keep the shared WCConstants defaults until a setter
     * replaces them.
     */
    private int priority= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private String urlPath= WCConstants.DEFAULT_STRING_INITIALIZATION_VALUE;
    private long rootOrganizationId = WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private long subOrganizationId;
    private long networkId= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private int connectionTimeout=30000;
    private int readTimeout=30000;
    private int httpRequestType= WCConstants.DEFAULT_INTEGER_INITIALIZATION_VALUE;
    private boolean acceptMessagePackEnabled=false;
    /**
     * Records whether acceptMessagePack was ever called, so MessagePackUtils can tell an explicit
     * false from the untouched default.
     */
    private boolean acceptMessageBackExplicitlySet=false;

    public long getSubOrganizationId()
    {
        return subOrganizationId;
    }
    public void setSubOrganizationId(long subOrganizationId)
    {
        this.subOrganizationId = subOrganizationId;
    }
    public int getPriority()
    {
        return priority;
    }
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    public int getRequestId()
    {
        return requestId;
    }
    public void setRequestId(int requestId)
    {
        this.requestId = requestId;
    }
    public long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public int getAppId() {
        return appId;
    }
    public void setAppId(int appId) {
        this.appId = appId;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }

    public String getUrlPath()
    {
        return urlPath;
    }

    public void setUrlPath(String urlPath)
    {
        this.urlPath = urlPath;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(@IntRange(from = 10000) int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(@IntRange(from = 10000) int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getHttpRequestType() {
        return httpRequestType;
    }

    public void setHttpRequestType(@IntRange(from = 0,to=6) int httpRequestType) {
        this.httpRequestType = httpRequestType;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public long getRootOrganizationId() {
        return rootOrganizationId;
    }

    public void setRootOrganizationId(long organizationId) {
        this.rootOrganizationId = organizationId;
    }

    /**
     * Calling this, even with false, marks the preference as explicitly set.
     */
    public void acceptMessagePack(boolean accept)
    {
        acceptMessageBackExplicitlySet=true;
        this.acceptMessagePackEnabled=accept;
    }

    public boolean isAcceptMessagePackExplicitlySet()
    {
        return acceptMessageBackExplicitlySet;
    }
    public boolean isMessagePackAcceptEnabled()
    {
        return acceptMessagePackEnabled;
    }

    /**
     * Runs the base checks first and returns their code unchanged if they fail; only then
     * re-checks the root organization id, so both paths report 204 on failure.
     */
    public int validateRequest()
    {
        int result=validateRequestWithOutSubOrg();
        if(result!=0)
        {
            return result;
        }
        String errorLose ="";
        if(getRootOrganizationId()==-1)
        {
            errorLose= errorLose+" || INVALID SUB ORGANIZATION ID";
        }
        if (TextUtils.isEmpty(errorLose)) {
            result= 0;
        }else
        {
            Logger.e(TAG,errorLose);
            result= 204;
        }
        return result;
    }
    /**
     * Collects a " || INVALID ..." note for each unset value, logs them together and returns 204
     * if any were found.
     */
    public int validateRequestWithOutSubOrg()
    {
        String errorLose ="";
        int result;
        if (getPhoneId() ==-1)
        {
            errorLose= errorLose+" || INVALID PHONE ID PARAM";
        }
        // TextUtils.isEmpty covers both a null and an empty token.
        if(TextUtils.isEmpty(getToken()))
        {
            errorLose= errorLose+" || INVALID TOKEN";
        }
        if(getRootOrganizationId()==-1)
        {
            errorLose= errorLose+" || INVALID ROOT ORGANIZATION ID";
        }
        // Example: phone id 5, a null token and root organization 7 log " || INVALID TOKEN" and
        // return 204.
        if (TextUtils.isEmpty(errorLose)) {
            result= 0;
        }else
        {
            Logger.e(TAG,errorLose);
            result= 204;
        }
       return result;
    }
}
