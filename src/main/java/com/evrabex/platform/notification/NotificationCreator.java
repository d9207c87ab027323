/*
 * Posts and cancels the app's single status-bar notification and offers a vibration gated by a
 * preference. showNotification reads the show and sound preferences, picks the tap target from the
 * stored sub-organization id, and attaches a wearable extension with a second page and a reply
 * action. It posts only when showing is enabled and ApplicationStateChecker.getAppState returns
 * true. Every post and cancel uses NOTIFICATION_ID, so a new notification replaces the previous
 * one and cancelNotification removes it.
 */
package com.evrabex.platform.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;

import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.organizationManagement.CreateOrganizationActivity;
import com.evrabex.platform.utility.ApplicationStateChecker;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeSharePreferences;

public class NotificationCreator {

    static String TAG = NotificationCreator.class.getSimpleName();
    /**
     * Shared by notify, cancel and both PendingIntent request codes; changing it in one place
     * alone would leave cancelNotification unable to remove a posted notification.
     */
    static int NOTIFICATION_ID = -100;

    public static void cancelNotification(Context ctx) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(NOTIFICATION_ID);
    }

    public static void vibrate(Context c) {

        // A null context makes this a no-op.
        if (c != null) {

            WiSeSharePreferences prefs = new WiSeSharePreferences(c);
            boolean isNotificationVibration = prefs.getBooleanPrefValue("enable_notification_vibration");

            if (isNotificationVibration) {

                Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                // Fixed 500 ms pulse whenever the vibration preference is true.
                v.vibrate(500);
                Logger.i(TAG, "NOTIFICATIONS BUILDER || VIBRATE || VIBRATE");
            }
        }

    }

    public static void showNotification(Context c, boolean isOperation, String messageContent) {

        // The visible body is always this fixed text; messageContent appears only on the wearable
        // second page.
        String message = "You have a new notification";
        WiSeSharePreferences _pref = new WiSeSharePreferences(c);
        boolean isShowNotification = _pref.getBooleanPrefValue2("enable_notification");
        boolean isNotificationSoundCheck = _pref.getBooleanPrefValue2("enable_notification_sound");
        long selectedSubOrgId = _pref.getLongPrefValue("sub_org");

        Logger.i(TAG, "NOTIFICATIONS BUILDER "+" |"+"SHOW NOTIFICATION INPUT " + isOperation + " Show notification " + isShowNotification + " Notification Sound " + isNotificationSoundCheck);
        Intent intent;
        // Any stored id above zero opens the notification list; zero or a negative value opens
        // CreateOrganizationActivity instead.
        if (selectedSubOrgId > 0) {

            intent = new Intent(c, NotificationActivity.class);
        } else {
            intent = new Intent(c, CreateOrganizationActivity.class);
        }

        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance on top of the stack instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("via", true);

        // With flags 0, an existing matching PendingIntent is returned unchanged, and extras are
        // not part of that match, so its original extras are kept.
        PendingIntent contentIntent = PendingIntent.getActivity(c, NOTIFICATION_ID, intent, 0);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(c);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(c)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(c, R.color.color_primary))
                .setContentTitle(c.getString(R.string.app_name)).setTicker("Wise Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).setAutoCancel(true);

        mBuilder.extend(notifyForWearables(c, messageContent));

        // Read here, but used only in the final post condition.
        boolean isAppInBackground = ApplicationStateChecker.getAppState();
        if (isNotificationSoundCheck) {

            // Without this call the builder sets no sound, so the notification is silent when the
            // preference is off.
            mBuilder.setSound(uri);
            Logger.i(TAG, "NOTIFICATIONS BUILDER || SOUND || SOUND");
        }

        Logger.d(TAG, "NOTIFICATION||NOTIFICATION||NOTIFICATION||" + isAppInBackground + ":" + isShowNotification + ":");
        mBuilder.setContentIntent(contentIntent);

        // Both flags must be true; otherwise the notification is built but never posted.
        if (isShowNotification && isAppInBackground) {

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }

    /**
     * creating a notification extension for android wear
     *
     * @param context
     * @param messageContent
     */
    private static NotificationCompat.WearableExtender notifyForWearables(Context context, String messageContent) {

        // Create a big text style for the second page
        android.support.v4.app.NotificationCompat.BigTextStyle secondPageStyle = new android.support.v4.app.NotificationCompat.BigTextStyle();
        // The second page carries the caller's messageContent, titled with the app name.
        secondPageStyle.setBigContentTitle(context.getString(R.string.app_name)).bigText(messageContent);

        // Create second page notification
        Notification secondPageNotification = new NotificationCompat.Builder(context).setStyle(secondPageStyle).build();

        String[] replyChoices = context.getResources().getStringArray(R.array.reply_choices);

        // A receiver must read the reply under the key "quick_reply"; the choices come from the
        // reply_choices string array.
        RemoteInput remoteInput = new RemoteInput.Builder("quick_reply").setLabel("Do Operation").setChoices(replyChoices).build();

        // Create the reply action and add the remote input.
        Intent intent = new Intent(context, HomeActivity.class);
        // Shares the request code with the content intent but targets HomeActivity, so the two
        // resolve to different PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, 0);

        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.notification_icon, context.getString(R.string.app_name),
                pendingIntent).addRemoteInput(remoteInput).build();

        // The extension adds the second page and the reply action only on wearables; the phone
        // notification itself is unchanged.
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
                .addPage(secondPageNotification)
                        .addAction(action);

        return extender;
    }

}
