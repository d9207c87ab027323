/*
 * Describes a table of device group details: ids, name, icon, power and intensity state, times,
 * network data, sync flag and four PWM values. Its create statement lists 21 columns, and each
 * column's SQL type is fixed by its slot in the format string, so the argument list and the type
 * list must be changed together.
 */
package com.evrabex.platform.databaseManagement;

import android.net.Uri;

/**
 * This is database table which will store the device group details.
 */

public class TableGroup {

    public static final String TABLE_NAME = "GROUPS_DETAILS";
    public static final Uri CONTENT_URI = Uri.parse("content://com.aurotek.Home.DataBaseProvider/" + TABLE_NAME);
    /**
     * Index 5 among the table classes here; kept distinct from the others.
     */
    public static final int TABLE_INDEX = 5;

    //list of fields for table
    public static final String GROUP_LONG_ID = "group_id";
    public static final String GROUP_SHORT_ID = "short_group_id";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ICON_ID = "group_icon_resource_name";
    /**
     * Power and intensity are stored as text, not numbers, so callers compare and parse them as
     * strings.
     */
    public static final String GROUP_ON_OFF_STATUS = "grp_power";
    public static final String GROUP_INTENSITY = "grp_intensity";
    /**
     * Created and updated times are the only integer columns apart from the PWM ones;
     * GROUP_SITE_ID is placed second in the statement although it is declared later.
     */
    public static final String GROUP_CREATED_TIME = "group_created_time";
    public static final String GROUP_UPDATED_TIME = "group_updated_time";
    public static final String GROUP_PRIORITY = "group_priority";
    public static final String GROUP_NETWORK_ID = "device_network_id";
    public static final String GROUP_NETWORK_KEY = "device_network_key";
    public static final String GROUP_SITE_ID = "group_site_id";
    public static final String GROUP_SUB_ORGANIZATION_ID = "device_org_id";
    /**
     * Stored as text and placed eighth, right after the intensity column.
     */
    public static final String GROUP_SEQUENCE_NUMBER = "grp_sequence_no";
    public static final String GROUP_SYNC_WITH_SERVER = "group_server_sync";
    public static final String GROUP_WARM_COOL_INTENSITY = "grp_two_intensity";
    public static final String GROUP_RGB = "grp_rgb";
    /**
     * The four PWM columns are the last four slots and default to 0, so a row inserted without PWM
     * values reads back 0 for each of them.
     */
    public static final String GROUP_PWM1 = "group_pwm1";
    public static final String GROUP_PWM2 = "group_pwm2";
    public static final String GROUP_PWM3 = "group_pwm3";
    public static final String GROUP_PWM4 = "group_pwm4";



    //create table query
    public static final String SQL_CREATE_TABLE = String.format("create table %s(%s text ," +
                    "%s text, %s text,%s text,%s text,%s text,%s text,%s text,%s integer,%s integer" +
                    ",%s text,%s text,%s text,%s text,%s text,%s text,%s text" +
                    ",%s integer DEFAULT 0, %s integer DEFAULT 0, %s integer DEFAULT 0, %s integer DEFAULT 0" +
                    ")",
            TABLE_NAME,
            GROUP_LONG_ID,
            GROUP_SITE_ID,
            GROUP_SHORT_ID,
            GROUP_NAME,
            GROUP_ICON_ID,
            GROUP_ON_OFF_STATUS,
            GROUP_INTENSITY,
            GROUP_SEQUENCE_NUMBER,
            GROUP_CREATED_TIME,
            GROUP_UPDATED_TIME,
            GROUP_PRIORITY,
            GROUP_SYNC_WITH_SERVER,
            GROUP_NETWORK_ID,
            GROUP_NETWORK_KEY,
            GROUP_SUB_ORGANIZATION_ID,
            GROUP_WARM_COOL_INTENSITY,
            GROUP_RGB,
            GROUP_PWM1,
            GROUP_PWM2,
            GROUP_PWM3,
            GROUP_PWM4

    );

}
