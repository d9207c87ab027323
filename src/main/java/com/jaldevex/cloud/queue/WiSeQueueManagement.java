/*
 * Runs queued cloud HTTP calls one at a time, highest priority first, through a shared singleton.
 * Callers submit a WiSeNetworkQueue through initialCheckInToQueueManagement, which enqueues it and
 * starts a call when no API is reported running. callAPI sends a copy of the original request
 * whose result comes back to the private listener. The listener finds the matching entry through
 * mNetworkRequest, removes it or retries it with raised priority, forwards the outcome to the
 * caller's own callback, then starts the queue head. The list, mNetworkRequest and
 * mOnGoingHttpCall are the state these steps share.
 */
package com.jaldevex.cloud.queue;

import android.support.annotation.IntRange;

import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.utils.WCConstants;
import com.jaldevex.cloud.utils.log.Logger;
import com.evrabex.wisecloudurl.apicalls.CloudAPICallback;
import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;
import com.evrabex.wisecloudurl.apicalls.WiseConnectHttpMethod;
import com.evrabex.wisecloudurl.apicalls.utility.WiSeCloudConnectStatus;
import com.evrabex.wisecloudurl.apicalls.utility.WiSeCloudIllegalArgumentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WiSeQueueManagement
{
    private static final String TAG = "WISE CLOUD SDK::" + WiSeQueueManagement.class.getSimpleName();

    /**
     * Default capacity that seeds sizeOfQueue; setMaximumSizeOfQueue can change it within 1 to
     * 100.
     */
    private static final int MAX_QUE_LIMIT = 30;

    /**
     * Pending operations, sorted highest priority first; an entry stays here while its call runs
     * and leaves only on success or after its last retry.
     */
    private ArrayList<WiSeNetworkQueue> networkQueues;

    /**
     * Original request of the call in flight; the listener compares queue entries against it with
     * equals to find which item finished, and it carries the caller's callback.
     */
    private WiSeCloudNetworkRequest mNetworkRequest;

    /**
     * Created eagerly, so getInstance always returns this object; the public constructor still
     * allows separate instances with their own queues.
     */
    private static WiSeQueueManagement wiSeQueueManagement = new WiSeQueueManagement();

    public ArrayList<WiSeNetworkQueue> getNetworkQueues() {
        // Returns the live list, so changes made by a caller act on the queue itself.
        return networkQueues;
    }

    public static WiSeQueueManagement getInstance()
    {
        return wiSeQueueManagement;
    }

    public WiSeQueueManagement ()
    {
        networkQueues = new ArrayList<>();
    }


    /**
     * This will add all operation to queue
     * which needed to be executed
     * @param model
     * @return
     */
    public int initialCheckInToQueueManagement(WiSeNetworkQueue model)
    {
        // Results: 402 for a null model, 404 when it has no HTTP method, 401 when the queue is
        // full, otherwise SUCCESS or the result of callAPI.
        int status = WCConstants.SUCCESS;
        if (model != null && model.getApiData() == null)
        {
            status = 404; // NULL VALUES
        } else if (model != null)
        {

            int runningStatus = WiSeCloudConnectStatus.getInstance().getApiRunningStatus();
            // With items waiting and an API reported running, the model only joins the queue and
            // is started later by the listener; otherwise it is enqueued and started at once.
            if (networkQueues.size() > 0 && runningStatus != 0)
            {
                Logger.v(TAG, "ADDED INTO QUEUE :: PENDING OPERATION......  ");
                status = addToQueue(model);

            } else {

                Logger.i(TAG, "ADDED INTO QUEUE......  ");
                status = addToQueue(model);

                if (status == WCConstants.SUCCESS)
                {
                    Logger.i(TAG, "BEFORE CALLING API: INITIAL EXECUTION......  "+model.getPriority());
                    // Starts this model directly, not the head of the sorted queue; callAPI sends
                    // nothing when the running status is not 0.
                    status = callAPI(model);
                }
            }
        } else {

            status = 402; // NULL VALUES
        }
        return status;

    }

    /**
     * TO Get Position of model in Queue
     * @param model
     */
    public int getPositionInQueue(WiSeNetworkQueue model) {
        // Every index is scanned, so with duplicates the last match by equals wins; -1 means the
        // model is absent.
        int position = -1;
        if (networkQueues.contains(model)) {
            for (int i = 0; i < networkQueues.size(); i++) {
                WiSeNetworkQueue queue = networkQueues.get(i);
                if (queue.equals(model)) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * TO Get size of Queue Manager
     *
     */
    public int getQueueSize() {
        return networkQueues.size();
    }

    /**
     * TO Clear Queue.
     */
    public void clearQue() {
        networkQueues.clear();
        // Resetting the running status to 0 lets the next submission start at once; the in-flight
        // call is then cancelled, and any exception from cancel is ignored.
        WiSeCloudConnectStatus.getInstance().setApiRunningStatus(0);

        if(mOnGoingHttpCall != null)
        {
            try {
                mOnGoingHttpCall.cancel(true);
            }catch(Exception e){ }

            mOnGoingHttpCall = null;
        }
    }

    /**
     * Adds the operation to the queue if there is space,
     * otherwise reports failure to the operation's callback
     * @param wiSeNetworkQueue
     * @return
     */
    private int addToQueue(WiSeNetworkQueue wiSeNetworkQueue)
    {
        int status = 401; // QUE IS FULL
        // Example: with the default limit of 30 and 30 entries waiting, the model is refused and
        // its own callback receives onFailure with 401.
        if(networkQueues.size() < getMaximumSizeOfQueue())
        {
            networkQueues.add(wiSeNetworkQueue);
            // Sorting after each insert keeps index 0 as the next item to run.
            sortQueue();
            Logger.i(TAG, "ADDED TO QUEUE ||ADDED TO QUEUE ||ADDED TO QUEUE ||"+networkQueues.size());
            status = WCConstants.SUCCESS;

        } else {
            WiseConnectHttpMethod oldHttpMethod = wiSeNetworkQueue.getApiData();
            WiSeCloudNetworkRequest mNetworkRequest = oldHttpMethod != null ? oldHttpMethod.getNetworkRequest() : null;
            CloudAPICallback callback = mNetworkRequest != null ? mNetworkRequest.getCloudAPICallback() : null;

            if (callback != null) {
                callback.onFailure(401, "Cloud SDK has reached maximum");
            }

            Logger.e(TAG, "QUE HAS REACHED MAX LIMIT||QUE HAS REACHED MAX LIMIT||QUE HAS REACHED MAX LIMIT||"+networkQueues.size());

        }
        return status;
    }


    /**
     * This function will check
     * if there are any items in queue to be executed
     * it will sort the queue
     * based on their priority
     * the highest priority value will be on top
     * so will execute first
     */
    private void sortQueue() {
        try {
            if (networkQueues.size() > 0) {
                // Collections.sort is stable, so entries with equal priority keep their insertion
                // order; any exception from sorting is ignored.
                Collections.sort(networkQueues, new WiSeComparator()); // Topmost item Priority
            }

        } catch (Exception e) {
        }
    }

    /**
     * Orders queue items by descending priority
     */
    private class WiSeComparator implements Comparator<WiSeNetworkQueue>
    {
        @Override
        public int compare(WiSeNetworkQueue lhs, WiSeNetworkQueue rhs) {
            // Returns 1 when lhs has the lower priority, which puts higher values first;
            // priorities 1, 5, 3 sort to 5, 3, 1.
            return lhs.getPriority() < rhs.getPriority() ? 1 : (lhs.getPriority() > rhs.getPriority()) ? -1 : 0;
        }

    }


    /**
     * This callback is invoked when a network call fails or succeeds
     */
    private CloudAPICallback cloudAPICallbackListener = new CloudAPICallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {

            if (jsonObject != null)
            {
                Logger.i(TAG, "RAW JSON DATA" + jsonObject.toString());



                // Removes the entries whose request equals mNetworkRequest, the one that just
                // completed.
                for (int x =0; x < networkQueues.size(); x++) {
                    WiSeNetworkQueue networkQueue = networkQueues.get(x);
                    WiseConnectHttpMethod mWiseConnectHttpMethod = networkQueue.getApiData();
                    if (mWiseConnectHttpMethod.getNetworkRequest().equals(mNetworkRequest)) {

                        Logger.i(TAG, "REMOVING INSTANCE FROM QUEUE 1 : " +
                                mNetworkRequest + " PRIORITY " +
                                networkQueues.get(x).getPriority());
                        networkQueues.remove(x);
                    }

                }
                if (mNetworkRequest != null) {

                    CloudAPICallback callback = mNetworkRequest.getCloudAPICallback();

                    // The callback is read first so mNetworkRequest can be cleared before the
                    // caller is handed the JSON.
                    mNetworkRequest = null;

                    if (callback != null) {
                        callback.onSuccess(jsonObject);
                    }

                }

                if (networkQueues.size() > 0) {
                    sortQueue(); // SORT QUEUE

                    Logger.i(TAG, "PENDING OPERATION IN QUE : " + networkQueues.size());

                    // Moves on to the highest priority entry; callAPI sends it only if the running
                    // status is back at 0.
                    callAPI(networkQueues.get(0)); //PICK TOP MOST ITEM ATTEMPT API CALL
                } else {
                    // An empty queue means no call remains in flight, so clearQue has nothing left
                    // to cancel.
                    mOnGoingHttpCall = null;
                }
            } else if (jsonObject == null) {
                // A null body counts as a failure: it goes through onFailure with 404, which applies
                // the retry limit.
                if (networkQueues.size() != 0) {

                    for (int x =0; x < networkQueues.size(); x++) {
                        WiSeNetworkQueue networkQueue = networkQueues.get(x);
                        WiseConnectHttpMethod mWiseConnectHttpMethod = networkQueue.getApiData();
                        // Only a request still in the queue is routed to onFailure; otherwise the
                        // null body causes no further action.
                        if (mWiseConnectHttpMethod.getNetworkRequest().equals(mNetworkRequest)) {

                            onFailure(404, "Invalid Api call response");
                            break;
                        }

                    }

                }
            }

        }

        // Array responses cause no removal, retry or next call; only the object overload and
        // onFailure advance the queue.
        @Override
        public void onSuccess(JSONArray jsonArray) {

        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {

            Logger.e(TAG, "FAILED || FAILED || FAILED "+errorCode +" Error Message : "+errorMessage);

            // Acts on the first entry matching mNetworkRequest only; if none matches, the failure
            // is not forwarded.
            for (int x =0; x < networkQueues.size(); x++) {
                WiSeNetworkQueue networkQueue = networkQueues.get(x);
                WiseConnectHttpMethod mWiseConnectHttpMethod = networkQueue.getApiData();
                if (mWiseConnectHttpMethod.getNetworkRequest().equals(mNetworkRequest)) {

                    int failedCount = networkQueue.getFailedCount();
                    CloudAPICallback callback = mNetworkRequest.getCloudAPICallback();

                    // Example: with a retry count of 3, failed counts 0 and 1 lead to retries and
                    // count 2 removes the entry, so the caller sees the error after three
                    // attempts.
                    if (failedCount >= (WiSeConnectCloudManager.getApiRetryCount() - 1)) {
                        if (networkQueues != null) {
                            if (x < networkQueues.size()) {
                                networkQueues.remove(x);
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage);
                        }

                        if (networkQueues != null) {
                            if (networkQueues.size() > 0) {
                                sortQueue(); // SORT QUEUE
                                Logger.i(TAG, "PENDING OPERATION IN QUE : " + networkQueues.size());
                                callAPI(networkQueues.get(0)); //PICK TOP MOST ITEM ATTEMPT API CALL
                            } else {

                                mOnGoingHttpCall = null;

                            }
                        } else {
                            mOnGoingHttpCall = null;
                        }

                    } else {
                        handleApiCallFailure(networkQueues.get(x));
                    }
                    break;
                }

            }
        }
    };

    /**
     *  In case if api call has failed
     *  priority will be changed according to number of
     *  attempts made
     * @param failedQueItem
     */
    private void handleApiCallFailure(WiSeNetworkQueue failedQueItem)
    {
        // Raising the priority by one puts the failed item ahead of entries that shared its old
        // priority, so of two items at 5 the failed one becomes 6 and runs first; a higher
        // priority item still runs before it.
        int failureCountIncrement = failedQueItem.getFailedCount();
        int incrementedPriority = failedQueItem.getPriority();
        Logger.i(TAG, "ON FAILURE INCREMENTS BEFORE::::: PRIORITY " + incrementedPriority + " FAILURE COUNT > "+failureCountIncrement);

        failureCountIncrement++;

        failedQueItem.setFailedCount(failureCountIncrement);
        incrementedPriority = incrementedPriority + 1;
        failedQueItem.setPriority(incrementedPriority);

        Logger.i(TAG, "ON FAILURE INCREMENTS AFTER::::: PRIORITY " + incrementedPriority + " FAILURE COUNT > "+failureCountIncrement);
        sortQueue();
        // The queue cannot be empty here, since the caller found the failed item in it.
        callAPI(networkQueues.get(0));
    }

    /**
     * Last HTTP method started by callAPI, kept so clearQue can cancel it; set to null when the
     * queue drains.
     */
    private WiseConnectHttpMethod mOnGoingHttpCall = null;

    /***
     * Will execute the operation
     * on the network if no call is running
     * @param networkQueue
     */
    private int callAPI(WiSeNetworkQueue networkQueue)
    {
        int status = WCConstants.SUCCESS;
        if (networkQueue.getApiData() != null) {

            // Only a running status of 0 sends the request; otherwise nothing is sent, SUCCESS is
            // still returned, and the entry waits for the listener to start it.
            int apiRunningStatus = WiSeCloudConnectStatus.getInstance().getApiRunningStatus();
            Logger.i(TAG, "API STATUS.. ||API STATUS.. ||API STATUS..  " + apiRunningStatus);
            WiSeCloudNetworkRequest request;
            if (apiRunningStatus == 0) {

                WiseConnectHttpMethod oldHttpMethod = networkQueue.getApiData();

                // Stored before sending so the listener can match the result to its queue entry.
                mNetworkRequest = oldHttpMethod.getNetworkRequest();

                request = new WiSeCloudNetworkRequest();
                // The copy reports to the queue's listener, while the caller's callback stays on
                // the original request and is invoked from the listener.
                request.setCloudAPICallback(cloudAPICallbackListener);

                // With no original request nothing is executed, though SUCCESS is still returned.
                if (mNetworkRequest != null)
                {
                    if (mNetworkRequest.getEntity() != null) {
                        request.setEntity(mNetworkRequest.getEntity());
                    }
                    request.setHeaderMap(mNetworkRequest.getHeader());
                    request.setRequestType(mNetworkRequest.getRequestType());
                    request.setReadTimeout(mNetworkRequest.getReadTimeout());
                    request.setConnectionTimeout(mNetworkRequest.getConnectionTimeout());

                    if(mNetworkRequest.getUrl() != null)
                        request.setUrl(mNetworkRequest.getUrl());


                    // The global flag can only switch MessagePack on; the explicit per-request
                    // setting below can also switch it off.
                    if(WiSeConnectCloudManager.isMessagePackAcceptEnabled())
                    {
                        request.acceptMessagePack(true);
                    }

                    // An explicit setting on the original request overrides the global one
                    if (mNetworkRequest != null && mNetworkRequest.isAcceptMessagePackExplicitlySet()) {
                        request.acceptMessagePack(mNetworkRequest.isMessagePackAcceptEnabled());
                    }

                    WiseConnectHttpMethod httpMethod = new WiseConnectHttpMethod(request);
                    httpMethod.execute();
                    mOnGoingHttpCall = httpMethod;
                }

                Logger.d(TAG, "CALLED API || CALLED API || CALLED API|| WITH PRIORITY>>" + networkQueue.getPriority() + ":>>>>");
            }


        } else {
            status = 404; // NULL VALUES
        }
        return status;
    }

    public int getMaximumSizeOfQueue() {
        return sizeOfQueue;
    }


    /**
     * Capacity that addToQueue checks; changing it leaves entries already queued in place.
     */
    private int sizeOfQueue = MAX_QUE_LIMIT;


    public void setMaximumSizeOfQueue(@IntRange(from = 1, to = 100) int sizeOfQueue) {
        // Values outside 1 to 100 throw WiSeCloudIllegalArgumentException, since the IntRange
        // annotation alone does not stop them at run time.
        if (sizeOfQueue > 0 && sizeOfQueue <= 100)
            this.sizeOfQueue = sizeOfQueue;
        else
            throw new WiSeCloudIllegalArgumentException("SIZE OF QUEUE INVALID : " + sizeOfQueue + " : Please give queue size in between 1-100");

    }

    public int getSize()
    {
        // Same count as getQueueSize, with 0 if the list is missing.
        return networkQueues == null ? 0 : networkQueues.size();
    }
}
