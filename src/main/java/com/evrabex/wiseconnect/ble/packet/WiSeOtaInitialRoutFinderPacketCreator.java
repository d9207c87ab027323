/*
 * Builds the encrypted advertising packet for an initial route search. A 14-byte body holds the
 * inherited CRC header followed by eight 0xFF marker bytes. A 2-byte CRC is put in front to make
 * 16 bytes, and the result is encrypted with padding and wrapped by the inherited
 * route-advertising helper. The retry-taking overload stores an incremented count on the instance,
 * and the one-argument overload reads that stored value. Calling the one-argument version directly
 * therefore reuses whatever the last retry call left, or 0 on a new instance.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.Logger;

public class WiSeOtaInitialRoutFinderPacketCreator extends BasePacketCreator{
	
	/**
	 * Retry value passed to the route advertising helper; it holds retryCount + 1 from the last
	 * two-argument call.
	 */
	int retry =0;
	
/**
 * The context argument is not used; only the network info is kept in the inherited field.
 */
public  WiSeOtaInitialRoutFinderPacketCreator(Context ctx,WiseNetworkInfo nInfo) {
		wiseNetwork = nInfo;
	}
	
	public byte[]  createRouteFinderPacket(WiSeMeshDevice device, int retryCount){
		
		retry = retryCount;
		retry = retry+1;
		
		return createRouteFinderPacket(device);
	}
	
	public byte[] createRouteFinderPacket(WiSeMeshDevice device) {
		
		wiseDevice = device;
		
		// The header from generateCrcHeader can be at most 6 bytes, since 8 marker bytes follow in
		// this 14-byte array; a shorter header leaves trailing zeros.
		byte[] byteArrayToBeSent = new byte[14];
		int currentCounter =0;
		
		// ..........crc header data..........//
			byte[] crcHeaderData = generateCrcHeader();
		
			for (byte crcData : crcHeaderData) 		
				byteArrayToBeSent[currentCounter++] = crcData;
			
		// ..........initial route finder indication byte..........//
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
			byteArrayToBeSent[currentCounter]  = (byte) 0xFF;
			currentCounter++;
		 
			// The logged counter equals the header length plus 8.
			Logger.i("BasePacketCreator", "CRC COUNTER>>"+currentCounter);
			byte[] crcAppended = CrcGenerator.calculateCrc(byteArrayToBeSent);
			
			// Two CRC bytes plus the 14-byte body fill 16 bytes exactly.
			byte[] byteArrayWithCrcAppended = new byte[16];
			byteArrayWithCrcAppended[0] = crcAppended[0];
			byteArrayWithCrcAppended[1] = crcAppended[1];
			
			// Now appending previous fields into new array
			for (int i = 0; i < byteArrayToBeSent.length; i += 1)
				byteArrayWithCrcAppended[i + 2] = byteArrayToBeSent[i];
			
			Debugger.debugOperationPacket(byteArrayWithCrcAppended);

			byte[] maskedData=null;	
		// Any exception from encryption is dropped and the method returns null, so callers must
		// handle a null packet.
		try {
			maskedData = getEncryptedPacketWithPadding(byteArrayWithCrcAppended);
			
		} catch (Exception e) {}
		if (maskedData == null) {
			return null;
		}
		
		byte[] finalDataToSend = getFinalDataToAdvertiseForRoute(wiseDevice,maskedData,retry);
			
		Debugger.debugPacketAdvertising(finalDataToSend);
		
		 return finalDataToSend;
	}


}
