/*
 * Supplies rows for a list view, one per offline archive entry, each showing the entry's name and
 * its reason message passed through Utils.toCamelCase. Rows come from the list_item_archive_data
 * layout, and a small holder stored in each row's tag keeps its two text views so recycled rows
 * skip the lookups.
 */
package com.evrabex.platform.dashboardManagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.model.WiSeOfflineArchiveModel;
import com.evrabex.platform.utility.Utils;

import java.util.ArrayList;

public class AlertBoxListAdapter extends BaseAdapter {
    ArrayList<WiSeOfflineArchiveModel> mOfflineArchiveModels;
    LayoutInflater inflater;

    public AlertBoxListAdapter(Context mContext, ArrayList<WiSeOfflineArchiveModel> mOfflineArchiveModels) {
        this.mOfflineArchiveModels = mOfflineArchiveModels;
        inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view shows nothing; getItem and getView index the
        // list directly and are only reached when a row exists.
        return mOfflineArchiveModels == null ? 0 : mOfflineArchiveModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mOfflineArchiveModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids follow list order rather than the entries
        // themselves.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Only a fresh row is inflated and given a holder; a recycled view already carries its
        // holder in the tag, which the next lines read back.
        if (view == null) {

            view = inflater.inflate(R.layout.list_item_archive_data, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_Name = view.findViewById(R.id.tv_name);
            holder.tv_Reason = view.findViewById(R.id.tv_reason);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        WiSeOfflineArchiveModel wiSeOfflineArchiveModel = mOfflineArchiveModels.get(i);
        holder.tv_Name.setText(wiSeOfflineArchiveModel.getName());
        // The reason text is reformatted by Utils.toCamelCase before display, while the name is
        // shown as stored.
        holder.tv_Reason.setText(Utils.toCamelCase(wiSeOfflineArchiveModel.getReasonMessage()));

        return view;
    }

    class ViewHolder {
        TextView tv_Name;
        TextView tv_Reason;
    }
}
