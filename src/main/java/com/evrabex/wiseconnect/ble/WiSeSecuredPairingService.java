/*
 * Runs a BLE pairing session with one device as an Android service. It connects by MAC address and
 * reads the hardware and software versions. Depending on which public entry point is called, it
 * then runs one of four flows: a queue of command and data writes for device commissioning, a
 * chunked bridge commissioning upload, an SSID scan through the bridge, or a test command. The
 * steps are chained through the GATT callback: each write or read starts one operation, and the
 * matching write, read or notification callback looks at the static sPairingMode and the
 * characteristic UUID to choose the next step. Most state is static (mode, scan result, key,
 * queues, last written packet), so one session runs at a time. Sessions end in closeGatt or
 * forceCloseGatt, which disconnect, clear the scan result and stop the service.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evrabex.wiseconnect.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiSeRouterDetails;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningCommandData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningSubCommandData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningUtility;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCommandData;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningData;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningUtility;
import com.evrabex.wiseconnect.commissioning.WiSeSSIDScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.commissioning.WiSeSecuredPairingPacketHandler;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshBaseValidator;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.evrabex.wiseconnect.utility.WiSeAuxCommandData;
import com.evrabex.wiseconnect.utility.WiSeBleDeviceConnectUtility;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

 public class WiSeSecuredPairingService extends Service
{

	/**
	 * Network key from the network info, written to the network key characteristic in the legacy
	 * write chain.
	 */
	private static byte [] networkKey;
	/**
	 * Two-byte form of the assigned device id; its bytes are swapped before being written to the
	 * device id characteristic.
	 */
	private static byte [] deviceID; 
	/**
	 * Last test packet built for the secured test command.
	 */
	private static byte [] testData; 
	
	
	/**
	 * Values for sPairingMode, the one state that the GATT callbacks switch on to pick the next
	 * step; MODE_IDLE makes write and read callbacks fall through to the dispatch by
	 * characteristic UUID.
	 */
	private static final int MODE_IDLE							=	-1;

	/**
	 * Test flow: MODE_TEST while the test command byte is pending, then MODE_TEST_DATA_WRITTEN
	 * once the test packet is sent, whose acknowledgment reports test success.
	 */
	private static final int MODE_TEST 							= 0x00;
	private static final int MODE_TEST_DATA_WRITTEN 			= 0x01;

	/**
	 * Secured single-device pairing sequence; each value names the packet whose command or data
	 * write is in flight, and MODE_SOFTWARE_READ_COMPLETED marks the version probe sent after the
	 * software version read.
	 */
	private static final int MODE_WRITE_SECURITY_CODE 			= 2;
	private static final int MODE_WRITE_FIRST_PAIRING_DATA 		= 3;
	private static final int MODE_WRITE_SECOND_PAIRING_DATA 	= 4;
	private static final int MODE_WRITE_COMPLETED 				= 5;
	private static final int MODE_SOFTWARE_READ_COMPLETED 		= 6;
	private static final int MODE_WRITE_THIRD_PAIRING_DATA 		= 7;

	/**
	 * Bridge upload states: command byte, start packet, chunk packets, last chunk, then the close
	 * command and its data; MODE_BRIDGE_PAIRING_COMPLETED is set once the close data write is
	 * acknowledged.
	 */
	private static final int MODE_BRIDGE_PAIRING_STARTED 		= 20;
	private static final int MODE_BRIDGE_COMMAND_WRITTEN 		= 21;
	private static final int MODE_BRIDGE_START_DATA_WRITTEN 	= 22;
	private static final int MODE_BRIDGE_DATA_WRITING_ON_PROGRESS = 23;
	private static final int MODE_BRIDGE_DATA_WRITTEN 			= 24;
	private static final int MODE_BRIDGE_CLOSE_GATT_COMMAND_WRITTEN = 25;
	private static final int MODE_BRIDGE_CLOSE_GATT_DATA_WRITTEN 	= 26;
	private static final int MODE_BRIDGE_PAIRING_COMPLETED 			= 35;

	/**
	 * Device command queue states: the head entry's command byte is in flight, then its data
	 * packet.
	 */
	private static final int MODE_DEVICE_COMMAND_WRITTEN 		= 36;
	private static final int MODE_DEVICE_COMMAND_DATA_WRITTEN 	= 37;

	/**
	 * SSID scan states in call order: initial command, dummy data awaiting the count notification,
	 * read command, then the echoed data whose read-back holds SSID text.
	 */
	private static final int MODE_SCAN_SSID_INITIAL_COMMAND_WRITTEN = 38;
	private static final int MODE_SCAN_SSID_DUMMY_DATA_WRITTEN 	= 39;
	private static final int MODE_SCAN_SSID_READ_COMMAND_WRITTEN = 40;
	private static final int MODE_SCAN_SSID_READ_DATA_WRITTEN 	= 41;

	/**
	 * One-byte value written to the PIR mode characteristic of multi-sensor devices.
	 */
	private static final int MULTI_SENSOR_MODE					= 1;
	
	/**
	 * Static, so every instance and every callback share one pairing state and only one session
	 * can be driven at a time.
	 */
	private  static int sPairingMode 							=	MODE_IDLE;

	
	/**
	 * This contains the UUID of the first BLE characteristics 
	 */
	public static final UUID BLE_CHARACTERISTIC_DEVICE_ID 			= UUID.fromString("a3a3a3a3-a3a3-a3a3-a3a3-a3a3a3a3a3a3");
	
	/**
	 * This contains the UUID of the second BLE characteristics 
	 */
	public static final UUID BLE_CHARACTERISTIC_NETWORK_ID 			= UUID.fromString("a2a2a2a2-a2a2-a2a2-a2a2-a2a2a2a2a2a2");
	
	/**
	 * This contains the UUID of the third BLE characteristics 
	 */
	public static final UUID BLE_CHARACTERISTIC_UUID 				= UUID.fromString("a1a1a1a1-a1a1-a1a1-a1a1-a1a1a1a1a1a1");
	
	/**
	 * This contains the UUID of the forth BLE characteristics 
	 */
	public static final UUID BLE_CHARACTERISTIC_SIGNATURE 			= UUID.fromString("a4a4a4a4-a4a4-a4a4-a4a4-a4a4a4a4a4a4");
	
	/**
	 * This contains the UUID of the fifth BLE characteristics e.g CONNECTIBLE 
	 */
	public static final UUID BLE_CHARACTERISTIC_CONNECTABLE 		= UUID.fromString("a5a5a5a5-a5a5-a5a5-a5a5-a5a5a5a5a5a5");
	
	/**
	 * This contains the UUID of the six BLE characteristics e.g Network key 
	 */
	public static final UUID BLE_CHARACTERISTIC_NETWORK_KEY 		= UUID.fromString("a7a7a7a7-a7a7-a7a7-a7a7-a7a7a7a7a7a7");

	/**
	 * This contains the UUID of the seven BLE characteristics e.g FEEDBACK TIME  
	 */
	public static final UUID BLE_CHARACTERISTIC_FEEDBACK_TIME 		= UUID.fromString("a9a9a9a9-a9a9-a9a9-a9a9-a9a9a9a9a9a9");

	/**
	 * This contains the UUID of the eight BLE characteristics e.g CONNECTIBLE TIME 
	 */
	public static final UUID BLE_CHARACTERISTIC_CONNECTABLE_TIME 	= UUID.fromString("aaaaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa");

	
	/**
	 * This contains the UUID of the devices Test service  
	 */
	public static final UUID BLE_SERVICE_FOR_TEST_CONTROL 			= UUID.fromString("b0b0b0b0-b0b0-b0b0-b0b0-b0b0b0b0b0b0");

	/**
	 * This contains the UUID of the devices Test operation  characteristic  
	 */
	public static final UUID BLE_CHARACTERISTIC_FOR_TEST_CONTROL 	= UUID.fromString("b1b1b1b1-b1b1-b1b1-b1b1-b1b1b1b1b1b1");
	
	
	
	/**
	 * This contains the UUID of the devices pairing service  
	 */
	public static final UUID BLE_SERVICE_TO_PAIR 					= UUID.fromString("a0a0a0a0-a0a0-a0a0-a0a0-a0a0a0a0a0a0");
	
	/**
	 * This contains the UUID of the S/W & H/W verion service  
	 */ 
	public static final UUID BLE_SERVICE_TO_DEVICE_INFO 			= UUID.fromString("0000feb5-0000-1000-8000-00805f9b34fb");
	
	/**
	 * This contains the UUID of the S/W version characteristic   
	 */
	public static final UUID BLE_CHARACTERISTIC_S_W_INFO 			= UUID.fromString("d6d6d6d6-d6d6-d6d6-d6d6-d6d6d6d6d6d6");
	
	/**
	 * This contains the UUID of the F/W version characteristic 
	 */
	public static final UUID BLE_CHARACTERISTIC_F_W_INFO 			= UUID.fromString("d5d5d5d5-d5d5-d5d5-d5d5-d5d5d5d5d5d5");
	
	/**
	 * This contains the UUID of the H/W version characteristic 
	 */
	public static final UUID BLE_CHARACTERISTIC_H_W_INFO 			= UUID.fromString("d4d4d4d4-d4d4-d4d4-d4d4-d4d4d4d4d4d4");

	/**
	 * This contains the UUID of the Multi sensor PIR mode characteristic 
	 */
	public static final UUID BLE_SERVICE_MULTI_SENSOR_PIR_MODE 		= UUID.fromString("a8a8a8a8-a8a8-a8a8-a8a8-a8a8a8a8a8a8");

	/**
	 * This contains the UUID of the secured pairing service UUID
	 */
	public static final UUID BLE_SERVICE_FOR_SECURED_PAIRING 		= UUID.fromString("f0f0f0f0-f0f0-f0f0-f0f0-f0f0f0f0f0f0");
	
	/**
	 * This contains the UUID of the secured pairing command characteristic 
	 */
	public static final UUID BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND = UUID.fromString("f1f1f1f1-f1f1-f1f1-f1f1-f1f1f1f1f1f1");
	
	/**
	 * This contains the UUID of the secured pairing data characteristic 
	 */
	public static final UUID BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA = UUID.fromString("f2f2f2f2-f2f2-f2f2-f2f2-f2f2f2f2f2f2");
	
		
	/**
	 * The device being paired; set by setScanResult and the entry points, and set to null by
	 * closeGatt.
	 */
	private static WiSeScanResult 	mScanResult;

	/**
	 * Device id given by the caller; -1 until set, and compared with the id read back in
	 * crossCheckPairedValues.
	 */
	private static int mDeviceIdAssigned	= -1;

	/**
	 * Static, so an instance the system creates through the no-argument constructor still sees the
	 * adapter passed to the two-argument constructor.
	 */
	@SuppressLint("NewApi") private static BluetoothAdapter	bAdapter;

	/**
	* The BLE S/W version of the connected PAIRING service BLE device 
	*/
	public static  String 	deviceSoftwareInfo;
	
	/**
	 * The BLE F/W version of the connected PAIRING service BLE device 
	 */
	public static String 	deviceFirmwareInfo;
	
	/**
	 * The BLE H/W version of the connected PAIRING service BLE device 
	 */
	public static String 	deviceHardwareInfo;

	
	/**
	 * The BLE UUID of the connected PAIRING service BLE device 
	 */
	public static String  	deviceUUID;

	
	/**
	 * Raw values read back in the legacy read chain; readDeviceId and readDeviceNetworkId feed
	 * crossCheckPairedValues.
	 */
	private static byte [] readDeviceId; 
	private static byte [] readNetworkKey; 
	private static byte [] readSignature;
	private static byte [] readSoftwareInfo;
	
	/**
	 * Raw firmware and hardware version bytes; their string forms come from getInfoFromByteArray.
	 */
	private static byte [] readFirmwareInfo;
	private static byte [] readHardwareInfo;
	
	/**
	 * Network id bytes as read from the device, swapped before the comparison.
	 */
	private static byte [] readDeviceNetworkId; 
	
	/**
	 * Network id written to the device as two bytes from the network info; the read-back value is
	 * compared with it.
	 */
	private static byte [] deviceNetworkID; 
	
	

	/**
	 * Connectable flag as sent to the device: -1 until a pairing call, then 1 or 0, cast to a
	 * single byte when written.
	 */
	private static int isConnectible 				= -1;
	/**
	 * Type id of the device being paired; -1 makes the network key step skip the connectable
	 * write.
	 */
	private static int deviceTypeId					= -1;

	/**
	 * Chooses between the device and bridge handlers when a secured pairing command or data
	 * characteristic is written or read; cleared by the device pairing entry point and by
	 * onDestroy.
	 */
	private static boolean isBridgeCommissioning 	= false;
	/**
	 * Operation value passed to the test packet builders.
	 */
	private static int mTestOperation 				= -1;


	
	
	/**
	 * Bridge request: supplies the encryption mode, bridge id, pairing key and encryption flag
	 * used during the upload.
	 */
	private static WiSeBridgeCommissioningData bridgeCommissioningData;

	/**
	 * Bridge commands consumed from index 0; a command is removed when its last chunk packet is
	 * built.
	 */
	private static ArrayList<WiSeBridgeCommissioningCommandData> bridgeCommissioningDataList;
	/**
	 * Device commands consumed from index 0; the head is removed only after its reply passes
	 * crossCheckWrittenDataAfterWrite, so the head is always the entry in progress.
	 */
	private static ArrayList<WiSeDeviceCommissioningCommandData> deviceCommissioningDataList;

	/**
	 * AES key for the session; null means plain packets. Packet builders also require 16 bytes,
	 * while notification and SSID decryption only test for null.
	 */
	private static byte[] wisePairingKey  							= null;

	// Bride close gatt command data which is written/read
	private static final byte[] BRIDE_CLOSE_GATT_DUMMY_DATA = new byte[]{82,83,84,86,82,83,84,86,82,83,84,86,82,83,84,86};
	/**
	 * Fixed 16 bytes written to the data characteristic with notifications on, to start an SSID
	 * scan after the initial command.
	 */
	private static final byte[] BRIDE_SSID_SCAN_DUMMY_DATA = new byte[]{16,17,18,19,16,17,18,19,16,17,18,19,16,17,18,19};

	/**
	 * Queues one aux read (command 0x0b, sub-command 0x0d) per child device and restarts the
	 * queue. The loop runs from the last index down and inserts each packet at index 0, so for
	 * three devices the queue becomes indexes 0, 1, 2 followed by whatever was already queued.
	 * Data type 2 makes the read-back handler parse each reply as a child device.
	 */
	private void createCommandFormDaliDeviceTypeRead(BluetoothGatt gatt, int noOfDevices) {

		// Only null is checked here, so any non-null key selects the encrypted packet and command.
		boolean isEncrypted;
		if(wisePairingKey == null) {
			isEncrypted = false;
		} else {
			isEncrypted = true;
		}

		byte[] dataByte;
		WiSeSecuredPairingPacketHandler packetHandler = new WiSeSecuredPairingPacketHandler(mWiSeNetworkInfo);
		WiSeAuxCommandData auxCommandData = new WiSeAuxCommandData();
		auxCommandData.setAuxCommand(0x0b);
		auxCommandData.setAuxSubCommand(0x0d);

		int command;
		for(int i=noOfDevices-1; i>=0; i--) {

			auxCommandData.setDaliDeviceIndex(i);
			if(isEncrypted) {
				// 0x38 is even and 0x37 odd; crossCheckWrittenDataAfterWrite decrypts replies only
				// for even command bytes, so this choice also decides how the reply is read.
				command = 0x38; //Secured command
				dataByte = packetHandler.generateAuxPacket(mScanResult, wisePairingKey, auxCommandData);
			} else {
				command = 0x37; //Unsecured command
				dataByte = packetHandler.generateAuxPacket(mScanResult, auxCommandData);
			}
			WiSeDeviceCommissioningCommandData commissioningCommandData = new WiSeDeviceCommissioningCommandData();
			commissioningCommandData.setDataType(2);
			commissioningCommandData.setCommand(command);
			commissioningCommandData.setData(dataByte);
			deviceCommissioningDataList.add(0, commissioningCommandData);
		}

		// Starts with the first queued packet; with nothing queued this goes to the firmware read
		// and the paired-values check.
		doDeviceDataCommandWrite(gatt);
	}

	/**
	 * Reads the SSID count from byte 4 of a notification of at least 16 bytes. It also keeps bytes
	 * 10 and 9, in that swapped order, as the expected CRC of the full SSID text. The byte is
	 * signed, so 0x80 and above give a negative count; a shorter or null input gives 0.
	 */
	private int getSSIDCount(byte[] value) {

		int ssidCount = 0;

		if(value != null && value.length >= 16) {
			ssidDataCrc = new byte[]{value[10],value[9]};
			ssidCount = value[4];
		} 
		return ssidCount;
	}

	/**
	 * Raw notification or SSID packet value, written back unchanged to the data characteristic to
	 * request the next SSID packet.
	 */
	private byte[] ssidScanDataToWrite;

	/**
	 * Reads the child device count from either of two reply layouts. A reply of 16 or more bytes
	 * needs a CRC over bytes 2..15 equal to bytes 0..1 and aux codes 0x0b, 0x0c in bytes 8 and 9,
	 * and gives byte 10. A reply of 3 to 15 bytes needs 0x0b, 0x0c in bytes 0 and 1 and gives byte
	 * 2. Any mismatch yields 0.
	 */
	private int getNoOfDaliDevices(byte[] value) {

		int ssidCount = 0;

		if(value != null && value.length >= 16) {
			byte[] data = Arrays.copyOfRange(value, 2, 16);
			byte[] crc = CrcGenerator.calculateCrc(data);
			byte[] receivedCrc = Arrays.copyOfRange(value, 0, 2);
			if(Arrays.equals(crc,receivedCrc)) {
				// Any other aux code pair leaves the count at 0.
				if(value[8] != 0x0b || value[9] != 0x0c) {

				} else {
					ssidCount = value[10];
				}
			}
		} else if(value != null && value.length >= 3) {
			if(value[0] == 0x0b  && value[1] == 0x0c) {
				ssidCount = value[2];
			}
		}
		return ssidCount;
	}
	
	
	/**
	 * Widens a signed byte to 0..255, e.g. (byte)0xF3 becomes 243 instead of -13.
	 */
	public static int unsignedToBytes1(byte b) {
		return b & 0xFF;
	}


	/**
	 * setScanResult method to set the scan result of the particular device
	 * @param mScanResult
	 */
	public void setScanResult(WiSeScanResult mScanResult) {
		// The field is static, so this replaces the scan result for every instance.
		this.mScanResult = mScanResult;
	}

	/**
	 * setDeviceId method to set the id to pair to the particular device
	 * @param id
	 */
	public void setDeviceId(int id) {
		this.mDeviceIdAssigned = id;
	}

	/**
	 * Connectable time of the device after pairing 
	 */
	static int mFeedBackTime 						= 115;

	/**
	 * setFeedBackTime method to Set the time for which the device remains connectable  after successful commissioning 
	 * @param time
	 */
	public void setFeedBackTime(int time)
	{
		// Values outside 85..200 are rejected and the previous value is kept; 200 still fits one
		// unsigned byte (0xC8) when cast for the write.
		if(time>=85 && time<=200)
		{
			mFeedBackTime = time;
		}
		else
		{
			Logger.e(TAG, "Invalid feed back time please pass a valid time.... It should be <=200 and >=85");
		}

	}


	/**
	 * Set once a session succeeds or is force-closed; while true, a new connection is closed at
	 * once and a disconnect is not retried.
	 */
	static boolean isCompleted = false;

	/**
	 * Stores the context and, in a static field, the adapter used by connectDevice.
	 */
	@SuppressLint("NewApi")
	public WiSeSecuredPairingService(Context c, BluetoothAdapter bAdapter1) {
		mContext 	= c;
		bAdapter 	= bAdapter1;
	}


	
	/**
	 * Device commissioning call back object	 *
	 */
	private  static  WiSeDeviceCommissioningCallback DEVICE_COMMISSIONING_CALLBACK;

	
	/**
	 * Encryption mode for the SSID scan commands; without a 16-byte key the command builders get
	 * 11 instead.
	 */
	static int sEncryptionMode;
	/**
	 * Receives SSID scan results and failures.
	 */
	static WiSeSSIDScanCallback ssidCallback;
    /**
     * Expected CRC of the SSID text, captured by getSSIDCount and compared in processSSIDData.
     */
    private byte[] ssidDataCrc;
    /**
     * Network info taken from the scan result on start; supplies the network id, the network key
     * and the packet handler's input.
     */
    WiseNetworkInfo mWiSeNetworkInfo;
	
	/**
	 * setDeviceCommissioningCallBack method to set the call back and listen to the events for particular connection session 
	 * @param callBack
	 */
	public void setDeviceCommissioningCallBack(WiSeDeviceCommissioningCallback callBack)
	{
		DEVICE_COMMISSIONING_CALLBACK = callBack;
	}

	/**
	 * Android creates services through this constructor; the context is then set in onCreate.
	 */
	public WiSeSecuredPairingService(){}


	@SuppressLint("NewApi")
	@Override
	public void onCreate()
	{
		super.onCreate();

		// The service itself serves as the context for GATT connections.
		mContext = this;
	}


	String fileName = "WiSe_SDK_PAIR.txt";
	String TAG 		= "WiSe SDK : WiSeSecuredPairingService";
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// Each start gets a fresh budget of connection retries.
		retryCount = 0;

		// A null intent carries no MAC or UUID, so the service stops without connecting.
		if(intent == null) {
			WiSeSdkFileWritter.writeToFile(fileName,TAG+"FAILED : Could not start Pairing Service (i.e, in onStartCommand) : intent value null");
			stopSelf();
		}else {
			// Children found in an earlier session are dropped.
			mConnectedChildDevices = new ArrayList<>();
			macAddress = intent.getStringExtra("macAddress");
			// mScanResult must be set before the service is started, because its getters are
			// called here.
			WiSeSdkFileWritter.writeToFile(fileName,TAG+" Started Pairing Service (i.e, in onStartCommand) @"+System.currentTimeMillis()+" :mac>>"+macAddress+":device type id:"+mScanResult.getDeviceType()+":device name :"+mScanResult.getDeviceName());
			mUUID = intent.getStringExtra("uuid");
			isCompleted  = false;
			mWiSeNetworkInfo = mScanResult.getNetworkInfo();
			Logger.i(TAG, "Get Network Info>>>>deviceId"+mDeviceIdAssigned);
			// isCompleted was cleared just above, so an earlier session's completion does not
			// block this connection.
			startConnection();
		}


		// Returns the default start mode of Service.
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * Timeout for notification waits, shared by the SSID scan and the child device wait; see
	 * startTimerForNotificationFailure.
	 */
	TimerTask notificationFailureTask;
	Timer notificationFailureTimer;
	
	/**
	 * Connects only when a MAC address and UUID are known and the session has not completed;
	 * otherwise it stops the service and reports a disconnection.
	 */
	private void startConnection()
	{
		if((mUUID!=null && macAddress!=null && !isCompleted))
		{
			isCompleted = false;
			connectDevice(macAddress, mUUID);
		}else
		{

			WiSeSdkFileWritter.writeToFile(fileName,TAG+" FAILED could not connect to device becaus of invalid mac or uuid :mac>>"+macAddress+":device uuid:"+mUUID);
			stopSelf();
			// PAIRING_DEVICE_DISCONNECTED makes notifyUserDeviceNotConnected call
			// deviceDisconnected rather than pairingFailed.
			notifyUserDeviceNotConnected(ErrorHandler.PAIRING_DEVICE_DISCONNECTED);
		}
	}


	String deviceMacAddress = null;
	
	/**
	 * Remembers the UUID and address, then connects through the utility with mGattCallBack, so the
	 * session's GATT events arrive in that callback; the disconnect retry path calls this again
	 * with the same values.
	 */
	@SuppressLint("NewApi") @TargetApi(18)
	public void connectDevice(String address,String uuid)
	{
		deviceUUID = uuid;
		deviceMacAddress = address;
		// With no adapter or address nothing happens and no callback fires.
		if((bAdapter!=null && address!=null))
		{

			BluetoothDevice device= bAdapter.getRemoteDevice(address);

			if(device!=null)
			{
				WiSeBleDeviceConnectUtility.connectToDevice(mContext, device, mGattCallBack);
			}else
			{
				WiSeSdkFileWritter.writeToFile(fileName,TAG+" FAILED could not find remote device/ remote device is null >>"+macAddress);
			}
		}
	}

	/**
	 * Last packet written to the data characteristic (in its encrypted form for bridge packets);
	 * read-back values are compared with it.
	 */
	private  byte[] writtenData;
	

	/**
	 * Releases the Bluetooth resources when the service is destroyed
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy()
	{
		// Clears the retry count and the bridge flag so the next session starts fresh, then closes
		// the last known GATT.
		retryCount = 0;
		isBridgeCommissioning = false;
		Logger.e(TAG, "PAIRING SERVICE STOPPED || PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED||PAIRING SERVICE STOPPED||");
		WiSeSdkFileWritter.writeToFile(fileName,TAG+"PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED ||PAIRING SERVICE STOPPED||PAIRING SERVICE STOPPED||");
		closeGatt(gattToClose);
		super.onDestroy();
	}
	Context mContext;
	
	String macAddress = null;
	String mUUID 	  =	null;
	/**
	 * Latest connected GATT; used for the first reads after discovery, for failure reporting and
	 * by onDestroy.
	 */
	BluetoothGatt gattToClose;
	int pairedDeviceId;
	
	/**
	 * Child devices collected from type-2 replies; attached to the device object reported on
	 * success.
	 */
	List<WiSeMeshDevice> mConnectedChildDevices = new ArrayList<>();
	
	/**
	 * This is the Gatt callback for the communication. Call backs are made on data receive and send 
	 */

	BluetoothGattCallback  mGattCallBack= new BluetoothGattCallback()
	{
		@TargetApi(20)@SuppressLint("NewApi")@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{
			Logger.d(TAG,"DEVICE STATE CONNECTION CALL BACK || DEVICE STATE CONNECTION CALL BACK ||DEVICE STATE CONNECTION CALL BACK: "+status+":"+newState);
			// On connect, a completed session is closed at once; otherwise the GATT is kept and
			// service discovery starts the pairing steps.
			if(newState==BluetoothProfile.STATE_CONNECTED)
			{
				if(isCompleted)
				{
					closeGatt(gatt);
				}else
				{
					Logger.i(TAG, "onConnectionStateChange/connected:"+gatt.getDevice().getAddress());

					WiSeSdkFileWritter.writeToFile(fileName,TAG+" remote device connected to pair and called discover service @"+System.currentTimeMillis());
					gattToClose = gatt;							
					gatt.discoverServices();
				}
			}else
				if(newState==BluetoothProfile.STATE_DISCONNECTED)
				{
					WiSeSdkFileWritter.writeToFile(fileName,TAG+" remote device DISCONNECTED @"+System.currentTimeMillis()+":: bcz of ::new state:"+newState);
					Logger.e(TAG, "onConnectionStateChange/dis connected:"+gatt.getDevice().getAddress()+ ": Is completed flag ==> " + isCompleted);
					
					// On a disconnect during an unfinished session, reconnects up to twice while
					// Bluetooth is on. retryCount goes 0→1 and then 1→2, and at 2 the failure is
					// reported, so there are at most three connection attempts.
					if(isCompleted)
					{
						closeGatt(gatt);
					}
					else{
						if(retryCount<2){
							
							if(BleUtilis.isBluetoothEnabled()) {
								retryCount++;
								Logger.d(TAG, "Retrying connection....retrying connection.... : "+retryCount+"...to the device : "+macAddress);
								connectDevice(macAddress, mUUID);	
							} else {
								Logger.w(TAG, "Not retrying connection....Not retrying retrying connection. BLE is turned off...BLE is turned off");
								retryCount = 0;
								mScanResult.setGatt(null);
								// Code 1000 is not PAIRING_DEVICE_DISCONNECTED, so it is reported
								// through pairingFailed, unless the failure count rule turns it
								// into BLE_RESTART_REQUIRED.
								notifyUserDeviceNotConnected(1000);
							}
						}else{
							Logger.e(TAG, "Connection failed after retries...Connection failed after retries...");
							retryCount =0;
							mScanResult.setGatt(null);
							notifyUserDeviceNotConnected(ErrorHandler.PAIRING_DEVICE_DISCONNECTED);
						}
					}
				}
		}


		// Handles notifications in three ways by mode: the bridge close reply, the SSID count, and
		// otherwise the child device count of the device command flow.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

			byte[] data = characteristic.getValue();
			Logger.i(TAG, "BLE Character Notification Triggered with state: "+sPairingMode);
			// Both modes are accepted because the notification may come before or after the close
			// data acknowledgment moves the mode from 26 to 35.
			if(sPairingMode == MODE_BRIDGE_PAIRING_COMPLETED || sPairingMode == MODE_BRIDGE_CLOSE_GATT_DATA_WRITTEN ) {

				Logger.d(TAG, "BLE Character Notification Triggered For Bridge Commissioning !!!: "+data);
				byte[] dummyData = BRIDE_CLOSE_GATT_DUMMY_DATA;

				// Only an exact copy of the close dummy data counts as success.
				if(Arrays.equals(data, dummyData)) {

					// Encryption mode 0x0E skips device pairing of the bridge (see
					// doDataCommandWrite), so success is reported here with the bridge id as the
					// device id; in other modes this point is reached after the bridge went
					// through device pairing.
					if(bridgeCommissioningData.getEncryptionMode() != 0x0E) {
						doUiCallbackForSuccess(gatt);
					} else {
						sPairingMode = MODE_IDLE;
						if(DEVICE_COMMISSIONING_CALLBACK != null) {
							mDeviceIdAssigned = bridgeCommissioningData.getBridgeId();
							WiSeMeshDevice device = getWiSeDevice();
							device.setConnectedChildDevices(mConnectedChildDevices);
							DEVICE_COMMISSIONING_CALLBACK.pairingSuccess(mScanResult, device);
						}
						// A forced close marks the session completed, so the disconnect that
						// follows is not retried.
						forceCloseGatt(gatt);
					}
				} else {

					if(DEVICE_COMMISSIONING_CALLBACK != null) {
						WiSeMeshError error = new WiSeMeshError();
						error.setErrorCode(ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA);
						error.setErrorMessage("Invalid bridge commissioning data");
						DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
					}
					forceCloseGatt(gatt);
				}
			} else if(sPairingMode == MODE_SCAN_SSID_DUMMY_DATA_WRITTEN) {

				Logger.d(TAG, "BLE Character Notification Triggered For Device SSID Read !!!: "+data);
				boolean isEncrypted;
				if(wisePairingKey == null) {
					isEncrypted = false;
				} else {
					isEncrypted  = true;
				}
				if(isEncrypted) {
					try {
						// A failed decryption leaves the raw value in place and parsing goes on.
						data = new AesUtility(wisePairingKey).decrypt(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				int ssidCount = getSSIDCount(data);
				Log.e(TAG, "SSID Count: "+ssidCount);
				// The count has arrived, so the 35 second timeout started after the dummy write is
				// cancelled.
				cancelTimerForNotificationFailure();
				if(ssidCount > 0) {
					// The raw, undecrypted notification is echoed back with the read command to
					// fetch the first SSID packet.
					ssidScanDataToWrite = characteristic.getValue();
					writeCommandForSSIDRead(gatt);
				} else if(ssidCount < 0) {
					WiSeMeshError error = new WiSeMeshError();
					error.setErrorCode(105);
					error.setErrorMessage("Invalid ssid count");
					if(ssidCallback != null) {
						ssidCallback.onScanFailure(mScanResult, error);
					}
				} else {
					// Zero networks are reported as a result with a null list rather than as a
					// failure.
					if(ssidCallback != null) {
						ssidCallback.onScanResult(mScanResult, null);
					}
				}
			} else {

				// Reached in the device command flow after an aux reply asked for a notification
				// wait; the count is reported to the callback before the next step.
				Logger.d(TAG, "BLE Character Notification Triggered For Device Commissioning !!!: "+data);

				boolean isEncrypted ;
				if(wisePairingKey == null) {
					isEncrypted = false;
				} else {
					isEncrypted  = true;
				}

				if(isEncrypted) {
					try {
						data = new AesUtility(wisePairingKey).decrypt(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				int noOfDevices = getNoOfDaliDevices(data);
				if(DEVICE_COMMISSIONING_CALLBACK!=null) {
					DEVICE_COMMISSIONING_CALLBACK.onChildDeviceFound(mScanResult, noOfDevices);
				}
				cancelTimerForNotificationFailure();
				// A positive count queues one read per child ahead of the remaining commands;
				// otherwise the queue just moves on.
				if(noOfDevices > 0) {
					createCommandFormDaliDeviceTypeRead(gatt, noOfDevices);
				} else {
					doDeviceDataCommandWrite(gatt);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Logger.i(TAG, "onServicesDiscovered/connected:" + gatt.getDevice().getAddress());

			WiSeSdkFileWritter.writeToFile(fileName,TAG+" remote device discovered all service @"+System.currentTimeMillis());

			// Marks the scan result as connected with this GATT, then starts the version reads
			// with the hardware info; the chain goes on in doPostReadingProcedure.
			mScanResult.setGatt(gatt);
			mScanResult.setConnectionStatus(3);
			MyStateHandler.setState(3);
			// Idle mode sends the following read results to doPostReadingProcedure.
			sPairingMode = MODE_IDLE;

			readValueFromCharacteristic(gattToClose, BLE_SERVICE_TO_DEVICE_INFO, BLE_CHARACTERISTIC_H_W_INFO);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,int status)
		{
			byte[] data ;
			// SSID packets and the bridge close check are handled by mode; other reads go by
			// characteristic UUID.
			switch (sPairingMode) {
			case MODE_SCAN_SSID_READ_DATA_WRITTEN:
				processSSIDData(characteristic,gatt);
				break;
			case MODE_BRIDGE_PAIRING_COMPLETED:
				data = characteristic.getValue();
				byte[] dummyData =  BRIDE_CLOSE_GATT_DUMMY_DATA;
				Logger.d(TAG, "Bridge data : "+"Close Command written...."+data+":"+dummyData);
				// A matching value needs no action here, because the close notification reports
				// success.
				if(!Arrays.equals(characteristic.getValue(), BRIDE_CLOSE_GATT_DUMMY_DATA)) {

					Logger.e(TAG, "Bridge data : "+"Close Command written but data are not equal....");
					if(DEVICE_COMMISSIONING_CALLBACK != null) {
						WiSeMeshError error = new WiSeMeshError();
						error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
						error.setErrorMessage("Ble characteristic values are not matching");
						DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
					} else {
						Logger.e(TAG, "DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||");
					}
					forceCloseGatt(gatt);
				}
				break;
			default:
				doPostReadingProcedure(gatt, characteristic);
				break;
			}
		}



		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Logger.d(TAG, "onCharacteristicWrite>>>>>>>>>>>>> sPairingMode:"+sPairingMode+" onCharacteristicWrite>>>");
			// Moves the bridge close and SSID flows forward by mode; other modes go to
			// doPostOnCharacteristicsWrite, which dispatches by characteristic.
			switch (sPairingMode) {
			case MODE_TEST_DATA_WRITTEN:
				if(DEVICE_COMMISSIONING_CALLBACK!=null)
					DEVICE_COMMISSIONING_CALLBACK.onTestSuccess(mScanResult);
				break;
			case MODE_BRIDGE_CLOSE_GATT_COMMAND_WRITTEN:{
				Logger.d(TAG, "Bridge data : "+"Close Command written....");
				// The mode changes before the write, so its acknowledgment lands in the next case.
				sPairingMode = MODE_BRIDGE_CLOSE_GATT_DATA_WRITTEN;
				writeValueToCharacteristicWithNotification(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,BRIDE_CLOSE_GATT_DUMMY_DATA);
				break;
			}
			case MODE_BRIDGE_CLOSE_GATT_DATA_WRITTEN:{

				sPairingMode = MODE_BRIDGE_PAIRING_COMPLETED;
				Logger.d(TAG, "Bridge data : "+"Close data written....");
				break;
			}
			case MODE_SCAN_SSID_INITIAL_COMMAND_WRITTEN: {
				Logger.d(TAG, "Bridge data : "+"Scan SSID Initial Command written....");
				sPairingMode = MODE_SCAN_SSID_DUMMY_DATA_WRITTEN;
				writeValueToCharacteristicWithNotification(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,BRIDE_SSID_SCAN_DUMMY_DATA);
				break;
			}
			case MODE_SCAN_SSID_DUMMY_DATA_WRITTEN: {
				Logger.d(TAG, "Bridge data : "+"Scan SSID Dummy data written....");
				// The count should come as a notification; if none arrives within 35 seconds the
				// session fails.
				startTimerForNotificationFailure(gatt);
				break;
			}
			case MODE_SCAN_SSID_READ_COMMAND_WRITTEN: {
				Logger.d(TAG, "Bridge data : "+"Scan SSID read Command written....");
				sPairingMode = MODE_SCAN_SSID_READ_DATA_WRITTEN;
				// Sends back the saved raw value; its acknowledgment leads to the read in the next
				// case.
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,ssidScanDataToWrite);
				break;
			}
			case MODE_SCAN_SSID_READ_DATA_WRITTEN: {
				Logger.d(TAG, "Bridge data : "+"Scan SSID read data written....");
				// The read result comes back in onCharacteristicRead and goes to processSSIDData.
				readValueFromCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA);
				break;
			}
			default:
				Logger.d(TAG, "default>>>>>>>>>>>>> sPairingMode:"+sPairingMode+" default>>>");
				doPostOnCharacteristicsWrite(gatt, characteristic);
				break;
			}
		}

	};

	
	/**
	 * This method is responsible to read the characteristic values 
	 */
	private void doPostReadingProcedure(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		// Read chain after discovery: hardware version, then software version. The legacy flow
		// reads signature, network key, connectable, device id and network id, and ends with the
		// firmware version, which starts crossCheckPairedValues.
		if(characteristic.getUuid().equals(BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA))
		{

			if(!isBridgeCommissioning) {
				doSecureReadAction(characteristic, gatt);
			} else {
				doBridgeSecureReadAction(gatt , characteristic);
			}

		}else
			if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_UUID))
			{
				// Reading this characteristic starts the legacy writes with the two-byte network
				// id, kept for the later comparison.
				deviceNetworkID = ByteUtility.convertLongToByteArray(mWiSeNetworkInfo.getNetworkId(), 2);
				writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_NETWORK_ID, deviceNetworkID);

			}else
				if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_SIGNATURE))
				{
					readSignature = characteristic.getValue();
					readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_NETWORK_KEY);
				}else
					if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_KEY))
					{
						readNetworkKey = characteristic.getValue();
						readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_CONNECTABLE);
					}else
						if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_CONNECTABLE))
						{
							readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_DEVICE_ID);
						}else
							if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_DEVICE_ID))
							{

								Logger.v(TAG, "DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||DEVICE ID READ||"+deviceTypeId);
								readDeviceId =  characteristic.getValue();
								readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_NETWORK_ID);
							}else
								if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_ID))
								{
						            // The firmware read is requested before the network id is
						            // stored; its result leads to the cross check that uses
						            // readDeviceNetworkId.
						            readValueFromCharacteristic(gatt, BLE_SERVICE_TO_DEVICE_INFO, BLE_CHARACTERISTIC_F_W_INFO);

									readDeviceNetworkId = characteristic.getValue();
									Logger.v(TAG, "NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||NETWORK ID READ||"+Arrays.toString(readDeviceNetworkId));
								}else
									if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_H_W_INFO))
									{
										readHardwareInfo = characteristic.getValue();
										deviceHardwareInfo = getInfoFromByteArray(readHardwareInfo);
										// The software read reuses gattToClose, the GATT saved on
										// connect.
										readValueFromCharacteristic(gattToClose, BLE_SERVICE_TO_DEVICE_INFO, BLE_CHARACTERISTIC_S_W_INFO);
									}
									else
										if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_S_W_INFO))
										{
											readSoftwareInfo =characteristic.getValue();
											deviceSoftwareInfo= getInfoFromByteArray(readSoftwareInfo);
											// Versions that pass the secure-pairable check get the
											// 0x63 command, and its acknowledgment reports
											// deviceConnected through the device or bridge command
											// handler; other versions report deviceConnected here
											// without any write.
											if(MeshBaseValidator.isSecurePairable(deviceSoftwareInfo, deviceHardwareInfo,mScanResult.mDeviceTypeId ))
											{
												sPairingMode = MODE_SOFTWARE_READ_COMPLETED;
												writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X63});
											}else
											{
												mScanResult.setDeviceSoftwareVersion(deviceSoftwareInfo);
												mScanResult.setDeviceHardwareVersion(deviceHardwareInfo);
												if(DEVICE_COMMISSIONING_CALLBACK!=null)
													DEVICE_COMMISSIONING_CALLBACK.deviceConnected(mScanResult);
											}
										}else if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_F_W_INFO))
										{
											readFirmwareInfo =characteristic.getValue();
											deviceFirmwareInfo= getInfoFromByteArray(readFirmwareInfo);
											crossCheckPairedValues(gatt);
										}
	}  

	private void doSecureSSIDReadAction(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {

	}
	
	
	/**
	 * This method is responsible to validate the characteristic values 
	 */
	private void crossCheckPairedValues(BluetoothGatt gatt) {

		boolean isPaired;
		// Secure-pairable devices count as paired without the id comparison.
		if(MeshBaseValidator.isSecurePairable( deviceSoftwareInfo, deviceHardwareInfo,mScanResult.getDeviceType() ))
		{
			isPaired = true;
		}else if(readDeviceId == null || readDeviceId.length == 0 || readDeviceNetworkId == null || readDeviceNetworkId.length < 2)
		{
			isPaired = false;
		}else
		{

			// Both read values are byte-swapped before use; the device id was written swapped at
			// the network id step, so the swap restores the assigned order.
			byte[] reversedNetworkId = new byte[2];
			int deviceShortInDevice;
			if(readDeviceId.length > 1) {
				byte[] reversedDeviceId = new byte[] {readDeviceId[1],readDeviceId[0]}; 
				deviceShortInDevice = (int)ByteUtility.bytesToLong(reversedDeviceId);
			} else {
				deviceShortInDevice = readDeviceId[0];
			}

			reversedNetworkId[0] = readDeviceNetworkId[1];
			reversedNetworkId[1] = readDeviceNetworkId[0];

			// A one-byte id is signed, so values from 0x80 up are lifted into 0..255: 0xC8 reads
			// as -56 and becomes 200.
			if(deviceShortInDevice<0)
			{
				deviceShortInDevice = deviceShortInDevice+256;
			}

			WiSeSdkFileWritter.writeToFile(fileName,TAG+" PAIRED DETAILS ||PAIRED DETAILS || NETWORK ID DETAILS >>>"+deviceNetworkID[0]+"="+reversedNetworkId[0]+":"+reversedNetworkId[1]+"="+deviceNetworkID[1]);

			// Paired only when both the device id and the network id match what was assigned.
			if(mDeviceIdAssigned==deviceShortInDevice && Arrays.equals(reversedNetworkId, deviceNetworkID ))
			{

				isPaired = true;	
			}else
			{
				isPaired = false;
			}	
		}


		if(isPaired)
		{
			notifyPairingSuccess(gatt);

		}else
		{
			sPairingMode = MODE_IDLE;

			if(DEVICE_COMMISSIONING_CALLBACK!=null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
				error.setErrorMessage("Ble characteristic values are not matching");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult,error);	
			}
			forceCloseGatt(gatt);
			// The failure count restarts after a completed check, even a failed one.
			MyStateHandler.resetFailureCount();

		}
	}

	
	/**
	 * This method is responsible to notify the user about connection success 
	 */
	private void notifyPairingSuccess(BluetoothGatt gatt) {
		
		// isCompleted is set first so a disconnect during the bridge close exchange is not
		// retried; bridges then need the close command, while other devices report success at
		// once.
		MyStateHandler.setState(BluetoothProfile.STATE_DISCONNECTED);
		MyStateHandler.resetFailureCount();
		isCompleted = true;
		if(WiSeDeviceType.isBridge(mScanResult.getDeviceType())) {
		   writeCloseCommand(gatt);
		} else {
			doUiCallbackForSuccess(gatt);
		}

	}
	
	
	/**
	 * This method is responsible to get the mesh device properties  
	 */
	private WiSeMeshDevice getWiSeDevice() {

		// Builds the reported device object from the type factory, then adds the versions, the
		// signature and the identity taken from the scan result.
		WiSeMeshDevice device = WiSeDeviceType.getWiSeDevice(mScanResult.getDeviceType());
		device.setDeviceFirmwareVersion(deviceFirmwareInfo);
		device.setDeviceHardwareVersion(deviceHardwareInfo);
		device.setDeviceSoftwareVersion(deviceSoftwareInfo);
		// With no signature written in this process, a fresh random one is generated and kept for
		// later calls.
		if(signature == null) {
			signature = getSignature();
		}
		device.setSignature(signature);

		device.setDeviceId(mDeviceIdAssigned);
		device.setNetworkInfo(mScanResult.getNetworkInfo());
		device.setDeviceType(mScanResult.getDeviceType());
		device.setDeviceName(mScanResult.getDeviceName());
		device.setDeviceUUID(mScanResult.getDeviceUUID());
		device.setCurrentSecurityCode(mScanResult.getNewSecurityCode());
		device.setConfigurationSettings(mScanResult.getConfigurationSettings());
		if(mScanResult.getWiSeMeshTag() != null) {
			device.setWiSeMeshTag(mScanResult.getWiSeMeshTag());
		}
		return device;
	}


	private void writeCloseCommand(BluetoothGatt gatt) {

		// The mode is set before command 0x26, so its acknowledgment writes the close dummy data
		// and turns on notifications.
		sPairingMode = MODE_BRIDGE_CLOSE_GATT_COMMAND_WRITTEN;
		writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0x26});
	}


	/**
	 * This method is responsible to notify the user about connection success 
	 */
	private void doUiCallbackForSuccess(BluetoothGatt gatt) {
		sPairingMode = MODE_IDLE;

		Logger.i(TAG, "DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||DEVICE PAIRING SUCCESS||");

		// The device is built from mScanResult before closeGatt clears it.
		if(DEVICE_COMMISSIONING_CALLBACK!=null) {
			WiSeMeshDevice device = getWiSeDevice();
			device.setConnectedChildDevices(mConnectedChildDevices);
			DEVICE_COMMISSIONING_CALLBACK.pairingSuccess(mScanResult, device);	
		} else {
			Logger.e(TAG, "DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||DEVICE PAIRING CALL BACK NULL||");	
		}

		isCompleted = true;
		closeGatt(gatt);
	}


	private void doPostOnCharacteristicsWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		Logger.d(TAG, "On doPostOnCharacteristicsWrite ...."+MeshBaseValidator.getLineNumber());
		// Legacy write chain driven by each acknowledgment: network id, device id, network key,
		// then connectable (or PIR mode for multi-sensors), connectable time, feedback time and
		// signature, followed by reads that end in the paired-values check. Secured pairing
		// command writes go to the device or bridge handler.
		if(characteristic.getUuid().equals(BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND))
		{
			Logger.i(TAG, "SECURED_PAIRING_COMMAND  WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||SECURED_PAIRING_COMMAND SIGNATURE WRITTEN||SECURED_PAIRING_COMMAND WRITTEN||"+sPairingMode);

			if(!isBridgeCommissioning) {
				doSecureCommandWriteAction(gatt, characteristic);
			} else {
				doSecureCommandWriteActionForBridge(gatt ,characteristic);
			}

		}else
			if(characteristic.getUuid().equals(BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA))
			{
				// Each data packet is read back; the value reaches doSecureReadAction or
				// doBridgeSecureReadAction for comparison.
				readValueFromCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA);
				Logger.v(TAG, "BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA||BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA||BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA");
			}else 
				if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_SIGNATURE))	
				{
					Logger.i(TAG, "SIGNATURE  WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||SIGNATURE WRITTEN||");
					// After the signature, the read chain starts at the device id.
					readValueFromCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_DEVICE_ID);
				}else
					if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_DEVICE_ID))
					{
						Logger.i(TAG, "DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||DEVICE ID WRITTEN||");	
						networkKey = mWiSeNetworkInfo.getNetworkKey();
						writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_NETWORK_KEY, networkKey);
					}else
						if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_ID))
						{
							pairedDeviceId = mDeviceIdAssigned;
							Logger.i(TAG, "NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||NETWORK ID WRITTEN||"+gatt.getDevice().getAddress());

							// The two bytes are swapped before writing; crossCheckPairedValues
							// swaps them back after reading.
							deviceID = ByteUtility.convertLongToByteArray(mDeviceIdAssigned,2);
							if(deviceID!=null)
							{
								byte[] reversedDeviceId = new byte[] {deviceID[1],deviceID[0]};
								writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_DEVICE_ID, reversedDeviceId);	
							}else
							{
								if(DEVICE_COMMISSIONING_CALLBACK!=null)
								{
									WiSeMeshError error = new WiSeMeshError();
									error.setErrorCode(3003);
									error.setErrorMessage("Device id does not matches");
									DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult,error);
								}
								forceCloseGatt(gatt);
							}

						}else
							if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_NETWORK_KEY))
							{
								Logger.i(TAG, "NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||NETWORK KEY WRITTEN||"+gatt.getDevice().getAddress());
								// Only known types that are neither sensors nor remotes get the
								// connectable flag; multi-sensors get the PIR mode instead, and
								// the rest go straight to the read chain.
								if(deviceTypeId != -1 && !WiSeDeviceType.isSensor(deviceTypeId) && !WiSeDeviceType.isRemoteDevice(deviceTypeId) )
								{
									Logger.i(TAG, "onCharacteristicWriteBLE_CHARACTERISTIC_CONNECTABLE/:"+ isConnectible);	
									writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_CONNECTABLE, new byte[]{(byte)isConnectible});	
								}else
								{
									if(WiSeDeviceType.isMultiSensor(deviceTypeId))
									{
										writeValueToCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_SERVICE_MULTI_SENSOR_PIR_MODE, new byte[]{(byte)MULTI_SENSOR_MODE});	
									}else
									{
										readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_DEVICE_ID);
									}

								}
							}else
								if(characteristic.getUuid().equals(BLE_SERVICE_MULTI_SENSOR_PIR_MODE))
								{
									readValueFromCharacteristic(gatt, BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_DEVICE_ID);
								}else
									if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_FEEDBACK_TIME))
									{
										Logger.i(TAG, " FEEDBACK TIME WRITTEN|| FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||"+ gatt.getDevice().getAddress());

										signature = getSignature(); 
										writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_SIGNATURE, signature);
									}else
										if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_CONNECTABLE_TIME))
										{
											Logger.i(TAG, " FEEDBACK TIME WRITTEN|| FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||FEEDBACK TIME WRITTEN||"+ gatt.getDevice().getAddress());

											// When this write cannot be set up, the chain moves on
											// to the signature.
											boolean isWritten = writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_FEEDBACK_TIME,new byte[]{(byte) mFeedBackTime});
											if(!isWritten){

												signature = getSignature(); 
												writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_SIGNATURE, signature);
											}

										}else	
											if(characteristic.getUuid().equals(BLE_CHARACTERISTIC_CONNECTABLE)	)
											{
												// Connectable time is the one-byte
												// connectionTimeOut, 5 by default.
												boolean isWritten = writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_CONNECTABLE_TIME, new byte[]{(byte) connectionTimeOut});
												if(!isWritten){

													signature = getSignature(); 
													writeValueToCharacteristic(gatt,BLE_SERVICE_TO_PAIR, BLE_CHARACTERISTIC_SIGNATURE, signature);
												}
											}else
												gatt.readCharacteristic(characteristic);
	}


	/**
	 * This is the connection time out needed by device. This time the device will remains connectable
	 *  
	 */
	int connectionTimeOut = 5;
	/**
	 * Connection retries used in this session; the disconnect handler allows two.
	 */
	int retryCount=0;

	
	/**
	 * This method writes the pairing data that belongs to the secure pairing command just written for the current pairing mode
	 */
	private void doSecureCommandWriteAction(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {

		WiSeSecuredPairingPacketHandler packetHandler =new WiSeSecuredPairingPacketHandler(mWiSeNetworkInfo);

		// Runs when a secured pairing command byte is acknowledged; most modes then build and
		// write the matching data packet, encrypted when a 16-byte key is present.
		switch (sPairingMode)
		{
		case MODE_TEST:
		{

			if(wisePairingKey != null && wisePairingKey.length == 16) {
				testData = packetHandler.generateTestPacketWithEncryption(mTestOperation,wisePairingKey); 
			} else {
				testData = packetHandler.generateTestPacketWithoutEncryption(mTestOperation); 
			}

			String testDataString = "";
			// Hex dump for the log only, e.g. {0x0A, 0xFF} gives " | 0A | FF".
			for(int i=0;i<testData.length;i++) {
				testDataString+=" | "+String.format("%02X", testData[i] & 0xFF);
			}

			Logger.v(TAG, "Test Data :"+testDataString);
			// The mode moves first, so the data acknowledgment reports test success.
			sPairingMode = MODE_TEST_DATA_WRITTEN;
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, testData);
			break;
		}
		case MODE_WRITE_SECURITY_CODE:
		{

			Logger.d(TAG, "Security command written....Security command written....Security command written....");
			// The mode stays MODE_WRITE_SECURITY_CODE, so the read-back is checked against this
			// packet in doSecureReadAction.
			if(wisePairingKey != null && wisePairingKey.length == 16) {
				writtenData = packetHandler.generateSecurityCodePacket(mScanResult,wisePairingKey);	
			} else {
				writtenData = packetHandler.generateSecurityCodePacket(mScanResult);
			}

			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, writtenData);
			break;	
		}
		case MODE_WRITE_FIRST_PAIRING_DATA:
		{	

			if(wisePairingKey != null && wisePairingKey.length == 16) {
				Logger.d(TAG, "secured packet1::::");
				// Tag and mother tag devices use their own packet layouts.
				if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
					writtenData = packetHandler.createFirstSecuredPacket(mScanResult,mDeviceIdAssigned, wisePairingKey);
				} else {
					writtenData = packetHandler.createFirstSecuredPacketForTag(mScanResult,mDeviceIdAssigned, wisePairingKey);
				}
			} else {
				if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
					writtenData = packetHandler.createFirstPacket(mScanResult,mDeviceIdAssigned);
				} else {
					writtenData = packetHandler.createFirstPacketForTag(mScanResult,mDeviceIdAssigned);
				}
			}
			// The read-back of this packet is compared in doSecureReadAction, which then sends the
			// second command.
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, writtenData);	
			break;	
		}

		case MODE_WRITE_SECOND_PAIRING_DATA:
		{
			if(wisePairingKey != null && wisePairingKey.length == 16) {

				Logger.d(TAG, "secured packet2::::");
				if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
					writtenData = packetHandler.createSecondSecuredPacket(mScanResult,mDeviceIdAssigned,isConnectible, wisePairingKey);
				} else {
					
					writtenData = packetHandler.createSecondSecuredPacketForTag(mScanResult,mDeviceIdAssigned,wisePairingKey);
				}

			} else {

				if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
					writtenData = packetHandler.createSecondPacket(mScanResult,mDeviceIdAssigned,isConnectible);	
					
				} else {
					Logger.d(TAG, "unsecured packet2::::");
					writtenData = packetHandler.createSecondPacketForTag(mScanResult,mDeviceIdAssigned);	
				}

			}
			// Mother tags need a third packet. The mode is set before the write, so for them the
			// read-back leads to the third command, while other devices go straight to completion.
			if(!WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
				sPairingMode = MODE_WRITE_COMPLETED;
			} else {
				sPairingMode = MODE_WRITE_THIRD_PAIRING_DATA;
			}
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, writtenData);
			break;	
		}

		case MODE_SOFTWARE_READ_COMPLETED:
		{
			mScanResult.setDeviceSoftwareVersion(deviceSoftwareInfo);
			mScanResult.setDeviceHardwareVersion(deviceHardwareInfo);

			// Reports that the device is connected once the 0x63 probe is acknowledged.
			DEVICE_COMMISSIONING_CALLBACK.deviceConnected(mScanResult);
			break;
		}
		case MODE_WRITE_THIRD_PAIRING_DATA:
		{
			if(wisePairingKey != null && wisePairingKey.length == 16) {

				Logger.d(TAG, "secured packet2::::");
				writtenData = packetHandler.createThirdSecuredPacketForMotherTag(mScanResult,mDeviceIdAssigned,wisePairingKey);
			} else {

				writtenData = packetHandler.createThirdUnSecuredPacketForMotherTag(mScanResult,mDeviceIdAssigned,wisePairingKey);
			}

			// After this packet, the read-back leads to the firmware read and the paired-values
			// check.
			sPairingMode = MODE_WRITE_COMPLETED;
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA, writtenData);
			break;	
		}
		case MODE_DEVICE_COMMAND_WRITTEN: 
		{
			Logger.d(TAG, " doSecureCommandWriteAction(): Paring Mode : MODE_DEVICE_COMMAND_WRITTEN : Trying to write pairing data....");

			sPairingMode = MODE_DEVICE_COMMAND_DATA_WRITTEN;
			// The head entry stays queued until its reply is checked in
			// crossCheckWrittenDataAfterWrite.
			WiSeDeviceCommissioningCommandData commissioningCommandData = deviceCommissioningDataList.get(0);
			writtenData = commissioningCommandData.getData();
			int dataType = commissioningCommandData.getDataType();
			// Type 1 entries expect a notification, so notifications are turned on with this
			// write; others are plain writes followed by the read-back.
			if(dataType == 1) {
				writeValueToCharacteristicWithNotification(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,writtenData);	
			} else {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,writtenData);
			}
			break;
		}
		}
	}


	/**
	 * This method checks the pairing data read back from the device and moves on to the next step of the current pairing mode
	 */
	private void doSecureReadAction(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {

		Logger.v(TAG, "Reading  BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA:::::"+sPairingMode);
		// Only the security code and first packet are compared with what was written; later
		// packets move on without comparison.
		switch (sPairingMode) {
		case  MODE_WRITE_SECURITY_CODE:
		{

			byte[] readData = characteristic.getValue();
			// An exact echo of the security code packet lets pairing go on to the first packet.
			if(Arrays.equals(readData,writtenData )) {
				Logger.i(TAG, "Security command data written.....Security command data written.....Security command data written.....");
				writeFirstPairingData(gatt);
			} else {

				Logger.e(TAG, "Security command data written.....Invalid security codes.....Invalid security codes....");
				if(DEVICE_COMMISSIONING_CALLBACK != null) {
					WiSeMeshError error = new WiSeMeshError();
					error.setErrorCode(ErrorHandler.PAIRING_SECURITY_CODE_MISMATCH);
					error.setErrorMessage("Mismatch in pairing security code");
					DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
				}
				forceCloseGatt(gatt);
			}

			break; 
		}

		case MODE_WRITE_FIRST_PAIRING_DATA:
		{

			byte[] readData = characteristic.getValue();

			Logger.d(TAG, "Data read.....data valid for first pairing data...");

			if(Arrays.equals(readData,writtenData )) {
				// Command for the second packet: 0x06 secured or 0x05 plain for ordinary devices,
				// 0x0a secured or 0x09 plain for tags and mother tags.
				sPairingMode = MODE_WRITE_SECOND_PAIRING_DATA;

				if(wisePairingKey != null && wisePairingKey.length == 16) {
					if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
						writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X06});
					} else {
						writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0x0a});
					}
				} else {
					if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
						writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X05});
					} else {
						writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0x09});
					}

				}
			} else {
				Logger.e(TAG, "Pairing failed.....data invalid for first pairing data..." + DEVICE_COMMISSIONING_CALLBACK);
				if(DEVICE_COMMISSIONING_CALLBACK != null) {
					WiSeMeshError error = new WiSeMeshError();
					error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
					error.setErrorMessage("Ble characteristic values are not matching");
					DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
				}
				forceCloseGatt(gatt);
			} 
			break;

		}
		case MODE_WRITE_THIRD_PAIRING_DATA:	{

			// Mother tags: 0x2a secured or 0x2b plain announces the third packet.
			if(wisePairingKey != null && wisePairingKey.length == 16) {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X2a});
			} else {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X2b});
			}

			break;
		}
		case MODE_WRITE_COMPLETED:

			// All packets are done; the firmware read result leads to crossCheckPairedValues.
			readValueFromCharacteristic(gatt,BLE_SERVICE_TO_DEVICE_INFO, BLE_CHARACTERISTIC_F_W_INFO);

			break;
		case MODE_DEVICE_COMMAND_DATA_WRITTEN:{

			crossCheckWrittenDataAfterWrite(gatt, characteristic);
			break;
		}
		}	
	}

	private void crossCheckWrittenDataAfterWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		// Checks the reply to the head queue entry and records what it reports. It then removes
		// the entry and either waits for a notification or writes the next entry.
		String data = "";

		byte[] readData = characteristic.getValue();
		int dataType = -1,command=-1;

		if(deviceCommissioningDataList != null && deviceCommissioningDataList.size() > 0) {
			WiSeDeviceCommissioningCommandData commandData = deviceCommissioningDataList.get(0);
			dataType = commandData.getDataType();
			command = commandData.getCommand();
		}

		// Replies under 10 bytes fail; for types 1 and 2 any content is accepted, while other
		// types must echo the written packet exactly.
		if(readData == null || readData.length < 10 || (!Arrays.equals(readData,writtenData ) && dataType != 1 && dataType != 2)) {

			Logger.e(TAG, "Pairing failed.....data invalid" + DEVICE_COMMISSIONING_CALLBACK);
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
				error.setErrorMessage("Ble characteristic values are not matching");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
			}
			forceCloseGatt(gatt);
		} else {
			// Even command bytes are the encrypted variants, as with 0x38 and 0x37 above. With an
			// empty queue the command stays -1, and -1 % 2 is -1 in Java, so nothing is decrypted.
			// A failed decryption keeps the raw bytes.
			if(command % 2 == 0) {
				try {
					readData = new AesUtility(wisePairingKey).decrypt(readData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for(byte bytes : readData) {
				data += " | "+String.format("%02X", bytes & 0xFF);
			}
			Logger.e(TAG, "Read Data: "+data);
			// Checked again after the decryption step.
			if(readData.length < 10) {
				Logger.e(TAG, "Pairing failed.....data invalid" + DEVICE_COMMISSIONING_CALLBACK);
				if(DEVICE_COMMISSIONING_CALLBACK != null) {
					WiSeMeshError error = new WiSeMeshError();
					error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
					error.setErrorMessage("Ble characteristic values are not matching");
					DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
				}
				forceCloseGatt(gatt);
				return;
			}
			// Settings are created on demand and stored on the scan result, so later steps share
			// one instance.
			WiSeDeviceConfigurationSettings settings = mScanResult.getConfigurationSettings();
			if(settings == null) {
				settings = new WiSeDeviceConfigurationSettings();
				mScanResult.setConfigurationSettings(settings);
			}
			// Bytes 8 and 9 carry the aux command and sub-command of the reply.
			int validateAuxCmdRsp = readData[8];
			int auxSubCmdRsp = readData[9];
			switch (dataType) {

			case 1: {

				// copyOfRange pads with zeros when fewer than 16 bytes came back, and the length
				// check then rejects the reply.
				byte[] payload = Arrays.copyOfRange(readData, 2, 16);
				byte[] crc = CrcGenerator.calculateCrc(payload);
				byte[] receivedCrc = Arrays.copyOfRange(readData, 0, 2);
				if(readData.length >= 16 && Arrays.equals(crc,receivedCrc)) {
					if(settings == null) {
						settings = new WiSeDeviceConfigurationSettings();
					}
					// Byte 10 holds the UART capability; a value of 3 together with aux reply
					// 0x0b, 0x08 makes the flow wait for the child count notification.
					settings.setDeviceUartCapability(readData[10]);
				}
				break;
			}
			case 2: {

				byte[] payload = Arrays.copyOfRange(readData, 2, 16);
				byte[] crc = CrcGenerator.calculateCrc(payload);
				byte[] receivedCrc = Arrays.copyOfRange(readData, 0, 2);

				if(readData.length >= 16 && Arrays.equals(crc,receivedCrc)) {

					WiSeMeshDevice device = getWiSeDevice();
					// The child's type comes from bytes 12 and 11 (swapped) through getDeviceType,
					// and its id from byte 10 as a signed byte.
					device.setDeviceType(getDeviceType(new byte[]{readData[12],readData[11]}));
					device.setDeviceId(readData[10]);
					mConnectedChildDevices.add(device);
					if(DEVICE_COMMISSIONING_CALLBACK!=null) {
						DEVICE_COMMISSIONING_CALLBACK.onChildDevicePaired(mScanResult, device);
					}
				}
			}
			}
			data = "";
			for(byte bytes : writtenData) {
				data += " | "+String.format("%02X", bytes & 0xFF);
			}
			Logger.e(TAG, "Written Data: "+data);

			if(deviceCommissioningDataList != null && deviceCommissioningDataList.size() > 0) {
				// The entry is removed only now, so the next write uses the following entry.
				deviceCommissioningDataList.remove(0);
			} 

			if(DEVICE_COMMISSIONING_CALLBACK!=null) {
				DEVICE_COMMISSIONING_CALLBACK.onDeviceCapabilityRead(mScanResult, settings.getDeviceUartCapability(), readData);
			}

			// With aux reply 0x0b, 0x08 and UART capability 3, the next step waits for the child
			// count notification with a 35 second timeout; otherwise the queue moves on.
			if(validateAuxCmdRsp == 0x0b && auxSubCmdRsp == 0x08 && settings.getDeviceUartCapability() == 3) {
				Logger.d(TAG, "Dali devices attached....waiting for notification...");
				startTimerForNotificationFailure(gatt);
			} else {
				doDeviceDataCommandWrite(gatt);
			}
		}


	}

	// Maps the device type bit mask reported by a child device to a WiSe device type id
	private int getDeviceType(byte[] bytes) {

		long type = 	ByteUtility.bytesToLong(bytes);

		// The highest set bit wins: 0x0044 has 0x40 and 0x04 set and maps to 1024, because 0x40 is
		// tested first; 0 maps to -1.
		if((type & 0x200) == 0x0200) {
			return 210;
		} else if((type & 0x100) == 0x100) {
			return 1021;
		}else if((type & 0x80) == 0x80) {
			return 208;
		} else if((type & 0x40) == 0x40) {
			return 1024;
		} else if((type & 0x20) == 0x20) {
			return 206;
		} else if((type & 0x10) == 0x10) {
			return 205;
		} else if((type & 0x08) == 0x08) {
			return 204;
		} else if((type & 0x04) == 0x04) {
			return 203;
		} else if((type & 0x02) == 0x02) {
			return 202;
		} else if((type & 0x01) == 0x01) {
			return 201;
		} else {
			return -1;
		}
	}


	/**
	 * This method is responsible to write the first pairing data to begin pairing   
	 */
	private void writeFirstPairingData(BluetoothGatt gatt) {
		// The mode is set before the command, so its acknowledgment builds the first packet.
		// Command bytes are 0x04 secured or 0x03 plain for ordinary devices, and 0x08 secured or
		// 0x07 plain for tags and mother tags.
		sPairingMode = MODE_WRITE_FIRST_PAIRING_DATA;
		if(wisePairingKey != null && wisePairingKey.length == 16) {

			if(WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) || WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X08});
			} else {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X04});
			}

		} else {
			if(!WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) && !WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X03});
			} else {
				writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X07});
			}

		}

	}	

    /**
     * This method is responsible to get H/w-S/W-F/W version of the device
     */
	protected  String  getInfoFromByteArray(byte[] bytes1) {
		StringBuilder builder=new StringBuilder();
		// Formats up to the first three bytes as unpadded lowercase hex joined by dots: {0x01,
		// 0x0A, 0x03, 0x07} gives "1.a.3". Two bytes give "1.a." with a trailing dot, and null or
		// empty input gives "".
		for (int i = 0; bytes1!=null && i < bytes1.length  && i<3; i++) 
		{
			int data = unsignedToBytes1(bytes1[i]);
			builder.append(Integer.toHexString(data));

			if(i<2)
			{
				builder.append(".");	
			}


		}
		return builder.toString();
	}


	
	/**
	 * This method is responsible to notify the user about connection problem  
	 */
	private void notifyUserDeviceNotConnected(int error) {
		MyStateHandler.setState(BluetoothProfile.STATE_DISCONNECTED);
		if(DEVICE_COMMISSIONING_CALLBACK!=null) {
			// Failures are counted only when a callback is set; PAIRING_INCOMPLETE raises the
			// count, and once it reaches 2 any error is reported as BLE_RESTART_REQUIRED.
			if(error == ErrorHandler.PAIRING_INCOMPLETE) {
				MyStateHandler.incrementFailureCount();
			}
			if(MyStateHandler.getFailureCount() >= 2) {
				error = ErrorHandler.BLE_RESTART_REQUIRED;
			}
			WiSeMeshError meshError = new WiSeMeshError();
			meshError.setErrorMessage("Device disconnected...");
			meshError.setErrorCode(error);
			// Only PAIRING_DEVICE_DISCONNECTED goes to deviceDisconnected; every other code is a
			// pairing failure.
			if(error == ErrorHandler.PAIRING_DEVICE_DISCONNECTED){
				DEVICE_COMMISSIONING_CALLBACK.deviceDisconnected(mScanResult, meshError);
			}else {
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult,meshError);
			}
		}
		// Closes the saved GATT and marks the session completed.
		forceCloseGatt(gattToClose);
	}
	
	/**
	 * This method is used to test the device. It should be tested before proceeding for commissioning 
	 * @param result
	 */
	@SuppressWarnings("static-access")
	public void testDevice(WiSeScanResult result,int operation,byte[] pairingKey,WiSeDeviceCommissioningCallback cb)
	{
		mTestOperation = operation;
		wisePairingKey = pairingKey;
		sPairingMode = MODE_TEST;
		// Runs on an already connected scan result and uses the versions read on connect.
		// Secure-pairable devices get command 0x02 (16-byte key) or 0x01, whose acknowledgment
		// writes the test packet. Other devices get the operation byte on the test control
		// characteristic, and success is reported at once with a null scan result, before the
		// write is acknowledged.
		if(MeshBaseValidator.isSecurePairable( deviceSoftwareInfo, deviceHardwareInfo,result.getDeviceType() ))
		{	
			if(wisePairingKey != null && wisePairingKey.length == 16) {
				writeValueToCharacteristic(result.bGatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X02});	
			} else {
				writeValueToCharacteristic(result.bGatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, new byte[]{0X01});
			}
			
		}else
		{
			writeValueToCharacteristic(result.bGatt, BLE_SERVICE_FOR_TEST_CONTROL, BLE_CHARACTERISTIC_FOR_TEST_CONTROL, new byte[]{(byte)operation});
			if(DEVICE_COMMISSIONING_CALLBACK!=null)
				DEVICE_COMMISSIONING_CALLBACK.onTestSuccess(null);
		}
	}

	
	
	/**
	 * This method is used to do the secured pairing 
	 * @param deviceId
	 * @param result
	 * @param gatt
	 * @param isConnectible
	 */
	public void pairWiSeDevice(int deviceId,WiSeScanResult result, BluetoothGatt gatt,boolean isConnectible,byte[] pairingKey)
	{
		// Resets to device mode, since bridges also come here after their upload.
		isBridgeCommissioning = false;
		MyStateHandler.setState(6);
		setDeviceId(deviceId);
		mScanResult = result;

		Random rn = new Random(); 
		// nextInt(250) gives 0..249, so the sequence number is 1..250.
		int randNum = rn.nextInt(250) + 1; 
		mScanResult.setSequenceNumberForSecurePairing(randNum);
		deviceTypeId = result.getDeviceType();
		gattToClose = gatt;
		this.wisePairingKey = pairingKey;

		if(isConnectible) {
			this.isConnectible = 1;
		} else {
			this.isConnectible = 0;
		}

		mDeviceIdAssigned = deviceId;
		Logger.d(TAG, " Pairing called with connectible support >>"+isConnectible+":"+this.isConnectible+"  @"+System.currentTimeMillis());
		WiSeSdkFileWritter.writeToFile(fileName,TAG+" Pairing called for the device>>>"+result.getDeviceName()+">>with device id>>"+mDeviceIdAssigned+" connectible support >>:"+this.isConnectible+"  @"+System.currentTimeMillis());

		WiSeDeviceCommissioningData deviceCommissioningData = new WiSeDeviceCommissioningData();
		deviceCommissioningData.setScanResult(mScanResult);
		deviceCommissioningData.setDeviceId(deviceId);
		deviceCommissioningData.setIsConnectible(this.isConnectible);
		deviceCommissioningData.setPairingKey(pairingKey);

		WiSeDeviceCommissioningUtility utility = new WiSeDeviceCommissioningUtility(deviceCommissioningData);
		// The utility turns the request into the ordered command queue, and writing starts with
		// its head.
		deviceCommissioningDataList = utility.convertDeviceCommissioningDataToArray();
		doDeviceDataCommandWrite(gatt);	
	}  	

	

	/**
	 * Last generated signature; shared with the device object reported on success.
	 */
	private static byte[] signature;

	
	/**
	 * This method is used to generate signature
	 */
	@SuppressWarnings("static-access")
	private byte[] getSignature()
	{
		// Each call produces a new random signature.
		return createRandomSignature();
	}


	/**
	 * This method is responsible to read the characteristic
	 * @param gatt
	 * @param service
	 * @param characteristic
	 */
	@SuppressWarnings("static-access")
	protected void readValueFromCharacteristic(BluetoothGatt gatt,UUID service,UUID characteristic)
	{
		try {
			// A missing service or characteristic throws and ends in the catch, which reports a
			// characteristic-not-found failure and closes the session.
			BluetoothGattService bgService = gatt.getService(service);
			BluetoothGattCharacteristic bgCharacteristic = bgService.getCharacteristic(characteristic);
			gatt.readCharacteristic(bgCharacteristic);	
		} catch (Exception e) {
			WiSeSdkFileWritter.writeToFile(fileName,TAG+"FAILED : Could not read characteristic from service (i.e, in readValueFromCharacteristic) : UUID >"+characteristic.toString());
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BleErrorCodes.BLUETOOTH_CAHRECTERISTIC_NOT_FOUND);
				error.setErrorMessage("Ble characteristics not found");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
			}
			forceCloseGatt(gatt);
		}
		
	}

	/** 
	 * This method is responsible to write the characteristic
	 * @param gatt
	 * @param service
	 * @param characteristic
	 * @param data
	 * @return
	 */
	@SuppressWarnings("unused")
	protected  boolean writeValueToCharacteristic(final BluetoothGatt gatt,UUID service,UUID characteristic,final byte[] data)
	{
		BluetoothGattService bgService;
		try {
			bgService = gatt.getService(service);

			final BluetoothGattCharacteristic bgCharacteristic = bgService.getCharacteristic(characteristic);
			// The value is set now, but the write runs 20 ms later on a new Timer thread. So the
			// method returns true once the write is scheduled, not when it succeeds; the result
			// arrives in onCharacteristicWrite.
			bgCharacteristic.setValue(data);
			String dataToWrite = "DATA TO WRITE :" ;
			for(int i=0;i<data.length;i++) {
				dataToWrite+=" | "+String.format("%02X", data[i] & 0xFF);
			}
			Logger.v(TAG, dataToWrite);
			final boolean isWritten;
			Timer t = new Timer();
			TimerTask writeTask = new TimerTask() {

				@Override
				public void run() {

					gatt.writeCharacteristic(bgCharacteristic);
				}
			};
			t.schedule(writeTask, 20);
			isWritten = true;
			return isWritten;

		} catch (Exception e) {
			// Null data, service or characteristic all end here.
			Logger.e(TAG, "FAILED : Could not write a value to characteristic");
			WiSeSdkFileWritter.writeToFile(fileName,TAG+"FAILED : Could not write a value to characteristic  (i.e, in writeValueToCharacteristic) : UUID >"+characteristic.toString());
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BleErrorCodes.BLUETOOTH_CAHRECTERISTIC_NOT_FOUND);
				error.setErrorMessage("Ble characteristics not found");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
			}

			forceCloseGatt(gatt);
			return false;
		}


	}

	@SuppressWarnings("unused")
	protected  boolean writeValueToCharacteristicWithNotification(BluetoothGatt gatt,UUID service,UUID characteristic,byte[] data) 
	{
		BluetoothGattService bgService;
		try {

			bgService = gatt.getService(service);
			final BluetoothGattCharacteristic bgCharacteristic = bgService.getCharacteristic(characteristic);

			// Turns on local notification delivery for this characteristic, then writes right away
			// without the 20 ms delay.
			gatt.setCharacteristicNotification(bgCharacteristic, true);

			bgCharacteristic.setValue(data);
			gatt.writeCharacteristic(bgCharacteristic);
			return true;

		} catch (Exception e) {
			Logger.e(TAG, "FAILED : Could not write a value to characteristic");
			WiSeSdkFileWritter.writeToFile(fileName,TAG+"FAILED : Could not write a value to characteristic  (i.e, in writeValueToCharacteristic) : UUID >"+characteristic.toString());
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BleErrorCodes.BLUETOOTH_CAHRECTERISTIC_NOT_FOUND);
				error.setErrorMessage("Ble characteristics not found");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
			}
			forceCloseGatt(gatt);
			return false;
		}	
	}


	/**
	 * This method will generate a random signature to allow pairing of the desired device
	 */
	protected  byte[] createRandomSignature()
	{

		// Six bytes from SecureRandom.
		SecureRandom sr = new SecureRandom();
		byte[] rndBytes = new byte[6];
		sr.nextBytes(rndBytes);

		if(rndBytes.length==6)
		{
			try 
			{
				WiSeSdkFileWritter.writeToFile(fileName,TAG+" Random Signature Created");
			}catch (Exception e) 
			{
				//Intentionally blank
			}
		}
		return rndBytes;
	}




	/**
	 *
	 * This method is used to close any Bluetooth GATT operations and associated resources
	 *
	 */
	public void forceCloseGatt(BluetoothGatt gatt) {

		// Marks the session completed, so the disconnect that follows is closed rather than
		// retried.
		if(mScanResult != null) {
			mScanResult.setGatt(null);
		}
		isCompleted = true;
		closeGatt(gatt);
	}

	/**
	 * This method is used to close the connection from the particular device
	 * @param gatt
	 */
	public  void closeGatt(BluetoothGatt gatt)
	{

		try {

			if(gatt!=null)
			{
				// Disconnect then close releases the connection. Afterwards the state is reset,
				// the callback, scan result and MAC are cleared, and the service stops; exceptions
				// are ignored.
				gatt.disconnect();
				gatt.close();	
			}

			MyStateHandler.setState(BluetoothProfile.STATE_DISCONNECTED);
			mGattCallBack=null;
			mScanResult=null;
			macAddress = null;
			stopSelf();
		} catch (Exception e) {
			//Intentionally blank

		}


	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int pairWiSeBridge(WiSeScanResult result, WiSeBridgeCommissioningData data, WiSeDeviceCommissioningCallback callback) {

		// Returns INVALID_BRIDGE_COMMISSIONING_DATA when the request is rejected, otherwise the 0
		// returned by doDataCommandWrite.
		int bridgePairingStatus = ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA;

		isBridgeCommissioning = true;
		bridgeCommissioningData = data;
		gattToClose= result.getGatt();
		mScanResult= result;

		// The rejection is reported only when a callback argument is passed; the report itself
		// goes to the stored commissioning callback.
		if(data == null && callback != null) {
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA);
				error.setErrorMessage("Invalid bridge commissioning data");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult,error);	
			}
			forceCloseGatt(gattToClose);
		} else {

			WiSeBridgeCommissioningUtility utility = new WiSeBridgeCommissioningUtility();
			data.setScanResult(result);
			// Each command in the list carries its own chunk list and totals.
			bridgeCommissioningDataList = utility.convertCommissioningDataToArray(data);	
			if((bridgeCommissioningDataList == null || bridgeCommissioningDataList.size() <= 0) && callback != null) {
				if(DEVICE_COMMISSIONING_CALLBACK != null) {
					WiSeMeshError error = new WiSeMeshError();
					error.setErrorCode(ErrorHandler.INVALID_BRIDGE_COMMISSIONING_DATA);
					error.setErrorMessage("Invalid bridge commissioning data");
					DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult,error);	
				}
				forceCloseGatt(gattToClose);
				Logger.e(TAG, "Invalid bridge commissioning data || Invalid bridge commissioning data || Invalid bridge commissioning data ||");
			} else {
				// From here the command acknowledgment and the read-backs drive the upload.
				sPairingMode = MODE_BRIDGE_PAIRING_STARTED;
				bridgePairingStatus = doDataCommandWrite(gattToClose);		
			}
		}
		return bridgePairingStatus;
	}

	/**
	 * Bridge commissioning reads back each packet written to the data characteristic. The same bytes
	 * move on to the next chunk or command; anything else fails the pairing.
	 */
	private void doBridgeSecureReadAction(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		if(Arrays.equals(characteristic.getValue(), writtenData)) {
			startBridgeDataCommandWrite(gatt);
		} else {
			Logger.e(TAG, "Bridge data : "+"Read back data not matching the written data....");
			if(DEVICE_COMMISSIONING_CALLBACK != null) {
				WiSeMeshError error = new WiSeMeshError();
				error.setErrorCode(ErrorHandler.BLE_CHARECTERISTICS_VALUES_ARE_NOT_MATCHING);
				error.setErrorMessage("Ble characteristic values are not matching");
				DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
			}
			forceCloseGatt(gatt);
		}
	}

	private int startBridgeDataCommandWrite(BluetoothGatt gatt) {
		// Called after a read-back matched. After the start packet or a middle chunk, the next
		// chunk goes out; after the last chunk, the next command begins. Other modes do nothing.
		switch (sPairingMode) {
		case MODE_BRIDGE_START_DATA_WRITTEN:
		case MODE_BRIDGE_DATA_WRITING_ON_PROGRESS:
			writeBridgeDataBytes(gatt);
			break;
		case MODE_BRIDGE_DATA_WRITTEN:
			doDataCommandWrite(gatt);
			break;
		default:
			break;
		}

		return 0;
	}

	private int doDataCommandWrite(BluetoothGatt gatt) {

		// When all commands are sent, encryption mode 0x0E writes the close command at once.
		// Otherwise the bridge is paired as a device with its bridge id and key, not connectable,
		// and the close step follows that pairing through notifyPairingSuccess.
		if(bridgeCommissioningDataList.size() == 0) {
			Logger.d(TAG, "LOOP COMPLETED");
			if(bridgeCommissioningData.getEncryptionMode() == 0x0E) {
				writeCloseCommand(gatt);
			} else {

				pairWiSeDevice(bridgeCommissioningData.getBridgeId(),mScanResult , gatt, false, bridgeCommissioningData.getBridgePairingKey());
			}
		} else {
			byte[] valueToWrite = new byte[]{(byte)bridgeCommissioningDataList.get(0).getCommand()};
			// The mode is set so the command acknowledgment writes the start packet.
			sPairingMode = MODE_BRIDGE_COMMAND_WRITTEN;
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, valueToWrite);	
		}

		return 0;
	}

	private int doDeviceDataCommandWrite(BluetoothGatt gatt) {

		// An empty queue ends with the firmware read and the paired-values check.
		if(deviceCommissioningDataList.size() == 0) {
			Logger.d(TAG, "DEVICE DATA WRITE LOOP COMPLETED");
			readValueFromCharacteristic(gatt, BLE_SERVICE_TO_DEVICE_INFO, BLE_CHARACTERISTIC_F_W_INFO);
		} else {
			// Only the low byte of the command is sent.
			byte[] valueToWrite = new byte[]{(byte)deviceCommissioningDataList.get(0).getCommand()};
			sPairingMode = MODE_DEVICE_COMMAND_WRITTEN;
			writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, valueToWrite);	
		}

		return 0;
	}

	private void writeBridgeDataBytes(BluetoothGatt gatt) {

		// Builds one 16-byte packet from the head chunk of the head command: two CRC bytes over
		// the next 14, a two-byte header, then 12 data bytes.
		int index = 0;
		byte[] _12ByteChunkData  = null;
		byte[] dataToWrite = new byte[16];

		if(bridgeCommissioningDataList.size() == 1) {
			Logger.d(TAG, "I am here ... ");
		}
		WiSeBridgeCommissioningCommandData commandData = bridgeCommissioningDataList.get(0);
		WiSeBridgeCommissioningSubCommandData chunk = commandData.getDataArrayList().get(0);
		// The chunk must hold at least 12 bytes, since exactly 12 are copied.
		_12ByteChunkData = chunk.getData();

		String data = "BRIDGE DATA : WITH COMMAND :"+chunk.getCommand()+" & DATA : ";
		for(byte bytes : _12ByteChunkData) {
			data += " | "+String.format("%02X", bytes & 0xFF);
		}
		Logger.d(TAG, data);

		int packetSequenceNumber = chunk.getPacketSequenceNumber();
		int completeFlag = 0x00;
		int seqLengthFlagByte = 0x00;
		int packetLength = 12;

		// A chunk whose sequence number reaches the chunk total is the last one; it removes the
		// whole command, while other chunks remove only themselves.
		if(packetSequenceNumber >= commandData.getTotalNumberOfChunks()) {

			// The last chunk's length is 12 when the total is a multiple of 12, otherwise the
			// remainder from the command data.
			if(commandData.getTotalDataLength()%12 == 0) {
				packetLength = 12;
			} else {
				packetLength = commandData.getReminder();
			}

			completeFlag = 0x01;
			bridgeCommissioningDataList.remove(0);
		} else {
			commandData.getDataArrayList().remove(0);
		}

		// Header bits: bit 0 is the last-chunk flag, bits 1..4 the length and bits 5 and up the
		// sequence. For example, sequence 3, last, length 6 gives 1 + (6<<1) + (3<<5) = 1 + 12 +
		// 96 = 109 (0x6D).
		seqLengthFlagByte |= completeFlag;
		seqLengthFlagByte |= (packetLength<<1);
		seqLengthFlagByte |= (packetSequenceNumber<<5);

		byte[] _2ByteSeqLengthFlagByteArray  = ByteUtility.convertLongToByteArray(seqLengthFlagByte, 2);
		byte[] crcData = new byte[14];
		crcData[index++] = _2ByteSeqLengthFlagByteArray[0];
		crcData[index++] = _2ByteSeqLengthFlagByteArray[1];
		for(int i=0;i<12;i++) {
			crcData[index++] = _12ByteChunkData[i];
		}

		index = 0;
		byte[] crcDataBytes = CrcGenerator.calculateCrc(crcData);
		dataToWrite[index++] = crcDataBytes[0];
		dataToWrite[index++] = crcDataBytes[1];
		for(int i=0;i<crcData.length;i++) {
			dataToWrite[index++] = crcData[i];
		}

		AesUtility encryptionEngine = null;
		byte[] bridgeKey = bridgeCommissioningData.getBridgePairingKey();
		// Encrypted only with a 16-byte bridge key and the encryption flag set; if encryption
		// fails, the plain packet is sent.
		if(bridgeKey != null && bridgeKey.length == 16 && bridgeCommissioningData.isEncrypted()) {
			try {
				encryptionEngine = new AesUtility(bridgeKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(encryptionEngine != null && bridgeCommissioningData.isEncrypted()) {

			try {
				dataToWrite = encryptionEngine.encrypt(dataToWrite);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The mode tells startBridgeDataCommandWrite, once the read-back matches, whether to send
		// another chunk or the next command.
		if(completeFlag == 0x00) {
			sPairingMode = MODE_BRIDGE_DATA_WRITING_ON_PROGRESS;

		} else {
			sPairingMode = MODE_BRIDGE_DATA_WRITTEN;
		}
		// The sent form, possibly encrypted, is kept for the read-back comparison.
		writtenData = dataToWrite;
		writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,dataToWrite);
	}

	private void doSecureCommandWriteActionForBridge(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		switch (sPairingMode) {
		case MODE_BRIDGE_COMMAND_WRITTEN : {
			// The command byte was acknowledged, so its start packet goes next.
			writeStartDataForChunks(gatt);
			break;
		}
		case MODE_SOFTWARE_READ_COMPLETED:
		{
			// Same as the device handler's version probe case, but without the hardware version.
			mScanResult.setDeviceSoftwareVersion(deviceSoftwareInfo);
			DEVICE_COMMISSIONING_CALLBACK.deviceConnected(mScanResult);
			break;
		}
		default:
			break;
		}
	}

	private void writeStartDataForChunks(BluetoothGatt gatt) {

		// Start packet: CRC of the next 14 bytes, four length bytes, the two-byte CRC of the whole
		// data, then eight zero bytes, 16 bytes in all.
		byte[] lengthOfData = ByteUtility.convertLongToByteArray(bridgeCommissioningDataList.get(0).getTotalDataLength(), 4);
		byte[] crcData = new byte[14];
		byte[] totalData = bridgeCommissioningDataList.get(0).getTotalData();
		byte[] totalDataCrc = CrcGenerator.calculateCrc(totalData);
		int index = 0;
		for(int i=0;i<4;i++) {
			crcData[index++] = lengthOfData[i];
		}
		for(int i=0;i<2;i++) {
			crcData[index++] = totalDataCrc[i];
		}
		for(int i=0;i<8;i++) {
			crcData[index++] = 0x00;
		}
		byte[] crcDataBytes = CrcGenerator.calculateCrc(crcData);
		index = 0;
		byte[] dataToWrite = new byte[16];
		dataToWrite[index++] = crcDataBytes[0];
		dataToWrite[index++] = crcDataBytes[1];
		for(int i=0;i<crcData.length;i++) {
			dataToWrite[index++] = crcData[i];
		}
		AesUtility encryptionEngine = null;
		byte[] bridgeKey = bridgeCommissioningData.getBridgePairingKey();
		if(bridgeKey != null && bridgeKey.length == 16 && bridgeCommissioningData.isEncrypted()) {
			try {
				encryptionEngine = new AesUtility(bridgeKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(encryptionEngine != null && bridgeCommissioningData.isEncrypted()) {

			try {
				dataToWrite = encryptionEngine.encrypt(dataToWrite);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The read-back of this packet moves on to the first chunk.
		sPairingMode = MODE_BRIDGE_START_DATA_WRITTEN;
		writtenData = dataToWrite;
		writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_DATA,dataToWrite); 
	}

	public void scanSSID(WiSeScanResult scanResult, byte[] pairingKey,int encryptionMode,WiSeSSIDScanCallback callback) {
		mScanResult = scanResult;
		ssidCallback = callback;
		wisePairingKey = pairingKey;
		// Starts the scan on the connected GATT: initial command, dummy data with notifications,
		// count notification, then read command, echo and read repeated until the last packet.
		sPairingMode = MODE_SCAN_SSID_INITIAL_COMMAND_WRITTEN;
		sEncryptionMode = encryptionMode;

		byte[] initialCommand;
		// The command builders get the given encryption mode with a 16-byte key, otherwise 11.
		if(pairingKey != null && pairingKey.length == 16) {
			initialCommand = WiSeBridgeCommissioningUtility.getInitialCommandForSSIDScan(this.sEncryptionMode);
		} else {
			initialCommand = WiSeBridgeCommissioningUtility.getInitialCommandForSSIDScan(11);
		}
		writeValueToCharacteristic(scanResult.getGatt(), BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, initialCommand);
	}

	private void startTimerForNotificationFailure(BluetoothGatt gatt) {

		// One task and one timer are created lazily; if a timer already exists, no second timeout
		// is scheduled.
		if(notificationFailureTask == null) {
			notificationFailureTask = new TimerTask() {

				@Override
				public void run() {
					// The commissioning callback gets a failure when it is set, even during an
					// SSID scan; the SSID callback is told only while the dummy data still awaits
					// its count.
					if(DEVICE_COMMISSIONING_CALLBACK != null) {
						Logger.e(TAG, "Pairing failed.....Notification read time out" +DEVICE_COMMISSIONING_CALLBACK);
						WiSeMeshError error = new WiSeMeshError();
						error.setErrorCode(105);
						error.setErrorMessage("Pairing time out");
						DEVICE_COMMISSIONING_CALLBACK.pairingFailed(mScanResult, error);
					}
					if(sPairingMode == MODE_SCAN_SSID_DUMMY_DATA_WRITTEN && ssidCallback != null) {
						Logger.e(TAG, "Scan ssid failed.....Notification read time out" +DEVICE_COMMISSIONING_CALLBACK);
						WiSeMeshError error = new WiSeMeshError();
						error.setErrorCode(105);
						error.setErrorMessage("ssid scan time out");
						ssidCallback.onScanFailure(mScanResult, error);
					}
					forceCloseGatt(gatt);
				}
			};
		}

		if(notificationFailureTimer == null) {
			notificationFailureTimer = new Timer();
			// 35000 ms is 35 seconds.
			notificationFailureTimer.schedule(notificationFailureTask, 35000);
		}
	}

	private void cancelTimerForNotificationFailure() {
		// Both are set to null so the next start builds a new timer, since a cancelled Timer
		// cannot schedule again.
		if(notificationFailureTimer != null) {
			notificationFailureTimer.cancel();
			notificationFailureTimer.purge();
			notificationFailureTimer = null;
		}
		if(notificationFailureTask != null) {
			notificationFailureTask.cancel();
			notificationFailureTask = null;
		}
	}

	/**
	 * SSID text gathered across packets; cleared when the result is delivered.
	 */
	StringBuilder scannedSSIDDetails;
	private void processSSIDData(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
		byte[] ssidData = characteristic.getValue();
		boolean isEncrypted ;
		if(wisePairingKey == null) {
			isEncrypted = false;
		} else {
			isEncrypted  = true;
		}
		if(isEncrypted) {
			try {
				ssidData = new AesUtility(wisePairingKey).decrypt(ssidData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Byte 3 gives the packet length in bits 1..4 and the last-packet flag in bit 0; e.g. 0x19
		// gives (0x19 & 0x1F) >> 1 = 12 and flag 1. The length must be 0..12 and fit in the bytes
		// after byte 3.
		int dataLength = (ssidData != null && ssidData.length > 3) ? (ssidData[3] & 0x1F)>>1 : -1;
		if(dataLength < 0 || dataLength > 12 || ssidData.length < 4 + dataLength) {
			WiSeMeshError error  = new WiSeMeshError();
			error.setErrorCode(105);
			error.setErrorMessage("Invalid ssid data lenght");
			if(ssidCallback != null) {
				ssidCallback.onScanFailure(mScanResult,error);
			}
		} else {
			Logger.e(TAG, "SSID DATA LENGTH: "+dataLength);
			int flag = ssidData[3] & 0x01;
			byte[] ssidArray = new byte[dataLength];
			// Copies the length bytes that start at byte 4.
			for(int i = 4; i-4<dataLength; i++) {
				ssidArray[i-4] = ssidData[i];
			}
			if(scannedSSIDDetails == null) {
				scannedSSIDDetails = new StringBuilder();
			}
			try {
				// Each packet is decoded on its own as UTF-8 and appended.
				scannedSSIDDetails .append(new String(ssidArray, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("SSID DATA: ",scannedSSIDDetails .toString());

			if(1 == flag) {
				
				
				String ssidFromBridge = scannedSSIDDetails.toString();
				ArrayList<WiSeRouterDetails> routerDetails = new ArrayList<WiSeRouterDetails>();
				if(ssidFromBridge != null) {
					byte[] defaultCharsetBytes = ssidFromBridge.getBytes();
					byte[] utf8Bytes = ByteUtility.stringToBytes(ssidFromBridge);
					String dataLengths = "Data length : "+defaultCharsetBytes.length+":"+utf8Bytes.length;
					Logger.d(TAG, "Test Data :"+dataLengths);
					// The CRC covers the default-charset bytes of the whole text and must equal
					// the value saved from the count notification.
					byte[] readCrc = CrcGenerator.calculateCrc(ssidFromBridge.getBytes());
					if(Arrays.equals(readCrc, ssidDataCrc)) {
						// The text is read as line pairs, SSID then numeric security type:
						// "Home\n3\nCafe\n0" gives two entries, and a trailing unpaired line is
						// ignored.
						String[] ssidLines = ssidFromBridge.trim().split("\\r?\\n");
						if(ssidLines != null) {
							for(int i=0;i + 1<ssidLines.length;i++) {
								WiSeRouterDetails details = new WiSeRouterDetails();
								details.setSsid(ssidLines[i]);
								i++;
								details.setSecurityType(Integer.valueOf(ssidLines[i]));
								routerDetails.add(details);
							}
						}
					}

					if(ssidCallback != null) {
						// The buffer is cleared only when there is a callback to deliver to.
						scannedSSIDDetails = null;
						if(Arrays.equals(readCrc, ssidDataCrc)) {
							ssidCallback.onScanResult(mScanResult,routerDetails);
						} else {
							WiSeMeshError error = new WiSeMeshError();
							error.setErrorCode(105);
							error.setErrorMessage("Invalid ssid data crc");
							ssidCallback.onScanFailure(mScanResult,error);
						}
					}
				}
			} else {
				// Not the last packet, so this packet's raw value is echoed with another read
				// command to get the next one.
				ssidScanDataToWrite = characteristic.getValue();
				writeCommandForSSIDRead(gatt);
			}
		}
	}

	private void writeCommandForSSIDRead(BluetoothGatt gatt) {
		// The mode is set first, so the command acknowledgment echoes the saved data.
		sPairingMode = MODE_SCAN_SSID_READ_COMMAND_WRITTEN;
		byte[] command;
		if(wisePairingKey != null && wisePairingKey.length == 16) {
			command =  WiSeBridgeCommissioningUtility.getCommandForSSIDRead(sEncryptionMode);
		} else {
			command =  WiSeBridgeCommissioningUtility.getCommandForSSIDRead(11);
		}
		Logger.d(TAG, "Bridge data: "+">>>>>> writeCommandForSSIDRead  >>>>>>>>>>>>>>. writeCommandForSSIDRead");
		writeValueToCharacteristic(gatt, BLE_SERVICE_FOR_SECURED_PAIRING, BLE_CHARCERISTIC_FOR_SECURED_PAIRING_COMMAND, command);
	} 

}
