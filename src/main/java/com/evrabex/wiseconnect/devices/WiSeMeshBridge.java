/*
 * Represents a mesh bridge that refuses the generic device operations and offers three others: a
 * diagnostic scan, reconfiguration and Wi-Fi SSID scanning. Diagnostic mode asks the bridge for
 * its error status through WiSeDeviceOperator. Then, whatever the outcome, it waits five seconds
 * and runs a two-minute BLE scan whose callback filters advertisements by packet type, masked
 * network ID and decrypted device ID before reporting to the caller. Reconfiguration and SSID
 * scanning reuse mScanResult when it still holds a GATT connection; otherwise they scan up to 30
 * seconds for an advertisement carrying this bridge's UUID, connect, and continue from the
 * deviceConnected callback. Shared fields carry the scanner, pending callbacks and the connected
 * scan result between these steps.
 */
package com.evrabex.wiseconnect.devices;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.WiSeDeviceOperator;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeCommissioningData;
import com.evrabex.wiseconnect.bridgeCommissioning.WiSeBridgeReconfigurationListener;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningCallback;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceCommissioningInterface;
import com.evrabex.wiseconnect.commissioning.WiSeDeviceScanCallBack;
import com.evrabex.wiseconnect.commissioning.WiSeSSIDScanCallback;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.scan.WiSeBleScanner;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.evrabex.wiseconnect.utility.BleUtilis;
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.Logger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;
import com.evrabex.wiseconnect.utility.WiSeMeshStatus;
import com.evrabex.wiseconnect.utility.ErrorHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <code>WiSeMeshBridge</code> is the base class to represent WiSE Bridge device.
 *
 * <p> This class implements {@link Parcelable}, it allows instances of this class to be passed by an
 *     {@link android.content.Intent}. </p>
 */
public class WiSeMeshBridge extends WiSeMeshDevice implements Parcelable
{
    /**
     * Context saved when a diagnostic scan is scheduled; the scan callback builds its result from
     * mContext instead.
     */
    Context ctx;
    /**
     * Gate for the diagnostic scan. It is set when the bridge error-status request returns code 0,
     * read by the delayed timer task before starting the scan, and cleared by stopDiagnosticScan
     * so that later scan results stop the scan.
     */
    boolean isDignosticStarted = false;

    /**
     * Scan duration in milliseconds, two minutes; re-applied to the scanner when a diagnostic scan
     * fails.
     */
    final long SCAN_PERIOD = 120000;
    String TAG = "WiSe SDK: WiSeMeshBridge";

    /**
     * Fetched lazily from WiSeConnect in scanForBridge and kept so the bridge search can be
     * stopped later.
     */
    WiSeDeviceCommissioningInterface mDeviceCommissioningManager;

    /**
     * Scan result of the bridge once connected. While its GATT is present, doReconfigure and
     * scanSSID act on it directly instead of searching again, and cancelPairing delegates to it.
     */
    WiSeScanResult mScanResult;
    /**
     * Callback of the bridge search in progress; set to null as soon as the bridge is found or the
     * search is cancelled, so cancelPairing only stops a search that is still running.
     */
    WiSeDeviceScanCallBack mScanCallback;

    /**
     * Created anew on every diagnostic scan request, replacing any earlier scanner in this field;
     * stopDiagnosticScan acts on the latest one.
     */
    private WiSeBleScanner mScanner;
    /**
     * Caller callback for the latest diagnostic request, read by msBleScanCallback to report
     * decoded packets or a scan failure.
     */
    private WiSeAdvancedOperationCallback advancedStatusScanCallback = null;

    public WiSeMeshBridge()
    {
    }

    /**
     * Rebuilds only the state read by the parent; writeToParcel writes no bridge-specific fields,
     * so a recreated bridge has no scanner, scan result or diagnostic flag.
     */
    protected WiSeMeshBridge(Parcel in)
    {
        super(in);
    }

    /**
     * Required by Parcelable; each parcel becomes a new bridge through the Parcel constructor.
     */
    public static final Creator<WiSeMeshBridge> CREATOR = new Creator<WiSeMeshBridge>() {
        @Override
        public WiSeMeshBridge createFromParcel(Parcel in) {
            return new WiSeMeshBridge(in);
        }

        @Override
        public WiSeMeshBridge[] newArray(int size) {
            return new WiSeMeshBridge[size];
        }
    };

