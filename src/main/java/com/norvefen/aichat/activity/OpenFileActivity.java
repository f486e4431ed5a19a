/*
 * Shows files passed as a "filePath" string list, starting at the position in the "index" string
 * extra. The kind of display is chosen only from the first path's extension. Images get a
 * swipeable pager with a "current/total" counter. A PDF is handed to PdfDisplayActivity and this
 * screen finishes. Any other extension leaves an empty pager.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.ImagePagerAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.utils.CommonUtils;

import java.util.List;

public class OpenFileActivity extends BaseActivity {
    private LinearLayout close_ll;
    private ViewPager viewPager;
    private TextView show_index_tv;

    private List<String> filePath; // 文件路径
    /**
     * Kept as a string and read with Integer.parseInt. A null or non-numeric value throws
     * NumberFormatException when it is parsed.
     */
    private String index; // 下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_file_layout);
        Intent intent = getIntent();
        filePath = intent.getStringArrayListExtra("filePath");
        index = intent.getStringExtra("index");
        initView();
        showFile();

        // Registered after showFile, so in the PDF case it is set on an activity that is already
        // finishing.
        close_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initView() {
        close_ll = (LinearLayout) findViewById(R.id.close_ll);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        show_index_tv = (TextView) findViewById(R.id.show_index_tv);
    }

    /**
     * 显示文件内容
     */
    private void showFile() {
        // Only the first path decides the mode. A list such as [a.jpg, b.pdf] is shown entirely in
        // the image pager.
        String extension = CommonUtils.getInstance().getCharactersAfterDot(filePath.get(0));
        // Uses contains rather than equality, so any extension text that includes "jpg" or "png"
        // selects the image pager.
        if (extension.contains("jpg") || extension.contains("png")) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(this, filePath);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(Integer.parseInt(index));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Pager positions start at 0 and the counter starts at 1. With 5 files,
                    // position 2 shows "3/5".
                    show_index_tv.setText(position + 1 + "/" + filePath.size());
                }
            });
            // The listener is added after setCurrentItem, so the starting counter is set here by
            // hand. With index "0" and 4 files it reads "1/4".
            show_index_tv.setText(Integer.parseInt(index) + 1 + "/" + filePath.size());
        } else if (extension.contains("pdf")) {
            // A PDF is shown by PdfDisplayActivity; this pager stays out of the way.
            startActivity(new Intent(this, PdfDisplayActivity.class).putExtra("url", filePath.get(Integer.parseInt(index))));
            finish();
        }
    }
}
