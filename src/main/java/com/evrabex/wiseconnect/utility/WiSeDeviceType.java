/*
 * Maps integer device type ids to new mesh device objects and answers which family an id belongs
 * to. Most families are numeric bands with exclusive bounds, for example 3001 to 3999 for plugs.
 * Others are single ids or short lists. getWiSeDevice first splits on isSensor and then walks an
 * ordered chain of these predicates, so when an id passes two predicates the earlier test decides
 * the class. Ids that match nothing fall back to WiSeRGBCCTLamp.
 */
package com.evrabex.wiseconnect.utility;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeACTReceiver;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeCeilingFan;
import com.evrabex.wiseconnect.devices.WiSeDCDDualChannelDimmer;
import com.evrabex.wiseconnect.devices.WiSeDimmableBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshBridge;
import com.evrabex.wiseconnect.devices.WiSeMeshBulb;
import com.evrabex.wiseconnect.devices.WiSeMeshCooler;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshPlug;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshRemote;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeMicroSensor;
import com.evrabex.wiseconnect.devices.WiSeRGBCCTLamp;
import com.evrabex.wiseconnect.devices.WiSeVendorDevice;
import com.evrabex.wiseconnect.devices.WiseDimmerSwitch;
import com.evrabex.wiseconnect.devices.WiseMeshFan;
import com.evrabex.wiseconnect.devices.WiseMeshMixer;
import com.evrabex.wiseconnect.devices.WiseMeshShutterLDR;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshPIRTimer;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;

public class WiSeDeviceType {


    /**
     * Sensor ids start as WiSeMeshSensor unless a check below replaces it; all other ids take the
     * first match in the else-if chain. Example: 8002 lies inside 8001–8999, so it is a sensor,
     * and isTagDevice (8001–8003) then picks WiSeMeshTag.
     */
    public static WiSeMeshDevice getWiSeDevice(final int deviceType) {


        WiSeMeshDevice device;

        if (WiSeDeviceType.isSensor(deviceType)) {
            device = new WiSeMeshSensor();

            // At most one of these four can match because their ids do not overlap; remote ids
            // 5001–5999 arrive here because isSensor includes that band.
            if (WiSeDeviceType.isTagDevice(deviceType)) {
                device = new WiSeMeshTag();
            } else if (WiSeDeviceType.isMotherTagDevice(deviceType)) {
                device = new WiSeMeshMotherTag();
            } else if (WiSeDeviceType.isMultiSensor(deviceType)) {
                device = new WiSeMeshMultiSensor();
            } else if (WiSeDeviceType.isRemoteDevice(deviceType)) {
                device = new WiSeMeshRemote();
            }

            // These checks run after the chain and replace its result. Their ids (2014–2018) are
            // disjoint from the chain's ids, so at most one of them applies. Example: 2016 matches
            // nothing above and ends as WiSeMeshWindSensor.
            if (WiSeDeviceType.isShutterLDR(deviceType)) {
                device = new WiseMeshShutterLDR();
            }
            if (WiSeDeviceType.isWindSensorDevice(deviceType)) {
                device = new WiSeMeshWindSensor();
            }
            if (WiSeDeviceType.isPIRTimerSensor(deviceType)) {
                device = new WiSeMeshPIRTimer();
            }
            if (deviceType == 2018) {
                device = new WiSeVendorDevice();
            }

        } else {

            // Order matters where lists share an id: 1024 is in both isT5Tube and isDimmableBulb,
            // and isT5Tube is tested first, so 1024 yields WiSeMeshT5Tube.
            if (isBulb(deviceType)) {
                device = new WiSeMeshBulb();

            } else if (isPlug(deviceType)) {
                device = new WiSeMeshPlug();

            } else if (isT5Tube(deviceType)) {
                device = new WiSeMeshT5Tube();

            } else if (isDimmableBulb(deviceType)) {
                device = new WiSeDimmableBulb();

            } else if (is2ToneBulb(deviceType)) {

                device = new WiseMeshTwoToneBulb();

            } else if (isFan(deviceType)) {

                device = new WiseMeshFan();

            } else if (isWiSeDimmerSwitch(deviceType)) {
                device = new WiseDimmerSwitch();

            } else if (isRGB(deviceType)) {
                device = new WiSeMeshRGB();

            } else if (isMixer(deviceType)) {

                device = new WiseMeshMixer();

            } else if (isShutter(deviceType)) {
                device = new WiSeMeshShutter();

            } else if (isRemoteDevice(deviceType)) {
                device = new WiSeMeshRemote();

            } else if (isCooler(deviceType)) {
                device = new WiSeMeshCooler();

            } else if (isOsramDevice(deviceType)) {
                device = new WiSeMeshOsramLight();

            } else if (isRGBWLed(deviceType)) {

                device = new WiSeMeshRGBWLed();

            } else if (isACTReceiver(deviceType)) {

                device = new WiSeACTReceiver();

            } else if (isDimmerSwitchDualControl(deviceType)) {

                device = new DimmerSwitchDualTone();

            } else if (isBridge(deviceType)) {

                device = new WiSeMeshBridge();


            }

            //CCT TUBE DEVICE
            else if (deviceType == 1022 ||
                    deviceType == 1031
                    ) {

                // Ids tested directly rather than through a predicate; they are reached only after
                // every family check above has failed.
                device = new WiSeCCTTube();

            }
            else if (deviceType == 1501) {

                device = new WiSeCeilingFan();

            } else if (deviceType == 1021) {

                device = new WiSeRGBCCTLamp();

            } //DCD DEVICE
            else if (deviceType == 1023
                    || deviceType == 1030
                    || deviceType == 1505
                    || deviceType == 1029) {

                device = new WiSeDCDDualChannelDimmer();

            } else if (deviceType == 1502
                    || deviceType == 1502
                    || deviceType == 1503) {


                // Ids 1502 and 1503 reach this branch, not the sensor branch, because isSensor
                // starts at 2001.
                device = new WiSeMicroSensor();
            }


            //DEFAULT
            else {
                // Any unmatched id, such as 0, 2000 or a negative value, becomes an RGBCCT lamp,
                // so the int overload never returns null.
                device = new WiSeRGBCCTLamp();
            }

        }
        return device;

    }

