/*
 * Compresses one or more image files off the main thread and reports the new paths back on the
 * main thread. A constructor stores the source paths, an optional product name, the listener and
 * the JPEG quality from KotlinHelper. run() passes each existing file to Util.getCompressed,
 * copies its tags onto the output and collects the output path. It then posts either onComplete
 * with the collected paths or onError if any file throws, in which case files already written are
 * not reported.
 */
package com.torraro.retail.easyphotoupload.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.easyphotoupload.util.Util;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.TagsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class ImageCompressTask implements Runnable {

    private Context mContext;

    // Starts empty because the single-path constructor appends to it. The list constructor swaps
    // in the caller's list instead.
    private List<String> originalPaths = new ArrayList<>();

    private List<String> result;

    private Handler mHandler;

    private IImageCompressTaskListener mIImageCompressTaskListener;

    // Passed through to Util.getCompressed, which uses it as the JPEG quality.
    private int scale;
    private String productName = null;

    /**
     * @param context                    Activity Context for Image Compression.
     * @param originalPath               Original path for Image Compression.
     * @param iImageCompressTaskListener Listener callback.
     */
    public ImageCompressTask(Context context, String originalPath, IImageCompressTaskListener iImageCompressTaskListener) {
        // Bound to the main looper, so listener callbacks run on the UI thread whichever thread
        // calls run().
        this.mHandler = new Handler(Looper.getMainLooper());
        result = new ArrayList<>();
        this.scale = KotlinHelper.Companion.getScalePhotoNumber();
        initTask(context, iImageCompressTaskListener);
        this.originalPaths.add(originalPath);
    }

    public ImageCompressTask(Context context, List<String> originalPaths, String productName, IImageCompressTaskListener iImageCompressTaskListener) {
        mHandler = new Handler(Looper.getMainLooper());
        result = new ArrayList<>();
        this.originalPaths = originalPaths;
        this.productName = productName;
        this.scale = KotlinHelper.Companion.getScalePhotoNumber();
        initTask(context, iImageCompressTaskListener);
    }

    private void initTask(Context context, IImageCompressTaskListener iImageCompressTaskListener) {
        this.mContext = context;
        mIImageCompressTaskListener = iImageCompressTaskListener;
    }

    public void run() {
        try {
            File targetFile;
            for (String imagePath : originalPaths) {
                // Missing files are skipped silently, so the result can hold fewer paths than the
                // input, or none.
                if (new File(imagePath).exists()) {
                    targetFile = Util.getCompressed(mContext, scale, imagePath, productName);
                    TagsUtil.Companion.copyTags(imagePath, targetFile.getAbsolutePath());
                    result.add(targetFile.getAbsolutePath());
                }

            }

            // Posted only after every path is processed, so the listener receives the full list at
            // once.
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onComplete(result);
                }
            });
        } catch (IOException e) {
            // IOException and any other Exception both end the loop and go to onError.
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onError(e);
                }
            });
        } catch (Exception e) {
            mHandler.post(() -> {
                if (mIImageCompressTaskListener != null) {
                    mIImageCompressTaskListener.onError(e);
                }
            });
        }
    }

}
