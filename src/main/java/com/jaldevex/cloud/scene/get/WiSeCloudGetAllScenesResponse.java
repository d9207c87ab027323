/*
 * Response for the fetch-all-scenes call: the JSON reply goes to the base response, and the scene
 * list and scene count are set separately through setters.
 */
package com.jaldevex.cloud.scene.get;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.scene.WiSeCloudScene;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudGetAllScenesResponse extends WiSeCloudResponse {
    ArrayList<WiSeCloudScene> scenesList = new ArrayList<>();
    /**
     * Kept apart from scenesList, so it need not equal the list's size.
     */
    int sceneCount;

    public WiSeCloudGetAllScenesResponse(JSONObject sRes) {
        super(sRes);
    }

    public ArrayList<WiSeCloudScene> getScenesList() {
        return scenesList;
    }

    public void setScenesList(ArrayList<WiSeCloudScene> deviceList) {
        this.scenesList = deviceList;
    }

    public int getSceneCount() {
        return sceneCount;
    }

    public void setSceneCount(int deviceCount) {
        this.sceneCount = deviceCount;
    }


}
