/*
 * Keeps a set of update listeners and drives the DataLifecycle callbacks from it. onCreate runs in
 * the constructor, init runs when the set grows from empty to one listener, and release runs when
 * the last listener is removed. notifyDataChanged hands the dispatch to every listener over to
 * ThreadUtils.execute.
 */
package com.melritec.common.dataCenter.base;

import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DataCenterBase implements DataLifecycle {
    /**
     * CopyOnWriteArraySet lets the dispatch loop iterate while listeners are added or removed,
     * without a ConcurrentModificationException, and it keeps no duplicates.
     */
    private final Set<DataUpdateListener> listeners = new CopyOnWriteArraySet<>();

    public DataCenterBase() {
        // This runs inside the superclass constructor, so field initializers of a subclass have
        // not run yet when onCreate is called.
        onCreate();
    }

    /**
     * 接收更新
     */
    public interface DataUpdateListener {
        void onDataUpdate(boolean force);
    }

    private void dispatchDataUpdate(boolean force) {
        // 通知监听者
        for (DataUpdateListener listener : listeners) {
            if (listener != null) {
                listener.onDataUpdate(force);
            }
        }
    }

    /**
     * 数据更新
     *
     * @param force 数据是否有变化或者重置
     */
    public void notifyDataChanged(boolean force) {
        synchronized (this) {
            if (!CollectionUtils.isEmpty(listeners)) {
                ThreadUtils.execute(() -> dispatchDataUpdate(force));
            }
        }
    }

    /**
     * 添加更新监听
     *
     * @param listener 监听者
     */
    public void addListener(DataUpdateListener listener) {
        if (null == listener) {
            return;
        }
        synchronized (this) {
            if (listeners.contains(listener)) {
                // A listener that is already registered is not added again; it just gets an
                // immediate forced update.
                listener.onDataUpdate(true);
            } else {
                listeners.add(listener);
                // 第一个监听者触发初始化，之后加入的直接通知
                if (1 == listeners.size()) {
                    init();
                } else {
                    listener.onDataUpdate(true);
                }
            }
        }
    }

    /**
     * 移除更新监听
     *
     * @param listener 监听者
     */
    public void removeListener(DataUpdateListener listener) {
        synchronized (this) {
            listeners.remove(listener);
            // 没有监听者后回收资源
            if (listeners.size() == 0) {
                release();
            }
        }
    }
}
