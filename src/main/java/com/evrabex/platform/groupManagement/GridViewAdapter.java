/*
 * Shows the icons from StaticValues.GROUP_ICONS in a grid and tracks one selected cell. Tapping a
 * cell stores its position and redraws the grid so only that cell is highlighted. It then reports
 * the id at the same index of StaticValues.GROUP_ICONS_ID to the callback given at construction. A
 * position set through setSelectedPosition is not reported.
 */
package com.evrabex.platform.groupManagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrabex.platform.R;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.views.DisplayViews;

public class GridViewAdapter extends BaseAdapter {
	int[] mIcons;
	Context mContext;
	/**
	 * Defaults to the first cell until setSelectedPosition is called.
	 */
	int selectedPosition = 0;
	IconSelectionCallBack callback = new IconSelectionCallBack() {
		@Override
		public void selectedIconId(int iconId) {

		}
	};


	IconSelectionCallBack  miconSelectionCallBack;


	public GridViewAdapter(Context context,IconSelectionCallBack callBack) {
		mContext = context;
		mIcons = StaticValues.GROUP_ICONS;
		miconSelectionCallBack = callBack;

	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;


	}

	public int getSelectePosition() {
		return selectedPosition;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getCount() {
		return mIcons.length;
	}

	/**
	 * Reuses a recycled cell through its ViewHolder tag, or inflates a new one and stores the
	 * holder on it.
	 */
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {

		ViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_image_icons, null);

			holder = new ViewHolder();
			holder.ll = (RelativeLayout) convertView
					.findViewById(R.id.rl_group);
			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.icons_in_grid);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageIcon.setImageResource(mIcons[position]);

		holder.ll.setSelected(false);

		// The highlight is set on every bind because a recycled view still carries the state of
		// the cell it last showed.
		if (position == selectedPosition) {
			DisplayViews.setOnTheme(holder.imageIcon, true);
		} else {
			DisplayViews.setOnTheme(holder.imageIcon, false);
		}
		// A new listener is attached on each bind so that it captures this call's position.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				notifyDataSetChanged();

				int iconId = StaticValues.GROUP_ICONS_ID[position];
				miconSelectionCallBack.selectedIconId(iconId);

			}
		});

		return convertView;

	}

	private class ViewHolder {
		ImageView imageIcon;
		RelativeLayout ll;

	}

}
