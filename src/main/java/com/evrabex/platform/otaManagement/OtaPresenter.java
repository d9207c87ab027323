/*
 * Declares the contract between the OTA model and its view. OtaModel methods start work and return
 * nothing useful, except stopOta's status, and OtaView receives every result later as callbacks,
 * most of them carrying an OtaStates value.
 */
package com.evrabex.platform.otaManagement;

import com.evrabex.wiseconnect.WiSeMeshDevice;

import java.io.File;

public interface OtaPresenter {


    interface OtaModel{

        void startFirmwareDownload(String url);

        void getLatestFirmwareDetails(WiSeMeshDevice device);

        void stopFirmwareDownload();

        void startOta(WiSeMeshDevice device, File mFile, boolean isStoreAndPush, /**Only For Store N Push*/byte[] routeId);

        /**
         * Returns the status code from the update service's stop call.
         */
        int stopOta(boolean isStoreNpush);


        void checkUpdatedSoftwareVersion(WiSeMeshDevice mWiSeMeshDevice, String currentSoftText);
    }

    /**
     * Callbacks grouped by stage: the firmware lookup and download, unzipping, the OTA transfer
     * and the software version read.
     */
    interface OtaView{
        /**Download*/

        void onNewFirmwareAvailable(String file, String msg, String url);
        void onNewFirmwareNotAvailable();
        void onNewFirmwareCheckFailed(String msg);
        void onImageInDownloadProgress(int progressPercentage);
        void onFirmwareDownloadFailed(String msg);
        void onFirmwareDownloadStopped();
        void onFirmwareDownloadCompleted(final File zipFile);

        void onUnZippingFile();
        void onUnZippingFailed();

        /**Ota Update*/

        void onOtaInProgress(float v, String iTimeTakenInMillis, String iMessage, int state);
        void onOtaUpdateComplete(float myProgress, int state);
        void onOtaFailed(int errorCode, String errorMessage, int state);
        void onOtaStopped(int state);
        void onScanningFinished(int state);
        void onScanningStarted(int state);

        void onSoftwareReadFailed(int state);
        void onSoftwareReadSuccess(String iValue, int state);
    }

}
