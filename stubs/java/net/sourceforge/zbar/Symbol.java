// Stand-in for ZBar's Java binding (net.sourceforge.zbar), which no registry serves: one decoded
// code. Its type number is the zxing BarcodeFormat's position + 1 (0 stands for every type in
// ImageScanner.setConfig).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;

public class Symbol {

    private final int mType;
    private final String mData;

    Symbol(BarcodeFormat format, String data) {
        mType = format.ordinal() + 1;
        mData = data;
    }

    static BarcodeFormat formatOf(int type) {
        return BarcodeFormat.values()[type - 1];
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }
}
