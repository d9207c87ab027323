package com.evrabex.wiseconnect.scan.status;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.beacon.WiSeBeaconData;
import com.evrabex.wiseconnect.beacon.WiSeMeshBeacon;
import com.evrabex.wiseconnect.ble.packet.WiSeVendorDevicePacketCreator;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.ErrorHandler;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.util.Arrays;

/**
 * Class to decrypt the status packet received by WiSe device
 */
public class WiSeStatusHandler {

	/**
	 * Operation success status code
	 */
	public static final int OPERATION_SUCCESS = 0;
	/**
	 * Operation failed status code
	 */
	public static final int OPERATION_FAILED = 1;
	/**
	 * Format of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_PACKET_FORMAT = 2;
	/**
	 * Network id of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_NETWORK_ID = 3;
	/**
	 * Device id of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_DEVICE_ID = 4;
	/**
	 * Sequence no of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_SEQUENCE_NO = 5;
	/**
	 * Opcode of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_OPCODE = 6;
	/**
	 * Operand of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_OPERAND = 7;
	/**
	 * CRC of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_CRC = 8;
	/**
	 * Source id of the received packet is different
	 */
	public static final int OPERATION_FAILED_DIFF_SOURCE_ID = 9;

	private static final String TAG = "WiSe SDK : WiSeStatusHandler";

	/**
	 * Network info object of the wise device
	 */
	WiseNetworkInfo wiseNetwork;

	/**
	 * Wise device object
	 */
	WiSeMeshDevice wiseDevice;

	/**
	 * Constructor
	 * 
	 * @param wiseDevice
	 *            Wise device object
	 */
	public WiSeStatusHandler(WiSeMeshDevice wiseDevice) {

		// Network info is read once here. Decryption key and source id later come from this
		// reference, not from a fresh getNetworkInfo() call. With a null device, wiseNetwork stays
		// null.
		if (wiseDevice != null) {

			/**
			 * Getting updated network information
			 */
			wiseNetwork = wiseDevice.getNetworkInfo();
		}

		this.wiseDevice = wiseDevice;
	}

	/**
	 * Method which is used to process the status packet received by the sdk in
	 * configuration mode
	 * 
	 * @param operationStatus
	 *            status packet which is decrypted
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @return status code for operation
	 */
	public int processBeaconConfiguration(WiSeBeaconData operationStatus, byte[] scanRecord) {
		// operationStatus is not read. Only the scan record is checked, and negative feedback is
		// not treated as failure.
		return processScannedData(scanRecord, false);
	}

	/**
	 * Method which is used to process the status packet received by the sdk in
	 * configuration mode without device management
	 * 
	 * @param operationStatus
	 *            status packet which is decrypted
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @return status code for operation
	 */
	public int processBeaconConfiguration(WiSeMeshBeacon operationStatus, byte[] scanRecord) {
		// As in the overload above, operationStatus is not read and negative feedback is not
		// treated as failure.
		return processScannedData(scanRecord, false);
	}

	/**
	 * Method which is used to process the bridge status packet received by the
	 * sdk
	 * 
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	public byte[] processOperationStatusScanDataForBridge(byte[] scanRecord) {

		return processScannedDataForBridge(scanRecord);
	}

	/**
	 * Method which is used to process the status packet received by the sdk in
	 * configuration mode
	 * 
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @param checkNegativeFeedback
	 *            boolean value to notify whether we need to consider negative
	 *            feedback as success or failure. If false , neg feedback will
	 *            be considered as success and forwarded to the application
	 * @return status code for operation
	 */
	public int processOperationStatusScanData(byte[] scanRecord, boolean checkNegativeFeedback) {

		return processScannedData(scanRecord, checkNegativeFeedback);
	}

	/**
	 * Method which is used to process the status packet of the device fr find
	 * status ops
	 * 
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	public byte[] processDeviceStatusScanData(byte[] scanRecord) {
		return processStatusScannedData(scanRecord);
	}

	/**
	 * Method which is used to process the status packet of the root device
	 * 
	 * @param scanRecord
	 *            record which is scanned by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	public byte[] processRootStatusScanData(byte[] scanRecord) {
		return processRootFindStatusScannedData(scanRecord);
	}

	/**
	 * Method used to process the scanned record received from the wise device
	 * 
	 * @param scanRecord
	 *            scanned record received by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	private byte[] processStatusScannedData(byte[] scanRecord) {

		byte[] decData = null;

		// A 32-byte minimum covers every fixed index read below. The highest is 28, the last byte
		// of the encrypted block at 13 to 28. Any shorter record returns null.
		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			int dataFormat = scanRecord[7];

			// scanRecord[7] is sign-extended to int; 0x14 is positive, so only the byte 0x14
			// matches. Any other format returns null without logging.
			if (dataFormat == 0x0014) {

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				// The network id is compared on the low 5 bits of byte 8 and the low 7 bits of
				// byte 9. Both sides are masked the same way, so the other bits never decide a
				// match. For example, 0xE3 0x85 and 0x03 0x05 count as the same network.
				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {
					// Byte 12 is logged as the packet counter and takes no part in any check.
					WiSeSdkFileWritter.writeToFile("Operations.txt",
							"GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
									+ System.currentTimeMillis());
					
					
					/**
					 * Checking for the source ID which came along with the
					 * status packet
					 */
					int srcId1_int = (wiseNetwork.getSourceId() & 0x7F); // 0-127
					// Byte 11 carries the source id in its low 7 bits. The network's source id is
					// masked the same way, so ids that differ only in bit 7 count as equal.
					int srcId2_int = (scanRecord[11] & 0x7F); // source-id

