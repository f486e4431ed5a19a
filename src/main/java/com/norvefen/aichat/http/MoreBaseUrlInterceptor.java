/*
 * OkHttp interceptor that rewrites requests tagged with an "urlname" header. For a tagged request
 * it strips the tag, points the URL at the configured server, attaches the bearer token, checks
 * connectivity and inspects successful responses for an in-body 401. Requests without the tag go
 * through unchanged. Failures are reported through a static ErrorHandler that every instance
 * shares, and OkHttp then sees them as an IOException.
 */
package com.norvefen.aichat.http;

import com.google.gson.Gson;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.SystemUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class MoreBaseUrlInterceptor implements Interceptor {

    /**
     * Static, so one handler set through setErrorHandler serves every interceptor instance. When
     * it is null, failures still throw, but nothing is notified.
     */
    public static ErrorHandler errorHandler;
    private String data;

    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取request 作用于使用同一主机域 域名，端口，ip，url一样
        Request request = chain.request();
        //获取request的创建者builder
        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        //从request中获取headers，通过给定的键urlname
        List<String> headerValues = request.headers("urlname");
        List<String> contentTypeList = request.headers("Content-type");
        // Only tagged requests get the new host, the token, the network check and the 401
        // inspection.
        if (headerValues != null && headerValues.size() > 0) {
            //如果有这个header，先将配置的header删除，因此header仅用作app和okhttp之间使用
            builder.removeHeader("urlname");
            if (contentTypeList != null && contentTypeList.size() > 0) {
                builder.addHeader("Content-Type", contentTypeList.get(0));
            }
            //匹配获得新的BaseUrl
            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl = null;
            if ("manage".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(UrlCollection.baseUrl());
            }
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            Request newRequest = builder.url(newFullUrl)
                    .addHeader("authorization", "Bearer " + YuyueApplication.getInstance().getToken())
                    .build();
            // The connectivity check runs only after the request is built and only for tagged
            // requests. The handler is told first, then the IOException aborts the call.
            if (!SystemUtil.hasNetwork(YuyueApplication.getInstance()))  {
                if (errorHandler != null) {
                    errorHandler.networkError();
                }
                throw new IOException("No network");
            }
            Response response = chain.proceed(newRequest);
            if (response.code() == 200 && response.body() != null) {
                BufferedSource source = response.body().source();
                // Buffers the whole body, and the clone below reads a copy, so the body handed
                // back to the caller is still unread.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = Charset.forName("UTF-8");
                String json = buffer.clone().readString(charset);
                ResponseBaseBean responseBaseBean = new Gson().fromJson(json, ResponseBaseBean.class);
                if (responseBaseBean != null) {
                    // An HTTP 200 can still carry code 401 in its JSON. That case notifies the
                    // handler, closes the response and fails the call instead of returning the
                    // response.
                    if (responseBaseBean.getCode() == 401) {
                        if (errorHandler != null) {
                            errorHandler.handle();
                        }
                        response.close();
                        throw new IOException("Unauthorized");
                    } else {
                        return response;
                    }
                } else {
                    return response;
                }
            } else {
                return response;
            }
        } else {
            // Untagged requests are passed on as they came, with no token and no network check.
            return chain.proceed(chain.request());
        }
    }

    public static void setErrorHandler(ErrorHandler errorHandler){
        MoreBaseUrlInterceptor.errorHandler = errorHandler;

    }
}
