/*
 * Turns one raw scan record into a decrypted device status reading, using the network key, network
 * id, source id and sequence number from a WiSeDeviceStatusScanData. The constructor runs
 * processData, which calls processDeviceStatusScanData to filter and decrypt the record, then
 * takes the mesh id and an 8-byte status payload from the decrypted block. The getPwm methods read
 * single payload bytes, and the nested Utility class reads the same payload as levels and colours
 * and copies them onto WiSeMeshDevice objects. Parceling carries only the mesh id, the scan
 * options and the two timestamps.
 */
package com.evrabex.wiseconnect.scan.status.device;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.CrcGenerator;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeSdkFileWritter;

import java.util.Arrays;

/**
 *
 * <p>
 * Contains the processed data obtained received for the {@link WiSeDeviceStatusScanData} used.
 * </p>
 */

public class WiSeDeviceStatusScanResult implements Parcelable {

	/*
	 * status constants
	 */
	/**
	 * <p> Success operation.
	 */
	public static final int OPERATION_SUCCESS = 0 ; 

	/**
	 * <p> Operation failure.
	 */
	public static final int OPERATION_FAILED_DIFF_CRC = 8;
	
	private static final String TAG =  "WiSeDeviceStatusScanResult" ;
	
	/**
	 * <p> Raw encrypted scan data obtained from the scan 
	 */
	protected byte[] scanRecord;

    /**
     * <p> Decrypted raw data after processing
     */
    protected byte[] decryptedData;


	/**
	 * Holds the whole decrypted block, at least 16 bytes, when the record passed every check. It
	 * is null when the record was rejected or the constructor got a null argument.
	 */
	public byte[] getDecryptedData() {
		return decryptedData;
	}

    /**
     * <p> Decrypted status payload after processing
     */
    protected byte[] decryptedApplicationData;


	/**
	 * Holds the 8 bytes at indices 8 to 15 of the decrypted block, or null when no block was
	 * accepted.
	 */
	public byte[] getDecryptedApplicationData() {
		return decryptedApplicationData;
	}

	/**
	 * The four getPwm methods read the payload in reverse order: Pwm0 is index 7, Pwm1 is 6, Pwm2
	 * is 5 and Pwm3 is 4. Each returns the signed byte value, -128 to 127, or -1 when there is no
	 * payload. A stored 0xFF also reads as -1.
	 */
	public int getPwm0(){
		byte[] decryptedApplicationData = getDecryptedApplicationData() ;

		int powerLevelPwm0= -1 ;


		if(decryptedApplicationData!=null && decryptedApplicationData.length>7){
			powerLevelPwm0 = decryptedApplicationData[7];
		}


		return  powerLevelPwm0 ;
	}
	
	public int getPwm1(){
		byte[] decryptedApplicationData = getDecryptedApplicationData() ;
		
		int powerLevelPwm0= -1 ;
		
		
		if(decryptedApplicationData!=null && decryptedApplicationData.length>7){
			powerLevelPwm0 = decryptedApplicationData[6];
		}
		
		
		return  powerLevelPwm0 ;
	}

	public int getPwm2(){
		byte[] decryptedApplicationData = getDecryptedApplicationData() ;

		int powerLevelPwm0= -1 ;


		if(decryptedApplicationData!=null && decryptedApplicationData.length>7){
			powerLevelPwm0 = decryptedApplicationData[5];
		}


		return  powerLevelPwm0 ;
	}

	public int getPwm3(){
		byte[] decryptedApplicationData = getDecryptedApplicationData() ;

		int powerLevelPwm0= -1 ;


		if(decryptedApplicationData!=null && decryptedApplicationData.length>7){
			powerLevelPwm0 = decryptedApplicationData[4];
		}


		return  powerLevelPwm0 ;
	}

	/**
	 * Stays 0 unless processData accepted a decrypted block.
	 */
	protected  int  deviceMeshId ;

	public int getDeviceMeshId() {
		return deviceMeshId;
	}

	WiSeDeviceStatusScanData wiSeDeviceStatusScanData ;

