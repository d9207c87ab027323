/*
 * Binds an array of dashboard titles to grid or list cells. Each cell shows its title, a fixed
 * icon chosen by position, and an oval behind the icon painted with the color at the same position
 * in the androidcolors resource array. The holder kept in the row's tag lets recycled rows skip
 * view lookups.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;

public class NewDashboardAdapter extends ArrayAdapter<String>{
	Context context;
	int layoutResourceId;   
	public NewDashboardAdapter(Context context, int layoutResourceId,
			String[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// Field initializers run before the constructor body, so the null given at the declaration
		// below does not overwrite this value.
		this.data = data;
	}

	String[] data = null;


	/**
	 * Indexed by position, so the data array must hold no more than these eight entries.
	 */
	int[] images={R.drawable.group_dashboard1,  R.drawable.devices_dashboard,
			R.drawable.sensor_dashboard1, R.drawable.beacon_dashboard, R.drawable.friends_dashboard,
			R.drawable.shared_dashboard1,  R.drawable.tour_dashboard,
			R.drawable.setting_dashboard};

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		WeatherHolder holder = null;

		if(row == null)
		{
			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new WeatherHolder();
			holder.imgIcon = row.findViewById(R.id.iv_dashboardIcon);
			holder.txtTitle = row.findViewById(R.id.tv_dashboardtitle);
			row.setTag(holder);
		}
		else
		{
			holder = (WeatherHolder)row.getTag();
		}

		// A new oval is built on every bind, so a recycled row never keeps the previous position's
		// color.
		ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
		setColor(position,biggerCircle);
		holder.imgIcon.setBackground(biggerCircle);
		
		String title = data[position];
		holder.txtTitle.setText(title);
		holder.imgIcon.setImageResource(images[position]);

		return row;
	}
	 private void setColor(int position,ShapeDrawable biggerCircle)
	    {
		 // The color array is read on each call and must have an entry for every position shown.
		 int [] colors= context.getResources().getIntArray(R.array.androidcolors);
		 int androidColors = colors[position];
   	   biggerCircle.getPaint().setColor(androidColors);
	    }
	
	static class WeatherHolder
	{
		ImageView imgIcon;
		TextView txtTitle;
	}
}
