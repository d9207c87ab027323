package com.jaldevex.cloud.utils;

/**
 * Default priorities of the requests in WiSeQueueManagement, used when a request has no
 * positive priority of its own. The queue runs the highest value first: a device being paired
 * first, then changes (deletes before adds, an item before the links that name it), then the
 * reads of the dashboard sync (devices, groups, their links, scenes), and the archive reads last.
 */
public final class ApiPriority {

    private ApiPriority() {
    }

    public static final int PRIORITY_FETCH_SECURE_PAIRING_DETAILS = 90;

    public static final int PRIORITY_DELETE_DEVICE = 80;
    public static final int PRIORITY_DELETE_GROUP = 80;
    public static final int PRIORITY_DELETE_SCENE = 80;
    public static final int PRIORITY_DELETE_ASSET = 80;

    public static final int PRIORITY_ADD_DEVICE = 75;
    public static final int PRIORITY_EDIT_DEVICE = 70;
    public static final int PRIORITY_ADD_GROUP = 65;
    public static final int PRIORITY_EDIT_GROUP = 60;
    public static final int PRIORITY_SET_GROUP_ASSOCIATION = 55;
    public static final int PRIORITY_ADD_SCENE = 50;
    public static final int PRIORITY_SENSOR_LINKING = 50;
    public static final int PRIORITY_CREATE_ASSET = 50;
    public static final int PRIORITY_CHECKOUT__ASSET = 50;
    public static final int PRIORITY_EDIT_CONFIGURE_BEACON = 45;
    public static final int PRIORITY_EDIT_LISTEN_BEACON = 45;
    public static final int PRIORITY_UPDATE_ALERT_SUBSCRIPTION = 40;

    public static final int PRIORITY_GET_ALERT_MESSAGE = 35;
    public static final int PRIORITY_GET_DEVICES = 30;
    public static final int PRIORITY_GET_GROUPS = 28;
    public static final int PRIORITY_GET_GROUP_ASSOCIATION = 26;
    public static final int PRIORITY_GET_SCENES = 24;
    public static final int PRIORITY_GET_SENSOR_ASSOCIATIONS = 22;
    public static final int PRIORITY_GET_MAP = 20;

    public static final int PRIORITY_GET_ARCHIVE_DEVICES = 18;
    public static final int PRIORITY_GET_ARCHIVE_GROUPS = 17;
    public static final int PRIORITY_GET_ARCHIVE_GROUP_ASSOCIATIONS = 16;
    public static final int PRIORITY_GET_ARCHIVE_SCENES = 15;
    public static final int PRIORITY_GET_ARCHIVE_SENSOR_ASSOCIATIONS = 14;
    public static final int PRIORITY_GET_ARCHIVE_LIBRARY_BEACONS = 13;
    public static final int PRIORITY_GET_ARCHIVE_ORGANIZATION = 12;
    public static final int PRIORITY_GET_ARCHIVE_USERS = 11;
    public static final int PRIORITY_GET_ARCHIVE_ASSET = 10;
}
