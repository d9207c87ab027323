package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.evrabex.wiseconnect.ota.DeviceWriteCallback;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.util.Arrays;
import java.util.UUID;

/**
 * Writes dataArray to BLE_CHARACTERISTIC in 16-byte chunks, then one marker byte to
 * BLE_CHARACTERISTIC1, then disconnects. Success or failure is decided on disconnect and reported
 * through mWriteCallBack.
 */
@SuppressLint("NewApi")
public class WiSeCustomStorePushBleService extends Service{

	private static String mBluetoothDeviceAddress;
	public BluetoothAdapter mBleAdapter;
	Context mContext;

	/**
	 * Static, and replaced from WiSeStoreAndPushOtaUpdateHandler on every start command.
	 */
	static DeviceWriteCallback mWriteCallBack;

	/**
	 * flag indicating the end of the data
	 * byte to indicate the next write is the last data to be written
	 */
	public static boolean isLastChunkWrite=false;

	public static byte[] dataBytesToWrite=null;

	/*data index to keep track of the data write, the index make sures
	next byte is written only if previous one is succeeded*/
	int dataWriteIndex=0;

	//UUID  of the charecteristics and the service
	private UUID BLE_CHARACTERISTIC  = UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1"),
			BLE_CHARACTERISTIC1=UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2"),
			BLE_SERVICE=UUID.fromString("e0e0e0e0-e0e0-e0e0-e0e0-e0e0e0e0e0e0");


	public int m_iAction=-1;
	boolean isUserExiplicitlyPaired=false;

	byte[] bytesToWrite=null;

	String TAG="CustomBLEService:";

