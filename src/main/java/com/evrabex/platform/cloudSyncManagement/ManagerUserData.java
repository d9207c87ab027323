/*
 * Keeps one shared instance that turns cloud user models into local database writes and reads
 * queued users back as models, all through a single DaoUsers. Create and edit first delete the
 * user's organization mappings, insert one mapping per organization in the model, and only then
 * write the user row. The readers run a DaoUsers query, build a model from the first row only,
 * attach that user's organization mappings, and close both cursors before returning. Writers are
 * synchronized on the instance; readers are not.
 */
package com.evrabex.platform.cloudSyncManagement;

import android.database.Cursor;

import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

/**
 * Handles creation and editing of users
 */
public class ManagerUserData {
    /**
     * Created lazily by getInstance. The lock on that method stops two threads from each creating
     * their own instance.
     */
    private static ManagerUserData mManagerUserData;
    private DaoUsers daoUsers = new DaoUsers();

    private ManagerUserData() {

    }

    public static synchronized ManagerUserData getInstance() {
        if(mManagerUserData == null) {
            mManagerUserData = new ManagerUserData();
        }
        return mManagerUserData;
    }

    /**
     * Inserting new user into local database
     * @param cloudUser
     * @param syncWithCloud
     * @return status of operation
     */
    public synchronized int createUser(final WiSeCloudUser cloudUser, boolean syncWithCloud) {
        // Deleting by user name first means a repeated create replaces the mapping list instead of
        // adding duplicates. An empty organization list leaves the user with no mappings.
        daoUsers.deleteOrganizationMapping(cloudUser.getUserName());
        for (WiSeCloudUser.OrganizationDetails organizationDetails : cloudUser.getOrganizationDetails()) {
            daoUsers.addOrganisationData(cloudUser.getUserName(), organizationDetails, syncWithCloud);
        }
        // The user row is inserted after the mappings, and only its status code is returned. The
        // results of the mapping inserts are not checked.
        return daoUsers.createUserData(cloudUser,syncWithCloud);
    }

    /**
     * Editing user in local database
     * @param cloudUser
     * @return status of operation
     */
    public synchronized int editUser(final WiSeCloudUser cloudUser, boolean syncWithCloud) {
        // Same replace-all steps as createUser, so afterwards the mapping table holds exactly the
        // organizations in the model.
        daoUsers.deleteOrganizationMapping(cloudUser.getUserName());
        for (WiSeCloudUser.OrganizationDetails organizationDetails : cloudUser.getOrganizationDetails()) {
            daoUsers.addOrganisationData(cloudUser.getUserName(), organizationDetails, syncWithCloud);
        }
        return daoUsers.editUserData(cloudUser, syncWithCloud);
    }

    /**
     * Disabling user
     *
     * @return number of rows updated
     */
    public synchronized int disableUser(final WiSeCloudUser cloudUser, boolean syncWithCloud) {
        return daoUsers.disableUser(cloudUser, syncWithCloud);
    }

    /**
     * Marking user entry as error entry and defining error in flag
     * @param cloudUser
     * @param message
     * @return rows updated
     */
    public synchronized int updateUserWithErrorMessage(WiSeCloudUser cloudUser, String message) {
        // The DaoUsers method is also synchronized, so this call takes the manager lock and then
        // the DaoUsers lock.
        return daoUsers.updateUserWithErrorMessage(cloudUser, message);
    }

    /**
     * Getting information about all non synced users for creation
     * @return model of non synced user
     */
    public WiSeCloudUser getAllNonSyncedUsersForCreation() {
        Cursor cursor = daoUsers.getAllNonSyncedUsersForCreation();
        WiSeCloudUser cloudUser = null;
        // Only the first row is read even if several match, so each call yields one queued user.
        // It returns null when none match or the query gives no cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cloudUser = getUserFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return cloudUser;
    }

    /**
     * Getting information about all non synced users for editing
     * @return model of non synced user
     */
    public WiSeCloudUser getAllNonSyncedUsersForEditing() {
        // Same first-row-or-null pattern, over the edit query.
        Cursor cursor = daoUsers.getAllNonSyncedUsersForEditing();
        WiSeCloudUser cloudUser = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cloudUser = getUserFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return cloudUser;
    }


    public WiSeCloudUser getAllNonSyncedDisabledUsers() {
        // Same first-row-or-null pattern, over the disabled-user query.
        Cursor cursor = daoUsers.getAllNonSyncedDisabledUsers();
        WiSeCloudUser cloudUser = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cloudUser = getUserFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return cloudUser;
    }

    /**
     * Getting cloud user model from cursor
     * @param cursor
     * @return user model from cursor
     */
    private WiSeCloudUser getUserFromCursor(Cursor cursor) {
        WiSeCloudUser users = new WiSeCloudUser();
        // getColumnIndex returns -1 for a missing column, so each name here must match the table's
        // column names exactly.
        users.setUserEmailId(cursor.getString(cursor.getColumnIndex("USER_EMAIL_ID")));
        users.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
        users.setUserDisplayName(cursor.getString(cursor.getColumnIndex("USER_DISPLAY_NAME")));
        users.setUserId(cursor.getLong(cursor.getColumnIndex("USER_CLOUD_ID")));
        users.setUserPassword(cursor.getString(cursor.getColumnIndex("USER_PASSWORD")));
        users.setUserType(cursor.getInt(cursor.getColumnIndex("USER_TYPE")));
        users.setUserStatus(cursor.getInt(cursor.getColumnIndex("USER_STATUS")));
        users.setOrganizationName(cursor.getString(cursor.getColumnIndex("ORGANIZATION_NAME")));
        users.setName(cursor.getString(cursor.getColumnIndex("USER_NAME_ORIG")));
        // Mappings are looked up by the user name just read, so they are the ones written by the
        // last create or edit for that name.
        Cursor orgNameCursor = daoUsers.getAllNonSyncedOrganizationMapping(users.getUserName());
        ArrayList<WiSeCloudUser.OrganizationDetails> organizationDetails = new ArrayList<>();
        if (orgNameCursor != null && orgNameCursor.getCount() > 0) {
            orgNameCursor.moveToFirst();
            // The count check before moveToFirst keeps the do/while from reading an empty cursor.
            // moveToNext then walks every remaining row.
            do {
                organizationDetails.add(getOrganizationDetailsFromCursor(orgNameCursor));
            } while (orgNameCursor.moveToNext());

        }
        if (orgNameCursor != null) {
            orgNameCursor.close();
        }
        // The list is set even when empty, so a model built here never has a null organization
        // list.
        users.setOrganizationDetails(organizationDetails);
        return users;
    }

    /**
     * Getting Organization details from cursor
     * @param cursor
     * @return Organization details from cursor
     */
    private WiSeCloudUser.OrganizationDetails getOrganizationDetailsFromCursor(Cursor cursor) {
        WiSeCloudUser.OrganizationDetails organizationDetails = new WiSeCloudUser.OrganizationDetails();
        // Reads only organization id, permission id and parent id. Other mapping columns such as
        // SYNC_STATUS are not carried into the model.
        organizationDetails.setOrganizationId(cursor.getLong(cursor.getColumnIndex("ORGANIZATION_CLOUD_ID")));
        organizationDetails.setPermissionId(cursor.getInt(cursor.getColumnIndex("PERMISSION_ID")));
        organizationDetails.setParentId(cursor.getLong(cursor.getColumnIndex("PARENT_ID")));
        return organizationDetails;
    }

}
