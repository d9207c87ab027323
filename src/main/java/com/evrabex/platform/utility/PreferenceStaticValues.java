/*
 * Holds the string keys under which the app's settings are saved and read; WebServiceUrl, for one,
 * passes MY_WEB_SERVICE_URL to WiSeSharePreferences to store and fetch the web service address.
 * The class has no behavior, only public constants grouped by topic: login and user identity,
 * organization and app ids, phone and device connection, web service access, alert and
 * notification toggles, firmware details, sensor reporting, cloud and offline mode, network
 * credentials and theme. Only the string value reaches storage, so a constant's name can be
 * changed freely, but editing a value leaves settings saved under the old string unreachable.
 */
package com.evrabex.platform.utility;

public class PreferenceStaticValues {


    /**
     * Constant names and values do not always match, as with PREFERNCE_SHUTTER_LOCK_UNLOCK holding
     * "lock_unlock"; code and stored data agree only on the value, so look the value up here
     * rather than inferring it from the name.
     */
    public static final String PREFERNCE_PASSWORD                               = "password";
    public static final String PREFERNCE_SHUTTER_LOCK_UNLOCK                    = "lock_unlock";
    public static final String CURRENT_PASSWORD                                 = "current_password";

    public static final String USER_EMAIL                                       = "user_email";
    public static final String USER_LOGGED_IN                                   = "is_logged_in";

    public static final String LOGGED_IN_USER_DISPLAY_NAME                      = "user_display_name";
    public static final String LOGGED_IN_USER_NAME                              = "user_name";
    public static final String LOGGED_IN_USER_ID                                = "user_id";

    public static final String IS_SYNC_WITH_SERVER                              = "is_sync_with_server";
    /**
     * Unlike most keys this value is upper case, and "is_Server" further down is mixed case; Java
     * strings differ by case, so "is_server" would be a different key and the case must stay as
     * written.
     */
    public static final String IS_NETWORK_ALREADY_SHOWED                        = "IS_NETWORK_ALREADY_SHOWED";

    public static final String ROOT_ORG_ID                                      = "root_org";
    public static final String SELECTED_SUB_ORG_ID                              = "sub_org";
    public static final String ORGANIZATION_NAME                                = "organization_name";
    public static final String DEFAULT_GROUP_ID                                 = "default_group_id";
    public static final String APP_ID                                           = "appId";

    public static final String IS_PHONE_CONNECTIBLE                             = "is_phone_connectible";
    public static final String IS_DEVICE_IN_CONNECTABLE_MODE                    = "is_device_in_connectable_mode";
    public static final String IS_DEVICE_OR_GROUP                               = "is_device_or_group";
    public static final String SHOW_ALERT_FOR_VIBRATING                         = "show_alert_for_vibrating";
    public static final String MY_PHONE_LONG_ID                                 = "phone_long_id";

    /**
     * Read by WebServiceUrl.getBaseUrl, which returns WebServiceUrl.PUBLIC_URL when the stored
     * value is null, and written by WebServiceUrl.setBaseUrl.
     */
    public static final String MY_WEB_SERVICE_URL                               = "my_url";
    public static final String MY_WEB_SERVICE_TOKEN                             = "web_token";

    /**
     * Uses hyphens where every other value with separators uses underscores, so it must be typed
     * exactly as shown.
     */
    public static final String SHOW_ALERT_FOR_MAKING_PHONE_CONNECTIBLE          = "show-alert-for-making-phone-connectible";
    public static final String SHOW_ALERT_FOR_MAKING_PHONE_AS_BRIDGE           = "show_alert_for_making_phone_as_bridge";
    public static final String SHOW_ALERT_FOR_DIRECT_OPERATION_STATUS           = "show_alert_for_direct_operation_status";
    public static final String SHOW_ALERT_FOR_REMOTE_OPERATION_STATUS           = "show_alert_for_remote_operation_status";
    public static final String SCAN_SENSOR_DATA_IN_REMOTE                       = "scan_sensor_data_in_remote";
    public static final String SHOW_ALERT_FOR_SCANNING_SENSOR_DATA_IN_REMOTE    = "show_alert_for_scanning_sensor_data_in_remote";
    /**
     * The two timestamp keys are stored in short form as "ts_opn_msgs" and "ts_non_opn_msgs", two
     * separate entries, one for operation messages and one for non-operation messages.
     */
    public static final String TIME_STAMP_OPERATION_MSG_UPDATED                 = "ts_opn_msgs";
    public static final String TIME_STAMP_NON_OPERATION_MSG_UPDATED             = "ts_non_opn_msgs";
    public static final String SHOW_ALERT_FOR_SYNC_WITH_SERVER                  = "show_alert_for_sync_with_server";

    public static final String MY_GCM_REG_ID                                    = "gcm_id";
    public static final String ENABLE_REMOTE_NOTIFIACTION                       = "enable_remote_notification";
    public static final String ENABLE_NOTIFIACTION                              = "enable_notification";
    public static final String ENABLE_NOTIFIACTION_SOUND                        = "enable_notification_sound";
    public static final String ENABLE_NOTIFICATION_VIBRATION                    = "enable_notification_vibration";


