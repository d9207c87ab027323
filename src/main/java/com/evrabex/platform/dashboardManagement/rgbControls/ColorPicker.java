package com.evrabex.platform.dashboardManagement.rgbControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: the angle picks the hue (red at 3 o'clock, going clockwise through yellow, green,
 * cyan, blue and magenta) and the distance from the centre the saturation (white in the middle,
 * full colour at the rim); brightness is always full. A ring marks the chosen colour. While the
 * finger moves the listener gets onRGBColorChanged for each new colour, and onRGBColorSelected with
 * the final one when the finger lifts.
 */
public class ColorPicker extends View {

    /**
     * Told about the colour chosen on the wheel, as an opaque ARGB int.
     */
    public interface RGBColorChangeListener {
        void onRGBColorChanged(int color);

        void onRGBColorSelected(int color);
    }

    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mHsv = {0f, 0f, 1f};
    private float mCenterX;
    private float mCenterY;
    private float mRadius = 1f;
    private RGBColorChangeListener mListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setStrokeWidth(4f);
        mMarkerPaint.setColor(Color.BLACK);
    }

    public void setColorChangeListener(RGBColorChangeListener listener) {
        mListener = listener;
    }

    /**
     * Moves the marker to the colour's hue and saturation (its brightness is not shown).
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHsv[0] = hsv[0];
        mHsv[1] = hsv[1];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        mRadius = Math.max(1f, Math.min(w, h) / 2f - mMarkerPaint.getStrokeWidth() * 4);
        Shader hue = new SweepGradient(mCenterX, mCenterY, HUE_COLORS, null);
        Shader saturation = new RadialGradient(mCenterX, mCenterY, mRadius, Color.WHITE, 0x00FFFFFF,
                Shader.TileMode.CLAMP);
        mWheelPaint.setShader(new ComposeShader(hue, saturation, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mWheelPaint);
        double angle = Math.toRadians(mHsv[0]);
        float markerX = (float) (mCenterX + Math.cos(angle) * mHsv[1] * mRadius);
        float markerY = (float) (mCenterY + Math.sin(angle) * mHsv[1] * mRadius);
        canvas.drawCircle(markerX, markerY, mMarkerPaint.getStrokeWidth() * 3, mMarkerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pickColorAt(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onRGBColorChanged(Color.HSVToColor(mHsv));
                }
                return true;
            case MotionEvent.ACTION_UP:
                pickColorAt(event.getX(), event.getY());
                if (mListener != null) {
                    mListener.onRGBColorSelected(Color.HSVToColor(mHsv));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Screen y grows downwards, so atan2 grows clockwise like the SweepGradient's hues.
     */
    private void pickColorAt(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360f;
        }
        mHsv[0] = hue;
        mHsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / mRadius);
        invalidate();
    }
}
