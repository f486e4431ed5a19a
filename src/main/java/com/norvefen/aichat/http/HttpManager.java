/*
 * Builds one OkHttp client and one Retrofit instance in the constructor and creates ApiService
 * implementations from them. Requests pass MoreBaseUrlInterceptor and then the logging
 * interceptor. Response bodies are offered to the string converter before Gson, and the RxJava2
 * adapter turns calls into Observables. downloadFile streams a response into a file on a worker
 * thread and reports back on the main thread.
 */
package com.norvefen.aichat.http;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private final String TAG = "HttpManager";
    /**
     * Maps a service interface to the Retrofit that builds it. Only ApiService is ever put here,
     * so getService returns null for any other class.
     */
    private HashMap<Class, Retrofit> mServiceHashMap = new HashMap<Class, Retrofit>();
    private Retrofit mRetrofit;

    public HttpManager() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            Log.wtf("TAG", message);
        });

        // At level NONE the interceptor stays in the chain but writes nothing. At a higher level
        // it would log through Log.wtf under the literal tag TAG.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Connect gets 20 seconds, reads and writes 60 each. The same logging interceptor is
        // registered both as an application and a network interceptor, so at a higher level each
        // exchange would be printed twice.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(new MoreBaseUrlInterceptor())
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(httpLoggingInterceptor)
                .build();

        // Order matters here: Retrofit asks each converter factory in turn, so
        // StringConverterFactory gets the first chance at every type and Gson handles whatever it
        // declines.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UrlCollection.baseUrl())
                .client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mServiceHashMap.put(ApiService.class, mRetrofit);
    }


    public <T> T getService(Class<T> service) {
        Retrofit retrofit = mServiceHashMap.get(service);
        // create returns a new proxy on each call. Callers that want reuse must keep the returned
        // instance.
        if (retrofit != null)
            return retrofit.create(service);
        return null;
    }


    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param fileName 文件名
     */
    public void downloadFile(final String url, final String savePath, final String fileName, final FileDownLoadObserver<File> callBack) {
        // The request runs on an io thread. The later observeOn moves saveFile onto a computation
        // thread, where it reads the streamed body. The resulting File or any error reaches
        // callBack on the main thread.
        ApiService apiService = mRetrofit.create(ApiService.class);
        apiService.downloadApk(url)
                .subscribeOn(Schedulers.io())//请求网络 在调度者的io线程
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        return callBack.saveFile(responseBody, savePath, fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//在主线程回调
                .subscribe(callBack);
    }

}
