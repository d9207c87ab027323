/*
 * Defines the integer operation codes that callers pass as opType to device operations, two byte
 * flag pairs for bridge settings, and four static predicates that use a switch to sort an op code
 * into the mixer, cooler, shutter or schedule family. The class holds no state: every field is a
 * compile-time constant and every method is pure and static, so the predicates can be called
 * without an instance. Codes are grouped loosely by feature, with most V2 variants in the 500s and
 * the newer schedule commands in the 1100s, and several values are written in hex.
 */
package com.evrabex.wiseconnect.devices;

public class WiSeDeviceOperationTypes {

    public static final int MESH_DEVICE_ON 			= 1;
    public static final int MESH_DEVICE_OFF			= 0;
    public static final int SET_COLOR				= 6;
    
    public static final int MESH_DEVICE_ENABLE_CONNECTIBLE_MODE		= 4;
    public static final int MESH_DEVICE_DISABLE_CONNECTIBLE_MODE	= 5;
    
    
    public static final int MESH_DEVICE_DELETE_PROFILE				= 6;
    public static final int MESH_DEVICE_CLEAR_ENTIRE_DEVICE				= 77;
    
    public static final int MESH_DEVICE_ENABLE_BEACON 				= 21;
    public static final int MESH_DEVICE_DISABLE_BEACON				= 22;
    public static final int MESH_DEVICE_DISABLE_BEACON_V2				= 23;
    
    public static final int MESH_DEVICE_OFF_SCHEDULE 				= 97;
    
    public static final int MESH_DEVICE_ON_SCHEDULE				= 98;
    
    public static final int MESH_DEVICE_ENABLE_SCHEDULE				= 106;
    public static final int MESH_DEVICE_DISABLE_SCHEDULE			= 107;
    public static final int MESH_DEVICE_EDIT_SCHEDULE				= 108;
    
    public static final int MESH_DEVICE_READ_SCHEDULE				= 109;
    public static final int MESH_DEVICE_READ_TIME				= 110;
    
    public static final int MESH_DEVICE_DELETE_SCHEDULE				= 105;
    
    public static final int MESH_DEVICE_STATUS								= 2;
    
    public static final int MESH_DEVICE_GET_FIRMWARE_VERSION				= 111;
    
    public static final int MESH_DEVICE_INITIATE_DEVICE_OTA_USING_BRIDGE	= 112;
    
    public static final int BEACON_CONFIGURE   			= 200;
    public static final int BEACON_LISTEN_CONFIGURE   		= 201;
    public static final int BEACON_DELETE   				= 204;

   public static final int WISE_MESH_SET_RGB  							= 19;
   
   
   public static final int ADD_GROUP  									= 301;
   public static final int DEVICE_GROUP_CHANGE  						= 300;
   public static final int DELETE_GROUP  								= 302;
   public static final int DEVICE_SET_FEED_BACK_TIME  					= 304;

   public static final int BRIDGE_DIAGNOSTIC_SCAN  						= 222;
   public static final int BRIDGE_ERROR_STATUS  						= 223;
   public static final int CUSTOM_DATA	  								= 224;
   
   public static final int RGB_OFF  									= 0;
   
   
   
   public static final int WISE_MESH_SCENE_SCHEDULE  							= 519;

   public static final int WISE_MESH_SET_INTENSITY_SCHEDULE 					= 99;
   public static final int WISE_MESH_SET_FAN_SPEED_SCHEDULE 					= 100;
   
   public static final int SCHEDULE_TIME_SYNC_OPERATION	= 75;    
   /**Scheduler Operation Motion*/
   public static final int SCHEDULE  							= 1101;
   /**
    * Only this code and SCHEDULE make isScheduleOperation return true; the other 11xx schedule
    * codes are not in its switch.
    */
   public static final int RE_SCHEDULE  						= 1102;
   public static final int SCHEDULE_AUXILIARY_OPERATION         = 1103;
   /**
    * 2101 is exactly 1000 above SCHEDULE (1101), and isScheduleOperation returns false for it.
    */
   public static final int SCHEDULE_V2  						= 2101;
   /**
    * Declared as byte, so the pair can be assigned to a byte without a cast; here 2 means enabled
    * and 1 means disabled.
    */
   public static final byte BRIDGE_NURF_ENABLED 						= 2;         // 2 => true;
   public static final byte BRIDGE_NURF_DISABLED 						= 1;			// 1 => false;
   
	/**Schedule with time sync info*/
   public static final int SCHEDULE_WITH_TIME_SYNC  				= 1105;
   
