/*
 * Callback contract for the results of creating, editing and deleting devices. Each action has a
 * list form and a single-device form, and any failure is reported as an integer code with a
 * message.
 */
package com.evrabex.platform.deviceManagement.cloud;

import com.evrabex.platform.deviceManagement.WiSeDevice;

import java.util.ArrayList;

public interface CloudDeviceActionListener
{
    void onNewDeviceCreated(ArrayList<WiSeDevice> list);

    void onDeviceEdited(ArrayList<WiSeDevice> list);

    void onDeviceDeleted(ArrayList<WiSeDevice> list);

    void onNewDeviceCreated(WiSeDevice wiSeDevice);

    void onDeviceEdited(WiSeDevice wiSeDevice);

    void onDeviceDeleted(WiSeDevice wiSeDevice);

    void onDeviceActionFailure(int errorCode, String error);
}
