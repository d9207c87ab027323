/*
 * Holds one scanned QR entry: the raw code text, the guid as bytes and the scan date as text. It
 * travels between components as a Parcelable, and newestFirst gives a comparator that orders
 * entries by their parsed dates.
 */
package com.evrabex.platform.deviceManagement.bulkPairing;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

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
     * Arguments come as code text, guid bytes, date, unlike the parcel order of code text, date,
     * guid.
     */
    public QrCodeData(String qrCodeData, byte[] guid13, String date) {
        this.scannedData = qrCodeData;
        this.date = date;
        this.guid2 = guid13;
    }


    /**
     * Orders scans newest first by date text such as "05 Mar 19 02:30:00 PM". Parsing uses the
     * default locale, so month names and AM/PM must match it. Dates that fail to parse sort after
     * all parsed dates.
     */
    public static Comparator<QrCodeData> newestFirst() {
        return new Comparator<QrCodeData>() {
            // Each comparator gets its own formatter, made when newestFirst is called.
            SimpleDateFormat f = new SimpleDateFormat("dd MMM yy hh:mm:ss a");

            @Override
            public int compare(QrCodeData o1, QrCodeData o2) {
                Date date1 = null;
                Date date2 = null;
                try {
                    // A ParseException leaves the date null, so the entry is placed after parsed
                    // ones instead of stopping the sort.
                    date1 = f.parse(o1.getDate());
                } catch (ParseException e) {
                }
                try {
                    date2 = f.parse(o2.getDate());
                } catch (ParseException e) {
                }
                if (date1 == null) {
                    return date2 == null ? 0 : 1;
                }
                if (date2 == null) {
                    return -1;
                }
                // Reversing the comparison puts later dates first, so "05 Mar 19 02:30:00 PM"
                // sorts before "04 Mar 19 02:30:00 PM".
                return date2.compareTo(date1);
            }
        };
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<QrCodeData> CREATOR = new Parcelable.Creator<QrCodeData>() {

        @Override
        public QrCodeData createFromParcel(Parcel source) {
            // The Parcel constructor reads the fields back in the order writeToParcel wrote them.
            return new QrCodeData(source);
        }

        // Creates a new array of the QrCodeData class
        @Override
        public QrCodeData[] newArray(int size) {
            return new QrCodeData[size];
        }
    };

    /**
     * Reads code text, then date, then guid2, matching the write order in writeToParcel.
     */
    public QrCodeData(Parcel source) {
        scannedData = source.readString();
        date = source.readString();
        try {
            // The guid is read into a fresh 16-byte buffer, and any exception from the read is
            // ignored, leaving that buffer in guid2.
            guid2 = new byte[16];
            source.readByteArray(guid2);
        } catch (Exception e) {
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scannedData);
        dest.writeString(date);
        // guid2 is always written; a null guid2 is written as a -1 length marker.
        if (guid2 != null)
            dest.writeByteArray(guid2);
        else
            dest.writeByteArray(null);

    }
}
