/*
 * Runs the camera scanning screen, which pairs a QR scanner fragment with a grid of earlier scans.
 * onCreate locks phones to portrait. If the device has no camera, it finishes with a cancelled
 * result; otherwise it asks for camera permission and opens the scan database. Every onResume
 * reloads scanArrayList from that database, sorts it newest first and lays out the fragments:
 * phones show only the scanner in grid_container, while tablets show the scanner in qr_fragment
 * beside the grid. Fragments share the same list through addToList, getScanArrayList and
 * notifyDataSetChanged, and they swap views through switchFragmentForMobile, switchCamera and
 * finishFragment.
 */
package com.evrabex.platform.userManagement.signup;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.GridViewFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.QrScannerFragment;
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.WiSeConnectUtils;

import java.util.ArrayList;
import java.util.Collections;

public class QrScannerActivity extends BaseActivity {


    private static final String TAG = "BulkPairingActivity";
    /**
     * Set once in onCreate, it decides which container holds the scanner in onResume and
     * switchCamera.
     */
    public boolean isTablet = false;
    /**
     * Shared by the database load, the grid fragments and callers of addToList and
     * getScanArrayList; onResume empties and refills it each time.
     */
    ArrayList<QrCodeData> scanArrayList = new ArrayList<>();
    private Camera mCamera;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    private static final int MY_PERMISSION_CAMERA = 1020;
    BulkPairingDBHandler mDb;


    /**
     * Only setQrFragment and setGridFragment use these tags; the other replace calls below add
     * their fragments without one.
     */
    private static final String QR_FRAGMENT_TAG = "qrFragment";
    private static final String GRID_FRAGMENT_TAG = "gridFragment";


    static {
        // Runs when the class is loaded; if the native library cannot be found, loading fails with
        // an UnsatisfiedLinkError.
        System.loadLibrary("iconv");
    }

    private Handler mAutoFocusHandler;

