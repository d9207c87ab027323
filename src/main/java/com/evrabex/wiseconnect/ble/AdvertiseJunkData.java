package com.evrabex.wiseconnect.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.os.Handler;

import com.evrabex.wiseconnect.utility.MyStateHandler;

public class AdvertiseJunkData {

	/**
	 * Delay in milliseconds before the junk advertisement is stopped. It is static, so setAdvTime
	 * changes it for every later call in the process.
	 */
	public static int advTime = 150;
	/* Default time for advertising*/

	/**
	 * @param AdvTime sets user defined advertising time
	 */

	public static void setAdvTime(int AdvTime){
		advTime = AdvTime;
	}

	/**
	 * Advertises 24 bytes of junk data for a user defined period of time, defaultly 150 ms,
	 * then stops the advertisement and resets the state.
	 *
	 * @param mContext  context used for advertising
	 */
	public static void advertiseJunkData(Context mContext){

		final WiSeMeshBluetoothAdvertisementUtility bleUtility=new WiSeMeshBluetoothAdvertisementUtility(mContext);

		byte[] byteToAdvertise=new byte[24];

		for (int i = 0; i < byteToAdvertise.length; i++) {

			byteToAdvertise[i] = 1;

		}

		AdvertiseCallback junkAdvCallBack= new AdvertiseCallback() {
			@Override
			public void onStartSuccess(final AdvertiseSettings settingsInEffect) {
				super.onStartSuccess(settingsInEffect);

                    // The no-argument Handler binds to the looper of the thread that delivers
                    // onStartSuccess. The stop therefore runs on that same thread.
                    final Handler handler = new Handler();
                    final AdvertiseCallback callback = this;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The stop is given this same callback so that the advertisement
                            // started with it is the one stopped.
                            bleUtility.setStopAdvertiseCallback(callback);
                            bleUtility.stopAdvertise();
                            // The state is reset only after a successful start and stop. On start
                            // failure it stays as it was.
                            MyStateHandler.setState(0);

                        }
                    }, advTime);

				
			}

			@Override
			public void onStartFailure(int errorCode) {
				super.onStartFailure(errorCode);
			}
		};

		bleUtility.setAdvertiseCallback(junkAdvCallBack);
		bleUtility.startAdvertise(byteToAdvertise, 0);
	}

}
