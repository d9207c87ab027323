/*
 * Holds a listener's cloud id and an action code. Neither field has an initializer, so both read
 * as 0 until set.
 */
package com.jaldevex.cloud.model;

/**
 * WiSe Cloud Java SDK
 *  Listener details
 */
public class WiSeCloudListener extends WiSeCloudBaseModel {
    long listenerCloudId;
    int action;

    public long getListenerCloudId() {
        return listenerCloudId;
    }

    public void setListenerCloudId(long listenerCloudId) {
        this.listenerCloudId = listenerCloudId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
