/*
 * Lists the scanned QR records stored with qr_status 2 and shows a retry button that sends them
 * back to pairing. On retry, each listed record is first set to status 1 in the database. Each
 * record then becomes a WiSeMeshDevice with a mesh type id and a fresh random device id, and the
 * list is passed to BulkPairingProceedureActivity.startPairing. Device ids drawn during the
 * fragment's life are kept in assignedDeviceId so that no two devices are given the same one.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bulkPairing.Adapter.CustomGridAdapter;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingProceedureActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;
import java.util.Random;

public class FailedFragment extends Fragment {
    private static final String TAG = "FailedFragment";
    Context mContext;
    GridView gv_main;
    ArrayList<QrCodeData> mQrCodeDataList;
    CustomGridAdapter mAdapter;
    BulkPairingDBHandler mDbMethods;
    Button btn_Retry;
    /**
     * Every device id this fragment has handed out. Nothing shown removes entries, so ids from
     * earlier retries stay excluded as well.
     */
    ArrayList<Integer> assignedDeviceId =new ArrayList<>();
    /**
     * Read once at construction. getRandomDeviceId rejects this value.
     */
    int sourceId;

    public FailedFragment() {
    }

    /**
     * The constructor that must be used: the no-argument one leaves the list, the database handler
     * and sourceId unset.
     */
    @SuppressLint("ValidFragment")
    public FailedFragment(Context ctx){
        mContext=ctx;
        mQrCodeDataList=new ArrayList<>();
        mDbMethods=new BulkPairingDBHandler(mContext);

        WiSeConnectUtils utility =WiSeConnectUtils.getInstance(ctx);
        sourceId =utility.getSourceId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulk_pairing_fragment, container, false);
        gv_main = view.findViewById(R.id.gv_bulk_pairing);
        btn_Retry = view.findViewById(R.id.retry_btn);
        btn_Retry.setVisibility(View.VISIBLE);
        // getScannedQrData appends to this field and returns the same list, so it is cleared first
        // to avoid duplicate cells when the view is re-created.
        mQrCodeDataList.clear();
        mQrCodeDataList = getScannedQrData();
        mAdapter = new CustomGridAdapter(mContext, mQrCodeDataList);
        gv_main.setAdapter(mAdapter);

        boolean isTablet =WiSeConnectUtils.isTablet(getActivity());
        if (isTablet)
            gv_main.setNumColumns(3);
        else
            gv_main.setNumColumns(2);

                btn_Retry.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                            // Status 1 matches the qr_status<=1 filter that PendingFragment reads
                            // and no longer matches this fragment's qr_status=2 filter. The status
                            // change is written before pairing starts.
                            updateFailedData();

                            retryPairing();
                       }
                });

        return view;
    }

    private void retryPairing() {

        // With no failed records nothing is built and the activity is not called.
        if(mQrCodeDataList.size()>0){
            ArrayList<WiSeMeshDevice> devicesToPair=new ArrayList<>();
            for(int i=0;i<mQrCodeDataList.size();++i) {
                WiSeMeshDevice bean=new WiSeMeshDevice();

                QrCodeData data = mQrCodeDataList.get(i);
                int deviceTypeId = DeviceTypeIDmapping.getDeviceTypeIDForMesh(data.getQrCodeData());
                bean.setDeviceTypeId(deviceTypeId);
                bean.setGuid2(data.getQrCodeData());

                // Each device gets its own id; the id is recorded before the next draw, so later
                // draws in this loop cannot repeat it.
                int deviceId = getRandomDeviceId();
                assignedDeviceId.add(deviceId);
                bean.setDeviceId(deviceId);

                devicesToPair.add(bean);
            }
            Log.v(TAG, "MY CONTEXT CONTEXT :" + mContext + ":" + devicesToPair.size());
            // mContext must be a BulkPairingProceedureActivity, or this cast throws
            // ClassCastException.
            BulkPairingProceedureActivity activity = (BulkPairingProceedureActivity) mContext;
            activity.setUpPager(0);
            activity.startPairing(devicesToPair);
        }
    }

    private int getRandomDeviceId() {

        /*
        * We need a random integer between 1 and 254
        *
        * nextInt(n) returns a pseudorandom, uniformly distributed int value in the range 0 to n-1 */

        int n = 254;
        int i = (new Random().nextInt(n));

        int randomDeviceId = i + 1;

        //Check with DB
        WiSeDeviceDbManager dbMethods = new WiSeDeviceDbManager(getActivity());
        boolean existsInDb = dbMethods.checkDeviceIdExists(randomDeviceId);

        //Check if this address is already being sent to another device or source
        if (existsInDb || randomDeviceId == sourceId || randomDeviceId == 255 || randomDeviceId == 127 || randomDeviceId == 128
                || assignedDeviceId.contains(randomDeviceId)) {
            return getRandomDeviceId();
        }

        return randomDeviceId;
    }

    private ArrayList<QrCodeData> getScannedQrData() {

        String where = "qr_status=2";

        Cursor curs = mDbMethods.getScannedQrCodes(where);
        curs.moveToFirst();

        // Reads the current row and then advances, once per row. The qr_data column is
        // Base64-decoded before it goes into QrCodeData.
        if (curs != null) {
            for (int i = 0; i < curs.getCount(); i++) {

                String scannedData, scannedGuid, date;
                scannedData = curs.getString(curs.getColumnIndex("qr_code"));
                scannedGuid = curs.getString(curs.getColumnIndex("qr_data"));
                date = curs.getString(curs.getColumnIndex("qr_date"));

                curs.moveToNext();

                mQrCodeDataList.add(new QrCodeData(scannedData, Base64Utility.decodeFromBase64(scannedGuid), date));
            }
        }
        curs.close();
        return mQrCodeDataList;
    }


    private void updateFailedData(){
        Logger.v(TAG,"Cursor counter form QrCodeDataList" + mQrCodeDataList.size());
        // Each database row is addressed by the record's getQrCodeData string, the same string
        // that retryPairing sets as guid2.
        for(int i=0;i<mQrCodeDataList.size();++i){
            String guid =mQrCodeDataList.get(i).getQrCodeData();
            mDbMethods.updateQrScannedStatus(guid, 1);
        }

    }

}
