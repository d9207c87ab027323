package com.jaldevex.cloud.tag;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.tag.add.WiseCloudAddTagRequest;
import com.jaldevex.cloud.tag.battery_status.WiseCloudTagBatteryStatusRequest;
import com.jaldevex.cloud.tag.delete.WiSeCloudDeleteTagRequest;
import com.jaldevex.cloud.tag.get.WiSeCloudGetTagRequest;
import com.jaldevex.cloud.tag.get_pairing_details.WiSeCloudGetPairingDetailsRequest;
import com.jaldevex.cloud.tag.get_tag_settings.WiSeCloudGetTagSettingsRequest;
import com.jaldevex.cloud.tag.set_tag_settings.WiSeCloudSetTagSettingsRequest;
import com.jaldevex.cloud.tag.validation.WiseCloudTagValidationRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

/**
 * <p>this is the interface class for Tag Manager.</p>
 *
 */

public interface WiSeCloudTagManagerInterface {
    /**
     * method to get all created tag for user.
     * @param wiSeCloudGetTagRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus getAllTags(WiSeCloudGetTagRequest wiSeCloudGetTagRequest,
                               WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to get pairing details of tags.
     * @param wiSeCloudGetTagRequest - pairing details request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus getPairingDetails(WiSeCloudGetPairingDetailsRequest wiSeCloudGetTagRequest,
                               WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to add tag to wise cloud.
     * @param wiSeCloudAddTagRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus addTag(WiseCloudAddTagRequest wiSeCloudAddTagRequest,
                           WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to delete tag from wise cloud.
     * @param wiSeCloudDeleteTagRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus deleteTags(WiSeCloudDeleteTagRequest wiSeCloudDeleteTagRequest,
                               WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to delete pairing details of tags from wise cloud.
     * @param wiSeCloudDeleteTagRequest - pairing details request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus deletePairingDetails(WiSeCloudGetPairingDetailsRequest wiSeCloudDeleteTagRequest,
                               WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to set tag setting for Wi-SE cloud.
     * @param wiseCloudSetTagSettingsRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus setTagSettings(WiSeCloudSetTagSettingsRequest wiseCloudSetTagSettingsRequest,
                                   WiSeCloudResponseCallback wiSeCloudResponseCallback);
    /**
     * method to set tag position for Wi-SE cloud.
     * @param wiseCloudSetTagSettingsRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus setTagPosition(WiSeCloudSetTagSettingsRequest wiseCloudSetTagSettingsRequest,
                                   WiSeCloudResponseCallback wiSeCloudResponseCallback);
    /**
     * method to get tag setting from Wi-SE cloud.
     * @param wiseCloudGetTagSettingsRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus getTagSettings(WiSeCloudGetTagSettingsRequest wiseCloudGetTagSettingsRequest,
                                   WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * method to get tag battery status for Wi-SE cloud.
     * @param wiseCloudTagBatteryStatusRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus getTagBatteryStatus(WiseCloudTagBatteryStatusRequest wiseCloudTagBatteryStatusRequest,
                                        WiSeCloudResponseCallback wiSeCloudResponseCallback);

    /**
     * Method to perform the validate tag request action.
     * @param wiSeCloudTagGetValidationRequest - tag request
     * @param wiSeCloudResponseCallback - request class to response mapping class
     * @return wise cloud status
     */
    WiSeCloudStatus validateTag(WiseCloudTagValidationRequest wiSeCloudTagGetValidationRequest,
                                WiSeCloudResponseCallback wiSeCloudResponseCallback);

}
