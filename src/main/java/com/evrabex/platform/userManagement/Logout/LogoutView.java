/*
 * Callbacks that LogoutInteractor uses to show alerts and report sync, logout and network results.
 * showAlert takes up to three button labels, with the neutral one null for simple confirmations.
 */
package com.evrabex.platform.userManagement.Logout;

import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;

public interface LogoutView {

    void showAlert(final String title, final String msg,
                   LogoutAlertAction action,
                   String positiveBtnName, String negativeBtnName,
                   String neutralBtnName);

    void onOperationDataSyncSuccess();

    void onOperationDataSyncFail();

    void onLogoutSuccess(WiSeCloudResponse wiSeCloudResponse);

    void onLogoutFail(WiSeCloudError wiSeCloudError);

    void onNetworkFailure();
}
