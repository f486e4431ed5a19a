/*
 * Shows the web page named by the url extra in a WebView with JavaScript and DOM storage turned
 * on, and copies each title the page reports into the header text. Back, from the header icon or
 * the system key, first walks the WebView's own history and closes the screen only when there is
 * no earlier page. The WebView is destroyed before the activity's own teardown.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;

/**
 * 网页：打开 extra "url" 的页面（用户协议、隐私政策），页面标题显示在标题栏。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title_tv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title_tv = findViewById(R.id.title_tv);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                title_tv.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra the WebView stays blank and the header keeps whatever text the layout
        // gives it.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Routed through onBackPressed so the header icon also steps back through the page history
        // first.
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
