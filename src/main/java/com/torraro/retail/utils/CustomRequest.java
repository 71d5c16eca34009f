/*
 * Uploads a local file to a file server as a multipart POST and returns the URL that the server
 * puts in its JSON reply. It also holds a few request helpers. Two AsyncTask types run the upload
 * off the main thread. One reports through a callback interface and can recompress images first.
 * The other posts a map to an Android Handler and controls error display through a static flag
 * shared by all its instances. Both get their connection from getHttpURLConnection, write the file
 * part, add the same text fields through writeBytes, write the closing boundary and then read the
 * response code. The server base URL and the field values come from the shared preferences held by
 * AppHelper.
 */
package com.torraro.retail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.torraro.retail.R;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.RequestListener;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.text.Charsets;

import org.json.JSONObject;

public class CustomRequest {
    /**
     * Callback for ExecuteUploadFileToServer. At most one of its methods is called per finished
     * task, from onPostExecute, and neither is called when the handler is null.
     */
    public interface ReceiverAudioUrlFromServer {
        void onReceiveAudioUrl(String url);

        void onReceiveError(Exception e);
    }

    /**
     * Execute upload single file on server
     */
    public static class ExecuteUploadFileToServer extends AsyncTask<Void, Void, String> {
        /**
         * May be null. The upload still runs, but its result is dropped.
         */
        private ReceiverAudioUrlFromServer handler;
        private String pathFile;
        /**
         * When true, the part's filename is the UTF-8 URL-encoded name taken from pathFile;
         * otherwise a generated default name is sent.
         */
        private boolean isUploadFileName = false;
        private Map param;
        /**
         * When set, the file at pathFile is overwritten in place with a downscaled JPEG before it
         * is read for upload.
         */
        private boolean isCompress;
        /**
         * Path appended to the base file URL; when it is empty, /File/SaveFileRetail is used.
         */
        private String urlParam;
        /**
         * Set by handleException on the worker thread and read in onPostExecute, so the callback
         * receives the original exception rather than one built from the result text.
         */
        private Exception uploadError;

        public ExecuteUploadFileToServer(ReceiverAudioUrlFromServer handler, String pathFile, boolean isUploadFileName) {
            this.pathFile = pathFile;
            this.handler = handler;
            this.param = new HashMap();
            this.isUploadFileName = isUploadFileName;
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadAudioToPhpServer();
        }

        /**
         * Must be called before execute, because the flag is read on the worker thread in
         * doInBackground.
         */
        public void setIsCompress(boolean isCompress) {
            this.isCompress = isCompress;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. A result starting with "error" is treated as a failure here;
            // any other result is passed through encodeURL and delivered as the URL.
            if (handler != null) {
                Log.e("Alex", "onPostExecute: " + result);
                if (!result.startsWith("error")) {
                    // On success, result holds only the url field of the server's JSON reply.
                    handler.onReceiveAudioUrl(PhotoNameUtil.Companion.encodeURL(result));
                } else {
                    handler.onReceiveError(uploadError != null ? uploadError : new Exception(result));
                    FireBaseEvent.recordException(result);
                }
            }
            super.onPostExecute(result);
        }

