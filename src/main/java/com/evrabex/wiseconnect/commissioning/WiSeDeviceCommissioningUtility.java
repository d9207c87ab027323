/*
 * Builds the ordered list of commissioning command packets for one scanned device, choosing
 * secured or plain packet variants from the pairing key. The constructor caches the scan result,
 * key and a packet handler bound to the device's network info.
 * convertDeviceCommissioningDataToArray then adds an optional security-code packet. After it come
 * the tag packets for tag and mother-tag devices, or otherwise the bridge configuration packets
 * followed by the device packets. Every builder step writes its command code into the shared field
 * command before storing it in a new command-data object, so that field only reflects the most
 * recent packet.
 */
package com.evrabex.wiseconnect.commissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningCommandData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningSubCommandData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningUtility;
import com.evrabex.wiseconnect.utility.WiSeAuxCommandData;
import com.evrabex.wiseconnect.utility.WiSeDeviceType;

import java.util.ArrayList;

/**
 * Each instance commissions one device, and its results depend on the state captured at
 * construction time.
 */
public class WiSeDeviceCommissioningUtility {
    String TAG = "WiSeDeviceCommissioningUtility";
    WiSeSecuredPairingPacketHandler packetHandler;
    WiSeDeviceCommissioningData data;
    /**
     * A key is used only when it is exactly 16 bytes long; a null key or, for example, an 8-byte
     * key leaves isEncrypted false, and every packet is built unsecured.
     */
    byte[] wisePairingKey;
    private boolean isEncrypted;
    /**
     * Scratch value overwritten by each packet-building step, including those in
     * getDeviceCommandFromBridgeData; read it only right after it is set.
     */
    int command;
    private WiSeScanResult mScanResult;

    /**
     * Leaves the scan result, key and packet handler null, so
     * convertDeviceCommissioningDataToArray returns an empty list; getBridgeData reads mScanResult
     * without a check and needs the other constructor.
     */
    public WiSeDeviceCommissioningUtility() {
    }

    public WiSeDeviceCommissioningUtility(WiSeDeviceCommissioningData deviceCommissioningData) {
        this.data = deviceCommissioningData;
        // The scan result is dereferenced a few lines below to build the packet handler, so the
        // commissioning data must carry one.
        mScanResult = deviceCommissioningData.getScanResult();
        wisePairingKey = deviceCommissioningData.getPairingKey();
        if (wisePairingKey != null && wisePairingKey.length == 16) {
            isEncrypted = true;
        }
        packetHandler = new WiSeSecuredPairingPacketHandler(mScanResult.getNetworkInfo());
    }

    /**
     * this function will returns list of packet generated in case security code for commission device.
     *
     * @return device commissioning data array list.
     */
    public ArrayList<WiSeDeviceCommissioningCommandData> convertDeviceCommissioningDataToArray() {
        byte[] dataByte;
        ArrayList<WiSeDeviceCommissioningCommandData> arrayList = new ArrayList<>();
        if (mScanResult != null) {
            // The security-code packet is added only when at least one of the two codes is nonzero
            // and the device is not a bridge. For example, new 0 and current 0 skips it, while new
            // 5 and current 0 adds it. The code is 56 when secured and 55 when plain.
            if (!(mScanResult.getNewSecurityCode() == 0 && mScanResult.getCurrentSecurityCode() == 0) && !WiSeDeviceType.isBridge(mScanResult.getDeviceType())) {
                if (isEncrypted) {
                    command = 56;
                    dataByte = packetHandler.generateSecurityCodePacket(mScanResult, wisePairingKey);
                } else {
                    command = 55;
                    dataByte = packetHandler.generateSecurityCodePacket(mScanResult);
                }
                WiSeDeviceCommissioningCommandData deviceCommissioningCommandData = new WiSeDeviceCommissioningCommandData();
                deviceCommissioningCommandData.setCommand(command);
                deviceCommissioningCommandData.setData(dataByte);
                arrayList.add(deviceCommissioningCommandData);
            }

            // Tags and mother tags get only tag packets, with no bridge or general device packets.
            if (WiSeDeviceType.isTagDevice(mScanResult.getDeviceType()) || WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
                arrayList.addAll(getTagData());
            } else {
                // A null result means the scan result has no bridge commissioning data; an empty
                // list means none of its fields were set. Both cases add nothing, and bridge
                // packets always come before the device packets.
                ArrayList<WiSeDeviceCommissioningCommandData> bridgeData = getBridgeData();
                if (bridgeData != null && bridgeData.size() > 0) {
                    arrayList.addAll(bridgeData);
                }
                arrayList.addAll(getDeviceData());
            }

        }
        return arrayList;
    }

