/*
 * Binds sub-organization models to list rows that show a round coloured badge with the name's
 * first letter, plus the full name, and toggles a row's selected state on tap. Selection lives on
 * the models themselves. It is applied only when isItemSelectable is on, and when
 * isMultipleItemSelectable is off a tap also clears the flag on every other model. The click
 * handler then tells the optional OnRecyclerItemClickListener and redraws the whole list so the
 * cleared rows repaint. Badge colour is picked from an eight-colour palette by the model's cloud
 * id, so an organization keeps the same colour across binds.
 */
package com.evrabex.platform.userManagement.users.adapter;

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

import java.util.ArrayList;

public class OrganizationRecyclerAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {

    ArrayList<SubOrgModels> subOrgModels = new ArrayList<>();

    private boolean isItemSelectable = false;
    private boolean isMultipleItemSelectable = false;

    OnRecyclerItemClickListener onRecyclerItemClickListener;

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the row's root layout params from XML are not
        // applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organization_list_item, null);
        return new OrganizationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrganizationViewHolder holder, final int position) {

        final SubOrgModels model = subOrgModels.get(position);

        String orgName = model.getSubOrganizationName();
        // A null or empty name gives a blank badge, since substring(0, 1) on an empty string would
        // throw.
        if (!TextUtils.isEmpty(orgName)) {

            holder.ivOrganizationImage.setText(orgName.substring(0, 1).toUpperCase());
        } else {
            holder.ivOrganizationImage.setText("");
        }holder.ivOrganizationImage.setBackground(makeOrganizationImage(holder.itemView.getContext(), (int) model.getSubOrgCloudId()));
        // The badge background set just above depends only on the cloud id, not on the position,
        // so it stays stable when the list order changes.
        holder.tvOrganizationName.setText(model.getSubOrganizationName());


        // With selection off, rows are always drawn unselected, even if a model's flag is set.
        if (isItemSelectable) {
            holder.llOrganizationItem.setSelected(model.isSelected());
        } else {
            holder.llOrganizationItem.setSelected(false);
        }

        holder.llOrganizationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The new state is the inverse of the model's flag. It is computed even when
                // selection is off, in which case nothing is written and only the listener sees
                // the click.
                boolean isSelected = model.isSelected();
                if (!isSelected) {

                    isSelected = true;

                } else {

                    isSelected = false;

                }
                if (isItemSelectable) {

                    // The model is written first so the state survives rebinding, and the row view
                    // is updated at once for immediate feedback.
                    model.setSelected(isSelected);
                    holder.llOrganizationItem.setSelected(isSelected);

                    // Single-select example: model 2 is selected and row 5 is tapped, so model 5
                    // becomes true and model 2 false. Tapping an already selected row clears it
                    // and leaves no selection.
                    if (!isMultipleItemSelectable) {

                        for (int j = 0; subOrgModels != null && j < subOrgModels.size(); j++) {

                            SubOrgModels otherModel = subOrgModels.get(j);

                            if (otherModel.isSelected()) {

                                if (position != j)
                                    otherModel.setSelected(false);
                            }
                        }
                    }
                }

                if (onRecyclerItemClickListener != null) {

                    // The listener receives the model after its flag has changed, together with
                    // the row view that was tapped.
                    onRecyclerItemClickListener.onItemClicked(model, position, holder.llOrganizationItem);
                }
                // A full redraw is needed because other rows' models may have been cleared without
                // their views being touched.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {

        return subOrgModels.size();
    }

    public ArrayList<SubOrgModels> getSubOrgModels() {
        return subOrgModels;
    }

    public void setSubOrgModels(ArrayList<SubOrgModels> subOrgModels) {
        // Stored by reference, so getSubOrgModels returns this same list and callers can read the
        // selection flags from it.
        this.subOrgModels = subOrgModels;

        notifyDataSetChanged();
    }


    public boolean isItemSelectable() {
        return isItemSelectable;
    }

    public void setItemSelectable(boolean itemSelectable) {
        // Neither selection setter redraws, so a change shows only when rows are next bound.
        isItemSelectable = itemSelectable;
    }

    public boolean isMultipleItemSelectable() {
        return isMultipleItemSelectable;
    }

    public void setMultipleItemSelectable(boolean multipleItemSelectable) {
        isMultipleItemSelectable = multipleItemSelectable;
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * The position parameter receives the cloud id cast to int, not a list position. The oval has
     * an intrinsic size of 100 by 100 and initial bounds of 60 by 60.
     */
    private Drawable makeOrganizationImage(Context context, int position) {
        ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
        biggerCircle.setIntrinsicHeight(100);
        biggerCircle.setIntrinsicWidth(100);
        biggerCircle.setBounds(new Rect(0, 0, 60, 60));
        biggerCircle.getPaint().setColor(getRandomColor(context, position));
        return biggerCircle;
    }

    private int getRandomColor(Context context, int position) {

        // The colour index is the id modulo the palette length of eight. For example, id 11 gives
        // 11 % 8 = 3, which is purple.
        int[] colorSchema = {R.color.pale_rose, R.color.blue, R.color.green, R.color.purple, R.color.majenta, R.color.light_green, R.color.yellow, R.color.pale_red};
        return context.getResources().getColor(colorSchema[position % colorSchema.length]);
    }
}
