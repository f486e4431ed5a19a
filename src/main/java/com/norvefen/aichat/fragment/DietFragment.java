/*
 * Shows a diet page built from four lists fixed in code: meal types, dish details, a two-column
 * grid of recommended dishes and diet key points. onCreateView inflates the layout, casts the host
 * activity to HealthDataActivity and looks up the four RecyclerViews. onViewCreated then fills
 * them in initAdapter, which needs those lookups done first. Each list gets its own adapter, with
 * a click listener that shows a toast naming the tapped item.
 */
package com.norvefen.aichat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.HealthDataActivity;
import com.norvefen.aichat.adapter.DietDetailAdapter;
import com.norvefen.aichat.adapter.DietKeyPointAdapter;
import com.norvefen.aichat.adapter.DietRecommendAdapter;
import com.norvefen.aichat.adapter.DietTypeAdapter;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.decoration.GridSpacingItemDecoration;
import com.norvefen.aichat.model.DietDetailBean;
import com.norvefen.aichat.model.DietKeyPointBean;
import com.norvefen.aichat.model.DietRecommendBean;
import com.norvefen.aichat.model.DietTypeBean;

import java.util.ArrayList;
import java.util.List;

public class DietFragment extends Fragment implements View.OnClickListener {
    private View dietView;
    private RecyclerView diet_type, diet_detail, recommend_type, dietary_essentials;
    /**
     * Host activity, cast in onCreateView; any other host activity throws ClassCastException
     * there. It serves as the Context for the grid layout manager.
     */
    private HealthDataActivity context;

    public DietFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dietView = inflater.inflate(R.layout.fragment_diet, container, false);
        context = (HealthDataActivity) getActivity();
        initMsgs();
        // Must run before onViewCreated, since initAdapter reads the RecyclerView fields set here.
        initView();
        initListener();
        return dietView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so the RecyclerViews found in initView already
        // exist.
        initAdapter();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        diet_type = dietView.findViewById(R.id.diet_type);
        diet_detail = dietView.findViewById(R.id.diet_detail);
        recommend_type = dietView.findViewById(R.id.recommend_type);
        dietary_essentials = dietView.findViewById(R.id.dietary_essentials);
    }

    /**
     * Builds each list, gives each RecyclerView a layout manager and an adapter, then registers
     * its click listener. The data is rebuilt each time the view is created.
     */
    private void initAdapter() {
        //饮食类型
        List<DietTypeBean> list_type = new ArrayList<>();
        list_type.add(new DietTypeBean("早餐"));
        list_type.add(new DietTypeBean("早加餐"));
        list_type.add(new DietTypeBean("午餐"));
        list_type.add(new DietTypeBean("午加餐"));
        list_type.add(new DietTypeBean("晚餐"));
        list_type.add(new DietTypeBean("晚加餐"));
        // The type, detail and key-point sections use vertical linear lists; only the
        // recommendations use a grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        diet_type.setLayoutManager(layoutManager);
        DietTypeAdapter typeAdapter = new DietTypeAdapter(list_type);
        diet_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new DietTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // The adapter passes back the tapped item's title, which the toast shows after a
                // fixed prefix.
                CustomToast.show(getContext(), "点击了" + title, Toast.LENGTH_SHORT);
            }
        });
        // 饮食详情
        List<DietDetailBean> list_detail = new ArrayList<>();
        list_detail.add(new DietDetailBean("冬瓜排骨汤", R.mipmap.milk_cap, "一碗", "260"));
        list_detail.add(new DietDetailBean("豇豆茄子", R.mipmap.milk_cap, "1盘", "60"));
        list_detail.add(new DietDetailBean("彩椒茭白", R.mipmap.milk_cap, "1盘", "60"));
        list_detail.add(new DietDetailBean("清炒鸡毛菜", R.mipmap.milk_cap, "1盘", "46"));
        LinearLayoutManager layoutManager_detail = new LinearLayoutManager(getContext());
        layoutManager_detail.setOrientation(RecyclerView.VERTICAL);
        diet_detail.setLayoutManager(layoutManager_detail);
        DietDetailAdapter detailAdapter = new DietDetailAdapter(list_detail);
        diet_detail.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new DietDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                CustomToast.show(getContext(), "点击了" + title, Toast.LENGTH_SHORT);
            }
        });
        // Eight recommended dishes, laid out two per row below, so they fill four rows.
        List<DietRecommendBean> list_recom = new ArrayList<>();
        list_recom.add(new DietRecommendBean("冬瓜排骨汤", R.mipmap.meathand, "一碗"));
        list_recom.add(new DietRecommendBean("豇豆茄子", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("彩椒茭白", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("清炒鸡毛菜", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("清炒鸡毛菜", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("清炒鸡毛菜", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("清炒鸡毛菜", R.mipmap.meathand, "1盘"));
        list_recom.add(new DietRecommendBean("清炒鸡毛菜", R.mipmap.meathand, "1盘"));
        // Two columns. The decoration below gets the same span count, so its spacing lines up with
        // the grid.
        GridLayoutManager layoutManager_recom = new GridLayoutManager(context, 2);
        recommend_type.setLayoutManager(layoutManager_recom);
        // The value is in pixels, converted from the dp_10 dimension resource.
        int spacingInDp = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Adds spacing between grid cells. Each call adds a further decoration to this
        // RecyclerView.
        recommend_type.addItemDecoration(new GridSpacingItemDecoration(2, spacingInDp));
        DietRecommendAdapter recommendAdapter = new DietRecommendAdapter(list_recom);
        recommend_type.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new DietRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                CustomToast.show(getContext(), "点击了" + title, Toast.LENGTH_SHORT);
            }
        });
        // 饮食要点
        List<DietKeyPointBean> list_key = new ArrayList<>();
        list_key.add(new DietKeyPointBean("冬瓜排骨汤", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        list_key.add(new DietKeyPointBean("豇豆茄子", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        list_key.add(new DietKeyPointBean("彩椒茭白", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        list_key.add(new DietKeyPointBean("清炒鸡毛菜", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        list_key.add(new DietKeyPointBean("清炒鸡毛菜", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        list_key.add(new DietKeyPointBean("清炒鸡毛菜", R.mipmap.milk_logo, "多样的食物应包括谷薯类、蔬菜水果类、畜禽鱼蛋奶类、大豆坚果类等。建议平均每天摄入12种以上的食物，每周25种以上。"));
        LinearLayoutManager layoutManager_key = new LinearLayoutManager(getContext());
        layoutManager_key.setOrientation(RecyclerView.VERTICAL);
        dietary_essentials.setLayoutManager(layoutManager_key);
        DietKeyPointAdapter keyPointAdapter = new DietKeyPointAdapter(list_key);
        dietary_essentials.setAdapter(keyPointAdapter);
        keyPointAdapter.setOnItemClickListener(new DietKeyPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                CustomToast.show(getContext(), "点击了" + title, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initListener() {
    }

    private void initMsgs() {
    }

    private void openFileBrowser() {
    }

    public void notifyFragmentChange(int position, int type) {

    }

    public void start() {
    }
}