    public static final String SHOW_ALERT_FOR_ENABLING_NOTIFICATION_SOUND       = "show_alert_for_enabling_notification_sound";
    public static final String SHOW_ALERT_FOR_SHOWING_NOTIFICATION              = "show_alert_for_showing_notification";
    public static final String SHOW_ALERT_FOR_SENSOR_TRIGGER_NOTIFICATION       = "show_alert_for_sensor_trigger_notification";
    public static final String IN_APP_NOTIFICATION                              = "in_app_notification";
    public static final String SHOW_ALERT_FOR_ENABLING_IN_APP_NOTIFICATION      = "show_alert_for_enabling_in_app_notification";
    public static final String SHOW_ALERT_FOR_SHOWING_OFFLINE_ALERT             = "show_alert_for_showing_offline_alert";
    public static final String SHOW_ALERT_FOR_CHANGING_OFFLINE_SUPPORT          = "show_alert_for_changing_offline_support";


    /**
     * All three firmware constants start with FW_ but their values start with "fm_", so anything
     * reading stored data directly must use the "fm_" form.
     */
    public static final String FW_DEVICE_TYPE                                   = "fm_device_type";
    public static final String FW_FILE_SIZE                                     = "fm_file_size";
    public static final String FW_VERSION                                       = "fm_version";

    public static final String APP_MODE                                         = "app_mode";

    public static final String IS_SHOW_MULTI_SENSOR_CONFIGURE_WARNING           = "is_show_multi_sensor_configure_warning";

    public static final String USER_TYPE                                        = "user_type";

    public static final String CONNECTION_TIMEOUT                               = "connection_timeout";
    public static final String IS_SKIPPED_LOG_IN                                = "is_skipped_log_in";

    public static final String SEND_SENSOR_DATA_TO_SERVER                       = "send_sensor_data_to_server";
    public static final String SEND_SENSOR_DATA_TO_SERVER_TIME_INTERVAL         = "send_sensor_data_to_server_time_interval";
    public static final String UPDATE_SENSOR_DATA_VIA_REMOTE                    = "update_sensor_data_via_remote";
    public static final String SHOW_ALERT_FOR_SENDING_SENSOR_UPDATE_TO_SERVER   = "show_alert_for_sending_sensor_update_to_server";
    /**
     * Its name mentions scanning but its value, "show_alert_for_updating_sensor_data_via_remote",
     * does not; it is a separate entry from UPDATE_SENSOR_DATA_VIA_REMOTE just above.
     */
    public static final String SHOW_ALERT_FOR_UPDATING_SENSOR_SCAN_DATA_VIA_REMOTE = "show_alert_for_updating_sensor_data_via_remote";

    public static final String SHOW_ALERT_TO_DO_REMOTE_OPERATION                = "show_alert_to_do_remote_operation";
    public static final String MESSAGE_SUBSCRIPTION_ID                          = "message_subscription_id";
    /**
     * Stored as "message_id", which differs from MESSAGE_SUBSCRIPTION_ID's
     * "message_subscription_id", so the two ids never overwrite each other.
     */
    public static final String LOGGED_IN_USER_MESSAGE_ID                        = "message_id";
    public static final String SYNC_TIME_ALERT_CHECK                            = "sync_time_alert";
    public static final String WISE_CLOUD_URL_MODE                              = "cloud_url_mode";

    public static final String IS_NEW_UI_SELECTED                               = "is_new_ui_selected";

    public static final String SENSOR_BG_SCAN_UPDATE_INTERVAL                   = "sensor_bg_interval";

    public static final String ON_NO_GOING_NOTIFICATION_PROCESSING              = "notification_processing";

    public static final String IS_CLOUD_SELECTED                                = "is_cloud_selected";
    public static final String IS_OFFLINE_MODE_ENABLED                          = "is_offline_mode_enabled";
    public static final String IS_SERVER                                        = "is_Server";
    /**
     * IS_BRIDGE and IS_SYNC are stored as "bridge_info" and "sync_info", not under is_ names, and
     * "sync_info" is a different entry from IS_SYNC_WITH_SERVER's "is_sync_with_server".
     */
    public static final String IS_BRIDGE                                        = "bridge_info";
    public static final String IS_SYNC                                            = "sync_info";

    public static final String TWELVE_BIT_SUPPORT = "twelve_bit_support";
    public static final String SHOW_ALERT_FOR_CHANGING_TWELVE_BIT_SUPPORT = "show_alert_for_twelve_bit_support";
    /**
     * MY_NETWORK_ID and MY_NETWORK_KEY map to "network_id" and "network_key"; no two constants in
     * this class share a value, so each setting has its own entry.
     */
    public static final String MY_NETWORK_ID = "network_id";
    public static final String MY_NETWORK_KEY = "network_key";

    public static final String THEME_SELECTION = "theme_selection";

    public static final String SOURCE_ID = "source_id";

    /**
     * The value is shortened to "do_not_show_network_connection", without the word popup, and is a
     * separate entry from IS_NETWORK_ALREADY_SHOWED.
     */
    public static final String DO_NOT_SHOW_NETWORK_CONNECTION_POPUP = "do_not_show_network_connection";
}
