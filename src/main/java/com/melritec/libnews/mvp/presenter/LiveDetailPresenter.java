/*
 * Turns the live page's actions into LiveRoomApi requests and passes the answers to the attached
 * LiveRoomView. Callbacks that report back check isViewAttached first, because an answer can
 * arrive after the page has left. loadLiveDetail and startSubtitleTranslation are bound to the
 * page's lifecycle owner; the room and share requests are not. Only loadLiveDetail shows the
 * loading progress, and it hides it again on both success and failure. loadRelativeStocks makes no
 * request at all.
 */
package com.melritec.libnews.mvp.presenter;

import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.global.entity.Stock;
import com.melritec.libnews.api.LiveRoomApi;
import com.melritec.libnews.entity.LiveMessagesEntity;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;
import mvp.view.LiveRoomView;

/**
 * The live page's requests: the live, entering and leaving its room, the share notice, subtitle
 * translation and the stocks the live talks about.
 */
public class LiveDetailPresenter extends BaseLivePresenter<LiveRoomView> {

    public void loadLiveDetail(String liveId) {
        // Returning before showing progress means the progress is never shown with no view there
        // to hide it.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoadingProgress();
        LiveRoomApi.INSTANCE.getLiveDetail(liveId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<LiveEntity>() {
            @Override
            public void onReqSuccess(LiveEntity result) {
                if (isViewAttached()) {
                    mView.hideLoadingProgress();
                    mView.onGetLiveDetail(result, null);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (isViewAttached()) {
                    mView.hideLoadingProgress();
                    // A failure reaches the view through onGetVideoError, carrying the server's
                    // code and message.
                    mView.onGetVideoError(code, message);
                }
            }
        });
    }

    public void joinRoom(String liveId, String notice) {
        // The action string "join" selects entering the room; exitRoom sends "exit" through the
        // same room call. Only onReqSuccess is overridden, and it ignores the answer.
        LiveRoomApi.INSTANCE.room(liveId, "join", notice).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
            }
        });
    }

    /** Sent also as the page closes, so it is not bound to the page's life. */
    public void exitRoom(String liveId, String notice) {
        LiveRoomApi.INSTANCE.room(liveId, "exit", notice).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
            }
        });
    }

    public void sendShareMessage(String liveId, String notice) {
        // Kind 7 is passed as the message kind for this notice; the chat tab sends typed messages
        // with kind 1.
        LiveRoomApi.INSTANCE.sendMessage(liveId, 7, notice).enqueue(new RequestCallback<LiveMessagesEntity.Message>() {
            @Override
            public void onReqSuccess(LiveMessagesEntity.Message result) {
                if (isViewAttached()) {
                    // The view gets the id, kind and body from the server's answer, not from the
                    // notice that was sent.
                    mView.sendMessageSuccess(result.id, result.kind, result.body);
                }
            }

            @Override
            public void onReqFailed(int code, String message) {
                if (isViewAttached()) {
                    mView.sendMessageFail(message);
                }
            }
        });
    }

    public void startSubtitleTranslation(String liveId, String taskId) {
        // The answer is ignored; only starting the task matters here.
        LiveRoomApi.INSTANCE.translateSubtitles(liveId, taskId).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
            }
        });
    }

    /** The stocks the live names (counter ids), as the notice row shows them. */
    public void loadRelativeStocks(List<String> counterIds) {
        // A null list, an empty list or a detached view ends here without calling the view.
        if (counterIds == null || counterIds.isEmpty() || !isViewAttached()) {
            return;
        }
        // Each counter id becomes a bare Stock that carries only that id. Order and duplicates are
        // kept, so two ids give two Stocks in the same order.
        ArrayList<Stock> stocks = new ArrayList<>();
        for (String counterId : counterIds) {
            Stock stock = new Stock();
            stock.setCounter_id(counterId);
            stocks.add(stock);
        }
        mView.onGetRelativeStockDataSuccess(stocks);
    }
}
