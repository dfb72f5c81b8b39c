package com.melritec.account.mvp.model.entity.re;

import com.melritec.account.mvp.model.entity.StockPriceNotify;

import java.util.ArrayList;
import java.util.List;

/** A page of the member's price alerts, with the alerts' push switch and its sound switch. */
public class RePriceNotifyConfigList {
    public List<StockPriceNotify> list = new ArrayList<>();
    public boolean switcher;
    public boolean alter;
}
