/*
 * An ItemTouchHelper callback that moves rows of a BaseTouchDragAdapter vertically only, passing
 * each step to onItemMove with the header rows taken off. It also tells rows that implement
 * ItemTouchViewHolder when they are picked up and when they are let go. Long press is off, so a
 * drag starts only from an explicit ItemTouchHelper.startDrag call.
 */
package global.longbridge.libpierui.adapter.drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows of a {@link BaseTouchDragAdapter} up and down; the drag starts from a row's handle
 * (no long press, no swipe).
 */
public class TouchCallback extends ItemTouchHelper.Callback {

    private final BaseTouchDragAdapter<?, ?> adapter;

    public TouchCallback(BaseTouchDragAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so the helper never swipes a row and onSwiped stays empty.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Adapter positions count the header rows, while onItemMove indexes the data. With one
        // header, a drag from row 3 to row 4 moves data 2 to 3.
        int offset = adapter.getHeaderLayoutCount();
        adapter.onItemMove(viewHolder.getAdapterPosition() - offset, target.getAdapterPosition() - offset);
        // Returning true tells the helper the move happened, so it keeps tracking the row at its
        // new place.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The helper also calls this with IDLE when a drag ends, and the holder is then null. Only
        // a real pickup marks the row; clearView undoes the mark.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof itemtouch.ItemTouchViewHolder) {
            ((itemtouch.ItemTouchViewHolder) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof itemtouch.ItemTouchViewHolder) {
            ((itemtouch.ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
