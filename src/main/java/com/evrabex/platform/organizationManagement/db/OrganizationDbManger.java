/*
 * Stores and reads sub-organization records through the app's content provider, and one device
 * lookup queries the SQLite database directly. Records arrive as cloud models and are written one
 * row per cloud id. Reads rebuild models from the columns SUB_ORGANIZATION_CLOUD_ID,
 * SUB_ORGANIZATION_PARENT_CLOUD_ID, SUB_ORGANIZATION_NAME and SUB_ORGANIZATION_NETWORK_ID. The
 * "sub_org" shared preference selects which stored row counts as the latest one.
 */
package com.evrabex.platform.organizationManagement.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevex.cloud.model.WiSeCloudSubOrganization;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.TableOrgUserMapping;
import com.evrabex.platform.databaseManagement.TableSubOrganizations;
import com.evrabex.platform.userManagement.users.SubOrgModels;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.util.ArrayList;

public class OrganizationDbManger
{

    /**
     * Kept so that shared preferences and the database helper can be opened on demand; the
     * resolver below is taken from it once, in the constructor.
     */
    Context mContext;
    ContentResolver mContentResolver;

    public OrganizationDbManger(Context context)
    {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    public void bulkInsertSubOrganization(ArrayList<WiSeCloudSubOrganization> cloudOrganizations)
    {
        // Each element goes through insertSubOrganization, so null elements are skipped and
        // repeated cloud ids replace earlier rows.
        for (WiSeCloudSubOrganization subOrganization : cloudOrganizations)
        {
            insertSubOrganization(subOrganization);
        }
    }

    public void insertSubOrganization(WiSeCloudSubOrganization cloudSubOrganization)
    {
        if (cloudSubOrganization != null)
        {
            // Any existing row with this cloud id is deleted before the insert, which keeps at
            // most one row per cloud id; sending the same organization twice updates it instead of
            // adding a second row.
            long subOrganizationId = cloudSubOrganization.getSubOrgCloudId();
            deleteSubOrganization(subOrganizationId);

            ContentValues cv = new ContentValues();
            cv.put("SUB_ORGANIZATION_PARENT_CLOUD_ID", cloudSubOrganization.getRootOrganizationCloudId());
            cv.put("SUB_ORGANIZATION_CLOUD_ID", subOrganizationId);
            cv.put("SUB_ORGANIZATION_NETWORK_ID", cloudSubOrganization.getNetworkId());
            cv.put("SUB_ORGANIZATION_NAME", cloudSubOrganization.getSubOrganizationName());
            mContentResolver.insert(TableSubOrganizations.CONTENT_URI, cv);
        }
    }

    /**
     * Returns the number of rows the provider reports as removed, which is 0 when no row has this
     * cloud id.
     */
    public int deleteSubOrganization(long subOrgId)
    {
        String where = "SUB_ORGANIZATION_CLOUD_ID" + "=" + subOrgId;
        return mContentResolver.delete(TableSubOrganizations.CONTENT_URI, where, null);
    }


    /**
     * Returns null when the "sub_org" preference is below 1 or when no stored row has that cloud
     * id.
     */
    public WiSeCloudSubOrganization getLatestSubOrganization()
    {
        WiSeCloudSubOrganization model = null;
        long lastAccessedSubOrganization = new WiSeSharePreferences(mContext).getLongPrefValue("sub_org");
        // A preference value below 1 (for example 0) is treated as no sub-organization having been
        // chosen yet.
        if (lastAccessedSubOrganization < 1)
        {
            model = null;
        }
        else
        {
            String where = "SUB_ORGANIZATION_CLOUD_ID" + "=" + lastAccessedSubOrganization;

            Cursor cursor = mContentResolver.query(TableSubOrganizations.CONTENT_URI, null, where, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                // If several rows share the cloud id, the last row in cursor order is used.
                cursor.moveToLast();

                long subOrgCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_CLOUD_ID"));
                long subOrgParentCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_PARENT_CLOUD_ID"));
                String subOrgName = cursor.getString(cursor.getColumnIndex("SUB_ORGANIZATION_NAME"));
                long networkID = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_NETWORK_ID"));
                model = new WiSeCloudSubOrganization();
                model.setRootOrganizationCloudId(subOrgParentCloudId);
                model.setNetworkId(networkID);
                model.setSubOrganizationName(subOrgName);
                model.setSubOrgCloudId(subOrgCloudId);
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) cursor.close();
        }

        return model;
    }

    /**
     * Uses a raw join instead of the content provider because the query needs the DEVICE table:
     * the sub-organization whose cloud id equals the device's device_org_id is returned, or null
     * when the device is unknown or has no matching sub-organization. The helper's database is
     * closed before returning.
     */
    public WiSeCloudSubOrganization getSubOrganization(String deviceUUID)
    {
        WiSeCloudSubOrganization model = null;
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();

        // Joins the sub organization with the device it is assigned to
        String sqlQquery = "SELECT * FROM TABLE_SUB_ORGANIZATIONS  JOIN DEVICE ON(SUB_ORGANIZATION_CLOUD_ID=device_org_id) WHERE device_uuid=?";
        // The uuid is passed as a bound argument, and the + "" turns a null uuid into the text
        // "null" rather than passing null.
        Cursor cursor = mSqldb.rawQuery(sqlQquery, new String[]{deviceUUID + ""});


        if (cursor != null && cursor.getCount() > 0)
        {
            // When more than one joined row matches the uuid, the last one is used.
            cursor.moveToLast();

            long subOrgCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_CLOUD_ID"));
            long subOrgParentCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_PARENT_CLOUD_ID"));
            String subOrgName = cursor.getString(cursor.getColumnIndex("SUB_ORGANIZATION_NAME"));
            long networkID = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_NETWORK_ID"));

            model = new WiSeCloudSubOrganization();
            model.setRootOrganizationCloudId(subOrgParentCloudId);
            model.setNetworkId(networkID);
            model.setSubOrganizationName(subOrgName);
            model.setSubOrgCloudId(subOrgCloudId);

        }
        if (cursor != null) cursor.close();
        mSqldb.close();
        return model;
    }

    /**
     * The where clause is null, so every stored row is returned in the provider's order; the
     * result is an empty list, never null, when the table is empty or the query returns no cursor.
     */
    public ArrayList<SubOrgModels> getLatestSubOrganizations()
    {
        ArrayList<SubOrgModels> organizationList = new ArrayList<>();
        WiSeSharePreferences wiSeSharePreferences = new WiSeSharePreferences(mContext);
        String where = null;
        Cursor cursor = mContentResolver.query(TableSubOrganizations.CONTENT_URI, null, where, null, null);

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                long subOrgCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_CLOUD_ID"));
                long subOrgParentCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_PARENT_CLOUD_ID"));
                String subOrgName = cursor.getString(cursor.getColumnIndex("SUB_ORGANIZATION_NAME"));
                long networkID = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_NETWORK_ID"));
                SubOrgModels model = new SubOrgModels();
                model.setRootOrganizationCloudId(subOrgParentCloudId);
                model.setNetworkId(networkID);
                model.setSubOrganizationName(subOrgName);
                model.setSubOrgCloudId(subOrgCloudId);
                organizationList.add(model);
            }
            while (cursor.moveToNext());
        }


