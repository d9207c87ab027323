/*
 * Contract for presenters that report whether a network connection is available.
 */
package com.evrabex.platform;

public interface BasePresenter {


    public boolean isNetworkConnected();

}
