package com.melritec.common.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import prefs.AppPreferences;

/**
 * What the views of one stock page share: the broker queue depth picked (an index into its choices); whether the
 * trades list is open, and its tab (0 the trades, 1 their statistics) shown and last picked.
 */
public class ShareViewModel extends ViewModel {
    public final MutableLiveData<Integer> gradeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> tabIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> savedTabIndex = new MutableLiveData<>();
    private boolean tradesOpen = true;
    /** The live room's large-trade threshold of the counter ("" none set) and whether large trades are marked. */
    public final MutableLiveData<String> largeTransactionNum = new MutableLiveData<>();
    public final MutableLiveData<Boolean> largeTransactionNotice = new MutableLiveData<>();

    /** The user's last choices: the trades list open unless folded ("trades_expand" 0), the tab last picked. */
    public void init() {
        tradesOpen = AppPreferences.getInt("trades_expand", 1) == 1;
        savedTabIndex.setValue(AppPreferences.getInt("index_statistics", 0));
    }

    public boolean isTradesOpen() {
        return tradesOpen;
    }

    public void setTradesOpen(boolean tradesOpen) {
        this.tradesOpen = tradesOpen;
    }

    /** The trades list beside the chart is shown (the chart narrows by its width). */
    public final MutableLiveData<Boolean> transactionVisible = new MutableLiveData<>(true);
}
