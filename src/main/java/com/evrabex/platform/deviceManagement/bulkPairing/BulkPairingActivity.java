/*
 * Shows the bulk-pairing QR scan screen. Without a camera it quits with a cancelled result;
 * otherwise it loads the layout, asks for camera permission and opens the local scan database.
 * Each onResume reloads every stored scan whose status is not 3 into scanArrayList, sorts it
 * newest first and shows fragments. Phones alternate the scanner and the grid in the single
 * grid_container, while tablets show the scanner in qr_fragment beside the grid. Fragments share
 * scanArrayList through the public list methods, and an auto-focus callback re-posts itself to
 * repeat focusing every second.
 */
package com.evrabex.platform.deviceManagement.bulkPairing;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.GridViewFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.QrScannerFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.WiSeConnectUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BulkPairingActivity extends BaseActivity {

    /**
     * Request code that links the request in checkCameraPermission to its result in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_CAMERA = 1020;
    /**
     * Set once in onCreate; onResume and switchCamera use it to choose between the phone path (one
     * shared container) and the tablet path (two containers).
     */
    public boolean isTablet = false;
    private static final String GRID_FRAGMENT_TAG = "gridFragment";
    private static final String QR_FRAGMENT_TAG = "qrFragment";
    /**
     * Scans shown in the grid; cleared and refilled on every onResume and handed to fragments by
     * reference.
     */
    ArrayList<QrCodeData> scanArrayList = new ArrayList<>();
    BulkPairingDBHandler mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = WiSeConnectUtils.isTablet(getApplicationContext());
        // Phones are locked to portrait; tablets keep whatever orientation the system picks.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without a camera the activity ends at once, so the layout, the handler and mDb are never
        // set up.
        if (!isCameraAvailable()) {
            cancelRequest();
        } else {
            //Getting Permission
            mAutoFocusHandler = new Handler();
            setContentView(R.layout.activity_bulk_pairing);
            // Only asks when the permission is missing; if it is already granted nothing happens
            // here.
            checkCameraPermission();
            // getQrCodeData reads through mDb, and onResume calls it.
            mDb = new BulkPairingDBHandler(BulkPairingActivity.this);
            setUpToolBar(getString(R.string.add_device_screen));
        }
    }

    /**
     * Check for Camera permission.
     */
    private void checkCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSION_CAMERA: {
                // An empty grantResults array means the request was interrupted and is handled as
                // a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // A denial brings up a dialog that either asks again or closes the screen.
                    showAlertUser();

                } else {

                    // onResume runs after this result is delivered and rebuilds the list and the
                    // scanner once permission is granted.
                }
                return;
            }
        }
    }

    /**
     * Alert to ask user to grant permission to access camera.
     */
    private void showAlertUser() {

        AlertDialog.Builder alert = new AlertDialog.Builder(BulkPairingActivity.this);
        String message = getString(R.string.error_msg_cameraPermissionDenied);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Asking again sends a new result to onRequestPermissionsResult, which can show
                // this dialog once more on another denial.
                checkCameraPermission();
            }
        });

        alert.setNegativeButton(getString(R.string.alert_button_notNow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Not now closes the screen.
                finish();
            }
        });
        alert.show();
    }

    /**
     * replace QR scanner fragment to page 1 container for tablets.
     */
    public void setQrFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        QrScannerFragment qrScannerFragment = new QrScannerFragment();
        // The tag makes the scanner findable by QR_FRAGMENT_TAG; replace drops any earlier
        // fragment in qr_fragment.
        fragmentTransaction.replace(R.id.qr_fragment, qrScannerFragment, QR_FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    /**
     * replace grid fragment to page 2 container for  tablets.
     *
     * @param gridItems updated array list.
     */
    public void setGridFragment(ArrayList<QrCodeData> gridItems) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The grid fragment gets the list object passed in; onResume passes scanArrayList itself.
        GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), gridItems);
        fragmentTransaction.replace(R.id.grid_container, gridViewFragment, GRID_FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    /**
     * get scanned/added QR codes from DB.
     */
    private void getQrCodeData() {
        // Status 3 is the value startPairing writes for paired devices, so those rows are left
        // out.
        String where = "qr_status!=3";
        Cursor cursor = mDb.getScannedQrCodes(where);
        // An empty cursor skips the loop; moveToFirst is needed before the do-while reads the
        // first row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                String scannedData = cursor.getString(cursor.getColumnIndex("qr_code"));
                String guid = cursor.getString(cursor.getColumnIndex("qr_data"));
                String date = cursor.getString(cursor.getColumnIndex("qr_date"));

                // Only codes exactly 32 characters long are listed, and other rows are skipped
                // silently; qr_data holds the guid as Base64 and is decoded to bytes here.
                if (scannedData.length() == 32) {
                    QrCodeData data = new QrCodeData(scannedData, Base64Utility.decodeFromBase64(guid), date);
                    scanArrayList.add(data);
                }
            } while (cursor.moveToNext());


        }
        // Closed on both paths, including when no rows were found.
        cursor.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first stops rows from being added twice when the screen resumes again.
        scanArrayList.clear();
        getQrCodeData();
        sortArrayList();
        if (!isTablet) {
            // Any page number other than 1 shows the scanner, so phones start on the scanner.
            switchFragmentForMobile(2);  //get into 2nd page when visible
        } else {
            // Tablets get fresh scanner and grid fragments on every resume.
            setQrFragment();
            setGridFragment(scanArrayList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    /**
     * Hands RESULT_CANCELED and an ERROR_INFO extra back to the caller before closing.
     */
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
        setResult(RESULT_CANCELED, dataIntent);
        finish();
    }


    private Camera mCamera;
    private Handler mAutoFocusHandler;
    private boolean mPreviewing = true;
    /**
     * Focusing runs only while mCamera is set and mPreviewing is true; otherwise the run does
     * nothing and the loop ends.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };


    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each finished focus schedules the next try one second later, which forms the loop;
            // mAutoFocusHandler is only created in the camera branch of onCreate.
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


    static {
        // Runs once when the class is first loaded; if the native library cannot be found, loading
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }


    private void sortArrayList() {
        // Lists of zero or one item are already in order.
        if (scanArrayList.size() > 1) {
            Collections.sort(scanArrayList, QrCodeData.newestFirst());
        }
    }

    public void notifyDataSetChanged() {
        // Refreshes the grid by replacing the whole fragment with one built from scanArrayList;
        // this replacement carries no GRID_FRAGMENT_TAG.
        GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), scanArrayList);
        getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, gridViewFragment).commit();
    }

    public void addToList(QrCodeData qrCodeData) {
        // Appends without sorting or checking for duplicates; order is only set in onResume.
        scanArrayList.add(qrCodeData);
    }

    public int sizeOfList() {
        return scanArrayList.size();

    }

    public ArrayList<QrCodeData> getScanArrayList() {
        // Returns the live list, so changes made through it show in sizeOfList and in later grid
        // rebuilds.
        return scanArrayList;
    }

    public void switchFragmentForMobile(int pageNo) {
        // On phones both pages use grid_container: page 1 is the grid and every other value the
        // scanner.
        if (pageNo == 1) {
            GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), scanArrayList);
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, gridViewFragment).commit();
        } else {
            QrScannerFragment qrScannerFragment = new QrScannerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, qrScannerFragment).commit();
        }
    }

    public void switchCamera(int camid) {

        // A new scanner with the chosen camera id replaces the old one in the container onResume
        // used for this kind of device.
        if (!isTablet) {
            QrScannerFragment qrScannerFragment = new QrScannerFragment();
            qrScannerFragment.setCamId(camid);
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, qrScannerFragment).commit();
        } else {
            QrScannerFragment qrScannerFragment = new QrScannerFragment();
            qrScannerFragment.setCamId(camid);
            getSupportFragmentManager().beginTransaction().replace(R.id.qr_fragment, qrScannerFragment).commit();
        }

    }
}
