/*
 * Gathers app-wide constants: numeric error codes and messages, login mode codes, id limits for
 * groups and devices, intent extra keys, date patterns, theme indices, build-supplied ids, a table
 * of group icons with a matching table of icon ids, and API priority levels in a nested class. The
 * only derived value is DEVICE_MAX_ID, chosen from two other constants.
 */
package com.evrabex.platform.utility;

import com.evrabex.platform.BuildConfig;
import com.evrabex.platform.R;

public class StaticValues {

    public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    /**
     * INVALID_REG_ID and SERVER_CALL_TIMED_OUT are 1001 and 1002 while JSON_EXCEPTION is -1, so
     * none of the three collides with CONNECTION_ERROR's 101.
     */
    public static final int INVALID_REG_ID = 1001;
    public static final int SERVER_CALL_TIMED_OUT = 1002;
    public static final int JSON_EXCEPTION = -1;



    /**
     * OFFLINE_MODE, ONLINE_MODE and SKIP_LOGIN_MODE take 1, 2 and 3, so none of them equals the
     * default int value 0.
     */
    public static final int OFFLINE_MODE = 1;
    public static final int ONLINE_MODE = 2;

    public static final int SKIP_LOGIN_MODE = 3;

    public static final int GROUP_MAX_ID = 4094;
    public static final int DEVICE_ID_4K = 4094;
    public static final int DEVICE_ID_ONE_BYTE = 254;
    /**
     * Picks the larger of the two device limits: 4094 < 254 is false, so the result is
     * DEVICE_ID_4K, 4094, the same as GROUP_MAX_ID.
     */
    public static final int DEVICE_MAX_ID = (DEVICE_ID_4K<DEVICE_ID_ONE_BYTE)?DEVICE_ID_ONE_BYTE:DEVICE_ID_4K;


    public static final int CONNECTION_ERROR = 101;
    /**
     * The message text ends with 101, the same number as CONNECTION_ERROR; changing one without
     * the other makes them disagree.
     */
    public static final String INTERNET_CONNECTION_ERROR = "INTERNET CONNECTION ERROR : 101";
    public static final String TIME_OUT_EXECPTION = "ERROR : 505";

    public static final String INTENT_EXTRA_NOTIFICATIONS = "notifications";
    public static final String INTENT_EXTRA_MESSAGE_COUNT = "messageCount";
    public static final String INTENT_EXTRA_APP_OPENED_VIA_NOTIFICATION = "via";
    public static final long WISE_EPOCH_TIME = 1451586600;

    public static final String CONSUMPTION_START_DATE           = "start";
    public static final String CONSUMPTION_END_DATE             = "end";
    public static final String CONSUMPTION_TYPE                 = "consumptionType";
    /**
     * In java.text.SimpleDateFormat terms both patterns use hh with a, a 12-hour hour plus an
     * AM/PM marker; DATE_FORMAT has a two-digit year and no comma, DATE_TIME_FORMAT a comma after
     * the day and a four-digit year.
     */
    public static final String DATE_FORMAT                      = "dd MMM yy hh:mm:ss a";
    public static final String DATE_TIME_FORMAT                 = "dd,MMM yyyy hh:mm:ss a";

    /**
     * Theme indices run 0 to 5 without gaps, so they can index a six-entry array.
     */
    public static final int THEME_GREEN = 0;
    public static final int THEME_TEAL = 1;
    public static final int THEME_BLUE = 2;
    public static final int THEME_BLUE_GREY = 3;
    public static final int THEME_PINK = 4;
    public static final int THEME_RED = 5;


    /**
     * Copied from BuildConfig, so they are fixed when the app is built rather than read from
     * settings.
     */
    public static final int ORGANIZATION_ID = BuildConfig.ORGANIZATION_ID;
    public static final int CUSTOMER_ID = BuildConfig.CUSTOMER_ID;
    public static final int PROJECT_ID = BuildConfig.PROJECT_ID;

