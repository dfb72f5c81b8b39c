/*
 * Builds a grid-trading share card: it inflates a layout, binds its views, and fills them with the
 * user's avatar and name, a stock title, a coloured profit/loss figure, buy, sell and trigger
 * counts, and a timestamp. The account service supplies the identity, the demo flag and the rise
 * and fall colours. The market configure service draws, refreshes and removes a K-line chart
 * inside kLineShareView, and prepares it for a PixelCopy capture. Each public data setter ends by
 * configuring the QR footer, and getShareView returns the container that holds the whole card.
 */
package com.melritec.wealth.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.android.mdmarket.export.router.MarketConfigureService;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.js.JsBridgeStockProfit2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.share.QrCodeForCardShareView;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.wealth.R;
import com.melritec.wealth.R2;

import services.ServiceHolder;

import global.longbridge.libpierui.adapter.BackGroundRvVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * 网格交易分享视图
 */
@SuppressLint("NonConstantResourceId")
public class GridTradeSharePickerKLineView extends FrameLayout {

    /**
     * Root container of the card; getShareView hands this view out.
     */
    @BindView(R2.id.flShare)
    ViewGroup flShare;
    @BindView(R2.id.tvAchievesPlPercent)
    TextView tvAchievesPlPercent;
    @BindView(R2.id.tvDemo)
    TextView tvDemo;
    @BindView(R2.id.tv_buy_count)
    TextView tv_buy_count;
    @BindView(R2.id.tv_sell_count)
    TextView tv_sell_count;
    @BindView(R2.id.tv_trigger_count)
    TextView tv_trigger_count;
    /**
     * Footer card; initView shrinks its QR code, logo and titles, and configureShareCard turns the
     * QR code on.
     */
    @BindView(R2.id.llRight)
    QrCodeForCardShareView bottomView;
    @BindView(R2.id.leftContainer)
    ViewGroup leftContainer;
    /**
     * Container that the market configure service draws the K-line chart into and prepares for
     * capture.
     */
    @BindView(R2.id.rvTabs)
    FrameLayout kLineShareView;

    @BindView(R2.id.tvSubDataTitle)
    TextView tvSubDataTitle;
    @BindView(R2.id.tv_stock_name_counter_id)
    TextView tv_stock_name_counter_id;
    @BindView(R2.id.tvNowTime)
    TextView tvNowTime;
    @BindView(R2.id.userAvatarView)
    UserAvatarView userAvatarView;
    @BindView(R2.id.tvUserName)
    TextView tvUserName;

    private boolean isAccountValid;

    /**
     * Overwritten as a side effect of every getValueColor call, so it reflects the last value that
     * was coloured.
     */
    private boolean isPositive;
    private OnPictureNumberListener listener;
    private BackGroundRvVerticalAdapter backgroundAdapter;
    private final AccountService accountService;
    private final MarketConfigureService marketConfigureService;
    private String defaultText = "";

    public GridTradeSharePickerKLineView(Context context) {
        this(context, null);
    }

    public GridTradeSharePickerKLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both services are resolved before initView, because initView reads the avatar, nickname and
     * current account from accountService.
     */
    public GridTradeSharePickerKLineView(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        accountService = (AccountService) ServiceRouter.INSTANCE.accountService();
        marketConfigureService = (MarketConfigureService) ServiceHolder.marketConfigureService().provider().get();
        initView(context);
    }

    private List<Integer> toIntegerList(int[] array) {
        List<Integer> list = new ArrayList<>(array.length);
        for (Integer i : array) {
            list.add(i);
        }
        return list;
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.wealth_dialog_grid_k_line_share_layout, this, true);
        // Binding must follow inflation into this view; otherwise the @BindView fields stay null.
        ButterKnife.bind(this, this);
        isAccountValid = accountService.isLoggedIn();

        userAvatarView.setUserData(accountService.getAvatar(), accountService.isCertified());

        // An empty or null nickname falls back to the app slogan.
        if (!TextUtils.isEmpty(accountService.getNickname())) {
            tvUserName.setText(accountService.getNickname());
        } else {
            tvUserName.setText(getContext().getString(R.string.common_slogan));
        }

