package com.evrabex.wiseconnect;

/**
 * Tells the outcome of an operation that a device carries out for a remote: the status packet, the
 * application data in Base64 and the time it arrived, or an error code.
 */
public interface WiSeRemoteOperationCallBack {

    void onSuccess(byte[] statusPacket, String applicationData, long time);

    void onFailure(int errorCode);
}
