package com.jaldevex.cloud.user.user_name_check;

import com.jaldevex.cloud.WiSeCloudResponse;

import org.json.JSONObject;

/**
 * isExist holds the status of the Data row: 1 when the name is taken, -1 when the server sent
 * none.
 */
public class WiSeCloudCheckUserNameResponse extends WiSeCloudResponse {

    int isExist;

    public WiSeCloudCheckUserNameResponse(JSONObject rawData) {
        super(rawData);
    }

    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }
}
