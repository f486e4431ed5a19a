/*
 * Shows the first account-cancellation screen. The back arrow acts like the system back key and
 * next opens NextCancelAccountActivity. The home icon opens ChatMainActivity with ACTION_KEY set
 * to BACK_TO_HOME_MAIN and closes this screen.
 */
package com.norvefen.aichat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.base.BaseActivity;

public class CancelAccountActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView next;
    private ImageView home_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        next = findViewById(R.id.next);
        next.setOnClickListener(this);

        home_image = findViewById(R.id.home_image);

        home_image.setOnClickListener(v -> {
            Intent intent = new Intent(CancelAccountActivity.this, ChatMainActivity.class);
            intent.putExtra("ACTION_KEY", "BACK_TO_HOME_MAIN");
            startActivity(intent);
            finish();
        });
    }

    /**
     * Back and next share this listener and are told apart by view id; next leaves this activity
     * on the stack, so back from the next screen returns here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) { onBackPressed(); }
        else if (id == R.id.next) { startActivity(new Intent(CancelAccountActivity.this, NextCancelAccountActivity.class));}
    }
}
