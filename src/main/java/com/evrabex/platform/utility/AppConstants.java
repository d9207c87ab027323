/*
 * Holds the constants the app shares: user role and status codes, fixed ids, request codes that
 * tag each API call, per-entry sync states, input length limits, and cloud result codes with
 * matching message strings. Nothing here is computed. Several constants share a value, and they
 * can be told apart only by where they are used: ADMIN_USER, ACTIVE_USER, CUSTOMER_ID,
 * ORGANIZATION_ID and PROJECT_ID are all 1.
 */
package com.evrabex.platform.utility;

public class AppConstants {

    /**
     * Integer values to represent the user type
     * Admin -> 1
     * Manager -> 2
     * User -> 3
     * Tech -> 4
     * Bridge -> 5
     */
    public static final int ADMIN_USER = 1;
    /**
     * The role codes are declared out of numeric order, so read each value rather than relying on
     * position: STD_USER is 3 and BRIDGE_USER is 5.
     */
    public static final int MANGER_USER = 2;
    public static final int BRIDGE_USER = 5;
    public static final int STD_USER = 3;
    public static final int TECH_USER = 4;

    /**
     * In the status pair, 1 means active and 0 means disabled. Because 1 is also ADMIN_USER, an
     * int holding 1 cannot show by itself whether it is a role or a status.
     */
    public static final int ACTIVE_USER = 1;
    public static final int DISABLED_USER = 0;

    public static final int CUSTOMER_ID = 1;
    public static final int ORGANIZATION_ID = 1;
    public static final int PROJECT_ID = 1;

    public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";


    public static class ApiConstants {

        /**
         * ApiCode which helps to to differentiate the api call and easy backtracing of api calls
         */
        //Fetch Api
        public static final int USER_FETCH = 101;
        /**
         * Request codes run from 101 to 121 with no gaps and no repeats, so each code maps to
         * exactly one operation; giving a new operation the next free number, 122, keeps that
         * mapping unambiguous.
         */
        public static final int ORGANIZATION_FETCH = 102;
        public static final int HARDWARE_FETCH = 103;
        public static final int ZONE_FETCH = 104;
        public static final int ASSET_FETCH = 105;
        public static final int ALERT_FETCH = 106;
        public static final int TAG_FETCH = 107;

        //Create Api
        public static final int CREATE_USER = 108;

        //Edit Api
        public static final int EDIT_USER = 109;

        //Disable Api
        public static final int DISABLE_USER = 110;


        public static final int CREATE_ASSET = 111;
        public static final int EDIT_ASSET = 112;
        public static final int DISABLE_ASSET = 113;

        public static final int CREATE_ZONE = 114;
        public static final int DELETE_ZONE = 115;

        public static final int ASSOCIATE_DEVICE_TO_ZONE = 116;
        public static final int DE_ASSOCIATE_DEVICE_TO_ZONE = 117;

        public static final int ADD_ORGANIZATION = 118;
        public static final int EDIT_ORGANIZATION = 119;
        public static final int DELETE_ORGANIZATION = 120;

        public static final int DELETE_ASSET = 121;


        /**
         * Status of the each entry
         */
        public static final int SYNC_ERROR = -1;
        /**
         * SYNC_ERROR is negative, which keeps it separate from the 0 and 1 not-synced and synced
         * states recorded for each entry.
         */
        public static final int STATUS_SYNCED = 1;
        public static final int STATUS_NOT_SYNCED = 0;


        /**
         * Data size restrictions.
         */
        public static final int SIGNUP_USERNAME_LENGTH = 35;
        public static final int LOGIN_USERNAME_LENGTH = 71;

    }

    public static class CloudConstants {

        /**
         * Success codes run from 1001 to 1005, and each failure code is its success code plus
         * 1000. For example, ZONE_DB_UPDATING_SUCCESS 1004 pairs with ZONE_DB_UPDATING_FAILED
         * 2004, so the leading digit gives the outcome.
         */
        public static final int USER_DB_INSERTION_SUCCESS = 1001;
        public static final int USER_DB_INSERTION_FAILED = 2001;
        public static final int USER_DB_UPDATING_SUCCESS = 1002;
        public static final int USER_DB_UPDATING_FAILED = 2002;
        public static final int ZONE_DB_INSERTION_SUCCESS = 1003;
        public static final int ZONE_DB_INSERTION_FAILED = 2003;
        public static final int ZONE_DB_UPDATING_SUCCESS = 1004;
        public static final int ZONE_DB_UPDATING_FAILED = 2004;
        public static final int ZONE_DB_DELETION_SUCCESS = 1005;
        public static final int ZONE_DB_DELETION_FAILED = 2005;


        public static class CloudMessages {

            /**
             * Each message string spells out the name of the code constant it matches, so a code
             * and its text share one identifier across the two classes.
             */
            public static final String USER_DB_INSERTION_SUCCESS = "USER_DB_INSERTION_SUCCESS";
            public static final String USER_DB_INSERTION_FAILED = "USER_DB_INSERTION_FAILED";
            public static final String USER_DB_UPDATING_SUCCESS = "USER_DB_UPDATING_SUCCESS";
            public static final String USER_DB_UPDATING_FAILED = "USER_DB_UPDATING_FAILED";
            public static final String ZONE_DB_INSERTION_SUCCESS = "ZONE_DB_INSERTION_SUCCESS";
            public static final String ZONE_DB_INSERTION_FAILED = "ZONE_DB_INSERTION_FAILED";
            public static final String ZONE_DB_UPDATING_SUCCESS = "ZONE_DB_UPDATING_SUCCESS";
            public static final String ZONE_DB_UPDATING_FAILED = "ZONE_DB_UPDATING_FAILED";
            public static final String ZONE_DB_DELETION_SUCCESS = "ZONE_DB_DELETION_SUCCESS";
            public static final String ZONE_DB_DELETION_FAILED = "ZONE_DB_DELETION_FAILED";
        }


    }

}
