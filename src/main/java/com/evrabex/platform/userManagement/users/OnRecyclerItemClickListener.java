/*
 * Callback contract for list item clicks and long clicks, passing the item's model, position and
 * view.
 */
package com.evrabex.platform.userManagement.users;

import android.view.View;

public interface OnRecyclerItemClickListener {
     void onItemClicked(Object objectModel, int position, View itemView);
     void onItemLongClicked(Object objectModel, int position, View itemView);
}
