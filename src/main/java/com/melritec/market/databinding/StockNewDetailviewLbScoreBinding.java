/*
 * Binds the rating card and keeps four variables whose setters drive view visibility directly. The
 * constructor resolves all the views and then calls setData(null), so the trap row starts hidden
 * until data arrives. The three Boolean setters treat null like false through Boolean.TRUE.equals.
 * Their getters still return the stored value, which is null until a setter runs.
 */
package com.melritec.market.databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView;
import com.melritec.market.mvp.ui.widget.stockDetail.ScorePolygonsView;
import com.melritec.market.mvp.ui.widget.stockDetail.ScoreReportInfoView;
import com.melritec.market.mvvm.entity.StockScoreIndustryRatingData;

/**
 * Binding for stock_new_detailview_lb_score.xml (the rating card). Variables: showInfo (the scores shown), lock (the
 * unlock button instead of the letter and rank), showIndustryRank (the rank row), data (the trap warning's text).
 */
public class StockNewDetailviewLbScoreBinding extends ViewDataBinding {
    @NonNull public final CommonStockTitleBarView titleBar;
    @NonNull public final ScorePolygonsView polygonView;
    @NonNull public final TextView multiLetterText;
    @NonNull public final ImageView changeIcon;
    @NonNull public final View relRank;
    @NonNull public final TextView tvRankTitle;
    @NonNull public final TextView rankText;
    @NonNull public final ImageView imgRankArrow;
    @NonNull public final View trapLayout;
    @NonNull public final ImageView trapIcon;
    @NonNull public final ImageView trapArrow;
    @NonNull public final TextView trapPanel;
    @NonNull public final ScoreReportInfoView reportInfo;
    @NonNull public final TextView btnUnlock;
    @NonNull public final View shadowView;
    /**
     * Private, unlike the other views; only setShowInfo changes it.
     */
    private final View scoreContent;

    private Boolean showInfo;
    private Boolean lock;
    private Boolean showIndustryRank;
    private StockScoreIndustryRatingData data;

    protected StockNewDetailviewLbScoreBinding(@NonNull View root) {
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        polygonView = root.findViewById(R.id.polygon_view);
        multiLetterText = root.findViewById(R.id.multi_letter_text);
        changeIcon = root.findViewById(R.id.change_icon);
        relRank = root.findViewById(R.id.rel_rank);
        tvRankTitle = root.findViewById(R.id.tv_rank_title);
        rankText = root.findViewById(R.id.rank_text);
        imgRankArrow = root.findViewById(R.id.img_rank_arrow);
        trapLayout = root.findViewById(R.id.trap_layout);
        trapIcon = root.findViewById(R.id.trap_icon);
        trapArrow = root.findViewById(R.id.trap_arrow);
        trapPanel = root.findViewById(R.id.trap_panel);
        reportInfo = root.findViewById(R.id.report_info);
        btnUnlock = root.findViewById(R.id.btn_unlock);
        shadowView = root.findViewById(R.id.shadow_view);
        scoreContent = root.findViewById(R.id.score_content);
        // Without this call the trap row would keep whatever visibility the layout declares. With
        // null data the trap text is null and the row becomes GONE.
        setData(null);
    }

    @Nullable
    public Boolean getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(@Nullable Boolean showInfo) {
        this.showInfo = showInfo;
        scoreContent.setVisibility(Boolean.TRUE.equals(showInfo) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public Boolean getLock() {
        return lock;
    }

    public void setLock(@Nullable Boolean lock) {
        this.lock = lock;
        // Example: setLock(true) shows the unlock button and makes the letter INVISIBLE, so the
        // letter keeps its space and the views around it do not shift. setLock(null) or
        // setLock(false) hides the button and shows the letter.
        boolean locked = Boolean.TRUE.equals(lock);
        btnUnlock.setVisibility(locked ? View.VISIBLE : View.GONE);
        multiLetterText.setVisibility(locked ? View.INVISIBLE : View.VISIBLE);
    }

    @Nullable
    public Boolean getShowIndustryRank() {
        return showIndustryRank;
    }

    public void setShowIndustryRank(@Nullable Boolean showIndustryRank) {
        this.showIndustryRank = showIndustryRank;
        // GONE removes the rank row's space entirely, unlike the letter in setLock, which keeps
        // its space.
        relRank.setVisibility(Boolean.TRUE.equals(showIndustryRank) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public StockScoreIndustryRatingData getData() {
        return data;
    }

    public void setData(@Nullable StockScoreIndustryRatingData data) {
        this.data = data;
        // Null data and a null or empty trap_desc both end with the row GONE. For example, a
        // non-empty description shows the row with that text, and an empty one hides it.
        String trap = data == null ? null : data.getTrap_desc();
        trapPanel.setText(trap);
        trapLayout.setVisibility(TextUtils.isEmpty(trap) ? View.GONE : View.VISIBLE);
    }

    /**
     * Creating a binding always runs setData(null), so wrapping the same view a second time resets
     * its trap row to hidden.
     */
    @NonNull
    public static StockNewDetailviewLbScoreBinding bind(@NonNull View root) {
        return new StockNewDetailviewLbScoreBinding(root);
    }
}
