/*
 * Holds one archived user-to-organization link: organization, parent and user ids and an archive
 * count. The timestamp is kept in the inherited start field, so getTimeStamp and setTimeStamp read
 * and write the same value as the base start.
 */
package com.jaldevex.cloud.archive.user_org;

import com.jaldevex.cloud.archive.WiSeCloudArchiveRequest;

public class WiseCloudArchivedUserOrgAssociation extends WiSeCloudArchiveRequest {
    /**
     * Java defaults this to 0, while parentId, userCloudId and organizationArchiveCount start at
     * -1.
     */
    int organizationId;

    public int getOrganizationArchiveCount() {
        return organizationArchiveCount;
    }

    public void setOrganizationArchiveCount(int organizationArchiveCount) {
        this.organizationArchiveCount = organizationArchiveCount;
    }

    int organizationArchiveCount = -1;

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public long getUserCloudId() {
        return userCloudId;
    }

    public void setUserCloudId(long userCloudId) {
        this.userCloudId = userCloudId;
    }

    long userCloudId = -1;


    public String getTimeStamp() {
        // This returns the inherited start field, so any code that sets start also changes this
        // timestamp.
        return start;
    }

    public void setTimeStamp(String timeStamp) {
        this.start = timeStamp;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    int parentId = -1;
}
