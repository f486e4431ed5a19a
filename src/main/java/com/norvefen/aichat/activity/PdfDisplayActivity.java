package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.utils.ThreadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Displays a PDF streamed from the "url" extra.
 */
public class PdfDisplayActivity extends BaseActivity {
    private LinearLayout close_ll;
    private PDFView pdfView;
    private String pdfUrl = "https://example.com/sample.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_pdf_layout);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        pdfView = (PDFView) findViewById(R.id.pdfView);
        close_ll = (LinearLayout) findViewById(R.id.close_ll);
        close_ll.setOnClickListener(view -> {
            onBackPressed();
            finish();
        });

        // The URL is opened on an executor thread, because network I/O on the main thread throws
        // NetworkOnMainThreadException; the view is configured and loaded back on the main thread.
        // The document opens at page 0 with vertical swiping.
        ThreadUtils.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream stream = new URL(url).openStream();
                    runOnUiThread(() -> pdfView.fromStream(stream)
                            .defaultPage(0)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .load());
                } catch (IOException e) {
                    // Connection and read failures are only logged.
                    e.printStackTrace();
                }
            }
        });
    }
}
