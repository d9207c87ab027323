/*
 * Pairs a configured cloud beacon with the index of the slot it occupies. The beacon is set only
 * once, when the item is built, and may be null for an empty slot. The slot number can still be
 * changed later.
 */
package com.evrabex.platform.beaconManagement.configure;

import com.jaldevex.cloud.beacon.WiseCloudBeacon;

public class BeaconSlotItem
{
    private WiseCloudBeacon configuredBeacon;

    private int slotNo;

    public BeaconSlotItem(WiseCloudBeacon configuredBeacon, int slotNo)
    {
        this.configuredBeacon=configuredBeacon;
        this.slotNo=slotNo;
    }

    public WiseCloudBeacon getConfiguredBeacon()
    {
        return configuredBeacon;
    }

    public int getSlotNo()
    {
        return slotNo;
    }

    public void setSlotNo(int slotNo)
    {
        this.slotNo = slotNo;
    }
}
