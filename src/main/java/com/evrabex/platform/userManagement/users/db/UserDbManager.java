/*
 * Mirrors cloud user records and each user's per-organization mapping into two content-provider
 * tables, and reads them back as WiSeCloudUser models. Writes are upserts: update by USER_NAME
 * (plus organization id for mappings), and insert only when the update changed zero rows; only the
 * insert path stamps creation times. Reads query the users table with a USER_TYPE or USER_STATUS
 * filter, build each model from the cursor, then attach that user's mapping rows for one
 * sub-organization through a second query. Counts go through the inherited row counter using table
 * names rather than content URIs.
 */
package com.evrabex.platform.userManagement.users.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.databaseManagement.TableOrgUserMapping;
import com.evrabex.platform.databaseManagement.TableUsers;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;

import java.util.ArrayList;

public class UserDbManager extends DatabaseHelper {

    Context mContext;
    /**
     * Taken once in the constructor; every query and write here uses it, while the count methods
     * open the database directly.
     */
    ContentResolver mContentResolver;

    public UserDbManager(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        mContentResolver = mContext.getContentResolver();
    }

    // Quotes a value as an SQL string literal, escaping embedded quotes.
    private static String quote(String value) {
        // A null String goes through String.valueOf(Object) and becomes the text null, giving
        // USER_NAME='null' rather than an exception; O'Brien becomes 'O''Brien'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * getOrganizationDetails() must not be null. Each detail is upserted separately, so mapping
     * rows for organizations no longer in the list stay in place.
     */
    public void addOrUpdateUserData(WiSeCloudUser model) {
        int count = updateUserData(model);
        if (count <= 0) {
            addUserData(model);
        }

        for (int i = 0; i < model.getOrganizationDetails().size(); i++) {
            addOrUpdateUserOrganisationMapping(model.getUserName(), model.getOrganizationDetails().get(i));
        }
    }

    private Uri addUserData(WiSeCloudUser model) {
        ContentValues cv = getContentValuesOfUser(model);
        // CREATED_TIME and SYNC_TIME are set only on insert, so later updates keep the original
        // values. The two clock reads are separate and can differ by a millisecond.
        cv.put("CREATED_TIME", System.currentTimeMillis());
        cv.put("SYNC_TIME", System.currentTimeMillis());
        return mContentResolver.insert(TableUsers.CONTENT_URI, cv);
    }

    private int updateUserData(WiSeCloudUser model) {
        // USER_NAME is the key. The update also rewrites USER_CLOUD_ID and the other fields from
        // the model.
        String where = "USER_NAME=" + quote(model.getUserName());
        return mContentResolver.update(TableUsers.CONTENT_URI, getContentValuesOfUser(model), where, null);
    }

    public void addOrUpdateUserOrganisationMapping(String userName, WiSeCloudUser.OrganizationDetails model) {
        int count = updateOrganisationData(userName, model);
        if (count <= 0) {
            addOrganisationData(userName, model);
        }
    }

    private Uri addOrganisationData(String userName, WiSeCloudUser.OrganizationDetails model) {
        ContentValues cv = getContentValuesOfOrganisation(userName, model);
        // This path writes CREATED_TIME but no SYNC_TIME for mapping rows.
        cv.put("CREATED_TIME", System.currentTimeMillis());
        return mContentResolver.insert(TableOrgUserMapping.CONTENT_URI, cv);
    }

    private int updateOrganisationData(String userName, WiSeCloudUser.OrganizationDetails model) {
        // The key is the pair of user name and organization id, with the numeric id placed inside
        // quotes; user ann and org 42 give USER_NAME='ann' AND ORGANIZATION_CLOUD_ID='42'.
        String where = "USER_NAME=" + quote(userName) + " AND ORGANIZATION_CLOUD_ID='" + model.getOrganizationId() + "'";
        return mContentResolver.update(TableOrgUserMapping.CONTENT_URI, getContentValuesOfOrganisation(userName, model), where, null);
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows, and closes the
     * cursor in both cases. Writes through this class keep the pair unique, so the list usually
     * holds at most one entry.
     */
    public ArrayList<WiSeCloudUser.OrganizationDetails> getOrganizationDetails(String userName, long suborgID) {
        String where = "USER_NAME=" + quote(userName) + " AND ORGANIZATION_CLOUD_ID='" + (suborgID) + "'";
        Cursor cursor = mContentResolver.query(TableOrgUserMapping.CONTENT_URI, null, where, null, null, null);
        ArrayList<WiSeCloudUser.OrganizationDetails> detailses = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                detailses.add(getOrganizationDetailsFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return detailses;
    }

    /**
     * Every insert or update of a mapping sets SYNC_STATUS to 1 and refreshes UPDATED_TIME.
     */
    private ContentValues getContentValuesOfOrganisation(String userName, WiSeCloudUser.OrganizationDetails model) {
        ContentValues cv = new ContentValues();
        cv.put("USER_NAME", userName);
        cv.put("ORGANIZATION_CLOUD_ID", model.getOrganizationId());
        cv.put("PERMISSION_ID", model.getPermissionId());
        cv.put("PARENT_ID", model.getParentId());
        cv.put("UPDATED_TIME", System.currentTimeMillis());
        cv.put("SYNC_STATUS", 1);
        return cv;
    }

    private ContentValues getContentValuesOfUser(WiSeCloudUser model) {
        ContentValues cv = new ContentValues();
        cv.put("USER_CLOUD_ID", model.getUserId());
        cv.put("USER_NAME", model.getUserName());
        cv.put("USER_DISPLAY_NAME", model.getUserDisplayName());
        cv.put("USER_TYPE", model.getUserType());
        cv.put("USER_STATUS", model.getUserStatus());
        cv.put("USER_EMAIL_ID", model.getUserEmailId());
        cv.put("UPDATED_TIME", System.currentTimeMillis());
        cv.put("SYNC_STATUS", 1);
        return cv;
    }

    /**
     * Reads USER_PASSWORD and PRIORITY, which this class never writes, so their values come from
     * whatever else populated the row.
     */
    private WiSeCloudUser getUserFromCursor(Cursor cursor) {
        WiSeCloudUser userModel = new WiSeCloudUser();
        userModel.setUserEmailId(cursor.getString(cursor.getColumnIndex("USER_EMAIL_ID")));
        userModel.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
        userModel.setUserDisplayName(cursor.getString(cursor.getColumnIndex("USER_DISPLAY_NAME")));
        userModel.setUserId(cursor.getLong(cursor.getColumnIndex("USER_CLOUD_ID")));
        userModel.setUserPassword(cursor.getString(cursor.getColumnIndex("USER_PASSWORD")));
        userModel.setUserType(cursor.getInt(cursor.getColumnIndex("USER_TYPE")));
        userModel.setUserStatus(cursor.getInt(cursor.getColumnIndex("USER_STATUS")));
        userModel.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        userModel.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("UPDATED_TIME")));
        userModel.setLastSyncTime(cursor.getLong(cursor.getColumnIndex("SYNC_TIME")));
        userModel.setPriority(cursor.getInt(cursor.getColumnIndex("PRIORITY")));
        userModel.setSyncStatus(cursor.getInt(cursor.getColumnIndex("SYNC_STATUS")));
        return userModel;
    }

    private WiSeCloudUser.OrganizationDetails getOrganizationDetailsFromCursor(Cursor cursor) {
        WiSeCloudUser.OrganizationDetails details = new WiSeCloudUser.OrganizationDetails();
        details.setOrganizationId(cursor.getLong(cursor.getColumnIndex("ORGANIZATION_CLOUD_ID")));
        details.setPermissionId(cursor.getInt(cursor.getColumnIndex("PERMISSION_ID")));
        details.setParentId(cursor.getLong(cursor.getColumnIndex("PARENT_ID")));
        details.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        details.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("UPDATED_TIME")));
        details.setLastSyncTime(cursor.getLong(cursor.getColumnIndex("SYNC_TIME")));
        details.setPriority(cursor.getInt(cursor.getColumnIndex("PRIORITY")));
        details.setSyncStatus(cursor.getInt(cursor.getColumnIndex("SYNC_STATUS")));
        return details;
    }

