/*
 * Holds the views of one group row in a RecyclerView and forwards taps on it to a
 * RecyclerViewItemClick with the row's adapter position. The constructor does not register the
 * holder as a listener, so onClick runs only where a view is given this holder as its
 * OnClickListener.
 */
package com.evrabex.platform.groupManagement;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.platform.R;

public class GroupLinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

    public RecyclerViewItemClick clickListener;

    TextView tv_groupName;
    ImageView iv_icon;
    LinearLayout right_ll;
    RelativeLayout rl_main;


    public GroupLinkViewHolder(View itemView, RecyclerViewItemClick clickListener) {
        super(itemView);
        this.clickListener = clickListener;

        tv_groupName = itemView.findViewById(R.id.tv_groupName);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        right_ll = itemView.findViewById(R.id.ll_main);
        rl_main = itemView.findViewById(R.id.rl_main);

    }


    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION if the row is no longer in the
        // adapter.
        clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false so a long press is not consumed.
        return false;
    }

    public interface RecyclerViewItemClick {

        void onItemClick(View v, int position);

    }
}
