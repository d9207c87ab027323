/*
 * Integer codes naming packet formats. Each name holds one byte-sized value, and GROUP_OPERATION
 * reuses URT_COMMAND's value.
 */
package com.evrabex.wiseconnect.utility;

public class WiSePacketFormats {

    public static final int BEACON_CONFIGURATION = 0x12;

    public static final int STATUS_PACKET = 0x14;

    /**
     * URT command
     */
    public static final int URT_COMMAND = 0x15;

    /**
     * Has the same value as URT_COMMAND, so the code 0x15 matches both names.
     */
    public static final int GROUP_OPERATION = URT_COMMAND;
    public static final int TIME_SYNC_COMMAND = 0x16;

    public static final int OPERATION_PACKET = 0x13;

    public static final int ROUTE_FIND_PACKET = 0x08;
    public static final int ROOT_STATUS = 0x09;

    public static final int BRIDGE_OPERATION_PACKET = 0x24;

    public static final int BRIDGE_DIAGNOSTIC_PACKET = 0x35;
}
