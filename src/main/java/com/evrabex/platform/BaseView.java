/*
 * Contract for views that must react when a network call fails.
 */
package com.evrabex.platform;

public interface BaseView {

    public void onNetworkFailure();
}