    /**
     * Produces exactly three packets in order: the first packet (4 secured, 3 plain), the second
     * packet (6 or 5), and an auxiliary packet.
     */
    private ArrayList<WiSeDeviceCommissioningCommandData> getDeviceData() {
        ArrayList<WiSeDeviceCommissioningCommandData> deviceCommissioningCommandData = new ArrayList<>();
        byte[] dataByte;
        if (mScanResult != null) {
            WiSeDeviceCommissioningCommandData commandData = new WiSeDeviceCommissioningCommandData();
            if (isEncrypted) {
                command = 4;
                dataByte = packetHandler.createFirstSecuredPacket(mScanResult, data.getDeviceId(), wisePairingKey);
            } else {
                command = 3;
                dataByte = packetHandler.createFirstPacket(mScanResult, data.getDeviceId());
            }
            commandData.setCommand(command);
            commandData.setData(dataByte);
            deviceCommissioningCommandData.add(commandData);
            if (isEncrypted) {
                command = 6;
                // The second packet also carries whether the device should be connectible.
                dataByte = packetHandler.createSecondSecuredPacket(mScanResult, data.getDeviceId(), data.getIsConnectible(), wisePairingKey);
            } else {
                command = 5;
                dataByte = packetHandler.createSecondPacket(mScanResult, data.getDeviceId(), data.getIsConnectible());
            }
            WiSeDeviceCommissioningCommandData commandData1 = new WiSeDeviceCommissioningCommandData();
            commandData1.setCommand(command);
            commandData1.setData(dataByte);
            deviceCommissioningCommandData.add(commandData1);
            // Aux command 11 with sub-command 8 reuses the same 56/55 codes as the security-code
            // packet; dataType 1 on the resulting entry marks it apart.
            WiSeAuxCommandData auxCommandData = new WiSeAuxCommandData();
            auxCommandData.setAuxCommand(11);
            auxCommandData.setAuxSubCommand(8);
            if (isEncrypted) {
                command = 56;
                dataByte = packetHandler.generateAuxPacket(mScanResult, wisePairingKey, auxCommandData);
            } else {
                command = 55;
                dataByte = packetHandler.generateAuxPacket(mScanResult, auxCommandData);
            }

            // This local shadows the field data; the field is not needed after this point in the
            // method.
            WiSeDeviceCommissioningCommandData data = new WiSeDeviceCommissioningCommandData();
            data.setDataType(1);
            data.setCommand(command);
            data.setData(dataByte);
            deviceCommissioningCommandData.add(data);
        }
        return deviceCommissioningCommandData;
    }

