/*
 * Lists candidate groups in a RecyclerView and lets the user select at most five of them. The
 * choice is kept in two places: each WiSeGroup's isSelected flag, flipped on click, and
 * meshGroupList, which onBindViewHolder adds to or removes from as rows bind. A click calls
 * notifyDataSetChanged, so the rebind brings meshGroupList in line with the flags, and
 * getMeshGroupList hands that live list to the activity.
 */
package com.evrabex.platform.groupManagement;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.platform.R;
import com.evrabex.platform.views.DisplayInfo;
import com.evrabex.platform.views.DisplayViews;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;

import java.util.ArrayList;

public class MultipleGroupLinkAdapter extends RecyclerView.Adapter<GroupLinkViewHolder> {
    Context mContext;

    /**
     * Holds the same list object the activity passes to setGroupLibraryList, so flags changed here
     * change the activity's groups.
     */
    ArrayList<WiSeGroup> groupListList = new ArrayList<>();
    ArrayList<WiSeMeshGroup> meshGroupList = new ArrayList<>();

    private boolean isItemSelectable = false;

    public MultipleGroupLinkAdapter(Context context) {
        mContext = context;
    }

    @Override
    public GroupLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(mContext);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_list_item,
                null);

        // The row-level click callback is empty; selection is handled by the listener set on
        // right_ll in onBindViewHolder.
        GroupLinkViewHolder customViewHolder = new GroupLinkViewHolder(view, new GroupLinkViewHolder.RecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {


            }
        });

        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(final GroupLinkViewHolder holder, final int position) {


        final WiSeGroup group = groupListList.get(position);

        // A group shows only with a positive mesh id and a name longer than two characters. Any
        // other row is collapsed and has its tag, highlight and click listener cleared, because a
        // recycled holder still carries these from its earlier row.
        if (group.getMeshGroup().getGroupId() > 0 && group.getMeshGroup().getGroupName().length() > 2) {
            holder.rl_main.setVisibility(View.VISIBLE);
            holder.tv_groupName.setText(group.getMeshGroup().getGroupName());
            DisplayViews.setUpGroupIcon(holder.iv_icon, group.getGroupIconId());
            holder.itemView.setTag(group);
            if (group.isSelected()) {
                // A selected group is highlighted and added only while the list holds fewer than
                // six, and contains keeps it from being added twice; an unselected group is
                // removed on every bind.
                if (meshGroupList != null && meshGroupList.size() < 6) {
                    holder.right_ll.setSelected(group.isSelected());
                    holder.right_ll.setBackgroundColor(mContext.getResources().getColor(R.color.light_blue));
                    if (!meshGroupList.contains(groupListList.get(position).getMeshGroup()))
                        meshGroupList.add(groupListList.get(position).getMeshGroup());
                }
            } else {
                holder.right_ll.setSelected(false);

                holder.right_ll.setBackgroundColor(Color.TRANSPARENT);
                meshGroupList.remove(groupListList.get(position).getMeshGroup());
            }

            holder.right_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = group.isSelected();
                    // Selecting needs at most four groups already chosen, which caps the selection
                    // at five, while deselecting is always allowed. Example: with five chosen,
                    // tapping a sixth shows the toast, but tapping a chosen one clears it.
                    if (isSelected || meshGroupList.size() <= 4) {
                        group.setSelected(!isSelected);
                        notifyDataSetChanged();
                    } else
                        DisplayInfo.showToast(mContext, "select only 5 groups");


                }
            });
        } else {
            holder.rl_main.setVisibility(View.GONE);
            holder.itemView.setTag(null);
            holder.right_ll.setSelected(false);
            holder.right_ll.setBackgroundColor(Color.TRANSPARENT);
            holder.right_ll.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return groupListList.size();
    }

    public void setGroupLibraryList(ArrayList<WiSeGroup> groupLibraryList) {
        this.groupListList = groupLibraryList;
        notifyDataSetChanged();
    }

    public ArrayList<WiSeMeshGroup> getMeshGroupList() {
        // Returns the live list rather than a copy, or null when it is empty; the activity treats
        // null as nothing to link.
        if (meshGroupList != null && meshGroupList.size() > 0) {
            return meshGroupList;
        }
        return null;
    }
}
