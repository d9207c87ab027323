/*
 * Wraps the raw JSON of an archived user-organisation reply; the user count and the link list are
 * filled in afterwards through the setters.
 */
package com.jaldevex.cloud.archive.user_org;

import com.jaldevex.cloud.WiSeCloudResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Archived user-organisation links (userorgarchive): the count the server sent and the links.
 */
public class WiSeCloudGetArchivedUserResponse extends WiSeCloudResponse {

    /**
     * Stored as reported, not derived from userList, so it may differ from userList.size().
     */
    private int userCount;
    /**
     * Non-null until setUserList stores the caller's list in its place.
     */
    private ArrayList<WiseCloudArchivedUserOrgAssociation> userList = new ArrayList<>();

    public WiSeCloudGetArchivedUserResponse(JSONObject rawResponse) {
        super(rawResponse);
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserList(ArrayList<WiseCloudArchivedUserOrgAssociation> userList) {
        this.userList = userList;
    }
}