/*
    USER_TYPE values:
    2-Manager
    3-Standard User
    4-Technician User
    5-Bridge
*/

    public long getNumberOfManagers() {
        String where = "USER_TYPE = 2";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    /**
     * Active means USER_STATUS 1 and disabled means 0. A row with any other status counts toward
     * the type total but toward neither split, so the total can exceed active plus disabled.
     */
    public long getNumberOfActiveManagers() {
        String where = "USER_TYPE = 2 AND USER_STATUS = 1";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfDisabledManagers() {
        String where = "USER_TYPE = 2 AND USER_STATUS = 0";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfStandardUsers() {
        String where = "USER_TYPE = 3";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfActiveStdUsers() {
        String where = "USER_TYPE = 3 AND USER_STATUS = 1";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfDisabledStdUsers() {
        String where = "USER_TYPE = 3 AND USER_STATUS = 0";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }


    /**
     * Same pattern as the manager counts, with type 4.
     */
    public long getNumberOfTechUsers() {
        String where = "USER_TYPE = 4";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfActiveTechUsers() {
        String where = "USER_TYPE = 4 AND USER_STATUS = 1";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfDisabledTechUsers() {
        String where = "USER_TYPE = 4 AND USER_STATUS = 0";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }


    /**
     * Same pattern with type 5; the active and disabled variants follow below.
     */
    public long getNumberOfBridgeUsers() {
        String where = "USER_TYPE = 5";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfActiveBridgeUsers() {
        String where = "USER_TYPE = 5 AND USER_STATUS = 1";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }

    public long getNumberOfDisabledBridgeUsers() {
        String where = "USER_TYPE = 5 AND USER_STATUS = 0";
        return getNumberOfRowsInDatabase("TABLE_USERS",where);
    }


    /**
     * Counts mapping rows for one organization. This gives one row per user linked to it, because
     * upserts keep each user and organization pair unique.
     */
    public long getNumberOfUsers(long organizationId) {
        String where = "ORGANIZATION_CLOUD_ID = " + organizationId;
        return getNumberOfRowsInDatabase("TABLE_ORG_USER_MAPPING",where);
    }


    /**
     * Counts mapping rows, not users: a user linked to three organizations adds three to the
     * result.
     */
    public long getAllUsers() {
        return getNumberOfRowsInDatabase("TABLE_ORG_USER_MAPPING",null);
    }

    /**
     * suborgId filters only the attached organization details, not which users come back. Every
     * manager is returned, with an empty details list if it has no mapping to that
     * sub-organization.
     */
    public ArrayList<WiSeCloudUser> getAllManagers(long suborgId) {
        String where = "USER_TYPE = 2";
        return getUserArrayList(getCursorFromDatabase(where),suborgId);
    }

    public ArrayList<WiSeCloudUser> getAllStanderdUsers(long suborgId) {
        String where = "USER_TYPE = 3";
        return getUserArrayList(getCursorFromDatabase(where),suborgId);
    }

    public ArrayList<WiSeCloudUser> getAllBridgeUsers(long suborgId) {
        String where = "USER_TYPE = 5";
        return getUserArrayList(getCursorFromDatabase(where),suborgId);
    }

    public ArrayList<WiSeCloudUser> getAllActiveBridgeUsers(long suborgId) {
        String where = "USER_TYPE = 5 AND USER_STATUS = 1";
        return getUserArrayList(getCursorFromDatabase(where),suborgId);
    }

    public ArrayList<WiSeCloudUser> getAllTechUsers(long suborgId) {
        String where = "USER_TYPE = 4";
        return getUserArrayList(getCursorFromDatabase(where),suborgId);
    }

    /**
     * A null projection returns all columns. With no sort order, the row order is whatever the
     * provider yields.
     */
    private Cursor getCursorFromDatabase(String where) {
        return mContentResolver.query(TableUsers.CONTENT_URI, null, where, null, null, null);
    }

    /**
     * Runs one extra mapping query per user row, so n users cost n+1 queries. The cursor is closed
     * even when empty.
     */
    private ArrayList<WiSeCloudUser> getUserArrayList(Cursor cursor,long suborgId) {
        ArrayList<WiSeCloudUser> userModels = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WiSeCloudUser userModel = getUserFromCursor(cursor);
                userModel.setOrganizationDetails(getOrganizationDetails(userModel.getUserName(),suborgId));
                userModels.add(userModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return userModels;
    }

    private ArrayList<String> getUserArrayList(Cursor cursor) {
        ArrayList<String> userModels = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                userModels.add(cursor.getString(cursor.getColumnIndex("USER_DISPLAY_NAME")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return userModels;
    }

    /**
     * Uses only the first row matching the name and returns null when none matches. The details
     * are limited to the given sub-organization.
     */
    public WiSeCloudUser getUserModel(String userName, long suborgId) {
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        mOrganizationInteractor.getLastSubOrganization();
        WiSeCloudUser model = null;
        String where = "USER_NAME=" + quote(userName);
        Cursor cursor = getCursorFromDatabase(where);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            model = getUserFromCursor(cursor);
            model.setOrganizationDetails(getOrganizationDetails(userName,suborgId));
        }
        if (cursor != null) {
            cursor.close();
        }
        return model;
    }

    /**
     * userId is matched as quoted text. When a row is found, the details come from the last
     * sub-organization the interactor reports, so that call must then return a non-null value.
     */
    public WiSeCloudUser getUserModel(long userId) {
        CloudOrganizationInteractor mOrganizationInteractor = new CloudOrganizationInteractor(mContext);
        WiSeCloudSubOrganization subOrganization = mOrganizationInteractor.getLastSubOrganization();
        WiSeCloudUser model = null;
        String where = "USER_CLOUD_ID='" + userId + "'";
        Cursor cursor = getCursorFromDatabase(where);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            model = getUserFromCursor(cursor);
            model.setOrganizationDetails(getOrganizationDetails(model.getUserName(),subOrganization.getSubOrgCloudId()));
        }
        if (cursor != null) {
            cursor.close();
        }
        return model;
    }

    /**
     * Returns true when any user row already holds this cloud id, and closes the cursor before
     * returning.
     */
    public boolean checkDuplicateId(long randomDeviceId) {
        String where = "USER_CLOUD_ID=" + randomDeviceId;
        Cursor cursor = mContentResolver.query(TableUsers.CONTENT_URI, null, where, null, null, null);
        boolean exists = (cursor != null && cursor.getCount() > 0);
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * The name goes through quote, so embedded apostrophes cannot break the filter; returns true
     * if at least one row has this name.
     */
    public boolean checkUserNameExist(String userName) {
        String where="USER_NAME="+quote(userName);
        Cursor cursor = mContentResolver.query(TableUsers.CONTENT_URI, null, where, null, null);
        boolean exists = ((cursor!=null) && (cursor.getCount()>0));
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Counts every user row of any type or status. This differs from getAllUsers, which counts
     * mapping rows.
     */
    public long getNumberOfUsers() {

        return getNumberOfRowsInDatabase("TABLE_USERS",null);
    }




}
