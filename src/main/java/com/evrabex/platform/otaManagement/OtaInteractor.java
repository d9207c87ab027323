/*
 * Drives a device firmware update in three stages that the view calls in turn. First a cloud
 * lookup gives the firmware file name and download URL. Then an Android DownloadManager download
 * is watched by a content observer, which reports progress through a Handler and ends by unzipping
 * the file. Last, the image is pushed through the WiSeConnect OTA update service. A separate path
 * reads the device's current software version over the mesh. Every result goes back asynchronously
 * through OtaView callbacks tagged with OtaStates values, and the file name from the lookup is
 * shared state that the download and unzip steps depend on.
 */
package com.evrabex.platform.otaManagement;

import android.app.DownloadManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaldevex.cloud.WiSeCloudRequest;
import com.jaldevex.cloud.WiSeCloudResponse;
import com.jaldevex.cloud.WiSeCloudResponseCallback;
import com.jaldevex.cloud.device.ota.WiSeCloudFirmwareResponse;
import com.jaldevex.cloud.utils.WiSeCloudError;
import com.jaldevex.cloud.utils.WiSeCloudStatus;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.devices.CloudDeviceManagement;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.FileUtility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.Utils;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ota.WiSeDeviceOtaUpdateCallback;
import com.evrabex.wiseconnect.ota.WiSeOtaUpdateInterface;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationCallback;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.utility.Debugger;
import com.evrabex.wiseconnect.utility.WiSeMeshError;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

public class OtaInteractor implements OtaPresenter.OtaModel {

    OtaPresenter.OtaView otaView;
    DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue for the current download. It stays 0 until a download
     * is enqueued, and both the observer query and stopFirmwareDownload filter by it.
     */
    long downloadId;
    MyDownloadObserver downloadObserver;
    /**
     * The WiSe_Firmware folder under external storage. It is set in startFirmwareDownload and read
     * by doUnzip, so unzipping is only valid after a download has been started.
     */
    File targetFileToDowload;
    /**
     * Set only by the cloud lookup callback, and used as the downloaded file name, the request
     * title and the zip name in doUnzip. getLatestFirmwareDetails must therefore succeed before
     * startFirmwareDownload is called.
     */
    String fileNameFromCloud;
    Context mContext;
    WiSeOtaUpdateInterface mOtaHandler;

    /**
     * isOtaStopped is set by stopOta and cleared by startOta, and the OTA callback reads it to
     * report a requested stop as STOPPED instead of FAILED. isCheckingSoftware is only logged
     * here.
     */
    boolean isOtaStopped = false; boolean isCheckingSoftware = false;

    public OtaInteractor(Context context,OtaPresenter.OtaView otaView){
        this.mContext = context;
        this.otaView =otaView;
    }
    @Override
    public void startFirmwareDownload(String url) {

        String targetFileName = "WiSe_Firmware";
        downloadManager = getDownloadManager();

        // Builds the folder path as the external storage root plus targetFileName. The same name
        // is passed below as the public directory type, so DownloadManager writes into this
        // folder.
        targetFileToDowload = new File(Environment.getExternalStorageDirectory() + "/" + targetFileName);

        if (!targetFileToDowload.exists())
            targetFileToDowload.mkdirs();

        // A null URL enqueues nothing and registers no observer, and the view gets the failure
        // right away.
        if(url != null){
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            Logger.i(this.getClass().getName(),"URL :: URL "+url);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(targetFileName, fileNameFromCloud);
            request.setTitle(fileNameFromCloud);
            downloadId = downloadManager.enqueue(request);


            // Content Observer is used to monitor file download
            Uri uri = Uri.parse("content://downloads/my_downloads");
            // Drops any observer from an earlier download so that one set of row changes is not
            // handled twice.
            unregisterDownloadObserver();
            downloadObserver = new MyDownloadObserver(handler);
            // Watching descendants makes a change to any single download row fire onChange. The
            // observer then narrows to downloadId itself.
            mContext.getContentResolver().registerContentObserver(uri,true,downloadObserver);
        }else{
            otaView.onFirmwareDownloadFailed("Unsupported Url.");
        }

    }

