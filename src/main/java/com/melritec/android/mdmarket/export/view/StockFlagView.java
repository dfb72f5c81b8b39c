/*
 * Shows up to ten flag icons for a stock symbol in a grid. refreshDisplayBaseNet asks
 * StockFlagManager for the symbol's flags, and onFlagsLoaded copies the result and cuts it to its
 * first ten entries. updateFlagList lays them out with a column count picked from the count,
 * padding some counts with a null entry that is drawn invisible. The same trimmed flags are passed
 * to the explain views built by the two create methods.
 */
package com.melritec.android.mdmarket.export.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.mdmarket.export.R;
import com.melritec.android.mdmarket.export.R2;
import com.melritec.android.mdmarket.export.entity.StockFlagEntity;
import com.melritec.android.mdmarket.export.entity.StockFlags;
import com.melritec.android.mdmarket.export.manager.StockFlagManager;
import com.melritec.core.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class StockFlagView extends LinearLayout {
    @BindView(R2.id.rv_stock_flag)
    RecyclerView rvStockFlag;

    private StockFlags stockFlags;
    @NonNull
    private List<StockFlagEntity> flagEntities = new ArrayList<>();

    public StockFlagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_stock_flag, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Takes the flag count before any spacer is added: counts 1 to 5 fill one row, 6 gives three
     * columns, 7 and 8 give four, and 9 and 10 give five.
     */
    private int getColumnCount(int itemCount) {
        if (itemCount <= 5) {
            return itemCount;// 数量不超过5个时 列数等于数量
        } else if (itemCount == 6) {
            return 3;
        } else if (itemCount == 7) {
            return 4;// 如果7个 显示4列 补位空视图后第二行显示3个
        } else if (itemCount == 8) {
            return 4;// 如果8个 显示4列
        } else {
            return 5;// 其余显示5列
        }
    }

    /**
     * Always returns a new list copy; when the list is longer than maxIcons only the first
     * maxIcons entries are kept, so 12 flags with a limit of 10 keep indexes 0 to 9.
     */
    private static StockFlags trimFlags(StockFlags flags, int maxIcons) {
        List<StockFlagEntity> lists = flags.getLists();
        if (lists.size() <= maxIcons) {
            ArrayList<StockFlagEntity> list = new ArrayList<>(lists);
            return new StockFlags(list);
        }
        ArrayList<StockFlagEntity> list = new ArrayList<>(lists.subList(0, maxIcons));
        return new StockFlags(list);
    }

    /**
     * Returns null as the Unit value for the Kotlin callback; a null result leaves the previously
     * loaded flags in place.
     */
    private Unit onFlagsLoaded(StockFlags flags) {
        if (flags != null) {
             this.stockFlags = trimFlags(flags, 10);
            updateFlagList();
        }
        return null;
    }

    private void updateFlagList() {
        // An empty or missing list returns without touching the grid, so earlier icons stay shown.
        if (stockFlags == null || stockFlags.getLists().isEmpty()) {
            return;
        }
        flagEntities.clear();
        flagEntities.addAll(stockFlags.getLists());

        int count = flagEntities.size();
        // The spacer starts the second row: 7 flags in four columns become 4 icons, then a spacer
        // and 3 icons; 9 flags in five columns become 5 icons, then a spacer and 4 icons.
        if (count == 7) {
            flagEntities.add(4, null);
        } else if (count == 9) {
            flagEntities.add(5, null);
        }
        int columnCount = getColumnCount(count);
        // A new layout manager and adapter are set on every update because the column count can
        // change with the count.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        rvStockFlag.setLayoutManager(layoutManager);
        rvStockFlag.setHasFixedSize(true);
        rvStockFlag.setNestedScrollingEnabled(false);
        rvStockFlag.setItemAnimator(null);
        rvStockFlag.setAdapter(new BaseQuickAdapter<StockFlagEntity, BaseViewHolder>(R.layout.item_stock_flag_icon, flagEntities) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, StockFlagEntity item) {
                // The null spacer is made INVISIBLE rather than GONE so it still takes up its grid
                // cell.
                if (item == null) {
                    helper.itemView.setVisibility(View.INVISIBLE);
                } else {
                    helper.itemView.setVisibility(View.VISIBLE);
                    ImageLoader.load((ImageView) helper.getView(R.id.iv_market), item.getLogo());
                }
            }
        });
    }

    public StockFlagExplainDynamicView createStockFlagExplainDynamicView(int dataType) {
        StockFlagExplainDynamicView flagView = new StockFlagExplainDynamicView(getContext(), null, dataType);
        // Passes the trimmed flags last loaded, or null if none has arrived yet.
        flagView.setStockFlags(stockFlags);
        return flagView;
    }

    public StockFlagExplainView createStockFlagExplainView() {
        StockFlagExplainView flagView = new StockFlagExplainView(getContext(), null);
        flagView.setStockFlags(stockFlags);
        return flagView;
    }

    public RecyclerView getRvStockFlag() {
        return rvStockFlag;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void refreshDisplayBaseNet(String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return;
        }
        // An empty or null symbol sends no request and keeps the current grid.
        StockFlagManager.INSTANCE.requestStockFlags(symbol, true, flags -> onFlagsLoaded(flags));
    }

    public void refreshDisplayTwo(String symbol) {
        refreshDisplayBaseNet(symbol);
    }
}
