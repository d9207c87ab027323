/*
 * Runs one HTTP request described by a WiSeCloudNetworkRequest on an AsyncTask and hands the
 * outcome to its CloudAPICallback. onPreExecute logs the URL, body and headers to a file and sets
 * the shared running status to 2. doInBackground sets it to 1, builds the connection in a fixed
 * order (verb, timeouts, output flag, headers, then body), reads the reply as text or MessagePack,
 * and returns the body or a sentinel string. onPostExecute sets the status to 0 and turns that
 * string into onSuccess with a JSONObject, or onFailure with code 101, 502 or 105. Every phase
 * reads the single networkRequest field.
 */
package com.evrabex.wisecloudurl.apicalls;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.evrabex.messagepack.MessagePackHelper;
import com.evrabex.wisecloudurl.apicalls.utility.DataFormatterUtils;
import com.evrabex.wisecloudurl.apicalls.utility.Logger;
import com.evrabex.wisecloudurl.apicalls.utility.StreamUtils;
import com.evrabex.wisecloudurl.apicalls.utility.Utility;
import com.evrabex.wisecloudurl.apicalls.utility.WiSeCloudConnectStatus;
import com.evrabex.wisecloudurl.apicalls.utility.WiSeSdkFileWritter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask implementation that performs an HTTP request described by a
 * WiSeCloudNetworkRequest and reports the result to its CloudAPICallback.
 */

public class WiseConnectHttpMethod extends AsyncTask<Integer, Void, String> {

    private static final String TAG = "WiseConnectHttpMethod";
    /**
     * Sentinel results passed from doInBackground to onPostExecute; onPostExecute tests for
     * NETWORK_ERROR with contains, so any returned text holding that word is reported as code 502.
     */
    final String timeOutException= "TIMED_OUT";
    /**
     * Prefixed to the status code when a non-2xx reply has an empty body. For example, a 404 with
     * no body gives "Response Code : 404". That text has no brace or bracket, so it is parsed as
     * it stands, fails JSON parsing, and reaches the callback as 105.
     */
    final String BAD_REQUEST= "Response Code : ";
    final String NETWORK_ERROR= "NETWORK_ERROR";

    /** GET http method**/
    public static final int GET_METHOD = 0 ;
    /** POST http method**/
    public static final int POST_METHOD = 1 ;
    /** PUT http method**/
    public static final int PUT_METHOD = 2 ;
    /** HEAD http method**/
    public static final int HEAD_METHOD = 3 ;
    /** DELETE http method**/
    public static final int DELETE_METHOD = 4 ;

    /**TRACE http method**/
    public static final int TRACE_METHOD = 5 ;

    /**OPTIONS http method**/
    public static final int OPTIONS_METHOD = 6 ;

    /**
     * The one request this task works from; each phase reads it afresh, so setNetworkRequest
     * changes what later phases see.
     */
    WiSeCloudNetworkRequest networkRequest ;

    /**
     * Starts from a fresh request that carries only the callback; the URL, type, entity and
     * headers are filled in through getNetworkRequest before execute.
     */
    public WiseConnectHttpMethod(Context mContext,CloudAPICallback listener) {

        networkRequest = new WiSeCloudNetworkRequest();
        networkRequest.setCloudAPICallback(listener);
    }

    /**
     * @param networkRequest request to execute; must not be null
     */
    public WiseConnectHttpMethod(@NonNull WiSeCloudNetworkRequest networkRequest) {
        // The @NonNull annotation is not checked at runtime, so a null request is rejected here
        // with IllegalArgumentException.
        if(networkRequest != null)
        this.networkRequest = networkRequest;
        else
            throw new IllegalArgumentException("WiSeCloudNetworkRequest is NULL.");
    }


