package global.longbridge.libpierui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * A list adapter whose rows are data-bound layouts: getLayoutResId(viewType) names the row layout,
 * onCreateBindItem sets up a new row's binding and onBindItem fills it for an item. Java, so that
 * Kotlin subclasses may take the binding and item as nullable or not.
 */
public abstract class BaseBindingAdapter<B extends ViewDataBinding, T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final int layoutResIdOf;
    private Function3<? super T, ? super RecyclerView.ViewHolder, ? super Integer, Unit> itemClick;

    public BaseBindingAdapter(int layoutResId, List<T> list) {
        super(layoutResId, list);
        layoutResIdOf = layoutResId;
    }

    public BaseBindingAdapter(List<T> list) {
        this(0, list);
    }

    /** The row layout; the one given to the constructor unless a subclass picks one per type. */
    protected int getLayoutResId(int viewType) {
        return layoutResIdOf;
    }

    protected void onCreateBindItem(B binding) {
    }

    protected abstract void onBindItem(B binding, T item, int position, BaseViewHolder holder);

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getLayoutResId(viewType), parent, false);
        onCreateBindItem(binding);
        return new BaseViewHolder(binding.getRoot());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        B binding = DataBindingUtil.getBinding(holder.itemView);
        int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
        onBindItem(binding, item, position, holder);
        if (itemClick != null) {
            Function3<? super T, ? super RecyclerView.ViewHolder, ? super Integer, Unit> click = itemClick;
            holder.itemView.setOnClickListener((View v) -> click.invoke(getItemOrNull(position), holder, position));
        }
        if (binding != null) binding.executePendingBindings();
    }

    /** A row click: the row's item, its holder and position. */
    public void setOnItemClickListener(Function3<? super T, ? super RecyclerView.ViewHolder, ? super Integer, Unit> listener) {
        itemClick = listener;
    }

    /** The empty view inflated from layoutResId into the list it will show in (the list need not hold the adapter yet). */
    public void setEmptyView(int layoutResId, RecyclerView parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** The empty view's holder (the row the list shows while it has no items). */
    public View getEmptyView() {
        return getEmptyLayout();
    }

    public void isUseEmpty(boolean useEmpty) {
        setUseEmpty(useEmpty);
    }

    public void setHeaderFooterEmpty(boolean headerWithEmpty, boolean footerWithEmpty) {
        setHeaderWithEmptyEnable(headerWithEmpty);
        setFooterWithEmptyEnable(footerWithEmpty);
    }
}
