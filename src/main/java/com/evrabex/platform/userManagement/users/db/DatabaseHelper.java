/*
 * Offers two table-wide operations on the user data: emptying both user tables through the content
 * provider and counting rows straight from the SQLite file. The stored context is used only for
 * counting.
 */
package com.evrabex.platform.userManagement.users.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evrabex.platform.WiSeApplication;
import com.evrabex.platform.databaseManagement.DataBaseProvider;
import com.evrabex.platform.databaseManagement.TableOrgUserMapping;
import com.evrabex.platform.databaseManagement.TableUsers;

public class DatabaseHelper {

    Context mContext;

    public DatabaseHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Deletes every row in both tables. It uses the application singleton's resolver, not
     * mContext, so it works the same whatever context was passed in.
     */
    public void clearDatabase() {
        ContentResolver mResolver = WiSeApplication.getWiseAppSingletonContext().getContentResolver();
        mResolver.delete(TableUsers.CONTENT_URI, null, null);
        mResolver.delete(TableOrgUserMapping.CONTENT_URI, null, null);
    }

    /**
     * Opens a new helper and readable database on each call and closes it before returning; a null
     * where counts every row in the table.
     */
    public long getNumberOfRowsInDatabase(String tableName, String where) {
        DataBaseProvider.DbHelper mDbHelper = new DataBaseProvider.DbHelper(mContext);
        SQLiteDatabase mSqldb = mDbHelper.getReadableDatabase();
        long cnt = DatabaseUtils.queryNumEntries(mSqldb, tableName, where);
        mSqldb.close();
        return cnt;

    }

}
