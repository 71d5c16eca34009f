/*
 * Builds and caches Retrofit clients for the app's main API, its file server, a geocoding service
 * and a translation service, then sends form posts, queries, multipart uploads and a video
 * download through them using RxJava. Each public execute method follows the same path: it fills
 * the parameter map with device, user and request-tracking fields read from AppHelper.sp, records
 * the URL, params and domain on the BaseObserver, and subscribes that observer on the IO
 * scheduler. The main and file base URLs come from shared preferences when a client is first
 * built, so later preference changes only apply after resetRetrofit. isLocalUrl is set as a side
 * effect of getBaseUrl and read later when parameters are filled.
 */
package com.torraro.retail.retrofit;

import android.os.Build;
import android.text.TextUtils;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.FolderUtil;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.MessageUtil;
import com.torraro.retail.utils.URLUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yariksoffice.lingver.Lingver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import timber.log.Timber;

/**
 * One shared instance holds the cached clients, the cached device name and the isLocalUrl flag, so
 * every caller sees the same state.
 */
public class HttpRetrofitClientBase {

    private static HttpRetrofitClientBase instance;
    /**
     * Each client is built on first use by its getter and then reused; resetRetrofit clears all of
     * them except the translation client.
     */
    private Retrofit retrofitFile, retrofitGoogle, retrofitTranslation;
    private Retrofit retrofit;
    private String deviceName = null;
    /**
     * Written only by getBaseUrl, so it reflects the most recent call. setConnectionErrorParams
     * reads it to decide whether url_version is sent.
     */
    private boolean isLocalUrl;
    private static final String TAG = "HttpRetrofitClientBase";
    /**
     * Used for both the overall and the per-host request limits of each client's dispatcher.
     */
    private int CONCURRENT_REQUEST = 5;
    /**
     * Written only by getDomainList; no other method in this class reads it except for logging.
     */
    private List listApiDomain = new ArrayList();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static HttpRetrofitClientBase getInstance() {
        if (instance == null) {
            instance = new HttpRetrofitClientBase();
        }
        return instance;
    }

    /**
     * Each call creates a new OkHttpClient with its own dispatcher, so separately built clients do
     * not share the concurrency limit. Retrofit uses the first converter that accepts a type, so
     * String results get the raw body from the scalars converter and other types fall through to
     * lenient Gson.
     */
    private Retrofit initialize(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                message -> Timber.tag("OkHttp").d(message)
        );
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        OkHttpClient client = buildClient(logging);

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public String getBaseUrl() {
        String baseUrl;
        String localUrl = AppHelper.sp.getString(URLUtil.Companion.APIURLByCountry(), "");
        String globalUrl = AppHelper.sp.getString("urlMain", "");
        if (!TextUtils.isEmpty(localUrl)) {
            baseUrl = localUrl + "/";
            isLocalUrl = true;
        } else {
            baseUrl = globalUrl + "/";
            isLocalUrl = false;
        }
        return baseUrl;
    }

