/*
 * Builds encrypted advertising packets that associate or dissociate a vendor device, sent as a
 * numbered series. The public entry picks the action from the operation type. The private builder
 * then fills a 14-byte body with the inherited CRC header and an 8-byte payload from
 * getAssociationOperationBytes, puts a 2-byte CRC in front, encrypts with padding and wraps the
 * result with the inherited advertising helper and the retry count. Packet 0 carries the device
 * MAC, packet 1 the route, group or scene id with control bits and key bytes 0-3, and packets 2
 * and 3 the remaining key bytes. The last payload built is kept in a static field shared by every
 * instance.
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.WiSeDeviceOperationTypes;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeOperationData;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.Logger;

public class WiSeVendorDevicePacketCreator extends BasePacketCreator {
	
	/**
	 * Holds the last 8-byte payload built by any instance; it is overwritten on each build and
	 * never cleared here.
	 */
	public static byte[] sAdvertisedAppData =null;
	
	public WiSeVendorDevicePacketCreator() {
		super();
	}
	
	/**
	 * Action codes passed to the private builder; only ACTION_DISSOCIATION changes the counter
	 * byte.
	 */
	final int ACTION_ASSOCIATION = 0;
	final int ACTION_DISSOCIATION = 1;
	
	private byte[] createVendorDeviceAssociationPacket(WiSeMeshDevice device,WiSeOperationData operationData,int packetCounter,int retryCount) {
		return createVendorDeviceAssociationActionPacket(device, operationData, ACTION_ASSOCIATION, packetCounter,retryCount);
	}
	
	private byte[] createVendorDeviceDissociationPacket(WiSeMeshDevice device,WiSeOperationData operationData,int packetCounter,int retryCount) {
		return createVendorDeviceAssociationActionPacket(device, operationData, ACTION_DISSOCIATION, packetCounter,retryCount);
	}

	/**
	 * Two overloads share this name: this four-argument one is the public entry, and the
	 * five-argument private one with an action parameter is what the two helpers above call.
	 */
	public byte[] createVendorDeviceAssociationActionPacket(WiSeMeshDevice device,WiSeOperationData operationData,int packetCounter,int retryCount) {
		int operation  = operationData.getOperationType();
		byte[] packet = null;
		switch (operation) {
			// Only the associate type maps to association; every other operation type, including
			// unknown ones, is built as a dissociation.
			case WiSeDeviceOperationTypes.WISE_MESH_ASSOCIATE_VENDOR_DEVICE:
				packet = createVendorDeviceAssociationPacket(device, operationData, packetCounter, retryCount);
				break;
			default:
				packet = createVendorDeviceDissociationPacket(device, operationData, packetCounter, retryCount);
				break;
		}
		return packet;
	}
	
	 private byte[] createVendorDeviceAssociationActionPacket(WiSeMeshDevice device, WiSeOperationData operationData, int action, int packetCounter,int retryCount) {
		wiseDevice = device;
		// The header from generateCrcHeader plus the 8 payload bytes must fit in 14, so the header
		// can be at most 6 bytes.
		byte[] byteArrayToBeSent = new byte[14];
		int currentCounter =0;
		
		// ..........crc header data..........//
			byte[] crcHeaderData = generateCrcHeader();
		
			for (byte crcData : crcHeaderData) 
				byteArrayToBeSent[currentCounter++] = crcData;
			
		// ..........Association operation ..........//
			byte[] operationBytes = getAssociationOperationBytes(operationData, action, packetCounter);
			
			// The same array is stored and then copied from, so the static field refers to this
			// payload itself.
			sAdvertisedAppData = operationBytes;
			
			for (byte operationData1 : operationBytes) 
				byteArrayToBeSent[currentCounter++] = operationData1;
		 
			Logger.i("BasePacketCreator", "CRC COUNTER>>" + currentCounter);
			byte[] crcAppended = CrcGenerator.calculateCrc(byteArrayToBeSent);
			
			// Two CRC bytes and the 14-byte body make 16.
			byte[] byteArrayWithCrcAppended = new byte[16];
			byteArrayWithCrcAppended[0] = crcAppended[0];
			byteArrayWithCrcAppended[1] = crcAppended[1];
			
			// Now appending previous fields into new array
			for (int i = 0; i < byteArrayToBeSent.length; i += 1)
				byteArrayWithCrcAppended[i + 2] = byteArrayToBeSent[i];
			
			Debugger.debugOperationPacket(byteArrayWithCrcAppended);

			byte[] maskedData=null;	
		// Encryption exceptions are swallowed; a null result makes the method return null.
		try {
			maskedData = getEncryptedPacketWithPadding(byteArrayWithCrcAppended);
			
		} catch (Exception e) {}
		if (maskedData == null) {
			return null;
		}
		
		byte[] finalDataToSend = getFinalDataToAdvertise(wiseDevice,maskedData,retryCount);
			
		Debugger.debugPacketAdvertising(finalDataToSend);
		
		 return finalDataToSend;
	}

	private byte[] getAssociationOperationBytes(WiSeOperationData operationData,int action, int packetCounter) {
		// Payload layout: a marker byte, a counter byte, then six data bytes chosen by
		// packetCounter.
		byte[] 	arrayOfByteArray = new byte[8];
		int counter =0;
	
		arrayOfByteArray[counter++] = 0x3A;
		
		int counterBit = 0;
		
		 // Bit 6 flags the first packet of a dissociation: action 1 with packetCounter 0 gives
		 // counter byte 0x40. Association packets and later dissociation packets carry the plain
		 // counter, e.g. packetCounter 2 gives 0x02.
		 switch (action) {
			case ACTION_DISSOCIATION:
				if(packetCounter ==0){
					counterBit = counterBit | 0x01 << 6;
				}else{
					counterBit = 0;
				}
				
				break;
	
			default:
				 counterBit = 0;		
	    } 
		
		// packetCounter is ORed in without a mask, so values of 64 or more overlap the flag bit,
		// and only the low 8 bits survive the cast.
		int intCounterValue = counterBit | packetCounter;
		byte byteCounterValue = (byte) (intCounterValue);
		arrayOfByteArray[counter++] = byteCounterValue; 
		byte[] macAddress;
		switch (packetCounter) {
			
			case 0: 
				
				 macAddress = getBytesFromMacAddress(operationData);
				for (byte macAddressData : macAddress) {
					arrayOfByteArray[counter++] = macAddressData; 
				}
				break;
				
			case 1: 
				int byteOneData = 0;
				// Starts from the device id; association type 1 or 2 replaces it with the group or
				// scene mesh id, falling back to the device id when that object is null.
				int routid = wiseDevice.getDeviceId();
				if (wiseDevice instanceof WiSeMeshDeviceV2) {
					WiSeMeshDeviceV2 v2 = (WiSeMeshDeviceV2) wiseDevice;
					// The low 3 bits of the control element go to bits 5-7; devices other than
					// WiSeMeshDeviceV2 leave those bits zero.
					byteOneData = v2.getControlElement()  & 0x07;
				}
				byteOneData = byteOneData << 5;
				
				int bitMaskZeroToFour = 0x00;
				
				switch (operationData.getSensorAssociatingType()) {
					case 1:
						int groupID;
						if(operationData.getMeshGroup() !=null)
							groupID = operationData.getMeshGroup().getGroupId();
						else
							groupID = routid;
						routid = groupID;
						bitMaskZeroToFour = 0x10;
						break;
						
					case 2:
						int sceneID;
						if(operationData.getScene()!=null)
							sceneID = operationData.getScene().getSceneMeshId();
						else
							sceneID = routid;
						
						routid = sceneID;
						bitMaskZeroToFour = 0x10;
						break;
				}
				
				byte[] routeIdBytes = ByteUtility.convertLongToByteArray(routid, 2);
				
				int byteTwo = 0;
				
				// Bit 4 marks a group or scene target, and the low 4 bits take the low nibble of
				// the first converted id byte. Example: control element 5 gives 5 << 5 = 0xA0, the
				// group type adds 0x10 to make 0xB0, and a first id byte of 0x02 gives 0xB2; the
				// second id byte follows unchanged.
				byteOneData = byteOneData | bitMaskZeroToFour;
				if(routeIdBytes!=null && routeIdBytes.length > 1){
					byteOneData = byteOneData | ((int)routeIdBytes[0] & 15);
					byteTwo = (int)routeIdBytes[1];
				}
				
				arrayOfByteArray[counter++] = (byte) byteOneData; 
				
				arrayOfByteArray[counter++] = (byte) byteTwo; 
				
				byte[] securityKey = getBytesFromSecurityKey(operationData);
				// Key bytes 0-3 complete packet 1; packets 2 and 3 carry bytes 4-9 and 10-15, so
				// four packets deliver all 16 key bytes.
				for (int i = 0; i < 4; i++) {
					byte securityKeyBytes = securityKey [i];
					arrayOfByteArray[counter++] = securityKeyBytes; 
				}
				
				break;
				
			case 2: 
				
				byte [] seckyBytes = getBytesFromSecurityKey(operationData);
				for (int i = 4; i < 10; i++) {
					arrayOfByteArray[counter++] = seckyBytes[i]; 
				}
				break;
				
			case 3: 
				
				byte[] securityKeyBytes = getBytesFromSecurityKey(operationData);
				for (int i = 10; i < 16; i++) {
					 arrayOfByteArray[counter++] = securityKeyBytes[i]; 
				}
				break;
				
			default: // RESERVED.. SEND ALL ZEROS
				
				arrayOfByteArray[counter++] = 0x00; 
				arrayOfByteArray[counter++] = 0x00; 
				arrayOfByteArray[counter++] = 0x00; 
				arrayOfByteArray[counter++] = 0x00; 
				arrayOfByteArray[counter++] = 0x00; 
				arrayOfByteArray[counter++] = 0x00; 
				
				break;
			
		}
		
		return arrayOfByteArray;
	}
	
	/**
	 * Parses the vendor MAC hex string, copies at most 6 bytes and reverses them, so 11 22 33 44
	 * 55 66 becomes 66 55 44 33 22 11. A shorter result is zero-filled before the reversal, so the
	 * zeros lead, and any missing field yields six zeros.
	 */
	private byte[] getBytesFromMacAddress(WiSeOperationData operationData){
		
		byte[] bytearray = new byte[6];
		byte[] macBytes;
		
		if(operationData!=null && operationData.getVendorDevice()!=null 
				&& operationData.getVendorDevice().getVendorData()!=null && operationData.getVendorDevice().getVendorData().getMacAddress()!=null){
			
			String macAddress = operationData.getVendorDevice().getVendorData().getMacAddress();
			
			byte[] mac = ByteUtility.hexStringToByteArray(macAddress);
			
			for(int i=0 ; mac!=null && i<mac.length && i<6 ; i++){
				bytearray[i] = mac[i];
			}
			
			 macBytes = new byte[6];
			 for(int j=5 ; j>=0 ; j--){
				 macBytes[j] = bytearray[5-j];
			 }
		}else{
			macBytes = bytearray;
		}
		
		return macBytes;
	}
	
	/**
	 * Returns the vendor security key as 16 bytes, taking at most 16 parsed bytes and zero-filling
	 * the rest; when any link in the chain is null the array stays all zeros.
	 */
	private byte[] getBytesFromSecurityKey(WiSeOperationData operationData){
		
		byte[] bytearray = new byte[16];
		
		if(operationData!=null && operationData.getVendorDevice()!=null 
				&& operationData.getVendorDevice().getVendorData()!=null && operationData.getVendorDevice().getVendorData().getSecurityKey()!=null){
			
			String macAddress = operationData.getVendorDevice().getVendorData().getSecurityKey();
			
			byte[] mac = ByteUtility.hexStringToByteArray(macAddress);
			
			for(int i=0 ; mac!=null && i<mac.length && i<16 ; i++){
				bytearray[i] = mac[i];
			}
			
		}
		
		return bytearray;
	}

}
