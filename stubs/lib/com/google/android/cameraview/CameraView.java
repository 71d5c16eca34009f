// Stand-in for a private fork of CameraView (com.google.android.cameraview): not published anywhere; the host has no camera driver, so frames are blank.
package com.google.android.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A camera preview that shows nothing. The camera is there when the device reports one
 * (PackageManager.FEATURE_CAMERA_ANY, and FEATURE_CAMERA_FRONT for the front camera) and the CAMERA
 * permission is granted; otherwise start() reports an error. A picture taken while started is a
 * black frame the size of the view, delivered on the main thread with rotation 0.
 */
public class CameraView extends FrameLayout {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int rotationDegrees);
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPictureTakenListener onPictureTakenListener;
    private OnTurnCameraFailListener onTurnCameraFailListener;
    private OnCameraErrorListener onCameraErrorListener;
    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    private boolean autoFocus = true;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (started) {
            return;
        }
        PackageManager packageManager = getContext().getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            reportError(new IllegalStateException("No camera on this device"));
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            reportError(new SecurityException("Camera permission not granted"));
            return;
        }
        if (facing == FACING_FRONT && !packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            facing = FACING_BACK;
        }
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isCameraOpened() {
        return started;
    }

    public void takePicture() {
        if (!started) {
            reportError(new IllegalStateException("Camera is not open"));
            return;
        }
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        mainHandler.post(() -> {
            if (onPictureTakenListener != null) {
                onPictureTakenListener.onPictureTaken(frame, 0);
            }
        });
    }

    public int getFacing() {
        return facing;
    }

    /** Switching to a camera the device lacks is reported to the turn-camera-fail listener. */
    public void setFacing(int facing) {
        if (facing == this.facing) {
            return;
        }
        if (facing == FACING_FRONT && !getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            if (onTurnCameraFailListener != null) {
                onTurnCameraFailListener.onTurnCameraFail(new IllegalStateException("No front camera on this device"));
            }
            return;
        }
        this.facing = facing;
    }

    public int getFlash() {
        return flash;
    }

    /**
     * The flash mode and, below, the autofocus flag are only stored and read back; unlike a camera
     * view driving real hardware, neither changes the black frames that takePicture delivers.
     */
    public void setFlash(int flash) {
        this.flash = flash;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        this.onPictureTakenListener = listener;
    }

    public void setOnTurnCameraFailListener(OnTurnCameraFailListener listener) {
        this.onTurnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(OnCameraErrorListener listener) {
        this.onCameraErrorListener = listener;
    }

    private void reportError(Exception error) {
        if (onCameraErrorListener != null) {
            onCameraErrorListener.onCameraError(error);
        }
    }
}
