/*
 * Declares no members of its own and only gives BeaconFetchCallback a name inside beacon
 * management.
 */
package com.evrabex.platform.beaconManagement.callback;

import com.evrabex.platform.dashboardManagement.callback.BeaconFetchCallback;

public interface BeaconLibraryCallback extends BeaconFetchCallback
{
}
