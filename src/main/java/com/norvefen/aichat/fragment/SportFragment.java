/*
 * Builds two lists from fixed in-memory data: a horizontal row of four sport types and a vertical
 * list of seven sport projects. Tapping a type shows a toast naming it. Both lists get touch
 * listeners that keep their drags from being taken over by the parent view. Nothing is fetched or
 * saved, so the content is the same on every view creation.
 */
package com.norvefen.aichat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.HealthDataActivity;
import com.norvefen.aichat.adapter.SportProjectAdapter;
import com.norvefen.aichat.adapter.SportTypeAdapter;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.model.SportProjectBean;
import com.norvefen.aichat.model.SportTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SportFragment extends Fragment implements View.OnClickListener {
    private HealthDataActivity context;
    private View sportView;
    /**
     * sportType is the horizontal type row and sportProject the vertical project list; both are
     * looked up in initView before anything uses them.
     */
    private RecyclerView sportType,sportProject;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sportView = inflater.inflate(R.layout.fragment_sport, container, false);
        context = (HealthDataActivity) getActivity();
        initView();
        initListener();
        return sportView;
    }

    private void initView() {
        sportType=sportView.findViewById(R.id.sport_type);
        sportProject=sportView.findViewById(R.id.sport_project);
        // Must run after both findViewById calls, because InterceptSlipEvent adds listeners to
        // both lists.
        InterceptSlipEvent();
        //运动类型数据
        List<SportTypeBean> list=new ArrayList<>();
        list.add(new SportTypeBean("低频率运动"));
        list.add(new SportTypeBean("中频率运动"));
        list.add(new SportTypeBean("高频率运动"));
        list.add(new SportTypeBean("妊娠运动"));
        sportType.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the list of four SportTypeBean entries built just above, one per type
        // label.
        SportTypeAdapter typeAdapter=new SportTypeAdapter(list);
        sportType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new SportTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String status) {
                // The callback passes the tapped entry's label string, which is joined onto the
                // toast text and shown briefly with CustomToast.
                CustomToast.show(context,"点击了"+status,Toast.LENGTH_SHORT);
            }
        });
        List<SportProjectBean> projectBeanList=new ArrayList<>();
        // Every project uses the same woman drawable; the two trailing numeric strings are passed
        // unchanged to SportProjectBean.
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"散步","55","20"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"休息","66","30"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"快走","77","40"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"俯卧撑","88","50"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"散步","99","60"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"休息","100","70"));
        projectBeanList.add(new SportProjectBean(R.drawable.woman,"走跑结合","110","80"));
        sportProject.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // This adapter takes getContext(), while the toast uses the cast activity; both point to
        // the same host while the fragment is attached.
        SportProjectAdapter  projectAdapter=new SportProjectAdapter(getContext(),projectBeanList);
        sportProject.setAdapter(projectAdapter);

    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }
    /*拦截上下两个RecyclerView滑动事件，解决滑动冲突*/
    public void InterceptSlipEvent() {
        // For the horizontal type row, press and move ask the parent not to intercept so sideways
        // swipes stay in the row; other actions restore interception, and false keeps the
        // RecyclerView's own touch handling.
        sportType.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        // The vertical project list follows the same rule, so its vertical drags are not taken by
        // the parent.
        sportProject.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
    }
}
