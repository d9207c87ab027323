package com.evrabex.platform.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.TimerUtility;

import java.security.SecureRandom;
import java.util.Random;

/**
 * This utility class provides required functionalities/ process/ operations
 * with respect to device for the entire WiSe mesh network.
 *
 */

public class WiSeConnectUtils {

	private static String TAG = "WiSeConnectUtils";

	private static Context mContext;

	private WiSeConnectUtils() {
	}

	private static WiSeConnectUtils ourInstance = new WiSeConnectUtils();

	/**
	 * This method used to get the instance of {@link WiSeConnectUtils} class.
	 *
	 * @param context The activity context.
	 * @return Instance of WiSeConnectUtils.
	 */
	public static WiSeConnectUtils getInstance(Context context) {
		// Stores the context in a static field that every instance method reads, so the most
		// recent call replaces it for all holders of the instance; call this before using any
		// instance method.
		mContext = context;
		return ourInstance;
	}

	/**
	 * This method logs whether the device is a tablet or a phone.
	 *
	 * @param context The activity context.
	 * @return Always false.
	 */
	public static boolean isTablet(Context context) {
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Logger.d(TAG, "TABLET ||TABLET ||TABLET ||TABLET ||TABLET ||TABLET");
		} else {
			Logger.d(TAG, "PHONE ||PHONE ||PHONE ||PHONE ||PHONE ||PHONE");
		}
		// Always returns false; the layout check only chooses which line is logged.
		return false;
	}

	/**
	 * This method is used to enable/disable BlueTooth on mobile.
	 *
	 * @param status true for enable bluetooth and false for disable the
	 *               bluetooth.
	 */
	public static void enableDisableBlueTooth(boolean status) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (status) {
			if (!mBluetoothAdapter.isEnabled())
				mBluetoothAdapter.enable();
		} else {
			if (mBluetoothAdapter.isEnabled())
				mBluetoothAdapter.disable();
		}
	}

	/**
	 * This method is used to get the status of Bluetooth on mobile.
	 *
	 * @return status The enabled/ disabled status of bluetooth.
	 */
	public static boolean isBlueToothEnabled() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return mBluetoothAdapter.isEnabled();
	}

	/**
	 * This method is used to turn off the bluetooth for 'n'
	 * milli seconds. Once the timer completed, it will ON the BT service.
	 * Times outside (0, 5000) fall back to 3000 milli seconds.
	 *
	 * @param time the timer in milli seconds
	 */
	public static void toggleBlueTooth(int time) {
		// Acts only when Bluetooth is on, so btStatus is true inside the branch; when it is off,
		// nothing is toggled and no timer starts.
		final boolean btStatus = isBlueToothEnabled();

		if (btStatus) {
			enableDisableBlueTooth(!btStatus);
			// Both finishing and cancelling switch Bluetooth back on, so a cancelled timer never
			// leaves it off.
			TimerUtility.WiSeTimerInterface timer = new TimerUtility.WiSeTimerInterface() {
				@Override
				public void onTimerFinished() {
					enableDisableBlueTooth(btStatus);
				}

				@Override
				public void onTimerCancelled() {
					enableDisableBlueTooth(btStatus);
				}
			};
			// Only times strictly between 0 and 5000 ms are used; 0, negatives and 5000 or more
			// fall back to 3000 ms.
			if (time > 0 && time < 5 * 1000) {
				TimerUtility.startTimer(time, timer);
			} else {
				TimerUtility.startTimer(3 * 1000, timer);
			}
		}

	}

	public long getNetworkId() {
		WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
		int savedNetworkId = mPref.getIntegerPrefValue("network_id");
		Logger.i(TAG, "Network Id :" + savedNetworkId);
		// A stored positive id always wins over generating or looking one up.
		if (savedNetworkId > 0) {
			return savedNetworkId;
		} else {
			boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
			if (isSkippedLogin) {
				Random rand = new Random();
				// first is 1..29 and second is 1..125, so neither byte is ever zero.
				int first = rand.nextInt(29) + 1;
				int second = rand.nextInt(125) + 1;
				byte[] networkIDGenerated = new byte[2];
				networkIDGenerated[0] = (byte) first;
				networkIDGenerated[1] = (byte) second;
				savedNetworkId = (int) ByteUtility.bytesToLong(networkIDGenerated);
				Logger.v(TAG, "networkID generated>>>first:" + networkIDGenerated[0] + "second: " + networkIDGenerated[1]);
				if (savedNetworkId == 255 || savedNetworkId == 127 || savedNetworkId == 128) {
					getNetworkId();
				}
				mPref.setIntegerPrefValue("network_id", savedNetworkId);

				return savedNetworkId;

			} else {
				// With no stored id and login not skipped, this path returns the last
				// sub-organization's positive network id, or 110 otherwise.
				CloudOrganizationInteractor organizationInteractor = new CloudOrganizationInteractor(mContext);
				if (organizationInteractor.getLastSubOrganization() != null) {
					savedNetworkId = (int) organizationInteractor.getLastSubOrganization().getNetworkId();
				}
				if (savedNetworkId > 0) {
					return savedNetworkId;
				}
				return 110;
			}
		}
	}

	/**
	 * This method is used to get the 'WiSe Mesh' network key.
	 *
	 * @return The network key.
	 */
	public byte[] getNetworkKey() {
		WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
		String pref_test = mPref.getStringPrefValue("network_key");
		byte[] key = null;
		// Logs only whether a key exists, never the key itself.
		Logger.i(TAG, "Network Key stored :" + !TextUtils.isEmpty(pref_test));
		// A stored key is Base64 decoded. Otherwise 16 random bytes are generated and saved, so
		// later calls return the same key.
		if (!TextUtils.isEmpty(pref_test)) {
			key = Base64Utility.decodeFromBase64(pref_test);
		} else {
			SecureRandom sr = new SecureRandom();
			byte[] rndBytes = new byte[16]; // 128 bit = 16 bytes
			sr.nextBytes(rndBytes);
			mPref.setStringPrefValue("network_key", Base64Utility.encodeToBase64(rndBytes));
			key = rndBytes;
		}

		if (key != null) {
			// Logs the length only.
			Logger.d(TAG, "NETWORK KEY >> " + key.length + " bytes");
		}
		return key;
	}

	/**
	 * This method is used to get the mobile source id (random number between
	 * 1-254).
	 *
	 * @return The randomly generated mobile source id.
	 */
	public int getSourceId() {
		int sourceID = 0;
		WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
		sourceID = mPref.getIntegerPrefValue("source_id");
		Logger.i(TAG, "Source ID :" + sourceID);
		// Zero or a negative value means no id is stored yet, so one is generated and saved.
		if (sourceID <= 0) {
			sourceID = createRandomDeviceId(mPref);
		}

		return sourceID;
	}

	/**
	 * This method is used to generate random number between 1-254 for source
	 * id, skipping 127 and 128, and save it into the shared preferences.
	 *
	 * @return The generated source id.
	 */
	private int createRandomDeviceId(WiSeSharePreferences mPref) {

		Random rand = new Random();
		// nextInt(254) + 1 gives 1..254, so 255 never occurs.
		int source_id = rand.nextInt(254) + 1;

		// 127 and 128 are redrawn through getSourceId, which finds nothing stored yet and
		// generates again.
		if (source_id == 255 || source_id == 127 || source_id == 128) {
			return getSourceId();
		}

		mPref.setIntegerPrefValue("source_id", source_id);
		return source_id;

	}

}
