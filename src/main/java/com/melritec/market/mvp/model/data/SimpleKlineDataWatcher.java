package com.melritec.market.mvp.model.data;

/** A watcher that takes only the callbacks it overrides (IKlineDataWatcher's others do nothing); it names its counter. */
public abstract class SimpleKlineDataWatcher implements IKlineDataWatcher {
}
