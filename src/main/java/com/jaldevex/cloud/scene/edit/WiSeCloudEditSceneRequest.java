/*
 * Edit-scene request that inherits the add-scene request's scene list, validation and defaults
 * unchanged.
 */
package com.jaldevex.cloud.scene.edit;

import com.jaldevex.cloud.scene.add.WiSeCloudAddSceneRequest;

public class WiSeCloudEditSceneRequest extends WiSeCloudAddSceneRequest {
    private static final String TAG = "WiSeCloudEditSceneRequest";

}
