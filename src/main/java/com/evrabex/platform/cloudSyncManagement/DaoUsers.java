/*
 * Writes and reads the local user table and the user-to-organization mapping table through the
 * application's ContentResolver, stamping each write with sync columns. Every writer takes a
 * syncWithCloud flag. True stores SYNC_STATUS 1 and SYNC_TIME. False stores SYNC_STATUS 0 and, for
 * user rows, a PRIORITY code naming the pending operation. The user queries then pick rows by
 * SYNC_STATUS 0 and a PRIORITY literal, and updateUserWithErrorMessage marks a row with
 * SYNC_STATUS -1 and the cloud's error text. The class holds no state, so each call fetches the
 * resolver again.
 */
package com.evrabex.platform.cloudSyncManagement;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.TableOrgUserMapping;
import com.evrabex.platform.databaseManagement.TableUsers;
import com.evrabex.platform.utility.AppConstants;

/**
 * This class performs query modification of table for user creation and updation in cloud.
 */
public class DaoUsers {



    /**
     * Creating user
     *
     * @param cloudUser
     * @return status of operation
     */
    public int createUserData(WiSeCloudUser cloudUser, boolean syncWithCloud) {
        int status = 0;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        // Builds the full row with the CREATE_USER code, which is kept as PRIORITY only when
        // syncWithCloud is false. A null Uri from the insert is the only failure case checked.
        Uri uid = mContentResolver.insert(TableUsers.CONTENT_URI, getContentValuesOfUser(cloudUser, AppConstants.ApiConstants.CREATE_USER, syncWithCloud));
        if (uid != null) {
            status = AppConstants.CloudConstants.USER_DB_INSERTION_SUCCESS;
        } else {
            status = AppConstants.CloudConstants.USER_DB_INSERTION_FAILED;
        }
        return status;
    }

    /**
     * Editing user
     *
     * @param cloudUser
     * @return status of operation
     */
    public int editUserData(WiSeCloudUser cloudUser, boolean syncWithCloud) {
        String where = "USER_NAME=?";
        int status = 0;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        // Matches by user name rather than cloud id, so every row with that name gets the new
        // values. String.valueOf turns a null name into the text "null". A count of zero,
        // including no matching row, reports USER_DB_UPDATING_FAILED.
        int rowsUpdated = mContentResolver.update(TableUsers.CONTENT_URI, getContentValuesOfUser(cloudUser, AppConstants.ApiConstants.EDIT_USER, syncWithCloud), where, new String[]{String.valueOf(cloudUser.getUserName())});
        if (rowsUpdated > 0) {
            status = AppConstants.CloudConstants.USER_DB_UPDATING_SUCCESS;
        } else {
            status = AppConstants.CloudConstants.USER_DB_UPDATING_FAILED;
        }
        return status;
    }

    /**
     * Disabling user in table
     *
     * @param cloudUser
     * @return number of rows affected
     */
    public int disableUser(WiSeCloudUser cloudUser, boolean syncWithCloud) {
        // Unlike edits, a disable targets rows by cloud user id, written straight into the
        // selection instead of passed as an argument.
        String where = "USER_CLOUD_ID=" + cloudUser.getUserId();
        int rowsUpdated;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("USER_STATUS", AppConstants.DISABLED_USER);
        // With syncWithCloud false the row is queued with the DISABLE_USER code in PRIORITY, which
        // the query methods below compare against their PRIORITY literals.
        if(syncWithCloud){
            cv.put("SYNC_STATUS",1);
            cv.put("SYNC_TIME",System.currentTimeMillis());
        }
        else{
            cv.put("SYNC_STATUS",0);
            cv.put("PRIORITY", AppConstants.ApiConstants.DISABLE_USER);
        }
        cv.put("USER_STATUS", AppConstants.DISABLED_USER);
        // Returns the raw row count, where zero means no row had this cloud id.
        rowsUpdated = mContentResolver.update(TableUsers.CONTENT_URI, cv, where, null);
        return rowsUpdated;
    }

    /**
     * Changing flag to indicate error in other places
     *
     * @param cloudUser
     * @param errorMessage
     * @return number of rows updated
     */
    public synchronized int updateUserWithErrorMessage(WiSeCloudUser cloudUser, String errorMessage) {
        // All three of name, e-mail and display name must match. A row that differs in any one of
        // them is left untouched and the method returns 0.
        String where = "USER_NAME=? AND USER_EMAIL_ID=? AND USER_DISPLAY_NAME=?";
        String[] whereArgs = new String[]{String.valueOf(cloudUser.getUserName()), String.valueOf(cloudUser.getUserEmailId()), String.valueOf(cloudUser.getUserDisplayName())};
        int rowsUpdated;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("ERROR_FROM_CLOUD", errorMessage);
        // SYNC_STATUS -1 keeps the row out of the user queries below, which all require
        // SYNC_STATUS 0.
        cv.put("SYNC_STATUS", -1);
        rowsUpdated = mContentResolver.update(TableUsers.CONTENT_URI, cv, where, whereArgs);
        return rowsUpdated;
    }

    /**
     * Adding organisation to user
     *
     * @param userName
     * @param organizationDetails
     * @return uri of row inserted
     */
    public Uri addOrganisationData(String userName, WiSeCloudUser.OrganizationDetails organizationDetails, boolean syncWithCloud) {
        Uri nid;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        nid = mContentResolver.insert(TableOrgUserMapping.CONTENT_URI, getContentValuesOfOrganisation(userName, organizationDetails, syncWithCloud));
        return nid;
    }

