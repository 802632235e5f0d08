/*
 * Builds one Retrofit service lazily and shares it. Plain requests come back as a String and
 * downloads as a streamed body, both as RxJava Observables, while image uploads are returned as
 * Calls. getInstance and getService lead to the same ApiService, and the base URL is read only
 * once, when that first instance is built.
 */
package com.torvero.heibei.api;

import android.os.Handler;
import android.os.Looper;

import com.torvero.heibei.utils.AppConfig;

import java.io.File;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The backend at AppConfig.apiUrl: the H5 config, the H5 zip and image upload. Callbacks of
 * enqueued calls run on the main thread.
 */
public class ApiClient {
    private static ApiClient instance;
    private final ApiService service;

    public interface ApiService {
        @GET
        Observable<String> request(@Url String url);

        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);

        @Multipart
        @POST("upload")
        Call<ResponseBody> uploadImage(@Part MultipartBody.Part file, @Part("token") RequestBody token);

        @Multipart
        @POST("upload")
        Call<ResponseBody> uploadImage(@Part MultipartBody.Part file, @Part("token") RequestBody token, @Part("auth_type") int authType);
    }

    private ApiClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in "/", so construction throws if
        // AppConfig.apiUrl lacks the trailing slash.
        service = new Retrofit.Builder()
                .baseUrl(AppConfig.apiUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static ApiService getService() {
        return getInstance().service;
    }

    public Observable<String> request(String url) {
        return service.request(url);
    }

    public Observable<ResponseBody> download(String url) {
        return service.download(url);
    }

    public static MultipartBody.Part createImagePart(File file) {
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }
}
