package com.evrabex.wiseconnect.utility;

/**
 * Logs mesh packets as hex while they are built: the plain operation packet and the frame that
 * goes on air. Goes through Logger, so it is silent unless logging is enabled.
 */
public class Debugger {

    private static final String TAG = "WiSe SDK : Debugger";

    public static void debugOperationPacket(byte[] packet) {
        Logger.d(TAG, "Operation packet : " + toHex(packet));
    }

    public static void debugPacketAdvertising(byte[] packet) {
        Logger.d(TAG, "Advertising packet : " + toHex(packet));
    }

    private static String toHex(byte[] packet) {
        return packet == null ? "null" : ByteUtility.bytesToHex(packet);
    }
}
