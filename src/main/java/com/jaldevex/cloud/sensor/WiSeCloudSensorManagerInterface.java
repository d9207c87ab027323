package com.jaldevex.cloud.sensor;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.sensor.association.WiSeCloudSensorLinkRequest;
import com.jaldevex.cloud.sensor.get.WiSeCloudGetSensorAssociationRequest;
import com.jaldevex.cloud.sensor.triggerdataupdate.WiSeCloudSensorTriggerUpdateRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * Cloud calls that link, de-link and query sensor associations. Each call takes a request model
 * and a callback. It returns a WiSeCloudStatus for sending the request, and the response itself
 * comes back through the callback.
 */
public interface WiSeCloudSensorManagerInterface {

    /**
     *
     * Trigger Update For Sensor For All The Groups Where Given Sensor ID Is Mapped .
     *
     * @param model Request data. {@link WiSeCloudSensorTriggerUpdateRequest}
     * @param callback Callback to receive response. {@link WiSeCloudResponseCallback}.
     *
     * @return status code based on TCP request.
     *
     * @throws NullPointerException Request is null or callback is null.
     * @throws IllegalArgumentException Request data is invalid. Refer {@param model}.
     */
    public WiSeCloudStatus updateSensorTriggerData(WiSeCloudSensorTriggerUpdateRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;


    /**
     *
     * Get Configured Sensor Associations
     *
     * @param model Request data. {@link WiSeCloudGetSensorAssociationRequest}
     * @param callback Callback to receive response. {@link WiSeCloudResponseCallback}.
     *
     * @return status code based on TCP request.
     *
     * @throws NullPointerException Request is null or callback is null.
     * @throws IllegalArgumentException Request data is invalid. Refer {@param model}.
     */
    public WiSeCloudStatus getSensorAssociation(WiSeCloudGetSensorAssociationRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;


    /**
     *
     * De-Link Sensors From Group and Device
     *
     * @param model for request data. {@link WiSeCloudSensorLinkRequest}
     * @param callback from response. {@link WiSeCloudResponseCallback}.
     *
     * @return status code based on TCP request.
     *
     * @throws NullPointerException Request is null or callback is null.
     * @throws IllegalArgumentException Request data is invalid. Refer {@param model}.
     */

    public WiSeCloudStatus deLinkSensorForGroupAndDevice(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;
    /**
     *
     * Link Sensors For Group and Device
     *
     * @param model for request data. {@link WiSeCloudSensorLinkRequest}
     * @param callback from response. {@link WiSeCloudResponseCallback}.
     *
     * @return status code based on TCP request.
     *
     * @throws NullPointerException Request is null or callback is null.
     * @throws IllegalArgumentException Request data is invalid. Refer {@param model}.
     *
     */


    public WiSeCloudStatus linkSensorForGroupAndDevice(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;

    /**
     * Handle Device Linking From Group
     * @param model for request data. {@link WiSeCloudSensorLinkRequest}
     * @param callback from response. {@link WiSeCloudResponseCallback}.
     * @return status code based on TCP request.
     */

    public WiSeCloudStatus linkOrDeLinkDeviceUpdatedWithGroup(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback);

    /**
     *
     * @param model for request data. {@link WiSeCloudSensorLinkRequest}
     * @param callback from response. {@link WiSeCloudResponseCallback}.
     *
     * @param flag  for linking or delinking
     *
     * @return status code based on TCP request.
     */
    public WiSeCloudStatus linkOrDeLinkDevice(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback,int flag);

    /**
     *
     * Deprecated; use
     *
     * linkSensorForGroupAndDevice()
     * deLinkSensorForGroupAndDevice()
     *
     */

    @Deprecated
    public WiSeCloudStatus deLinkSensor(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;
    /**
     * Deprecated like deLinkSensor above. New callers should use linkSensorForGroupAndDevice,
     * which takes the same request and callback types.
     */
    @Deprecated
    public WiSeCloudStatus linkSensor(WiSeCloudSensorLinkRequest model, WiSeCloudResponseCallback callback) throws IllegalArgumentException, NullPointerException;


}
