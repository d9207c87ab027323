/*
 * Plain holder for one notification row, filled from the table columns by NotificationActivity and
 * read directly by the adapter and comparator in its package. Fields start at -1 or empty, and
 * messageCount is never set by the constructor.
 */
package com.evrabex.platform.notification;

public class Notifications {

    int id = -1;
    String message = "";
    String time = "";
    int type = -1;
    int status = -1;
    int messageId = -1;
    int sharedUserId = -1;
    int seenUnseen = -1;
    int messageCount = -1;
    int groupOrDevice = -1;
    int groupOrDeviceShareItemId = -1;

    /**
     * The argument order puts type before time, unlike the field order.
     */
    public Notifications(int id, String message, int type, String time, int status, int messageId, int sharedUserId, int seenUnseen, int groupOrDevice, int groupOrDeviceShareLongId) {

        this.id = id;
        this.message = message;
        this.type = type;
        this.time = time;
        this.status = status;
        this.messageId = messageId;
        this.sharedUserId = sharedUserId;
        this.seenUnseen = seenUnseen;
        this.groupOrDevice = groupOrDevice;
        this.groupOrDeviceShareItemId = groupOrDeviceShareLongId;


    }
}
