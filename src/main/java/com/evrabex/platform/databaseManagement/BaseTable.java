package com.evrabex.platform.databaseManagement;

/**
 * abstract base table class
 *
 */
public abstract class BaseTable
{
    /**
     * all tables must hold rowId i.e. dbIndex
     */


    public static final String ROW_INDEX = "ROW_INDEX";

    /**
     * all tables must hold syncStatus AS SERVER
     */
    public static final String SYNC_STATUS = "SYNC_STATUS";

    /**
     * all tables must hold syncTime with SERVER
     */
    public static final String SYNC_TIME = "SYNC_TIME";

    /**
     * all tables must hold createdTime  on server
     */
    public static final String CREATED_TIME = "CREATED_TIME";

    /**
     * all tables must hold updatedTime
     */
    public static final String UPDATED_TIME = "UPDATED_TIME";

}
