/*
 * Declares the link, unlink and lookup operations between shutters and remotes, each taking its
 * matching request type and a response callback and returning a WiSeCloudStatus.
 */
package com.jaldevex.cloud.shutter;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.shutter.get_shutter_remote.WiSeCloudGetShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.remote_association.WiSeCloudShutterRemoteLinkRequest;
import com.jaldevex.cloud.shutter.remote_deassociation.WiSeCloudShutterRemoteDeLinkRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudShutterOperationManagerInterface {

    /**
     * The request carries a list of shutter-remote link models.
     */
    public WiSeCloudStatus linkShutterToRemote(WiSeCloudShutterRemoteLinkRequest request, WiSeCloudResponseCallback callback);

    /**
     * Takes the unlink request type.
     */
    public WiSeCloudStatus deLinkShutterFromRemote(WiSeCloudShutterRemoteDeLinkRequest request, WiSeCloudResponseCallback callback);

    /**
     * Takes the lookup request type.
     */
    public WiSeCloudStatus getShutterRemoteLink(WiSeCloudGetShutterRemoteLinkRequest request, WiSeCloudResponseCallback callback);
}
