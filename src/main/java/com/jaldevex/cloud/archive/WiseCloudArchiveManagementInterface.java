/*
 * Declares one archive fetch per entity kind, each taking a typed request plus a
 * WiSeCloudResponseCallback and returning a WiSeCloudStatus directly. Every method declares
 * IllegalArgumentException and NullPointerException. Both are unchecked, so callers are not forced
 * to catch them and the throws clause only documents them. The shown beacon and asset request
 * types extend WiSeCloudArchiveRequest and so carry its start and limit paging fields into these
 * calls.
 */
package com.jaldevex.cloud.archive;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.archive.asset.WiSeCloudGetArchiveAssetRequest;
import com.jaldevex.cloud.archive.beacon.WiseCloudGetAllArchivedBeaconsRequest;
import com.jaldevex.cloud.archive.beacon.beacon_listenen.WiseCloudGetAllArchivedListenBeaconsRequest;
import com.jaldevex.cloud.archive.device.WiseCloudGetAllArchivedDevicesRequest;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.archive.group_association.WiseCloudGetGroupAssociationArchiveRequest;
import com.jaldevex.cloud.archive.map.WiSeCloudMapArchiveRequest;
import com.jaldevex.cloud.archive.organization.WiSeCloudGetArchivedOrganizationRequest;
import com.jaldevex.cloud.archive.scene.WiseCloudGetAllArchivedScenesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedDeviceSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneScheduleAssociationRequest;
import com.jaldevex.cloud.archive.schedule.WiSeCloudGetArchivedSceneSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetAllArchivedSchedulesRequest;
import com.jaldevex.cloud.archive.schedule.WiseCloudGetArchivedSchedulesRequestV2;
import com.jaldevex.cloud.archive.sensor.WiseCloudGetAllArchivedSensorsRequest;
import com.jaldevex.cloud.archive.tag.WiSeCloudGetArchiveTagRequest;
import com.jaldevex.cloud.archive.user_org.WiSeCloudGetArchivedUserRequest;
import com.jaldevex.cloud.archive.zone.WiSeCloudGetArchiveZoneRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiseCloudArchiveManagementInterface {

    WiSeCloudStatus getArchivedUser(WiSeCloudGetArchivedUserRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedOrganizations(WiSeCloudGetArchivedOrganizationRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedMaps(WiSeCloudMapArchiveRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    /**
     * The beacon request passed here has its own isValidArchivedBeaconRequest check. That check
     * yields 704 on a bad limit or start, where the base archive check yields 705.
     */
    WiSeCloudStatus getArchivedBeacons(WiseCloudGetAllArchivedBeaconsRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedListenedBeacons(WiseCloudGetAllArchivedListenBeaconsRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedDevices(WiseCloudGetAllArchivedDevicesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedGroups(WiseCloudGetAllArchivedGroupsRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedGroupAssociations(WiseCloudGetGroupAssociationArchiveRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    /**
     * Unlike its neighbours, this takes the base WiSeCloudArchiveRequest. Any archive request
     * subclass, including the beacon or asset requests, is therefore accepted here by the
     * compiler.
     */
    WiSeCloudStatus getArchivedDeviceAssociations(WiSeCloudArchiveRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    /**
     * Takes the same WiseCloudGetAllArchivedDevicesRequest type as getArchivedDevices, so one
     * request class is shared by both declarations.
     */
    WiSeCloudStatus getArchivedGroupLinks(WiseCloudGetAllArchivedDevicesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedScenes(WiseCloudGetAllArchivedScenesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedSchedules(WiseCloudGetAllArchivedSchedulesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedDeviceSchedules(WiSeCloudGetArchivedDeviceSchedulesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedSensors(WiseCloudGetAllArchivedSensorsRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedZones(WiSeCloudGetArchiveZoneRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedTags(WiSeCloudGetArchiveTagRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    /**
     * The asset request exposes the inherited start field through getStartTime and keeps the
     * inherited paging check, so its validation failure code is 705.
     */
    WiSeCloudStatus getArchivedAssets(WiSeCloudGetArchiveAssetRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedSceneScheduleAssociation(WiSeCloudGetArchivedSceneScheduleAssociationRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    WiSeCloudStatus getArchivedSceneSchedules(WiSeCloudGetArchivedSceneSchedulesRequest request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;

    /**
     * A second schedules call beside getArchivedSchedules, taking the separate
     * WiseCloudGetArchivedSchedulesRequestV2 type rather than
     * WiseCloudGetAllArchivedSchedulesRequest.
     */
    WiSeCloudStatus getArchivedSchedulesV2(WiseCloudGetArchivedSchedulesRequestV2 request, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException, NullPointerException;
}
