package com.melritec.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** What the views of one stock page share: the broker queue depth picked (an index into its choices). */
public class ShareViewModel extends ViewModel {
    public final MutableLiveData<Integer> gradeLiveData = new MutableLiveData<>();
}