    @Override
    public void getLatestFirmwareDetails(final WiSeMeshDevice device) {

        CloudDeviceManagement mCloudDeviceManagement = new CloudDeviceManagement(mContext);

        WiSeCloudResponseCallback wiSeCloudResponseCallback =  new WiSeCloudResponseCallback() {
            // Status starts at -11, so a response that is not a WiSeCloudFirmwareResponse falls
            // through to the not-available branch.
            String filePath = null; String pUrl = null; int status =-11;
            @Override
            public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) {

                if(response instanceof WiSeCloudFirmwareResponse){
                    filePath=((WiSeCloudFirmwareResponse)response).getFilePath();
                    fileNameFromCloud = ((WiSeCloudFirmwareResponse)response).getFileName();
                    status = ((WiSeCloudFirmwareResponse)response).getStatus();
                }

                // The cloud path is URL-decoded before use. A null or empty path leaves pUrl null,
                // and that null is passed on to the view.
                if(filePath!=null&&filePath.length()>0){
                    pUrl = URLDecoder.decode(filePath);
                }

                // Only status 1 counts as a new firmware. Any other value, including the -11
                // default, reports not available.
                if(status==1){
                    otaView.onNewFirmwareAvailable(fileNameFromCloud,"New Firmware available", pUrl);
                }else{
                    otaView.onNewFirmwareNotAvailable();
                }


            }

            @Override
            public void onFailure(WiSeCloudRequest request, WiSeCloudError error) {
                otaView.onNewFirmwareCheckFailed(error.getErrorMessage());

            }
        };


        WiSeDeviceDbManager wiSeDeviceDbManager = new WiSeDeviceDbManager(mContext);

        // The cloud call takes the stored database record found by the mesh device's id, not the
        // mesh object itself.
        WiSeDevice wiSeDevice = wiSeDeviceDbManager.getDevice(device.getDeviceId());

        WiSeCloudStatus wiSeCloudStatus = mCloudDeviceManagement.getLatestFirmwareDetails(wiSeDevice,wiSeCloudResponseCallback);

