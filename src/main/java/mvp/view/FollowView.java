/*
 * Base view callbacks for booking results and for a failed follow request.
 */
package mvp.view;

import com.melritec.common.mvp.BaseView;

public interface FollowView extends BaseView {

    void onBookFail(String errorMsg);

    void onFollowFail();

    void onBookSuccess(boolean book);
}
