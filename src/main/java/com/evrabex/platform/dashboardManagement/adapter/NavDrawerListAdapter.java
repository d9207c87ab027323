/*
 * Drives the navigation drawer list, building each row's title and icon from its position alone.
 * The row set depends on whether the user skipped login, a flag read once from shared preferences
 * when the adapter is built. A broadcast receiver sets or clears hasNewNotification from a message
 * count and redraws the list; setTitle then colors the Notifications row red while that flag is
 * set. isClicked clears the flag, cancels the notification and sends a "refreshAdapter" broadcast
 * with a count of -1, which this adapter's own receiver also handles.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.notification.NotificationCreator;
import com.evrabex.platform.utility.WiSeSharePreferences;

public class NavDrawerListAdapter extends BaseAdapter {

	private static final String TAG = "NavDrawerListAdapter";
	private Context mContext;
	/**
	 * Written by the receiver and isClicked, and read only when row 6 (Notifications) is bound.
	 */
	boolean hasNewNotification = false;
	/**
	 * Read once in the constructor, so a later change to the preference does not change the row
	 * set of this adapter.
	 */
	private boolean isUserSkipLogin = false;

	public NavDrawerListAdapter(Context context) {
		try {
			mContext = context;
			isUserSkipLogin = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_skipped_log_in");
			// mReceiver is a field initializer, so it is already built when the constructor body
			// runs; the same receiver is registered twice, once for each action.
			mContext.registerReceiver(mReceiver, new IntentFilter("RefreshUi"));
			mContext.registerReceiver(mReceiver, new IntentFilter("refreshAdapter"));
		} catch (Exception e) {
		}
	}
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are handled the same way: a count above zero sets the flag, and
			// anything else clears it, including a missing extra, which reads as -1.
			// notifyDataSetChanged rebinds the rows so the title color follows.
			if(intent.getAction().equals("RefreshUi")){
				if(intent.getIntExtra("messageCount", -1)>0){
					hasNewNotification = true;
					notifyDataSetChanged();
				}else{
					hasNewNotification = false;
					notifyDataSetChanged();
				}
			}else if(intent.getAction().equals("refreshAdapter")){
				if(intent.getIntExtra("messageCount", -1)>0){
					hasNewNotification = true;
					notifyDataSetChanged();
				}else{
					hasNewNotification = false;
					notifyDataSetChanged();
				}
			}
			
		}
	};

	public int getCount() {
		// With login skipped, rows 0 to 4 are home, tools, about, settings and login; otherwise
		// rows 0 to 7 are home, tools, friends, share, about, settings, notifications and logout.
		return isUserSkipLogin?5:8;
	}

	public Object getItem(int position) {

		// Rows are built from their position, so no item object backs them.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.slider_menu_fragment, null);
			holder.iv_icon = convertView.findViewById(R.id.iv_icon);
			holder.tv_title = convertView.findViewById(R.id.tv_title);
			holder.ll_main = convertView.findViewById(R.id.ll_main);
			// The holder is kept in the view's tag so a recycled row reuses its looked-up views
			// instead of searching for them again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Title and icon are set on every bind because a recycled row may still show another
		// position's content.
		setTitle(holder.tv_title, position);
		setIcon(holder.iv_icon, position);

		return convertView;
	}

	private class ViewHolder{
		ImageView iv_icon;
		TextView tv_title;	
		LinearLayout ll_main;
	}
	private void setIcon(ImageView iv_icon, int position){
		switch (position) {
		case 0:
			iv_icon.setImageResource(R.drawable.home_grey);

			break;

		case 1:
			iv_icon.setImageResource(R.drawable.tools);

			break;
		case 2:
			// Positions 2 to 4 change meaning with the login-skip flag, and these branches must
			// match those in setTitle so each icon sits beside its label.
			if(isUserSkipLogin)
				iv_icon.setImageResource(R.drawable.about_grey);
			else
				iv_icon.setImageResource(R.drawable.friends_grey_new);
			break;
		case 3:
			if(isUserSkipLogin)
				iv_icon.setImageResource(R.drawable.settings_grey);
			else
				iv_icon.setImageResource(R.drawable.share_grey_l);
			break;
		case 4:
			if(isUserSkipLogin)
				iv_icon.setImageResource(R.drawable.login_grey);
			else
				iv_icon.setImageResource(R.drawable.about_grey);
			break;
		case 5:
			iv_icon.setImageResource(R.drawable.settings_grey);
			break;
		case 6:
			iv_icon.setImageResource(R.drawable.notification_icon_bell);
			break;
		case 7:
			iv_icon.setImageResource(R.drawable.logout_grey);
			break;
		case 8:
			iv_icon.setImageResource(R.drawable.share_grey_l);
			break;

		default:
			break;
		}
	}

	private void setTitle(TextView tv_title, int position){
		// Resetting to gray first keeps a recycled row that was red as Notifications from staying
		// red at another position.
		changeTextColor(false, tv_title);
		switch (position) {
		case 0:
			tv_title.setText(mContext.getString(R.string.home));
			break;

		case 1:
			tv_title.setText(mContext.getString(R.string.tools));
			break;
		case 2:
			if(isUserSkipLogin) {
				tv_title.setText(mContext.getString(R.string.about));
			}else{
				tv_title.setText(mContext.getString(R.string.friends));
			}
			break;
		case 3:
			if(isUserSkipLogin) {
				tv_title.setText(mContext.getString(R.string.settings));
			}else{
				tv_title.setText(mContext.getString(R.string.share));

			}
			break;
		case 4:
			if(isUserSkipLogin) {
				tv_title.setText(mContext.getString(R.string.login));
			}else{
				tv_title.setText(mContext.getString(R.string.about));

			}
			break;
		case 5:
			tv_title.setText(mContext.getString(R.string.settings));
			break;
		case 6:
			tv_title.setText(mContext.getString(R.string.notifications));
			// Turns red only while hasNewNotification is set; otherwise the gray set above
			// remains.
			changeTextColor(hasNewNotification, tv_title);
			break;
		case 7:
			tv_title.setText(mContext.getString(R.string.logout));
			changeTextColor(false, tv_title);
			break;  
		case 8:
			tv_title.setText(mContext.getString(R.string.Users));
			changeTextColor(false, tv_title);
			break;
		default:
			break;
		}
	}

	/**
	 * <br>Description: function to change the color of notification text
	 * @param isNewNotification
	 * @param tv_Notiffication
	 */

	public void changeTextColor(boolean isNewNotification, TextView tv_Notiffication) {
		// A null view is ignored; otherwise the color is red for a new notification and the nav
		// gray resource color in every other case.
		if(isNewNotification && tv_Notiffication!=null)
			tv_Notiffication.setTextColor(Color.RED);
		else if(tv_Notiffication!=null)
			tv_Notiffication.setTextColor(mContext.getResources().getColor(R.color.text_gray_nav));

	}

	/**
	 * The broadcast reaches this adapter's own receiver, which takes the -1 count as "no new
	 * messages", clears the flag and redraws.
	 */
	public void isClicked(boolean selected)
	{
		hasNewNotification = false;
		NotificationCreator.cancelNotification(mContext);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("refreshAdapter");
		broadcastIntent.putExtra("messageCount", -1);
		mContext.sendBroadcast(broadcastIntent);
	}
}
