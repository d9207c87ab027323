/*
 * Screen that lists stored notifications, newest first, and lets the user clear them all. onCreate
 * removes the posted status-bar notification, registers a receiver for the "RefreshUi" broadcast
 * and loads rows through the content resolver. Each load rebuilds notificationList, marks
 * notifications read through the device db manager and sets a fresh adapter over the same list.
 * The options menu shows a count badge and a clear item only while the list is non-empty.
 * invalidateOptionsMenu is called after a broadcast-driven reload or a clear, so the badge follows
 * the list. The receiver is unregistered in onDestroy.
 */
package com.evrabex.platform.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.databaseManagement.TableNotification;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.notification.db.NotificationDbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationActivity extends BaseActivity {

    /**
     * Incremented once for each unseen row in getAllNotifications and not reset between reloads,
     * so it keeps growing across loads.
     */
    int messageCount = 0;
    /**
     * The adapter keeps this same list reference, so clearing it and calling notifyDataSetChanged
     * empties the view without building a new adapter.
     */
    ArrayList<Notifications> notificationList = new ArrayList<>();
    TextView tv_noNotification;
    String TAG = NotificationActivity.class.getSimpleName();
    public ListView lv_notifications;
    public CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    NotificationListAdapter notificationAdapter;
    ActivityManager activityManager;
    Context mContext;

    /**
     * The filter registered in onCreate holds only "RefreshUi", so that action is the only one
     * that reaches this switch; it reloads the list and then rebuilds the menu so the badge count
     * matches.
     */
    BroadcastReceiver notificationBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "RefreshUi":
                    getAllNotifications(mContext);
                    invalidateOptionsMenu();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notifications);
        setUpToolBar(getString(R.string.notifications));
        // Must be set before initializeView, because the query, the adapter and getActivityManager
        // all use mContext.
        mContext = this;
        toolbar = getToolBar();

        // Uses the same NOTIFICATION_ID that NotificationCreator posts with, so the status-bar
        // entry is removed once this list is open.
        NotificationCreator.cancelNotification(this);

        // Paired with unregisterReceiver in onDestroy; both calls must stay balanced or the
        // activity leaks or throws on unregister.
        registerReceiver(notificationBroadCastReceiver, new IntentFilter("RefreshUi"));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ActivityManager.RunningTaskInfo> taskList = getActivityManager().getRunningTasks(10);

                if (taskList.size() == 2) {
                    finish();
                    startActivity(new Intent(NotificationActivity.this, HomeActivity.class));
                } else {
                    finish();
                }

            }
        });

        // Has to run after setContentView, since it looks up views in that layout.
        initializeView();
    }

    /**
     * define id
     */
    private void initializeView() {
        lv_notifications = findViewById(R.id.lv_notifications);
        tv_noNotification = findViewById(R.id.tv_emptyNotification);
        getAllNotifications(mContext);
    }

    private ActivityManager getActivityManager() {
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager;
    }

    /**
     * get notification from database
     *
     * @param context
     */
    private void getAllNotifications(Context context) {
        // Passed as the sort-order argument, with LIMIT appended to the ORDER BY text, so the
        // query asks for the 1000 highest notification_id rows; loadListView re-sorts them by time
        // afterwards.
        String selectNotification = "notification_id DESC LIMIT 1000";
        Cursor cursor = context.getContentResolver().query(TableNotification.CONTENT_URI, null, null, null, selectNotification);
        int notificationCount = cursor.getCount();
        // Cleared before refilling, so a reload replaces the list instead of appending duplicates.
        notificationList.clear();
        if (notificationCount > 0) {
            // The do-while only runs when the count is above zero, so moving to the first row here
            // guarantees the first read has a row.
            cursor.moveToFirst();

            do {
                int id = cursor.getInt(cursor.getColumnIndex("notification_id"));
                String message = cursor.getString(cursor.getColumnIndex("notification_message"));
                String time = cursor.getString(cursor.getColumnIndex("notification_date_time"));
                int type = cursor.getInt(cursor.getColumnIndex("notification_type"));
                int status = cursor.getInt(cursor.getColumnIndex("notification_status"));
                int messageID = cursor.getInt(cursor.getColumnIndex("notification_message_id"));
                int sharedUserId = cursor.getInt(cursor.getColumnIndex("notification_userid")); //shared by user id
                int seenUnseen = cursor.getInt(cursor.getColumnIndex("notification_seen_unseen"));
                int groupOrDevice = cursor.getInt(cursor.getColumnIndex("notification_group_or_device_id"));
                // This column feeds the last constructor argument, groupOrDeviceShareItemId, and
                // is read as an int.
                int groupOrDeviceLongId = cursor.getInt(cursor.getColumnIndex("notification_share_item_id"));

                if (seenUnseen == 0) {
                    messageCount++;
                }

                Notifications notifications = new Notifications(id, message, type, time, status, messageID, sharedUserId, seenUnseen, groupOrDevice, groupOrDeviceLongId);
                notificationList.add(notifications);
            } while (cursor.moveToNext());
            // The cursor is closed in both branches before the list is used.
            cursor.close();

            // The seenUnseen values have already been copied into the list, so this render still
            // shows the state from before the update, including bold unseen rows.
            WiSeDeviceDbManager db = new WiSeDeviceDbManager(mContext);
            db.updateNotificationRead();
        } else {
            cursor.close();
        }

        // Runs for an empty result too, so the adapter is reset and the empty text is shown.
        loadListView();
    }

    /**
     * set data notification list
     */
    private void loadListView() {
        // Sorting compares the time strings lexicographically, so the order is chronological only
        // when the strings sort that way; for example "9" sorts after "10".
        Collections.sort(notificationList, new NotificationComparator());
        // A new adapter is built on every load, and it is handed the shared notificationList.
        notificationAdapter = new NotificationListAdapter(mContext, notificationList);
        lv_notifications.setAdapter(notificationAdapter);
        updateEmptyUI();
    }

    /**
     * Called after every load and after a clear, so the empty-state text follows the list size.
     */
    void updateEmptyUI() {
        if (notificationList.size() > 0) {
            tv_noNotification.setVisibility(View.GONE);
        } else {
            tv_noNotification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(notificationBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.notifications_menu, menu);

        // The badge shows the total number of rows, not only the unseen ones.
        if (notificationList.size() > 0) {
            menu.findItem(R.id.notificationCount).setVisible(true);
            menu.findItem(R.id.clear_notification).setVisible(true);
            // The cast below needs the notification_count layout's root to be a TextView; any
            // other root throws ClassCastException.
            menu.findItem(R.id.notificationCount).setActionView(R.layout.notification_count);
            TextView v = (TextView) menu.findItem(R.id.notificationCount).getActionView();

            // For example 150 rows display "99+" and 42 rows display "42".
            if (notificationList.size() > 99)
                v.setText("99+");
            else
                v.setText("" + notificationList.size());
        } else {
            menu.findItem(R.id.notificationCount).setVisible(false);
            menu.findItem(R.id.clear_notification).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.clear_notification) {
            alertToClearNotification();
        }

        return super.onOptionsItemSelected(item);
    }

    private void alertToClearNotification() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

        dialog.setTitle(R.string.clear_notification);
        dialog.setMessage(R.string.confirm_clear_notification);

        dialog.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dialog clicks arrive on the main thread, so the database clear runs there and
                // runOnUiThread executes its block immediately.
                NotificationDbManager mDB = new NotificationDbManager(mContext);
                mDB.clearNotification();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        notificationList.clear();
                        notificationAdapter.notifyDataSetChanged();
                        // Rebuilds the menu, which hides the badge and clear item now that the
                        // list is empty.
                        invalidateOptionsMenu();
                        updateEmptyUI();
                    }
                });
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Notification comparator
     */
    private class NotificationComparator implements Comparator<Notifications> {

        @Override
        public int compare(Notifications lhs, Notifications rhs) {
            // Putting rhs first reverses natural string order, so the greater time string sorts
            // first.
            return rhs.time.compareTo(lhs.time);
        }
    }
}