        ((QrCodeForCardShareView) bottomView).setBackground(ContextCompat.getDrawable(context, R.color.transparent));
        // QR code 27dp square, logo 25dp high, title rows 13.5dp high, so the footer fits the
        // compact card.
        ViewGroup.LayoutParams lp = ((QrCodeForCardShareView) bottomView)
                .getMBinding().ivQrCode.getLayoutParams();
        lp.width = DensityUtils.dp2px(27);
        lp.height = DensityUtils.dp2px(27);
        ((QrCodeForCardShareView) bottomView).getMBinding().ivLogo.getLayoutParams().height = DensityUtils.dp2px(25);
        ((QrCodeForCardShareView) bottomView).getMBinding().tvTitle.getLayoutParams().height = DensityUtils.dp2px(13.5F);
        ((QrCodeForCardShareView) bottomView).getMBinding().tvSubtitle.getLayoutParams().height = DensityUtils.dp2px(13.5F);
        ((QrCodeForCardShareView) bottomView).getMBinding().tvTitle.setTextSize(9);
        ((QrCodeForCardShareView) bottomView).getMBinding().tvSubtitle.setTextSize(9);
        // Text starts at 9sp and may shrink in 1sp steps down to 6sp if it does not fit.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(((QrCodeForCardShareView) bottomView).getMBinding().tvTitle, 6, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(((QrCodeForCardShareView) bottomView).getMBinding().tvSubtitle, 6, 9, 1, TypedValue.COMPLEX_UNIT_SP);

