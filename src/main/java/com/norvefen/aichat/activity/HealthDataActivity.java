/*
 * Health data screen: a ViewPager of four fragment pages driven by a TabLayout whose tabs use a
 * custom layout. The pages are analysis, diet and sport, plus a fourth titled by health_rank that
 * is filled by a second AnalyFragment instance. Before the views are set up, goneStateBar styles
 * the system bars; the back image closes the screen.
 */
package com.norvefen.aichat.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvefen.aichat.R;
import com.norvefen.aichat.adapter.FragmentAdapter;
import com.norvefen.aichat.base.BaseActivity;
import com.norvefen.aichat.fragment.AnalyFragment;
import com.norvefen.aichat.fragment.DietFragment;
import com.norvefen.aichat.fragment.SportFragment;

import java.util.ArrayList;
import java.util.List;

public class HealthDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data);
        // Runs after setContentView and replaces BaseActivity's status bar handling for this
        // screen.
        goneStateBar();
        initView();
        setListener();
    }

    private void initView(){
        initTabAndFragment();
        img_back = findViewById(R.id.img_back);
    }

    private void initTabAndFragment(){
        FragmentManager fragmentManager=getSupportFragmentManager();
        // Fragments, titles and custom tabs are matched by index, so all three lists must keep the
        // same order and length.
        List<Fragment> list=new ArrayList<>();
        AnalyFragment analyFragment=new AnalyFragment();
        DietFragment dietFragment=new DietFragment();
        SportFragment sportFragment=new SportFragment();
        // A separate instance is needed because one Fragment object cannot sit on two pages at
        // once.
        AnalyFragment analyFragment1=new AnalyFragment();
        list.add(analyFragment);
        list.add(dietFragment);
        list.add(sportFragment);
        list.add(analyFragment1);

        List<String> listTitle=new ArrayList<>();
        listTitle.add(getResources().getString(R.string.health_anly));
        listTitle.add(getResources().getString(R.string.health_diet));
        listTitle.add(getResources().getString(R.string.health_sport));
        listTitle.add(getResources().getString(R.string.health_rank));

        FragmentAdapter fragmentAdapter=new FragmentAdapter(fragmentManager,list,listTitle);
        ViewPager viewPager=findViewById(R.id.viewPager);
        viewPager.setAdapter(fragmentAdapter);
        TabLayout tabLayout=findViewById(R.id.healt_tab_layout);
        TabLayout.Tab tabAnaly=tabLayout.newTab();
        tabAnaly.setCustomView(R.layout.tab_item_layout);
        // getCustomView() is the view inflated from tab_item_layout just above, and its tv child
        // shows the tab's label.
        TextView textViewAnaly=tabAnaly.getCustomView().findViewById(R.id.tv);
        textViewAnaly.setText(getResources().getString(R.string.health_anly));

        TabLayout.Tab tabDIET=tabLayout.newTab();
        tabDIET.setCustomView(R.layout.tab_item_layout);
        TextView textViewDIET=tabDIET.getCustomView().findViewById(R.id.tv);
        textViewDIET.setText(getResources().getString(R.string.health_diet));

        TabLayout.Tab tabSPORT=tabLayout.newTab();
        tabSPORT.setCustomView(R.layout.tab_item_layout);
        TextView textViewSPORT=tabSPORT.getCustomView().findViewById(R.id.tv);
        textViewSPORT.setText(getResources().getString(R.string.health_sport));

        TabLayout.Tab tabRANK=tabLayout.newTab();
        tabRANK.setCustomView(R.layout.tab_item_layout);
        TextView textViewRank=tabRANK.getCustomView().findViewById(R.id.tv);
        textViewRank.setText(getResources().getString(R.string.health_rank));

        // Links tab selection and page swipes in both directions. The tabs populated from the
        // adapter's page titles are then replaced by the custom tabs above.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        // Tabs are appended in list order, so the tab at position i selects page i; adding them in
        // another order would mislabel the pages.
        tabLayout.addTab(tabAnaly);
        tabLayout.addTab(tabDIET);
        tabLayout.addTab(tabSPORT);
        tabLayout.addTab(tabRANK);
    }

    @Override
    public void goneStateBar() {
        View decorView = getWindow().getDecorView();
        // The light status bar flag draws dark icons over the bar color set below. Hidden
        // navigation plus IMMERSIVE_STICKY lets a swipe bring the navigation bar back briefly
        // before it hides again.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
        // The window must draw the system bar backgrounds itself, or the status bar color set
        // below is ignored.
        Window window = getWindow();
        // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.chat_main_color));
    }

    private void setListener(){
        img_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.img_back){
            // Back here just finishes the activity rather than going through onBackPressed.
            finish();
        }
    }
}