    /**
     * Same fallback as getBaseUrl but with the country-specific file key. It does not touch
     * isLocalUrl.
     */
    private String getBaseFileUrl() {
        String url;
        if (!TextUtils.isEmpty(AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), ""))) {
            url = AppHelper.sp.getString(URLUtil.Companion.FileURLByCountry(), "") + "/";
        } else {
            url = AppHelper.sp.getString("urlMain", "") + "/";
        }
        return url;
    }

    private OkHttpClient buildClient(HttpLoggingInterceptor logging) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // These five-minute limits are the only timeout on calls that add no RxJava timeout of
        // their own, such as executePostWithoutTimeOut and the uploads.
        httpClient.connectTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .dispatcher(okhttpDispatcher());

        httpClient.addInterceptor(logging);
        // This is a network interceptor, so it runs after the logging interceptor. The logged
        // request therefore lacks these headers. addHeader appends values, so a non-multipart
        // request that already carries Content-Type ends up with two.
        httpClient.addNetworkInterceptor(chain -> {

            // Language and authorization are read again on every request, so changing them in
            // preferences takes effect without rebuilding the client.
            Request.Builder builderAdd = chain.request().newBuilder();
            String contentType = chain.request().header("Content-Type");
            if (contentType == null || !contentType.startsWith("multipart/")) {
                builderAdd.addHeader("Content-Type", "application/json");
            }
            Request requestAdd = builderAdd
                    .addHeader("Accept", "*/*")
                    .addHeader("language", Lingver.getInstance().getLanguage())
                    .build();
            String authorizationCode = AppHelper.sp.getString("api_authorization_code", "");
            // check authorizationCode
            if (!TextUtils.isEmpty(authorizationCode)){
                requestAdd = requestAdd.newBuilder()
                        .addHeader("Authorization", authorizationCode)
                        .build();
            }
            Response response = chain.proceed(requestAdd);
            Log.d(TAG, "response Code : " + response);
            return response;
        });
        return httpClient.build();
    }

    /**
     * With CONCURRENT_REQUEST at 5, no more than five calls run at once on one client, and calls
     * beyond that wait in the dispatcher's queue.
     */
    Dispatcher okhttpDispatcher() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(CONCURRENT_REQUEST);
        dispatcher.setMaxRequestsPerHost(CONCURRENT_REQUEST);
        return dispatcher;
    }

    private Retrofit getRetrofitGoogle() {
        if (retrofitGoogle == null) {
            // A stored url_google_maps value replaces the default host, and the geocode path is
            // always appended, so relative paths such as "json" resolve beneath it.
            retrofitGoogle = initialize(AppHelper.sp.getString("url_google_maps", "https://maps.googleapis.com") + "/maps/api/geocode/");
        }
        return retrofitGoogle;
    }

    public Retrofit getRetrofit() {
        if (retrofit == null) {
            // The base URL is read only here, on first build. Later preference changes need
            // resetRetrofit before they take effect.
            retrofit = initialize(getBaseUrl());
        }
        return retrofit;
    }

    private Retrofit getRetrofitFile() {
        if (retrofitFile == null) {
            retrofitFile = initialize(getBaseFileUrl());
        }
        return retrofitFile;
    }

    //Translation
    private Retrofit getRetrofitTranslation() {
        if (retrofitTranslation == null) {
            retrofitTranslation = initialize("https://translation.googleapis.com/");
        }
        return retrofitTranslation;
    }

    /**
     * Mutates the caller's map in place. Most keys are overwritten with put, but a caller-supplied
     * language and request_code_checking are kept. Latitude and longitude are added only when
     * CustomRequest.enableLocation returns true for these params.
     */
    private void setCommonParams(Map<String, String> params, String url) {
        if (params == null) {
            return;
        }
        if (CustomRequest.enableLocation(params)) {
            params.put("latitude", AppHelper.sp.getString("current_latitude", ""));
            params.put("longitude", AppHelper.sp.getString("current_longitude", ""));
        }
        params.put("devicetype", "1");
        params.put("version", "79");
        if (TextUtils.isEmpty(params.get("language"))) {
            params.put("language", AppHelper.sp.getString("current_language", ""));
        }
        // accessKey is left out when stored empty or as "0"; otherwise it is copied.
        if (AppHelper.sp.getString("accessKey", "").isEmpty() || AppHelper.sp.getString("accessKey", "").equals("0")) {
        } else {
            params.put("accessKey", AppHelper.sp.getString("accessKey", ""));
        }
        // userid is sent under the key panelistid, and only when it is neither empty nor "0".
        if (AppHelper.sp.getString("userid", "").equals("") || AppHelper.sp.getString("userid", "").equals("0")) {
        } else {
            params.put("panelistid", AppHelper.sp.getString("userid", ""));
        }
        if (!TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
            params.put("identity_id", AppHelper.sp.getString("key_device_id", ""));
        }
        params.put("os", Build.VERSION.SDK_INT + "");
        params.put("login_app_version", AppHelper.getVersionName());
        params.put("login_device_information", getDeviceName());
        // Runs last, so the request code and time are generated after the other fields are set.
        setConnectionErrorParams(params, url);
    }

    /**
     * Reads the device name once and reuses the cached value afterward.
     */
    private String getDeviceName() {
        if (deviceName == null) {
            deviceName = AppUtils.getDeviceName();
        }
        return deviceName;
    }

    private void setConnectionErrorParams(Map<String, String> params, String url) {
        if (params == null) {
            return;
        }

        // These are separate checks, and a later put overwrites an earlier one: if both isRetail
        // and isPup are true, app_id ends as "3".
        if (AppHelper.isRetail()) {
            params.put("app_id", "0");
        }
        if (AppHelper.isPup()) {
            params.put("app_id", "3");
        } else if (AppHelper.isBusiness()) {
            params.put("app_id", "4");
        }
        // A fresh random code is generated on every call. request_code_checking keeps any value
        // already in the map, so calling this twice on one map leaves request_code_checking equal
        // to the first request_code while request_code changes.
        String uuid = CustomRequest.getPrefixRequestCode() + UUID.randomUUID().toString();
        params.put("request_time", String.valueOf(new Date().getTime()));
        params.put("devices_time", KotlinHelper.Companion.devicesDateTime());
        params.put("request_code", uuid);
        if (TextUtils.isEmpty(params.get("request_code_checking"))) {
            params.put("request_code_checking", uuid);
        }
        // url_version depends on isLocalUrl from the last getBaseUrl call, not on the client that
        // will send the request. A null url counts as not a login URL here.
        if (!TextUtils.isEmpty(AppHelper.sp.getString("url_version", "")) && isLocalUrl && !isLoginAPI(url)) {
            params.put("url_version", AppHelper.sp.getString("url_version", ""));
        }

        // setting MobilePanelVerification
        KotlinHelper.Companion.addMobileVerificationRequest(params);
    }

    /**
     * Plain substring test, so "/loginHistory" or "/user/login" also count as login URLs.
     */
    private Boolean isLoginAPI(String url) {
        if (url== null)
            return false;
        return url.contains("/login");
    }

    /**
     * The domain always comes from the main client, which is built here if it does not exist yet,
     * even when the request goes through another client.
     */
    private void setCallBackParam(String url, Map<String, String> params, BaseObserver callBack) {
        callBack.setUrl(url);
        callBack.setParams(params);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
    }

    /**
     * Unlike the other entry points, a null params map returns without calling resetDisposable.
     * Only the request-tracking fields are added, not the device and user fields from
     * setCommonParams, and the call is limited to 10 seconds.
     */
    public void loginFunction(String url, Map<String, String> params, BaseObserver callBack) {
        if (params == null) {
            return;
        }
        APIInterface anInterface = getRetrofit().create(APIInterface.class);
        setConnectionErrorParams(params, url);
        Observable<String> observable = anInterface.post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(10000L, TimeUnit.MILLISECONDS);
        callBack.setIsSupportOffline(true);
        // The observer gets its URL, params and domain before subscribe so they are available when
        // the result or error arrives.
        setCallBackParam(url, params, callBack);
        observable.subscribe(callBack);
    }

    public void executePost(String url, Map<String, String> params, BaseObserver callBack) {
        if (params == null) {
            callBack.resetDisposable();
            return;
        }
        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            callBack.onFailure(new Exception(AppHelper.getAppContext().getString(R.string.network_unavailable_message)), AppHelper.getAppContext().getString(R.string.network_unavailable_message));
            AppUtils.sendRequestError(AppHelper.getAppContext().getString(R.string.network_unavailable_message));
            callBack.resetDisposable();
            return;
        }

        // Matching is by substring, so "/GetTimelinePerformanceUser" is already caught by
        // "/GetTimeline". The second check runs after the first, so a URL matching both lists gets
        // 300000 ms. For example, ".../RecordOffline" gets 300000 ms, ".../GetWorkStatus" gets
        // 70000 ms and anything else gets 15000 ms.
        long timeOut = 15000L;

        if (url.contains("/GetTimeline")
                || url.contains("/GetTimelinePerformanceUser")
                || url.contains("/GetTimelinePerformanceStore")
                || url.contains("/GetTimelinePerformance")
                || url.contains("/GetWorkStatus")
                || url.contains("/GetListAssignSurvey")
                || url.contains("/GetDefaultSurvey")
                || url.contains("/TaskDetail")
                || url.contains("/VerifyCode")
                || url.contains("/PostAnswer")
                || url.contains("/GetTargetSetting")
                || url.contains("/getListPhotoMap")
        ) {
            timeOut = 70000L;
        }
        if (url.contains("/RecordOffline") || url.contains("/NotFoundLocation")) {
            timeOut = 300000L;
        }

        // Fills the map before setCallBackParam, so the observer holds the same fully populated
        // params that are posted.
        setCommonParams(params, url);
        APIInterface anInterface = getRetrofit().create(APIInterface.class);
        setCallBackParam(url, params, callBack);
        // Results are observed on the computation scheduler, so observer callbacks do not run on
        // the main thread.
        anInterface.post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(timeOut, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }

    /**
     * Sends the caller's params as the query for the relative path "json" under the geocode base,
     * with no common or tracking fields, and gives up after five seconds.
     */
    public void executeGetGoogle(Map<String, String> params, BaseObserver callBack) {
        if (params == null) {
            callBack.resetDisposable();
            return;
        }
        APIInterface anInterface = getRetrofitGoogle().create(APIInterface.class);
        setCallBackParam("json", params, callBack);
        anInterface.get("json", params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(5000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }

    /**
     * Builds a new Retrofit client on every call instead of using a cached one. The requested URL
     * combines the stored player host, or the default, with the video id. No URL, params or domain
     * are set on the observer.
     */
    public void executeGetVimeo(String videoId, BaseObserver callBack) {

        String videoVimeoUrl;
        videoVimeoUrl = AppHelper.sp.getString("url_vimeo_player", "https://player.vimeo.com") + "/video/" + videoId + "/config";
        APIInterface anInterface = initialize("https://player.vimeo.com/video/").create(APIInterface.class);

        anInterface.get(videoVimeoUrl)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .timeout(30 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }

    public void downloadVimeo(String url, String videoId, boolean fileNameHasExtension) {
        // The split parts are used only as a fallback when java.net.URL rejects the string.
        String[] urlParts = url.trim().split("/");
        String baseUrl;
        try {
            URL myUrl = new URL(url);
            baseUrl = myUrl.getProtocol() + "://" + myUrl.getHost() + "/";
            Log.e("Tomo", "baseUrl: " + baseUrl);
        } catch (MalformedURLException e) {
            baseUrl = urlParts[0] + "://" + urlParts[2] + "/";
        }

        APIInterface anInterface = initialize(baseUrl).create(APIInterface.class);
        // Writing to disk happens on the computation scheduler. Errors are only logged and are not
        // passed back to any caller.
        anInterface.downloadVimeo(url)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        response -> writeResponseBodyToDisk(response.body(), videoId, fileNameHasExtension),
                        throwable -> {
                            Log.e(TAG, "throwable " + throwable + " - videoId: " + videoId);
                        }
                );
    }

    /**
     * Streams the body in 4096-byte chunks into the app storage path under the given name, adding
     * ".mp4" unless fileNameHasExtension is true. If any exception occurs, the partly written file
     * is deleted.
     */
    private void writeResponseBodyToDisk(ResponseBody body, String name, boolean fileNameHasExtension) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        try {
            if (!fileNameHasExtension) {
                name += ".mp4";
            }
            Log.e(TAG, "name " + name);
            byte[] fileReader = new byte[4096];
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            file = new File(AppUtils.getStoragePath(), name);
            outputStream = null;
            try {
                // If the file cannot be opened, outputStream stays null and the loop below still
                // drains the body but skips writing and counting.
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    // Progress is computed only once, at end of stream, and only for the log.
                    Double fileSizeFinal = calculateProgress((double) (fileSize), (double) (fileSizeDownloaded));
                    Log.e(TAG, "fileSizeFinal: " + fileSizeFinal);
                    break;
                }
                if (outputStream != null) {
                    outputStream.write(fileReader, 0, read);
                    // Converting through a String leaves the value unchanged; it is the same as
                    // adding read.
                    fileSizeDownloaded += Long.parseLong(String.valueOf(read));
                }
            }
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "download failed: " + name + " - " + e);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // Both streams are closed in finally whether the copy succeeded or failed. An
            // exception from closing is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e);

            }
        }
    }

    /**
     * Double division: 2048 of 4096 bytes gives 50.0. A size of 0 gives NaN or Infinity instead of
     * throwing.
     */
    private Double calculateProgress(Double fileSize, Double fileSizeDownloaded) {
        return (fileSizeDownloaded / fileSize) * 100;
    }

    /**
     * Checks the network flag before the null params check, the reverse of executePost. When
     * offline, it sends an offline-mode message rather than calling onFailure.
     */
    public void executeAudioUpload(String url, Map<String, String> params, File file, BaseObserver callBack) {
        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            callBack.resetDisposable();
            AppUtils.sendRequestError(MessageUtil.Companion.getRecommendOfflineModelMessage(null));
            return;
        }

        if (params == null) {
            callBack.resetDisposable();
            return;
        }

        // Must run before the form is built, because request_time, request_code and
        // request_code_checking are copied from the map into form parts.
        setConnectionErrorParams(params, url);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("audio/mp3"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The audio part's filename is the file's absolute path. Parts read with params.get plus
        // "" become the text "null" when a key is missing, while surveyid and businesspanelist_id
        // fall back to "".
        builder.addFormDataPart("audio", file.getAbsolutePath(), requestFile)
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("surveyid", TextUtils.isEmpty(params.get("surveyid")) ?
                        "" : (params.get("surveyid") + ""))
                .addFormDataPart("businesspanelist_id", TextUtils.isEmpty(params.get("businesspanelist_id")) ?
                        "" : (params.get("businesspanelist_id") + ""))
                .addFormDataPart("language", AppHelper.sp.getString("current_language", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("request_time", (params.get("request_time") + ""))
                .addFormDataPart("request_code", (params.get("request_code") + ""))
                .addFormDataPart("request_code_checking", (params.get("request_code_checking") + ""))
                .addFormDataPart("version", "79")
                .addFormDataPart("login_app_version", "6.2.7");

        // These parts are added only when the caller's map holds the key.
        if (params.containsKey("question_id")) {
            builder.addFormDataPart("question_id", params.get("question_id"));
        }
        if (params.containsKey("audio_index")) {
            builder.addFormDataPart("audio_index", params.get("audio_index"));
        }
        if (params.containsKey("file_name")) {
            builder.addFormDataPart("file_name", params.get("file_name"));
        }
        if (params.containsKey("package_id")) {
            builder.addFormDataPart("package_id", params.get("package_id"));
        }

        MultipartBody requestBody = builder.build();
        APIInterface anInterface = getRetrofitFile().create(APIInterface.class);
        callBack.setUrl(url);
        callBack.setParams(params);
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
        // There is no observeOn and no RxJava timeout, so the observer runs on an IO thread and
        // only the client's five-minute limits apply.
        anInterface.uploadAudio(url, requestBody)
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    public void executePhotoUpload(String url, Map<String, String> params, File file, BaseObserver callBack) {
        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            callBack.resetDisposable();
            AppUtils.sendRequestError(MessageUtil.Companion.getRecommendOfflineModelMessage(null));
            return;
        }

        if (params == null) {
            callBack.resetDisposable();
            return;
        }

        setConnectionErrorParams(params, url);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // survey_id, question_id, name and type are read without a fallback, so callers are
        // expected to supply them in params.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", FolderUtil.Companion.getPhotoFormatName(file.getName()), requestFile)
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("businesspanelist_id", TextUtils.isEmpty(params.get("businesspanelist_id")) ?
                        "" : (params.get("businesspanelist_id") + ""))
                .addFormDataPart("language", AppHelper.sp.getString("current_language", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("request_time", (params.get("request_time") + ""))
                .addFormDataPart("request_code", (params.get("request_code") + ""))
                .addFormDataPart("request_code_checking", (params.get("request_code_checking") + ""))
                .addFormDataPart("version", "79")
                .addFormDataPart("login_app_version", "6.2.7")
                .addFormDataPart("survey_id", params.get("survey_id"))
                .addFormDataPart("question_id", params.get("question_id"))
                .addFormDataPart("name", params.get("name"))
                .addFormDataPart("type", params.get("type"))
                .build();

        APIInterface anInterface = getRetrofitFile().create(APIInterface.class);
        callBack.setUrl(url);
        callBack.setParams(params);
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
        // Sends through the same interface method as the audio upload, with the image multipart
        // body.
        anInterface.uploadAudio(url, requestBody)
                .subscribeOn(Schedulers.io())
                .subscribe(callBack);
    }

    /**
     * When offline, it only sends an offline-mode message and returns without resetting the
     * disposable or calling onFailure. A missing local image is reported through onFailure.
     */
    public void executeUploadImage(String imgPath, BaseObserver callback) {
        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callback.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(MessageUtil.Companion.getRecommendOfflineModelMessage(null));
            return;
        }

        if (!AppUtils.hasLocalImage(imgPath)) {
            callback.onFailure(new Exception("File is not exist"), "File is not exist");
            return;
        }

        callback.setIsSupportOffline(true);
        executeUpload(imgPath, callback);
    }

    /**
     * Checks again with File.exists because executeUpload does not rely on the caller's check.
     */
    private void executeUpload(String imgPath, BaseObserver callBack) {

        File file = new File(imgPath);

        if (!file.exists()) {
            callBack.resetDisposable();
            callBack.onFailure(new Exception("File is not exist"), "File is not exist");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // A fresh map with only the tracking fields. The null url means url_version can be added
        // when isLocalUrl is true.
        setConnectionErrorParams(params, null);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user", AppHelper.sp.getString("email", ""))
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("version", AppHelper.getVersionName())
                .addFormDataPart("device_name", getDeviceName())
                .addFormDataPart("file", file.getName(), requestFile)
                .addFormDataPart("request_time", (params.get("request_time") + ""))
                .addFormDataPart("request_code", (params.get("request_code") + ""))
                .addFormDataPart("request_code_checking", (params.get("request_code_checking") + "")).build();

        APIInterface anInterface = getRetrofitFile().create(APIInterface.class);
        String uploadFileURL;
        // An endpoint already set on the observer wins. Otherwise "/File/SaveFileRetail" is used
        // and stored back on the observer.
        if (TextUtils.isEmpty(callBack.getUrl())) {
            uploadFileURL = "/File/SaveFileRetail";
            callBack.setUrl(uploadFileURL);
        } else {
            uploadFileURL = callBack.getUrl();
        }
        callBack.setParams(params);
        callBack.setDomain(getRetrofitFile().baseUrl().url().toString());
        // Limited to 20 seconds, unlike the audio and photo uploads, which have no RxJava timeout.
        anInterface.uploadImage(uploadFileURL, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(20000L, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }

    /**
     * Same as executePost minus the per-URL timeout table, so only the client's five-minute limits
     * bound the call.
     */
    public void executePostWithoutTimeOut(String url, Map<String, String> params, BaseObserver callBack) {

        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(MessageUtil.Companion.getRecommendOfflineModelMessage(null));
            callBack.resetDisposable();
            return;
        }

        if (params == null) {
            callBack.resetDisposable();
            return;
        }

        setCommonParams(params, url);
        APIInterface anInterface = getRetrofit().create(APIInterface.class);
        callBack.setUrl(url);
        callBack.setParams(params);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
        anInterface.post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(callBack);
    }

    /**
     * Differs from executePostWithoutTimeOut only in observing on the Android main thread, so the
     * observer can update UI directly.
     */
    public void executePostWithoutTimeOutSubmitUI(String url, Map<String, String> params, BaseObserver callBack) {

        // Check network status
        if (!AppHelper.sp.getBoolean("net_work_status", false) && callBack.isIsShowErrorDialog()) {
            AppUtils.sendRequestError(MessageUtil.Companion.getRecommendOfflineModelMessage(null));
            callBack.resetDisposable();
            return;
        }

        if (params == null) {
            callBack.resetDisposable();
            return;
        }

        setCommonParams(params, url);
        APIInterface anInterface = getRetrofit().create(APIInterface.class);
        callBack.setUrl(url);
        callBack.setParams(params);
        callBack.setDomain(getRetrofit().baseUrl().url().toString());
        anInterface.post(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * The next getter call rebuilds each cleared client from the current preferences. The
     * translation client is kept because its base URL is fixed.
     */
    public void resetRetrofit() {
        retrofit = null;
        retrofitFile = null;
        retrofitGoogle = null;
    }

    /**
     * Replaces the stored list only when the new list is non-empty and holds some element not
     * already stored. For example, stored [a, b] with new [b, c] becomes [b, c], while new [a]
     * leaves [a, b] unchanged.
     */
    public void getDomainList(List newListApiDomain) {
        Log.d("Tomo", "getDomainList " + listApiDomain);
        if (listApiDomain != null && !newListApiDomain.isEmpty()) {
            if (!listApiDomain.containsAll(newListApiDomain)) {
                Log.d("Tomo", "newListApiDomain " + newListApiDomain);
                // clear all -> reset list:
                if (!listApiDomain.isEmpty()){
                    listApiDomain.clear();
                }
                listApiDomain.addAll(newListApiDomain);
            }
        }
    }

    // Upload multiple images
    public void executeUploadMultiImages(List<String> imgPathArray, BaseObserver callback) {

        Map<String, String> params = new HashMap<>();
        setConnectionErrorParams(params, null);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user", AppHelper.sp.getString("email", ""))
                .addFormDataPart("device_name", getDeviceName())
                .addFormDataPart("multi_file", "Tomo")
                .addFormDataPart("panelistid", AppHelper.sp.getString("userid", ""))
                .addFormDataPart("accessKey", AppHelper.sp.getString("accessKey", ""))
                .addFormDataPart("version", "79")
                .addFormDataPart("request_time", (params.get("request_time") + ""))
                .addFormDataPart("request_code", (params.get("request_code") + ""));

        String path;
        File file;
        for (int i = 0; i < imgPathArray.size(); i++) {
            path = imgPathArray.get(i);
            if(!TextUtils.isEmpty(path)){
                file = new File(path);
                if (file.exists()){
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                    builder.addFormDataPart("file["+i+"]", file.getName(), requestBody);
                }
            }
        }

        MultipartBody requestBody = builder.build();

        APIInterface anInterface = getRetrofitFile().create(APIInterface.class);
        callback.setUrl("/file/SaveFileRetailAllowMultiple");
        callback.setDomain(getRetrofitFile().baseUrl().url().toString());
        callback.setParams(params);
        // Uses a fixed endpoint and a 90-second limit, the longest of the upload calls.
        anInterface.uploadImage("/file/SaveFileRetailAllowMultiple", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(90000L, TimeUnit.MILLISECONDS)
                .subscribe(callback);
    }

    /**
     * The tracking fields set here are filled again inside executePost. request_time and
     * request_code are regenerated, while request_code_checking keeps the first code, so the two
     * codes sent differ.
     */
    public void removeDataOnServer(String businessPanelistId) {
        Map<String, String> params = new HashMap<>();
        params.put("businesspanelistid", businessPanelistId);
        setConnectionErrorParams(params, null);
        // The anonymous observer ignores both success and failure, so the result of the cancel
        // request is never reported.
        executePost("/retail/CancelTask", params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject data, String url) {
                // do nothing
            }

            @Override
            public void onFailure(Throwable error, String message) {
                // do nothing
            }
        });
    }

    //Translation
    public void executeTranslation(String url, Map<String, String> params, BaseObserver callBack) {
        if (params == null) {
            callBack.resetDisposable();
            return;
        }
        APIInterface anInterface = getRetrofitTranslation().create(APIInterface.class);
        setCallBackParam(url, params, callBack);
        anInterface.get(url, params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .timeout(5 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(callBack);
    }
}
