/*
 * Caches the text views and the clickable row layout of one beacon_slot_list_row item, so the
 * adapter can bind a slot without repeating the view lookups.
 */
package com.evrabex.platform.beaconManagement.configure;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.platform.R;

public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_row_count;
        protected TextView tv_row_major;
        protected TextView tv_row_minor;
        protected TextView tv_slot;
        protected TextView tv_free;
        /**
         * Package-private row container: the adapter sets its click listener and background, and
         * stores this holder as its tag.
         */
        RelativeLayout rl_layout;
        protected TextView tv_status;

        public CustomViewHolder(View view) {
            super(view);
            tv_row_count = view.findViewById(R.id.tv_row_count);
            tv_row_major = view.findViewById(R.id.tv_row_major);
            tv_row_minor = view.findViewById(R.id.tv_row_minor);
            tv_slot = view.findViewById(R.id.tv_slot);
            tv_free = view.findViewById(R.id.tv_free);
            rl_layout = view.findViewById(R.id.rl_beacon_slot);
            tv_status=view.findViewById(R.id.tv_status);
        }
    }