    /**
     * Produces two packets for any tag (8/7, then 10/9) and a third one only for mother tags.
     */
    private ArrayList<WiSeDeviceCommissioningCommandData> getTagData() {
        byte[] dataByte;
        ArrayList<WiSeDeviceCommissioningCommandData> arrayList = new ArrayList<>();
        if (mScanResult != null) {
            WiSeDeviceCommissioningCommandData deviceCommissioningCommandData = new WiSeDeviceCommissioningCommandData();
            if (isEncrypted) {
                command = 8;
                dataByte = packetHandler.createFirstSecuredPacketForTag(mScanResult, data.getDeviceId(), wisePairingKey);
            } else {
                command = 7;
                dataByte = packetHandler.createFirstPacketForTag(mScanResult, data.getDeviceId());
            }
            deviceCommissioningCommandData.setCommand(command);
            deviceCommissioningCommandData.setData(dataByte);
            arrayList.add(deviceCommissioningCommandData);
            if (isEncrypted) {
                command = 10;
                dataByte = packetHandler.createSecondSecuredPacketForTag(mScanResult, data.getDeviceId(), wisePairingKey);
            } else {
                command = 9;
                dataByte = packetHandler.createSecondPacketForTag(mScanResult, data.getDeviceId());
            }
            WiSeDeviceCommissioningCommandData deviceCommissioningCommandData1 = new WiSeDeviceCommissioningCommandData();
            deviceCommissioningCommandData1.setCommand(command);
            deviceCommissioningCommandData1.setData(dataByte);
            arrayList.add(deviceCommissioningCommandData1);

            if (WiSeDeviceType.isMotherTagDevice(mScanResult.getDeviceType())) {
                if (isEncrypted) {
                    command = 42;
                    dataByte = packetHandler.createThirdSecuredPacketForMotherTag(mScanResult, data.getDeviceId(), wisePairingKey);
                } else {
                    // Mother tags use 42 when secured and 43 when plain; the plain builder still
                    // receives wisePairingKey as it stands, which may be null or of any length.
                    command = 43;
                    dataByte = packetHandler.createThirdUnSecuredPacketForMotherTag(mScanResult, data.getDeviceId(), wisePairingKey);
                }
                WiSeDeviceCommissioningCommandData deviceCommissioningCommandData2 = new WiSeDeviceCommissioningCommandData();
                deviceCommissioningCommandData2.setCommand(command);
                deviceCommissioningCommandData2.setData(dataByte);
                arrayList.add(deviceCommissioningCommandData2);
            }
        }
        return arrayList;
    }