	/**
	 * Neither timestamp is set or read by code in this class apart from the accessors and
	 * parceling.
	 */
	private long startTime ;

	private long endTime ;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public WiSeDeviceStatusScanResult(WiSeDeviceStatusScanData wiSeDeviceStatusScanData,
							   byte[] scanRecord){
		this.wiSeDeviceStatusScanData = wiSeDeviceStatusScanData ;
		this.scanRecord = scanRecord;
		// With a null argument nothing is decoded, so both byte arrays stay null and the mesh id
		// stays 0.
		if(wiSeDeviceStatusScanData!=null && scanRecord!=null){
			processData() ;
		}
	}

	private void processData(){
		
		/*
	 	* Result after descrypting the packet
	 	*/
		decryptedData = processDeviceStatusScanData(scanRecord,wiSeDeviceStatusScanData) ;

		// The length check guards the reads up to index 15 below.
		if(decryptedData!=null && decryptedData.length > 15) {

			// The mask drops the sign bits that the arithmetic shift adds for negative bytes. So
			// the high nibble of byte 4 becomes the first element and byte 3 the second. For
			// example, 0xA5 gives 0x0A.
			byte sourceDeviced = (byte) ((decryptedData[4] >> 4) & 0x0f);
			byte[] recivedDeviceID = new byte[]{sourceDeviced, decryptedData[3]};

			int deviceID = (int) ByteUtility.bytesToLong(recivedDeviceID);
			deviceMeshId = deviceID;
			byte[] decryptedApplicationData = new byte[8];
			
			
			System.arraycopy(decryptedData, 8, decryptedApplicationData, 0, 8);
			
			this.decryptedApplicationData = decryptedApplicationData;
			
		} 
	}
	
	
	/**
	 * Returns the decrypted block only when every check passes, and null otherwise. The checks run
	 * in order: record length at least 32, format byte, network id, plain source id, AES
	 * decryption, CRC, then sequence number. A record shorter than 32 bytes, or with another
	 * format byte, falls through with the initial null.
	 */
	private byte[] processDeviceStatusScanData(byte[] scanRecord, WiSeDeviceStatusScanData scanData) {


		byte[] decryptedData = null;

		if (scanRecord.length >= 32) {

			// Only records whose byte 7 equals 0x14 are processed.
			int packetFormat = scanRecord[7];

			if (packetFormat == 0x14) {

				Logger.i(TAG, "GOT STATUS ||GOT STATUS ||GOT STATUS ||") ;
				
				byte[] receivedNetworkID = new byte[2];
				System.arraycopy(scanRecord, 8, receivedNetworkID, 0, 2);

				// Only the low 5 bits of the first id byte and the low 7 bits of the second are
				// compared, on both sides. For example, received bytes 0xFF 0xFF become 0x1F 0x7F.
				receivedNetworkID[0] &= 0x1f;
				receivedNetworkID[1] &= 0x7f;
				
				
				WiseNetworkInfo networkInfo = scanData.getWiseNetworkInfo();
				byte[] networkId = ByteUtility.convertLongToByteArray(networkInfo.getNetworkId(), 2);

				networkId[0] &= 0x1f;
				networkId[1] &= 0x7f;

				if (Arrays.equals(receivedNetworkID, networkId)) {
					WiSeSdkFileWritter.writeToFile("Operations.txt","GOT STATUS PACKET " +
							"With in Network " +
							"packet counter>>>>"+scanRecord[12]+"" +
							">>>>>>>>>>>>>"+System.currentTimeMillis());
					// The plain byte 11 of the record is compared by its low 7 bits against the
					// configured source id. This happens before any decryption, so packets for
					// other sources are skipped cheaply.
					int sourceID = networkInfo.getSourceId() & 0x7f;
					int receivedSourceID = (int) scanRecord[11] & 0x7f;
					
					Logger.i(TAG, "SOURCE ID ||SOURCE ID ||SOURCE ID||" +
							"sourceID>>"+sourceID+"receivedSourceID >>"+receivedSourceID) ;
					
					
					//	Check if packet is addressed to us 
					if (sourceID == receivedSourceID) {

						// The encrypted block is the 16 bytes at indices 13 to 28. The 32-byte
						// minimum keeps this copy in range.
						byte[] encryptedData = new byte[16];
						System.arraycopy(scanRecord, 13, encryptedData, 0, 16);
						
						AesUtility aesUtility = null ;
						
						// Any exception from building the cipher or decrypting is only printed.
						// decryptedData then stays null and the next check rejects the packet.
						try {
							aesUtility = new AesUtility(networkInfo.getNetworkKey());
							decryptedData = aesUtility.decrypt(encryptedData);
							
							
						} catch (Exception e) {
						
							e.printStackTrace();
						}

						// CRC and sequence checks read indices 0 to 15, so a shorter result is
						// rejected here.
						if (decryptedData == null || decryptedData.length < 16) {
							Logger.e(TAG, "Ignoring packet because it could not be decrypted...") ;
							return null;
						}

							/*
							 * Getting the source id from the decrypted packet
							 * 
							 */
						byte sourceDest4BitComb = (byte) ((decryptedData[4] << 4) & 0xf0);

						byte[] recivedSourceID = new byte[2];

						recivedSourceID[0] = sourceDest4BitComb;
						recivedSourceID[1] = decryptedData[5];
						

						int id = (int) ByteUtility.bytesToLong(recivedSourceID);
						
						
						Logger.i(TAG, "SOURCE ID DECRYPTED " +
								" sourceID>>"+scanData.getWiseNetworkInfo().getSourceId()+
								"receivedSourceID >>"+id) ;
						
						
						
						
						

						//Check CRC
						int status = checkCrc(decryptedData);

						// A CRC mismatch nulls the block at the else branch.
						if (status == OPERATION_SUCCESS) {

							// The received sequence number is bytes 6 and 7 of the decrypted
							// block. It must equal the number set in the scan options, or the
							// block is discarded.
							byte[] receivedSequenceNumber = new byte[] { decryptedData[6], decryptedData[7] };

							byte[] sequenceNumber = ByteUtility.convertLongToByteArray(scanData.getSequenceNumber(), 2);

							long sequenceNumberValue = ByteUtility.bytesToLong(receivedSequenceNumber);

							Logger.i(TAG, "RECEIVED STATUS||RECEIVED STATUS" +
									"||RECEIVED STATUS||RECEIVED STATUS||:" +sequenceNumberValue) ;
							
							if(sequenceNumberValue==scanData.getSequenceNumber()){
								Logger.i(TAG, "OPERATION SUCCESS ||OPERATION SUCCESS ||OPERATION SUCCESS ||") ;
							}
							else{
								Logger.e(TAG, "INVALID SEQ NUM :: " +
										"Packet discarded because of " +
										"invalid sequence number. Received Sequence No" +
										"==>" + ((int) receivedSequenceNumber[0]) + "&" + ((int) receivedSequenceNumber[1]) + "" +
										" where as sequence number of the wise device" +
										"==>" + sequenceNumber[0] + "&" + sequenceNumber[1]+
										"||...."+decryptedData[6]+":"+decryptedData[7]+":"+sequenceNumberValue + ":" +scanData.getSequenceNumber());
								decryptedData = null;
								
							}
							
							
							
							
						}
						else{
							decryptedData = null;
							
						}
						
					}
					else{
						Logger.e(TAG, "Ignoring packet because of invalid source id...") ;
						decryptedData = null;
					}

				}
				else{
					Logger.e(TAG, "Ignoring packet because of invalid network id...") ;
					decryptedData = null;
				}

			}
		}

		return decryptedData;
	}
	
