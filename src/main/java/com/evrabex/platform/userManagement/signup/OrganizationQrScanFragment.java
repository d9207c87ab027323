/*
 * Scans a barcode through the camera preview and passes the decoded text back to QrScannerActivity
 * as its activity result. onCreateView wires the buttons, builds a ZBar ImageScanner, attaches the
 * preview and opens a camera. Each preview frame then goes to onPreviewFrame, which scans it; on
 * the first non-empty symbol it stops the preview, shows the text and, after a second, hands off
 * to the activity. The open camera is shared by the buttons and several lifecycle callbacks, so
 * releaseCameraAndPreview runs before any reopen or switch. A focus loop re-arms itself every 500
 * ms while previewing.
 */
package com.evrabex.platform.userManagement.signup;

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
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.views.CameraPreview;

import java.util.Collections;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class OrganizationQrScanFragment extends Fragment implements Camera.PreviewCallback, ZBarConstants {

    static {
        System.loadLibrary("iconv");
    }

    private ImageScanner mScanner;
    private Handler mAutoFocusHandler;
    /**
     * Cleared after a successful scan so the focus loop stops calling autoFocus, and set again
     * when a camera opens.
     */
    private boolean mPreviewing = true;
    private Camera mCamera;
    private CameraPreview mPreview;
    TextView tv_scanData, tv_scanStatus;
    Context mContext;
    /**
     * Holds a facing constant set through setCamId. The switch button reads it to ask the activity
     * for the other facing.
     */
    int camId = 1;
    QrScannerActivity activity;
    Button btn_next;
    ImageButton btn_switchCamera;
    BulkPairingDBHandler mDb;
    boolean isTablet;
    private static final String TAG = "OrganizationQrScanFragment";

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.qr_scanner_fragment, null);
        mContext = getActivity();
        isTablet = WiSeConnectUtils.isTablet(mContext);
        activity = (QrScannerActivity) getActivity();
        mDb = new BulkPairingDBHandler(mContext);
        mAutoFocusHandler = new Handler();
        activity = (QrScannerActivity) getActivity();
        btn_switchCamera = v.findViewById(R.id.switch_cam);
        btn_switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current camera is released before asking for the switch, so the device is
                // free when the other camera is opened.
                if (camId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    releaseCameraAndPreview();
                    activity.switchCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                } else if (camId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    releaseCameraAndPreview();
                    activity.switchCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            }
        });
        btn_next = v.findViewById(R.id.btn_next);
        // On tablets the next button is hidden, and after a scan the tablet path stays on this
        // screen instead of moving to another fragment.
        if (isTablet) {
            btn_next.setVisibility(View.GONE);
        }
        mPreview = v.findViewById(R.id.cameraPreview);
        tv_scanData = v.findViewById(R.id.tv_scanData);
        tv_scanStatus = v.findViewById(R.id.tv_scanStatus);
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
        // Setup errors are only logged, so the fragment still returns its view even if no camera
        // was opened.
        try {
            setupScanner();
            initCameraPreview();
            startCamera();
        } catch (Exception e) {
            Logger.e(TAG, "Something goes wrong >>> gdwn" + e.getLocalizedMessage());
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCameraAndPreview();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a camera feature, the activity finishes with RESULT_CANCELED. Otherwise the
        // scanner is built again, replacing the one made in onCreateView.
        if (!isCameraAvailable()) {
            cancelRequest();
        } else {
            setupScanner();
        }
    }


    public void setupScanner() {
        mScanner = new ImageScanner();
        // A density of 3 on both axes makes ZBar scan every third row and column, trading some
        // accuracy for speed.
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        mScanner.setConfig(0, Config.X_DENSITY, 3);

        // When the launching intent lists SCAN_MODES, symbol 0 disables every symbology and only
        // the listed ones are re-enabled. With no extra, the scanner keeps its defaults.
        int[] symbols = getActivity().getIntent().getIntArrayExtra(SCAN_MODES);
        if (symbols != null) {
            mScanner.setConfig(0, Config.ENABLE, 0);
            for (int symbol : symbols) {
                mScanner.setConfig(symbol, Config.ENABLE, 1);
            }
        }
    }


    public void startCamera() {
        // Opening runs on the UI thread, and any camera already held is released first so
        // Camera.open does not find the device busy.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    releaseCameraAndPreview();
                    if (camId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    } else {
                        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "failed to open Camera");
                    e.printStackTrace();
                }

                // If opening failed, the preview stays detached and mPreviewing keeps its previous
                // value.
                if (mCamera != null) {
                    mPreview.setCamera(mCamera);
                    mPreview.showSurfaceView();
                    mPreviewing = true;
                }
            }
        });
    }


    public void releaseCameraAndPreview() {
        // The preview is detached before the camera is released. With no camera open only this
        // detach happens, so the method can be called repeatedly from the lifecycle callbacks.
        mPreview.setCamera(null);
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.cancelAutoFocus();
            mCamera.release();
            mCamera = null;
        }
    }


    public boolean isCameraAvailable() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ERROR_INFO, "Camera unavailable");
        activity.setResult(Activity.RESULT_CANCELED, dataIntent);
        activity.finish();
    }

    /**
     * Focus is requested only while a camera is open and previewing, so retries posted after a
     * release or a scan do nothing.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus attempt schedules the next one 500 ms later, whatever its
            // outcome.
            mAutoFocusHandler.postDelayed(doAutoFocus, 500);
        }
    };

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames come in the camera's preview size, and labelling them Y800 lets ZBar read the
        // leading luminance plane of the preview bytes.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);


        int result = mScanner.scanImage(barcode);

        // A result of 0 means no symbol was found in this frame, so nothing changes and the next
        // frame is scanned.
        if (result != 0) {
            // Focus, frame delivery and preview are stopped before results are read, so no further
            // frames arrive while the result is handled.
            mCamera.cancelAutoFocus();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
            SymbolSet syms = mScanner.getResults();
            // Only the first symbol with non-empty text is used, and the return leaves any others
            // unread.
            for (Symbol sym : syms) {
                String qrCode = sym.getData();
                if (!TextUtils.isEmpty(qrCode)) {
                    // The result carries the text under SCAN_RESULT and the ZBar symbol type under
                    // SCAN_RESULT_TYPE, with RESULT_OK.
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(SCAN_RESULT, qrCode);
                    dataIntent.putExtra(SCAN_RESULT_TYPE, sym.getType());
                    activity.setResult(Activity.RESULT_OK, dataIntent);

                    if (qrCode.length() > 0) {
                        tv_scanData.setVisibility(View.VISIBLE);
                        tv_scanStatus.setText(getString(R.string.scan_organization_data_scanned));
                        tv_scanStatus.setTextColor(this.getResources().getColor(R.color.color_primary));
                        tv_scanData.setText(qrCode);
                        tv_scanData.setTextColor(Color.BLACK);
                        Handler handler = new Handler();
                        // The one-second delay keeps the decoded text visible before the camera is
                        // released and the activity moves on. Tablets refresh the activity's list
                        // and reopen the same camera id, while phones switch to fragment 2.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                releaseCameraAndPreview();
                                if (isTablet) {
                                    activity.notifyDataSetChanged();
                                    activity.switchCamera(camId);
                                } else
                                    activity.switchFragmentForMobile(2);

                            }
                        }, 1000);
                    } else {
                        tv_scanData.setVisibility(View.GONE);
                        tv_scanStatus.setTextColor(Color.RED);
                        tv_scanStatus.setText(getString(R.string.qr_code_exists));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                releaseCameraAndPreview();
                                if (isTablet) {
                                    activity.notifyDataSetChanged();
                                    activity.switchCamera(camId);
                                } else
                                    activity.switchFragmentForMobile(2);

                            }
                        }, 1000);
                    }

                    return;
                }
            }
        }

    }

    private void sortArrayList() {
        if (activity.sizeOfList() > 1) {
            Collections.sort(activity.getScanArrayList(), QrCodeData.newestFirst());
        }
    }

    // Converts a hex string into bytes; a trailing odd digit is ignored
    public static byte[] hexStringToByteArray(String s) {
        // For example, "0aF" gives len 3 and a one-byte array. At i=0 it writes 0x0A, then i=2
        // reads index 3, which throws, and the catch returns the array as filled.
        int len = s.length();
        byte[] data = new byte[len / 2];
        try {
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                        + Character.digit(s.charAt(i + 1), 16));
            }
        } catch (StringIndexOutOfBoundsException e) {
        }
        return data;
    }


    private void initCameraPreview() {
        Logger.i(TAG, "initializing camera....");
        releaseCameraAndPreview();
        mPreview.initCameraPreview(activity, this, autoFocusCB);
    }

    /**
     * startCamera and the switch button both read this value, so a change takes effect on the next
     * open or switch.
     */
    public void setCamId(int id) {
        this.camId = id;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        releaseCameraAndPreview();
    }

    /**
     * The camera is released in onPause, onStop, onDetach and onDestroy, so it is freed whenever
     * the fragment leaves the screen. Nothing in this class reopens it on resume.
     */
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
