package com.melritec.mdtrade.manager;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.android.mdtrade.export.entity.Order;
import com.melritec.android.mdtrade.export.inter.OrderListener;
import com.melritec.android.mdtrade.export.service.OrderService;
import com.melritec.mdtrade.data.api.OrderApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callback.RequestCallback;

/**
 * Today's orders of the account, kept for the pages that list them. Listeners hear of each order
 * that changed (onOrderWsReceive) and of each new list (onOrderListChange), the first one as they are
 * added; a listener added with a lifecycle owner goes when the owner is destroyed.
 */
public class OrderManager {
    private static final OrderManager INSTANCE = new OrderManager();

    private final List<OrderListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Order> orders = new ArrayList<>();

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    public void addOrderListener(LifecycleOwner owner, OrderListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeOrderListener(listener);
                }
            });
        }
        refreshData(false, null, null); // the new listener hears today's orders as the server has them
    }

    public void removeOrderListener(OrderListener listener) {
        listeners.remove(listener);
    }

    /** Today's orders, newest first. */
    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders);
    }

    /** Today's orders of one counter and of the options on it (all of them for an empty counter id). */
    public synchronized List<Order> getOrders(String counterId) {
        List<Order> found = new ArrayList<>();
        for (Order order : orders) {
            if (TextUtils.isEmpty(counterId) || counterId.equalsIgnoreCase(order.getCounter_id())
                    || counterId.equalsIgnoreCase(order.getUnderlying_counter_id())) {
                found.add(order);
            }
        }
        return found;
    }

    /** An order placed, changed or cancelled: its listeners hear of it and the list is fetched again. */
    public void onOrderChanged(Order order) {
        if (order != null) {
            for (OrderListener listener : listeners) {
                listener.onOrderWsReceive(order);
            }
        }
        refreshData(false, null, null);
    }

    /** Fetches today's orders; the listeners get the new list. */
    public void refreshData(boolean refreshWealth, String counterId, OrderService.RefreshDataResult result) {
        OrderApi.getInstance().getTodayOrders(counterId).enqueue(new RequestCallback<List<Order>>() {
            @Override
            public void onReqSuccess(List<Order> list) {
                synchronized (OrderManager.this) {
                    orders.clear();
                    if (list != null) {
                        orders.addAll(list);
                    }
                }
                List<Order> now = getOrders();
                for (OrderListener listener : listeners) {
                    listener.onOrderListChange(now, 0, null);
                }
                if (result != null) {
                    result.onSuccess();
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (result != null) {
                    result.onRefreshFail(code, message);
                }
            }
        });
    }
}
