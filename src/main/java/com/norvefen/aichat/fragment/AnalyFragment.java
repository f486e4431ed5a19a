/*
 * Inflates the analysis layout inside a HealthDataActivity and returns it. The init hooks, start,
 * notifyFragmentChange and openFileBrowser have empty bodies, and onClick has only a default case,
 * so the fragment shows the layout without adding behaviour.
 */
package com.norvefen.aichat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.HealthDataActivity;

public class AnalyFragment extends Fragment implements View.OnClickListener {

  private View analyView;
  private HealthDataActivity context;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    analyView = inflater.inflate(R.layout.fragment_analy, container, false);
    // The cast requires a HealthDataActivity host and throws ClassCastException in any other
    // activity.
    context = (HealthDataActivity) getActivity();
    initMsgs();
    initView();
    initListener();
    return analyView;
  }

  private void initView() {

  }

  private void initListener() {
  }

  private void initMsgs() {

  }


  public void start() {

  }

  public void notifyFragmentChange(int from, int to) {
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      default:
    }
  }

  private void openFileBrowser() {

  }
}