	Context _context;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			if (newState==BluetoothGatt.STATE_CONNECTED) {

				// Writing begins only from onServicesDiscovered, after discovery completes.
				gatt.discoverServices();

				Log.i(TAG, "onConnectionStateChange :"+newState+":"+status+":"+BluetoothGatt.STATE_CONNECTED);

			}else if(newState==BluetoothGatt.STATE_DISCONNECTED){
				/*get the bytes written to bytes
				 * to compare the same with data written*/

				String address=gatt.getDevice().getAddress();
				// The GATT client is released before reporting, so the callback receives no open
				// connection.
				gatt.close();

				// Success requires the index to equal the length exactly. The index grows by the
				// data bytes in each chunk, not by the zero padding.
				if (dataBytesToWrite.length!=dataWriteIndex) {
					/*report that the data write has failed*/

					mWriteCallBack.writeFailed();

				}else{

					mWriteCallBack.writeSuccess(dataBytesToWrite);

				}

				// The service stops after every disconnect. dataWriteIndex is never reset, so each
				// transfer relies on a fresh service instance.
				stopSelf();

				Log.e(TAG, "onConnectionStateChange :DEVICE STATE DISCONNECTED FOR THE DEVICE:"
							+address+":"+newState+":"+status+":"+BluetoothGatt.STATE_DISCONNECTED);


			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			Log.v(TAG, "onServicesDiscovered:"+gatt.getDevice().getAddress()+":"+BluetoothGatt.GATT_SUCCESS+":"+status);

			// If discovery fails, nothing is written and the connection is dropped, which reports
			// failure.
			if (status ==BluetoothGatt.GATT_SUCCESS) {

				try {
					if (dataBytesToWrite!=null) {
						writeCharecteristicsToBle(gatt,dataBytesToWrite);
					}
				}catch(Exception e){

					Log.e(TAG,"onServicesDiscovered 140:exception:"+e.toString());

					e.printStackTrace();
				}

			}else{
				dataWriteIndex=-1;
				gatt.disconnect();
			}


		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			if (characteristic.getUuid().equals(BLE_CHARACTERISTIC)) {
				Log.d(TAG, "onCharacteristicWrite/BLE_CHARACTERISTIC:"+
						gatt.getDevice().getAddress()+BLE_CHARACTERISTIC.toString());

				byte[] b=characteristic.getValue();

				String result="";

				for (byte aB : b) {
					String hex = Integer.toHexString(aB & 0xFF);
					StringBuilder aStringBuilder = new StringBuilder(hex);
					if (aStringBuilder.length() < 2) {
						aStringBuilder.insert(0, '0'); // pad with leading zero if needed
					}
					hex= aStringBuilder.toString();
					result = result + hex;

				}

				Log.i(TAG,"LAST WRITTEN BYTE :::>>>::"+result);
				// Reading BLE_CHARACTERISTIC reports writeLastSuccess after logging its value as
				// hex.
				mWriteCallBack.writeLastSuccess(gatt);

			}else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC1)) {

				Log.e(TAG, "DISCONNECTING WRITTEN LAST CHARECTER:"
						+gatt.getDevice().getAddress()+BLE_CHARACTERISTIC1.toString());

			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			if (status!=BluetoothGatt.GATT_SUCCESS) {
				// A rejected write ends the transfer; the index no longer matches the length, so
				// failure is reported on disconnect.
				dataWriteIndex=-1;
				gatt.disconnect();
				return;
			}

			if (characteristic.getUuid().equals(BLE_CHARACTERISTIC)) {

				Log.d(TAG, "onCharacteristicWrite/BLE_CHARACTERISTIC:"+
						gatt.getDevice().getAddress()+BLE_CHARACTERISTIC.toString());

				// The next chunk is sent only from this write callback, so at most one write is
				// outstanding at a time.
				if (dataWriteIndex==dataBytesToWrite.length) {

					// Marker 0x05 is written when isLastChunkWrite is false, and 0x01 when it is
					// true.
					if (!isLastChunkWrite) {
						writeLastCharecteristicsToBle(gatt,new byte[]{0x05});
					}else{
						writeLastCharecteristicsToBle(gatt,new byte[]{0x01});
					}

				}else{
					writeCharecteristicsToBle(gatt,dataBytesToWrite);
				}



			}else if (characteristic.getUuid().equals(BLE_CHARACTERISTIC1)) {

				Log.e(TAG, "DISCONNECTING WRITTEN LAST CHARECTER:"
						+gatt.getDevice().getAddress()+BLE_CHARACTERISTIC1.toString());

				// Disconnecting here leads to the STATE_DISCONNECTED branch, which reports the
				// result.
				gatt.disconnect();
			}
		}
	};


	@Override
	public void onCreate() {
		super.onCreate();
		this.mContext=this;

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBleAdapter = bluetoothManager.getAdapter();

	};

	/**
	 * Writes the end-of-data marker to the last characteristic.
	 * @param gatt
	 * @param bytes
	 */
	@SuppressLint("NewApi") 
	protected void writeLastCharecteristicsToBle(BluetoothGatt gatt, byte[] bytes) {
		try {

			// A missing service throws into the catch below. In this method the catch only prints
			// the trace, so no failure is reported.
			BluetoothGattService bgService=gatt.getService(BLE_SERVICE);

			BluetoothGattCharacteristic bgCharacteristic=bgService.getCharacteristic(BLE_CHARACTERISTIC1);

			if(bgCharacteristic!=null){
				bgCharacteristic.setValue(bytes);
				boolean writeStatus=false;

				writeStatus=gatt.writeCharacteristic(bgCharacteristic);

				Log.d(TAG, " WRITTEN LAST CHARECTER:"
						+gatt.getDevice().getAddress()+":"+bgCharacteristic.getUuid().toString()+":"+bytes[0]);

				if (!writeStatus) {

					String address=gatt.getDevice().getAddress();

				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the next 16-byte chunk of the data to the data characteristic.
	 * @param gatt
	 * @param bytes
	 */
	@SuppressLint("NewApi") 
	protected void writeCharecteristicsToBle(BluetoothGatt gatt, byte[] bytes) {

		try {
			BluetoothGattService bgService=gatt.getService(BLE_SERVICE);

			BluetoothGattCharacteristic bgCharacteristic=bgService.getCharacteristic(BLE_CHARACTERISTIC);

			if(bgCharacteristic!=null){

				// copyOfRange pads with zero bytes past the end of the array, so every chunk
				// written is 16 bytes long.
				byte[] bytesToWrite=Arrays.copyOfRange(bytes, dataWriteIndex, dataWriteIndex+16);

				bgCharacteristic.setValue(bytesToWrite);

				String dataWirte="";

				for (int i = 0; i < bytesToWrite.length; i++) {

					dataWirte+=" "+String.format("%02X", bytesToWrite[i]);
				}

				WiSeSdkFileWritter.writeToFile("Store N push OTA Write.txt","DATA >>>>> : " + bytesToWrite.length+">>>"+dataWirte);

				// The index counts bytes queued for writing, not bytes acknowledged by the device.
				dataWriteIndex+=Math.min(16, bytes.length-dataWriteIndex);

				gatt.writeCharacteristic(bgCharacteristic);

			}
		} catch (Exception e) {
			// Any exception, including a missing service, is reported as
			// writeFailedForNullCharacter.
			mWriteCallBack.writeFailedForNullCharacter(gatt);			
			e.printStackTrace();
		}		
	}


	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		public WiSeCustomStorePushBleService getService() {
			return WiSeCustomStorePushBleService.this;
		}	
	}

	private final IBinder mBinder = new LocalBinder();


	/**Connects to the GATT server hosted on the Bluetooth LE device.
	 * The connection result is reported asynchronously through the BluetoothGattCallback callback.
	 * 
	 * @param macToConnect The device address of the destination device.
	 */
	private  void connectToDevice(String macToConnect) {
		if (BluetoothAdapter.checkBluetoothAddress(macToConnect)) {

			BluetoothDevice ble_device = mBleAdapter.getRemoteDevice(macToConnect);

			if(ble_device!=null){
				Logger.d(TAG, "connectToDevice trying to connect to mac address ...."+macToConnect);

				// State 2 is set before connecting, even though the connection result is not yet
				// known.
				MyStateHandler.setState(2);

				// autoConnect is false, so this is a direct connection attempt rather than a
				// background one.
				ble_device.connectGatt(this, false, mGattCallback);

			}

		} else {
			Logger.e(TAG, "Invalid Mac address to connect :"+macToConnect);
		}
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId){

		// The intent is null when the system restarts the service under the sticky mode returned
		// by super.onStartCommand. No transfer starts in that case.
		if (intent!=null) {

			mWriteCallBack=WiSeStoreAndPushOtaUpdateHandler.deviceWriteCallback;
			// These static fields are overwritten by each start command, including one that
			// arrives during a running transfer.
			dataBytesToWrite=intent.getByteArrayExtra("dataArray");

			isLastChunkWrite=intent.getBooleanExtra("lastChunkWrite", false);

			mBluetoothDeviceAddress=intent.getStringExtra("macAddress");



			connectToDevice(mBluetoothDeviceAddress);

		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		mBluetoothDeviceAddress=null;

		mBluetoothDeviceAddress=null;

		Logger.v(TAG, "ServiceStopped.........ServiceStopped.........ServiceStopped.........ServiceStopped.........ServiceStopped.........");

		super.onDestroy();
	}

}
