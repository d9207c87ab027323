/*
 * Copies the message-pack accept preference from a WiSeCloudRequest onto the network request that
 * will carry it, but only when the caller set it explicitly.
 */
package com.jaldevex.cloud;

import com.evrabex.wisecloudurl.apicalls.WiSeCloudNetworkRequest;

public class MessagePackUtils
{
    public static WiSeCloudNetworkRequest isAcceptMessagePackRequest(WiSeCloudNetworkRequest networkRequest,WiSeCloudRequest request)
    {
        if(networkRequest==null)
        {
            throw new IllegalArgumentException("networkRequest can't be null");
        }
        if(request==null)
        {
            throw new IllegalArgumentException("request can't be null");
        }
        // Without an explicit setting the network request keeps its own default; both nulls are
        // rejected before this point.
        if(request.isAcceptMessagePackExplicitlySet())
        {
            networkRequest.setAcceptMessagePackExplicitlySet(true);
            networkRequest.acceptMessagePack(request.isMessagePackAcceptEnabled());
        }
        return networkRequest;
    }
}
