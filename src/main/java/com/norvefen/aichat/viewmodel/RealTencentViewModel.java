package com.norvefen.aichat.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the text recognized so far in the current voice input. RealTencentUtil sets it on the
 * main thread and ChatFragment observes it.
 */
public class RealTencentViewModel extends ViewModel {
    public final MutableLiveData<String> realTencentData = new MutableLiveData<>();
}
