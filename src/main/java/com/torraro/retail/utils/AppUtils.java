/*
 * Static helpers for a retail survey app on Android, grouped around camera capture and image
 * picking, number and date formatting, Glide image loading, batch image downloads, mapping network
 * errors to messages, and check-out handling. Several helpers share static state: the cached
 * storage path, the single download progress dialog, AppHelper.mCurrentPhotoPath and the
 * AppHelper.sp preferences. Batch downloads expect showProgressDialog first; downloadImages then
 * runs GetXMLTask, which moves that dialog forward and finally dismisses it. Check-outs work in
 * two steps: saveOnlineCheckIn turns the saved check-in into a database row, and
 * autoCheckOutFromOfflineToOnline later posts that row and clears the check-in preferences when
 * the post succeeds.
 */
package com.torraro.retail.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torraro.retail.R;
import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.NewsActivity;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.retrofit.RetrofitUtil;
import com.torraro.retail.view.CustomProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ortiz.touchview.TouchImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class AppUtils {

    /**
     * Computes the app-specific external Downloads directory once and returns the cached value
     * after that, so a later change in storage state does not update it.
     */
    public static String getStoragePath() {
        if (storagePath == null) {
            storagePath = AppHelper.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        return storagePath;
    }

    /**
     * Backing cache for getStoragePath; it is null until the first call.
     */
    private static String storagePath;
    /**
     * Opens a chooser for any image through ACTION_GET_CONTENT and adds camera capture as an extra
     * initial choice. The camera writes into a new temp file, and its path goes into
     * AppHelper.mCurrentPhotoPath so the result handler can find the photo. The method returns
     * false only when camera permission is missing. It still returns true when building the
     * intents throws; in that case the photo path is reset to null. The context must be an
     * Activity because of the casts.
     */
    public static boolean onShowFileChooser(Context context, int requestCode, String userId) {
        if (!PermissionUtil.checkCameraPermissionGranted((Activity) context)) {
            return false;
        }
        try {
            File photoFile = setUpPhotoFile(userId);
            AppHelper.mCurrentPhotoPath = photoFile.getAbsolutePath();

            Intent takePictureIntent = getCameraIntent();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, photoFile));
            Intent contentSelectionIntent;
            contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(contentSelectionIntent, context.getString(R.string.imageChooser));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});

            ((Activity) context).startActivityForResult(chooserIntent, requestCode);
            // Recorded only after the chooser has been started, so the preference is not set if
            // launching throws.
            PreferenceHelper.getInstance(context).setGotoOtherApp(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppHelper.mCurrentPhotoPath = null;
        }
        return true;
    }

    /**
     * Tries up to three ways to turn a URI into a file path: a managed query of the MediaStore
     * DATA column, then a document-id lookup in the images table, then getFilePath, which works by
     * document authority. A later way runs only while path is still null. A null URI gives "", and
     * the result can still be null or just the URI's own path.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (contentUri == null) {
            return "";
        }
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = ((Activity) context).managedQuery(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            // Any exception in the first query falls back to the URI's own path; when that path is
            // not null, the later lookups are skipped.
            path = contentUri.getPath();
        }

        if (path == null) {
            path = getRealPathFromURI_API19(context, contentUri);
        }

        if (path == null) {
            try {
                // Exceptions from getFilePath are caught here, for example a non-numeric downloads
                // id passed to Long.valueOf, and the result falls back to the raw URI path.
                path =getFilePath(context, contentUri);
            } catch (Exception exx) {
                path = contentUri.getPath();
            }
        }

        return path;
    }

    /**
     * Turns a document URI into something queryable based on its authority. For external storage
     * the path is built directly from the id. For downloads, the numeric id is appended to the
     * public downloads URI. For media, an id of the form type:number picks the images, video or
     * audio table and selects _id=number. Any other URI is queried as-is when its scheme is
     * content, returned as a path when its scheme is file, and otherwise gives null.
     */
    private static String getFilePath(Context context, Uri uri) {
        Uri contentUri = null;
        String selectionArgs[] = null;
        String selection = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // The id has the form volume:relative/path; split[1] is the relative part,
                // appended under the primary external storage root, so the volume name is never
                // used.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                // For a type that is none of the three, contentUri stays null and is replaced by
                // the original URI further down, while the _id selection stays set.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Non-document URIs, and document URIs that matched no authority branch, are queried
        // directly.
        if (contentUri == null) {
            contentUri = uri;
        }

        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(contentUri, projection, selection, selectionArgs, null);
                // A null cursor throws here and is swallowed by the catch, which leads to the null
                // return at the end.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }

        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the part after the colon in a document id of the form type:number and always looks it
     * up in the external images table, so a matching row exists only for images. A non-document
     * URI or an id without a colon throws; the exception is logged and the result is null.
     */
    private static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = null;
        try {
            String wholeId = DocumentsContract.getDocumentId(uri);
            String id = wholeId.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("getRealPathFromURI", e.getMessage());
        }
        return filePath;
    }

    public static Intent getCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Handles three cases. If camera permission is missing, it only asks PermissionUtil for it and
     * launches nothing, so the caller must invoke this again after the grant. If the device has no
     * camera, it shows a toast. Otherwise it starts capture with a file target when one could be
     * created; if no file could be made, the intent goes out without EXTRA_OUTPUT.
     */
    public static void startTakePictureIntent(Context context, int resultRequestCodePhoto, String userId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.checkCameraPermissionGranted((Activity) context);
        } else if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Intent takePictureIntent = getCameraIntent();
            try {
                File photoFile = setUpPhotoFile(userId);
                if (photoFile != null) {
                    AppHelper.mCurrentPhotoPath = photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(context, photoFile));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppHelper.mCurrentPhotoPath = null;
            }
            try {
                ((Activity) context).startActivityForResult(takePictureIntent, resultRequestCodePhoto);
            } catch (Exception ex) {
                // Any failure to start the capture activity is reported with the no-SD-card
                // message, whatever the actual cause.
                Toast.makeText(context, getResourceString(context, R.string.storage_no_sdcard), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, getResourceString(context, R.string.no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    public static Uri getUri(Context context, File photoFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photoFile);
        } else {
            return Uri.fromFile(photoFile);
        }
    }

    public static String getResourceString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Sets the shared photo path only when a file was actually created.
     */
    private static File setUpPhotoFile(String userId) {
        File f = createImageFile(userId);
        if (f != null) {
            AppHelper.mCurrentPhotoPath = f.getAbsolutePath();
        }
        return f;
    }

    /**
     * File.createTempFile puts a random number between the generated prefix and ".jpg", so names
     * stay unique even when the prefix repeats. The prefix must be at least three characters, or
     * createTempFile throws IllegalArgumentException, which is not caught here. A null directory
     * makes it use the system temp directory.
     */
    public static File createImageFile(String userid) {
        String imageFileName = PhotoNameUtil.Companion.generatePhotoName(userid);
        File storageDir = AppUtils.getPrivateDCIMDir(AppHelper.getAppContext());
        File img = null;
        try {
            img = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException ex) {
            Toast.makeText(AppHelper.getAppContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            AppHelper.mCurrentPhotoPath = null;
        }
        return img;
    }

    public static File getPrivateDCIMDir(Context context) {
        File mediaDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // mkdirs returns false when the directory already exists, which is why exists() is also
        // checked; null means it could not be created.
        return mediaDir.mkdirs() || mediaDir.exists() ? mediaDir : null;
    }

    public static String roundDecimalsFromDouble(double value, String strPattern) {
        // The formatter uses en_US symbols, so '.' is the decimal separator.
        // DecimalFormat rounds HALF_EVEN: with "#.##", 3.14159 gives "3.14" and 1.125 gives
        // "1.12".
        DecimalFormat twoDForm = new DecimalFormat(strPattern, new DecimalFormatSymbols(new Locale("en", "US")));
        return twoDForm.format(value);
    }

    /**
     * Parses with English rules, where a comma is grouping, and rounds half up to one decimal.
     * Example: "1,234.56" becomes 12345.6 after multiplying by ten, rounds to 12346 and returns
     * 1234.6. NumberFormat.parse reads only the leading number, so "12abc" gives 12. Null or
     * unparseable input gives 0.
     */
    public static double convertStringToNumber(String value) {
        double number = 0;
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        try {
            Number num = nf.parse(value);
            if (num != null) {
                double temp = Math.round(num.doubleValue() * 10);
                number = temp / 10;
            }
        } catch (Exception ex) {
        }
        return number;
    }

    public static String getDateTimeStamp(SimpleDateFormat sdf) {
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * previousDate is added unchanged, so a past day needs a negative count: -1 gives the same
     * time yesterday.
     */
    public static String getPreviousDateTimeStamp(SimpleDateFormat sdf, int previousDate) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, previousDate);
        return sdf.format(c.getTime());
    }

    /**
     * When parsing fails, the Calendar keeps the current time instead of signalling an error, so a
     * bad string looks exactly like "now".
     */
    public static Calendar convertStrToDate(String datetime) {
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(form.parse(datetime));
        } catch (Exception ex) {
        }
        return date;
    }

    /**
     * Keeps the calendar day from the millisecond argument but replaces its hour, minute and
     * second with the current ones; the argument's milliseconds stay. Example: midnight of some
     * day, called at 14:30:05, returns that day at 14:30:05. Non-numeric input returns the current
     * time.
     */
    public static String setTimeToDate(String dateMillis) {
        Calendar dateNow = Calendar.getInstance();
        int hour = dateNow.get(Calendar.HOUR_OF_DAY);
        int minute = dateNow.get(Calendar.MINUTE);
        int secound = dateNow.get(Calendar.SECOND);
        try {
            dateNow.setTimeInMillis(Long.valueOf(dateMillis));
            dateNow.set(Calendar.HOUR_OF_DAY, hour);
            dateNow.set(Calendar.MINUTE, minute);
            dateNow.set(Calendar.SECOND, secound);
        } catch (Exception ex) {
        }
        return String.valueOf(dateNow.getTimeInMillis());
    }

    /**
     * Hands the URL to the system DownloadManager, which saves it under the public Downloads
     * folder with the URL's last path segment as the file name. The app-specific directory created
     * first is a separate location from the one given to the request. Any exception, such as a
     * malformed URI, is only logged.
     */
    public static void downloadImage(final Context context, String img) {
        try {
            String[] strings = img.split("/");
            File direct = new File(getStoragePath());
            if (!direct.exists()) {
                if (direct.mkdirs()) {
                    Log.d("TAG", "direct: " + direct);
                }
            }
            DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadmanager != null) {
                Uri uri = Uri.parse(img);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(true)
                        .setTitle(context.getString(R.string.downloadTitle))
                        .setDescription(context.getString(R.string.downloadDescription))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strings[strings.length - 1]);
                downloadmanager.enqueue(request);
            }
        } catch (Exception e) {
            Log.e("DevTrace", "Exception: " + e);
        }
    }

    /**
     * The single dialog shared by batch downloads. showProgressDialog creates it, and
     * dismissProgressDialog drops it. It keeps the Activity context it was first created with.
     */
    private static CustomProgressDialog downloadProgressDialog;

    /**
     * Reuses the existing dialog even when a different context is passed, and applies the style
     * settings again on every call. show() is skipped while CustomProgressDialog's shared flag
     * reports a dialog as showing. Progress runs from 0 to 100.
     */
    public static void showProgressDialog(Context context, String title, int progress) {
        if (downloadProgressDialog == null) {
            downloadProgressDialog = new CustomProgressDialog(context, R.style.AlertDialogCustomYellowStyle);
        }
        downloadProgressDialog.setTitle(title);
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setIndeterminate(false);
        downloadProgressDialog.setProgressDrawable(getDrawable(context, R.drawable.custom_progressbar_v7));
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.setCancelable(false);
        if (!CustomProgressDialog.isShowingProgressDialog) {
            downloadProgressDialog.show();
        }
        downloadProgressDialog.setProgress(progress);
    }

    /**
     * Moves the bar toward currentProgress + divider and holds it below 100 so that only dismissal
     * reaches 100. Traces: at 20 with (40, 0) it becomes 40. At 50 with (40, 10) the first test
     * fails, and 50 + 10 ≤ 100 gives 60. At 95 with (100, 0) the target is not below 100, so 95 +
     * 0 leaves it at 95. At 95 with divider 10 the sum passes 100, so it becomes 99.
     */
    public static void updateProgressDialog(int currentProgress, int divider) {
        if (downloadProgressDialog != null) {
            if (downloadProgressDialog.getProgress() < currentProgress + divider && (currentProgress + divider) < 100) {
                downloadProgressDialog.setProgress(currentProgress + divider);

            } else if (downloadProgressDialog.getProgress() + divider <= 100) {
                downloadProgressDialog.setProgress(downloadProgressDialog.getProgress() + divider);
            } else {
                downloadProgressDialog.setProgress(99);
            }
        }
    }

    /**
     * When the activity is gone, the dialog is dropped and the shared flag cleared without
     * dismissing. The rest runs on the UI thread, so it may be called from a
     * background thread.
     */
    public static void dismissProgressDialog(Activity mActivity, boolean isInterupt, boolean hasAlert) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            CustomProgressDialog.isShowingProgressDialog = false;
            downloadProgressDialog = null;
            return;
        }
        mActivity.runOnUiThread(() -> {
            if (downloadProgressDialog != null) {
                // An interrupted download saves the current percent for later use. A failed one
                // shows the request error and keeps the saved percent. A normal finish resets the
                // saved percent to 0.
                if (isInterupt) {
                    DataSingletonHelper.getInstance().currentDownloadPercent = downloadProgressDialog.getProgress();
                } else if (hasAlert) {
                    DialogUtils.showAlertDialogOneButton(mActivity, getResourceString(mActivity, R.string.request_error_msg), null, true);
                } else {
                    DataSingletonHelper.getInstance().currentDownloadPercent = 0;
                }
                // The bar is filled to 100 before the dialog closes, because the update helpers
                // never go above 99.
                downloadProgressDialog.setProgress(100);

                if (downloadProgressDialog.isShowing()) {
                    try {
                        downloadProgressDialog.dismiss();
                    } catch (RuntimeException e) {

                    }
                }
                CustomProgressDialog.isShowingProgressDialog = false;
                downloadProgressDialog = null;
            }
        });
    }

    /**
     * An empty list only dismisses the dialog. Every element must be a String, because of the cast
     * below. AsyncTask.execute runs tasks one after another on a single background thread, so a
     * second batch waits for the first to finish.
     */
    public static void downloadImages(Activity mActivity, List lstUrls) {
        if (lstUrls.isEmpty()) {
            dismissProgressDialog(mActivity, false, false);
            return;
        }
        File direct = new File(AppUtils.getStoragePath());

        if (!direct.exists()) {
            direct.mkdirs();
        }
        Log.d("DevTrace", "strings: " + lstUrls);
        AsyncTask<String, Integer, String> getXMLTask = new GetXMLTask(mActivity);
        String[] urls = new String[lstUrls.size()];
        for (int i = 0; i < lstUrls.size(); i++) {
            urls[i] = (String) lstUrls.get(i);
        }
        getXMLTask.execute(urls);
    }

    /**
     * Downloads each URL in turn into the storage path and skips names that ImageStorage already
     * has. The Activity is held weakly. One failed download cancels the task; later iterations
     * still run, but downloadFile then stops at its first buffer and deletes its file. A cancelled
     * task gets onCancelled instead of onPostExecute.
     */
    private static class GetXMLTask extends AsyncTask<String, Integer, String> {
        /**
         * get() returns null once the Activity has been collected, and the callers below pass that
         * value on.
         */
        public WeakReference context;
        /**
         * order counts processed URLs and is also advanced by the cancel paths; noOfURLs is set
         * when doInBackground starts.
         */
        int order = 0, noOfURLs;

        GetXMLTask(Activity activity) {
            this.context = new WeakReference(activity);
        }

        @Override
        protected String doInBackground(String... urls) {
            noOfURLs = urls.length;
            for (String url : urls) {
                Log.d("DevTrace", "url: " + url);
                if (!ImageStorage.checkifImageExists(AppUtils.getNameFromUrl(url))) {
                    downloadFile(url);
                }
                // Publishes before incrementing, so with 4 URLs the values are 0, 25, 50 and 75;
                // the final 100 comes from dismissProgressDialog.
                publishProgress(order * 100 / noOfURLs);
                order++;
            }
            return "";
        }

        /**
         * Used when a download fails: it moves the bar to the share already processed, counts the
         * URL as handled and cancels the task. cancel(true) also interrupts the worker thread.
         */
        private void cancelProgress() {
            updateProgressDialog(order * 100 / noOfURLs, 0);
            order++;
            cancel(true);
        }

        /**
         * Runs on the UI thread after doInBackground returns, so order has normally reached
         * noOfURLs by then. The dialog is then closed and DownloadOfflineUtil's cleanup runs on
         * the storage folder. When the Activity has been collected, get() is null, and
         * dismissProgressDialog treats that as a gone Activity.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d("DevTrace", "cancelProgress order: " + order);
            if (order >= noOfURLs) {
                if (this.context != null) {
                    AppUtils.dismissProgressDialog((Activity) context.get(), false, false);
                    DownloadOfflineUtil.Companion.deleteZeroFileInFolder((Context) context.get(), AppUtils.getStoragePath());
                }
            }
        }

        /**
         * Streams one URL into storagePath/<last segment> in 4 KB chunks. Any response other than
         * 200 cancels the whole task. The file is kept only when the read loop ends without
         * cancellation; otherwise the finally block deletes it. The connection is always
         * disconnected.
         */
        private void downloadFile(String url) {

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File outFile = null;
            boolean completed = false;
            try {
                URL u = new URL(url);
                // The connection is wrapped by Firebase Performance so the request is measured;
                // instrument returns a URLConnection, so it has to be cast back.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                urlConnection.connect();

                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    cancelProgress();
                    Log.e("DevTrace", "getResponseCode: " + urlConnection.getResponseCode());
                    return;
                }
                int contentLength = urlConnection.getContentLength();
                String path = AppUtils.getStoragePath();
                inputStream = urlConnection.getInputStream();

                outFile = new File(path + "/" + AppUtils.getNameFromUrl(url));
                outputStream = new FileOutputStream(outFile);

                byte[] buffer = new byte[4096];

                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    if (outputStream != null) {
                        if (this.isCancelled()) {
                            inputStream.close();
                            // On cancellation, the counter moves one more step and is shown before
                            // the loop stops.
                            updateProgressDialog(++order * 100 / noOfURLs, 0);
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                    }
                }
                // completed is false whenever the task was cancelled, even if every byte was read,
                // so any file written by a cancelled task is removed.
                completed = !this.isCancelled();
            } catch (Exception ex) {
                Log.e("DevTrace", "Exception: " + ex);
                cancelProgress();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ex) {
                    cancelProgress();
                    Log.e("DevTrace", "Exception 1187: " + ex);
                }
                // The delete runs after the streams are closed, so no open handle still refers to
                // the file.
                if (!completed && outFile != null) {
                    outFile.delete();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Runs on the UI thread and only moves the bar forward; values at or below the current
         * progress are ignored.
         */
        protected void onProgressUpdate(Integer... progress) {
            if (downloadProgressDialog != null) {
                if (progress[0] > downloadProgressDialog.getProgress()) {
                    updateProgressDialog(progress[0], 0);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // If the Activity is gone, the dialog is only dropped and no broadcast is sent.
            if (this.context != null && this.context.get() != null
                    && !((Activity) this.context.get()).isDestroyed()
                    && !((Activity) this.context.get()).isFinishing()) {
                AppUtils.dismissProgressDialog((Activity) this.context.get(), false, false);
                // setPackage limits the "downloadListener" broadcast to receivers in this app.
                Intent intent = new Intent("downloadListener");
                intent.setPackage(AppHelper.getAppContext().getPackageName());
                ((Activity) this.context.get()).sendBroadcast(intent);
            } else {
                AppUtils.dismissProgressDialog((Activity) this.context.get(), false, false);
            }
        }
    }

    public static String getNameFromUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        String[] strings = urlString.split("/");
        return strings[strings.length - 1];
    }

    /**
     * Checks whether any earlier entry (index below item) has the same non-null location latitude
     * and longitude as the entry at item. The values are compared as strings, so "10.5" and
     * "10.50" count as different. Index item must be valid.
     */
    public static boolean isExistingLocation(List<DataModel> list, int item) {
        if (list != null) {
            for (int i = 0; i < item; i++) {
                if (list.get(i) != null && list.get(i).location_latitude != null && list.get(i).location_longitude != null) {
                    if (list.get(i).location_latitude.equals(list.get(item).location_latitude) && list.get(i).location_longitude.equals(list.get(item).location_longitude)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check, but only against earlier entries that have no location coordinates, and it
     * compares their record coordinates instead.
     */
    public static boolean isExistingLocation_v1(List<DataModel> list, int item) {
            if (list != null) {
                for (int i = 0; i < item; i++) {
                    if (list.get(i) != null && list.get(i).location_latitude == null && list.get(i).location_longitude == null) {
                        if (list.get(i).record_latitude != null && list.get(i).record_longitude != null) {
                            if (list.get(i).record_latitude.equals(list.get(item).record_latitude) && list.get(i).record_longitude.equals(list.get(item).record_longitude)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
    }

    /**
     * @param value
     * @return a string with no decimal point
     * default case it will round value
     */
    public static String formatDecimalNumberRound(double value) {
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        // Math.round rounds half up toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
        // English grouping then turns 1234567.4 into "1,234,567".
        long rounded = Math.round(value);
        return nf.format(rounded);
    }

    /**
     * @param value
     * @return a string with no decimal point if it's a natural number
     * This case will keep the decimal-place
     */
    public static String formatDecimalNumber(String value) {
        // Whole values are re-formatted with English grouping and no ".0": "1234.0" gives "1,234".
        // Any other value is returned unchanged: "1234.5" stays "1234.5". Unparseable text counts
        // as 0, which is whole, so it gives "0".
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        double currentValue = convertStringToDouble(value);

        if (currentValue - (int) currentValue == 0)
            return nf.format(currentValue);
        return value;
    }

    /**
     * True only for a local path that exists; the literal "null" and anything containing "http"
     * are treated as not local.
     */
    public static boolean hasLocalImage(String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.equals("null") || fileName.contains("http")) {
            return false;
        } else {
            return new File(fileName).exists();
        }
    }

    /**
     * Rejects null, blank and the literal "null"; the literal test is on the untrimmed text, so "
     * null " passes.
     */
    public static boolean isValidString(String str) {
        return str != null && str.trim().length() != 0 && !str.equals("null");
    }

    public static boolean isValidStringIncludingNull(String str) {
        return str != null && str.trim().length() != 0;
    }

    /**
     * "http" may appear anywhere, so "https" links count, and so does any other text containing
     * http.
     */
    public static boolean isURL(String str) {
        return !TextUtils.isEmpty(str) && !str.equals("null") && str.contains("http");
    }

    /**
     * Parses a list printed as "[a, b]" back into its items. All brackets are removed and the text
     * is split on commas, together with any spaces around them. "[a.jpg, b.jpg]" gives [a.jpg,
     * b.jpg]. "[]" gives a list with one empty string, because splitting "" returns [""]. Null or
     * blank input gives an empty list.
     */
    public static ArrayList getTakenStoreImages(String str) {
        ArrayList lst = new ArrayList();
        if (str != null && str.trim().length() > 0) {
            str = str.replace("[", "");
            str = str.replace("]", "");
            lst = new ArrayList(Arrays.asList(str.split("\\s*,\\s*")));
        }
        return lst;
    }

    /**
     * Whitespace-only text still counts as valid here; only null, "" and "[]" are rejected.
     */
    public static boolean isValidLstImage(String str) {
        return str != null && !str.equals("") && !str.equals("[]");
    }

    /**
     * The id "0" is treated as missing, just like null, "" and "null".
     */
    public static boolean isValideId(String id) {
        return id != null && !id.equals("") && !id.equals("null") && !id.equals("0");
    }

    /**
     * Indexed by exponent / 3 in formatLargeNumber: 0 adds no suffix, 1 adds K, 2 M, 3 B and 4 T.
     */
    private static String[] SUFFIX = {"", "K", "M", "B", "T"};
    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Resets every check-in key to "" or "0" and clears the serialized check-in stored under the
     * current user id; apply() saves in the background. This runs after a check-out succeeds and
     * after a check-out has been queued.
     */
    public static void clearOnlineCheckedIn() {
        AppHelper.sp.edit()
                .putString("curStoreLocationId", "")
                .putString("kaoStoreLocationId", "")
                .putString("record_id", "")
                .putString("request_id", "")
                .putString("address", "")
                .putString("location_name", "")
                .putString("storelocationid", "")
                .putString("curStorelatitude", "0")
                .putString("curStorelongitude", "0")
                .putString("checkout_time", "0")
                .putBoolean("is_checkin", false)
                .putString("checkin_time", "0")
                .putString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "")
                .apply();
    }

    public static boolean canAddNotFoundStore() {
        // A missing key counts as "1", which means adding is allowed.
        return AppHelper.sp.getString("canAddNotFoundStore", "1").equals("1");
    }

    /**
     * For the listed HTTP error codes it returns the unknown-error text with the code appended,
     * for example "…(404)". Other HTTP codes and unrecognized exceptions get the plain
     * unknown-error text. Connection, timeout, unknown-host and malformed-URL failures map to the
     * network-unavailable text; SSL failures get that text plus a second line.
     */
    public static String getErrorMessage(Exception ex) {
        String msg = AppHelper.getAppContext().getString(R.string.error_unknown);
        if (HttpException.class.isInstance(ex)) {
            HttpException httpException = (HttpException) ex;
            boolean isErrorHttpException = isErrorHttpException(httpException.code());
            if (isErrorHttpException) {
                //Error
                msg = msg + "(" + httpException.code() + ")";
                return msg;
            }
        }

        if (ConnectException.class.isInstance(ex)) {
            msg = AppHelper.getAppContext().getString(R.string.network_unavailable_message);
        } else if (ConnectTimeoutException.class.isInstance(ex)) {
            msg = AppHelper.getAppContext().getString(R.string.network_unavailable_message);
        } else if (UnknownHostException.class.isInstance(ex)) {
            msg = AppHelper.getAppContext().getString(R.string.network_unavailable_message);
        } else if (MalformedURLException.class.isInstance(ex)) {
            msg = AppHelper.getAppContext().getString(R.string.network_unavailable_message);
        } else if (SSLException.class.isInstance(ex) || SSLHandshakeException.class.isInstance(ex)) {
            msg = AppHelper.getAppContext().getString(R.string.network_unavailable_message) + "\n(" + AppHelper.getAppContext().getString(R.string.error_404) + ")";
        }
        return msg;
    }

    /**
     * Checks in this order. For a listed HTTP error code it uses RetrofitUtil's override message,
     * then the msg field of the JSON error body, then "". An HttpException with any other code,
     * such as 401, skips the other branches and gets the recommend-offline text. An
     * IllegalArgumentException returns its own message, a timeout and socket or SSL failures get
     * fixed resource texts, and everything else gets the recommend-offline text.
     */
    public static String getErrorMessage(Throwable throwable) {
        String message = "";
        String erResponse = "";
        ErrorModel errorModel;
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int errorCode = httpException.code();
            boolean isErrorHttpException = isErrorHttpException(errorCode);
            if (isErrorHttpException) {
                //Error
                String overrideMsg = RetrofitUtil.Companion.getOverrideErrorMessage(throwable);
                if (overrideMsg != null) {
                    return overrideMsg;
                }

                if (httpException.response() != null && httpException.response().errorBody() != null) {
                    try {
                        // string() reads OkHttp's body stream to the end and can succeed only
                        // once, so no later reader of the same exception can get the body again.
                        erResponse = httpException.response().errorBody().string();
                        Log.i("ErrorMessage", "Incorrect response: " + erResponse);
                        errorModel = new Gson().fromJson(erResponse, ErrorModel.class);
                        if (errorModel != null) {
                            message = errorModel.getMsg();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    } catch (JsonSyntaxException jsonException) {
                        jsonException.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return message;
            }
        } else if (throwable instanceof IllegalArgumentException) {
            // The message is returned unchanged and may be null.
            return throwable.getMessage();
        } else if (throwable instanceof TimeoutException) {
            return AppHelper.getAppContext().getString(R.string.error_timeout);
        } else if (throwable instanceof ConnectException
                || throwable instanceof SSLHandshakeException
                || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof UnknownHostException
                || throwable instanceof SSLException
                || throwable instanceof HttpException) {
            return AppHelper.getAppContext().getString(R.string.connection_error);
        }

        return MessageUtil.Companion.getRecommendOfflineModelMessage(throwable.getLocalizedMessage());

    }

    /**
     * Codes 403, 404, 405, 408, 500, 501, 502, 503 and 505 count as errors; 400, 401 and 504, for
     * example, do not.
     */
    public static boolean isErrorHttpException(int httpCode) {
        if (httpCode == 403 || httpCode == 404 || httpCode == 500 || httpCode == 502 || httpCode == 408
                || httpCode == 503 || httpCode == 505 || httpCode == 405 || httpCode == 501) {
            return true;
        }
        return false;
    }

    /**
     * Returns the raw error body for the listed codes and "" in every other case, including
     * failures while reading it.
     */
    public static String getErrorHTMLMessage(Throwable throwable) {
        try {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                boolean isErrorHttpException = isErrorHttpException(httpException.code());
                if (isErrorHttpException) {
                    if (httpException.response() != null && httpException.response().errorBody() != null) {
                        return httpException.response().errorBody().string();
                    }
                    return "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sorts options into three groups by othersType. Null or "0" options are shuffled and placed
     * first. Options with any value other than "0" or "2" come next in their original order, and
     * "2" options come last in their original order. Example: [A:0, B:1, C:0, D:2] gives {A, C} in
     * random order, then B, then D. The input list is not changed.
     */
    public static List suffle(List<ItemOptionModel> list) {
        List<ItemOptionModel> suffleList = new ArrayList<>();
        List<ItemOptionModel> lastList = new ArrayList<>();
        List<ItemOptionModel> orderedList = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            return suffleList;
        }

        for (ItemOptionModel item : list) {
            if (item.othersType == null || item.othersType.equals("0")) {
                suffleList.add(item);
                continue;
            } else if (item.othersType.equals("2")) {
                lastList.add(item);
                continue;
            }
            orderedList.add(item);
        }
        Collections.shuffle(suffleList);
        suffleList.addAll(orderedList);
        suffleList.addAll(lastList);
        return suffleList;
    }

    /**
     * True when pos is a valid index and the store's name matches neither the newStoreFounded nor
     * the stand_by resource string; the comparison uses the strings of the current locale.
     */
    public static boolean isValidStoreName(int pos, StatusInOutModel statusInOutModel) {
        if (pos > -1 && statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (pos < statusInOutModel.lstStore.size() && statusInOutModel.lstStore.get(pos) != null && statusInOutModel.lstStore.get(pos).location_name != null) {
                if (!statusInOutModel.lstStore.get(pos).location_name.equals(AppHelper.getAppContext().getString(R.string.newStoreFounded))
                        && !statusInOutModel.lstStore.get(pos).location_name.equals(AppHelper.getAppContext().getString(R.string.stand_by))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSameStrValue(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 != null && str2 != null) {
            return str1.equals(str2);
        }
        return false;
    }

    /**
     * Two nulls count as the same, but a single null, or a null answerid or hanswerid on either
     * side, counts as different. Both ids have to match.
     */
    public static boolean isSameProduct(PostAnswerAnswerModel answerModel1, PostAnswerAnswerModel answerModel2) {
        if (answerModel1 == null && answerModel2 == null) {
            return true;
        }
        if (answerModel1 == null || answerModel2 == null || answerModel1.answerid == null || answerModel2.answerid == null ||
                answerModel1.hanswerid == null || answerModel2.hanswerid == null) {
            return false;
        }
        if (answerModel1.answerid.equals(answerModel2.answerid) && answerModel1.hanswerid.equals(answerModel2.hanswerid)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a minimal TaskModel holding only the survey id and title. It is placed both in the
     * intent bundle and in DataSingletonHelper, so the activity can read it from either place.
     */
    public static void openElearning(Activity mActivity, NextSurvey nextSurvey) {
        Intent mIntent = new Intent(mActivity, ElearningActivity.class);
        TaskModel mTaskModel = new TaskModel();
        mTaskModel.surveyid = nextSurvey.getSurveyid();
        mTaskModel.displaytitle = nextSurvey.getTitle();

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("task_model", mTaskModel);
        DataSingletonHelper.getInstance().taskModel = mTaskModel;
        mIntent.putExtras(mBundle);
        /*If the activity is already running in the current task, then instead of launching a new instance of that activity, all other activities on top of it will be closed and this Intent will be delivered to the (now on top) old activity as a new Intent*/
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(mIntent);
    }

    /**
     * Does nothing for a null or empty survey id. The caller is finished after the launch, so Back
     * does not return to it.
     */
    public static void openNewsActivity(Activity mActivity, String surveyId, boolean isFromPush, String imgUrl) {
        if (surveyId == null || surveyId.equals("")) {
            return;
        }
        Intent intent = new Intent(mActivity, NewsActivity.class);
        intent.putExtra("surveyid", surveyId);
        intent.putExtra("isFromPush", isFromPush);
        intent.putExtra("image", imgUrl);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * The offline version of openNewsActivity: the stored questions for the survey become a
     * MessageModel stamped with their update date and the given image. getTaskListQuestion_v2 must
     * return an object, because its field is read directly. With no stored questions, an alert is
     * shown instead.
     */
    public static void openTaskListNewsOffline(Activity mActivity, String surveyId, String imgUrl) {
        TaskListQuestionModel questionModel = AppHelper.dbHelper.getTaskListQuestion_v2(surveyId);

        if (questionModel.questions != null) {
            MessageModel messageModel = ApiHelper.parseNewOffline(questionModel.questions);
            messageModel.dateCreated = questionModel.updated_date;
            messageModel.image = imgUrl;
            Intent intent = new Intent(mActivity, NewsActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("messageModel", messageModel);
            intent.putExtras(mBundle);
            mActivity.startActivity(intent);
            mActivity.finish();
        } else {
            DialogUtils.showAlertDialogOneButton(mActivity, mActivity.getString(R.string.no_offline_stores_message), new Handler(), true);
        }
    }

    public static void loadImageToImageView(Context context, ImageView imageView, String path, boolean isCenterCrop) {
        loadImageToImageViewLoading(context, null, imageView, path, isCenterCrop);
    }

    /**
     * Picks the image source in three steps. Online, Glide loads the path. Offline with the
     * net_work_status preference set, it still loads the path. Otherwise it loads the copy
     * ImageStorage keeps under the same file name and shows nothing when there is none. A
     * TouchImageView gets its drawable through a CustomTarget, and center-crop is then set as the
     * view's scale type; it is not applied as a Glide transformation.
     */
    public static void loadImageToImageViewLoading(Context context, ProgressBar progressBar, ImageView imageView, String path, boolean isCenterCrop) {
        if (AppHelper.isOnline()) {
            if (imageView instanceof TouchImageView) {
                Glide.with(context).load(path).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        imageView.setImageDrawable(resource);
                        if (isCenterCrop) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                });
            } else {
                RequestListener requestListener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        //hide the progress bar
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Failures in this branch are sent to Firebase together with the path.
                        // Returning false lets Glide go on to its normal failure handling on the
                        // target.
                        FireBaseEvent.recordException(getGlideExceptionMessage(path, e));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        //hide the progress bar
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                };
                if (isCenterCrop) {
                    Glide.with(context).load(path).centerCrop().listener(requestListener).into(imageView);
                } else {
                    Glide.with(context).load(path).listener(requestListener).into(imageView);
                }
            }

        } else {
            //hide the progress bar
            if (progressBar != null) {
                // The bar is hidden at once because the offline loads below attach no failure
                // callback that could hide it later.
                progressBar.setVisibility(View.GONE);
            }

            if (AppHelper.sp.getBoolean("net_work_status", false)) {
                if (imageView instanceof TouchImageView) {
                    Glide.with(context).load(path).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            imageView.setImageDrawable(resource);
                            if (isCenterCrop) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    });
                } else {
                    if (isCenterCrop) {
                        Glide.with(context).load(path).centerCrop().into(imageView);
                    } else {
                        Glide.with(context).load(path).into(imageView);
                    }
                }
            } else {
                String imgName = getNameFromUrl(path);
                // A local copy is used only when ImageStorage reports a non-empty path for that
                // file name.
                if (ImageStorage.localImagePath(imgName) != null && !ImageStorage.localImagePath(imgName).equals("")) {
                    if (imageView instanceof TouchImageView) {
                        Glide.with(context).load(ImageStorage.localImagePath(imgName)).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                imageView.setImageDrawable(resource);
                                if (isCenterCrop) {
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                            }
                        });
                    } else {
                        if (isCenterCrop) {
                            Glide.with(context).load(ImageStorage.localImagePath(imgName)).centerCrop().into(imageView);
                        } else {
                            Glide.with(context).load(ImageStorage.localImagePath(imgName)).into(imageView);
                        }
                    }
                }
            }
        }
    }

    static String getGlideExceptionMessage(String imageName, GlideException e) {
        return "URL: " + imageName + " " + e.getLocalizedMessage();
    }

    /**
     * Multiplies dp by the display density and truncates: at density 2.0, 16 dp gives 32 px; at
     * 1.5, 5 dp gives 7.5, which becomes 7.
     */
    public static int dpToPx(Resources res, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Parses like convertStringToNumber but does not round: "1,234.56" gives 1234.56, and null or
     * unparseable text gives 0.
     */
    public static double convertStringToDouble(String value) {
        double number = 0;
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        try {
            Number num = nf.parse(value);
            if (num != null) {
                number = num.doubleValue();
            }
        } catch (Exception ex) {
        }
        return number;
    }

    /**
     * Counts calendar months from endDate to startDate and ignores the day of the month. With
     * start in March of year Y+1 and end in December of year Y, it computes 1 × 12 + (2 − 11) = 3.
     * The result is negative when start comes before end. The default time zone decides the year
     * and month.
     */
    public static int calculateMonthDistance(Date startDate, Date endDate) {
        int startYear = getYear(startDate);
        int endYear = getYear(endDate);
        int monthDistance = (startYear - endYear) * 12;

        int startMonth = getMonth(startDate);
        int endMonth = getMonth(endDate);
        return monthDistance + (startMonth - endMonth);
    }

    private static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }


    public static String getPubDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    /**
     * Milliseconds since the stored starting_time; when that key was never set, the result is the
     * full epoch time.
     */
    public static long getTaskDoneDuration() {
        long starting = AppHelper.sp.getLong("starting_time", 0);
        Calendar calendar = Calendar.getInstance();
        long endt = calendar.getTimeInMillis();
        return endt - starting;
    }

    public static long getTaskStartTime() {
        return AppHelper.sp.getLong("starting_time", 0);
    }

    /**
     * Sends the first queued check-out row, but only when no user is logged in or the row's
     * panelist is the current user; otherwise nothing happens and the flag keeps its value. The
     * flag is cleared before sending. On success, the rows are deleted, the check-in preferences
     * are cleared and both events are posted. On failure, the flag is set to true again so the row
     * stays marked for a later attempt. Any exception is only printed.
     */
    public static void autoCheckOutFromOfflineToOnline(boolean isIntenetChange) {
        Log.d("DevTrace", "Utils autoCheckOutFromOfflineToOnline 1689: " + isIntenetChange);
        try {
            final List<CheckOutModel> lst = AppHelper.dbHelper.getAllCheckOut();
            if (lst.size() > 0) {
                if (TextUtils.isEmpty(AppHelper.sp.getString("userid", "")) || AppHelper.sp.getString("userid", "").equals(lst.get(0).panelistid)) {
                    AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                    Map<String, String> heParams = new HashMap<>();
                    heParams.put("params", lst.get(0).params);
                    Log.d("DevTrace", "Utils autoCheckOutFromOfflineToOnline 1689: " + heParams + " - " + calledFrom());
                    HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", heParams, new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject result, String msg) {
                            AppHelper.dbHelper.deleteCheckOut();
                            AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                            clearOnlineCheckedIn();
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.isCheckedOut = true;
                            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                            EventBus.getDefault().post(messageEvent);
                            EventBus.getDefault().post(new DataUpdateEvent());
                            AppHelper.dbHelper.deleteCheckOut(lst.get(0).storeLocationId);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String msg) {
                            AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", true).apply();
                        }
                    });

                    // The flag value is read when this event is sent, which is right after
                    // executePost is called.
                    FireBaseEvent.sendEvent("/CheckOut", (!isIntenetChange ? "switch button IS_SAVE_CHECK_IN_ONLINE" : "net work change IS_SAVE_CHECK_IN_ONLINE: ") + AppHelper.sp.getBoolean("isSaveCheckInOnline", false), ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                }
           } else {
                AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses the system resources, so the width does not follow any per-Activity configuration.
     */
    public static int getScreenWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void connectGoogleApiClient(GoogleApiClient client) {
        // A missing enable_gps key counts as "1", so the client connects by default.
        if (AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            client.connect();
        }
    }

    /**
     * Cleans a typed amount. Non-digits are removed from the part before the first dot, and at
     * most two characters are kept after it. "1,234.567" gives "1234.56", "12a3" gives "123", "."
     * gives "0.", ".5" stays ".5" and "12." stays "12.". The fraction part is not filtered, so
     * "1.2x" stays "1.2x". Null and "" are returned unchanged.
     */
    public static String cleanAmount(String amount) {
        if (amount == null || amount.equals("")) {
            return amount;
        }

        String bigStr = "";
        if (!amount.equals("")) {
            try {
                if (amount.equals(".")) {
                    bigStr = "0.";
                } else {
                    if (amount.indexOf(".") == -1) {
                        return amount.replaceAll("[^\\d]", "");
                    }
                    String lastStr = "";
                    try {
                        lastStr = amount.substring(amount.indexOf(".") + 1);
                        if (lastStr.length() > 2) {
                            lastStr = lastStr.substring(0, 2);
                        }
                    } catch (Exception ex) {

                    }

                    String stringNumber = amount.substring(0, amount.indexOf(".")).replaceAll("[^\\d]", "");
                    bigStr = stringNumber + "." + lastStr;
                }
                return bigStr;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return bigStr;
    }

    public static String formatLargeNumber(String amount) {
        String value = "0";
        try {
            // Rounds to two decimals first; non-numeric input makes Double.valueOf throw, and the
            // catch turns that into "0".
            double d = Math.round(Double.valueOf(amount) * 100) / 100.0;
            if (AppHelper.sp.getInt("useKFor1000", AppConstant.ENABLE_INT) == AppConstant.ENABLE_INT) {
                DecimalFormat df = new DecimalFormat("###E00");
                //engineering notation; the last two characters hold the exponent
                String goal = df.format(d);
                int last = Character.getNumericValue(goal.charAt(goal.length() - 1));
                int preLast = Character.getNumericValue(goal.charAt(goal.length() - 2));
                int exponent = Integer.valueOf("" + preLast + last);

                long numberValue;

                // Engineering notation always gives an exponent that is a multiple of 3. For
                // 1234567 the exponent is 6, so the value is divided by 10^4 and rounded to 123;
                // 123 % 100 is not 0, so the result is "1.23M". For 2000000 the result is 200,
                // which gives "2M". Below 1000, or with a negative exponent, the original text is
                // returned unrounded. From 10^15 up the index goes past SUFFIX, and the catch
                // returns "0".
                if (!goal.contains("E-") && exponent / 3 >= 1) {
                    numberValue = Math.round(d / (long) Math.pow(10, exponent - 2));
                    if (numberValue % 100 > 0) {
                        value = String.valueOf(numberValue / 100.0) + SUFFIX[exponent / 3];
                    } else {
                        value = String.valueOf(numberValue / 100) + SUFFIX[exponent / 3];
                    }
                } else {
                    value = amount;
                }
            } else {
                NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
                // With the short form turned off, the value is truncated and grouped: "1234.99"
                // gives "1,234".
                value = nf.format((int) d);
            }
        } catch (Exception ex) {
            value = "0";
        }
        return value;
    }

    /**
     * When AWSHelper reports S3 as enabled, the file is uploaded there and the listener receives
     * only the first returned URL; on an empty result or an error the listener is never called.
     * Otherwise the AsyncTask upload runs, after the static isShowErrorMessage flag on
     * CustomRequest.ExcuteUploadFileToPhpServer has been set to false.
     */
    public static void uploadFileToServer(String fileName, boolean shouldChangeFrom3GPToAAC, CustomRequest.ReceiverAudioUrlFromServer listener) {
        if (AWSHelper.Companion.isUseAWSS3()){
            AWSHelper.Companion.uploadFiles(AppHelper.getAppContext(), Arrays.asList(fileName), (List<String> audioURLs) -> {
                if (audioURLs != null && !audioURLs.isEmpty()) {
                    listener.onReceiveAudioUrl(audioURLs.get(0));
                }
                return null;
            }, (String throwable) -> {
                return null;
            });
        } else {
            AsyncTask<Void, Void, String> asyncTask = new CustomRequest.ExecuteUploadFileToServer(listener, fileName, shouldChangeFrom3GPToAAC);
            CustomRequest.ExcuteUploadFileToPhpServer.isShowErrorMessage = false;
            asyncTask.execute();
        }
    }

    public static Spanned fromHtml(String source) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY reproduces what the one-argument form does on older releases.
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Distance from the last saved current location (0,0 when none was saved) to the given point,
     * as computed by DataSingletonHelper. A missing coordinate gives Integer.MAX_VALUE as a float,
     * which is larger than any real distance. Non-numeric strings throw NumberFormatException.
     */
    public static float distanceFromCurLocation(String latitude, String longitude) {
        if (latitude != null && longitude != null) {
            return DataSingletonHelper.distance2Points(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0")), Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")), Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
        return Integer.MAX_VALUE;
    }

    public static boolean isMockLocationOn(Location location, Context context) {
        return location.isFromMockProvider();
    }

    public static void clearFocusEditText(Activity activity) {
        if (activity.getWindow().getCurrentFocus() != null) {
            activity.getWindow().getCurrentFocus().clearFocus();
        }
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * The white fallback can only be reached before API 23, and only when the context has no
     * resources.
     */
    public static int getColor(Context context, int idColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(idColor);
        } else {
            if (context.getResources() != null) {
                return ContextCompat.getColor(context, idColor);
            }
            return Color.WHITE;
        }
    }

    public static boolean isEndSurvey(QuestionModel questionModel) {
        // A nextquestion of "-1" marks the last question of a survey.
        if (questionModel != null && questionModel.nextquestion != null && questionModel.nextquestion.equals("-1")) {
            return true;
        } else {
            return false;
        }
    }

    public static Drawable getDrawable(Context id, int drawable) {
        if (id == null) {
            return null;
        }
        // Context.getDrawable resolves the drawable against the context's theme.
        return id.getDrawable(drawable);
    }

    public static Gson getGSonBuilder(String strName) {
        return new GsonBuilder().setExclusionStrategies(new SerializedNameOnlyStrategy(strName))
                .create();
    }

    /**
     * Blocks for a DNS lookup and then for up to 15 s in InetAddress.isReachable, which tries ICMP
     * or TCP port 7 and can fail even while the network works. Called on the main thread it throws
     * NetworkOnMainThreadException, which is caught and gives false, as any other failure does.
     */
    public static boolean isServerReachable() {
        try {
            InetAddress address = InetAddress.getByName("google.com");
            return address.isReachable(15000);
        } catch (IOException e) {
            com.torraro.retail.utils.Log.e("DevTrace", " isServerReachable: " + e);
        } catch (NetworkOnMainThreadException networkOnMainThreadException) {
            com.torraro.retail.utils.Log.e("DevTrace", " isServerReachable: " + networkOnMainThreadException);
        } catch (Exception ex) {
            com.torraro.retail.utils.Log.e("DevTrace", " isServerReachable: " + ex);
        }
        return false;
    }

    public static boolean deleteFileExist(File file) {
        try {
            return file.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Parses a JSON object of key to file path and keeps only the entries whose file exists. Null,
     * empty or malformed JSON gives an empty map.
     */
    public static HashMap convertAudioFilePathFromString(String jsonAudio) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            HashMap<String, String> result = gson.fromJson(jsonAudio, type);
            if (result != null) {
                //keep only entries whose file exists

                return filterExistAudioFileBeforeUploading(result);
            }
            return new HashMap<String, String>();
        } catch (Exception ex) {
            return new HashMap<String, String>();
        }
    }

    private static HashMap filterExistAudioFileBeforeUploading(HashMap<String, String> currentHashMap) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : currentHashMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty() && new File(entry.getValue()).exists()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static String convertHashMapToJsonString(Map<String, String> jsonAudio) {
        try {
            JSONObject json = new JSONObject(jsonAudio);
            return json.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Adds up the size of every model's audio path map; each model must have a non-null map.
     */
    public static int getAudioRetryNumber(List<AudioModel> lstAudio) {
        int audioRetried = 0;
        if (lstAudio == null) {
            return 0;
        }
        for (AudioModel model : lstAudio) {
            audioRetried = audioRetried + model.getJsonAudioFilePath().size();
        }
        return audioRetried;
    }

    //Shows a popup asking the user to go offline or stay online when an API call fails
    public static void showPopupCallApiFailure(final Activity context, String msg, final DialogInterface.OnClickListener listener) {
        // Does nothing for offline tasks. The dialog is built on the UI thread, so a background
        // callback can call this. The given listener handles one button, and the other button only
        // dismisses.
        if (context != null) {
            if (SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                return;
            }
            context.runOnUiThread(() -> {
                String message = MessageUtil.Companion.getRecommendOfflineModelMessage(msg);
                DialogUtils.showAlertDialog((context), message, listener, (dialog, id) -> dialog.dismiss(), false);

            });
        }
    }

    //Shows a popup asking the user to stay online or go offline when the network is lost
    public static AlertDialog showPopupLostNetwork(final Activity context, final DialogInterface.OnClickListener listener) {
        // Returns null without a dialog when the Activity is null or the task is offline;
        // otherwise it returns the dialog from DialogUtils.
        if (context != null) {
            if (SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                return null;
            }
            return DialogUtils.showAlertDialog((context), MessageUtil.Companion.getRecommendOfflineModelMessage(null), listener);
        }
        return null;
    }

    /**
     * Does nothing unless both ids are non-empty. The saved real coordinates are cleared before
     * the request is built, and the JSON payload is sent as a string under "params".
     * DataUpdateEvent is posted as soon as the request has been started, not when the response
     * arrives.
     */
    public static void checkOutWithParams(BaseObserver baseObserver, String checkOutType, String recordId, String storeLocationId) {
        if (TextUtils.isEmpty(recordId) || TextUtils.isEmpty(storeLocationId)) {
            return;
        }

        try {

            AppHelper.sp.edit().putString("real_latitude", "").apply();
            AppHelper.sp.edit().putString("real_longitude", "").apply();

            Map<String, String> heParams = new HashMap<>();
            JSONObject jsonValues = new JSONObject();
            jsonValues.put("checkout_type", checkOutType);
            jsonValues.put("checkout_time", Calendar.getInstance().getTimeInMillis() + "");
            jsonValues.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            jsonValues.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
            jsonValues.put("storelocationid", storeLocationId);
            jsonValues.put("record_id", recordId);
            heParams.put("params", jsonValues.toString());
            HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", heParams, baseObserver);
            EventBus.getDefault().post(new DataUpdateEvent());
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the saved online check-in (JSON stored under CheckInDataModel_<userid>) into a queued
     * check-out row. It stops when there is no check-in or when the store id is empty or "0". A
     * missing key makes getString throw, and nothing is saved. The check-in preferences are
     * cleared and the flag set only when the insert did not return -1. The row's store id comes
     * from the curStoreLocationId preference, while the payload uses the id inside the JSON.
     */
    public static void saveOnlineCheckIn(String checkOutType) {
        String panelistid = AppHelper.sp.getString("userid", "");

        String checkInStr = AppHelper.sp.getString("CheckInDataModel_" + panelistid, "");
        if (TextUtils.isEmpty(checkInStr)) {
            return;
        }

        try {
            JSONObject objInfo = new JSONObject(checkInStr);
            String storeLocationId = objInfo.getString("storelocationid");
            if (!TextUtils.isEmpty(storeLocationId) && !"0".equals(storeLocationId)) {
                JSONObject jsonValues = new JSONObject();
                jsonValues.put("checkout_type", checkOutType);
                jsonValues.put("checkout_time", Calendar.getInstance().getTimeInMillis() + "");
                jsonValues.put("storelocationid", storeLocationId);
                jsonValues.put("record_id", objInfo.getString("record_id"));
                jsonValues.put("latitude", objInfo.getString("curStorelatitude"));
                jsonValues.put("longitude", objInfo.getString("curStorelongitude"));
                CheckOutModel checkOutModel = new CheckOutModel(AppHelper.sp.getString("curStoreLocationId", ""), jsonValues.toString());
                checkOutModel.panelistid = panelistid;

                long ret = AppHelper.dbHelper.createCheckOutRecord(checkOutModel);
                if (ret != -1) {
                    clearOnlineCheckedIn();
                    AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", true).apply();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar carries over month and year boundaries, and a negative count goes back in time.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * Follows request, files, progressive[0] and url. getString returns a nested object or array
     * as JSON text, and that text is parsed again at each step. A missing level, an empty array or
     * a parse error gives "".
     */
    public static String parseVimeoUrl(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("request")) {
            try {
                JSONObject requestObj = new JSONObject(jsonObject.getString("request"));
                if (requestObj.has("files")) {
                    JSONObject fileObj = new JSONObject(requestObj.getString("files"));
                    if (fileObj.has("progressive")) {
                        JSONArray progressiveArray = new JSONArray(fileObj.getString("progressive"));
                        //get link at position 0
                        if (progressiveArray.length() > 0) {
                            JSONObject firstObj = progressiveArray.getJSONObject(0);
                            if (firstObj.has("url")) {
                                return firstObj.getString("url");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void logD(String msg) {
    }

    /**
     * The exclusion depends on both the declaring class and the field name, so only that one field
     * of PostAnswerQuestionModel is left out.
     */
    private static class SerializedNameOnlyStrategy implements ExclusionStrategy {
        private String name;

        SerializedNameOnlyStrategy(String name) {
            this.name = name;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == PostAnswerQuestionModel.class && f.getName().equals(name);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Formats frame 4 of the current stack as method(file:line) followed by an arrow, or "" when
     * the stack is shorter. The index is fixed, so calling this through an extra helper changes
     * which frame is reported.
     */
    public static String calledFrom() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();

        if (ste.length > 4) {
            StackTraceElement e = ste[4];

            return e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ") ──> ";

        }
        return "";
    }

    public static boolean checkingFileExist(String fileName) {
        return !TextUtils.isEmpty(fileName) && (new File(fileName)).exists();
    }

    /**
     * When the model already starts with the manufacturer name, only the model is returned, so the
     * name does not appear twice; otherwise the result is manufacturer then model. Any exception
     * gives "NOT FOUND".
     */
    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                return capitalize(manufacturer) + " " + model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "NOT FOUND";
    }

    /**
     * Upper-cases the first letter at the start and the first letter after each whitespace, and
     * leaves the rest unchanged. Non-letters do not use up the flag: "abc def" gives "Abc Def" and
     * "1abc" gives "1Abc".
     */
    private static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Posts a REQUEST_ERROR MessageEvent with the text on the default EventBus.
     */
    public static void sendRequestError(String strMessage) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.REQUEST_ERROR;
        messageEvent.content = strMessage;
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Overwrites filesDir/surveys/<fileName> using the platform default charset, creating the
     * folder when it is missing. An IOException is printed and not passed on.
     */
    public static void writeToFile(Context context, String fileName, String data) {
        File directory = new File(context.getFilesDir(), "/surveys/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            File destFile = new File(directory.getAbsolutePath() + File.separator + fileName);
            destFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(destFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(data);
            myOutWriter.close();
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file that writeToFile writes. readLine drops line breaks, so lines are joined
     * without separators. A missing or unreadable file gives "".
     */
    public static String readFromFile(Context context, String fileName) {
        String ret = "";
        try {
            InputStream inputStream = new FileInputStream(context.getFilesDir() + File.separator + "/surveys" + File.separator + fileName);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            ret = stringBuilder.toString();
            return ret;
        } catch (IOException ignored) {
        }
        return ret;
    }

    /**
     * Posts an UNSUCCESSFUL_MSG MessageEvent with the text on the default EventBus.
     */
    public static void sendUnSuccessfulMsg(String strMessage) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.content = strMessage;
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UNSUCCESSFUL_MSG;
        EventBus.getDefault().post(messageEvent);
    }
}
