package com.jaldevex.cloud.asset;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.asset.checkout.WiSeCloudCheckoutInfantRequest;
import com.jaldevex.cloud.asset.create.WiSeCloudCreateOrEditInfantRequest;
import com.jaldevex.cloud.asset.delete.WiSeCloudDeleteInfantRequest;
import com.jaldevex.cloud.asset.get.WiSeCloudGetInfantsRequest;
import com.jaldevex.cloud.asset.getposition.WiSeCloudGetInfantPositionRequest;
import com.jaldevex.cloud.asset.rule.WiSeCloudCreateOrEditRuleRequest;
import com.jaldevex.cloud.asset.tagassociation.WiSeCloudAssociateTagToInfantRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * <h>WiSeCloudInfantManagerInterface</h>
 * <p>
 * <p>Interface for sending infant related requests</p>
 */

public interface WiSeCloudInfantManagerInterface {

    /**
     * This call gets all infants/assets associated with the user
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus getInfants(WiSeCloudGetInfantsRequest request, WiSeCloudResponseCallback callback);


    /**
     * Creates a new infant or edits an existing infant entry
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus createOrEditInfant(WiSeCloudCreateOrEditInfantRequest request, WiSeCloudResponseCallback callback);


    /**
     * It will result in the deletion of the entire infant/asset entity
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus deleteInfants(WiSeCloudDeleteInfantRequest request, WiSeCloudResponseCallback callback);

    /**
     * Returns the locations of given list of infants
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus getInfantPositions(WiSeCloudGetInfantPositionRequest request, WiSeCloudResponseCallback callback);


    /**
     * Returns all locations of given infant
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus getAllInfantPositions(WiSeCloudGetInfantPositionRequest request, WiSeCloudResponseCallback callback);


    /**
     * Returns locations of given infant for the heat map
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus getInfantPositionsForHeatMap(WiSeCloudGetInfantPositionRequest request, WiSeCloudResponseCallback callback);


    /**
     * API for creating or editing rule
     *
     * @param request  The request object
     * @param callback callback object
     * @return request status
     */
    WiSeCloudStatus createOrEditRule(WiSeCloudCreateOrEditRuleRequest request, WiSeCloudResponseCallback callback);

    /**
     * Associates a tag to an infant
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus associateTagToInfant(WiSeCloudAssociateTagToInfantRequest request, WiSeCloudResponseCallback callback);


    /**
     * API to check out infant from the system
     *
     * @param request  The request object
     * @param callback The callback to be called when response for this request is received.
     */
    WiSeCloudStatus checkOutInfant(WiSeCloudCheckoutInfantRequest request, WiSeCloudResponseCallback callback);


}
