/*
 * Holds dashboard counts by zone, checkout, tamper and battery band, plus last-alert times; it has
 * no accessors, so only code in this package can reach them.
 */
package com.jaldevex.cloud.model;

public class WiSeCloudDashBoardAlert extends WiSeCloudBaseModel {

    int totalAssetInDangerZone;
    int totalAssetInSafeZone;
    int totalCheckedOutAsset;
    int totalTamperAlerts;

    int assetWithBattery25;
    int assetWithBattery50;
    int assetWithBattery75;
    int assetWithBattery100;

    long lastTamperAlertTime;
    long lastDangerAlertTime;
    long lastBatteryAlertTime;
}
