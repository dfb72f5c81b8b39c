/*
 * Part of the BannerViewPager stand-in (com.zhpan.bannerview): the holder that makes one banner
 * page, under the name the app's code imports.
 */
package banner;

import android.view.View;

public interface BannerHolder<T> {

    /** The layout of one page. */
    int getLayoutId();

    /** Shows data, the item at position of size items, in the page's view. */
    void onBind(View itemView, T data, int position, int size);
}
