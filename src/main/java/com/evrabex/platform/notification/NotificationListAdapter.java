/*
 * List adapter that renders notification rows, holding the caller's list by reference so changes
 * to it appear after notifyDataSetChanged. A row shows "Accepted" or "Rejected" in place of its
 * message once the status is 2 or 3. Unseen rows are bold, and accept/reject buttons appear only
 * for pending items of type 1 or 7. Clicks send type 7 to the friend handler and other types to
 * the shared-item handler, both of which show a toast. Helpers build the JSON bodies for the two
 * accept/reject requests and update table rows by message id.
 */
package com.evrabex.platform.notification;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.TableNotification;
import com.evrabex.platform.utility.WiSeSharePreferences;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Notifications> notificationList;
    String TAG = NotificationListAdapter.class.getSimpleName();
    /**
     * Statuses for answered requests; any other status value is treated as pending.
     */
    static final int ACCEPTED = 2;
    static final int REJECTED = 3;

    public NotificationListAdapter(Context context, ArrayList<Notifications> notificationList) {
        this.context = context;
        this.notificationList = notificationList;


    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final Notifications notification = notificationList.get(position);

        // Replaced from the view's tag below, so for a recycled view the holder saved when it was
        // first inflated is used.
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            // Inflating with a null parent drops the root layout's layout params.
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notification_dialog_adapter, null);
            viewHolder.date = view.findViewById(R.id.textRequestDate);
            viewHolder.message = view.findViewById(R.id.text_message);
            viewHolder.accept = view.findViewById(R.id.btn_accept);
            viewHolder.reject = view.findViewById(R.id.btn_reject);
            viewHolder.rl_acceptReject = view.findViewById(R.id.rl_acceptReject);
            viewHolder.rl_time = view.findViewById(R.id.rl_time);
            view.setTag(viewHolder);
        }
        // Recycled views must come from this adapter's layout, or the tag is not a ViewHolder.
        viewHolder = (ViewHolder) view.getTag();
        String message = "";

        // Answered statuses take precedence over the stored message text.
        if (notification.status == ACCEPTED) {
            message = "Accepted";
        } else if (notification.status == REJECTED) {
            message = "Rejected";
        } else {
            message = notification.message;
        }

        int type = notification.type;

        viewHolder.message.setText(message);

        // Only 0 counts as unseen; any other value, including the default -1, renders normal. Both
        // branches are needed because recycled views keep their previous typeface.
        if (notification.seenUnseen == 0) {
            viewHolder.message.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.message.setTypeface(null, Typeface.NORMAL);
        }


        viewHolder.date.setText(notification.time);
        // Accept/reject buttons only apply to pending requests of type 1 (shared item) or 7 (friend request)
        if (type != 1 && type != 7) {
            viewHolder.rl_acceptReject.setVisibility(View.GONE);
        } else {
            // For example a type 7 row with status 2 hides the buttons, while a type 1 row with
            // status 0 shows them.
            if (notification.status == ACCEPTED || notification.status == REJECTED) {
                viewHolder.rl_acceptReject.setVisibility(View.GONE);
            } else {
                viewHolder.rl_acceptReject.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are reassigned on every call, so a recycled row's buttons act on the current
        // position and notification.
        viewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification.type == 7)
                    acceptOrRejectFriendRequest(true,position);
                else
                    acceptOrRejectSharedItem(true,position);
            }
        });

        viewHolder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification.type == 7)
                    acceptOrRejectFriendRequest(false,position);
                else
                    acceptOrRejectSharedItem(false,position);
            }
        });

        return view;
    }

    private void acceptOrRejectFriendRequest(Boolean isAccept, int position) {
        Toast.makeText(context, "Working on it...", Toast.LENGTH_LONG).show();
    }

    private void acceptOrRejectSharedItem(Boolean isAccept,int position) {
        Toast.makeText(context, "Working on it...", Toast.LENGTH_LONG).show();
    }

    public JSONObject getJsonObjForAcceptRejectShareItem(boolean isAccepted, int position, int groupOrDevice) {
        JSONObject jsonObject = new JSONObject();
        try {
            final Notifications notification = notificationList.get(position);

            final WiSeSharePreferences _pref = new WiSeSharePreferences(context);
            // Shared-item encoding: accept sends 0 and reject sends 1, the reverse of the friend
            // request's 1 and 2.
            int isAcjeccptOrReject = 1;
            if (isAccepted) {
                isAcjeccptOrReject = 0;
            }
            jsonObject.put("acpt_reject", isAcjeccptOrReject);
            jsonObject.put("msg_id", notification.messageId);
            jsonObject.put("share_user", notification.sharedUserId);
            // Taken from the caller's argument, not from notification.groupOrDevice.
            jsonObject.put("grp_dvc", groupOrDevice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject getJsonObjForAcceptRejectFriend(boolean isAccepted, int position) {

        // Stays null if get throws, so a bad position returns null here, unlike the empty object
        // from the shared-item builder.
        JSONObject jsono = null;
        try {

            final Notifications notification = notificationList.get(position);
            // Friend encoding: accept sends 1 and reject sends 2.
            int isAcjeccptOrReject = 2;
            int sharedUserID = notification.sharedUserId;
            if (isAccepted) {
                isAcjeccptOrReject = 1;
            }

            jsono = new JSONObject();
            jsono.put("friend_id", sharedUserID);
            jsono.put("accept_reject", isAcjeccptOrReject);
            jsono.put("msg_id", notification.messageId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsono;
    }

    private void updateNotificationTable(int id, String msg, int status) {

        ContentValues values = new ContentValues();
        values.put("notification_message", msg);
        values.put("notification_status", status);
        // Matches notification_message_id instead of the row id, so every row with that message id
        // is updated.
        String where = "notification_message_id=" + id;
        String[] selectionArgs = null;
        context.getContentResolver().update(TableNotification.CONTENT_URI, values, where, selectionArgs);

    }

    /**
     * Caches the row's child views in the view's tag, so findViewById runs only when a row is
     * first inflated.
     */
    public class ViewHolder {
        TextView date;
        TextView message;
        Button accept;
        Button reject;
        LinearLayout rl_acceptReject;
        RelativeLayout rl_time;
    }
}
