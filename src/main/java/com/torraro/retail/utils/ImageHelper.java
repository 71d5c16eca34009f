package com.torraro.retail.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap resizing and rotation for photos taken or picked before they are saved and uploaded.
 * The source is left untouched (it may come back as is when nothing changes); the aspect ratio
 * is kept.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /**
     * Scales to newWidth (height follows the aspect ratio).
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth) {
        return getResizedAndRotateBitmap(bitmap, newWidth, 0f, 1f);
    }

    /**
     * Rotates clockwise by degrees (negative turns anticlockwise); the size is unchanged.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales to newWidth and rotates by degrees in one pass. newWidth is the width before the
     * rotation, so a 90-degree turn gives an image newWidth pixels high.
     */
    public static Bitmap getResizedAndRotateBitmap(Bitmap bitmap, int newWidth, float degrees) {
        return getResizedAndRotateBitmap(bitmap, newWidth, degrees, 1f);
    }

    /**
     * As the 3-argument form, then scaled once more by scale: newWidth 1080 with scale 0.79 gives
     * a width of about 853 before the rotation.
     */
    public static Bitmap getResizedAndRotateBitmap(Bitmap bitmap, int newWidth, float degrees, float scale) {
        float factor = (newWidth > 0 ? newWidth / (float) bitmap.getWidth() : 1f) * (scale > 0 ? scale : 1f);
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