    /**
     * Holds 34 drawable ids, default icon first.
     */
    public static final int[] GROUP_ICONS = {
            R.drawable.default_group_icon,
            R.drawable.bedroom,
            R.drawable.kitchen,
            R.drawable.office,
            R.drawable.garage,
            R.drawable.bathroom,
            R.drawable.grp_backyard,
            R.drawable.grp_conference_room,
            R.drawable.grp_cupboard,
            R.drawable.grp_elevator,
            R.drawable.grp_guest_room,
            R.drawable.grp_hallway,
            R.drawable.grp_kids,
            R.drawable.grp_office,
            R.drawable.grp_living_room,
            R.drawable.grp_outdoor,
            R.drawable.grp_shelf,
            R.drawable.grp_classroom,
            R.drawable.grp_cubicle,
            R.drawable.grp_factory,
            R.drawable.grp_family_room,
            R.drawable.grp_filing_space,
            R.drawable.grp_frontoffice,
            R.drawable.grp_games_room,
            R.drawable.grp_garden,
            R.drawable.grp_locker_area,
            R.drawable.grp_mail_area,
            R.drawable.grp_manager_room,
            R.drawable.grp_movie,
            R.drawable.grp_pantry_area,
            R.drawable.grp_parking,
            R.drawable.grp_prayer,
            R.drawable.grp_print_and_copy_area,
            R.drawable.grp_table
    };

    /**
     * Also 34 entries, in the same order as GROUP_ICONS, so one index can address both arrays:
     * index 0 holds 10 beside the default icon and index 1 holds 1 beside bedroom; the ids skip 30
     * and end at 35.
     */
    public static final int[] GROUP_ICONS_ID = {
            10,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            23,
            24,
            25,
            26,
            27,
            28,
            29,
            31,
            32,
            33,
            34,
            35
    };


    public static final String KEY_QUICK_REPLY_TEXT = "quick_reply";



    /**
     * An inner non-static class may still hold these static fields because each is a compile-time
     * constant. Several priorities share a value (32, 35 and 36 each appear twice), and
     * PRIORITY_EDIT_DEVICE at 26 sits between add device at 25 and delete device at 27.
     */
    public class ApiPriorities{
        public static final int PRIORITY_DEFAULT = 0;
        public static final int PRIORITY_EDIT_GROUP = 10;
        public static final int PRIORITY_ADD_GROUP = 20;
        public static final int PRIORITY_ADD_DEVICE = 25;
        public static final int PRIORITY_DELETE_DEVICE = 27;
        public static final int PRIORITY_ADD_CONFIGURED_BEACON = 28;
        public static final int PRIORITY_ADD_LIBRARY_BEACON = 29;
        public static final int PRIORITY_DELETE_GROUP = 30;
        public static final int PRIORITY_ADD_MULTIPLE_GROUP = 31;
        public static final int PRIORITY_DELETE_MULTIPLE_GROUP = 32;
        public static final int PRIORITY_DELETE_LISTENING_LIBRARY_BEACON = 32;
        public static final int PRIORITY_EDIT_LIBRARY_BEACON = 33;
        public static final int PRIORITY_DELETE_LIBRARY_BEACON = 34;
        public static final int PRIORITY_LINK_SENSOR = 35;
        public static final int PRIORITY_EDIT_LISTEN_BEACON = 35;
        public static final int PRIORITY_DE_LINK_SENSOR = 36;
        public static final int PRIORITY_EDIT_BEACON_NAME = 36;
        public static final int PRIORITY_EDIT_DEVICE = 26;
        public static final int PRIORITY_ADD_SCHEDULE = 40;
        public static final int PRIORITY_UPDATE_SCHEDULE = 41;
        public static final int PRIORITY_DELETE_SCHEDULE = 42;


        /**
         * Association codes use 0, 1 and 3; no constant here takes 2.
         */
        public static final int DEVICE_SENSOR_ASSOCIATION = 1;
        public static final int GROUP_AND_DEVICE_SENSOR_ASSOCIATION = 3;
        public static final int GROUP_SENSOR_ASSOCIATION = 0;

        public static final int NOT_SYNCED_WITH_SERVER = 0;
        public static final int SYNCED_WITH_SERVER = 1;
    }
}
