/*
 * Builds a bottom sheet in code: coloured rows, then a gap strip, then a cancel line, all taken
 * from an AlertBottomSheetBuilder. build() passes the builder itself and the row listener to a new
 * dialog through private fields, and onCreateView reads them to lay out the view. Every tap, on a
 * row or on cancel, dismisses the sheet first and then calls the matching listener.
 */
package global.longbridge.libpierui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melritec.common.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * A bottom sheet of choices, each in its own colour and with its own tag, over a cancel line. A tap
 * closes the sheet and answers the row (position and tag); cancel closes it and tells the cancel
 * listener.
 */
public class AlertBottomSheetDialog extends BottomSheetDialogFragment {

    /** A tapped row: its position and the tag given to {@link AlertBottomSheetBuilder#addItem}. */
    public interface OnItemClickListener {
        void onItemClick(@Nullable BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position, int tag);
    }

    /**
     * Set only by build(); a dialog created any other way has no builder and closes itself in
     * onCreateView.
     */
    private AlertBottomSheetBuilder builder;
    private OnItemClickListener itemClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1));
        if (builder == null) {
            // Re-created by the system without its builder: nothing to offer.
            dismissAllowingStateLoss();
            // The empty root is still returned, so the fragment has a view while it closes.
            return root;
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The rows come straight from builder.items, and each row shows its text in the row
        // layout's tv_title in its own colour.
        BaseQuickAdapter<Item, BaseViewHolder> adapter = new BaseQuickAdapter<Item, BaseViewHolder>(R.layout.common_alert_bottom_sheet_item, builder.items) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Item item) {
                TextView text = holder.getView(R.id.tv_title);
                text.setText(item.text);
                text.setTextColor(item.color);
            }
        };
        // The sheet closes before the listener runs; the tag is looked up in builder.items by the
        // tapped position.
        adapter.setOnItemClickListener((a, view, position) -> {
            dismissAllowingStateLoss();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(a, view, position, builder.items.get(position).tag);
            }
        });
        list.setAdapter(adapter);
        root.addView(list);
        View gap = new View(context);
        gap.setBackgroundColor(SkinCompatResources.getColor(context, R.color.bg_color));
        // A full-width strip, capsule_item_margin tall, separates the rows from the cancel line.
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.capsule_item_margin)));
        // The cancel line uses the same row layout and casts its root to TextView, so that
        // layout's root must be a TextView.
        TextView cancel = (TextView) inflater.inflate(R.layout.common_alert_bottom_sheet_item, root, false);
        // With no cancel text set, the platform's own cancel string is shown.
        cancel.setText(builder.cancelText != null ? builder.cancelText : context.getString(android.R.string.cancel));
        // The colour is a nullable Integer, so leaving it unset keeps the layout's colour, while
        // any int, even 0, is applied.
        if (builder.cancelTextColor != null) {
            cancel.setTextColor(builder.cancelTextColor);
        }
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (builder.cancelListener != null) {
                builder.cancelListener.onClick(v);
            }
        });
        root.addView(cancel);
        return root;
    }

    public void show(FragmentManager manager) {
        show(manager, "AlertBottomSheetDialog");
    }

    private static class Item {
        final String text;
        @ColorInt
        final int color;
        final int tag;

        Item(String text, int color, int tag) {
            this.text = text;
            this.color = color;
            this.tag = tag;
        }
    }

    public static class AlertBottomSheetBuilder {
        private final Context context;
        private final List<Item> items = new ArrayList<>();
        private String cancelText;
        private Integer cancelTextColor;
        private View.OnClickListener cancelListener;

        public AlertBottomSheetBuilder(Context context) {
            this.context = context;
        }

        public AlertBottomSheetBuilder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public AlertBottomSheetBuilder setCancelTextColor(@ColorInt int color) {
            cancelTextColor = color;
            return this;
        }

        /** A row whose tag is its position. */
        public AlertBottomSheetBuilder addItem(String text, @ColorInt int color) {
            // The tag is the item count before adding. It matches the row's position only while
            // every earlier row also used this overload: after addItem("A", c) and addItem("B", c,
            // 7), addItem("C", c) gets tag 2.
            return addItem(text, color, items.size());
        }

        public AlertBottomSheetBuilder addItem(String text, @ColorInt int color, int tag) {
            items.add(new Item(text, color, tag));
            return this;
        }

        public AlertBottomSheetBuilder setOnCancelClickListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public AlertBottomSheetDialog build(OnItemClickListener listener) {
            AlertBottomSheetDialog dialog = new AlertBottomSheetDialog();
            // The dialog keeps this builder rather than a copy, and onCreateView reads its rows
            // and cancel settings.
            dialog.builder = this;
            dialog.itemClickListener = listener;
            return dialog;
        }
    }
}