        if (cursor != null) cursor.close();
        return organizationList;
    }


    /**
     * Returns null when no row matches; if several rows share the id, the loop keeps overwriting
     * the name, so the last row's name is returned.
     */
    public String getSubOrgNameFromOrgId(long subOrgId)
    {
        String where = "SUB_ORGANIZATION_CLOUD_ID" + "=" + subOrgId;
        String subORgName = null;
        Cursor cursor = mContentResolver.query(TableSubOrganizations.CONTENT_URI, null, where, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                subORgName = cursor.getString(cursor.getColumnIndex("SUB_ORGANIZATION_NAME"));
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();


        return subORgName;
    }

    /**
     * Builds SubOrgModels objects for a list typed as the cloud model, so SubOrgModels is a
     * subtype of it; like getLatestSubOrganizations, it returns all rows and an empty list when
     * there are none.
     */
    public ArrayList<WiSeCloudSubOrganization> getAllSubOrganizations()
    {
        ArrayList<WiSeCloudSubOrganization> organizationList = new ArrayList<>();
        WiSeSharePreferences wiSeSharePreferences = new WiSeSharePreferences(mContext);
        String where = null;
        Cursor cursor = mContentResolver.query(TableSubOrganizations.CONTENT_URI, null, where, null, null);

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                long subOrgCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_CLOUD_ID"));
                long subOrgParentCloudId = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_PARENT_CLOUD_ID"));
                String subOrgName = cursor.getString(cursor.getColumnIndex("SUB_ORGANIZATION_NAME"));
                long networkID = cursor.getLong(cursor.getColumnIndex("SUB_ORGANIZATION_NETWORK_ID"));
                SubOrgModels model = new SubOrgModels();
                model.setRootOrganizationCloudId(subOrgParentCloudId);
                model.setNetworkId(networkID);
                model.setSubOrganizationName(subOrgName);
                model.setSubOrgCloudId(subOrgCloudId);
                organizationList.add(model);
            }
            while (cursor.moveToNext());
        }


        if (cursor != null) cursor.close();
        return organizationList;
    }

    /**
     * Clears the organization-user mapping table first and then every sub-organization row, with
     * no where clause on either delete.
     */
    public void deleteAllOrganisations()
    {
        mContentResolver.delete(TableOrgUserMapping.CONTENT_URI, null, null);
        mContentResolver.delete(TableSubOrganizations.CONTENT_URI, null, null);

    }
}
