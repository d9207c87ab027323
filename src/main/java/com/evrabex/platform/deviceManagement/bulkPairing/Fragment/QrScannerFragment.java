/*
 * Shows a live camera preview, decodes barcodes from each preview frame with ZBar, and records
 * every code not already stored. A new code goes into the hosting BulkPairingActivity's list and
 * the scanned-codes table through BulkPairingDBHandler. About a second after a hit, control goes
 * back to the activity, which either reopens a camera on tablets or moves on to another fragment
 * on phones. mCamera is shared state: it is opened in startCamera and released by
 * releaseCameraAndPreview from several lifecycle callbacks. setupScanner must have built mScanner
 * before preview frames arrive. A self-rescheduling autofocus loop runs while mCamera is open and
 * mPreviewing is true.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarConstants;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.CameraPreview;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QrScannerFragment extends Fragment implements Camera.PreviewCallback, ZBarConstants {
    private static final String TAG = "QrScannerFragment";
    private Camera mCamera;
    Context mContext;
    /**
     * Selects the camera to open, in inverted form: 1, the default, opens camera 0, and 0 opens
     * camera 1. See startCamera.
     */
    int camId = 1;
    ImageButton btn_switchCamera;
    Button btn_next;
    TextView tv_scanData, tv_scanStatus;
    BulkPairingDBHandler mDb;

    BulkPairingActivity activity;
    boolean isTablet;

    //Code for Scanner
    private CameraPreview mPreview;
    private Handler mAutoFocusHandler;
    /**
     * Gates the autofocus loop in doAutoFocus and is cleared once a frame yields a barcode, so
     * focusing stops after a hit.
     */
    private boolean mPreviewing = true;

    @Override
    public String toString() {
        return super.toString();
    }

    private ImageScanner mScanner;

    static {
        // Runs once when the class is first initialised, so the native iconv library is loaded
        // before any ZBar scanning happens.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A null parent means layout params from the fragment container are not applied to the
        // inflated root.
        View fragmentView = inflater.inflate(R.layout.qr_scanner_fragment, null);
        mContext = getActivity();
        isTablet = WiSeConnectUtils.isTablet(mContext);
        // The cast requires the host to be a BulkPairingActivity; any other host throws
        // ClassCastException here.
        activity = ((BulkPairingActivity) getActivity());
        mDb = new BulkPairingDBHandler(mContext);

        mAutoFocusHandler = new Handler();
        activity = ((BulkPairingActivity) getActivity());
        btn_switchCamera = fragmentView.findViewById(R.id.switch_cam);
        btn_switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the camera before asking the activity to switch, so the device is not
                // held while another camera is opened.
                if (camId == 1) {
                    releaseCameraAndPreview();
                    activity.switchCamera(0);
                } else if (camId == 0) {
                    releaseCameraAndPreview();
                    activity.switchCamera(1);
                }

            }
        });
        btn_next = fragmentView.findViewById(R.id.btn_next);
        // On tablets the manual "next" button is hidden; after a scan, the delayed runnable in
        // onPreviewFrame handles navigation instead.
        if (isTablet) {
            btn_next.setVisibility(View.GONE);
        }
        mPreview = fragmentView.findViewById(R.id.cameraPreview);
        tv_scanData = fragmentView.findViewById(R.id.tv_scanData);
        tv_scanStatus = fragmentView.findViewById(R.id.tv_scanStatus);
        tv_scanStatus.setText(getString(R.string.scan_data_status_scanning));
        tv_scanStatus.setTextColor(Color.BLACK);
        tv_scanData.setVisibility(View.GONE);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseCameraAndPreview();
                activity.switchFragmentForMobile(1);
            }
        });

        // Failures are only logged, so the view is still returned even if the scanner or camera
        // could not be set up.
        try {
            setupScanner();
            initCameraPreview();
            startCamera();
        }catch (Exception e){
            Logger.e(TAG,"Something goes wrong >>> gdwn"+e.getLocalizedMessage());
        }
        return fragmentView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        releaseCameraAndPreview();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView. When a camera exists, setupScanner runs a second time and
        // replaces the scanner built there; without a camera, the activity is finished.
        if (!isCameraAvailable()) {
            // Cancel request.
            cancelRequest();
        } else {
            setupScanner();
        }
    }

    public void setupScanner() {


        mScanner = new ImageScanner();
        // In ZBar, density is the scan stride: with 3, only every third pixel row and column is
        // examined, trading accuracy for speed.
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        mScanner.setConfig(0, Config.X_DENSITY, 3);

        int[] symbols = getActivity().getIntent().getIntArrayExtra(SCAN_MODES);
        // With no SCAN_MODES extra, ZBar's default symbologies stay enabled. Otherwise every type
        // is disabled first and only the listed ones are re-enabled.
        if (symbols != null) {
            mScanner.setConfig(0, Config.ENABLE, 0);
            for (int symbol : symbols) {
                mScanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }

    /**
     * This method is used to start scanning
     */
    public void startCamera() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Releases any camera already held, because Camera.open throws if this app
                    // still has that camera open.
                    releaseCameraAndPreview();
                    if (camId == 0) {
                        mCamera = Camera.open(1);

                    } else {
                        mCamera = Camera.open(0);

                    }

                } catch (Exception e) {
                    Logger.e(TAG, "failed to open Camera");
                    e.printStackTrace();
                }

                // If opening failed, mCamera stays null and no preview is attached, so no frames
                // reach onPreviewFrame.
                if (mCamera != null) {
                    mPreview.setCamera(mCamera);
                    mPreview.showSurfaceView();

                    mPreviewing = true;
                }
            }
        });
    }

    /**
     * This method is used to release camera and preview
     */
    public void releaseCameraAndPreview() {
        // The preview is detached first, then callbacks are cleared so no further onPreviewFrame
        // calls arrive before release. A repeated call only detaches the preview.
        mPreview.setCamera(null);
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.cancelAutoFocus();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * @return true if camera support is available else return false
     */
    public boolean isCameraAvailable() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Used to destroy current instance of {@link BulkPairingActivity}
     */
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ERROR_INFO, "Camera unavailable");
        activity.setResult(Activity.RESULT_CANCELED, dataIntent);
        activity.finish();

    }

    /**
     * This method is used to scan frame
     *
     * @param data   of type {@link byte[]} which contains the scanned data
     * @param camera of type {@link Camera}
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();

        // Y800 tells ZBar to read the buffer as 8-bit grayscale of width×height, which matches the
        // luminance plane at the start of the preview data.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        // Returns the number of symbols found; 0 means keep scanning on the next frame.
        int result = mScanner.scanImage(barcode);

        if (result != 0) {
            // Stopping the preview and clearing the callback ensures one hit is handled once, not
            // on every following frame.
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;

            SymbolSet syms = mScanner.getResults();
            for (Symbol sym : syms) {

                String qrCode = sym.getData();

                // Only the first symbol with non-empty data is handled; the return below skips any
                // others in the same frame.
                if (!TextUtils.isEmpty(qrCode)) {

                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(SCAN_RESULT, qrCode);
                    dataIntent.putExtra(SCAN_RESULT_TYPE, sym.getType());
                    activity.setResult(Activity.RESULT_OK, dataIntent);
                    // A count of 0 means the code is new. Any existing row sends it to the
                    // "already exists" branch, with nothing added to the list or table.
                    if (mDb.checkQrCodeExists(qrCode) <= 0) {

                        byte[] guid = hexStringToByteArray(qrCode);
                        // Produces text such as "05 Mar 24 02:07:09 PM". This string is both
                        // stored and passed to QrCodeData.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy hh:mm:ss a");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        String date = formatter.format(calendar.getTime());
                        QrCodeData qrCodeData = new QrCodeData(qrCode, guid, date);
                        activity.addToList(qrCodeData);
                        // Sorting happens after adding so the new entry takes its place in the
                        // newest-first order.
                        sortArrayList();
                        mDb.inserQrScannedData(qrCode, Base64Utility.encodeToBase64(guid), date);
                        tv_scanData.setVisibility(View.VISIBLE);
                        tv_scanStatus.setText(getString(R.string.scan_data_status_scanned));
                        tv_scanStatus.setTextColor(getResources().getColor(R.color.color_primary));

                        tv_scanData.setText(qrCode);
                        tv_scanData.setTextColor(Color.BLACK);

                        // The one-second delay keeps the result text visible before the camera is
                        // released and the screen changes.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releaseCameraAndPreview();
                                if (isTablet) {
                                    activity.notifyDataSetChanged();
                                    activity.switchCamera(camId);
                                } else {
                                    activity.switchFragmentForMobile(2);
                                }
                            }
                        }, 1000);

                    } else {

                        tv_scanData.setVisibility(View.GONE);
                        tv_scanStatus.setTextColor(Color.RED);
                        tv_scanStatus.setText(getString(R.string.qr_code_exists));
                        // This branch uses the same delayed hand-off as the new-code branch, so
                        // duplicates also end the scan after one second.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releaseCameraAndPreview();
                                if (isTablet) {
                                    activity.notifyDataSetChanged();
                                    activity.switchCamera(camId);
                                } else {
                                    activity.switchFragmentForMobile(2);
                                }
                            }
                        }, 1000);

                    }

                    return;
                }
            }
        }
    }

    /**
     * sorting the Scanned data based on date;
     * Sorts the array in descending order (Latest first).
     */
    private void sortArrayList() {

        // Lists of zero or one entries are already ordered, so sorting is skipped. The activity's
        // list is sorted in place.
        if (activity.sizeOfList() > 1) {

            Collections.sort(activity.getScanArrayList(), QrCodeData.newestFirst());
        }
    }

    /**
     * This method is used to convert the hex string to byte array
     * @param s  of type {@link String} which converted to byte array
     * @return {@link byte[]} Scanned data
     */
    public static byte[] hexStringToByteArray(String s) {
        // Two hex characters make one byte, high nibble first. For "1A2b", data[0] = (1<<4)+10 =
        // 26 and data[1] = (2<<4)+11 = 43.
        int len = s.length();
        byte[] data = new byte[len / 2];
        try {

            // With an odd length such as 5, the array has 2 bytes. At i=4, charAt(5) throws, the
            // exception is caught, and the two filled bytes are returned.
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
        } catch (StringIndexOutOfBoundsException e) {
            // an odd trailing character is ignored
        }
        return data;
    }

    /**
     * This method is used to initialize and create the camera preview
     */
    private void initCameraPreview() {
        Logger.i(TAG, "initializing camera....");
        // Any held camera is freed before the preview is rebuilt with this fragment as the frame
        // callback and autoFocusCB for focus events.
        releaseCameraAndPreview();
        mPreview.initCameraPreview(activity, this, autoFocusCB);
    }

    //perform auto focus for every 500ms
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Handler posts can still fire after release; the null check keeps autoFocus from
            // being called on a released camera.
            if (mCamera != null && mPreviewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };
    //set camera auto focus

    /**
     * A value of type {@link Camera.AutoFocusCallback} which  callback for the camera auto focus event
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each completed focus schedules the next one 500 ms later, forming a loop that only
            // stops through the check in doAutoFocus.
            mAutoFocusHandler.postDelayed(doAutoFocus, 500);
        }
    };

    public void setCamId(int id) {
        // Only takes effect the next time startCamera runs; the open camera is not changed.
        this.camId = id;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        releaseCameraAndPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause releases the camera, so resuming reopens it. A camera that is still held is left
        // alone.
        if (mCamera == null) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCameraAndPreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseCameraAndPreview();
    }
}
