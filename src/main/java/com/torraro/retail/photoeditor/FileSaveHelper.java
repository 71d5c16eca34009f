/*
 * Creates an image file on a single background thread and hands the outcome back through LiveData
 * to the listener given in createFile. createFile stores the listener and submits a task that
 * calls AppUtils.createImageFile; the task packs success or failure into a FileMeta and posts it.
 * The observer registered against the activity's lifecycle forwards each FileMeta to the current
 * listener on the main thread. When the activity is destroyed, the executor is shut down.
 */
package com.torraro.retail.photoeditor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.torraro.retail.utils.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates image files on a background thread and delivers the result to the listener
 * through LiveData, bound to the owner's lifecycle.
 */
public class FileSaveHelper implements LifecycleObserver {
    private final ContentResolver mContentResolver;
    private final ExecutorService executor;
    /**
     * Every createFile call overwrites this, so if two requests overlap, both results reach the
     * listener passed last.
     */
    private OnFileCreateResult resultListener;
    private final MutableLiveData fileCreatedResult;
    /**
     * LiveData runs this on the main thread, and only while the owner is at least started; with no
     * listener set, the result is dropped.
     */
    private final Observer<FileMeta> observer = (Observer<FileSaveHelper.FileMeta>) meta -> {
        if (resultListener != null) {
            resultListener.onFileCreateResult(meta.isCreated, meta.filePath, meta.error, meta.uri);
        }
    };

    public FileSaveHelper(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
        executor = Executors.newSingleThreadExecutor();
        fileCreatedResult = new MutableLiveData<FileMeta>();
    }

    /**
     * Only this constructor registers the LiveData observer and the destroy hook.
     */
    public FileSaveHelper(AppCompatActivity appCompatActivity) {
        this(appCompatActivity.getContentResolver());

        this.addObserver(appCompatActivity);
    }

    private void addObserver(LifecycleOwner lifecycleOwner) {
        fileCreatedResult.observe(lifecycleOwner, observer);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Runs on ON_DESTROY; shutdownNow interrupts a running task and drops queued ones, and any
     * later submit is rejected with RejectedExecutionException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void createFile(String prefix, OnFileCreateResult onCreated) {
        this.resultListener = onCreated;
        executor.submit(() -> {
            try {
                // A null file becomes a failure with a fixed message, and a thrown exception
                // becomes a failure carrying its own message.
                File file = AppUtils.createImageFile(prefix);
                if (file != null) {
                    updateResult(true, file.getPath(), null, null, null);
                } else {
                    updateResult(false, null, "Cannot create photo file!", null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateResult(false, null, e.getMessage(), null, null);
            }
        });
    }

    private void updateResult(boolean isCreated, String name, String error, Uri uri, ContentValues imageDetails) {
        // postValue may be called from the worker thread; if several results are posted before the
        // main thread runs, only the last one is delivered.
        fileCreatedResult.postValue(new FileMeta(isCreated, name, uri, error, imageDetails));
    }

    public interface OnFileCreateResult {
        void onFileCreateResult(boolean created, String filePath, String error, Uri uri);
    }

    private static class FileMeta {
        public boolean isCreated;
        public String filePath;
        public Uri uri;
        public String error;
        public ContentValues imageDetails;

        public FileMeta(boolean b, String name, Uri uri, String error, ContentValues value) {
            this.isCreated = b;
            this.filePath = name;
            this.uri = uri;
            this.error = error;
            this.imageDetails = value;
        }
    }
}