   public static final int WISE_MESH_SET_WARM_COOL_SCHEDULE  		= 101;

   
   /**
    * With SCHEDULE_READ (1108), SCHEDULE_DELETE (1109) and SCHEDULE_READ_TIME_FROM_DEVICE (1110),
    * this fills 1107 to 1110, but the declaration order differs from the numeric order, so check
    * values rather than position when adding a schedule code.
    */
   public static final int SCHEDULE_ENABLE_DISABLE  		= 1107;
   public static final int SCHEDULE_READ_TIME_FROM_DEVICE = 1110; 
   public static final int SCHEDULE_DELETE  		= 1109;
   public static final int SCHEDULE_READ  		= 1108;
   
   public static final int WISE_MESH_SET_RGB_ON_SCHEDULE  					= 102;
   
   public static final int WISE_MESH_STATUS_PACKET_V2							= 502;

   /**
    * Both status codes are 0x7e (126), so comparing an op code against either name matches both,
    * and a switch cannot use the two as separate case labels.
    */
   public static final int INDIVIDUAL_DEVICE_STATUS  					= 0x7e;
   public static final int GET_ALL_DEVICE_STATUS  					= 0x7e;

   public static final int WISE_MESH_SET_RGB_SCHEDULE  						= 104;
   
   /**
    * Listener flags use 1 for enabled and 2 for disabled, the reverse of the BRIDGE_NURF pair
    * above, so a byte must be read with the constants of the pair it belongs to.
    */
   public static final byte BRIDGE_LISTENER_ENABLED 						= 1; 	//1 => true;
   public static final byte BRIDGE_LISTENER_DISABLED  					= 2;	//2 => false;
   
   /**
    * 0xDD is 221, one below BRIDGE_DIAGNOSTIC_SCAN (222).
    */
   public static final int GOTO_BRIDGE_DIAGNOSTIC_MODE  				= 0xDD;
   
   public static final int WISE_MESH_SET_SCENE_FAN_DRECTION  			= 515;
   
   public static final int WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING 		= 535;
   public static final int WISE_MESH_DEVICE_MULTI_LEVEL_DIMMING_DELETE 	= 536;
   
   
    public static final int MESH_LIGHT_CONFIGURATION_SETTINGS=522;
    /**
     * 6523 to 6525 sit 6000 above 523 to 525, which are taken by MESH_DEVICE_FAN_OFF_V2,
     * MESH_DEVICE_FAN_ON_V2 and WISE_MESH_SET_SCENE_FAN_ON, so these light settings stay distinct
     * from those codes.
     */
    public static final int MESH_LIGHT_SET_FADE_TIME=6523;
    public static final int MESH_LIGHT_SET_MINIMUM_INTENSITY=6524;
    public static final int MESH_LIGHT_SET_MAXIMUM_INTENSITY=6525;

    public static final int MESH_DEVICE_SET_DUAL_CHANNEL_V2=509;
    public static final int MESH_SENSOR_ASSOCIATE_V2=520;
    public static final int MESH_SENSOR_DELETION_V2=521;

   public static final int WISE_MESH_SET_RGB_V2  					= 507;
   public static final int MESH_DEVICE_ON_V2 					= 501;
   public static final int MESH_DEVICE_OFF_V2  					= 500;
   public static final int WISE_MESH_SET_RGB_OFF_V2  					= 508;   
   public static final int MESH_DEVICE_FAN_ON_V2  					= 524;
   public static final int MESH_DEVICE_FAN_OFF_V2  					= 523;
   
   public static final int WISE_MESH_SET_WARM_COOL_V2  					= 504;
   public static final int WISE_MESH_SET_INTENSITY_V2  					= 503;
   public static final int WISE_MESH_SET_FAN_SPEED_V2  					= 505;
   public static final int WISE_MESH_SET_FAN_DIRECTION_V2  				= 506;
   
   public    static final int WISE_MESH_DEVICE_DALI_ADDRESSING  				= 551;
   public    static final int WISE_MESH_DEVICE_DALI_INITIALIZE  				= 552;
   public    static final int WISE_MESH_DEVICE_DALI_LAMP_FAILURE_STATUS			= 553;   
   public    static final int WISE_MESH_DEVICE_DALI_SYSTEM_FAILURE_STATUS			= 556; 
   public    static final int WISE_MESH_DEVICE_DEFAULT_SETTINGS_ENABLE_PREVIOUS	= 555; 
   public    static final int WISE_MESH_DEVICE_DEFAULT_SETTINGS_DISABLE_PREVIOUS	= 554; 
      
   public static final int WISE_MESH_LIGHT_AMBIENT_ENABLE  				= 549;
   public static final int WISE_MESH_LIGHT_AMBIENT_DISABLE  				= 550;
   
