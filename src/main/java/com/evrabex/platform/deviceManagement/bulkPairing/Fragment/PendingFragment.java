/*
 * Lists the scanned QR records with qr_status 1 or less and starts pairing them as soon as its
 * view exists. Each record becomes a WiSeMeshDevice whose type id, guid2, UUID and pairing key all
 * come from the QR string. It also gets a random device id, kept clear of stored ids, sourceId and
 * ids already handed out, plus a random sequence number. The device list goes to
 * BulkPairingProceedureActivity.startPairing, so the fragment must be built with that activity as
 * its context.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrabex.wiseconnect.utility.ByteUtility;
import com.evrabex.wiseconnect.utility.DeviceTypeIDmapping;

import java.util.ArrayList;
import java.util.Random;

public class PendingFragment extends Fragment {
    Context mContext;
    String TAG = "PendingFragment";
    GridView gv_main;

    BulkPairingDBHandler mDbMethods;

    ArrayList<QrCodeData> mQrCodeDataList;

    CustomGridAdapter mAdapter;

    /**
     * Ids handed out so far. Nothing shown removes entries, so each new pairing pass avoids every
     * id from earlier passes.
     */
    ArrayList<Integer> assignedDeviceId =new ArrayList<>();

    int sourceId;

    public PendingFragment() {
    }

    /**
     * The constructor that must be used: it sets the context, list, database handler and sourceId,
     * none of which the no-argument constructor sets.
     */
    @SuppressLint("ValidFragment")
    public PendingFragment(Activity ctx){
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

        boolean isTablet =WiSeConnectUtils.isTablet(getActivity());
        if (isTablet)
            gv_main.setNumColumns(3);
        else
            gv_main.setNumColumns(2);

        // getScannedQrData appends to this field and returns it, so clearing first keeps a
        // re-created view from listing each record twice.
        mQrCodeDataList.clear();
        mQrCodeDataList = getScannedQrData();

        mAdapter = new CustomGridAdapter(mContext, mQrCodeDataList);
        gv_main.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no pending records nothing is built and startPairing is not called.
        if(mQrCodeDataList.size()>0){
            ArrayList<WiSeMeshDevice> devicesToPair=new ArrayList<>();

            for(int i=0;i<mQrCodeDataList.size();++i) {
                WiSeMeshDevice bean=new WiSeMeshDevice();

                QrCodeData data = mQrCodeDataList.get(i);
                int deviceTypeId = DeviceTypeIDmapping.getDeviceTypeIDForMesh(data.getQrCodeData());
                bean.setDeviceTypeId(deviceTypeId);
                bean.setGuid2(data.getQrCodeData());

                bean.setDeviceUUID(data.getQrCodeData());

                int deviceId = getRandomDeviceId();
                assignedDeviceId.add(deviceId);
                bean.setDeviceId(deviceId);

                // The same QR string is converted by hexStringToByteArray into the pairing key, so
                // it must be in the form that method parses.
                bean.setPairingKey(ByteUtility.hexStringToByteArray(data.getQrCodeData()));
                // nextInt(250) gives 0 to 249, so the sequence number falls in 1 to 250 and is
                // drawn anew for each device.
                int sequencNumber = (new Random().nextInt(250) + 1);
                bean.setSequenceNumber(sequencNumber);
                // Pairing by advertisement reads no versions, which the cloud's add requires: unknown
                bean.setDeviceFirmwareVersion("0.0.0");
                bean.setDeviceHardwareVersion("0.0.0");
                bean.setDeviceSoftwareVersion("0.0.0");

                devicesToPair.add(bean);
            }
            Logger.v(TAG, "MY CONTEXT CONTEXT :" + mContext + ":" + devicesToPair.size());
            // mContext must be a BulkPairingProceedureActivity, or this cast throws
            // ClassCastException.
            BulkPairingProceedureActivity activity = (BulkPairingProceedureActivity) mContext;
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
        boolean exists = dbMethods.checkDeviceIdExists(randomDeviceId);

        //Check if this address is already being sent to another device or source
        if (exists || randomDeviceId == sourceId || randomDeviceId == 255 || randomDeviceId == 127 || randomDeviceId == 128
                || assignedDeviceId.contains(randomDeviceId)) {
            return getRandomDeviceId();
        }

        return randomDeviceId;
    }

    private ArrayList<QrCodeData> getScannedQrData() {

        String where = "qr_status<=1";

        Cursor curs = mDbMethods.getScannedQrCodes(where);
        curs.moveToFirst();

        // Reads the row the cursor is on and then advances, once per row. An empty result leaves
        // the list empty and pairing is skipped.
        if (curs != null) {
            for (int i = 0; i < curs.getCount(); i++) {

                String scannedData, scannedGuid,date;
                scannedData = curs.getString(curs.getColumnIndex("qr_code"));
                scannedGuid = curs.getString(curs.getColumnIndex("qr_data"));
                date = curs.getString(curs.getColumnIndex("qr_date"));

                curs.moveToNext();

                // The qr_data column is Base64-decoded before it is stored, beside the raw qr_code
                // and qr_date values.
                mQrCodeDataList.add(new QrCodeData(scannedData, Base64Utility.decodeFromBase64(scannedGuid),date));
            }
        }
        curs.close();
        return mQrCodeDataList;
    }

}
