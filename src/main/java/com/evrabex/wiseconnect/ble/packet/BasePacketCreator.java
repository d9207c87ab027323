/*
 * Builds the byte payloads for mesh advertisements. A 6-byte header packs source id, destination
 * id and sequence number. A 16-byte block carries a control byte at index 3 and a 4-byte operation
 * payload at indexes 4-7; it is AES-encrypted with the 16-byte network key, then run through
 * ByteMasking under the current hope value. The result is framed into a 24-byte advertisement with
 * packet format, network id, retry bits and 7-bit source and destination ids. The instance fields
 * wiseDevice, wiseNetwork, hope and retry are shared across calls: the final-data methods and
 * generateCrcHeader overwrite wiseNetwork and wiseDevice, and the scan-data methods read
 * wiseNetwork without setting it, so they depend on an earlier call.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeCeilingFan;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeGroupOperationData;
import com.evrabex.wiseconnect.scene.WiSeScene;
import com.evrabex.wiseconnect.schedule.WiSeScheduleOperationData;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteMasking;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.MeshValidator;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.WiSeUtility;

class BasePacketCreator {

	final String TAG = "BasePacketCreator";
	/**
	 * Overwritten from wiseDevice by generateCrcHeader and by the device-based final-data methods;
	 * the encryption and scan methods read whatever value the last of those calls left here.
	 */
	public WiseNetworkInfo wiseNetwork;
	/**
	 * Only a value above 3 changes the masked output, in getPacketAfterPadding; nothing in this
	 * class changes it from 0.
	 */
	protected int retry = 0;
	/**
	 * Assigned by the device-based final-data methods and read by generateCrcHeader, so a header
	 * built afterwards targets the last device framed.
	 */
	public WiSeMeshDevice wiseDevice;

	/**
	 * Handed to ByteMasking just before masking; each getEncryptedPacketWithPadding overload
	 * rewrites it, so it persists on the instance until the next call.
	 */
	int hope = 5;

	BasePacketCreator() {

	}

	public void setHope(int hope) {

		this.hope = hope;
	}

	protected byte[] generateCrcHeader() {

		return generateCrcHeader(false);
	}

	/**
	 * Returns null when there is no device, when MeshValidator reports a non-zero status (unless
	 * isByPassValidation is true), or when the device has no network info. Otherwise the 6 bytes
	 * are: 0x01, one source-id byte, a byte sharing one nibble each of source and destination, one
	 * destination-id byte, then two sequence-number bytes.
	 */
	protected byte[] generateCrcHeader(boolean isByPassValidation) {

		byte[] byteCrcHeader = new byte[6];

		int packetCounter = 0;

		if (wiseDevice != null) {

			// Refreshes the shared network field from the device, so later encryption uses this
			// device's key.
			wiseNetwork = wiseDevice.getNetworkInfo();

			WiSeMeshStatus meshStatus = MeshValidator.validateWiSeMeshDevice(wiseDevice);

			if (meshStatus.getStatusCode() != 0 && !isByPassValidation) {

				return null;
			}

			if (wiseNetwork == null) {

				return null;
			}

			byteCrcHeader[packetCounter++] = 0x01;

			byte[] bidLsbFirstSourceLsbSecond = ByteUtility.convertLongToByteArray(wiseNetwork.getSourceId(), 2);

			byte[] bidMsbFirstDestinationMsbSecond = ByteUtility.convertLongToByteArray(wiseDevice.getDeviceId(), 2);

			// Only the low nibble of each id's index-0 byte survives: with source[0] = 0x03 and
			// dest[0] = 0x05, the shift gives 0x30, the mask keeps 0xF0 of it, and the OR gives
			// 0x35.
			byte sourceDest4BitComb = (byte) (bidLsbFirstSourceLsbSecond[0] << 4);

			sourceDest4BitComb = (byte) ((sourceDest4BitComb & 0xf0) | (bidMsbFirstDestinationMsbSecond[0] & 0x0f));

			byteCrcHeader[packetCounter++] = bidLsbFirstSourceLsbSecond[1];

			byteCrcHeader[packetCounter++] = sourceDest4BitComb;

			byteCrcHeader[packetCounter++] = bidMsbFirstDestinationMsbSecond[1];

			// The sequence number is read from the device, so the caller must have set it before
			// building the header.
			byte[] sequenceNumLsb = ByteUtility.convertLongToByteArray(wiseDevice.getSequenceNumber(), 2);

			byteCrcHeader[packetCounter++] = sequenceNumLsb[0];

			byteCrcHeader[packetCounter++] = sequenceNumLsb[1];

		} else {

			byteCrcHeader = null;
		}

		return byteCrcHeader;
	}

	// Uses 127 as the destination ID (seven 1-bits, MSB 0)
	protected byte[] generateCrcHeaderForDeviceScanData(int sequenceNumber) {

		byte[] byteCrcHeader = new byte[6];

		int packetCounter = 0;

		byteCrcHeader[packetCounter++] = 0x01;

		// Reads wiseNetwork without a null check, so a final-data call or generateCrcHeader must
		// already have set it; the sequence number comes from the argument, not from a device.
		byte[] bidLsbFirstSourceLsbSecond = ByteUtility.convertLongToByteArray(wiseNetwork.getSourceId(), 2);

		byte[] bidMsbFirstDestinationMsbSecond = ByteUtility.convertLongToByteArray(127, 2);

		byte sourceDest4BitComb = (byte) (bidLsbFirstSourceLsbSecond[0] << 4);

		sourceDest4BitComb = (byte) ((sourceDest4BitComb & 0xf0) | (bidMsbFirstDestinationMsbSecond[0] & 0x0f));

		byteCrcHeader[packetCounter++] = bidLsbFirstSourceLsbSecond[1];

		byteCrcHeader[packetCounter++] = sourceDest4BitComb;

		byteCrcHeader[packetCounter++] = bidMsbFirstDestinationMsbSecond[1];

		byte[] sequenceNumLsb = ByteUtility.convertLongToByteArray(sequenceNumber, 2);

		byteCrcHeader[packetCounter++] = sequenceNumLsb[0];

		byteCrcHeader[packetCounter++] = sequenceNumLsb[1];

		return byteCrcHeader;
	}

	protected byte[] getEncryptedPacketWithPadding(byte[] packetToEncrypt, int hope) {

		// The caller's value stays in the hope field for later masking calls until another
		// overload overwrites it.
		setHope(hope);

		return getEncryptedPacketWithPaddingAndHope(packetToEncrypt);

	}

	protected byte[] getEncryptedPacketWithPadding(byte[] packetToEncrypt) {

		// Resets hope to 5, so a custom value from the other overload does not carry over into
		// this call.
		setHope(5);

		return getEncryptedPacketWithPaddingAndHope(packetToEncrypt);
	}

	/**
	 * Encrypts and then masks; any check failure or exception returns null, so callers must treat
	 * null as "nothing to send".
	 */
	protected byte[] getEncryptedPacketWithPaddingAndHope(byte[] packetToEncrypt) {

		byte[] encryptedFinalPacket = null;
		try {
			// A 16-byte key means AES-128, and the 16-byte packet length means exactly one AES
			// block, so the encrypted output is also 16 bytes, which is what getPacketAfterPadding
			// requires.
			if (wiseNetwork == null || wiseNetwork.getNetworkKey() == null || wiseNetwork.getNetworkKey().length != 16) {

				Logger.e(TAG, "Context or network info is null....");
				return null;
			}

			if (packetToEncrypt == null || packetToEncrypt.length != 16) {

				Logger.e(TAG, "Invalid data @getEncryptedPacketWithPadding() ....");
				return null;
			}

			// The order matters: masking works on the ciphertext, and getPacketAfterPadding
			// rejects anything that is not exactly 16 bytes.
			byte[] encPacket = getEncryptedPacket(packetToEncrypt);

			encryptedFinalPacket = getPacketAfterPadding(encPacket);

		} catch (Exception e) {

			Logger.e(TAG, "Something went wrong in AES encryption..." + e);
			encryptedFinalPacket = null;
		}
		return encryptedFinalPacket;
	}

	protected byte[] getEncryptedPacket(byte[] packetToEncrypt) {

		byte[] encryptedData = null;

		try {

			if (wiseNetwork == null || wiseNetwork.getNetworkKey() == null || wiseNetwork.getNetworkKey().length != 16) {

				Logger.e(TAG, "Context or network info is null....");
				return null;
			}

			if (packetToEncrypt == null || packetToEncrypt.length != 16) {

				Logger.e(TAG, "Invalid data @getEncryptedPacket() ....");
				return null;
			}

			// A new AesUtility is built from the current network key on each call, so a change of
			// wiseNetwork takes effect immediately.
			AesUtility aesUtility = new AesUtility(wiseNetwork.getNetworkKey());

			encryptedData = aesUtility.encrypt(packetToEncrypt);

		} catch (Exception e) {

			Logger.e(TAG, "Something went wrong in AES encryption..." + e);
			encryptedData = null;
		}
		return encryptedData;
	}

	/**
	 * Requires exactly 16 input bytes and returns null otherwise or on any exception; the output
	 * length is whatever ByteMasking.mask returns.
	 */
	protected byte[] getPacketAfterPadding(byte[] data) {

		byte[] paddedData = null;

		if (data == null || data.length != 16) {

			Logger.e(TAG, "Invalid data @ getPacketAfterPadding() ....");
			return null;
		}

		try {
			// ByteMasking keeps hope through a static setter, so it must be set right before mask,
			// or a value set by another creator could be used.
			ByteMasking.setHope(hope);

			paddedData = ByteMasking.mask(data);

			// Above 3, the top three bits of byte 0 are cleared and refilled from retry: retry 6
			// gives 6 & 252 = 4, 4 << 3 = 0x20. Only retry bits 2-4 reach bits 5-7, so retry 32
			// gives 256, which casts to 0 and clears the field.
			if (retry > 3 && paddedData != null) {

				paddedData[0] = (byte) (paddedData[0] & 0x1F);

				byte retryBits = (byte) ((retry & 252) << 3);
				paddedData[0] = (byte) ((paddedData[0]) | retryBits);
			}

			Logger.d(TAG, "RETRY COUNT....RETRY COUNT....RETRY COUNT....RETRY COUNT.... >>>" + retry);

		} catch (Exception e) {

			Logger.e(TAG, "Something went wrong in bytes padding..." + e);
			paddedData = null;
		}
		return paddedData;
	}

	/**
	 * Returns null if MeshValidator rejects the device; otherwise it also sets the shared device
	 * and network fields as a side effect.
	 */
	public byte[] getFinalDataToAdvertise(WiSeMeshDevice meshDevice, byte[] encodedData, int retryCount) {

		byte[] byteFinalPacket = null;

		int status = MeshValidator.validateWiSeDevice(meshDevice);

		if (status != 0) {

			return null;
		}

		byteFinalPacket = new byte[24];

		int packetCounter = 0;

		// Set the device

		wiseDevice = meshDevice;

		wiseNetwork = wiseDevice.getNetworkInfo();

		// 19 is the default format; a bridge whose software version compares at or above "2.2.2"
		// gets 36 instead.
		int packetFormat = 19;

		if (WiSeDeviceType.isBridge(meshDevice.getDeviceType())) {

			String version = meshDevice.getDeviceSoftwareVersion();

			if (WiSeUtility.versionCompare(version, "2.2.2") >= 0) {

				packetFormat = 36;
			}
		}

		byteFinalPacket[packetCounter++] = (byte) packetFormat;

		Logger.v(TAG, "Network Id :" + wiseNetwork.getNetworkId());

		byte[] networkIdEncodedData = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);

		Logger.v(TAG,
				"Network Id :" + networkIdEncodedData[0] + ":" + networkIdEncodedData[1] + "retry" + retryCount);

		// retryCount fills the top three bits of byte 1: 2 << 5 = 0x40. Values above 7 shift past
		// the byte and are cut off, so 8 gives 0.
		byte retryBit = (byte) (retryCount << 5);

		byteFinalPacket[packetCounter++] = (byte) (networkIdEncodedData[0] | retryBit);

		byteFinalPacket[packetCounter++] = networkIdEncodedData[1];

		// Source and destination ids are sent as 7-bit values, so ids 5 and 133 both become 5.
		byteFinalPacket[packetCounter++] = (byte) (wiseNetwork.getSourceId() & 0x7f);

		byteFinalPacket[packetCounter++] = (byte) (wiseDevice.getDeviceId() & 0x7f);

		// Bytes 5-23 leave room for 19 encoded bytes; a shorter array leaves the rest zero, and a
		// longer one overruns the 24-byte frame and throws.
		for (byte encodedByte : encodedData) {

			byteFinalPacket[packetCounter++] = encodedByte;
		}

		return byteFinalPacket;
	}

	/**
	 * Same frame as getFinalDataToAdvertise, but with fixed format 19, no device validation, and a
	 * destination byte copied as given without the 7-bit mask.
	 */
	public byte[] getFinalDataToAdvertiseForDeviceStatusScan(byte destinationId, byte[] encodedData, int retryCount) {

		byte[] byteFinalPacket = new byte[24];

		int packetCounter = 0;

		byteFinalPacket[packetCounter++] = 19;

		// Relies on wiseNetwork having been set by an earlier call, since this method takes no
		// device.
		Logger.v(TAG, "Network Id :" + wiseNetwork.getNetworkId());

		byte[] networkIdEncodedData = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);

		Logger.v(TAG,
				"Network Id :" + networkIdEncodedData[0] + ":" + networkIdEncodedData[1] + "retry" + retryCount);

		byte retryBit = (byte) (retryCount << 5);

		byteFinalPacket[packetCounter++] = (byte) (networkIdEncodedData[0] | retryBit);

		byteFinalPacket[packetCounter++] = networkIdEncodedData[1];

		byteFinalPacket[packetCounter++] = (byte) (wiseNetwork.getSourceId() & 0x7f);

		byteFinalPacket[packetCounter++] = destinationId;

		for (byte encodedByte : encodedData) {

			byteFinalPacket[packetCounter++] = encodedByte;
		}

		return byteFinalPacket;
	}

	/**
	 * Same frame as getFinalDataToAdvertise, but the caller supplies the format byte and the
	 * bridge version check is skipped.
	 */
	public byte[] getFinalDataToAdvertiseWithPf(WiSeMeshDevice meshDevice, byte[] encodedData, int retryCount,
			int packetFormat) {

		byte[] byteFinalPacket = null;

		int status = MeshValidator.validateWiSeDevice(meshDevice);

		if (status != 0) {

			return null;
		}

		byteFinalPacket = new byte[24];

		int packetCounter = 0;

		// Set the device

		wiseDevice = meshDevice;

		wiseNetwork = wiseDevice.getNetworkInfo();

		byteFinalPacket[packetCounter++] = (byte) packetFormat;

		Logger.v(TAG, "Network Id :" + wiseNetwork.getNetworkId());

		byte[] networkIdEncodedData = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);

		Logger.v(TAG,
				"Network Id :" + networkIdEncodedData[0] + ":" + networkIdEncodedData[1] + "retry" + retryCount);

		byte retryBit = (byte) (retryCount << 5);

		byteFinalPacket[packetCounter++] = (byte) (networkIdEncodedData[0] | retryBit);

		byteFinalPacket[packetCounter++] = networkIdEncodedData[1];

		byteFinalPacket[packetCounter++] = (byte) (wiseNetwork.getSourceId() & 0x7f);

		byteFinalPacket[packetCounter++] = (byte) (wiseDevice.getDeviceId() & 0x7f);

		for (byte encodedByte : encodedData) {

			byteFinalPacket[packetCounter++] = encodedByte;
		}

		return byteFinalPacket;
	}

	public byte[] getFinalDataToAdvertiseForRoute(WiSeMeshDevice meshDevice, byte[] encodedData, int retryCount) {

		byte[] byteFinalPacket = null;

		int status = MeshValidator.validateWiSeDevice(meshDevice);

		if (status != 0) {

			return null;
		}

		byteFinalPacket = new byte[24];

		int packetCounter = 0;

		// Set the device

		wiseDevice = meshDevice;

		wiseNetwork = wiseDevice.getNetworkInfo();

		// Route frames always use format 8; the rest of the layout matches
		// getFinalDataToAdvertise.
		byteFinalPacket[packetCounter++] = 8;

		Logger.v(TAG, "Network Id :" + wiseNetwork.getNetworkId());

		byte[] networkIdEncodedData = ByteUtility.convertLongToByteArray(wiseNetwork.getNetworkId(), 2);

		Logger.v(TAG,
				"Network Id :" + networkIdEncodedData[0] + ":" + networkIdEncodedData[1] + "retry" + retryCount);

		byte retryBit = (byte) (retryCount << 5);

		byteFinalPacket[packetCounter++] = (byte) (networkIdEncodedData[0] | retryBit);

		byteFinalPacket[packetCounter++] = networkIdEncodedData[1];

		byteFinalPacket[packetCounter++] = (byte) (wiseNetwork.getSourceId() & 0x7f);

		byteFinalPacket[packetCounter++] = (byte) (wiseDevice.getDeviceId() & 0x7f);

		for (byte encodedByte : encodedData) {

			byteFinalPacket[packetCounter++] = encodedByte;
		}

		return byteFinalPacket;
	}

	// Sets the control byte flags and writes the four operation bytes into bytes 4-7 of the input

	public <T> byte[] getOperationBytesV2(T actualObject, byte[] byteInput) {

		// Scene operations are tried first. Byte 3 may already carry the 0x10 bit that the scene
		// method wrote before returning null; this method only ORs bits into byte 3 and never
		// clears them.
		byte[] sceneBytes = getSceneOperationBytes(actualObject, byteInput);

		if (sceneBytes != null) {

			return sceneBytes;
		}

		WiSeGroupOperationData deviceGroupOperationData = null;
		WiSeMeshDevice meshDevice = null;
		int operationCode = -1;

		// Three input types are recognised; for any other type the code stays -1, which falls to
		// the default branches: ACK bit set and a zero payload.
		if (actualObject instanceof WiSeGroupOperationData) {

			deviceGroupOperationData = (WiSeGroupOperationData) actualObject;
			operationCode = deviceGroupOperationData.getOperationType();

		} else if (actualObject instanceof WiSeOperationData) {

			operationCode = ((WiSeOperationData) actualObject).getOperationType();
			meshDevice = ((WiSeOperationData) actualObject).getDevice();
		} else if (actualObject instanceof WiSeScheduleOperationData) {

			operationCode = ((WiSeScheduleOperationData) actualObject).getDeviceOperation();
			meshDevice = ((WiSeScheduleOperationData) actualObject).getWiSeMeshDevice();
		}

		if (actualObject == null) {

			return null;
		}
		// byteInput must hold at least 8 bytes: index 3 is the control byte and indexes 4-7
		// receive the payload.
		int controlByte = byteInput[3];

		// These codes are sent without the ACK bit; every other code, including -1, gets 0x10.
		switch (operationCode) {

		case 500:
		case 511:
		case 515:
		case 517:
		case 523:
		case 526:

			break;

		default:

			controlByte = controlByte | 0x10; // This 0x10 sets the ACK bit
		}

		byteInput[3] = (byte) (controlByte);

		byte[] byteMessageToEncrypt = new byte[4];

		int messageCounter = 0;

		int byteMessage1 = 0;
		int byteMessage2 = 0;
		int byteMessage3 = 0;
		int byteMessage4 = 0;

		// Each payload byte that is used carries 0x80 in its top bit with a 7-bit value below it,
		// so 60 becomes 0x BC (60 | 0x80 = 188).
		switch (operationCode) {

		case 16:
		case 504:

			// Set the ON State
			byteMessage3 = byteMessage3 | 0x80;

			// A group takes precedence over a device; byte 3 gets the group intensity and byte 4
			// its warm/cool value.
			if (deviceGroupOperationData != null && deviceGroupOperationData.getWiSeGroup() != null) {

				int intensity = deviceGroupOperationData.getWiSeGroup().getIntensity();

				int warmAndCoolIntensity = deviceGroupOperationData.getWiSeGroup().getWarmCool();

				byteMessage3 = (intensity & 127) | 0x80;
				byteMessage4 = byteMessage4 | 0x80;
				byteMessage4 = (warmAndCoolIntensity & 127) | 0x80;

			} else if (meshDevice != null) {

				// Other device types keep only the ON bit in byte 3 and a zero byte 4.
				if ((meshDevice instanceof WiSeRGBCCTLamp || meshDevice instanceof WiseMeshTwoToneBulb)
						|| meshDevice instanceof WiSeCeilingFan) {

					// Set the ON State
					byteMessage3 = byteMessage3 | 0x80;

					int intensity = 0;
					int warmAndCoolIntensity = 0;

					if (meshDevice instanceof WiSeRGBCCTLamp) {

						intensity = ((WiSeRGBCCTLamp) meshDevice).getIntensity();
						warmAndCoolIntensity = ((WiSeRGBCCTLamp) meshDevice).getWarmCool();

					} else if (meshDevice instanceof WiSeCCTTube) {

						intensity = ((WiSeCCTTube) meshDevice).getIntensity();
						warmAndCoolIntensity = ((WiSeCCTTube) meshDevice).getWarm();

					} else if (meshDevice instanceof WiseMeshTwoToneBulb) {

						intensity = ((WiseMeshTwoToneBulb) meshDevice).getIntensity();
						warmAndCoolIntensity = ((WiseMeshTwoToneBulb) meshDevice).getWarmCoolIntensity();

					} else if (meshDevice instanceof WiSeCeilingFan) {

						// A ceiling fan leaves intensity at 0, so byte 3 is just 0x80 and the
						// light intensity goes into byte 4.
						warmAndCoolIntensity = ((WiSeCeilingFan) meshDevice).getLightIntensity();

					}

					byteMessage3 = (intensity & 127) | 0x80;
					byteMessage4 = byteMessage4 | 0x80;
					byteMessage4 = (warmAndCoolIntensity & 127) | 0x80;
				}
			}

			break;

		// Only intensity is sent here: byte 3 carries it and byte 4 stays 0 in every branch.
		case 503:

			byteMessage3 = byteMessage3 | 0x80;

			if (deviceGroupOperationData != null && deviceGroupOperationData.getWiSeGroup() != null) {

				int intensity = deviceGroupOperationData.getWiSeGroup().getIntensity();

				byteMessage3 = (intensity & 127) | 0x80;

			} else if (meshDevice != null && meshDevice instanceof WiSeCeilingFan) {

				int intensity = ((WiSeCeilingFan) meshDevice).getLightIntensity();

				byteMessage3 = (intensity & 127) | 0x80;

			} else if (meshDevice != null
					&& ((meshDevice instanceof WiSeRGBCCTLamp || meshDevice instanceof WiseMeshTwoToneBulb)
							|| meshDevice instanceof WiSeMeshT5Tube)) {

				// Set the ON State
				byteMessage3 = byteMessage3 | 0x80;

				int intensity = 0;
				int warmAndCoolIntensity = 0;

				if (meshDevice instanceof WiSeRGBCCTLamp) {

					intensity = ((WiSeRGBCCTLamp) meshDevice).getIntensity();
					warmAndCoolIntensity = ((WiSeRGBCCTLamp) meshDevice).getWarmCool();

				} else if (meshDevice instanceof WiSeCCTTube) {

					intensity = ((WiSeCCTTube) meshDevice).getIntensity();
					warmAndCoolIntensity = ((WiSeCCTTube) meshDevice).getWarm();

				} else if (meshDevice instanceof WiseMeshTwoToneBulb) {

					intensity = ((WiseMeshTwoToneBulb) meshDevice).getIntensity();
					warmAndCoolIntensity = ((WiseMeshTwoToneBulb) meshDevice).getWarmCoolIntensity();

				} else if (meshDevice instanceof WiSeMeshT5Tube) {

					intensity = ((WiSeMeshT5Tube) meshDevice).getIntensity();

				}

				byteMessage3 = (intensity & 127) | 0x80;

			}

			break;

		case 19:
		case 507:

			byteMessage3 = byteMessage3 | 0x80;

			if (deviceGroupOperationData != null && deviceGroupOperationData.getWiSeGroup() != null) {

				int intensity = deviceGroupOperationData.getWiSeGroup().getIntensity();

				byteMessage3 = (intensity & 127) | 0x80;

				// 0x01 in the control byte marks a hue/saturation payload; both the group and the
				// RGBW LED branches set it.
				byteInput[3] = (byte) (byteInput[3] | 0x01);

				// Hue Part, split into two bytes
				int intHue = (int) deviceGroupOperationData.getWiSeGroup().getHue();

				// Hue is split across two bytes: byte 1 takes byteHue[1], and bit 0 of byteHue[0]
				// moves to bit 7 of byte 2. With byteHue {0x01, 0x2C} and saturation 50, byte 1 is
				// 0x2C and byte 2 is 0x80 | 50 = 0xB2.
				byte byteHue[] = ByteUtility.convertLongToByteArray(intHue, 2);

				byteMessage1 = byteHue[1];

				byteHue[0] = (byte) (byteHue[0] << 7);

				byteHue[0] = (byte) (byteHue[0] & 0xff);

				// Saturation Part
				byteMessage2 = byteHue[0] & 0xff;

				// RGB Lamp Saturation

				int intSaturation = (int) deviceGroupOperationData.getWiSeGroup().getSaturation();
				intSaturation = intSaturation & 127;

				byteMessage2 = byteMessage2 | intSaturation;

				Logger.d(TAG, "RGB operation values: " + intHue + ":" + intSaturation);

				Logger.v(TAG, "RGB operation values: " + byteMessage1 + ":" + byteMessage2);

			} else if (meshDevice != null && meshDevice instanceof WiSeMeshRGBWLed) {

				byteInput[3] = (byte) (byteInput[3] | 0x01);

				// Hue split into two bytes
				int intHue = (int) ((WiSeMeshRGBWLed) meshDevice).getHue();

				byte byteHue[] = ByteUtility.convertLongToByteArray(intHue, 2);

				byteMessage1 = byteHue[1];

				byteHue[0] = (byte) (byteHue[0] << 7);

				byteHue[0] = (byte) (byteHue[0] & 0xff);

				// Saturation Part
				byteMessage2 = byteHue[0] & 0xff;

				// RGB Lamp Saturation

				int intSaturation = (int) ((WiSeMeshRGBWLed) meshDevice).getSaturation();
				intSaturation = intSaturation & 127;

				byteMessage2 = byteMessage2 | intSaturation;

				Logger.d(TAG, "RGB operation values: " + intHue + ":" + intSaturation);

				Logger.v(TAG, "RGB operation values: " + byteMessage1 + ":" + byteMessage2);

				// Brightness Part

				// Setting the Byte 3

				byteMessage3 = byteMessage3 | 0x80;

				int intBrightness = (int) ((WiSeMeshRGBWLed) meshDevice).getBrigtness();

				// A negative brightness is sent as 100.
				if (intBrightness < 0) {

					intBrightness = 100;
				}

				intBrightness = (intBrightness & 127);

				byteMessage3 = byteMessage3 | intBrightness;

				Log.e("HSV", " H " + intHue + " S " + intSaturation + " B " + intBrightness);
			}

			break;

		case 505:
		case 506:

			// 0x02 in the control byte marks a fan payload; byte 3 carries direction | 0x80
			// without a 7-bit mask, and byte 4 carries the speed.
			byteInput[3] = (byte) (byteInput[3] | 0x02);

			byteMessage3 = byteMessage3 | 0x80;

			if (deviceGroupOperationData != null) {

				// getWiSeGroup is not checked here, so a group operation for these codes must
				// carry a group.
				int intDirection = deviceGroupOperationData.getWiSeGroup().getFanDirection();

				byteMessage3 = intDirection | 0x80;

				byteMessage4 = byteMessage4 | 0x80;

				int intFanSpeed = deviceGroupOperationData.getWiSeGroup().getFanSpeed();

				Logger.d(TAG, "Fan operation values: " + intFanSpeed + ":" + intDirection);

				byteMessage4 = (intFanSpeed & 127) | 0x80;

				Logger.v(TAG, "Fan operation values: " + byteMessage3 + ":" + byteMessage4);

			} else if (meshDevice != null && meshDevice instanceof WiSeCeilingFan) {

				byteInput[3] = (byte) (byteInput[3] | 0x02);

				int intDirection = ((WiSeCeilingFan) meshDevice).getFanDirection();

				byteMessage3 = intDirection | 0x80;

				byteMessage4 = byteMessage4 | 0x80;

				int intFanSpeed = ((WiSeCeilingFan) meshDevice).getFanSpeed();

				byteMessage4 = (intFanSpeed & 127) | 0x80;
			}

			break;

		// Only the fan flag is set; all four payload bytes stay 0, and 523 is also in the no-ACK
		// list.
		case 523:
		case 524:

			byteInput[3] = (byte) (byteInput[3] | 0x02);

			break;

		// Unlisted codes send an all-zero payload with whatever control bits were set above.
		default:

			break;
		}

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage1);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage2);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage3);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage4);

		// messageCounter is already 4 after filling the payload, so this loop writes indexes 4-7
		// of byteInput.
		for (int index = 0; index < byteMessageToEncrypt.length; index++) {

			byteInput[messageCounter++] = byteMessageToEncrypt[index];
		}

		return byteInput;
	}

	/**
	 * Handles only WiSeOperationData with a device and a code of at least 500; other input returns
	 * null. A listed scene code whose scene is null still returns byteInput with a zero payload,
	 * so the V2 path is skipped.
	 */
	protected <T> byte[] getSceneOperationBytes(T actualObject, byte[] byteInput) {

		int operationCode = -1;

		WiSeOperationData operationData = null;

		// byte 3 is read before any check, so byteInput must be non-null with at least 4 bytes
		// even when the input is not a scene operation.
		int controlByte = byteInput[3];

		if (actualObject instanceof WiSeOperationData) {

			operationData = (WiSeOperationData) actualObject;

			if (operationData != null) {

				operationCode = operationData.getOperationType();
			}
		}

		if (actualObject == null || operationData == null || operationData.getDevice() == null
				|| operationCode < 500) {

			return null;
		}

		switch (operationCode) {

		case WiSeDeviceOperationTypes.MESH_DEVICE_OFF_V2:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_OFF:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_DRECTION:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_OFF:
		case WiSeDeviceOperationTypes.MESH_DEVICE_FAN_OFF_V2:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_OFF:
			break;

		default:

			controlByte = controlByte | 0x10; // Sets the acknowledgement bit
		}

		// Byte 3 is written before the switch, so an unlisted code that reaches the default branch
		// returns null with the control byte already changed.
		byteInput[3] = (byte) (controlByte);

		byte[] byteMessageToEncrypt = new byte[4];

		int messageCounter = 0;

		int byteMessage1 = 0;
		int byteMessage2 = 0;
		int byteMessage3 = 0;
		int byteMessage4 = 0;

		switch (operationCode) {

		// Scene control type 1 adds the fan flag; any other type leaves byte 3 unchanged, and only
		// intensity is sent.
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_INTENSITY:

			if (operationData != null && operationData.getScene() != null) {

				WiSeScene scene = operationData.getScene();

				// Scene control type 1 --> Control fan
				byte controlType = (scene.getControlType() == 1 ? (byte) 0x02 : (byte) 0x00);

				byteInput[3] = (byte) (byteInput[3] | (controlType));

				// On off control for fan and light

				// Set the ON State
				byteMessage3 = (byte) (byteMessage3 | 0x80);

				int intensity = operationData.getScene().getIntensity();

				byteMessage3 = (intensity & 127) | 0x80;
			}
			break;

		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_ON:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_WARM_COOL:

			if (operationData != null && operationData.getScene() != null) {

				// Set the ON State
				byteMessage3 = byteMessage3 | 0x80;

				int intensity = operationData.getScene().getIntensity();

				int warmAndCoolIntensity = operationData.getScene().getWarmCool();

				byteMessage3 = (intensity & 127) | 0x80;
				byteMessage4 = byteMessage4 | 0x80;
				byteMessage4 = (warmAndCoolIntensity & 127) | 0x80;
			}

			break;

		// The hue and saturation floats are truncated toward zero before packing, so 120.9 is sent
		// as 120; the bit layout matches the colour case in getOperationBytesV2, with the scene
		// intensity in byte 3.
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_ON:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_SET_RGB_OFF:

			if (operationData != null && operationData.getScene() != null) {

				byteInput[3] = (byte) (byteInput[3] | 0x01);

				// Hue split into two bytes
				float floatHue = operationData.getScene().getHue();

				byte byteHue[] = ByteUtility.convertLongToByteArray((long) (floatHue), 2);

				byteMessage1 = byteHue[1];

				byteHue[0] = (byte) (byteHue[0] << 7);

				byteHue[0] = (byte) (byteHue[0] & 0xff);

				// Saturation Part
				byteMessage2 = (byte) (byteHue[0] & 0xff);

				// RGB Lamp Saturation

				float intSat = operationData.getScene().getSaturation();

				int intSaturation = (int) (intSat);
				intSaturation = intSaturation & 127;

				byteMessage2 = byteMessage2 | intSaturation;

				int intensity = operationData.getScene().getIntensity();

				intensity = (intensity & 127);

				byteMessage3 = byteMessage3 | intensity;

				// Setting the Byte 3

				byteMessage3 = byteMessage3 | 0x80;

			}

			break;

		// Direction goes into byte 3 without a 7-bit mask, and speed goes into byte 4 as 7 bits
		// with 0x80.
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_SPEED:

			if (operationData != null && operationData.getScene() != null) {

				byteInput[3] = (byte) (byteInput[3] | 0x02);

				// Set the ON State
				byteMessage3 = byteMessage3 | 0x80;

				int intDirection = operationData.getScene().getFanDirection();

				byteMessage3 = intDirection | 0x80;

				byteMessage4 = byteMessage4 | 0x80;

				int intFanSpeed = operationData.getScene().getFanSpeed();

				byteMessage4 = (intFanSpeed & 127) | 0x80;
			}

			break;

		// Only direction is sent; byte 4 stays 0.
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_DRECTION:
			if (operationData != null && operationData.getScene() != null) {

				byteInput[3] = (byte) (byteInput[3] | 0x02);

				// Set the ON State
				byteMessage3 = byteMessage3 | 0x80;

				int intDirection = operationData.getScene().getFanDirection();

				byteMessage3 = intDirection | 0x80;
			}

			break;

		// Only the fan flag is set, so on and off send identical payloads here.
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_ON:
		case WiSeDeviceOperationTypes.WISE_MESH_SET_SCENE_FAN_OFF:

			if (operationData != null && operationData.getScene() != null) {

				byteInput[3] = (byte) (byteInput[3] | 0x02);
			}

			break;

		// Codes from 500 up that are not scene codes return null, so getOperationBytesV2 handles
		// them.
		default:

			return null;
		}

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage1);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage2);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage3);

		byteMessageToEncrypt[messageCounter++] = (byte) (byteMessage4);

		for (int index = 0; index < byteMessageToEncrypt.length; index++) {

			byteInput[messageCounter++] = byteMessageToEncrypt[index];
		}
		return byteInput;
	}

	/**
	 * Only devices with a parent get an id; bits 0-5 of the device id move to bits 1-6, and bits 0
	 * and 7 of the result are always zero.
	 */
	public byte getDaliIdInByte(WiSeMeshDevice meshDevice) {

		if (meshDevice != null && meshDevice.getParentDevice() != null) {

			// Id 5 gives 10 (0x0A); id 70 gives 0x8C, and masking with 0x7E gives 0x0C, the same
			// as (70 & 63) * 2.
			byte daliId = (byte) (meshDevice.getDeviceId() << 1);

			daliId = (byte) (daliId & 0x7E); // lowest and highest bits zero

			return daliId;
		}

		// Returns 0 with no parent, which is the same value ids 0 and 64 produce when a parent
		// exists.
		return 0;
	}

}