    /**
     * Editing organisation mapping of a user
     *
     * @param userName
     * @param organizationDetails
     * @param syncWithCloud
     * @return number of rows updated
     */
    public int updateOrganisationData(String userName, WiSeCloudUser.OrganizationDetails organizationDetails, boolean syncWithCloud) {
        String where = "USER_NAME=? AND ORGANIZATION_CLOUD_ID=?";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        // A mapping row is found by the pair of user name and organization cloud id. The written
        // values repeat both key columns, so the key itself stays the same.
        return mContentResolver.update(TableOrgUserMapping.CONTENT_URI, getContentValuesOfOrganisation(userName, organizationDetails, syncWithCloud), where, new String[]{String.valueOf(userName), String.valueOf(organizationDetails.getOrganizationId())});
    }

    public int deleteOrganizationMapping(long id) {
        // Removes the mappings of this organization for every user, not just one.
        String where = "ORGANIZATION_CLOUD_ID=" + id;
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.delete(TableOrgUserMapping.CONTENT_URI, where, null);
    }

    public int deleteOrganizationMapping(String userName) {
        // Clears every organization mapping of one user. ManagerUserData calls this before
        // re-adding the user's current organizations, so the table ends up holding exactly that
        // list.
        String where = "USER_NAME=?";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.delete(TableOrgUserMapping.CONTENT_URI, where, new String[]{String.valueOf(userName)});
    }

    /**
     * Getting content values of organization for a user
     *
     * @param userName
     * @param organizationDetails
     * @return ContentValues of organization name for a user
     */
    private ContentValues getContentValuesOfOrganisation(String userName, WiSeCloudUser.OrganizationDetails organizationDetails,boolean syncWithCloud) {
        ContentValues cv = new ContentValues();
        cv.put("USER_NAME", userName);
        cv.put("ORGANIZATION_CLOUD_ID", organizationDetails.getOrganizationId());
        cv.put("PERMISSION_ID", organizationDetails.getPermissionId());
        cv.put("PARENT_ID", organizationDetails.getParentId());
        // UPDATED_TIME and SYNC_TIME are epoch milliseconds read by separate calls, so the two can
        // differ slightly.
        cv.put("UPDATED_TIME",System.currentTimeMillis());
        if(syncWithCloud){
            cv.put("SYNC_STATUS",1);
            cv.put("SYNC_TIME",System.currentTimeMillis());
        }
        else{
            // Mapping rows get no PRIORITY column, so SYNC_STATUS alone tells a pending mapping
            // from a synced one.
            cv.put("SYNC_STATUS",0);
        }
        return cv;
    }

    /**
     * Getting content values of user
     * @param cloudUser
     * @param syncQueryConstant
     * @return ContentValues of user
     */
    private ContentValues getContentValuesOfUser(WiSeCloudUser cloudUser, int syncQueryConstant, boolean syncWithCloud) {
        // Writes every user column from the model, password included, so an edit overwrites all
        // fields and not only the changed ones. A null string from a getter is stored as NULL.
        ContentValues cv = new ContentValues();
        cv.put("USER_CLOUD_ID", cloudUser.getUserId());
        cv.put("USER_NAME", cloudUser.getUserName());
        cv.put("USER_NAME_ORIG", cloudUser.getName());
        cv.put("ORGANIZATION_NAME", cloudUser.getOrganizationName());
        cv.put("USER_DISPLAY_NAME", cloudUser.getUserDisplayName());
        cv.put("USER_TYPE", cloudUser.getUserType());
        cv.put("USER_STATUS", cloudUser.getUserStatus());
        cv.put("USER_PASSWORD", cloudUser.getUserPassword());
        cv.put("USER_EMAIL_ID", cloudUser.getUserEmailId());
        cv.put("UPDATED_TIME",System.currentTimeMillis());
        if(syncWithCloud){
            cv.put("SYNC_STATUS",1);
            cv.put("SYNC_TIME",System.currentTimeMillis());
        }
        else{
            cv.put("SYNC_STATUS",0);
            // PRIORITY records which operation is pending. On an update, the true branch leaves
            // any earlier PRIORITY in place, but the queries below also require SYNC_STATUS 0.
            cv.put("PRIORITY", syncQueryConstant);
        }
        return cv;


    }
    /**
     * Reading data for not synced users to create them in cloud
     *
     * @return Cursor of all users which are to be created
     */
    public Cursor getAllNonSyncedUsersForCreation() {
        // Compares this PRIORITY literal with the code written when a row was queued, so a queued
        // row with a different code is never returned here. The caller must close the cursor.
        String userQuery = "SYNC_STATUS=0  AND PRIORITY=108";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.query(TableUsers.CONTENT_URI, null, userQuery, null, null);
    }

    /**
     * Reading data for not synced users to create edits in cloud
     *
     * @return Cursor of all users whose edits are to be created
     */
    public Cursor getAllNonSyncedUsersForEditing() {
        // Same SYNC_STATUS 0 filter as above, with a different PRIORITY literal.
        String userQuery = "SYNC_STATUS=0  AND PRIORITY=109";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.query(TableUsers.CONTENT_URI, null, userQuery, null, null);
    }

    public Cursor getAllNonSyncedOrganizationMapping(String username) {
        // Despite the method name, this filters only by user name, so it returns mappings with any
        // SYNC_STATUS.
        String organizationMappingQuery = "USER_NAME =?";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.query(TableOrgUserMapping.CONTENT_URI, null, organizationMappingQuery, new String[]{String.valueOf(username)}, null);
    }


    public Cursor getAllNonSyncedDisabledUsers() {
        // Same filter pattern again with its own PRIORITY literal. Rows marked -1 by
        // updateUserWithErrorMessage are excluded.
        String userQuery = "SYNC_STATUS=0  AND PRIORITY=110";
        ContentResolver mContentResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        return mContentResolver.query(TableUsers.CONTENT_URI, null, userQuery, null, null);
    }

}
