package com.melritec.android.mdmarket.export.viewmodel;

import androidx.lifecycle.ViewModel;

import com.melritec.common.global.entity.StockBidAskDepths;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The order book levels an activity's order books last showed, per counter id (the live lists). */
public class StockActionViewModel extends ViewModel {
    public final Map<String, List<StockBidAskDepths>> askDepthMap = new HashMap<>();
    public final Map<String, List<StockBidAskDepths>> bidDepthMap = new HashMap<>();
}