	/**
	 * <p>
	 * Verifies the CRC of the decrypted packet obtained from the scan.
	 *
	 */
	protected int checkCrc(byte[] decryptedData) {

		int status = OPERATION_SUCCESS;

		byte[] crcData = new byte[14];

		// Copying src data to create CRC data. source ID, destination ID,
		// payload
		// Operation pkt
		for (int counter = 2; counter <= 15; counter++) {
			crcData[counter - 2] = decryptedData[counter];
		}

		byte[] receivedCrc = new byte[] { decryptedData[0], decryptedData[1] };
		byte[] calculatedCrc = CrcGenerator.calculateCrc(crcData);

		// Arrays.equals also requires the calculated CRC to have exactly two bytes in this order.
		if (!Arrays.equals(calculatedCrc, receivedCrc)) {
			status = OPERATION_FAILED_DIFF_CRC;
			Logger.e(TAG, "Crc check failed, Received  CRC==> " +
					"" + receivedCrc[0] + "&" + (receivedCrc[1])
					+ " where as Calculated CRC==> " + calculatedCrc[0] + "&"
					+ calculatedCrc[1]);
		}

		return status;
	}

	/**
	 *
	 * <p><h1> Handy class for providing some common utilities in handling and manipulation of reeceived
	 * scan data
	</p></h1>
	 */
	public  static class Utility {

