/*
 * Callbacks for a live room screen: a loading indicator, live details, related stocks and message
 * send results, plus follow and booking results.
 */
package mvp.view;

import com.melritec.android.mdnews.export.entity.LiveDetailEntity;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.common.global.entity.Stock;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface LiveRoomView extends FollowView {

    void showLoadingProgress();

    void hideLoadingProgress();

    void onGetLiveDetail(LiveEntity liveEntity, @Nullable LiveDetailEntity liveDetail);

    /**
     * Has an empty default body, so implementers may ignore video errors and need not override it.
     */
    default void onGetVideoError(int code, String msg) {
    }

    void onGetRelativeStockDataSuccess(ArrayList<Stock> stockList);

    void sendMessageSuccess(long time, int content_type, String content);

    void sendMessageFail(String errorMsg);
}
