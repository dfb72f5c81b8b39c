package global.longbridge.libpierui.adapter.drag;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * A list whose rows are moved by dragging (through {@link TouchCallback}): a move reorders the
 * data. A row's drag handle starts the drag through the drag-flag listener.
 */
public abstract class BaseTouchDragAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public interface OnDragFlagClickListener {
        void onDragFlagClick(RecyclerView.ViewHolder holder);
    }

    protected OnDragFlagClickListener onDragFlagClickListener;

    public BaseTouchDragAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public void setOnDragFlagClickListener(OnDragFlagClickListener listener) {
        onDragFlagClickListener = listener;
    }

    /** Shows the rows in recyclerView. */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /** Moves the row at fromPosition to toPosition, the rows between shifting by one. */
    public void onItemMove(int fromPosition, int toPosition) {
        List<T> data = getData();
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= data.size() || toPosition >= data.size()) {
            return;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition + getHeaderLayoutCount(), toPosition + getHeaderLayoutCount());
    }
}