		/**
		 * The Utility fields are filled only by the constructor. When it receives null they stay
		 * null or 0, and every payload getter would then throw a NullPointerException.
		 */
		byte[] decryptedData = null ;
		byte[] decryptedApplicationData = null ;
		int deviceMeshId ;
		int deviceStatus ;

		/**
		 * Expects a decrypted block of at least 16 bytes, such as getDecryptedData returns. It
		 * repeats processData's mesh id and payload extraction without the length check.
		 */
		public  Utility(byte[] decryptedData){

			if(decryptedData!=null){
				this.decryptedData = decryptedData;
				byte sourceDeviced = (byte) ((decryptedData[4] >> 4) & 0x0f);
				byte[] recivedDeviceID = new byte[]{sourceDeviced, decryptedData[3]};

				int deviceID = (int) ByteUtility.bytesToLong(recivedDeviceID);
				deviceMeshId = deviceID;
				byte[] decrypted = new byte[8];

				for (int population = 8 ; population <=15 ; population++){
					decrypted[population-8] = decryptedData[population] ;
				}

				decryptedApplicationData = decrypted ;
			}
		}


        /**
         *
         * @return warm level  WARM LEVEL as byte buffer index at 6
         */
        public int getWarm() {

			// Divides by the combined intensity, with 0 replaced by 1. For example, warm 100 and
			// cool 50 give an intensity of 58, so this returns 10000 / 58 = 172. Warm 0 and cool 0
			// give 0.
			int level = (decryptedApplicationData[6] & 0xff) ;

			return  (level*100)/(this.getWarmCoolIntensity() == 0 ? 1 : this.getWarmCoolIntensity());
		}


        /**
         *
         * @return Cool level byte buffer index at 5
         */
        public int getCool() {
			// Uses the same divisor as getWarm, applied to the cool byte at index 5.
			int level = decryptedApplicationData[5] & 0xff;

			return  (level*100)/(this.getWarmCoolIntensity() == 0 ? 1 : this.getWarmCoolIntensity());
		}

        /**
         *
         * @return  Gets the combined warm and cool level as a percentage of 255
         */
        public int getWarmCoolIntensity(){

			// Both bytes are masked to 0 to 255, so the sum is 0 to 510 and the result is 0 to
			// 200. For example, 100 + 50 gives 15000 / 255 = 58 with integer division.
			int warmLevel = decryptedApplicationData[6] & 0xff;
			int coolLevel =  decryptedApplicationData[5] & 0xff;


			int intensity = (warmLevel+coolLevel) ;

			return  (intensity * 100/255) ;
		}


        /**
         *
         * @return Intensity INTENSITY  level as byte buffer index at 4
         */
		public int getIntensity(){
			// The & 0xff turns the signed byte into 0 to 255. The colour getters below do the
			// same.
			return decryptedApplicationData[4] & 0xff;
		}


        /**
         *
         * @return RED
         * RED as byte buffer index at 5
         */
		public int getRed(){
			return decryptedApplicationData[5] & 0xff ;
		}

        /**
         *
         * @return GREEN
         * GREEN as byte buffer index at 6
         */
		public int getGreen(){
			return decryptedApplicationData[6] & 0xff ;
		}

