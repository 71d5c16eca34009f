/*
 * Shrinks a photo and re-encodes it as JPEG in an "ImageCompressor" folder under the app's
 * pictures directory, or under the cache directory when that directory is unavailable.
 * decodeImageFromFiles picks a power-of-two sample size to decode a smaller bitmap. getCompressed
 * then reads the EXIF orientation, resizes and rotates the bitmap, names the output and writes it
 * at the given quality. If decoding yields no bitmap, the original file is returned untouched.
 */
package com.torraro.retail.easyphotoupload.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import com.torraro.retail.utils.BitmapUtil;
import com.torraro.retail.utils.FolderUtil;
import com.torraro.retail.utils.ImageHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PhotoNameUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    public static File getCompressed(Context context,
                                     int scale,
                                     String path,
                                     String productName) throws IOException {
        // Fails fast with a clear message, before any directory lookup dereferences the context.
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }

        // getExternalFilesDir returns null when shared storage is unavailable, which selects the
        // cache fallback below.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File externalStoragePublicDirectory;
        // Falls back to the original file when the image cannot be decoded
        File targetFile = new File(path);
        if (storageDir != null) {
            externalStoragePublicDirectory = storageDir;
        } else {
            externalStoragePublicDirectory = context.getCacheDir();
        }
        String storePath = externalStoragePublicDirectory.getAbsolutePath() + "/" + "ImageCompressor";
        File file = new File(storePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The values 800 and 1024 only steer the sample size, and the bitmap is resized again
        // below.
        Bitmap outBitmap = decodeImageFromFiles(path, 800, 1024);
        if (outBitmap != null) {
            int scaledWidth;
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Every branch resizes toward a 1080 base in the same way, and only the angle differs.
            // ROTATE_270 maps to -90, and any other orientation value, including flips, gets 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    scaledWidth = BitmapUtil.Companion.calculatePhotoWidth(outBitmap.getWidth(), outBitmap.getHeight(), 1080);
                    outBitmap = ImageHelper.getResizedAndRotateBitmap(outBitmap, scaledWidth, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    scaledWidth = BitmapUtil.Companion.calculatePhotoWidth(outBitmap.getWidth(), outBitmap.getHeight(), 1080);
                    outBitmap = ImageHelper.getResizedAndRotateBitmap(outBitmap, scaledWidth, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    scaledWidth = BitmapUtil.Companion.calculatePhotoWidth(outBitmap.getWidth(), outBitmap.getHeight(), 1080);
                    outBitmap = ImageHelper.getResizedAndRotateBitmap(outBitmap, scaledWidth, -90);
                    break;
                default:
                    scaledWidth = BitmapUtil.Companion.calculatePhotoWidth(outBitmap.getWidth(), outBitmap.getHeight(), 1080);
                    outBitmap = ImageHelper.getResizedAndRotateBitmap(outBitmap, scaledWidth, 0);
                    break;
            }

            Calendar.getInstance().getTime();

            // Paths FolderUtil reports as app-local keep their file name. Other paths get a
            // PhotoNameUtil name for the product plus the source file's extension.
            targetFile = new File(file, FolderUtil.Companion.isAppLocalData(path, context) ? FolderUtil.Companion.getFileNameFromPath(path): PhotoNameUtil.Companion.generatePhotoName(productName)+FolderUtil.Companion.getFileExtensionFromPath(path));

            ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();

            // Encodes into memory first, then writes the whole byte array in one call.
            outBitmap.compress(Bitmap.CompressFormat.JPEG, scale, bOutputStream);
            // try-with-resources closes the stream even if the write fails. A file with the same
            // name is overwritten.
            try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                outputStream.write(bOutputStream.toByteArray());
                outputStream.flush();
            }
            bOutputStream.close();
            // Frees the pixel memory, so the bitmap must not be used after this line.
            outBitmap.recycle();
        }

        return targetFile;
    }

    private static Bitmap decodeImageFromFiles(String path, int width, int height) {
        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        scaleOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, scaleOptions);
        int scale = 1;
        // Double the sample size while a third of the sampled image still reaches the target size
        while ((scaleOptions.outWidth / scale / 3 >= width) && (scaleOptions.outHeight / scale / 3 >= height)) {
            scale *= 2;
        }
        Log.d("Avery", "decodeImageFromFiles: " + scale);
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, outOptions);
    }
}
