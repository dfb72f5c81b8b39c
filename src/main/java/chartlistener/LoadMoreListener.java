package chartlistener;

/** The chart surface reached its left edge and wants older bars (XGSurfaceView.setOnLoadMoreListener). */
public interface LoadMoreListener {
    void loadMoreData();
}
