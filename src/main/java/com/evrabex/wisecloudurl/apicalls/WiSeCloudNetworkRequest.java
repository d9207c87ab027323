package com.evrabex.wisecloudurl.apicalls;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrabex.wisecloudurl.apicalls.utility.WiSeCloudIllegalArgumentException;

import java.util.HashMap;

/**
 * Describes one HTTP call. The url must be set before use. Entity, header and callback stay null
 * until they are set.
 */
public class WiSeCloudNetworkRequest {

    // URL for the API call
    private String url;

    // http request type for various API calls
    private int requestType = GET_METHOD;

    // request type for an HTTP GET call
    public static final int GET_METHOD = 0;

    // request type for an HTTP POST call
    public static final int POST_METHOD = 1;

    // request type for an HTTP PUT call
    public static final int PUT_METHOD = 2;

    // request type for an HTTP HEAD call
    public static final int HEAD_METHOD = 3;

    // request type for an HTTP DELETE call
    public static final int DELETE_METHOD = 4;

    // request type for an HTTP TRACE call
    public static final int TRACE_METHOD = 5;

    // request type for an HTTP OPTIONS call
    public static final int OPTIONS_METHOD = 6;

    // request Entity indicating content in POST, PUT, DELETE call
    private String entity;

    // Header information to be used for API calls
    private HashMap<String,String> header;

    public CloudAPICallback cloudAPICallback;

    //varaible to define the connection timeoutMillis of a http connection (value specified in milliseconds)
    private int connectionTimeout = 30*1000;

    //varaible to define the read timeoutMillis of a http connection (value specified in milliseconds)
    private int readTimeout = 60*1000;


    private boolean acceptMessagePackEnabled = false;

    /**
     * This flag is set independently of acceptMessagePackEnabled. acceptMessagePack() does not
     * change it.
     */
    private boolean acceptMessageBackExplicitlySet = false;


    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(@IntRange(from = 10000)int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(@IntRange(from = 10000)int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        // Rejects both null and "", so an unset url stays null rather than empty.
        if(TextUtils.isEmpty(url)){
            throw new WiSeCloudIllegalArgumentException("Url is empty. Provide a valid url");
        }
        this.url = url;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(@IntRange(from = GET_METHOD,to = OPTIONS_METHOD) int requestType) {
        // A new method code past OPTIONS_METHOD would be rejected here unless this bound moves
        // with it.
        if(requestType < GET_METHOD || requestType > OPTIONS_METHOD){
            throw new WiSeCloudIllegalArgumentException("Invalid networkRequest type.");
        }
        this.requestType = requestType;
    }

    public CloudAPICallback getCloudAPICallback() {
        return cloudAPICallback;
    }

    public void setCloudAPICallback(@NonNull CloudAPICallback cloudAPICallback) {
        this.cloudAPICallback = cloudAPICallback;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        // Null and "" are both rejected, so once an entity is set it cannot be cleared through
        // this setter.
        if(TextUtils.isEmpty(entity)){
            throw new WiSeCloudIllegalArgumentException("Entity is null. Provide a valid string");
        }
        this.entity = entity;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void setHeaderMap(@NonNull HashMap<String,String> headMap) {
        // The map itself is kept, not a copy, so later changes the caller makes to it are visible
        // here.
        this.header = headMap;
    }


    public void acceptMessagePack(boolean status){
        this.acceptMessagePackEnabled = status;
    }

    public boolean isMessagePackAcceptEnabled(){
        return this.acceptMessagePackEnabled;
    }

    public boolean isAcceptMessagePackExplicitlySet() {
        return acceptMessageBackExplicitlySet;
    }

    public void setAcceptMessagePackExplicitlySet(boolean supportMessageBackExplicitlySet){
        acceptMessageBackExplicitlySet = supportMessageBackExplicitlySet;
    }

}
