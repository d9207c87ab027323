/*
 * Contract for the four scene operations: add, edit, fetch all and delete. Each takes its own
 * request type plus a WiSeCloudResponseCallback and returns a WiSeCloudStatus.
 */
package com.jaldevex.cloud.scene;

import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.scene.add.WiSeCloudAddSceneRequest;
import com.jaldevex.cloud.scene.delete.WiSeCloudDeleteSceneRequest;
import com.jaldevex.cloud.scene.edit.WiSeCloudEditSceneRequest;
import com.jaldevex.cloud.scene.get.WiSeCloudGetAllScenesRequest;
import com.jaldevex.cloud.utils.WiSeCloudStatus;

public interface WiSeCloudSceneInterface {


    /**
     * Both declared exceptions are unchecked, so callers are not forced to catch them; the throws
     * clause only documents them.
     */
    WiSeCloudStatus addScene(WiSeCloudAddSceneRequest addSceneRequest, WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException,
            NullPointerException;

    /**
     * Takes the edit request type, which inherits the add request's scene list and validate().
     */
    WiSeCloudStatus editScene(WiSeCloudEditSceneRequest editSceneRequest,
                              WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException,
            NullPointerException;

    WiSeCloudStatus getAllScenes(WiSeCloudGetAllScenesRequest getAllScenesRequest,
                                 WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException,
            NullPointerException;

    WiSeCloudStatus deleteScene(WiSeCloudDeleteSceneRequest deleteSceneRequest,
                                WiSeCloudResponseCallback responseCallback) throws IllegalArgumentException,
            NullPointerException;
}
