/*
 * Defers loadData until the fragment has resumed with its user-visible hint set, then runs it once
 * per created view. onDestroyView clears isLoaded, so a rebuilt view loads again.
 */
package com.norvefen.aichat.fragment;

import androidx.fragment.app.Fragment;

/**
 * 懒加载
 */

public abstract class LazyFragment extends Fragment {
    private boolean isVisibleToUser = false;
    private boolean isLoaded = false;
    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
        tryLoadData();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, so tryLoadData does nothing until the next resume.
        isVisibleToUser = false;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }
    /**
     * 如果需要尝试去刷新界面，就直接调用这方法
     */
   public void tryLoadData() {
        if (!isLoaded && isVisibleToUser && getUserVisibleHint()) {
            loadData();
            isLoaded = true;
        }
    }
    /**
     * 加载数据，视图重建前只调用一次
     */
    protected abstract void loadData();
}
