/*
 * Response for the edit-scene call: the JSON reply goes to the base response, and the scenes sit
 * in a list that starts empty and changes only through setSceneArrayList.
 */
package com.jaldevex.cloud.scene.edit;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.scene.WiSeCloudScene;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudEditSceneResponse extends WiSeCloudResponse{

    ArrayList<WiSeCloudScene> sceneArrayList =new ArrayList<>();

    public WiSeCloudEditSceneResponse(JSONObject sRes) {
        super(sRes);
    }

    public ArrayList<WiSeCloudScene> getSceneArrayList() {
        return sceneArrayList;
    }

    public void setSceneArrayList(ArrayList<WiSeCloudScene> sceneArrayList) {
        this.sceneArrayList = sceneArrayList;
    }
}
