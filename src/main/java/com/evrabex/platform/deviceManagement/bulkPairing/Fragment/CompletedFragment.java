/*
 * Shows the scanned QR records stored with qr_status 3 in a grid, three columns on tablets and two
 * otherwise. Each time the view is created, rows are read through BulkPairingDBHandler, turned
 * into QrCodeData, and handed to CustomGridAdapter. The context constructor must be the one used,
 * since it creates the list and database handler that onCreateView needs.
 */
package com.evrabex.platform.deviceManagement.bulkPairing.Fragment;

import android.annotation.SuppressLint;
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
import com.evrabex.platform.deviceManagement.bulkPairing.QrCodeData;
import com.evrabex.platform.deviceManagement.bulkPairing.dbHandler.BulkPairingDBHandler;
import com.evrabex.platform.utility.Base64Utility;
import com.evrabex.platform.utility.WiSeConnectUtils;

import java.util.ArrayList;

public class CompletedFragment extends Fragment {

    Context mContext;
    GridView gv_main;

    BulkPairingDBHandler mDbMethods;

    ArrayList<QrCodeData> mQrCodeDataList;

    CustomGridAdapter mAdapter;

    /**
     * Sets no fields, so onCreateView can run only on an instance made with the context
     * constructor.
     */
    public CompletedFragment() {
    }

    @SuppressLint("ValidFragment")
    public CompletedFragment(Context ctx){
        mContext=ctx;
        mQrCodeDataList=new ArrayList<>();
        mDbMethods=new BulkPairingDBHandler(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulk_pairing_fragment, container, false);
        gv_main = view.findViewById(R.id.gv_bulk_pairing);

        boolean isTablet = WiSeConnectUtils.isTablet(getActivity());
        if (isTablet) {
            gv_main.setNumColumns(3);
        } else {
            gv_main.setNumColumns(2);
        }

        // getScannedQrData appends to this same field and returns it. Clearing first keeps a
        // re-created view from showing each row twice.
        mQrCodeDataList.clear();
        mQrCodeDataList = getScannedQrData();
        mAdapter = new CustomGridAdapter(mContext, mQrCodeDataList);
        gv_main.setAdapter(mAdapter);

        return view;
    }

    private ArrayList<QrCodeData> getScannedQrData() {

        String where = "qr_status=3";

        Cursor curs = mDbMethods.getScannedQrCodes(where);
        curs.moveToFirst();

        if (curs != null) {
            // Reads the row the cursor is on and then advances, once per row in the result. An
            // empty result leaves the list empty.
            for (int i = 0; i < curs.getCount(); i++) {

                String scannedData, scannedGuid, date;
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
