/*
 * Builds encrypted scheduler and PIR timer-mode commands for a mesh device. Each command is a
 * 14-byte body whose first byte is the command code. A 2-byte CRC is put in front to make 16
 * bytes, and the result goes to the inherited getEncryptedPacket, with no CRC header and no
 * advertising wrapper. createSchedulerOperationData routes the code through createOperationCommand
 * to one generator, while generatePIRTimerModeChangeCommand builds its body inline. Both first set
 * the inherited device and network fields from the device, so the device must not be null.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;

public class WiseSchedulerPacketCreator extends BasePacketCreator{
	
	
	/**
	 * operationCommand must be one of the codes handled in createOperationCommand; any other code
	 * yields null, and the copy loop below then throws NullPointerException.
	 */
	public byte[] createSchedulerOperationData(WiSeMeshDevice device,WiseSchedulerData scheduler,int operationCommand) {
	
		wiseDevice = device;
		wiseNetwork = device.getNetworkInfo();
		
		byte[] byteArrayToBeSent = new byte[14];
		int currentCounter =0;
			
		// ..........Scheduler related ..........//	
			
			byte[] operationCommandBytes = createOperationCommand(scheduler, operationCommand);
			
			for (byte operatorCommandData : operationCommandBytes)
				byteArrayToBeSent[currentCounter++] = operatorCommandData;
		 
			Logger.i("BasePacketCreator", "CRC COUNTER>>"+currentCounter);
			byte[] crcAppended = CrcGenerator.calculateCrc(byteArrayToBeSent);
			
			// Two CRC bytes plus the 14-byte command make 16.
			byte[] byteArrayWithCrcAppended = new byte[16];
			byteArrayWithCrcAppended[0] = crcAppended[0];
			byteArrayWithCrcAppended[1] = crcAppended[1];
			
			// Now appending previous fields into new array
			for (int i = 0; i < byteArrayToBeSent.length; i += 1)
				byteArrayWithCrcAppended[i + 2] = byteArrayToBeSent[i];
	
		return getEncryptedPacket(byteArrayWithCrcAppended);
	}

	private byte[] createOperationCommand(WiseSchedulerData scheduler, int operationCommand) {
		byte[] byteArrayToReturn = null;
		
		// Codes 16 and 17 share one layout and are written into byte 0 as given; each other code
		// has a fixed builder.
		switch (operationCommand) {
			case 16:
			case 17:
				byteArrayToReturn =  generateAddOrEditScheduleCommand(scheduler,operationCommand);
				break;
			case 18:
				byteArrayToReturn =  generateDeleteScheduleCommand(scheduler);
				break;
			case 2:
				byteArrayToReturn  = generateGetTimeCommand();
				break;
			case 1:
				byteArrayToReturn = generateSetTimeCommand(scheduler);
				break;
			case 19:
				byteArrayToReturn = generateGetSchedulerCountCommand();
				break;
			case 21:
				byteArrayToReturn =  generateGetScheduleCommand(scheduler);
				break;
			default:
				break;
		}
		return byteArrayToReturn;
	}
	
	/**
	 * Byte 2 takes only the low 8 bits of the schedule id and byte 1 stays zero, so id 300 is sent
	 * as 44.
	 */
	private byte[] generateGetScheduleCommand(WiseSchedulerData scheduler) {
		byte[] packet=generateGetRequestCommand();
		packet[0]= 21;
		packet[2]=(byte) scheduler.getScheduleId();
		return packet;
	}
	
	private byte[] generateGetSchedulerCountCommand() {
		byte[] packet=generateGetRequestCommand();
		packet[0]= 19;
		return packet;
	}

	/**
	 * Layout: code 1, two zero bytes, the 4-byte epoch time at bytes 3-6, then seven zeros; the
	 * converter must return at least 4 bytes.
	 */
	private byte[] generateSetTimeCommand(WiseSchedulerData scheduler) {
		
		byte[] packet = new byte[14];
		int currentCounter = 0;
		
		byte[] setTime = getByteValue(scheduler.getEpochTime(),4);
         
		packet[currentCounter++] = (byte) 1;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = setTime[0];
		packet[currentCounter++] = setTime[1];
		packet[currentCounter++] = setTime[2];
		packet[currentCounter++] = setTime[3];
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
	
		return packet;

	}
	
	private byte[] generateGetTimeCommand() {
		byte[] packet=generateGetRequestCommand();
		packet[0]= 2;
		return packet;
	}
	
	/**
	 * Layout: code, 2-byte schedule id, 4-byte start time, 4-byte expiry time, recurrence,
	 * schedule type and operation code, exactly 14 bytes.
	 */
	private byte[] generateAddOrEditScheduleCommand(WiseSchedulerData scheduler, int operationType) {
		byte[] packet = new byte[14];
		int currentCounter = 0;
		byte[] scheduleEventID = getByteValue(scheduler.getScheduleId(),2);
		byte[] startTime = getByteValue(scheduler.getScheduleStartTime(),4);
		byte[] expiryTime  = getByteValue(scheduler.getScheduleExprTime(),4);
		// Index into the converted time arrays; it starts at 0 because currentCounter is still 0,
		// and it is reset before the expiry bytes.
		int currentCounterFE = currentCounter;
		
		packet[currentCounter++] = (byte) operationType;
		packet[currentCounter++] = scheduleEventID[0];
		packet[currentCounter++] = scheduleEventID[1];
		packet[currentCounter++] = startTime[currentCounterFE++];
		packet[currentCounter++] = startTime[currentCounterFE++];
		packet[currentCounter++] = startTime[currentCounterFE++];
		packet[currentCounter++] = startTime[currentCounterFE++];
		
		currentCounterFE = 0;
		packet[currentCounter++] = expiryTime[currentCounterFE++];
		packet[currentCounter++] = expiryTime[currentCounterFE++];
		packet[currentCounter++] = expiryTime[currentCounterFE++];
		packet[currentCounter++] = expiryTime[currentCounterFE++];
			
		packet[currentCounter++] = (byte) scheduler.getRecurrence();
		// Any positive recurrence sets type 2, and zero or a negative value sets type 0; e.g.
		// recurrence 3 writes 3, then 2.
		int scheduleType = (scheduler.getRecurrence()>0)?2:0;
		packet[currentCounter++] = (byte)scheduleType;
		packet[currentCounter++] = (byte) scheduler.getOperationCode();
		return packet;
	}
	
	/**
	 * Code 18, the 2-byte id, then eleven zeros.
	 */
	private byte[] generateDeleteScheduleCommand(WiseSchedulerData scheduler) {
		byte[] packet = new byte[14];
		int currentCounter = 0;
		byte[] id = getByteValue(scheduler.getScheduleId(),2);
		packet[currentCounter++] = (byte) 18;
		packet[currentCounter++] = id[0];
		packet[currentCounter++] = id[1];
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		return packet;

	}
	
	/**
	 * Zero-filled 14-byte template; callers overwrite byte 0 with the code and, in some cases,
	 * byte 2.
	 */
	private byte[] generateGetRequestCommand() {
		byte[] packet = new byte[14];
		int currentCounter=0;
		
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		packet[currentCounter++] = (byte) 0x00;
		
		return packet;
	}

	/**
	 * Byte order and sign handling follow whatever ByteUtility.convertLongToByteArray produces.
	 */
	private byte[] getByteValue(long epochTime,int length) {
		return ByteUtility.convertLongToByteArray(epochTime,length);
	}
	
	
	/**
	 * Builds a body with operationType in byte 0 and mode in byte 2, then runs the same CRC and
	 * encryption steps as createSchedulerOperationData; appContext is not used.
	 */
	public byte[] generatePIRTimerModeChangeCommand(WiSeMeshDevice device,Context appContext,int operationType,int mode){
		
		byte[] packet=generateGetRequestCommand();
		packet[0]=(byte) operationType;
		packet[2]= (byte)mode;
		
		wiseDevice = device;
		wiseNetwork = device.getNetworkInfo();
		
		byte[] byteArrayToBeSent = new byte[14];
		int currentCounter =0;
		
	// ..........Scheduler related ..........//	
		
		byte[] operationCommandBytes = packet;
		
		// The body is copied into a fresh 14-byte array before the CRC is computed over it.
		for (byte operatorCommandData : operationCommandBytes)
			byteArrayToBeSent[currentCounter++] = operatorCommandData;
	 
		Logger.i("BasePacketCreator", "CRC COUNTER>>"+currentCounter);
		byte[] crcAppended = CrcGenerator.calculateCrc(byteArrayToBeSent);
		
		byte[] byteArrayWithCrcAppended = new byte[16];
		byteArrayWithCrcAppended[0] = crcAppended[0];
		byteArrayWithCrcAppended[1] = crcAppended[1];
		
		// Now appending previous fields into new array
		for (int i = 0; i < byteArrayToBeSent.length; i += 1)
			byteArrayWithCrcAppended[i + 2] = byteArrayToBeSent[i];

	return getEncryptedPacket(byteArrayWithCrcAppended);
    }

}
