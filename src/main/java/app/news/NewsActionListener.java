/*
 * Collects every news-page user action as a default method with an empty body. An implementer
 * overrides only the actions it handles and silently ignores the rest.
 */
package app.news;

import android.view.View;

public interface NewsActionListener {

    default void clickShare(){

    }

    default void clickClose(){

    }

    default void clickBack(){

    }

    default void changeLight(float lightNum){

    }

    default void onRefresh(){}

    default void onPageSelected(int currentIndex) {

    }


    default void goToComment() {
    }

    default void goToMainText() {
    }

    default void onFullScreenChanged(boolean isFullScreen){

    }

    default void onFinish(){

    }

    /**
     * Carries the item id and whether it was added or removed.
     */
    default void onLikeChanged(String id, boolean isAdd){

    }

    //点赞状态改变
    default void onPhraiseChanged(View view, boolean hasThumbs){

    }

    //点击赞
    default void clickPhraise(View view, boolean hasThumbs){

    }


    default void clickCommentNavigate(){

    }


}
