/*
 * Callback for dashboard view changes: a layout refresh with a status flag, plus update and delete
 * results for a group or device together with its list position, where a failed delete also
 * carries an error code.
 */
package com.evrabex.platform.dashboardManagement.callback;

import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.groupManagement.WiSeGroup;

public interface DashBoardViewUpdateInterface {

	public void updateLayout(boolean status);
	public void onUpdateGroup(WiSeGroup group, int position);
	public void onUpdateDevice(WiSeDevice devices, int position);
	public void onDeleteGroupSuccess(WiSeGroup item, int position);
	public void onDeleteGroupFailed(WiSeGroup item, int position, int err_code);
	public void onDeleteDeviceSuccess(WiSeDevice item, int position);
	public void onDeleteDeviceFailed(WiSeDevice item, int position, int err_code);
}
