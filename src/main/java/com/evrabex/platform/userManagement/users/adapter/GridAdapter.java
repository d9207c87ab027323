/*
 * Feeds a grid with one cell per UserTypes entry, showing that type's user count and name. The
 * list starts empty and is replaced as a whole by setUserList, which asks the grid to redraw.
 * getView inflates a cell only when no recycled view is offered; otherwise it takes back the
 * ViewHolder stored in the view's tag, so the findViewById lookups run once per inflated cell.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.userManagement.users.UserTypes;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    ArrayList<UserTypes> userTypes = new ArrayList<>();

    Context mContext;

    LayoutInflater inflater;

    public GridAdapter(Context mContext) {
        this.mContext = mContext;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return userTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return userTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an item's id changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){

            convertView = inflater.inflate(R.layout.layout_user_type_grid_item,null);

            holder = new ViewHolder();
            holder.tvUserCount = convertView.findViewById(R.id.tv_count);
            holder.tvUserTypeName = convertView.findViewById(R.id.tv_user_type_name);
            holder.ivUserTypeImage = convertView.findViewById(R.id.iv_user_type);

            // The tag carries the holder so the else branch below can recover it from a recycled
            // view instead of looking the children up again.
            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();

        }
        UserTypes userType = userTypes.get(position);

        // Concatenating with an empty string hands setText text; a bare int there would be read as
        // a string resource id.
        holder.tvUserCount.setText(""+userType.getUserCount());
        holder.tvUserTypeName.setText(userType.getUserTypeName());
        return convertView;
    }

    public void setUserList(ArrayList<UserTypes> userTypes){
        // Keeps the caller's list itself, so later changes the caller makes to it appear at the
        // next redraw.
        this.userTypes = userTypes;
        notifyDataSetChanged();
    }

    class ViewHolder{

        TextView tvUserTypeName;
        TextView tvUserCount;
        ImageView ivUserTypeImage;
    }
}