        /**
         *
         * @return BLUE
         * BLUE as byte buffer index at 7
         */
		public int getBlue(){
			return decryptedApplicationData[7] & 0xff ;
		}

        /**
         *
         * @return RGB representation
         */
		public int getRgb(){
			 
			   int red = getRed();
			   int green = getGreen();
			   int blue = getBlue();
			  	
			   // Color.rgb packs the three 0 to 255 channels into one opaque ARGB int.
			   return Color.rgb(red, green, blue);
			
		}

        /**
         * <p>
         * Returns the operational status of the device which might be ON or OFF .<br/>
         * This is derived from bit 4 of the fourth byte of the status payload.<br/>
         */
        public int getDeviceStatus() {


			// Bit 4 of payload byte 3 is isolated. Masking with 0x01 after the shift makes sign
			// extension irrelevant, so 0x10 gives 1 and 0x0F gives 0. The result is also cached in
			// deviceStatus.
			byte operationStatus = decryptedApplicationData[3] ;

			operationStatus = (byte) (operationStatus >> 4);

			operationStatus = (byte) (operationStatus & 0x01);


			deviceStatus = (int) operationStatus ;

			return deviceStatus;


		}

        /**
         *
         * @param device
         * @return Returns WiSeMesh device after updating with status, otherwise the given device unchanged
         */
		public WiSeMeshDevice getUpdatedWiseMeshDevice(WiSeMeshDevice device){

			// Only a device whose id equals the decoded mesh id is changed, and it is changed in
			// place. Any other device, or null, is returned as given.
			if(device!=null && device.getDeviceId() == deviceMeshId){
				device.setStatus(getDeviceStatus());

				// The first matching instanceof branch wins, so at most one set of level setters
				// runs. Other device types get only the status update.
				if(device instanceof  WiseMeshTwoToneBulb){
					WiseMeshTwoToneBulb deviceUpdated = (WiseMeshTwoToneBulb)device ;
					deviceUpdated.setIntensity(getCool());
					deviceUpdated.setWarmCoolIntensity(getWarm());
					device = deviceUpdated ;
				}

				else if(device instanceof WiSeMeshT5Tube){
					WiSeMeshT5Tube deviceUpdated  = (WiSeMeshT5Tube)device ;
					deviceUpdated.setIntensity(getIntensity());
					device = deviceUpdated ;
				}


				else if(device instanceof WiSeMeshRGB){
					WiSeMeshRGB deviceUpdated = (WiSeMeshRGB) device;
					deviceUpdated.setRed(getRed());
					deviceUpdated.setGreen(getGreen());
					deviceUpdated.setBlue(getBlue());

					device = deviceUpdated ;
				}
				}
			return device ;
		}

		
	}
	
	/**
	 * <p>
	 * Constructor for the class.
	 * 
	 * <p/>
	 */
	public WiSeDeviceStatusScanResult(){

	}
	
	
	/**
	 * Reads in the same order that writeToParcel writes: int, value, long, long. The byte arrays
	 * are not in the parcel, so a copy built here has null data and getPwm returns -1.
	 */
	protected WiSeDeviceStatusScanResult(Parcel in) {
		deviceMeshId = in.readInt();
		wiSeDeviceStatusScanData = (WiSeDeviceStatusScanData) in.readValue(WiSeDeviceStatusScanData.class.getClassLoader());
		startTime = in.readLong();
		endTime =in.readLong();
	}
	
	public static final Creator<WiSeDeviceStatusScanResult> CREATOR = new Creator<WiSeDeviceStatusScanResult>() {
		@Override
		public WiSeDeviceStatusScanResult createFromParcel(Parcel in) {
			return new WiSeDeviceStatusScanResult(in);
		}
		
		@Override
		public WiSeDeviceStatusScanResult[] newArray(int size) {
			return new WiSeDeviceStatusScanResult[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(deviceMeshId);
		// writeValue can write the scan options because they are Parcelable. The constructor reads
		// them back with their own class loader.
		dest.writeValue(wiSeDeviceStatusScanData);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
	}
}
