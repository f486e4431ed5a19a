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
}