					/**
					 * Checking the Source Id, actual source id shoud be visible
					 * here
					 */
					if (srcId1_int == srcId2_int) {

						byte[] encData = new byte[16];

						/**
						 * Getting the encrypted part of the packet
						 */
						for (int i = 13; i <= 28; i++) {
							encData[i - 13] = scanRecord[i];
						}

						/**
						 * Decrypting the received packet, using network key for
						 * decryption
						 */
						try {
							// The key and source id come from the network info kept by the
							// constructor, while the network id check above calls getNetworkInfo()
							// again on each call.
							AesUtility aes = new AesUtility(wiseNetwork.getNetworkKey());

							decData = aes.decrypt(encData);

						} catch (Exception e) {
							e.printStackTrace();
						}

						/**
						 * Calculating d source device id
						 */
						byte sourceIdHighByte = (byte) ((decData[4] << 4) & 0xF0);
						byte[] source_byte_id = { sourceIdHighByte, decData[5] };

						// decData[4] is a signed byte, so 0xA5 shifts to -6. The 0x0F mask drops
						// the sign extension and leaves 0x0A.
						byte deviceIdHighByte = (byte) ((decData[4] >> 4) & 0x0F);
						byte[] devId = { deviceIdHighByte, decData[3] };

						int srcId = (int) ByteUtility.bytesToLong(source_byte_id);
						int deviceId = (int) ByteUtility.bytesToLong(devId);

						String strDecData = "DECRYPTED STATUS PACKET : ";

						for (int i = 0; i < decData.length; i++) {
							strDecData = strDecData + " | " + String.format("%02X", decData[i] & 0xFF);
						}

						Logger.v(TAG, strDecData);

						/**
						 * Checking for CRC
						 */
						int retVal = checkCrc(decData);

						/**
						 * Processing the decrypted packet, only if CRC matches.
						 */
						if (retVal == OPERATION_SUCCESS) {

							/**
							 * Destination id from the packet should match with
							 * that of the device, otherwise discard the packet
							 */
							if (deviceId == wiseDevice.getDeviceId()) {

								/**
								 * Checking for the sequence number which came
								 * along with the status packet
								 */

								/**
								 * Scanned Sequence number from the packet
								 */
								byte[] scannedSeqNum = new byte[2];

								scannedSeqNum[0] = decData[6];
								// Bytes 6 and 7 of the decrypted block hold the sequence number.
								// It must equal the device's current sequence number, or the
								// packet is discarded.
								scannedSeqNum[1] = decData[7];

								/**
								 * Getting the Wise device's sequence number
								 */
								byte[] wiSeSeqNum = ByteUtility
										.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

								/**
								 * Scanned Sequence number from the packet
								 */
								long scanSeqNum = ByteUtility.bytesToLong(scannedSeqNum);

								/**
								 * process the packet only if sequence number is
								 * matching
								 */
								if (scanSeqNum == wiseDevice.getSequenceNumber()) {

									Logger.i(TAG, "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");

								} else { // If not discard the packet

									Logger.w(TAG, "Status packet discarded since invalid sequence number. "
											+ "Received Sequence No==>" + scannedSeqNum[0] + "&" + scannedSeqNum[1]
											+ " where as sequence number of the wise device==>" + wiSeSeqNum[0] + "&"
											+ wiSeSeqNum[1] + "||...." + decData[6] + ":" + decData[7] + ":"
											+ scanSeqNum + ":" + wiseDevice.getSequenceNumber());

									decData = null;
								}

							} else { // If not discard the packet
								Logger.w(TAG, "Status packet discarded since mismatch in device id."
										+ " Device id received>>" + wiseDevice.getDeviceId()
										+ "where as device id is >>" + deviceId);

								decData = null;
							}
						} else { // If not discard the packet

							Logger.d(TAG, "Status packet ignored since mismatch in CRC...");
							decData = null;
						}

					} else { // If Source id check fails discard the packet

						Logger.w(TAG, "Status packet discarded since mismatch in source id." + " Source id received>>"
								+ srcId2_int + "where as source id is >>" + srcId1_int);

						decData = null;
					}

				} else { // If not discard the packet

					Logger.w(TAG,
							"Status packet discarded since in network id." + " Network id received>>"
									+ String.format("%04X", wiseDevice.getNetworkInfo().getNetworkId())
									+ "where as source id is >>"
									+ String.format("%04X", ByteUtility.bytesToLong(scannedNetId)));

					decData = null;
				}

			}

		} else { // Scan record length is not 32

			decData = null;
		}

		return decData;
	}

	/**
	 * Method used to process the scanned record received from the wise device
	 * 
	 * @param scanRecord
	 *            scanned record received by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	private byte[] processRootFindStatusScannedData(byte[] scanRecord) {

		byte[] decData = null;

		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			int dataFormat = scanRecord[7];

			// Data format 0x09 selects the root find status packet. Any other format returns null
			// without logging.
			if (dataFormat == 0x0009) {

				Logger.i(TAG, "GOT STATUS ||GOT STATUS ||GOT STATUS ||");

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {

					WiSeSdkFileWritter.writeToFile("Operations.txt",
							"GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
									+ System.currentTimeMillis());

					Logger.i(TAG, "SAME NETWORK ||SAME NETWORK ||SAME NETWORK||");

					/**
					 * Checking for the source ID which came along with the
					 * status packet
					 */
					int srcId1_int = (wiseNetwork.getSourceId() & 0x7F); // 0-127
					int srcId2_int = (scanRecord[11] & 0x7F); // source-id

					Logger.i(TAG, "SOURCE ID ||SOURCE ID ||SOURCE ID||" + "sourceID>>" + srcId1_int + "receivedSourceID >>"
							+ srcId2_int);

					/**
					 * Checking the Source Id, actual source id shoud be visible
					 * here
					 */
					if (srcId1_int == srcId2_int) {

						byte[] encData = new byte[16];

						/**
						 * Getting the encrypted part of the packet
						 */
						for (int i = 13; i <= 28; i++) {
							encData[i - 13] = scanRecord[i];
						}

						/**
						 * Decrypting the received packet, using network key for
						 * decryption
						 */
						try {
							AesUtility aes = new AesUtility(wiseNetwork.getNetworkKey());

							decData = aes.decrypt(encData);

						} catch (Exception e) {
							e.printStackTrace();
						}
						/**
						 * Calculating d source device id
						 */
						byte sourceIdHighByte = (byte) ((decData[4] << 4) & 0xF0);
						byte[] source_byte_id = { sourceIdHighByte, decData[5] };

						byte deviceIdHighByte = (byte) ((decData[4] >> 4) & 0x0F);
						byte[] devId = { deviceIdHighByte, decData[3] };

						int srcId = (int) ByteUtility.bytesToLong(source_byte_id);
						int deviceId = (int) ByteUtility.bytesToLong(devId);

						Logger.i(TAG, "SOURCE ID DECRYPTED ||SOURCE ID DECRYPTED||SOURCE ID DECRYPTED||" + "sourceID>>"
								+ wiseNetwork.getSourceId() + "receivedSourceID >>" + srcId);

						for (int i = 0; i < decData.length; i++) {
							Logger.v(TAG, "Decrypted dataa : " + i + ":" + decData[i]);
						}

						/**
						 * Checking for CRC
						 */
						int retVal = checkCrc(decData);

						/**
						 * Processing the decrypted packet, only if CRC matches.
						 */
						if (retVal == OPERATION_SUCCESS) {

							/**
							 * Destination id from the packet should match with
							 * that of the device, otherwise discard the packet
							 */
							if (deviceId == wiseDevice.getDeviceId()) {

								/**
								 * Checking for the sequence number which came
								 * along with the status packet
								 */

								/**
								 * Scanned Sequence number from the packet
								 */
								byte[] scannedSeqNum = new byte[2];

								scannedSeqNum[0] = decData[6];
								scannedSeqNum[1] = decData[7];

								/**
								 * Getting the Wise device's sequence number
								 */
								byte[] wiSeSeqNum = ByteUtility
										.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

								/**
								 * Scanned Sequence number from the packet
								 */
								long scanSeqNum = ByteUtility.bytesToLong(scannedSeqNum);

								Logger.i(TAG,
										"RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||"
												+ wiseDevice.getDeviceName() + ":" + scanSeqNum);

								/**
								 * process the packet only if sequence number is
								 * matching
								 */
								if (scanSeqNum == wiseDevice.getSequenceNumber()) {

									Logger.i(TAG, "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");

								} else { // If not discard the packet

									Logger.e(TAG, "Packet discarded because of invalid sequence number. "
											+ "Received Sequence No==>" + scannedSeqNum[0] + "&" + scannedSeqNum[1]
											+ " where as sequence number of the wise device==>" + wiSeSeqNum[0] + "&"
											+ wiSeSeqNum[1] + "||...." + decData[6] + ":" + decData[7] + ":"
											+ scanSeqNum + ":" + wiseDevice.getSequenceNumber());

									decData = null;
								}

							} else { // If not discard the packet

								Logger.i(TAG,
										"DESTINATION ID DECRYPTED ||DESTINATION ID DECRYPTED||DESTINATION ID DECRYPTED||"
												+ "deviceiD>>" + wiseDevice.getDeviceId() + "receivedSourceID >>"
												+ deviceId);

								decData = null;
							}
						} else { // If not discard the packet

							decData = null;
						}

					} else { // If Source id check fails discard the packet

						Logger.e(TAG, "Ignoring packet because of invalid source id..." + srcId2_int);

						decData = null;
					}

				} else { // Network id check failed, so discard the packet

					Logger.e(TAG, "Ignoring packet because of invalid network id...");

					decData = null;
				}
			}

		} else {

			decData = null;
		}

		return decData;
	}

	/**
	 * Handles data format 0x15. After the network, source, CRC and destination checks it returns
	 * only decrypted bytes 8 to 15, or null on any failure. The sequence number is logged, not
	 * compared.
	 */
	public byte[] processLedBloomData(byte[] scanRecord) {

		byte[] decData = null;

		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			int dataFormat = scanRecord[7];

			if (dataFormat == 0x0015) {

				Logger.i(TAG, "GOT STATUS ||GOT STATUS ||GOT STATUS ||");

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {

					WiSeSdkFileWritter.writeToFile("Operations.txt",
							"GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
									+ System.currentTimeMillis());

					Logger.i(TAG, "SAME NETWORK ||SAME NETWORK ||SAME NETWORK||");

					/**
					 * Checking for the source ID which came along with the
					 * status packet
					 */
					int srcId1_int = (wiseNetwork.getSourceId() & 0x7F); // 0-127
					int srcId2_int = (scanRecord[11] & 0x7F); // source-id

					Logger.i(TAG, "SOURCE ID ||SOURCE ID ||SOURCE ID||" + "sourceID>>" + srcId1_int + "receivedSourceID >>"
							+ srcId2_int);

					/**
					 * Checking the Source Id, actual source id shoud be visible
					 * here
					 */
					if (srcId1_int == srcId2_int) {

						byte[] encData = new byte[16];

						/**
						 * Getting the encrypted part of the packet
						 */
						for (int i = 13; i <= 28; i++) {
							encData[i - 13] = scanRecord[i];
						}

						/**
						 * Decrypting the received packet, using network key for
						 * decryption
						 */
						try {
							AesUtility aes = new AesUtility(wiseNetwork.getNetworkKey());

							decData = aes.decrypt(encData);

						} catch (Exception e) {
							e.printStackTrace();
						}
						/**
						 * Calculating d source device id
						 */
						byte sourceIdHighByte = (byte) ((decData[4] << 4) & 0xF0);
						byte[] source_byte_id = { sourceIdHighByte, decData[5] };

						byte deviceIdHighByte = (byte) ((decData[4] >> 4) & 0x0F);
						byte[] devId = { deviceIdHighByte, decData[3] };

						int srcId = (int) ByteUtility.bytesToLong(source_byte_id);
						int deviceId = (int) ByteUtility.bytesToLong(devId);

						Logger.i(TAG, "SOURCE ID DECRYPTED ||SOURCE ID DECRYPTED||SOURCE ID DECRYPTED||" + "sourceID>>"
								+ wiseNetwork.getSourceId() + "receivedSourceID >>" + srcId);

						for (int i = 0; i < decData.length; i++) {
							Logger.v(TAG, "Decrypted dataa : " + i + ":" + decData[i]);
						}

						/**
						 * Checking for CRC
						 */
						int retVal = checkCrc(decData);

						/**
						 * Processing the decrypted packet, only if CRC matches.
						 */
						if (retVal == OPERATION_SUCCESS) {

							/**
							 * Destination id from the packet should match with
							 * that of the device, otherwise discard the packet
							 */
							if (deviceId == wiseDevice.getDeviceId()) {

								/**
								 * Scanned Sequence number from the packet
								 */
								byte[] scannedSeqNum = new byte[2];

								scannedSeqNum[0] = decData[6];
								scannedSeqNum[1] = decData[7];

								/**
								 * Getting the Wise device's sequence number
								 */
								byte[] wiSeSeqNum = ByteUtility
										.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

								/**
								 * Scanned Sequence number from the packet
								 */
								long scanSeqNum = ByteUtility.bytesToLong(scannedSeqNum);

								Logger.i(TAG,
										"RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||"
												+ wiseDevice.getDeviceName() + ":" + scanSeqNum);

								/**
								 * Bloom data is carried in bytes 8 to 15 of the
								 * decrypted packet
								 */
                                decData = new byte[]{decData[8], decData[9], decData[10],
                                        decData[11], decData[12], decData[13],
                                        decData[14], decData[15]};
							} else { // If not discard the packet

								Logger.e(TAG,
										"OPERATION_FAILED_DIFF_SOURCE_ID ||OPERATION_FAILED_DIFF_SOURCE_ID||OPERATION_FAILED_DIFF_SOURCE_ID||"
												+ "deviceiD>>" + wiseDevice.getDeviceId() + "receivedSourceID >>"
												+ deviceId);

								decData = null;
							}
						} else { // If not discard the packet

							Logger.e(TAG, "CRC FAILED ||CRC FAILED ||CRC FAILED ||CRC FAILED ||");
							decData = null;
						}

					} else { // If Source id check fails discard the packet

						Logger.e(TAG, "Ignoring packet because of invalid source id..." + srcId2_int);

						decData = null;
					}

				} else { // Network id check failed, so discard the packet

					Logger.e(TAG, "Ignoring packet because of invalid network id...");

					decData = null;
				}
			}

		} else {

			decData = null;
		}

		return decData;
	}

	/**
	 * Method used to process the scanned record received from the wise device
	 * 
	 * @param scanRecord
	 *            scanned record received by the sdk
	 * @param checkNegativeFeedback
	 *            boolean value to notify whether we need to consider negative
	 *            feedback as success or failure. If false , neg feedback will
	 *            be considered as success and forwarded to the application
	 * @return status for this particular operation
	 */
	private int processScannedData(byte[] scanRecord, boolean checkNegativeFeedback) {

		// Each failing check overwrites this value. It stays OPERATION_SUCCESS only when every
		// check passes.
		int retVal = OPERATION_SUCCESS;

		/**
		 * Given value true if we have to check for negative feedback
		 */
		boolean chkNegFeedback = checkNegativeFeedback;

		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			int dataFormat = scanRecord[7];

			if (dataFormat == 0x0014) {

				Logger.i(TAG, "processScannedData() : STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||STATUS PACKET RECEIVED ||" + dataFormat);

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {

					WiSeSdkFileWritter.writeToFile("Operations.txt",
							"GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
									+ System.currentTimeMillis());

					Logger.d(TAG, "processScannedData() : Network id check passed...");

					byte[] encData = new byte[16];

					/**
					 * Getting the encrypted part of the packet
					 */
					for (int i = 13; i <= 28; i++) {
						encData[i - 13] = scanRecord[i];
					}

					byte[] decData = null;

					/**
					 * Decrypting the received packet, using network key for
					 * decryption
					 */
					try {
						AesUtility aes = new AesUtility(wiseNetwork.getNetworkKey());

						decData = aes.decrypt(encData);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Decryption failure is caught above and leaves decData null. This guard turns
					// that case into OPERATION_FAILED instead of reading from a null array.
					if (decData != null) {

						/**
						 * Calculating d source device id
						 */
						byte sourceIdHighByte = (byte) ((decData[4] << 4) & 0xF0);
						byte[] source_byte_id = { sourceIdHighByte, decData[5] };

						byte deviceIdHighByte = (byte) ((decData[4] >> 4) & 0x0F);
						byte[] devId = { deviceIdHighByte, decData[3] };

						int srcId = (int) ByteUtility.bytesToLong(source_byte_id);
						int deviceId = (int) ByteUtility.bytesToLong(devId);

						/**
						 * Checking for CRC
						 */
						retVal = checkCrc(decData);

						/**
						 * Processing the decrypted packet, only if CRC matches.
						 */
						if (retVal == OPERATION_SUCCESS) {

							if(wiseDevice.getParentDevice() != null) {

								// This assigns the handler's field, not a local. From here on,
								// this call and every later call on the same handler check
								// destination id and sequence number against the parent device.
								wiseDevice = wiseDevice.getParentDevice();
							}

							/**
							 * Destination id from the packet should match with
							 * that of the device, otherwise discard the packet
							 */
							if (deviceId == wiseDevice.getDeviceId()) {

								/**
								 * Checking for the sequence number which came
								 * along with the status packet
								 */

								/**
								 * Scanned Sequence number from the packet
								 */
								byte[] scannedSeqNum = new byte[2];

								scannedSeqNum[0] = decData[6];
								scannedSeqNum[1] = decData[7];

								/**
								 * Getting the Wise device's sequence number
								 */
								byte[] wiSeSeqNum = ByteUtility
										.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

								/**
								 * Scanned Sequence number from the packet
								 */
								long scanSeqNum = ByteUtility.bytesToLong(scannedSeqNum);

								Logger.v(TAG, "processScannedData() : CRC check and destination id check passed... of device " + wiseDevice.getDeviceName() + " : Sequence number ==> " + scanSeqNum);

								/**
								 * process the packet only if sequence number is
								 * matching
								 */
								if (scanSeqNum == wiseDevice.getSequenceNumber()) {

									// Shutter LDR devices report failure through byte 15 instead
									// of the byte 9 flag used by other devices.
									if (wiseDevice instanceof WiseMeshShutterLDR) {

										/**
										 * Check for negative feedback from the
										 * device
										 */
										if (decData[15] != -15) {

											Logger.i(TAG, "processScannedData() : FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||");
											retVal = OPERATION_SUCCESS;

										} else {
											/**
											 * This means we got negative
											 * feedback from ldr, so operation
											 * is failed
											 */
											Logger.w(TAG, "Operation Failed Invalid MIN/MAX value");
											// 20010 and 20011 are outside the OPERATION_ constants
											// declared above, so callers must handle them as
											// separate codes.
											retVal = ErrorHandler.COULD_NOT_SET_CONFIGURATION_VALUE;
										}

									} else {

										/**
										 * Top bit of byte 9 flags negative
										 * feedback from the device
										 */
										if ((decData[9] & 137 & 128) == 128 && chkNegFeedback) {

											Logger.e(TAG, "processScannedData() : Negative feedback received ||Negative feedback received ||Negative feedback received ||Negative feedback received ||");
											retVal = ErrorHandler.NEGATIVE_FEEDBACK_RECIEVED;

										} else if(isValidApplicationData(decData)) {

											Logger.i(TAG, "processScannedData() : FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||FEEDBACK PROCESSED ||");
											retVal = OPERATION_SUCCESS;

										} else {

											retVal = OPERATION_FAILED;
										}
									}

								} else { // If not discard the packet

									Logger.e(TAG, "processScannedData() : Packet discarded because of invalid sequence number. "
											+ "Received Sequence No==>" + scannedSeqNum[0] + "&" + scannedSeqNum[1]
											+ " where as sequence number of the wise device==>" + wiSeSeqNum[0] + "&"
											+ wiSeSeqNum[1] + "||...." + decData[6] + ":" + decData[7] + ":"
											+ scanSeqNum + ":" + wiseDevice.getSequenceNumber());

									// A sequence mismatch is reported as its own code, so a stale
									// status from an earlier command is not taken as success.
									retVal = OPERATION_FAILED_DIFF_SEQUENCE_NO;
								}

							} else { // If not discard the packet

								Logger.e(TAG, "processScannedData() : Packet discarded since mismatch in device destination mesh id. Received device mesh id ==> " + deviceId + " : actual device mesh id ==> " + wiseDevice.getDeviceId());

								// A destination id mismatch reports
								// OPERATION_FAILED_DIFF_SOURCE_ID rather than
								// OPERATION_FAILED_DIFF_DEVICE_ID. Callers that branch on the code
								// receive the source id constant for this case.
								retVal = OPERATION_FAILED_DIFF_SOURCE_ID;
							}
						} else { // If not discard the packet

							// retVal is not set in this branch because it already holds what
							// checkCrc returned, OPERATION_FAILED_DIFF_CRC.
							Logger.e(TAG, "processScannedData() : Packet discarded since CRC check failed !!!");
						}
					} else {

						retVal = OPERATION_FAILED;
					}

				} else { // Network id check failed, so discard the packet

					Logger.e(TAG, "processScannedData() : Packet discarded since mismatch in network id !!!");
					Logger.e(TAG, "processScannedData() : Network id details.  Received NetworkId==> " + (int)scannedNetId[0] + " :" + (int)scannedNetId[1] + " Actual Network Id  ==> " + (int)wiSeNetId[0] + " : " + (int)wiSeNetId[1]);

					retVal = OPERATION_FAILED_DIFF_NETWORK_ID;
				}

			} else {

				// A record of the right length but another format reports
				// OPERATION_FAILED_DIFF_PACKET_FORMAT, distinct from the OPERATION_FAILED used for
				// a short record.
				retVal = OPERATION_FAILED_DIFF_PACKET_FORMAT;
			}

		} else {

			retVal = OPERATION_FAILED;
		}

		return retVal;
	}

	private boolean isValidApplicationData(byte[] decData) {

		boolean isValidApp = true;

		// A null saved app data or a decrypted block shorter than 16 bytes passes rather than
		// fails. This check can therefore reject only a 0x3A command whose bytes 8 to 15 differ
		// from the saved data.
		if(WiSeVendorDevicePacketCreator.sAdvertisedAppData == null
				|| decData.length < 16) {

			Logger.d(TAG, "Vendor device application data check passed since saved app data is null||"
					+ "Vendor device application data check passed|"
					+ "|Vendor device application data check passed||");

		} else if(decData[8] != (byte)0x3A) { // app data may be present only if command is 3A

			Logger.d(TAG, "Vendor device application data check passed since it is not 0x3A cmd||"
					+ "Vendor device application data check passed||"
					+ "Vendor device application data check passed||");

		} else {

			// This copies indexes 8 to 15, eight bytes. A saved array of any other length never
			// equals it, so the check fails.
			byte[] receivedAppData = Arrays.copyOfRange(decData, 8, 16);
			
			if(Arrays.equals(receivedAppData, WiSeVendorDevicePacketCreator.sAdvertisedAppData)) {

				Logger.i(TAG, "Vendor device application data check passed||"
						+ "Vendor device application data check passed||"
						+ "Vendor device application data check passed||");

			} else {

				Logger.e(TAG, "Vendor device application data check failed ||"
						+ "Vendor device application data check failed ||"
						+ "Vendor device application data check failed ||");

				isValidApp = false;
			}
		}

		return isValidApp;
	}

	/**
	 * Method used to process the scanned record received from the wise device
	 * 
	 * @param scanRecord
	 *            scanned record received by the sdk
	 * @return decrypted packet, or null if the packet is discarded
	 */
	private byte[] processScannedDataForBridge(byte[] scanRecord) {

		byte[] decData = null;

		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			byte dataFormat = scanRecord[7];

			// The comparison is between bytes, so (byte) 0x35 matches byte 0x35 exactly. This
			// handler does no source id check on byte 11 before decrypting.
			if (scanRecord[7] == (byte) 0x35) {

				Logger.i(TAG, "GOT STATUS ||GOT STATUS ||GOT STATUS ||");

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {

					WiSeSdkFileWritter.writeToFile("Operations.txt",
							"GOT STATUS PACKET With in Network packet counter>>>>" + scanRecord[12] + ">>>>>>>>>>>>>"
									+ System.currentTimeMillis());

					Logger.i(TAG, "SAME NETWORK ||SAME NETWORK ||SAME NETWORK||");

					byte[] encData = new byte[16];

					/**
					 * Getting the encrypted part of the packet
					 */
					for (int i = 13; i <= 28; i++) {
						encData[i - 13] = scanRecord[i];
					}

					/**
					 * Decrypting the received packet, using network key for
					 * decryption
					 */
					try {
						AesUtility aes = new AesUtility(wiseNetwork.getNetworkKey());

						decData = aes.decrypt(encData);

					} catch (Exception e) {
						e.printStackTrace();
					}

					/**
					 * Calculating d source device id
					 */
					byte sourceIdHighByte = (byte) ((decData[4] << 4) & 0xF0);
					byte[] source_byte_id = { sourceIdHighByte, decData[5] };

					byte deviceIdHighByte = (byte) ((decData[4] >> 4) & 0x0F);
					byte[] devId = { deviceIdHighByte, decData[3] };

					// srcId is only logged. Acceptance depends on the CRC, the destination id and
					// the sequence number.
					int srcId = (int) ByteUtility.bytesToLong(source_byte_id);
					int deviceId = (int) ByteUtility.bytesToLong(devId);

					Logger.i(TAG, "SOURCE ID DECRYPTED ||SOURCE ID DECRYPTED||SOURCE ID DECRYPTED||" + "sourceID>>"
							+ wiseNetwork.getSourceId() + "receivedSourceID >>" + srcId);

					for (int i = 0; i < decData.length; i++) {
						Logger.v(TAG, "Decrypted dataa : " + i + ":" + decData[i]);
					}

					/**
					 * Checking for CRC
					 */
					int retVal = checkCrc(decData);

					/**
					 * Processing the decrypted packet, only if CRC matches.
					 */
					if (retVal == OPERATION_SUCCESS) {

						/**
						 * Destination id from the packet should match with that
						 * of the device, otherwise discard the packet
						 */
						if (deviceId == wiseDevice.getDeviceId()) {

							/**
							 * Checking for the sequence number which came along
							 * with the status packet
							 */

							/**
							 * Scanned Sequence number from the packet
							 */
							byte[] scannedSeqNum = new byte[2];

							scannedSeqNum[0] = decData[6];
							scannedSeqNum[1] = decData[7];

							/**
							 * Getting the Wise device's sequence number
							 */
							byte[] wiSeSeqNum = ByteUtility.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

							/**
							 * Scanned Sequence number from the packet
							 */
							long scanSeqNum = ByteUtility.bytesToLong(scannedSeqNum);

							Logger.i(TAG, "RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||RECEIVED STATUS||"
									+ wiseDevice.getDeviceName() + ":" + scanSeqNum);

							/**
							 * process the packet only if sequence number is
							 * matching
							 */
							if (scanSeqNum == wiseDevice.getSequenceNumber()) {

								Logger.i(TAG, "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||");

							} else { // If not discard the packet

								Logger.e(TAG, "Packet discarded because of invalid sequence number. "
										+ "Received Sequence No==>" + scannedSeqNum[0] + "&" + scannedSeqNum[1]
										+ " where as sequence number of the wise device==>" + wiSeSeqNum[0] + "&"
										+ wiSeSeqNum[1] + "||...." + decData[6] + ":" + decData[7] + ":" + scanSeqNum
										+ ":" + wiseDevice.getSequenceNumber());

								decData = null;
							}

						} else { // If not discard the packet

							Logger.i(TAG,
									"DESTINATION ID DECRYPTED ||DESTINATION ID DECRYPTED||DESTINATION ID DECRYPTED||"
											+ "deviceiD>>" + wiseDevice.getDeviceId() + "receivedSourceID >>"
											+ deviceId);

							decData = null;
						}
					} else { // If not discard the packet

						decData = null;
					}

				} else { // Network id check failed, so discard the packet

					Logger.e(TAG, "Ignoring packet because of invalid network id...");

					decData = null;
				}

			} else {

				decData = null;
			}

		} else {

			decData = null;
		}

		return decData;
	}

	/**
	 * Method used to process the remote operation status packet received from
	 * the wise device
	 * 
	 * @param scanRecord
	 *            scanned record received by the sdk
	 * @return the scanned record if it passes the checks, otherwise null
	 */
	public byte[] processScannedDataForRemoteOperation(byte[] scanRecord) {

		// The length and network checks match the other handlers, but on success the raw scan
		// record is returned, not decrypted data.
		if (scanRecord.length >= 32) {

			/**
			 * Checking the data format, to determine whether it is a status
			 * packet
			 */
			int dataFormat = scanRecord[7];

			if (dataFormat == 0x0014) {

				/**
				 * Checking for the network ID which came along with the status
				 * packet
				 */
				byte[] scannedNetId = new byte[2];

				/**
				 * Getting the Network Id along with the status packet
				 */
				for (int i = 8; i <= 9; i++) {
					scannedNetId[i - 8] = scanRecord[i];
				}

				scannedNetId[0] = (byte) (scannedNetId[0] & 0x1F);
				scannedNetId[1] = (byte) (scannedNetId[1] & 0x7F);

				/**
				 * getting the network id from the network info object
				 */
				byte[] wiSeNetId = ByteUtility.convertLongToByteArray(wiseDevice.getNetworkInfo().getNetworkId(), 2);

				/**
				 * Masking top three bits as they are reserved bits
				 */
				wiSeNetId[0] = (byte) (wiSeNetId[0] & 0x1F);
				wiSeNetId[1] = (byte) (wiSeNetId[1] & 0x7F);

				/**
				 * checking if network id matches
				 */
				if (Arrays.equals(scannedNetId, wiSeNetId)) {

					/**
					 * Checking for the source ID which came along with the
					 * status packet
					 */
					int srcId1_int = (wiseDevice.getDeviceId() & 0x7F); // 0-127
					// Unlike the other handlers, this compares the device's own id with byte 10,
					// not the network source id with byte 11.
					int srcId2_int = (scanRecord[10] & 0x7F); // source-id

					/**
					 * Checking the Source Id, actual source id shoud be visible
					 * here
					 */
					if (srcId1_int == srcId2_int) {

					} else { // If Source id check fails discard the packet

						Logger.e(TAG, "Ignoring packet because of invalid source id...");

						scanRecord = null;
					}
				} else { // Network id check failed, so discard the packet

					Logger.e(TAG, "Ignoring packet because of invalid network id...");

					scanRecord = null;
				}

			} else { // Packet is not a status packet, so discard it

				Logger.e(TAG, "Invalid WiSe Status Packet, stratus packet received was==>" + dataFormat);

				scanRecord = null;
			}
		} else { // Scan record length is not 32

			Logger.e(TAG, "Invalid WiSe Packet, scan record length is less than 32");

			scanRecord = null;
		}

		return scanRecord;
	}

	/**
	 * Method used to check the CRC of the received packet
	 * 
	 * @param decData
	 *            decrypted data of the received packet.
	 * @return status of this operation
	 */
	protected int checkCrc(byte[] decData) {

		/**
		 * CRC is calculated over bytes 2 to 15 of the decrypted packet
		 */
		byte[] crcGenData = new byte[14];

		byte[] gotCrc = new byte[2];

		byte[] genCrc = new byte[2];

		int retVal = OPERATION_SUCCESS;

		/**
		 * Getting the bytes which has to be numbered for generation of CRC
		 */
		for (int i = 2; i <= 15; i++) {
			// decData must be at least 16 bytes. Bytes 0 and 1 carry the CRC, and bytes 2 to 15,
			// fourteen bytes, are what it covers, so the CRC never covers itself.
			crcGenData[i - 2] = decData[i];
		}

		/**
		 * Getting the CRC value from received packet
		 */
		gotCrc[0] = decData[0];
		gotCrc[1] = decData[1];

		/**
		 * Generating CRC for the received bytes
		 */
		genCrc = CrcGenerator.calculateCrc(crcGenData);

		/**
		 * Checking if matches
		 */
		if (!Arrays.equals(genCrc, gotCrc)) {

			Logger.e(TAG, "Crc check failed, Received  CRC==> " + (int) gotCrc[0] + "&" + (int) gotCrc[1]
					+ " where as Calculated CRC==> " + (int) genCrc[0] + "&" + (int) genCrc[1]);

			// Any difference in either CRC byte, or a generated CRC of another length, gives
			// OPERATION_FAILED_DIFF_CRC.
			retVal = OPERATION_FAILED_DIFF_CRC;
		}

		return retVal;
	}

	/**
	 * Method used to check the CRC of the received packet
	 * 
	 * @param decData
	 *            data of the received packet.
	 * @return status of this operation
	 */
	protected int checkBeaconCrc(byte[] decData, byte[] gotCrc) {

		/**
		 * CRC is calculated over the first 16 bytes of the data
		 */
		byte[] crcGenData = new byte[16];

		byte[] genCrc = new byte[2];

		int retVal = OPERATION_SUCCESS;

		/**
		 * Getting the bytes which has to be numbered for generation of CRC
		 */
		for (int i = 0; i <= 15; i++) {
			// Here the CRC covers all of bytes 0 to 15, and the expected value is passed in
			// separately. In checkCrc it sits in bytes 0 and 1 instead.
			crcGenData[i] = decData[i];
		}

		/**
		 * Generating CRC for the received bytes
		 */
		genCrc = CrcGenerator.calculateCrc(crcGenData);

		/**
		 * Checking if matches
		 */
		if (!Arrays.equals(genCrc, gotCrc)) {

			Logger.e(TAG, "Crc check failed, Received  CRC==> " + (int) gotCrc[0] + "&" + (int) gotCrc[1]
					+ " where as Calculated CRC==> " + (int) genCrc[0] + "&" + (int) genCrc[1]);

			retVal = OPERATION_FAILED_DIFF_CRC;
		}

		return retVal;
	}
}