    /**
     * Reads only the type id from the argument and returns a fresh object from the int overload,
     * not the argument itself; a null device throws NullPointerException here.
     */
    public static WiSeMeshDevice getWiSeDevice(WiSeMeshDevice device) {

        int deviceType = device.getDeviceType();

        return getWiSeDevice(deviceType);

    }


    public static boolean isACTRemote(int deviceTypeId) {
        return (deviceTypeId == 5003);
    }

    public static boolean isMicroSensorPIR(int deviceTypeId) {
        return (deviceTypeId == 1502);
    }

    public static boolean isMicroSensorUWB(int deviceTypeId) {
        return (deviceTypeId == 1503);
    }


    /**
     * True for 2001–2999, 5001–5999 and 8001–8999; the bounds are exclusive, so 2000, 3000, 5000,
     * 6000, 8000 and 9000 are not sensors.
     */
    public static boolean isSensor(int deviceTypeId) {
        return ((deviceTypeId > 2000 && deviceTypeId < 3000) ||
                (deviceTypeId > 8000 && deviceTypeId < 9000) ||
                (deviceTypeId > 5000 && deviceTypeId < 6000));
    }

    public static boolean isCooler(int deviceTypeId) {
        return (deviceTypeId > 10000 && deviceTypeId < 11000);
    }

    public static boolean isOsramDevice(int deviceTypeId) {
        return (deviceTypeId == 1017);
    }

    /**
     * Matches 8001 to 8003 only; 8004 is handled by isMotherTagDevice.
     */
    public static boolean isTagDevice(int deviceTypeId) {
        return (deviceTypeId > 8000 && deviceTypeId < 8004);
    }

    public static boolean isMotherTagDevice(int deviceTypeId) {
        return (deviceTypeId == 8004);
    }

    /**
     * Band 11001–11999; getWiSeDevice tests no such band, so these ids become WiSeRGBCCTLamp.
     */
    public static boolean isListenerDevice(int deviceTypeId) {
        return (deviceTypeId > 11000 && deviceTypeId < 12000);
    }

    /**
     * Band 6001–6999; like the listener band, getWiSeDevice maps these ids to the default lamp.
     */
    public static boolean isRelayDevice(int deivceTypeId) {
        return (deivceTypeId > 6000 && deivceTypeId < 7000);
    }

    public static boolean isFan(int deivceTypeId) {
        return (deivceTypeId > 7000 && deivceTypeId < 8000);
    }

    public static boolean isShutter(int deviceTypeId) {
        return (deviceTypeId > 4000 && deviceTypeId < 5000);
    }

    public static boolean isCustom(int deivceType) {
        return (deivceType == 1016);
    }

    /**
     * Equals the remote part of isSensor, so getWiSeDevice always handles remote ids in its sensor
     * branch.
     */
    public static boolean isRemoteDevice(int deviceTypeId) {
        return (deviceTypeId > 5000 && deviceTypeId < 6000);
    }

    public static boolean isWindSensorDevice(int deviceTypeId) {
        return (deviceTypeId == 2016);
    }

    /**
     * 5002 lies inside the remote band, so isRemoteDevice is also true for it.
     */
    public static boolean isShutterRemote(int deviceTypeId) {
        return (deviceTypeId == 5002);
    }

    /**
     * Both ids lie in the sensor band, which lets getWiSeDevice reach its ShutterLDR override.
     */
    public static boolean isShutterLDR(int deviceTypeId) {
        return (deviceTypeId == 2014 ||
                deviceTypeId == 2015);
    }


