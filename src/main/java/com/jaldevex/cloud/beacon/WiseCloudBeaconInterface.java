/*
 * Declares the beacon operations of the cloud client, grouped around library beacons, configured
 * beacons, beacon-device listen associations and beacon reports. Every method pairs one typed
 * request object with a WiSeCloudResponseCallback and returns a WiSeCloudStatus. Each also
 * declares IllegalArgumentException and NullPointerException, which are unchecked, so the compiler
 * does not force callers to catch them.
 */
package com.jaldevex.cloud.beacon;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryRequest;
import com.jaldevex.cloud.beacon.battery.WiseCloudUpdateBatteryStatusRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.configure.WiseCloudGetConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.datalog.WiseCloudBeaconDataLogRequest;
import com.jaldevex.cloud.beacon.delete.WiseCloudBulkDeleteLibraryBeaconRequest;
import com.jaldevex.cloud.beacon.delete.WiseCloudDeleteConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.devicelisten.get.WiseCloudGetBeaconDeviceListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconAlreadyAddedListenRequest;
import com.jaldevex.cloud.beacon.devicelisten.set.WiseCloudSetBeaconListenRequest;
import com.jaldevex.cloud.beacon.get.WiseCloudGetBeaconFromLibraryRequest;
import com.jaldevex.cloud.beacon.reconfigure.WiseCloudReconfigureBeaconRequest;
import com.jaldevex.cloud.beacon.update.WiseCloudBeaconUpdateRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiseCloudBeaconInterface {

    /**
     * This method and editBeaconName take the same request type, so the method called, not the
     * request class, selects add versus edit.
     */
    WiSeCloudStatus addBeaconToLibrary(final WiseCloudAddBeaconToLibraryRequest wiSeCloudAddBeaconToLibraryRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus editBeaconName(final WiseCloudAddBeaconToLibraryRequest wiSeCloudAddBeaconToLibraryRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus bulkDeleteLibraryBeacon(final WiseCloudBulkDeleteLibraryBeaconRequest wiSeCloudBulkDeleteLibraryBeaconRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus getBeaconFromLibrary(final WiseCloudGetBeaconFromLibraryRequest wiSeCloudGetBeaconFromLibraryRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus updateBeaconLibrary(final WiseCloudBeaconUpdateRequest wiSeCloudBeaconUpdateRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    /**
     * Adding, deleting and fetching configured beacons each use their own request class, unlike
     * the shared request for library add and edit.
     */
    WiSeCloudStatus addConfigureBeacon(final WiseCloudConfigureBeaconRequest wiSeCloudConfigureBeaconRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus deleteConfigureBeacon(final WiseCloudDeleteConfigureBeaconRequest wiSeCloudDeleteConfigureBeaconRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus getConfigureBeacon(final WiseCloudGetConfigureBeaconRequest wiSeCloudGetConfigureBeaconRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus getBeaconDeviceListenAssociation(final WiseCloudGetBeaconDeviceListenRequest wiSeCloudGetBeaconDeviceListenRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    /**
     * Overloaded with the last declaration of the interface; the compiler picks between them from
     * the declared type of the request argument, WiseCloudSetBeaconListenRequest here.
     */
    WiSeCloudStatus setBeaconDeviceListenAssociation(final WiseCloudSetBeaconListenRequest wiSeCloudSetBeaconListenRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus updateBeaconBatteryStatus(final WiseCloudUpdateBatteryStatusRequest wiSeCloudUpdateBatteryStatusRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus reconfigureBeacon(final WiseCloudReconfigureBeaconRequest wiseCloudReconfigureBeaconRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    WiSeCloudStatus beaconDataLog(final WiseCloudBeaconDataLogRequest wiseCloudBeaconDataLogRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;

    /**
     * Same name as the listen-association setter above but takes
     * WiseCloudSetBeaconAlreadyAddedListenRequest; a caller selects this variant only by passing
     * an argument declared as that type.
     */
    WiSeCloudStatus setBeaconDeviceListenAssociation(final WiseCloudSetBeaconAlreadyAddedListenRequest wiSeCloudSetBeaconAlreadyAddedListenRequest, final WiSeCloudResponseCallback wiSeCloudResponseCallback)throws IllegalArgumentException,NullPointerException;
}
