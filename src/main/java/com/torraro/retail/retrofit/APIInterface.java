package com.torraro.retail.retrofit;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's HTTP calls (used only by HttpRetrofitClientBase). Paths are passed whole as @Url and
 * resolve against the client's base URL. Replies are read as raw text through the scalars
 * converter and parsed by BaseObserver; request maps go out as a JSON body through the Gson
 * converter.
 */
public interface APIInterface {

    /**
     * POST with params as a JSON object body.
     */
    @POST
    Observable<String> post(@Url String url, @Body Map<String, String> params);

    /**
     * GET with params as the query string (Google geocode and translation).
     */
    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> params);

    /**
     * Plain GET of an absolute URL (Vimeo player config).
     */
    @GET
    Observable<String> get(@Url String url);

    /**
     * POST of a multipart/form-data body built by the caller (file plus form fields).
     */
    @POST
    Observable<String> uploadImage(@Url String url, @Body MultipartBody body);

    /**
     * POST of a multipart/form-data body built by the caller (audio or photo file plus form
     * fields).
     */
    @POST
    Observable<String> uploadAudio(@Url String url, @Body MultipartBody body);

    /**
     * Streams a file download; the body is read while it arrives instead of being buffered.
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadVimeo(@Url String url);
}
