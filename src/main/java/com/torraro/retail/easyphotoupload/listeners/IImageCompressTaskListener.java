package com.torraro.retail.easyphotoupload.listeners;

import java.util.List;

/**
 * One method is called per compression run, on the main thread.
 */
public interface IImageCompressTaskListener {
    /**
     * Called when compression has finished.
     *
     * @param imagePath Paths of the compressed image files.
     */
    void onComplete(List<String> imagePath);

    /**
     * Called when compression has failed.
     *
     * @param error Throwable to handle exception.
     */
    void onError(Throwable error);
}