    /**
     * Converts up to four bridge settings, in the fixed order base URL, cloud path, user name and
     * password, into packets. Each setting that is null or empty is skipped. packetCounter
     * advances only for settings that are present. For example, with an empty base URL and a set
     * cloud path and user name, they get counters 1 and 2. Each setting may be split into several
     * sub-commands, and one entry is added per sub-command.
     */
    public ArrayList<WiSeDeviceCommissioningCommandData> getBridgeData() {
        ArrayList<WiSeDeviceCommissioningCommandData> deviceCommissioningCommandDatas = new ArrayList<>();
        WiSeBridgeCommissioningData wiSeBridgeCommissioningData = mScanResult.getBridgeCommissioningData();
        if (wiSeBridgeCommissioningData != null) {
            int packetCounter = 1;
            WiSeBridgeCommissioningUtility bridgeCommissioningUtility = new WiSeBridgeCommissioningUtility();

            if (!TextUtils.isEmpty(wiSeBridgeCommissioningData.getBaseUrl())) {
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                byte baseUrl[] = wiSeBridgeCommissioningData.getBaseUrl().getBytes();
                // This local shadows the field; the code is 11 plain or 12 secured, and encryption
                // mode 14 overrides both with 29. The same pattern applies below with 13/14/30,
                // 15/16/31 and 17/18/32.
                int command = 11;
                if (isEncrypted) {
                    command = 12;
                }
                if (wiSeBridgeCommissioningData.getEncryptionMode() == 14) {
                    command = 29;
                }

                WiSeBridgeCommissioningCommandData wiSeBridgeCommissioningCommandData = bridgeCommissioningUtility.createCommandData(baseUrl, command, packetCounter++);
                for (WiSeBridgeCommissioningSubCommandData subCommandData : wiSeBridgeCommissioningCommandData.getDataArrayList()) {
                    WiSeDeviceCommissioningCommandData commandData = getDeviceCommandFromBridgeData(wiSeBridgeCommissioningCommandData, subCommandData);
                    deviceCommissioningCommandDatas.add(commandData);
                }
            }
            if (!TextUtils.isEmpty(wiSeBridgeCommissioningData.getCloudPath())) {
                byte[] cloudPath = wiSeBridgeCommissioningData.getCloudPath().getBytes();
                int command = 13;
                if (isEncrypted) {
                    command = 14;
                }
                if (wiSeBridgeCommissioningData.getEncryptionMode() == 14) {
                    command = 30;
                }

                // The counter is read before incrementing, so the cloud path gets 1 if the base
                // URL was skipped and 2 otherwise.
                WiSeBridgeCommissioningCommandData wiSeBridgeCommissioningCommandData = bridgeCommissioningUtility.createCommandData(cloudPath, command, packetCounter++);
                for (WiSeBridgeCommissioningSubCommandData subCommandData : wiSeBridgeCommissioningCommandData.getDataArrayList()) {
                    WiSeDeviceCommissioningCommandData commandData = getDeviceCommandFromBridgeData(wiSeBridgeCommissioningCommandData, subCommandData);
                    deviceCommissioningCommandDatas.add(commandData);
                }
            }
            if (!TextUtils.isEmpty(wiSeBridgeCommissioningData.getUserName())) {

                int command = 15;
                if (isEncrypted) {
                    command = 16;
                }
                if (wiSeBridgeCommissioningData.getEncryptionMode() == 14) {
                    command = 31;
                }

                byte userName[] = wiSeBridgeCommissioningData.getUserName().getBytes();
                // The user name is encoded only after the command code is chosen; the order has no
                // effect on the result.
                WiSeBridgeCommissioningCommandData wiSeBridgeCommissioningCommandData = bridgeCommissioningUtility.createCommandData(userName, command, packetCounter++);
                for (WiSeBridgeCommissioningSubCommandData subCommandData : wiSeBridgeCommissioningCommandData.getDataArrayList()) {
                    WiSeDeviceCommissioningCommandData commandData = getDeviceCommandFromBridgeData(wiSeBridgeCommissioningCommandData, subCommandData);
                    deviceCommissioningCommandDatas.add(commandData);
                }
            }
            if (!TextUtils.isEmpty(wiSeBridgeCommissioningData.getUserPassword())) {

                int command = 17;
                if (isEncrypted) {
                    command = 18;
                }

                if (wiSeBridgeCommissioningData.getEncryptionMode() == 14) {
                    command = 32;
                }
                // The password bytes follow the same splitting and encryption as the other
                // settings.
                byte userPassword[] = wiSeBridgeCommissioningData.getUserPassword().getBytes();
                WiSeBridgeCommissioningCommandData wiSeBridgeCommissioningCommandData = bridgeCommissioningUtility.createCommandData(userPassword, command, packetCounter++);
                for (WiSeBridgeCommissioningSubCommandData subCommandData : wiSeBridgeCommissioningCommandData.getDataArrayList()) {
                    WiSeDeviceCommissioningCommandData commandData = getDeviceCommandFromBridgeData(wiSeBridgeCommissioningCommandData, subCommandData);
                    deviceCommissioningCommandDatas.add(commandData);
                }
            }
            return deviceCommissioningCommandDatas;
        }
        // Returned only when the scan result has no bridge commissioning data at all.
        return null;
    }

    /**
     * Wraps one sub-command into a device command entry, taking the command code from the parent
     * bridge command. The key is passed to the byte encoder only when isEncrypted is true, and
     * otherwise null, so the bridge utility decides from that argument whether to secure the
     * bytes.
     */
    private WiSeDeviceCommissioningCommandData getDeviceCommandFromBridgeData(WiSeBridgeCommissioningCommandData bridgeCommissioningCommandData, WiSeBridgeCommissioningSubCommandData subCommandData) {

        WiSeDeviceCommissioningCommandData deviceCommissioningCommandData = new WiSeDeviceCommissioningCommandData();
        WiSeBridgeCommissioningUtility bridgeCommissioningUtility = new WiSeBridgeCommissioningUtility();
        byte[] dataByte;
        command = bridgeCommissioningCommandData.getCommand();
        if (isEncrypted) {
            dataByte = bridgeCommissioningUtility.getCommissioningDataBytes(bridgeCommissioningCommandData, subCommandData, wisePairingKey);
        } else {
            dataByte = bridgeCommissioningUtility.getCommissioningDataBytes(bridgeCommissioningCommandData, subCommandData, null);
        }
        deviceCommissioningCommandData.setCommand(command);
        deviceCommissioningCommandData.setData(dataByte);
        return deviceCommissioningCommandData;
    }


}
