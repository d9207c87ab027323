package com.jaldevex.cloud.beacon.editname;

import com.jaldevex.cloud.beacon.add.WiseCloudAddBeaconToLibraryResponse;

import org.json.JSONObject;

/**
 * Use this response class to get response related to meta data edit
 */

public class WiSeLibraryBeaconNameEditResponse extends WiseCloudAddBeaconToLibraryResponse {

    /**
     * @param jsonData JSON data
     */
    public WiSeLibraryBeaconNameEditResponse(JSONObject jsonData) {
        // Parsing is left entirely to the add-to-library response; this class adds no fields of
        // its own.
        super(jsonData);
    }
}
