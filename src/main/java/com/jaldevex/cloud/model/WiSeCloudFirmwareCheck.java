package com.jaldevex.cloud.model;

/**
 * Describes the firmware a WiSeCloudCheckFirmwareRequest asks about and its response answers.
 */
public class WiSeCloudFirmwareCheck {

}