    public static boolean isPlug(int deviceTypeId) {
        return (deviceTypeId > 3000 && deviceTypeId < 4000);
    }

    public static boolean isDimmableBulb(int deviceTypeId) {
        return (deviceTypeId == 1015 || deviceTypeId == 1024);
    }

    /**
     * Covers 1001–1999, which includes the bulbs, lamps and the micro sensor ids 1502 and 1503.
     */
    public static boolean isNormalMeshDevice(int deviceTypeId) {
        return ((deviceTypeId > 1000 && deviceTypeId < 2000));
    }

    public static boolean isBulb(int deviceTypeId) {
        return ((deviceTypeId == 1001) || (deviceTypeId == 1012)
                || (deviceTypeId == 1025)
                || deviceTypeId == 1026
        );
    }

    public static boolean isRGBWLed(int deviceTypeId) {
        return ((deviceTypeId == 1018)
                || (deviceTypeId == 1027)
        );
    }

    public static boolean isRGB(int deviceTypeId) {
        return ((deviceTypeId == 1007) || (deviceTypeId == 1014));
    }

    /**
     * Band 9001–9999.
     */
    public static boolean isMixer(int deviceTypeId) {
        return ((deviceTypeId > 9000 && deviceTypeId < 10000));
    }

    public static boolean is2ToneBulb(int deviceTypeId) {
        return ((deviceTypeId == 1008) || (deviceTypeId == 1010));
    }


    /**
     * getWiSeDevice has no override for 2001 or 2006, so these ids stay plain WiSeMeshSensor.
     */
    public static boolean isPIRSensor(int deviceTypeId) {
        return (deviceTypeId == 2001 || deviceTypeId == 2006);
    }

    public static boolean isPIRTimerSensor(int deviceTypeId) {
        return (deviceTypeId == 2017);
    }

    public static boolean isMultiSensor(int deviceTypeId) {
        return (deviceTypeId == 2009);
    }

    public static boolean isT5Tube(int deviceTypeId) {

        return (deviceTypeId == 1005 || deviceTypeId == 1013 || deviceTypeId == 1024);
    }

    public static boolean isWiSeDimmerSwitch(int deviceTypeId) {

        return (deviceTypeId == 1019);
    }

    public static boolean isDimmerSwitchDualControl(int deviceTypeId) {

        return (deviceTypeId == 1020);
    }

    public static boolean isParticleSensor(int deviceTypeId) {

        return (deviceTypeId == 2012);
    }

    public static boolean isLDRSensor(int deviceTypeId) {
        return (deviceTypeId == 2003 || (deviceTypeId == 2007));
    }

    /**
     * Ids 2010–2013, all inside the sensor band.
     */
    public static boolean is64kDevice(int deviceTypeId) {
        return deviceTypeId == 2010
                || deviceTypeId == 2013
                || deviceTypeId == 2012
                || deviceTypeId == 2011;
    }

    /**
     * A fixed list of ids, not a range; any id outside it returns false.
     */
    public static boolean isShowAllSensorToAssociate(int deviceTypeId) {
        return (1013 == deviceTypeId ||
                7001 == deviceTypeId ||
                1010 == deviceTypeId ||
                1007 == deviceTypeId ||
                1014 == deviceTypeId ||
                1011 == deviceTypeId ||
                1012 == deviceTypeId);
    }

    /**
     * Uses instanceof, so subclasses of WiSeMeshBulb or WiSeMeshPlug also return false; a null
     * device returns true because instanceof is false for null.
     */
    public static boolean hasLdrSensorOption(WiSeMeshDevice device) {
        return !((device instanceof WiSeMeshBulb) || (device instanceof WiSeMeshPlug));
    }

    /**
     * True for 2009, 2003, 2007, 2001 and 2006; the shutter LDR ids 2014 and 2015 give false.
     */
    public static boolean nonShutterSensor(int deviceTypeId) {
        return WiSeDeviceType.isMultiSensor(deviceTypeId) || WiSeDeviceType.isLDRSensor(deviceTypeId) || WiSeDeviceType.isPIRSensor(deviceTypeId);
    }


    /**
     * Band 13001–13999, tested in the non-sensor chain of getWiSeDevice.
     */
    public static boolean isBridge(int deviceTypeId) {
        return (deviceTypeId > 13000 && deviceTypeId < 14000);
    }

    /**
     * Band 12001–12999; getWiSeDevice tests no such band, so these ids become the default lamp.
     */
    public static boolean isWirelessUART(int deviceTypeId) {
        return (deviceTypeId > 12000 && deviceTypeId < 13000);
    }

    public static boolean isACTReceiver(int deviceTypeId) {
        // Band 14001–14999, separate from the ACT remote id 5003, which falls in the sensor band.
        return (deviceTypeId > 14000 && deviceTypeId < 15000);
    }
}
