package com.melritec.market.mvp.model.entity.re;

import com.melritec.market.mvp.model.entity.Premium;

import java.util.List;

/** One page of the A/H share comparison list. */
public class ReAHCompareList {
    public List<Premium> stocks;
}
