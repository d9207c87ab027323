/*
 * Shows sub-organizations in a RecyclerView list. Each row displays a colored circle holding the
 * name's initial, followed by the full name. Two flags, isItemSelectable and
 * isMultipleItemSelectable, decide whether a tap toggles the row's selected state and whether
 * other selections are cleared. Selection is stored on the SubOrgModels objects themselves, so it
 * survives rebinding. Every tap is reported to the registered listener, and then all rows are
 * redrawn.
 */
package com.evrabex.platform.organizationManagement.fragmnet;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.platform.R;
import com.evrabex.platform.userManagement.users.OnRecyclerItemClickListener;
import com.evrabex.platform.userManagement.users.SubOrgModels;
import com.evrabex.platform.userManagement.users.adapter.OrganizationViewHolder;

import java.util.ArrayList;

public class GetAllOrganizationAdapter extends RecyclerView.Adapter<OrganizationViewHolder>
{

    OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * Holds the caller's list by reference after setSubOrgModels, so selection changes made here
     * are visible to whoever passed the list in.
     */
    ArrayList<SubOrgModels> subOrgModels = new ArrayList<>();


    /**
     * Changing either flag does not redraw by itself; the rows pick up the new mode the next time
     * they are bound.
     */
    private boolean isItemSelectable = false;
    private boolean isMultipleItemSelectable = false;


    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organization_list_item, null);
        return new OrganizationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrganizationViewHolder holder, final int position)
    {
        final SubOrgModels model = subOrgModels.get(position);

        String orgName = model.getSubOrganizationName();
        // The initial is only set for a non-empty name; for "acme" it shows "A".
        if (!TextUtils.isEmpty(orgName))
        {
            holder.ivOrganizationImage.setText(orgName.substring(0, 1).toUpperCase());
        }
        // The circle's color is chosen from the cloud id, not the list position, so an
        // organization keeps its color when the list is reordered.
        holder.ivOrganizationImage.setBackground(makeOrganizationImage(holder.itemView.getContext(), (int) model.getSubOrgCloudId()));


        holder.tvOrganizationName.setText(model.getSubOrganizationName());


        // When selection is off, every row is drawn unselected even if its model is still marked
        // selected.
        if (isItemSelectable)
        {
            holder.llOrganizationItem.setSelected(model.isSelected());
        }
        else
        {
            holder.llOrganizationItem.setSelected(false);
        }

        holder.llOrganizationItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The new state is the opposite of the model's current one, which makes each tap a
                // toggle.
                boolean isSelected = false;
                if (!model.isSelected())
                {
                    isSelected = true;
                }
                else
                {
                    isSelected = false;
                }

                if (isItemSelectable)
                {
                    model.setSelected(isSelected);
                    holder.llOrganizationItem.setSelected(isSelected);
                    // In single selection mode, clear every other selected item
                    if (!isMultipleItemSelectable)
                    {
                        for (int j = 0; subOrgModels != null && j < subOrgModels.size(); j++)
                        {
                            SubOrgModels subOrgModel = subOrgModels.get(j);
                            // The tapped row is skipped by comparing against the position captured
                            // when this row was bound.
                            if (subOrgModel.isSelected() && position != j)
                            {
                                subOrgModel.setSelected(false);
                            }
                        }
                    }
                }

                // The listener is called even when selection is disabled, so taps can still be
                // handled as plain clicks.
                if (onRecyclerItemClickListener != null)
                    onRecyclerItemClickListener.onItemClicked(model, position, holder.llOrganizationItem);
                // Rebinding every row is what repaints the rows whose selection was cleared in the
                // loop above.
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount()
    {
        return subOrgModels.size();
    }


    public ArrayList<SubOrgModels> getSubOrgModels()
    {
        return subOrgModels;
    }

    public void setSubOrgModels(ArrayList<SubOrgModels> subOrgModels)
    {
        // The list is not copied, and the adapter redraws immediately.
        this.subOrgModels = subOrgModels;
        notifyDataSetChanged();
    }

    public boolean isItemSelectable()
    {
        return isItemSelectable;
    }

    public void setItemSelectable(boolean itemSelectable)
    {
        isItemSelectable = itemSelectable;
    }

    public boolean isMultipleItemSelectable()
    {
        return isMultipleItemSelectable;
    }

    public void setMultipleItemSelectable(boolean multipleItemSelectable)
    {
        isMultipleItemSelectable = multipleItemSelectable;
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener()
    {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener)
    {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }


    /**
     * The circle reports an intrinsic size of 100x100 for layout, while its bounds start at 60x60;
     * only its fill color varies.
     */
    private Drawable makeOrganizationImage(Context context, int position)
    {
        ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
        biggerCircle.setIntrinsicHeight(100);
        biggerCircle.setIntrinsicWidth(100);
        biggerCircle.setBounds(new Rect(0, 0, 60, 60));
        biggerCircle.getPaint().setColor(getRandomColor(context, position));
        return biggerCircle;
    }

    /**
     * Maps the value onto eight color resources by remainder: for a cloud id of 10, 10 % 8 = 2
     * selects R.color.green, and an id of 8 wraps back to R.color.pale_rose.
     */
    private int getRandomColor(Context context, int position)
    {
        int[] colorSchema = {R.color.pale_rose, R.color.blue, R.color.green, R.color.purple, R.color.majenta, R.color.light_green, R.color.yellow, R.color.pale_red};
        return context.getResources().getColor(colorSchema[(position % colorSchema.length)]);
    }
}