        CapitalAccountItem capitalAccountItem = accountService.getCurrentAccount();
        // The demo tag is shown only when a current account exists and is a demo account; a null
        // account hides it.
        tvDemo.setVisibility(capitalAccountItem != null && capitalAccountItem.isDemo() ? VISIBLE : GONE);

    }

    /**
     * Called at the end of each data setter, so the footer is set up again whenever the card is
     * refilled.
     */
    private void configureShareCard() {
        bottomView.setShowQrCode(true);
        bottomView.setDefaultZcode();
        bottomView.setCardShareKind(1);
    }

    /**
     * Asks the market service to remove the chart image it placed in kLineShareView.
     */
    public void removeTempSharKLineImage() {
        marketConfigureService.removeTempShareKLineImage(kLineShareView);
    }

    /**
     * A null holding returns early and leaves the card unchanged; percentValue is used as given
     * for the text and the colour.
     */
    public void setData(StockHold profit, String percentValue, boolean showCurrent) {
        if (profit == null) {
            return;
        }
        final String stockProfitPercent = percentValue;
        setPlDataTitle(profit.getShareShowNameWithCode());
        int color = getValueColor(stockProfitPercent);
        tvAchievesPlPercent.setTextColor(color);
        tvAchievesPlPercent.setText(stockProfitPercent);
        tvNowTime.setText(DateUtils.formatTime(System.currentTimeMillis()));
        configureShareCard();
    }

    private void updatePlData(String stockName, CharSequence plPercent) {
        setPlDataTitle(stockName);
        tvAchievesPlPercent.setText(plPercent);
        tvNowTime.setText(DateUtils.formatTime(System.currentTimeMillis()));
        setPlTextColor(plPercent);
    }

    /**
     * Parses the configured count; "6" gives 6, while any other number or a value that does not
     * parse gives 3.
     */
    private int getSelectPictureNum() {
        int selectNum = -1;
        String num = AppContextHolder.getContext().getString(R.string.vendor_yield_share_pictures_number);
        try {
            selectNum = Integer.parseInt(num);
        } catch (Exception e) {
            // non-numeric config falls back to the default below
        }
        if (selectNum != 6) {
            selectNum = 3;
        }
        return selectNum;
    }


    public void setSellQuantity(String count) {
        tv_sell_count.setText(count);
    }

    public void setBuyQuantity(String count) {
        tv_buy_count.setText(count);
    }

    @SuppressLint("SetTextI18n")
    public void setCounterId(String stockName, String counterId) {
        // Shows the name and the code taken from counterId, separated by one space; text may
        // shrink from 12sp to 10sp in 1sp steps.
        tv_stock_name_counter_id.setText(stockName + " " + QuoteUtils.getCode(counterId));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_stock_name_counter_id, 10, 12, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    public void setTriggerTimes(String triggerTimes) {
        tv_trigger_count.setText(triggerTimes);
    }

    public void setSimplePLData(String stockName, CharSequence plPercent) {
        updatePlData(stockName, plPercent);
        configureShareCard();
    }

    /**
     * Same as the two-argument form, but the caller's sign wins over the one derived from the
     * text.
     */
    public void setSimplePLData(String stockName, CharSequence plPercent, boolean isPositive) {
        updatePlData(stockName, plPercent);
        // Must run after updatePlData, whose colouring sets isPositive from the text; reversing
        // the order would lose the caller's value.
        this.isPositive = isPositive;
        configureShareCard();
    }

    public void setData(JsBridgeStockProfit2 shareData) {
        if (shareData != null) {
            // Prefers the explicit code; when it is empty the code is derived from counterId. Name
            // and code are joined by two spaces.
            if (!TextUtils.isEmpty(shareData.code)) {
                setPlDataTitle(String.format("%s  %s", shareData.name, shareData.code));
            } else {
                setPlDataTitle(String.format("%s  %s", shareData.name, QuoteUtils.getCode(shareData.counterId)));
            }

            int color = getValueColor(shareData.value);
            tvAchievesPlPercent.setTextColor(color);
            tvAchievesPlPercent.setText(shareData.value);
            tvNowTime.setText(shareData.date);
            configureShareCard();
            // A non-empty title replaces the user name; otherwise the nickname is used, and if
            // both are empty the name set in initView stays.
            if (!TextUtils.isEmpty(shareData.title)) {
                tvUserName.setText(shareData.title);
            } else if (!TextUtils.isEmpty(accountService.getNickname())) {
                tvUserName.setText(accountService.getNickname());
            }

        }
    }

    /**
     * An empty or null title hides the row instead of leaving a blank gap.
     */
    private void setPlDataTitle(String title) {
        tvSubDataTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        tvSubDataTitle.setText(title);
    }


    /**
     * A null value returns early, so both the colour and isPositive keep their previous state.
     */
    private void setPlTextColor(CharSequence v) {
        if (v == null) {
            return;
        }
        int color = getValueColor(v.toString());
        tvAchievesPlPercent.setTextColor(color);
    }

    /**
     * Each loader passes a fixed period value to the market service, which renders that chart into
     * kLineShareView.
     */
    public void getFiveDay(String counterId) {
        marketConfigureService.loadShareKLine(getContext(), counterId, 50, kLineShareView);
    }

    public void getMinute(String counterId) {
        marketConfigureService.loadShareKLine(getContext(), counterId, 0, kLineShareView);
    }

    public void get3Month(String counterId) {
        marketConfigureService.loadShareKLine(getContext(), counterId, 1001, kLineShareView);
    }

    public void get6Month(String counterId) {
        marketConfigureService.loadShareKLine(getContext(), counterId, 1002, kLineShareView);
    }

    /**
     * Redraws the chart in kLineShareView for the counter without passing a period value.
     */
    public void refreshKLine(String counterId) {
        marketConfigureService.refreshShareKLine(getContext(), counterId, kLineShareView);
    }


    public View getShareView() {
        return flShare;
    }

    /**
     * Chooses the colour from the text prefix and records the sign in isPositive.
     */
    public int getValueColor(String valueStr) {
        int color;
        // "-3.2%" gives the fall colour with isPositive false; "--" is excluded and falls through
        // to the neutral colour.
        if (!TextUtils.isEmpty(valueStr) && !valueStr.startsWith("--") && valueStr.startsWith("-")) {
            isPositive = false;
            color = accountService.getFallColor();
        } else if (!TextUtils.isEmpty(valueStr) && valueStr.startsWith("+")) {
            isPositive = true;
            color = accountService.getRiseColor();
        } else {
            isPositive = true;
            color = ContextCompat.getColor(getContext(), R.color.text_color_1);
        }
        return color;
    }

    /**
     * Removes all margins so the left container fills its parent; the parent must use
     * FrameLayout.LayoutParams or the cast throws.
     */
    public void setLeftContainerFullScreen() {
        FrameLayout.LayoutParams lp = (LayoutParams) leftContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        // Setting the params again makes the margin change take effect in the next layout pass.
        leftContainer.setLayoutParams(lp);
    }

    public interface OnPictureNumberListener {
        void onPictureNumberSelected(int number);
    }

    /**
     * The market service prepares kLineShareView for capture and reports the PixelCopy result to
     * the given listener.
     */
    public void gridReadyForShare(PixelCopy.OnPixelCopyFinishedListener listener) {
        marketConfigureService.readyForShare(kLineShareView, listener);
    }
}
