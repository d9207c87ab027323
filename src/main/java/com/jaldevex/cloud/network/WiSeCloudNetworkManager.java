package com.jaldevex.cloud.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldevex.cloud.utils.WCConstants;

/**
 * This class provides functionality to check whether a network is reachable or
 * not
 */
public class WiSeCloudNetworkManager {

	Context ctx;

	public WiSeCloudNetworkManager(Context mContext) {
		ctx = mContext;
	}

	/**
	 * This method checks if network is reachable or not
	 * 
	 * @return
	 * 				<p>
	 *         <i>Integer</i>
	 *         </p>
	 *         <ul>
	 *         <li><i><b>WCConstants.INTERNET_CONNECTED -></b> Internet connection available</i></li>
	 *         <li><i><b>WCConstants.INTERNET_DISCONNECTED -></b> Internet connection not available</i></li>
	 * 
	 *         </ul>
	 */
	public int checkInternetConnection() {

		// The status starts as disconnected, so a null context or any failure below falls through
		// to that value.
		int iStatus = WCConstants.INTERNET_DISCONNECTED;

		try {

			if (ctx != null) {
				ConnectivityManager connMgr = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

				// Connected only when an active network exists and reports isConnected().
				if (networkInfo != null && networkInfo.isConnected())
					iStatus = WCConstants.INTERNET_CONNECTED;
			}

		} catch (Exception e) {
			iStatus = WCConstants.INTERNET_DISCONNECTED;
		}

		return iStatus;
	}
}
