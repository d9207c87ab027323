/*
 * Callback for the dashboard screen: it toggles a progress indicator, reports numeric API
 * progress, and receives the fetched group and device lists or a DashBoardFetchError.
 */
package com.evrabex.platform.dashboardManagement.callback;

import com.evrabex.platform.dashboardManagement.DashBoardFetchError;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;

import java.util.ArrayList;

public interface DashboardViewInterface {
	void setProgressState(boolean isProgressOn);
	void onApiProgress(int progress);
	void onGroupFetchSuccess(ArrayList<WiSeGroup> groupsList);
	void onDeviceFetchSuccess(ArrayList<WiSeDevice> deviceList);
	void onFailure(DashBoardFetchError error);
}
