/*
 * Row holder for a RecyclerView group card. The constructor creates a GroupViewHolder, fills its
 * fields with views looked up from the row layout (name, icon, on/off labels, device count, menu
 * and select icons), and registers itself as the row's context-menu listener. onCreateContextMenu
 * adds no entries, so the menu stays as the framework passes it in.
 */
package com.evrabex.platform.dashboardManagement.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import com.evrabex.platform.R;
import com.evrabex.platform.views.GroupViewHolder;

public class GroupCardViewHolder extends RecyclerView.ViewHolder implements  View.OnCreateContextMenuListener {
    GroupViewHolder holder;

    public GroupViewHolder getGroupViewHolder() {
        return holder;
    }

    public GroupCardViewHolder(View itemView)
    {

        super(itemView);
        holder = new GroupViewHolder();
        // Views are looked up once here, so binding code can use the holder fields without
        // searching the row again.
        initializeViews(itemView,holder);
        itemView.setOnCreateContextMenuListener(this);

    }

    private void initializeViews(View v,GroupViewHolder holder)
    {
        holder.rl_main = v.findViewById(R.id.rl_grid_main);
        holder.ll_switch = v.findViewById(R.id.ll_switch);
        holder.groupName = v.findViewById(R.id.tv_groupName);
        holder.iv_icon = v.findViewById(R.id.iv_groupIcon);
        holder.tv_on = v.findViewById(R.id.tv_on);
        holder.tv_off = v.findViewById(R.id.tv_off);
        holder.num_devices = v.findViewById(R.id.tv_deviceCount);
        holder.iv_menu = v.findViewById(R.id.iv_menu);
        holder.iv_select = v.findViewById(R.id.iv_select);
    }


    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

    }
}
