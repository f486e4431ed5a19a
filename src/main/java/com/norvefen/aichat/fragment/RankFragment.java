/*
 * Inflates the fragment_analy layout and keeps a reference to the host HealthDataActivity; its
 * setup steps and click handler do nothing beyond that.
 */
package com.norvefen.aichat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.HealthDataActivity;

public class RankFragment extends Fragment implements View.OnClickListener {
    private HealthDataActivity context;
    private View rankView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rankView = inflater.inflate(R.layout.fragment_analy, container, false);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // HealthDataActivity.
        context = (HealthDataActivity) getActivity();
        initMsgs();
        initView();
        initListener();
        return rankView;
    }

    private void initMsgs() {


    }

    private void initView() {

    }

    private void initListener() {

    }

    @Override
    public void onClick(View v) {
        // Reads the clicked view's id without acting on it.
        v.getId();

    }


}
