/*
 * Callback that asks a view to refresh, passing a status flag.
 */
package com.evrabex.platform.dashboardManagement.callback;

public interface RefreshLayoutCallback {

	public void doRefreshView(boolean status);
}