        private String uploadAudioToPhpServer() {
            // A missing file ends the task before any connection is opened, with the result
            // "error".
            if (!AppUtils.hasLocalImage(pathFile)) {
                return handleException(new StringBuilder("error"), new Exception("File not found"));
            }
            StringBuilder responseStringBuilder = new StringBuilder();
            try {
                File file = new File(pathFile);
                try {
                    if (isCompress) {
                        // Null when the file is gone or cannot be decoded, and then the original
                        // bytes are uploaded unchanged.
                        Bitmap bitmap = loadPrescaledBitmap(pathFile);
                        if (bitmap != null) {
                            try {
                                // Writes back over the same file, so the FileInputStream opened
                                // below reads the recompressed JPEG.
                                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, KotlinHelper.Companion.getScalePhotoNumber(), out);
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                responseStringBuilder = new StringBuilder("error");
                            } catch (IOException e) {
                                e.printStackTrace();
                                responseStringBuilder = new StringBuilder("error");
                            }
                        }
                    }
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The base is the stored per-country file URL, or the app's main URL when none
                    // is stored (see getBaseFileUrl).
                    StringBuilder url = new StringBuilder().append(getBaseFileUrl());
                    if (!TextUtils.isEmpty(urlParam)) {
                        url.append(urlParam);
                    } else {
                        url.append("/File/SaveFileRetail");
                    }

                    // The same boundary token goes into the Content-Type header and into every
                    // delimiter written below; the multipart form can only be split on a boundary
                    // that matches.
                    HttpURLConnection httpURLConnection = getHttpURLConnection(new URL(url.toString()), "*****");
                    DataOutputStream output = new DataOutputStream(httpURLConnection.getOutputStream());
                    output.writeBytes("--" + "*****" + "\r\n");
                    // DataOutputStream.writeBytes keeps only the low eight bits of each char; with
                    // isUploadFileName the name is URL-encoded first, so it is plain ASCII.
                    String contentDisposition = "Content-Disposition: form-data; name=\"file\";filename=\"" +
                            ((isUploadFileName) ? URLEncoder.encode(FolderUtil.Companion.getFileNameFromPath(pathFile), Charsets.UTF_8.name()) : FolderUtil.Companion.generateDefaultFileName())
                            + "\"";
                    output.writeBytes(contentDisposition + "\r\n");
                    output.writeBytes("\r\n");

                    // Chunk size is the smaller of available(), which for a file is the bytes
                    // left, and 1 MiB. A 2.5 MiB file goes out as 1 MiB, 1 MiB, then 0.5 MiB. The
                    // loop stops when available() is 0 and read returns 0. An empty file sends an
                    // empty part.
                    int bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        output.write(buffer, 0, bufferSize);
                        bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                        bytesRead = (fileInputStream.read(buffer, 0, bufferSize));
                    }
                    // Ends the file part's body before the next delimiter line.
                    output.writeBytes("\r\n");

                    // Each call appends one text/plain field. The fixed version value and the
                    // stored user id, language and access key go with every upload.
                    writeBytes(output, "--" + "*****", "\r\n", "version", "79");
                    writeBytes(output, "--" + "*****", "\r\n", "panelistid", AppHelper.sp.getString("userid", ""));
                    writeBytes(output, "--" + "*****", "\r\n", "language", AppHelper.sp.getString("current_language", ""));
                    writeBytes(output, "--" + "*****", "\r\n", "accessKey", AppHelper.sp.getString("accessKey", ""));
                    // One id, the date prefix followed by a random UUID, is sent as both
                    // request_code and request_code_checking.
                    String clientID = getPrefixRequestCode() + UUID.randomUUID().toString();
                    writeBytes(output, "--" + "*****", "\r\n", "request_code", clientID);
                    writeBytes(output, "--" + "*****", "\r\n", "request_code_checking", clientID);
                    // Current time in epoch milliseconds.
                    writeBytes(output, "--" + "*****", "\r\n", "request_time", String.valueOf(new Date().getTime()));

                    if (AppHelper.isPup()) {
                        writeBytes(output, "--" + "*****", "\r\n", "app_id", "3");
                    }
                    // Optional fields are written only when their stored preference is non-empty;
                    // an unset key defaults to "".
                    if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version", ""))) {
                        writeBytes(output, "--" + "*****", "\r\n", "url_version", AppHelper.sp.getString("url_version", ""));
                    }
                    if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
                        writeBytes(output, "--" + "*****", "\r\n", "identity_id", AppHelper.sp.getString("key_device_id", ""));
                    }
                    output.writeBytes("--" + "*****" + "--" + "\r\n");

