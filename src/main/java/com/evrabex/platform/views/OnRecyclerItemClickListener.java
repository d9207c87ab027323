package com.evrabex.platform.views;

import android.view.View;

/**
 * Listener that will help to notify click events in a Recyclerview
 */

public interface OnRecyclerItemClickListener
{
    /**
     * viewType lets one listener tell different row kinds apart.
     */
    void onItemClicked(Object object, View v, int viewType);
    void onItemLongClicked(Object object, View v, int viewType);

}
