/*
 * On each broadcast it receives, the receiver runs the connectivity check and, when that check
 * returns false, fails every pending request held by the shared WiSeQueueManagement instance with
 * status 406 and then empties the queue.
 */
package com.jaldevex.cloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldevex.cloud.queue.WiSeNetworkQueue;
import com.jaldevex.cloud.queue.WiSeQueueManagement;

import java.util.ArrayList;

public class NetworkReceiver extends BroadcastReceiver {
    String TAG = "NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtility.checkInternetConnection(context)) {
            WiSeQueueManagement queManagement = WiSeQueueManagement.getInstance();
            ArrayList<WiSeNetworkQueue> list = queManagement.getNetworkQueues();
            // A null or empty list means nothing is pending, so the queue is not touched.
            if (list != null && list.size() > 0) {
                Log.e(TAG, list.size() + "");
                for (WiSeNetworkQueue queue : list) {
                    // An entry is skipped when its API data, network request or callback is null,
                    // and its caller gets no failure notice before the clear below.
                    if (queue.getApiData() != null && queue.getApiData().getNetworkRequest() != null && queue.getApiData().getNetworkRequest().cloudAPICallback != null) {
                        queue.getApiData().getNetworkRequest().cloudAPICallback.onFailure(406, "The application was unable to connect to network.Please establish a network connection.");
                    }
                }
                queManagement.clearQue();
                Log.e(TAG, list.size() + "");
            }
        }
    }
}
