/*
 * Callback for loading a beacon library: it receives either the item list with a status flag or a
 * failure with no details.
 */
package com.evrabex.platform.dashboardManagement.callback;

import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;

import java.util.ArrayList;

public interface BeaconFetchCallback {
        
        public void onFailed();

        public void onGetLibraryOfBeacon(ArrayList<BeaconLibraryItem> beaconLibraryItems, boolean status);
}
