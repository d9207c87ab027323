package com.evrabex.platform.deviceManagement.bulkPairing.dbHandler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrabex.platform.databaseManagement.TableQrScannedDevices;
import com.evrabex.platform.utility.Logger;

/**
 * Wraps ContentResolver calls on the scanned QR code table. Every call goes through
 * TableQrScannedDevices.CONTENT_URI.
 */
public class BulkPairingDBHandler {

    final String TAG = "BulkPairingDBHandler";
    ContentResolver mResolver;

    public BulkPairingDBHandler(Context mContext) {
        mResolver = mContext.getContentResolver();
    }



    /**
     * @param qr_data   the QR code Data of the device
     * @param qr_code   the base64 string of the byte array
     * @param qr_date   the QR code scan date
     *                  This method inserts the scanned QR in the scanned QR codes table
     */
    public void inserQrScannedData(String qr_data,String qr_code, String qr_date) {

        ContentValues cv = new ContentValues();
        // Arguments cross over: the column qr_code receives qr_data (the raw QR text), and qr_data
        // receives the Base64 bytes. That keeps qr_code matching what checkQrCodeExists and
        // deleteQrCode query.
        cv.put("qr_data", qr_code);
        cv.put("qr_code", qr_data);
        cv.put("qr_date", qr_date);
        // New rows always start with status 0.
        cv.put("qr_status", 0);

        mResolver.insert(TableQrScannedDevices.CONTENT_URI, cv);
    }

    /**
     *
     * @param qr_code the string to be updated in the scanned QR codes table
     * @param qr_status the status of the QR code status
     * This method is used to update  the qr_scanned table by using status as qr_status
     */
    public void updateQrScannedStatus(String qr_code, int qr_status) {
        String where = "qr_code=?";
        String[] whereArgs = new String[]{qr_code};
        Cursor cur = mResolver.query(TableQrScannedDevices.CONTENT_URI, null, where, whereArgs, null);
        ContentValues cv = new ContentValues();
        cv.put("qr_status", qr_status);
        mResolver.update(TableQrScannedDevices.CONTENT_URI, cv, where, whereArgs);

        // The logged count is the number of rows that matched before the update.
        Logger.w(TAG,"update counter"+cur.getCount());
        cur.close();
    }

    /**
     * This method is used to update  the qr_scanned table by using status as qr_status
     * @param qr_status the updated qr table
     */
    public void updateQrScannedStatus(int qr_status) {

        ContentValues cv = new ContentValues();
        cv.put("qr_status", qr_status);
        // A null where clause sets the status on every row.
        mResolver.update(TableQrScannedDevices.CONTENT_URI, cv, null, null);
    }

    /**
     * This method used to check if qr_code exists in the qr_scanned table
     * @param qr_code
     * @return Number of items with the qr_code
     */
    public int checkQrCodeExists(String qr_code) {
        String where = "qr_code=?";

        Cursor curs = mResolver.query(TableQrScannedDevices.CONTENT_URI, null, where, new String[]{qr_code}, null);
        // A result of 0 means absent. The fragment treats any value of 0 or less as a new code.
        int count = curs.getCount();
        curs.close();
        return count;
    }

    /**
     *  This method used to get the qr status details from the scanned QR codes table
     *
     * @param where the particular qr_code status
     * @return Cursor containing the specified qr_code status
     */
    public Cursor getScannedQrCodes(String where) {
        // The where text is passed raw with no arguments. The caller owns the returned cursor and
        // must close it.
        return mResolver.query(TableQrScannedDevices.CONTENT_URI, null, where, null, null);
    }


    public void deleteQrCode(String qr_code) {
        String where = "qr_code=?";

        mResolver.delete(TableQrScannedDevices.CONTENT_URI, where, new String[]{qr_code});
    }

    /**
     *  This method used to delete all the QR codes with status 3 from the scanned QR codes table
     */
    public void deleteAllPairedQrCodes() {
        String where = "qr_status='3'";
        mResolver.delete(TableQrScannedDevices.CONTENT_URI, where, null);
    }



}
