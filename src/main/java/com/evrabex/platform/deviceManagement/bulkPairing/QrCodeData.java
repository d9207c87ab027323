package com.evrabex.platform.deviceManagement.bulkPairing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one scanned QR code: the raw text, the scan date string and the decoded guid2 bytes.
 */
public class QrCodeData implements Parcelable {

    String scannedData;
    String date;
    byte[] guid2;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQrCodeData() {
        return scannedData;
    }

    public void setQrCodeData(String qrData) {
        scannedData = qrData;
    }

    public byte[] getGuid2() {
        return guid2;
    }

    public void setGuid2(byte[] guid2) {
        this.guid2 = guid2;
    }

    /**
     * The third argument is stored as guid2.
     */
    public QrCodeData(String qrCodeData, byte[] guid13, String date) {
        this.scannedData = qrCodeData;
        this.date = date;
        this.guid2 = guid13;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QrCodeData> CREATOR = new Parcelable.Creator<QrCodeData>() {

        @Override
        public QrCodeData createFromParcel(Parcel source) {
            return new QrCodeData(source);
        }

        // Creates a new array of the QrCodeData class
        @Override
        public QrCodeData[] newArray(int size) {
            return new QrCodeData[size];
        }
    };

    public QrCodeData(Parcel source) {
        scannedData = source.readString();
        date = source.readString();
        try {
            // Reads into a fixed 16-byte buffer. readByteArray throws when the written length
            // differs, and that exception is swallowed here.
            guid2 = new byte[16];
            source.readByteArray(guid2);
        } catch (Exception e) {
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: scannedData, then date, then guid2.
        dest.writeString(scannedData);
        dest.writeString(date);
        // guid2 is always written; a null guid2 is written as a -1 length marker.
        if (guid2 != null)
            dest.writeByteArray(guid2);
        else
            dest.writeByteArray(null);

    }
}
