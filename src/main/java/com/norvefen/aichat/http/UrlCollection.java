package com.norvefen.aichat.http;

public class UrlCollection {

    /**
     * This is the same base that MoreBaseUrlInterceptor uses for the "manage" tag. sseUrl is built
     * under it.
     */
    public static final String baseurl = "https://ai.app.example/prod-api/";
    public static final String agreementBaseurl = "https://ai.app.example/";
    public static final String ossUrl = "https://oss-bucket.example";
    public static final String sseUrl = "https://ai.app.example/prod-api/chatApp/streamGet";

    /**
     * The one server setting: system property "aichat.baseUrl" (for example the stand-in server's
     * baseUrl(), "http://127.0.0.1:PORT/prod-api/"), default baseurl. Read on each call, so a
     * test can point a new application at a server started on a free port.
     */
    public static String baseUrl() {
        return System.getProperty("aichat.baseUrl", baseurl);
    }

    public static String sseUrl() {
        return baseUrl() + "chatApp/streamGet";
    }
}