                    // getResponseCode completes the request and waits for the reply, so every
                    // field and the closing delimiter must be written before this call.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream is = httpURLConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            responseStringBuilder.append(line);
                        }
                        is.close();
                        fileInputStream.close();
                        output.flush();
                        output.close();
                        // The body is parsed as JSON and the result becomes only its url field. A
                        // body without that field throws JSONException and ends as "error" in the
                        // catch below.
                        JSONObject jsonObject = new JSONObject(responseStringBuilder.toString());
                        responseStringBuilder = new StringBuilder();
                        responseStringBuilder.append(jsonObject.getString("url"));
                    } else if (AppUtils.isErrorHttpException(httpURLConnection.getResponseCode())) {
                        fileInputStream.close();
                        output.flush();
                        output.close();
                        FireBaseEvent.recordSaveFileRetailException(httpURLConnection.getResponseCode() + "--> " +
                                httpURLConnection.getResponseMessage() + " " + pathFile);
                        return handleException(new StringBuilder("error " + httpURLConnection.getResponseCode()), new Exception("" + httpURLConnection.getResponseCode()));
                    } else {
                        fileInputStream.close();
                        output.flush();
                        output.close();
                        FireBaseEvent.recordSaveFileRetailException(httpURLConnection.getResponseCode() + "--> " +
                                httpURLConnection.getResponseMessage() + " " + pathFile);
                        return handleException(new StringBuilder("error " + httpURLConnection.getResponseCode()), new Exception("HttpException"));
                    }

                } catch (Exception e) {
                    FireBaseEvent.recordException(e.getMessage());
                    return handleException(new StringBuilder("error"), e);
                }
            } catch (Exception e) {
                FireBaseEvent.recordException(e.getMessage());
                return handleException(new StringBuilder("error"), e);
            }
            return responseStringBuilder.toString();
        }

        /**
         * Runs on the worker thread, keeps the exception for onPostExecute to report, and
         * returns the error text as the task result.
         */
        private String handleException(StringBuilder error, Exception ex) {
            uploadError = ex;
            return error.toString();
        }
    }

    /**
     * Thread for execute upload file to PHP server
     */
    public static class ExcuteUploadFileToPhpServer extends AsyncTask<Void, Void, String> {
        private String mUrl;
        private String param;
        private String pathFile;
        /**
         * Receives one Message per completed upload, whose obj is a map with the key error or msg;
         * it must not be null.
         */
        private Handler handler;
        /**
         * Stays null if creating the dialog throws; hideLoading checks for null.
         */
        private LoadingDialog loading_dialog;
        /**
         * This flag is static and shared by every instance. Construction sets it to true and it is
         * cleared once no started task is still running; handleError reports only while it is true.
         */
        public static boolean isShowErrorMessage = false;
        /**
         * Number of constructed tasks that have not yet finished or been cancelled.
         */
        private static int activeUploadCount = 0;

        public ExcuteUploadFileToPhpServer(Context mContext, Handler handler, String mUrl, String param, String pathFile) {
            this.mUrl = mUrl;
            this.pathFile = pathFile;
            this.handler = handler;
            this.param = param;
            // Counted at construction, so each instance has to end through onPostExecute or
            // onCancelled to bring the count back down.
            activeUploadCount++;
            isShowErrorMessage = true;
            try {
                loading_dialog = new LoadingDialog(mContext);
            } catch (Exception e) {

            }
            // A stored per-country file URL replaces the mUrl argument completely, with the
            // default save path appended.
            if (!TextUtils.isEmpty(AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), ""))) {
                this.mUrl = AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), "") + "/File/SaveFileRetail";
            }
        }

        private void hideLoading() {
            try {
                // Only a showing dialog is dismissed, and any exception is printed and swallowed
                // so the result is still delivered below.
                if ((loading_dialog != null) && (loading_dialog.isShowing())) {
                    loading_dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFileToPhpServer(mUrl, param, pathFile);
        }

        @Override
        protected void onPostExecute(String result) {
            hideLoading();
            Message msg = Message.obtain();
            Map map = new HashMap();
            // Only the exact text "error" goes under the error key. An empty result, from a
            // missing file or an unhandled non-200 reply, goes under msg as an empty string.
            if (result != null && result.equals("error")) {
                map.put("error", result);
            } else {
                map.put("msg", result);
            }
            msg.obj = map;
            handler.sendMessage(msg);
            super.onPostExecute(result);
            // Releases this task's share of the count after the message has been queued.
            onUploadFinished();
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            // Cancelled tasks skip onPostExecute, so the count is released here instead.
            onUploadFinished();
        }

        private static void onUploadFinished() {
            activeUploadCount--;
            // Clamping at zero keeps the count from going negative if more finishes are reported
            // than tasks were constructed.
            if (activeUploadCount <= 0) {
                activeUploadCount = 0;
                isShowErrorMessage = false;
            }
        }
    }

    /**
     * Shows the message through AppUtils.sendRequestError only while at least one
     * ExcuteUploadFileToPhpServer task is counted as running. It is reached from
     * uploadFileToPhpServer on the worker thread.
     */
    private static void handleError(String msg) {
        if (ExcuteUploadFileToPhpServer.isShowErrorMessage) {
            AppUtils.sendRequestError(msg);
        }
    }

    /**
     * Upload single file to PHP server
     */
    private static String uploadFileToPhpServer(String mUrl, String param, String pathFile) {
        // Holds the response body at first, then only the extracted url.
        StringBuilder result = new StringBuilder();
        if (!AppUtils.hasLocalImage(pathFile)) {
            // A missing file returns an empty string, not "error". No request is made and no
            // message is shown.
            return "";
        }
        try {
            File file = new File(pathFile);
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                URL url = new URL(mUrl);
                HttpURLConnection conn = getHttpURLConnection(url, "*****");
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes("--" + "*****" + "\r\n");
                // The file part's field name is the caller's param, and the filename is always a
                // generated default.
                String contentDisposition = "Content-Disposition: form-data; name=\"" + param + "\";filename=\""
                        + FolderUtil.Companion.generateDefaultFileName() + "\"";
                out.writeBytes(contentDisposition + "\r\n");
                out.writeBytes("\r\n");

                // Same chunked copy as the callback task: chunk sizes come from available() with a
                // 1 MiB cap, and the loop ends when read returns 0.
                int bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    out.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                out.writeBytes("\r\n");
                // Same text fields as the callback upload, except that app_id is never sent.
                writeBytes(out, "--" + "*****", "\r\n", "version", "79");
                writeBytes(out, "--" + "*****", "\r\n", "panelistid", AppHelper.sp.getString("userid", ""));
                writeBytes(out, "--" + "*****", "\r\n", "language", AppHelper.sp.getString("current_language", ""));
                writeBytes(out, "--" + "*****", "\r\n", "accessKey", AppHelper.sp.getString("accessKey", ""));
                String code = getPrefixRequestCode() + UUID.randomUUID().toString();
                writeBytes(out, "--" + "*****", "\r\n", "request_code", code);
                writeBytes(out, "--" + "*****", "\r\n", "request_code_checking", code);
                writeBytes(out, "--" + "*****", "\r\n", "request_time", String.valueOf(new Date().getTime()));
                if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version", ""))) {
                    writeBytes(out, "--" + "*****", "\r\n", "url_version", AppHelper.sp.getString("url_version", ""));
                }
                if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
                    writeBytes(out, "--" + "*****", "\r\n", "identity_id", AppHelper.sp.getString("key_device_id", ""));
                }
                out.writeBytes("--" + "*****" + "--" + "\r\n");
                // A 200 body is read in full here but parsed only after the streams are closed
                // below.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    is.close();
                } else if (AppUtils.isErrorHttpException(conn.getResponseCode())) {
                    fileInputStream.close();
                    out.flush();
                    out.close();
                    handleError(AppHelper.getAppContext().getString(R.string.request_failed));
                    return "error";
                }
                fileInputStream.close();
                out.flush();
                out.close();
                // The result becomes the url field of the JSON body; a reply of {"url":"a.jpg"}
                // yields a.jpg. A missing field throws and returns "error".
                if (conn.getResponseCode() == 200) {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    result = new StringBuilder();
                    result.append(jsonObject.getString("url"));
                    Log.d("Alex", "res url; " + result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The error text comes from AppUtils.getErrorMessage and is shown only while the
                // shared flag is on.
                handleError(AppUtils.getErrorMessage(ex));
                return "error";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(AppUtils.getErrorMessage(ex));
            result = new StringBuilder();
            result.append("error");
        }
        return result.toString();
    }

    @NonNull
    private static HttpURLConnection getHttpURLConnection(URL url, String boundary) throws IOException {
        // Wrapped for Firebase Performance monitoring. Nothing is sent until the caller opens the
        // output stream.
        HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpURLConnection.setDoInput(true); // Allow Inputs
        httpURLConnection.setDoOutput(true); // Allow Outputs
        httpURLConnection.setUseCaches(false); // Don't use a Cached Copy
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
        // The boundary given here must match the one the caller writes into the body.
        httpURLConnection.setRequestProperty(
                "Content-Type",
                "multipart/form-data;boundary=" + boundary);
        // The Authorization header is added only when a non-empty code is stored.
        String authorization = AppHelper.sp.getString("api_authorization_code", "");
        if (!TextUtils.isEmpty(authorization)) {
            httpURLConnection.setRequestProperty("Authorization", authorization);
        }
        // Only the connect timeout is set, to 20 seconds.
        httpURLConnection.setConnectTimeout(20 * 1000);
        return httpURLConnection;
    }


    /**
     * Send the e-learning answer request for a survey question
     */
    public static void openSurvey(final Context mContext, String surveyID, String questionID, final RequestListener requestListener) {
        // Posts the survey and question ids through the shared Retrofit client.
        Map params = new HashMap();
        params.put("surveyid", surveyID);
        params.put("questionid", questionID);
        HttpRetrofitClientBase.getInstance().executePost("/RetailElearning/AnswerElearning", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject json, String message) {
                // With a null context the listener is not notified, so its waiting state is left
                // unchanged.
                if (mContext == null) {
                    return;
                }
                if (requestListener != null) {
                    requestListener.hideWaiting();
                    requestListener.requestSuccess(json);
                }
            }

            @Override
            public void onFailure(Throwable e, String errMsg) {
                if (requestListener != null) {
                    requestListener.hideWaiting();
                }
            }
        });
    }

    /**
     * Resize bitmap to avoid LargeMemory and freeze ui
     */
    public static Bitmap loadPrescaledBitmap(String filePath) throws IOException {
        ExifInterface exif = new ExifInterface(filePath);
        // Orientation defaults to 1 (normal) when the tag is absent.
        final int currDegree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        File file = new File(filePath);
        if (!file.exists()) return null;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only the image bounds, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        FileInputStream fis = new FileInputStream(file);
        BitmapFactory.decodeStream(fis, null, opts);
        fis.close();
        BitmapFactory.Options option = new BitmapFactory.Options();
        // sampleSize doubles while both dimensions, divided by the doubled size, are still at
        // least 1080. A 4000x3000 image stops at 2, giving 2000x1500, because 1000x750 fails. A
        // 3000x2000 image stays at 1, because 1500x1000 is below 1080 in height.
        int sampleSize = 1;
        while (opts.outWidth / (sampleSize * 2) >= 1080 && opts.outHeight / (sampleSize * 2) >= 1080) {
            sampleSize *= 2;
        }
        option.inSampleSize = sampleSize;
        FileInputStream fisbitmap = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(fisbitmap, null, option);
        if (bitmap != null) {
            // Only the three rotation tags are applied; mirrored and other orientation values
            // leave the bitmap as decoded.
            switch (currDegree) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = ImageHelper.rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = ImageHelper.rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // Rotating by -90 turns the image the same way as 270 degrees.
                    bitmap = ImageHelper.rotateImage(bitmap, -90);
                    break;
            }
            // Resizing happens after rotation, so the width and height passed on are those of the
            // upright image.
            bitmap = ImageHelper.getResizedBitmap(bitmap, BitmapUtil.Companion.calculatePhotoWidth(bitmap.getWidth(), bitmap.getHeight(), 1080));
        }
        fisbitmap.close();
        // Only marks the source file for deletion at JVM exit, so it stays readable for the upload
        // that follows.
        file.deleteOnExit();
        return bitmap;
    }

    /**
     * Write param for upload file request
     */
    private static void writeBytes(DataOutputStream dataOutputStream, String startBoundary, String newline, String key, String value) throws IOException {
        // Writes one form part: a delimiter line, a disposition line naming the key, a text/plain
        // type, a blank line, then the value and a line break. writeBytes keeps only the low byte
        // of each char of the value.
        dataOutputStream.writeBytes(startBoundary + newline);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + newline);
        dataOutputStream.writeBytes("Content-Type: text/plain" + newline);
        dataOutputStream.writeBytes(newline);
        dataOutputStream.writeBytes(value);
        dataOutputStream.writeBytes(newline);
    }

    /**
     * Get base url of file server
     */
    public static String getBaseFileUrl() {
        // An empty or unset per-country value falls back to AppConstant.URL_MAIN.
        if (!TextUtils.isEmpty(AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), ""))) {
            return AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), "");
        } else {
            return AppConstant.URL_MAIN;
        }
    }

    /**
     * Request code prefix built from the current date and time
     * @return String
     */
    public static String getPrefixRequestCode() {
        // The pattern gives twelve digits from year to minute followed by a dot; callers append a
        // UUID after the dot. A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm.", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * Check whether the saved GPS location should be used; false when the map already has a location
     */
    public static boolean enableLocation(Map map) {
        // A map that already has both latitude and longitude keys returns false whatever the
        // settings.
        if (map != null && map.containsKey("latitude") && map.containsKey("longitude")) {
            return false;
        }
        // enable_gps defaults to "1" when unset, so GPS stays on unless another value is stored.
        // Both stored coordinates must also be non-empty.
        boolean result = AppHelper.sp.getString("enable_gps", "1").equals("1") &&
                !AppHelper.sp.getString("current_latitude", "").equals("") && !AppHelper.sp.getString("current_longitude", "").equals("");
        return result;
    }
}
