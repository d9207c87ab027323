package com.evrabex.wiseconnect.devices;

/**
 * This class represents an ACT receiver (device types 14001 to 14999), a device that is switched
 * like any other operatable mesh device.
 */
public class WiSeACTReceiver extends WiSeMeshOperatableDevice {

    public WiSeACTReceiver() {
    }
}