   public static final int WISE_MESH_SET_SCENE_ON  				= 510;
   public static final int WISE_MESH_SET_SCENE_OFF  				= 511;
   public static final int WISE_MESH_SET_SCENE_INTENSITY  				= 512;
   public static final int WISE_MESH_SET_SCENE_WARM_COOL  				= 513;
   public static final int WISE_MESH_SET_SCENE_FAN_SPEED  				= 514;
   public static final int WISE_MESH_SET_SCENE_SET_RGB_ON  				= 516;
   public static final int WISE_MESH_SET_SCENE_SET_RGB_OFF  				= 517;
   public static final int WISE_MESH_SET_SCENE_DELINK  				= 518;
   public static final int WISE_MESH_SET_SCENE_FAN_ON  				= 525;
   public static final int WISE_MESH_SET_SCENE_FAN_OFF  				= 526;
   
   public static final int WISE_MESH_SET_SECURITY_CODE = 530;
   
   
   /**
    * The shutter block runs from 38 to 47, but isShutterOperation accepts only 38 to 45.
    */
   public static final int SHUTTER_UP  									= 38;
   public static final int SHUTTER_DOWN  								= 39;
   public static final int SHUTTER_STOP  								= 40;
   public static final int SHUTTER_TILT_UP  							= 41;
   public static final int SHUTTER_TILT_DOWN  							= 42;
   public static final int SHUTTER_LOCK  								= 43;
   public static final int SHUTTER_UNLOCK  								= 44;
   public static final int SHUTTER_BOOT_LOADER  						= 45;
   /**
    * The remote link codes 46 and 47 are not in isShutterOperation, so it returns false for them.
    */
   public static final int SHUTTER_REMOTE_LINK  						= 46;
   public static final int SHUTTER_REMOTE_DE_LINK  						= 47;
   
   public static final int LISTENER_ENABLE  							= 95;
   public static final int LISTENER_DISABLE  							= 96;
   

   public static final int SHUTTER_LDR_MAX_INTENSITY      = 35;
   public static final int SHUTTER_LDR_MIN_INTENSITY      = 36;
   public static final int MULTI_SENSOR_MODE_NONE         = 29;
   public static final int MULTI_SENSOR_MODE_PIR          = 30;
   public static final int MULTI_SENSOR_MODE_LDR          = 31;
   public static final int MULTI_SENSOR_MODE_MAX_INTENSITY = 32;
   public static final int MULTI_SENSOR_MODE_MIN_INTENSITY = 33;
   
   /**
    * 0x79 is 121 and 0x78 is 120, so the get code is one above the set code.
    */
   public static final int WISE_MESH_GET_PIR_TURN_OFF_TIME = 0x79;
   public static final int WISE_MESH_SET_PIR_TURN_OFF_TIME = 0x78;
   
   public static final int WISE_MESH_SENSOR_CONFIGURATION = 532;


   public static final int WISE_MESH_SENSOR_TRIGGER_LED_ENABLE 		  = 0x215; //decimal 533
   public static final int WISE_MESH_SENSOR_TRIGGER_LED_DISABLE 		  = 0x216; //decimal 534


   /**
    * 34 completes the run from 29 to 36 formed by the MULTI_SENSOR_MODE codes and the two
    * SHUTTER_LDR codes.
    */
   public static final int MULTI_SENSOR_MODE_SET_PIR_TIMER = 34;
   
   /**
    * Evaluated at compile time to 52 + 30 = 82.
    */
   public static final int WIND_SENSOR_MAX = 52+0x1E;  
   
   public static final int MESH_SET_FAN_SPEED  = 201;  //Set speed using this opt code
   /**
    * 0xCA is 202, one above MESH_SET_FAN_SPEED (201).
    */
   public static final int MESH_SET_FAN_DIRECTION  = 0xCA;  //Set direction using this opt code
   
   /**
    * Both names are 16, so either one sends the same code, and a switch can list only one of them
    * as a case label.
    */
   public static final int TWO_TONE_WARM_COOL_INTENSITY_CHANGE  = 16;
   public static final int TWO_TONE_WARM_COOL_CHANGE  					= 16;

   
   public static final int SENSOR_LINKING  								= 27;
   public static final int SENSOR_DE_LINKING  							= 28;
   
   /**
    * All five mixer codes, 48 to 52, are accepted by isMixerOperation.
    */
   public static final int MIXER_OFF  									= 48;
   public static final int MIXER_SPEED_ONE  							= 49;
   public static final int MIXER_SPEED_TWO  							= 50;
   public static final int MIXER_SPEED_THREE  							= 51;
   public static final int MIXER_PULSE  								= 52;
   