    /**
     * Records the context and forwards with isWithAck false to the int-returning overload, which
     * reports OPERATION_NOT_SUPPORTED, so any operation requested this way fails.
     */
    @Override
    public int doOperation(Context ctx, int operation, WiSeDeviceOperationCallBack callback)
    {
        setContext(ctx);
        return doOperation(ctx, operation, false, callback);
    }

    /**
     * Rejects every operation: the listener, if given, gets onFailure with the error built from an
     * OPERATION_NOT_SUPPORTED status, and the same status is returned. A null callback only skips
     * the notification.
     */
    @Override
    public WiSeMeshStatus doOperation(Context ctx, int operation, boolean isWithAck, WiSeOperationListener callback)
    {
        WiSeMeshStatus meshStatus  = new WiSeMeshStatus();

        meshStatus.setStatusCode(ErrorHandler.OPERATION_NOT_SUPPORTED);
        meshStatus.setStatusMessage("Operation not supported");

        if(callback!=null)
            callback.onFailure(this, meshStatus.getError(), operation);

        Logger.e(TAG, "Operation not supported ... Operation not supported ... Operation not supported ... ");
        return meshStatus;
    }

    /**
     * Same rejection for the older callback type, returning the bare OPERATION_NOT_SUPPORTED code.
     */
    @Override
    public int doOperation(Context ctx, int operation, boolean isWithAck, WiSeDeviceOperationCallBack callback)
    {
        if (callback != null)
            callback.onFailure(this, ErrorHandler.OPERATION_NOT_SUPPORTED);

        Logger.e(TAG, "Operation not supported ... Operation not supported ... Operation not supported ... ");
        return ErrorHandler.OPERATION_NOT_SUPPORTED;
    }

    /**
     *
     * Function to put bridge in diagnostic mode.
     *
     * @param callBack  Instance of {@link WiSeAdvancedOperationCallback}, callback may be triggered
     *                  to deliver connection and data transfer status.
     */
    public int goToDiagnosticMode(final Context ctx,final WiSeAdvancedOperationCallback callBack)
    {
        // Returns the code from getBridgeErrorStatus. Code 0 arms isDignosticStarted; any other
        // code leaves the flag as it was, so the delayed scan starts only if an earlier run left
        // it set.
        setContext(ctx);

        // Every completion callback except the one with an optional parameter starts the
        // diagnostic scan, so the scan is scheduled whether the bridge reports success or failure
        // for the error-status request.
        WiSeOperationListener operationCallBack = new WiSeOperationListener()
        {
            @Override
            public void onSuccess(WiSeMeshDevice device, int performedOperation, long uTCTimeStamp) {
                scanDiagnosticPacket(ctx, callBack);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, Object optionalParameter, int performedOperation, long timeStamp) {
            }

            @Override
            public void onFailure(WiSeMeshDevice device, WiSeMeshError errorCode, int performedOperation) {
                scanDiagnosticPacket(ctx, callBack);
            }

            @Override
            public void onSuccess(WiSeMeshDevice device, long uTCTimeStamp) {
                scanDiagnosticPacket(ctx, callBack);
            }

            @Override
            public void onFailure(WiSeMeshDevice device, int errorCode) {
                scanDiagnosticPacket(ctx, callBack);
            }

            // Returns an empty array; this listener supplies no data for a device to connect.
            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice btDevice, long networkId, int uniqueNo) {
                return new byte[0];
            }
        };

        // Operator bound to this bridge's network info; getBridgeErrorStatus sends the request and
        // later calls back into operationCallBack.
        WiSeDeviceOperator handler = new WiSeDeviceOperator(ctx, getNetworkInfo());

        int errorCode = handler.getBridgeErrorStatus(this,operationCallBack);
        if (errorCode == 0)
        {
            isDignosticStarted = true;
        }