        // A non-zero return means the request was not issued, so failure is reported here because
        // no callback will follow.
        if(wiSeCloudStatus.getStatus()!=0){
            otaView.onNewFirmwareCheckFailed("Something went wrong.");
        }

    }

    @Override
    public void stopFirmwareDownload() {

        // To remove and cancel the request

        downloadManager = getDownloadManager();

        // remove returns how many downloads were removed, so the view is told of a stop only when
        // at least one was. The observer is unregistered in every case.
        int value = downloadManager.remove(downloadId);
        unregisterDownloadObserver();

        if(value>0){
            otaView.onFirmwareDownloadStopped();
        }

    }

    @Override
    public void startOta(WiSeMeshDevice device, File file, boolean isStoreNpush, byte[] routeID) {

        mOtaHandler = WiSeConnect.getOtaUpdateService(mContext);
        // Cleared before starting so that failures of this new run are reported as FAILED, not
        // STOPPED because of an earlier stop.
        isOtaStopped = false;

        // Progress and results arrive through otaUpdateCallBack. A non-zero return is reported at
        // once as failure code 1.
        int status =  mOtaHandler.startOtaUpdate(device, file,otaUpdateCallBack);

        if(status!=0){
            otaView.onOtaFailed(1, "Something went wrong.",OtaStates.OTA_STATE_FAILED);
        }

    }

    @Override
    public int stopOta(boolean isStoreNpush) {

        int status=-11;

        // Set before stopOtaUpdate so that any onFailure or onOtaStopped caused by the stop
        // already sees it and reports OTA_STATE_STOPPED.
        isOtaStopped = true;

        Logger.i(this.getClass().getName(),"OTA...stopOta..."+isOtaStopped+" :: "+isCheckingSoftware);

        // Fetches the service here when stop is called before any startOta.
        if(mOtaHandler==null){
            mOtaHandler = WiSeConnect.getOtaUpdateService(mContext);
        }


        status =  mOtaHandler.stopOtaUpdate(otaUpdateCallBack);

        return status;

    }

    private DownloadManager getDownloadManager() {
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager;
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
    }


    /**
     * Runs onChange on the handler's thread. It reads the row for downloadId and turns its status
     * into a Bundle message, using key downloadComplete, downloadFailed or downloadPercentage, for
     * the handler below.
     */
    public class MyDownloadObserver extends ContentObserver {

        public MyDownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {

                if (cur.getCount() > 0) {

                    cur.moveToFirst();

                    downloadId = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID));


                    if (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        Log.d("DownloadObserver", "DownloadManager.STATUS_SUCCESSFUL");


                        Message m = handler.obtainMessage();

                        Bundle bundle = new Bundle();
                        bundle.putString("downloadComplete", "Download Completed.");
                        m.setData(bundle);
                        handler.sendMessage(m);

                    }

                    // Download failed
                    else if (cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        Log.d("DownloadObserver", "DownloadManager.STATUS_FAILED");
                        Message m = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("downloadFailed", "Download Failed.");
                        m.setData(bundle);
                        handler.sendMessage(m);


                    } else {
                        // Any other status (pending, running or paused) is reported as progress.
                        int bytes_downloaded = cur.getInt(cur
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cur.getInt(cur
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // Multiplies by a long before dividing so large files cannot overflow int.
                        // For example, 512 of 2048 bytes gives 25, and an unknown total of 0 or
                        // less gives 0.
                        final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100l) / bytes_total) : 0;
                        Log.d("DownloadObserver", dl_progress + " of 100");
                        cur.close();

                        Message m = handler.obtainMessage();

                        Bundle b = new Bundle();
                        b.putInt("downloadPercentage", dl_progress);
                        m.setData(b);
                        handler.sendMessage(m);



                    }


                }
                cur.close();
            }
        }
    }

    /**
     * With no Looper argument, this Handler binds to the looper of the thread that creates
     * OtaInteractor. The observer callbacks and these view calls run on that thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if(msg!=null&&msg.getData()!=null){
                int progressPercentage = msg.getData().getInt("downloadPercentage");
                // getInt returns 0 for a missing key, so presence is checked first. Without it,
                // completion and failure messages would also report 0%.
                if(msg.getData().containsKey("downloadPercentage")){
                    otaView.onImageInDownloadProgress(progressPercentage);
                }


                String message = msg.getData().getString("downloadComplete");
                String failedMsg = msg.getData().getString("downloadFailed");

                if(message!=null){

                    // Unregistering before unzipping stops later row changes from starting
                    // completion and a second unzip.
                    unregisterDownloadObserver();
                    otaView.onUnZippingFile();

                    // Unzips synchronously on the handler's thread. A null result is reported to
                    // the view as an unzip failure.
                    File unZippedFile = doUnzip();

                    if(unZippedFile != null){
                        otaView.onFirmwareDownloadCompleted(unZippedFile);
                    }else{
                        otaView.onFirmwareDownloadFailed("Unzip failed.");
                    }

                }else if(failedMsg!=null){
                    unregisterDownloadObserver();
                    otaView.onFirmwareDownloadFailed(failedMsg);
                }

            }


        }
    };

    /**
     * Expects the zip at WiSe_Firmware/<fileNameFromCloud> and extracts into a FW_Unzipped
     * subfolder, creating the subfolder if needed. It returns whatever OtaUtility.unzip returns,
     * or null when that throws IOException.
     */
    private File doUnzip(){

        String unZippedFileName = "FW_Unzipped";

        File zipFile = null;

        zipFile = new File(targetFileToDowload.getAbsolutePath() + "/" + fileNameFromCloud);

        File outputPath = new File(targetFileToDowload.getAbsolutePath() + "/" + unZippedFileName);
        if (!outputPath.exists())
            outputPath.mkdir();

        try {
            zipFile = OtaUtility.unzip(zipFile,outputPath);
        } catch (IOException e) {
            e.printStackTrace();
            zipFile = null;
        }

        return zipFile;

    }


    /**
     * Forwards update-service events to the view, adding OtaStates values. The two-argument
     * complete, scanning finished and route events send nothing on.
     */
    WiSeDeviceOtaUpdateCallback otaUpdateCallBack = new WiSeDeviceOtaUpdateCallback() {
        @Override
        public void onOtaUpdateComplete(float mProgress) {
            otaView.onOtaUpdateComplete(mProgress,OtaStates.OTA_STATE_DATA_WRITE_COMPLETED);
        }

        @Override
        public void onOtaUpdateComplete(float v, int totalTimeMillisec) {

        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {

            Logger.i(this.getClass().getName(),"OTA...onOtaFailed..."+isOtaStopped+" :: "+isCheckingSoftware);
            Logger.i(this.getClass().getName(),"OTA...onOtaFailed..."+errorCode+" :: "+errorMessage);

            // The same error code and message go out as STOPPED when stopOta was requested, and as
            // FAILED otherwise.
            if(isOtaStopped){
                otaView.onOtaFailed(errorCode, errorMessage,OtaStates.OTA_STATE_STOPPED);
            }else{
                otaView.onOtaFailed(errorCode, errorMessage, OtaStates.OTA_STATE_FAILED);
            }

        }

        @Override
        public void onProgress(float v, String iTimeTakenInMillis, String iMessage) {
            otaView.onOtaInProgress(v, iTimeTakenInMillis, iMessage, OtaStates.OTA_STATE_ON_PROGRESS);

        }

        @Override
        public void onOtaStopped() {

            Logger.i(this.getClass().getName(),"OTA...onOtaStopped..."+isOtaStopped+" :: "+isCheckingSoftware);

            // A stop event reaches the view only after stopOta has set the flag.
            if(isOtaStopped){
                otaView.onOtaStopped(OtaStates.OTA_STATE_STOPPED);
            }


        }

        @Override
        public void onScanningStarted() {
            otaView.onScanningStarted(OtaStates.OTA_STATE_SCANNING_FOR_DEVICE);
        }

        @Override
        public void onScanningFinished() {
        }

        @Override
        public void onRouteGot() {
        }
    };


    @Override
    public void checkUpdatedSoftwareVersion(WiSeMeshDevice mWiSeMeshDevice, String currentSoftText) {

        isCheckingSoftware = true;

        WiSeDeviceDbManager deviceDbManager = new WiSeDeviceDbManager(mContext);


        // Log file name built from the device name and type id. Both result callbacks append to
        // this file.
        String mLogFile = "OTA_"+mWiSeMeshDevice.getDeviceName()+"_"+mWiSeMeshDevice.getDeviceTypeId();

        WiSeAdvancedOperationCallback mWiSeAdvancedOperationCallback = new WiSeAdvancedOperationCallback() {
            @Override
            public void onOperationSuccess(WiSeMeshDevice iWiSeMeshDevice, WiSeAdvancedOperationResult iScanResult, long iTimeTakenInMillisec) {

                deviceDbManager.updateSequenceNumber(iWiSeMeshDevice,-1);

                Debugger.debugOperationPacket(iScanResult.getDecryptedApplicationData());

                byte[] data= iScanResult.getDecryptedApplicationData();

                // Version bytes sit at indexes 5 to 7 of the decrypted payload. Each byte is
                // printed as two hex digits and that text is read as a decimal number, so bytes
                // 0x01 0x10 0x25 give "1.10.25".
                int firstByte = Integer.parseInt(String.format("%02X", (data[5] & 0xFF)));
                int secondByte =  Integer.parseInt(String.format("%02X", (data[6] & 0xFF)));
                int thirdByte =  Integer.parseInt(String.format("%02X", (data[7] & 0xFF)));

                String mValue = firstByte+"."+secondByte+"."+thirdByte;

                // The version is put on the device object and saved to the database before the
                // view hears of success.
                iWiSeMeshDevice.setDeviceSoftwareVersion(mValue);

                FileUtility.writeToFile(mLogFile, "Software version check success :"+ Utils.convertTime(iTimeTakenInMillisec) + "\n" + "Version first byte "+firstByte+"\n" +"Version second byte "+secondByte+"\n" +"Version third byte "+thirdByte+"\n" +"Complete version "+mValue+ "\n" +"==============================================================");

                new WiSeDeviceDbManager(mContext).updateDeviceSoftwareInfo(iWiSeMeshDevice);

                otaView.onSoftwareReadSuccess(mValue,OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_COMPLETED);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice iWiSeMeshDevice, WiSeAdvancedOperationResult iScanResult, long iTimeTakenInMillisec) {

                FileUtility.writeToFile(mLogFile, " Software version check failed at " + Utils.convertTime(iTimeTakenInMillisec)+": \n" +"==============================================================");

                otaView.onSoftwareReadFailed(OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED);
            }

            @Override
            public void onOperationFailed(WiSeMeshDevice iWiSeMeshDevice, WiSeMeshError iScanResult, long iTimeTakenInMillisec) {

                otaView.onSoftwareReadFailed(OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED);
            }

            @Override
            public void onOperationSuccess(WiSeMeshDevice iWiSeMeshDevice, WiSeAdvancedOperationResult[] iAdvancedOperationResults) {

                /**no implementation*/
            }

            @Override
            public byte[] gotDeviceToConnect(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }
        };


        // Increments the sequence number kept on the device object before the read request is
        // built.
        long seq = mWiSeMeshDevice.getSequenceNumber();
        seq = seq+1;
        mWiSeMeshDevice.setSequenceNumber(seq);

        // A non-zero return means no read was started, so failure is reported here. Otherwise the
        // result comes through the callback above.
        int status = mWiSeMeshDevice.readFirmwareVersion(mContext,mWiSeAdvancedOperationCallback);

        if(status!=0){
            otaView.onSoftwareReadFailed(OtaStates.OTA_STATE_CHECKING_SOFTWARE_VERSION_FAILED);
        }

    }
}
