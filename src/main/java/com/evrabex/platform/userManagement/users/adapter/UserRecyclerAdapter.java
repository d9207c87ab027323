/*
 * Shows users in a searchable list, highlighting the matched part of each display name and marking
 * rows by sync status. Two lists are kept: userModels is the full set and filterUserModels is what
 * is displayed. setUserModels points both at the same list, and SearchFilter replaces
 * filterUserModels with a case-insensitive substring match on display names over the full set. The
 * lowercased query is also stored in filterText so binding can highlight it. Tapping a row opens
 * UserDetailActivity only for users with status 1 and sync status 1.
 */
package com.evrabex.platform.userManagement.users.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jaldevex.cloud.model.WiSeCloudUser;
import com.evrabex.platform.R;
import com.evrabex.platform.userManagement.users.UserDetailActivity;

import java.util.ArrayList;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserViewHolder> implements Filterable {

    ArrayList<WiSeCloudUser> userModels = new ArrayList<>();

    ArrayList<WiSeCloudUser> filterUserModels = new ArrayList<>();

    Context mContext;

    String filterText = null;

    SearchFilter searchFilter;

    public UserRecyclerAdapter(Context context) {

        this.mContext = context;

        searchFilter = new SearchFilter();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_item, null);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {

        final WiSeCloudUser model = filterUserModels.get(position);

        holder.tvDisplayName.setText(model.getUserDisplayName());
        holder.tvUserName.setText(model.getUserName());

        // This replaces the plain text set two lines above with a copy that highlights the current
        // query.
        colorizeSubString(holder.tvDisplayName, model.getUserDisplayName(), filterText);
        holder.tvError.setVisibility(View.GONE);
        // Visibility and background are reset on every bind because holders are recycled;
        // otherwise a row could keep the error label or white background left by another user.
        holder.llUserItem.setBackgroundColor(Color.TRANSPARENT);

        // Sync status -1 shows the error label, 1 gives a white background, and 0 leaves the row
        // transparent.
        if (model.getSyncStatus() == -1) {

            holder.tvError.setVisibility(View.VISIBLE);

        } else if (model.getSyncStatus() == 1) {

            holder.llUserItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        } else if (model.getSyncStatus() == 0) {

            //do nothing
        }

        holder.llUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on rows that are not both active and synced are ignored.
                if(model.getUserStatus() == 1 && model.getSyncStatus() == 1) {

                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    // The detail screen receives the user name under the key "userName".
                    intent.putExtra("userName", model.getUserName());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return filterUserModels.size();
    }

    public ArrayList<WiSeCloudUser> getUserModels() {
        return userModels;
    }

    public void setUserModels(ArrayList<WiSeCloudUser> userModels) {
        this.userModels = userModels;
        // Both fields now reference the same list, so the whole set is shown until a filter runs.
        filterUserModels = userModels;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return searchFilter;
    }

    private class SearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased to match the lowercased display names, which makes the
            // search case-insensitive.
            String filterString = constraint.toString().toLowerCase();

            filterText = filterString;
            FilterResults results = new FilterResults();

            ArrayList<WiSeCloudUser> list = doMySearch(filterString);

            results.values = list;
            results.count = list.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The displayed list is swapped for the filter result, then the list redraws.
            filterUserModels = (ArrayList<WiSeCloudUser>) results.values;

            notifyDataSetChanged();
        }

        private ArrayList<WiSeCloudUser> doMySearch(String query) {

            ArrayList<WiSeCloudUser> userModels = new ArrayList<>();

            // The search always runs over the full list, not the current result, so both narrowing
            // and widening the query work.
            for (WiSeCloudUser userModel : UserRecyclerAdapter.this.userModels) {

                String userDisplayName = userModel.getUserDisplayName().toLowerCase();

                if (userDisplayName.contains(query)) {

                    userModels.add(userModel);
                }
            }

            return userModels;
        }

    }

    private void colorizeSubString(TextView name, String zoneName, String filterText) {

        // Matching is done on a lowercased copy, while the spans are applied to the original text.
        // For example, "Anna Berg" with the query "ber" gives start 5 and end 8, so "Ber" gets a
        // yellow background and bold.
        String lowerCaseName = zoneName.toLowerCase();

        SpannableStringBuilder sb = new SpannableStringBuilder(zoneName);
        BackgroundColorSpan fcs = new BackgroundColorSpan(Color.YELLOW);
        if (filterText != null && filterText.length() > 0) {

            // Only the first occurrence is highlighted.
            if (lowerCaseName.contains(filterText)) {

                int startIndex = lowerCaseName.indexOf(filterText);

                int endIndex = startIndex + (filterText.length());
                sb.setSpan(fcs, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
                sb.setSpan(bss, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        name.setText(sb);
    }
}
