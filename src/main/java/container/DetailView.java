package container;

import android.content.Context;

/** The page that shows a security's detail, as its presenter drives it. */
public interface DetailView {

    Context getContainerContext();

    /** The detail can't be shown; ret says why (e.g. 257 restricted market, 272 unsupported). */
    void onError(int ret);

    /** The detail arrived: (re)build the page's tabs for its template. */
    void startShowTab(boolean forceRebuild, int tplId, boolean hasQuote, boolean hasOverview);
}
