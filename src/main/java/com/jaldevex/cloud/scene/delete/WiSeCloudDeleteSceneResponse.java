/*
 * Response for the delete-scene call: the JSON reply goes to the base response, and two
 * DeleteModel lists hold the scene ids and the invalid scenes.
 */
package com.jaldevex.cloud.scene.delete;

import com.jaldevex.cloud.DeleteModel;
import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class WiSeCloudDeleteSceneResponse extends WiSeCloudResponse {


    public WiSeCloudDeleteSceneResponse(JSONObject sRes) {
        super(sRes);
    }

    /**
     * Both lists start empty and change only through their setters; this class does not fill them
     * from the JSON.
     */
    ArrayList<DeleteModel> sceneIdArrayList =new ArrayList<>();
    ArrayList<DeleteModel> invalidScenes=new ArrayList<>();

    public ArrayList<DeleteModel> getInvalidScenes() {
        return invalidScenes;
    }

    public void setInvalidScenes(ArrayList<DeleteModel> invalidScenes) {
        this.invalidScenes = invalidScenes;
    }

    public ArrayList<DeleteModel> getSceneIdArrayList() {
        return sceneIdArrayList;
    }

    public void setSceneIdArrayList(ArrayList<DeleteModel> deviceArrayList) {
        this.sceneIdArrayList = deviceArrayList;
    }
}