    private boolean mPreviewing = true;
    /**
     * With autoFocusCB this forms a loop: each focus request ends in the callback, which schedules
     * the next one. A request is only issued while mCamera is set and mPreviewing is true.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (mCamera != null && mPreviewing) mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Reposts whether or not focusing succeeded, so focusing repeats every 1000 ms for as
            // long as doAutoFocus finds a camera.
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = WiSeConnectUtils.isTablet(getApplicationContext());
        // Tablets keep the rotation the system chooses, and phones are fixed to portrait.
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without a camera, the layout and database are never set up and the activity finishes at
        // once.
        if (!isCameraAvailable())
            cancelRequest();
        else {
            mAutoFocusHandler = new Handler();
            setContentView(R.layout.activity_bulk_pairing);

            // Only asks when permission is not already granted. The answer arrives later in
            // onRequestPermissionsResult, and onResume builds the screen either way.
            checkCameraPermission();
            mDb = new BulkPairingDBHandler(this);
            setUpToolBar(getString(R.string.add_organization_screen));
        }

    }

    private void checkCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_CAMERA);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CAMERA:
                // An empty grantResults means the request was interrupted and is handled as a
                // denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    showAlertUser();

                } else {
                    // onResume runs after this result is delivered and rebuilds the list and the
                    // scanner once permission is granted.
                }
                break;
        }
    }


    private void showAlertUser() {


        // "Yes" asks for the permission again, and another denial brings this dialog back; "Not
        // now" closes the activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String message = getString(R.string.error_msg_cameraPermissionDenied);

        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkCameraPermission();

            }
        });
        alert.setNegativeButton(getString(R.string.alert_button_notNow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        alert.show();
    }


    public void setQrFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        OrganizationQrScanFragment qrScannerFragment = new OrganizationQrScanFragment();
        fragmentTransaction.replace(R.id.qr_fragment, qrScannerFragment, QR_FRAGMENT_TAG);         //Add Frangment replace Frag
        fragmentTransaction.commit();                                                                       //End Transaction

    }

    /**
     * Shows the given list in grid_container under GRID_FRAGMENT_TAG, replacing whatever that
     * container held.
     */
    public void setGridFragment(ArrayList<QrCodeData> qr) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), qr);
        fragmentTransaction.replace(R.id.grid_container, gridViewFragment, GRID_FRAGMENT_TAG);        //Add Frangment replace Frag
        fragmentTransaction.commit();                                                                       //End Transaction

    }

    private void getQrCodeData() {


        // Rows with qr_status 3 are left out; every other status is loaded.
        String where = "qr_status!=3";
        Cursor cursor = mDb.getScannedQrCodes(where);
        // On an empty result the loop is skipped and the list stays empty; the cursor is closed in
        // both cases.
        if (cursor.getCount() > 0)  // Check whether the cursor contains data
        {
            cursor.moveToFirst();  // Move the cursor to the first position

            do {
                String scannedData = cursor.getString(cursor.getColumnIndex("qr_code"));
                // The qr_data column holds Base64 text, which is decoded before it goes into
                // QrCodeData.
                String guid = cursor.getString(cursor.getColumnIndex("qr_data"));

                String date = cursor.getString(cursor.getColumnIndex("qr_date"));

                // Only codes of exactly 32 characters are kept; a 31-character code, for example,
                // is skipped and never reaches the grid.
                if (scannedData.length() == 32) {
                    QrCodeData qrCodeData = new QrCodeData(scannedData, Base64Utility.decodeFromBase64(guid), date);
                    scanArrayList.add(qrCodeData);
                }
            } while (cursor.moveToNext()); // Move the cursor to the next position

        }
        cursor.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // getQrCodeData appends, so clearing first stops rows from earlier resumes from appearing
        // twice.
        scanArrayList.clear();
        getQrCodeData();

        sortArrayList();
        if (!isTablet) {

            // Any value other than 1 shows the scanner, so phones open on the scanner rather than
            // the grid.
            switchFragmentForMobile(2);
        } else {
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

        return getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public void cancelRequest() {
        // The caller receives RESULT_CANCELED with the reason under the ERROR_INFO extra.
        Intent dataIntent = new Intent();
        dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }


    /**
     * Orders the list newest first by date text such as "05 Mar 19 02:30:00 PM". Parsing uses the
     * default locale, so month names and AM/PM must match it. Dates that fail to parse sort
     * after all parsed dates.
     */
    private void sortArrayList() {
        // Lists with zero or one entry are already in order, so sorting is skipped.
        if (scanArrayList.size() > 1) {
            Collections.sort(scanArrayList, QrCodeData.newestFirst());
        }


    }

    /**
     * Shows the current list in a fresh grid fragment; on phones grid_container also hosts the
     * scanner, so this replaces it.
     */
    public void notifyDataSetChanged() {
        GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), scanArrayList);
        getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, gridViewFragment).commit();

    }

    public void addToList(QrCodeData qrCodeData) {
        // Only appends in memory: the entry is not sorted, not stored in the database and not
        // shown until the grid is rebuilt.
        scanArrayList.add(qrCodeData);
    }

    public int sizeOfList() {
        return scanArrayList.size();
    }

    public ArrayList<QrCodeData> getScanArrayList() {
        // Returns the live list rather than a copy, so a caller's changes show up here and are
        // lost when onResume clears it.
        return this.scanArrayList;
    }


    public void finishFragment() {
        // Puts a QrScannerFragment, not the OrganizationQrScanFragment used elsewhere, into
        // qr_fragment.
        QrScannerFragment qrScannerFragment = new QrScannerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.qr_fragment, qrScannerFragment).commit();

    }


    public void switchFragmentForMobile(int q) {
        // Both branches use grid_container: 1 shows the grid, and any other value shows a new
        // scanner.
        if (q == 1) {
            GridViewFragment gridViewFragment = new GridViewFragment(getApplicationContext(), scanArrayList);
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, gridViewFragment).commit();
        } else {
            OrganizationQrScanFragment qrScannerFragment = new OrganizationQrScanFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, qrScannerFragment).commit();

        }
    }


    /**
     * camId is handed to the new scanner fragment as its camera id. The container depends on the
     * device form, matching the layout used in onResume.
     */
    public void switchCamera(int camId) {

        // Both paths build the scanner with the given camera id; only the target container
        // differs.
        if (!isTablet) {
            OrganizationQrScanFragment qrScannerFragment = new OrganizationQrScanFragment();
            qrScannerFragment.setCamId(camId);
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, qrScannerFragment).commit();

        } else {
            OrganizationQrScanFragment qrScannerFragment = new OrganizationQrScanFragment();
            qrScannerFragment.setCamId(camId);
            getSupportFragmentManager().beginTransaction().replace(R.id.qr_fragment, qrScannerFragment).commit();

        }
    }

}
