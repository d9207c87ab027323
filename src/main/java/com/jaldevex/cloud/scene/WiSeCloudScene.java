/*
 * Scene model built on the group model. The scene sequence number, cloud id, name, icon id and
 * mesh id accessors call the inherited group accessors, so setting a value under either name shows
 * the same data. Only the control element, the PWM JSON, the icon URL and the device list live in
 * fields of this class.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.group.WiSeCloudGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudScene extends WiSeCloudGroup {
    int cntrlElement;
    /**
     * getPwms and setPwms are overridden to read and write this field rather than calling the
     * superclass.
     */
    JSONObject pwms;
    String sceneIconUrl;
    /**
     * Starts as an empty list. setDeviceList stores the caller's reference, so later changes to
     * that list show here.
     */
    ArrayList<WiSeCloudDevice> deviceList = new ArrayList<WiSeCloudDevice>();

    public int getCntrlElement() {
        return cntrlElement;
    }

    public void setCntrlElement(int cntrlElement) {
        this.cntrlElement = cntrlElement;
    }

    @Override
    public JSONObject getPwms() {
        return pwms;
    }

    @Override
    public void setPwms(JSONObject pwms) {
        this.pwms = pwms;
    }

    public String getSceneIconUrl() {
        return sceneIconUrl;
    }

    public void setSceneIconUrl(String sceneIconUrl) {
        this.sceneIconUrl = sceneIconUrl;
    }

    public ArrayList<WiSeCloudDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<WiSeCloudDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public long getSceneSequenceNumber() {
        return super.getGroupSequenceNumber();
    }

    public void setSceneSequenceNumber(long sceneSequenceNumber) {
        super.setGroupSequenceNumber(sceneSequenceNumber);
    }

    public long getSceneCloudId() {
        return super.getGroupLongId();
    }

    public void setSceneCloudId(long sceneCloudId) {
        super.setGroupLongId(sceneCloudId);
    }

    public String getSceneName() {
        return super.getGroupName();
    }

    public void setSceneName(String sceneName) {
        super.setGroupName(sceneName);
    }

    public int getSceneIconId() {
        return super.getGroupIconId();
    }

    public void setSceneIconId(int sceneIconId) {
        super.setGroupIconId(sceneIconId);
    }

    public int getSceneMeshID() {
        return super.getGroupMeshId();
    }

    public void setSceneMeshID(int sceneMeshID) {
        super.setGroupMeshId(sceneMeshID);
    }
}