        return errorCode;
    }

    /**
     * Stores the caller callback and context in fields read by msBleScanCallback, then schedules a
     * one-shot timer task that tries to start the scan five seconds later.
     */
    private void scanDiagnosticPacket(final Context ctx, WiSeAdvancedOperationCallback advancedStatusScanCallback)
    {
        setContext(ctx);

        mScanner = new WiSeBleScanner(ctx);
        this.advancedStatusScanCallback = advancedStatusScanCallback;
        this.ctx = ctx;

        if (mScanner != null && msBleScanCallback != null)
        {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Because of the five-second delay, a stopDiagnosticScan call in the meantime
                    // cancels the start: the scan runs only if the flag is still set when the task
                    // fires.
                    if(isDignosticStarted)
                    {
                        isDignosticStarted = true;
                        // 120000 ms, the same two minutes as SCAN_PERIOD.
                        mScanner.setScanPeriod(120000);
                        mScanner.startScan(msBleScanCallback);
                    }
                    // Cancelling the timer after its single run ends its background thread,
                    // whether or not the scan started.
                    timer.cancel();
                }
            };

            // Delay in milliseconds before the scan start is attempted.
            timer.schedule(task, 5000);
        }
    }

    /**
     * Decodes diagnostic advertisements for this bridge. The same callback instance is passed to
     * both startScan and stopScan, which lets the scanner match them.
     */
    private final WiSeBleScanner.BleScanCallback msBleScanCallback = new WiSeBleScanner.BleScanCallback()
    {
        // Batch results are ignored; only single results through onScanResult are decoded.
        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            return;
        }

        // Stops the scan and reports STATUS_SCAN_TIMED_OUT for any scan failure code, using the
        // callback that scanDiagnosticPacket stored before scheduling the scan.
        @Override
        public void onScanFailure(int errorCode)
        {
            mScanner.setScanPeriod(SCAN_PERIOD);
            mScanner.stopScan(msBleScanCallback);

            WiSeMeshError error = new WiSeMeshError();
            error.setErrorCode(ErrorHandler.STATUS_SCAN_TIMED_OUT);
            error.setErrorMessage("Device status scan time out.");

            advancedStatusScanCallback.onOperationFailed(WiSeMeshBridge.this, error, System.currentTimeMillis());
        }

        @Override
        public void onScanFinished(long scanStartTime)
        {

        }

        @Override
        public void onScanStopped(long currentTime)
        {

        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
        {

            // Results arriving after stopDiagnosticScan cleared the flag stop the scanner again
            // and are dropped.
            if( !isDignosticStarted )
            {
                stopDiagnosticScan();
                return;
            }

            // The decoder reads up to index 28: the type at 7, the network ID at 8–9 and the
            // encrypted block at 13–28. Shorter or missing records are skipped.
            if (scanRecord == null || scanRecord.length < 29)
            {
                return;
            }

            Logger.d(TAG, "Bridge diagnostic scan running....." + scanRecord[7]);
            // Only packet types 35 and 50 are decoded; all other advertisements are ignored.
            if (scanRecord[7] == 35 || scanRecord[7] == 50)
            {
                Logger.i(TAG, "Bridge diagnostic scan detected bridge diagnostic packet with type (0x23||0x32): " + String.format("%02X", scanRecord[7]));

                // Copies bytes 8 and 9, the advertised network ID field.
                int i = 8;
                byte[] receivedNetworkID = new byte[2];
                while (i <= 9)
                {
                    receivedNetworkID[i - 8] = scanRecord[i];
                    i++;
                }
                // Keeps the low 5 bits of the first byte and the low 7 bits of the second, and the
                // local ID is masked the same way, so other bits do not affect the match. For
                // example, received bytes 0xF2 0xB4 become 0x12 0x34.
                receivedNetworkID[0] &= 0x1F;
                receivedNetworkID[1] &= 0x7F;

                WiseNetworkInfo networkInfo = getNetworkInfo();
                // Converts the configured network ID to two bytes for comparison with the
                // advertised field.
                byte[] networkId = ByteUtility.convertLongToByteArray(
                        networkInfo.getNetworkId(), 2);

                networkId[0] &= 0x1F;
                networkId[1] &= 0x7F;

                // Packets from other networks are ignored; the hex dump below only feeds the log.
                if(Arrays.equals(receivedNetworkID, networkId))
                {
                    String data="Bridge diagnostic data received : ";
                    for (i = 0; i < scanRecord.length; i++)
                    {
                        data += " | " + String.format("%02X", scanRecord[i]);
                    }
                    Logger.d(TAG, data);

                    // Copies the 16 bytes at 13–28, one AES block, for decryption with the network
                    // key.
                    i = 13;
                    byte[] encryptedData = new byte[16];
                    while (i <= 28) {
                        encryptedData[i - 13] = scanRecord[i];
                        i++;
                    }

                    byte[] decryptedData = null;
                    // Any decryption exception is printed and leaves decryptedData null, so the
                    // packet is dropped without notifying the caller.
                    try {
                        AesUtility aes = new AesUtility(
                                getNetworkInfo().getNetworkKey());
                        decryptedData = aes.decrypt(encryptedData);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (decryptedData == null) {
                        return;
                    }

                    // Builds two bytes from decrypted bytes 4 and 5: the low nibble of byte 4
                    // shifted into the high nibble, followed by byte 5.
                    byte sourceDest4BitComb = (byte) ((decryptedData[4] << 4) & (0xF0));
                    byte sorceDest8BitComb = (decryptedData[5]);
                    byte[] recivedSourceID = {sourceDest4BitComb,
                            sorceDest8BitComb};

                    // The device ID is the high nibble of byte 4 followed by byte 3. The shift
                    // works on a sign-extended int, so the 0x0F mask keeps only the nibble. For
                    // example, byte 4 = 0x5A and byte 3 = 0x07 give {0x05, 0x07}.
                    byte sourceDeviced = (byte) ((decryptedData[4] >> 4) & (0x0F));
                    byte ActualDeviceID = (decryptedData[3]);
                    byte[] recivedDeviceID = {sourceDeviced, ActualDeviceID};

                    // Both byte pairs are turned into ints by ByteUtility.bytesToLong.
                    int extractedSrcId = (int) (ByteUtility
                            .bytesToLong(recivedSourceID));
                    int extractedDeviceId = (int) (ByteUtility
                            .bytesToLong(recivedDeviceID));

                    // Only packets whose decrypted device ID equals this bridge's ID are reported,
                    // which filters out other bridges on the same network.
                    if(extractedDeviceId == getDeviceId())
                    {
                        if (decryptedData != null) {

                            // The result carries the raw scan record plus the decrypted block,
                            // tagged BRIDGE_DIAGNOSTIC_SCAN. It is delivered for every matching
                            // packet while the scan runs.
                            WiSeAdvancedOperationResult wiseAdvancedOperationResult = new WiSeAdvancedOperationResult(mContext, WiSeMeshBridge.this, scanRecord);
                            wiseAdvancedOperationResult.setPerformedOperation(WiSeDeviceOperationTypes.BRIDGE_DIAGNOSTIC_SCAN);
                            wiseAdvancedOperationResult.setDecryptedData(decryptedData);
                            advancedStatusScanCallback.onOperationSuccess(WiSeMeshBridge.this, wiseAdvancedOperationResult, System.currentTimeMillis());

                            data = "Bridge diagnostic decrypted data received : ";
                            for (i = 0; i < decryptedData.length; i++)
                            {
                                data += " | " + String.format("%02X", decryptedData[i]);
                            }
                            Logger.v(TAG, data);

                        }
                    }
                }
            }
        }
    };

    /**
     * Clears the flag first, so a pending timer task does not start the scan and later results
     * stop it, then stops the latest scanner if one was created.
     */
    public void stopDiagnosticScan()
    {
        isDignosticStarted = false;
        if (mScanner != null && msBleScanCallback != null)
        {
            mScanner.stopScan(msBleScanCallback);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

    }

    /**
     * Returns -1 when there is no bridge scan result. Otherwise it stops any bridge search still
     * running, so the search cannot connect afterwards, and returns the scan result's own
     * cancelPairing code.
     */
    @Override
    public int cancelPairing()
    {
        int responseCode = -1;
        if (mScanResult != null)
        {

            if( mScanCallback != null && mDeviceCommissioningManager != null)
            {
                mDeviceCommissioningManager.stopWiSeDeviceScanning(mScanCallback);
                mScanCallback = null;
            }
            responseCode = mScanResult.cancelPairing();
        }
        return responseCode;
    }

    /**
     * With a live GATT on mScanResult, pairing starts at once; otherwise the bridge is searched
     * for and paired from deviceConnected. The returned status comes from pairing or from starting
     * the search, and is null if no commissioning service was available.
     */
    public WiSeMeshStatus doReconfigure(Context context,final
    WiSeBridgeCommissioningData data, final
    WiSeBridgeReconfigurationListener listener)
    {
        mContext = context;
        WiSeDeviceCommissioningCallback callback = new WiSeDeviceCommissioningCallback()
        {
            @Override
            public void onChildDeviceFound(WiSeScanResult scanResult,
                                           int count) {

            }

            // Disconnection and pairing failure both end in onReconfigurationFailed. Pairing
            // success ends in onReconfigurationSuccess with this bridge, not the paired device
            // passed in.
            @Override
            public void deviceDisconnected(WiSeScanResult scanResult, WiSeMeshError error) {
                listener.onReconfigurationFailed(WiSeMeshBridge.this, error);
            }

            @Override
            public void pairingSuccess(WiSeScanResult scanResult,
                                       WiSeMeshDevice paired) {
                listener.onReconfigurationSuccess(WiSeMeshBridge.this);
            }

            @Override
            public void pairingFailed(WiSeScanResult scanResult, WiSeMeshError error) {
                listener.onReconfigurationFailed(WiSeMeshBridge.this, error);

            }

            @Override
            public void onDeviceCapabilityRead(WiSeScanResult scanResult, int deviceCapability, byte[] data)
            {

            }

            @Override
            public void onChildDevicePaired(WiSeScanResult scanResult,
                                            WiSeMeshDevice paireddeviceList) {

            }

            // Saves the connection for later calls and pairs, passing this same callback so that
            // pairing outcomes reach the listener.
            @Override
            public void deviceConnected(WiSeScanResult scanResult) {

                {
                    mScanResult = scanResult;
                    startPairing(data, mScanResult, this);
                }
            }

            @Override
            public void onTestSuccess(WiSeScanResult scanResult)
            {

            }

            @Override
            public void onTestFailure(WiSeScanResult mScanResult, WiSeMeshError error)
            {

            }
        };
        if (mScanResult != null && mScanResult.getGatt() != null)
        {
            return startPairing(data, mScanResult, callback);
        }
        else
        {
            return scanForBridge(context, callback, listener);
        }
    }

    /**
     * Sets encryption mode 14 on the caller's data object before attaching it to the scan result,
     * so the caller's instance is changed. Pairing uses this bridge's device ID, connectable flag
     * and network key.
     */
    private WiSeMeshStatus startPairing(WiSeBridgeCommissioningData data, WiSeScanResult scanResult, WiSeDeviceCommissioningCallback callback)
    {
        data.setEncryptionMode(14);
        scanResult.setBridgeCommissioningData(data);
        return scanResult.pairWiSeDevice(this.mContext, getDeviceId(), isConnectible(), getNetworkInfo().getNetworkKey(), callback);
    }

    /**
     * The listener is generic so reconfiguration and SSID callers share one search. Failures are
     * routed by instanceof to WiSeBridgeReconfigurationListener or WiSeSSIDScanCallback; a
     * listener of any other type is not told.
     */
    private <T> WiSeMeshStatus scanForBridge(Context context, final WiSeDeviceCommissioningCallback cb, final T listener)
    {
        mContext = context;
        if (mDeviceCommissioningManager == null)
        {
            mDeviceCommissioningManager = WiSeConnect.getDeviceCommissioningService(this.mContext);
        }

        // Scans for this bridge by UUID and connects to it once found
        mScanCallback = new WiSeDeviceScanCallBack()
        {
            // Guards against connecting twice when more matching advertisements arrive before the
            // stop takes effect.
            boolean isDeviceFound = false;

            // Treated as the bridge not being found: reported as DEVICE_NOT_FOUND to the listener.
            @Override
            public void scanFinished(long scanStartTime)
            {
                isDeviceFound = false;
                WiSeMeshError error = new WiSeMeshError(ErrorHandler.DEVICE_NOT_FOUND,
                        "Unable to connect to device. Connectible device not found.");

                if (listener instanceof WiSeBridgeReconfigurationListener)
                    ((WiSeBridgeReconfigurationListener) listener).onReconfigurationFailed(WiSeMeshBridge.this, error);
                else if (listener instanceof WiSeSSIDScanCallback)
                    ((WiSeSSIDScanCallback) listener).onScanFailure(null, error);
            }

            @Override
            public void scanResult(final WiSeScanResult result) {

                if (BleUtilis.getUUID(result.scanRecord).equals(getDeviceUUID())
                        && !isDeviceFound)
                {
                    result.setNetworkInfo(getNetworkInfo());

                    // Stops the search and clears mScanCallback before connecting, so
                    // cancelPairing no longer sees a pending search.
                    mDeviceCommissioningManager.stopWiSeDeviceScanning(this);
                    mScanCallback = null;

                    isDeviceFound = true;
                    // new Handler() binds to the looper of the thread delivering this result and
                    // throws if that thread has none. The 5 ms post makes the connect run after
                    // this callback returns.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            result.connectToDevice(mContext, cb);
                        }
                    }, 5);
                }

            }


            // Raw Bluetooth and result codes are only logged; the listener is not notified.
            @Override
            public void onFailure(int btErrorCode) {
                Logger.e(TAG, " failed " + btErrorCode);
            }

            @Override
            public void onFailure(int res,
                                  byte[] scanRecord) {
                Logger.e(TAG, " failed " + res);
            }

            // Errors of type WiSeMeshError are routed to the listener the same way as a finished
            // scan.
            @Override
            public void onFailure(WiSeMeshError error, byte[] scanRecord)
            {
                Logger.e(TAG, " failed " + error);
                if (listener instanceof WiSeBridgeReconfigurationListener)
                    ((WiSeBridgeReconfigurationListener) listener).onReconfigurationFailed(WiSeMeshBridge.this, error);
                else if (listener instanceof WiSeSSIDScanCallback)
                    ((WiSeSSIDScanCallback) listener).onScanFailure(null, error);
            }

            @Override
            public void onFailure(WiSeMeshError error)
            {
                Logger.e(TAG, " failed " + error);
                if (listener instanceof WiSeBridgeReconfigurationListener)
                    ((WiSeBridgeReconfigurationListener) listener).onReconfigurationFailed(WiSeMeshBridge.this, error);
                else if (listener instanceof WiSeSSIDScanCallback)
                    ((WiSeSSIDScanCallback) listener).onScanFailure(null, error);
            }
        };


        WiSeMeshStatus status = null;
        if (mDeviceCommissioningManager != null)
        {
            // Duplicates are allowed so repeated advertisements from the bridge keep arriving; the
            // search is started with a 30000 ms limit.
            mDeviceCommissioningManager.setAvoidDuplicatePacket(false);
            status = mDeviceCommissioningManager.startWiseDeviceScan(mScanCallback, 30000);
        }
        // Null when no commissioning service could be obtained.
        return status;
    }

    /**
     * Runs the SSID scan on the existing GATT connection when present, otherwise after searching
     * for and connecting to the bridge. The connection callback reports only disconnection, and
     * search failures reach onScanFailure with a null scan result.
     */
    @Override
    public WiSeMeshStatus scanSSID(Context context, final byte[] encryptionKey, final int encryptionMode, final WiSeSSIDScanCallback ssidScanCallback)
    {
        mContext = context;
        WiSeDeviceCommissioningCallback callback = new WiSeDeviceCommissioningCallback()
        {
            @Override
            public void onChildDeviceFound(WiSeScanResult scanResult,
                                           int count) {

            }

            @Override
            public void deviceDisconnected(WiSeScanResult scanResult, WiSeMeshError error)
            {
                ssidScanCallback.onScanFailure(scanResult, error);
            }

            @Override
            public void pairingSuccess(WiSeScanResult scanResult,
                                       WiSeMeshDevice paired) {

            }

            @Override
            public void pairingFailed(WiSeScanResult scanResult, WiSeMeshError error)
            {

            }

            @Override
            public void onDeviceCapabilityRead(WiSeScanResult scanResult, int deviceCapability, byte[] capabilityData)
            {

            }

            @Override
            public void onChildDevicePaired(WiSeScanResult scanResult,
                                            WiSeMeshDevice paireddeviceList) {

            }

            // Keeps the connection in mScanResult for reuse, then issues the SSID scan with the
            // caller's key and mode.
            @Override
            public void deviceConnected(WiSeScanResult scanResult)
            {
                mScanResult = scanResult;
                scanResult.scanSSID(mContext, encryptionKey, encryptionMode, ssidScanCallback);
            }

            @Override
            public void onTestSuccess(WiSeScanResult scanResult)
            {

            }

            @Override
            public void onTestFailure(WiSeScanResult mScanResult, WiSeMeshError error)
            {

            }
        };

        if (mScanResult != null && mScanResult.getGatt() != null)
        {
            return mScanResult.scanSSID(mContext, encryptionKey, encryptionMode, ssidScanCallback);
        }
        else
        {
            return scanForBridge(context, callback, ssidScanCallback);
        }
    }
}
