/*
 * Callbacks a presenter uses to drive a view's progress indicator, alerts and failure messages.
 */
package com.evrabex.platform;

public interface BaseViewForPresenterClass {

    public void OnShowProgress(String msg);

    public void onDismissLoader();

    public void OnShowAlert(String msg);

    public void onNetWorkFailure(String msg);

    public void OnFailure(int code, String msg);


}
