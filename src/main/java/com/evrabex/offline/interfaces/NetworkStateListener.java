package com.evrabex.offline.interfaces;

import com.evrabex.offline.ConstantsOffline;

/**
 *
 *
 * LISTENER TO NOTIFY THE INTERNET CONNECT STATUS
 *
 */

public interface NetworkStateListener {


    /**
     *
     * returns the InternetConnectStatus
     * @param state ==> InternetConnectStatus
     *
     */

    void onInternetReachable(ConstantsOffline.InternetConnectStatus state);


}