   /**
    * The cooler codes cover 53 to 60 without gaps, but 57 to 60 are declared out of numeric order;
    * isCoolerOperation lists all eight.
    */
   public static final int COOLER_FAN_OFF  								= 53;
   public static final int COOLER_FAN_ONE  								= 54;
   public static final int COOLER_FAN_TWO  								= 55;
   public static final int COOLER_FAN_THREE  								= 56;
   public static final int COOLER_PUMP_SWING_OFF  								= 60;
   public static final int COOLER_PUMP  								= 58;
   public static final int COOLER_SWING  								= 57;
   public static final int COOLER_PUMP_SWING  								= 59;
      
   public static final int OSRAM_LIGHT_TONE_CHANGE  					= 93;
   /**
    * 0x2BB is 699 and 0x2BC is 700.
    */
   public static final int OSRAM_LIGHT_TONE_WARM  						= 0x2BB;
   public static final int OSRAM_LIGHT_TONE_COOL  						= 0x2BC;
   
   public static final int WISE_MESH_SET_INTENSITY  = 14;
   
   public static final int INITIATE_MESH_TRAFFIC_ERROR_RATE  = 546;
   public static final int CHECK_MESH_TRAFFIC_ERROR_RATE_STATUS = 547;
   
   public static final int WISE_MESH_SENSOR_LOCK_TIME = 548;
   
   
	public static final int WISE_MESH_ASSOCIATE_VENDOR_DEVICE = 0x220; //decimal 544
	/**
	 * 0x221 is 545; below, 0x22F is 559, 0x22D is 557 and 0x22E is 558.
	 */
	public static final int WISE_MESH_DISSOCIATE_VENDOR_DEVICE = 0x221;
	public static final int MESH_DEVICE_DEVICE_BEHAVIOR_CONFIGURATIONS = 0x22F;
	public static final int MESH_DEVICE_IBEACON_LISTEN_ENABLE = 0x22D;
	public static final int MESH_DEVICE_IBEACON_LISTEN_DISABLE = 0x22E;


	/**
	 * 0x230 is 560 and 0x231 is 561.
	 */
	public static final int SET_SHUTTER_MAX_THRESHOLD_ACTION_OPEN = 0x230;
	public static final int SET_SHUTTER_MAX_THRESHOLD_ACTION_CLOSE = 0x231;


    /**
     * 0x265 is 613.
     */
    public static final int CLEAR_DEVICE_TYPE = 0x265;

    /**
     * 0x264 is 612, one below CLEAR_DEVICE_TYPE, and a different value from CUSTOM_DATA (224).
     */
    public static final int CUSTOM_DATA_SEND	  	= 0x264;

    /**
     * Nested annotation type with no elements, so it can only be used as a marker; with no
     * retention declared, Java keeps it in the class file but not at runtime, so reflection will
     * not see it.
     */
    public @interface getData{

    }


    /**
     * The five mixer labels fall through to a single return true; any other value, including
     * negatives and codes from other families, goes to default and returns false.
     */
    public static boolean isMixerOperation(int opType)
	{		
		switch (opType)
		{
		case MIXER_OFF:
		case MIXER_PULSE:
		case MIXER_SPEED_ONE:
		case MIXER_SPEED_TWO:
		case MIXER_SPEED_THREE:
			return true;
			
			default :
				return false;
		}
	}
	
	/**
	 * Returns true for exactly the eight codes 53 to 60; for example, 52 (MIXER_PULSE) falls to
	 * default and returns false.
	 */
	public static boolean isCoolerOperation(int opType)
	{		
		switch (opType)
		{
		case COOLER_FAN_OFF:
		case COOLER_FAN_ONE:
		case COOLER_FAN_TWO:
		case COOLER_FAN_THREE:
		case COOLER_PUMP_SWING_OFF:
		case COOLER_PUMP:
		case COOLER_SWING:
		case COOLER_PUMP_SWING:
			return true;
			
			default :
				return false;
		}
	}

	/**
	 * Returns true for 38 to 45 only; for example, 46 (SHUTTER_REMOTE_LINK) and 47 reach default
	 * and return false.
	 */
	public static boolean isShutterOperation(int opType)
	{		
		switch (opType)
		{
		case SHUTTER_BOOT_LOADER:
		case SHUTTER_DOWN:
		case SHUTTER_LOCK:
		case SHUTTER_STOP:
		case SHUTTER_TILT_DOWN:
		case SHUTTER_TILT_UP:
		case SHUTTER_UNLOCK:
		case SHUTTER_UP:
			return true;
			
			default :
				return false;
		}
	}
	
	/**
	 * Returns true only for 1101 and 1102; for example, 1103 (SCHEDULE_AUXILIARY_OPERATION) and
	 * 2101 (SCHEDULE_V2) return false.
	 */
	public static boolean isScheduleOperation(int opType)
	{		
		switch (opType)
		{
		case SCHEDULE:
		case RE_SCHEDULE:
			return true;			
			default :
				return false;
		}
	}
	
}
