// Stand-in for ZBar's Java binding (net.sourceforge.zbar), which no registry serves: one camera
// frame. Only the luminance plane is read (the first width*height bytes), which is all of a "Y800"
// frame and the start of an NV21 preview frame, so either can be given.
package net.sourceforge.zbar;

public class Image {

    private final int mWidth;
    private final int mHeight;
    private byte[] mData;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    byte[] getData() {
        return mData;
    }
}