    @Override
    protected void onPreExecute() {

        WiSeSdkFileWritter.writeToFile( "===========================================");

        // A malformed URL is only printed here; doInBackground builds the URL again, fails the
        // same way and returns NETWORK_ERROR.
        try {
            String url =  getUrl().toString();
            Logger.i(TAG ,"URL : "+url);
            WiSeSdkFileWritter.writeToFile(url );
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String data = networkRequest.getEntity();
        if(TextUtils.isEmpty(data))
            data = "n/a";

        WiSeSdkFileWritter.writeToFile( "Input DATA \n\n "+data);
        WiSeSdkFileWritter.writeToFile( "HEADER DATA \n\n "+getHeaderString());

        // The status is 2 here, before the background work, 1 once doInBackground starts, and 0
        // when onPostExecute handles the result.
        WiSeCloudConnectStatus.getInstance().setApiRunningStatus(2);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Integer... params) {

        // The Integer params are never read; every input comes from networkRequest.
        WiSeCloudConnectStatus.getInstance().setApiRunningStatus(1);
        String response = "" ;

        int requestType = networkRequest.getRequestType();
        HttpURLConnection urlConnection = null;

        try {

            URL url = getUrl();

            // Returning null sends onPostExecute down its empty-response path, so an empty URL, a
            // type of -1 or an early cancel is reported as 101.
            if (TextUtils.isEmpty(url.toString()) || requestType == -1|| isCancelled()) {
                if(requestType == -1)
                    Logger.e(TAG,"INVALID REQUEST TYPE ||INVALID  REQUEST TYPE ||INVALID " );

                Logger.e(TAG,  "INVALID URL ||INVALID URL ||INVALID URL ||INVALID URL ");
                return null;
            }

            urlConnection = (HttpURLConnection) url
                    .openConnection();

            // A type outside 0 to 6 matches no case, and the connection keeps its default method,
            // GET.
            urlConnection = setRequestMethod(urlConnection, requestType);

            /**
             * Controlling set value
             */
            urlConnection.setConnectTimeout(networkRequest.getConnectionTimeout());
            // Both timeouts are in milliseconds, and HttpURLConnection treats 0 as no timeout.
            urlConnection.setReadTimeout(networkRequest.getReadTimeout());
            urlConnection.setDoInput(true);
            if(requestType != GET_METHOD ){
                urlConnection.setDoOutput(true);
            }


            // The final doOutput is false for GET and for DELETE without an entity, and true for
            // every other type, whatever was set just above.
            if(requestType == GET_METHOD || (requestType == DELETE_METHOD && networkRequest.getEntity() == null)){
                urlConnection.setDoOutput(false);
            }else{
                urlConnection.setDoOutput(true);
            }

            // Headers must be set before setEntity, because getOutputStream connects, and after
            // that setRequestProperty throws IllegalStateException.
            urlConnection = setHeaderData(urlConnection);

            urlConnection = setEntity(urlConnection);


            try{

                // getResponseCode sends the request if it has not gone yet and blocks until the
                // status line arrives.
                int responseCode = urlConnection.getResponseCode();
                Logger.d(TAG , "Response code....."+responseCode);

                if(responseCode >= 200 && responseCode < 300) {

                    // The MessagePack reader is used under the same condition that made
                    // setHeaderData ask for application/x-msgpack.
                    if(networkRequest != null && networkRequest.isMessagePackAcceptEnabled() && networkRequest.getRequestType() == GET_METHOD){
                        response = handleMessagePackResponse(response, urlConnection);
                    }else
                        response = readResponseStream(urlConnection.getInputStream());
                }
                else {
                    try{
                        // For a status of 400 or more, getInputStream in the MessagePack branch
                        // throws. A null getErrorStream makes the reader throw too. Both land in
                        // this catch and become NETWORK_ERROR.
                        if(networkRequest != null && networkRequest.isMessagePackAcceptEnabled() && networkRequest.getRequestType() == GET_METHOD){
                            response = handleMessagePackResponse(response, urlConnection);
                        }else{
                            response = readResponseStream(urlConnection.getErrorStream());
                        }

                    }catch (Exception e){
                        Logger.e(TAG,e.getMessage());
                        response = NETWORK_ERROR;
                        return response;
                    }


                    if(TextUtils.isEmpty(response)) {

                        // This is reached only for non-2xx replies. An empty 2xx body stays empty
                        // and becomes 101 in onPostExecute.
                        response = BAD_REQUEST + responseCode;
                    }
                }
                urlConnection.disconnect();

                // Both branches return the same string. When the task was cancelled, AsyncTask
                // delivers it to onCancelled instead of onPostExecute.
                if (isCancelled() == false) {
                    return response;
                } else
                    return response;

            }
            catch (InterruptedIOException ex) {
                // SocketTimeoutException from the connect or read timeouts is an
                // InterruptedIOException, so timeouts end up as code 502.
                Logger.e(TAG, ex.getMessage() );
                return NETWORK_ERROR;

            }
            
        } catch (Exception e) {

            // Anything else ends here, such as a malformed URL, an unreachable host or a failed
            // body write, and becomes NETWORK_ERROR.
            Logger.e(TAG, e.getMessage());
            response = NETWORK_ERROR;

        } finally {
            // Runs on every exit, including the early returns, so the connection is released even
            // when no response was read.
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return response;
    }

    /**
     * This method is used to read the response as MessagePack Format.
     * @param response value returned when no MessagePack data could be read
     * @param urlConnection connection to read the response from
     * @return MessagePack converted json string
     */
    private String handleMessagePackResponse(String response, HttpURLConnection urlConnection) throws IOException {
         //seek to position 4
         //read data
        byte[] msgByte = StreamUtils.readBytesFromInputStream(urlConnection.getInputStream());
        // The whole body is read first, then only the bytes from offset 4 onward are converted. If
        // nothing could be read, the caller's value comes back unchanged, which is an empty string
        // from doInBackground.
        if(msgByte != null){
            msgByte =   DataFormatterUtils.copyBytes(msgByte,4,msgByte.length);
            if(msgByte != null){
                //use msg pack
             response = MessagePackHelper.getInstance().convertBinaryToJsonString(msgByte);
                Log.d(TAG,"MSG PACK TO JSON==>"+response);
            }
        }
        return response;
    }



    @Override
    protected void onPostExecute(String response) {

        // AsyncTask normally sends a cancelled task to onCancelled, so this check only guards
        // against a cancel that lands during delivery.
        if (isCancelled() != true) {

            super.onPostExecute(response);

            WiSeCloudConnectStatus.getInstance().setApiRunningStatus(0);

            // A null response, from the invalid-request return, counts as empty here.
            if (TextUtils.isEmpty(response)) {
                if (networkRequest.cloudAPICallback != null)
                    networkRequest.cloudAPICallback.onFailure(101, "Server response empty");

            }
            else if (response.contains(NETWORK_ERROR)) {
                if (networkRequest.cloudAPICallback != null)
                    networkRequest.cloudAPICallback.onFailure(502, "Network Error");

            } else {

                // The pretty-printed text is for the log only; the raw response is what gets
                // parsed below.
                Logger.v(TAG, "\n\nResponse from Server is : " + getFormattedJson(response)+"\n\n");

                try {

                    if (networkRequest.cloudAPICallback != null) {


                        // Text before the first '{' or '[', whichever comes first, is
                        // dropped, so "OK{\"a\":1}" becomes "{\"a\":1}". Text with neither is
                        // parsed as it stands.
                        int index = response.indexOf("{");
                        int arrayIndex = response.indexOf("[");
                        if(index == -1 || (arrayIndex != -1 && arrayIndex < index)){
                            index = arrayIndex;
                        }

                        if(index != -1)
                            response = response.substring(index);

                        // A JSONObject cannot be built from an array. "[1,2]" has no '{', so index
                        // becomes 0, the text stays "[1,2]", and the constructor throws, giving
                        // code 105.
                        networkRequest.cloudAPICallback.onSuccess(new JSONObject(response));

                        // The file log gets the body and then a time line only after onSuccess
                        // returns; response is reused to hold that line.
                        WiSeSdkFileWritter.writeToFile(response);
                        response = "Time :" + Utility.convertTime(System.currentTimeMillis());
                        WiSeSdkFileWritter.writeToFile(response);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (networkRequest.cloudAPICallback != null)
                        networkRequest.cloudAPICallback.onFailure(105, "Json exception in server response");

                }
            }

        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation is reported with the same code and message as an empty server response.
        if (networkRequest.cloudAPICallback != null)
            networkRequest.cloudAPICallback.onFailure(101, "Server response empty");
    }

    /**
     * Lines are joined with no separator, so "a\nb" comes back as "ab", decoded with the platform
     * default charset. On an IOException, NETWORK_ERROR is appended to whatever was read, and
     * onPostExecute's contains check then reports 502.
     */
    private String readResponseStream(InputStream eStream ) {
        BufferedReader inputReader = null;
        StringBuffer response = new StringBuffer();
        try {
            inputReader = new BufferedReader(new InputStreamReader(eStream));
            String line = "";
            while ((line = inputReader.readLine()) != null) {
                response.append(line);
            }
            Logger.v(TAG, "Response from Server is : " + response.toString());
        } catch (IOException e) {
            e.printStackTrace();
            response.append(NETWORK_ERROR);

        }finally {
            if (inputReader != null) {
                try {
                    inputReader.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    private HttpURLConnection setEntity(HttpURLConnection urlConnection) throws IOException {
        // A null entity writes nothing. An empty string still opens the output stream, which
        // connects the request.
        if (networkRequest.getEntity() != null) {
            OutputStream os = urlConnection.getOutputStream();

            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is encoded as UTF-8 whatever Content-Type the headers declare.
            writer.write(networkRequest.getEntity());

            writer.flush();
            // Closing the writer also closes os, and the request body is complete once the stream
            // is closed.
            writer.close();
            os.close();
            Logger.w(TAG, "SET ENTITY TO STREAM  : " + networkRequest.getEntity());
        } else {
            Logger.w(TAG, "NO ENTITY DATA TO APPEND ||NO ENTITY DATA TO APPEND ||NO ENTITY DATA TO APPEND" );
        }

        return urlConnection;
    }

    /**
     * The Accept header is set first, so a caller header named "accept" replaces it, because
     * setRequestProperty overwrites an existing key.
     */
    private HttpURLConnection setHeaderData(HttpURLConnection urlConnection) throws UnsupportedEncodingException {

        /**Setting for receive**/
        if(networkRequest != null && networkRequest.isMessagePackAcceptEnabled() && networkRequest.getRequestType() == GET_METHOD) {

            Logger.d(TAG, "Accept MIME TYPE: application/x-msgpack");
            urlConnection.setRequestProperty("accept", "application/x-msgpack");

        }else{

            urlConnection.setRequestProperty("accept", "application/json");
        }
        boolean isContentTypeSet = false ;
        /**Setting for receive**/
        Logger.v(TAG,"HEADER DATA >> accept : application/json");
        if(networkRequest.getHeader() != null) {

            for (Map.Entry<String, String> entry : networkRequest.getHeader().entrySet()) {

                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                Logger.v(TAG,"HEADER DATA >> " + entry.getKey() + " :" + entry.getValue());

                // Only a header whose key matches Content-Type, ignoring case, suppresses the JSON
                // default below.
                if (entry.getKey().toLowerCase().equalsIgnoreCase("Content-Type")) {
                    isContentTypeSet = true;
                }

            }

        }else {
            Logger.w(TAG, "NO HEADER DATA TO APPEND ||NO HEADER DATA TO APPEND ||NO HEADER DATA TO APPEND");
        }

        /**
         * If no content type , then set default as Json
         */
        if (!isContentTypeSet) {
            urlConnection.setRequestProperty("Content-Type", "application/json");
            Logger.v(TAG,"HEADER DATA >> Content-Type : application/json");
        }

        return urlConnection;
    }

    private HttpURLConnection setRequestMethod(HttpURLConnection urlConnection, int requestType) {

        // Each case sets the verb name. If setRequestMethod throws ProtocolException, it is only
        // logged, and the connection keeps its previous method.
        switch (requestType) {

            case GET_METHOD: {
                try {
                    urlConnection.setRequestMethod("GET");
                    Logger.v(TAG, "REQUEST METHOD : GET" );
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
            case POST_METHOD: {
                try {
                    urlConnection.setRequestMethod("POST");
                    Logger.v(TAG, "REQUEST METHOD : POST");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
            case PUT_METHOD:
            {
                try {
                    urlConnection.setRequestMethod("PUT");
                    Logger.v(TAG, "REQUEST METHOD : PUT");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
            case HEAD_METHOD: {
                try {
                    urlConnection.setRequestMethod("HEAD");
                    Logger.v(TAG, "REQUEST METHOD : HEAD");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
            case DELETE_METHOD: {
                try {
                    urlConnection.setRequestMethod("DELETE");
                    Logger.v(TAG, "REQUEST METHOD : DELETE");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
            case TRACE_METHOD: {
                try {
                    urlConnection.setRequestMethod("TRACE");
                    Logger.v(TAG, "REQUEST METHOD : TRACE");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }

            case OPTIONS_METHOD: {
                try {
                    urlConnection.setRequestMethod("OPTIONS");
                    Logger.v(TAG, "REQUEST METHOD : OPTIONS");
                } catch (ProtocolException e) {
                    Logger.e(TAG, "CAN'T Set Request method\n\n "+ e.getLocalizedMessage());
                }
                break;
            }
        }
        return urlConnection;

    }

    /**
     * A new URL is built on each call; a null or unparsable string throws MalformedURLException to
     * the caller.
     */
    private URL getUrl() throws MalformedURLException {
        return new URL(networkRequest.getUrl());
    }

    /**
     * Builds the header text for the file log: "n/a" for a null or empty map, or else one "key
     * :value \n " piece per entry in map iteration order.
     */
    private String getHeaderString() {
        String headerData = "n/a";

        if(networkRequest.getHeader() != null) {

            if(networkRequest.getHeader() == null || networkRequest.getHeader().size() > 0){
                StringBuffer buffer = new StringBuffer("");

                for (Map.Entry<String, String> entry : networkRequest.getHeader().entrySet()) {

                    buffer.append(entry.getKey() + " :" + entry.getValue() + " \n ");
                }
                headerData = buffer.toString();
            }
        }
        return headerData;
    }

    /**
     * This Method is used to check is Http connection setup success or not
     * @param urlConnection connection to connect
     * @return true if connected , false if not
     */
    public boolean isConnected(HttpURLConnection urlConnection) {
        try {

            urlConnection.connect();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public WiSeCloudNetworkRequest getNetworkRequest() {
        return networkRequest;
    }

    public void setNetworkRequest(WiSeCloudNetworkRequest networkRequest) {
        this.networkRequest = networkRequest;
    }

    /**
     * Indents by four spaces for logging; if the text is not a JSON object, including an array, it
     * comes back unchanged.
     */
    private String getFormattedJson(String response){
        try {
            response =new JSONObject(response)
                    .toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }
}
