package com.evrabex.platform.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrabex.platform.utility.Logger;

import java.io.IOException;

/**
 * The camera picture of the QR scanners. initCameraPreview puts a SurfaceView inside this view and
 * keeps the frame and focus callbacks; setCamera hands over the opened camera (null when it is
 * released). Every preview frame of that camera goes to the frame callback, and the preview starts
 * as soon as both the camera and the surface are there, followed by a first auto focus.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private boolean mSurfaceReady;
    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.AutoFocusCallback mAutoFocusCallback;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initCameraPreview(Context context, Camera.PreviewCallback previewCallback,
                                  Camera.AutoFocusCallback autoFocusCallback) {
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;
        if (mSurfaceView != null) {
            removeView(mSurfaceView);
        }
        mSurfaceReady = false;
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * @param camera the opened camera, or null once the caller has released it
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            mCamera.setPreviewCallback(mPreviewCallback);
            startPreview();
        }
    }

    public void showSurfaceView() {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceReady = true;
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // the preview was not running
            }
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            if (mAutoFocusCallback != null) {
                mCamera.autoFocus(mAutoFocusCallback);
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "Camera preview not started: " + e.getMessage());
        }
    }
}
