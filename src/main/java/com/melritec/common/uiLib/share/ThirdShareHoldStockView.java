/*
 * Builds a share card showing a profit-and-loss value, an optional stock title with price and
 * cost, the user's avatar and name, a date and a QR footer, over a background picture picked from
 * a vertical list. Callers fill it through one of the setData or setSimplePLData entry points.
 * Each entry point sets isPositive, from the sign of the value text or as passed in, before
 * setupBgSelector runs. That flag and the isDarkTheme field pick which picture arrays feed both
 * the selector and the large image. While attached, the view listens for CommissionEvent and
 * re-reads the commission text for the counter id last passed to addCommissionInfo.
 */
package com.melritec.common.uiLib.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.common.R;
import com.melritec.common.dataCenter.utils.AmountFormatter;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.js.JsBridgeStockProfit2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.TextViewUtils;

import global.longbridge.libpierui.adapter.BackGroundRvVerticalAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.CommissionEvent;

import eventbus.EventBusRegistry;

import currency.CurrencyHelper;

import appcontext.AppContextHolder;

/**
 * Extends FrameLayout so the inflated layout attaches directly to it; ButterKnife binds the fields
 * below from that layout in initView.
 */
@SuppressLint("NonConstantResourceId")
public class ThirdShareHoldStockView extends FrameLayout {

    /**
     * Six thumbnail ids for the selector list, used when isDarkTheme and isPositive are both true;
     * all arrays below are indexed by the same position 0 to 5, so entry n of a thumbnail array
     * pairs with entry n of the matching full-size array.
     */
    private static final int[] i = new int[]{
            R.mipmap.common_share_red_up1_thumb,
            R.mipmap.common_share_red_up2_thumb,
            R.mipmap.common_share_red_up3_thumb,
            R.mipmap.common_share_red_up4_thumb,
            R.mipmap.common_share_red_up5_thumb,
            R.mipmap.common_share_red_up6_thumb
    };

    /**
     * Thumbnails used when isDarkTheme is true and isPositive is false.
     */
    private static final int[] j = new int[]{
            R.mipmap.common_share_green_down1_thumb,
            R.mipmap.common_share_green_down2_thumb,
            R.mipmap.common_share_green_down3_thumb,
            R.mipmap.common_share_green_down4_thumb,
            R.mipmap.common_share_green_down5_thumb,
            R.mipmap.common_share_green_down6_thumb

    };
    /**
     * Thumbnails used when isDarkTheme is false and isPositive is true.
     */
    private static final int[] k = new int[]{
            R.mipmap.common_share_green_up1_thumb,
            R.mipmap.common_share_green_up2_thumb,
            R.mipmap.common_share_green_up3_thumb,
            R.mipmap.common_share_green_up4_thumb,
            R.mipmap.common_share_green_up5_thumb,
            R.mipmap.common_share_green_up6_thumb,
    };
    /**
     * Thumbnails used when both isDarkTheme and isPositive are false.
     */
    private static final int[] l = new int[]{
            R.mipmap.common_share_red_down1_thumb,
            R.mipmap.common_share_red_down2_thumb,
            R.mipmap.common_share_red_down3_thumb,
            R.mipmap.common_share_red_down4_thumb,
            R.mipmap.common_share_red_down5_thumb,
            R.mipmap.common_share_red_down6_thumb,
    };
    /**
     * Second thumbnail list handed to the adapter in every positive case, whatever isDarkTheme is.
     */
    private static final int[] m = new int[]{
            R.mipmap.common_share_unselected_up1_thumb,
            R.mipmap.common_share_unselected_up2_thumb,
            R.mipmap.common_share_unselected_up3_thumb,
            R.mipmap.common_share_unselected_up4_thumb,
            R.mipmap.common_share_unselected_up5_thumb,
            R.mipmap.common_share_unselected_up6_thumb,
    };
    /**
     * Same role as the array above, for every negative case.
     */
    private static final int[] n = new int[]{
            R.mipmap.common_share_unselected_down1_thumb,
            R.mipmap.common_share_unselected_down2_thumb,
            R.mipmap.common_share_unselected_down3_thumb,
            R.mipmap.common_share_unselected_down4_thumb,
            R.mipmap.common_share_unselected_down5_thumb,
            R.mipmap.common_share_unselected_down6_thumb,
    };
    /**
     * Full-size images that setPaintBg shows in ivPaint, matched by index to the thumbnails; this
     * one is for isDarkTheme with a positive value.
     */
    private static final int[] o = new int[]{
            R.mipmap.common_share_red_up1,
            R.mipmap.common_share_red_up2,
            R.mipmap.common_share_red_up3,
            R.mipmap.common_share_red_up4,
            R.mipmap.common_share_red_up5,
            R.mipmap.common_share_red_up6
    };

    /**
     * Full-size images for isDarkTheme with a negative value.
     */
    private static final int[] p = new int[]{
            R.mipmap.common_share_green_down1,
            R.mipmap.common_share_green_down2,
            R.mipmap.common_share_green_down3,
            R.mipmap.common_share_green_down4,
            R.mipmap.common_share_green_down5,
            R.mipmap.common_share_green_down6
    };
    /**
     * Full-size images when isDarkTheme is false and the value is positive.
     */
    private static final int[] q = new int[]{
            R.mipmap.common_share_green_up1,
            R.mipmap.common_share_green_up2,
            R.mipmap.common_share_green_up3,
            R.mipmap.common_share_green_up4,
            R.mipmap.common_share_green_up5,
            R.mipmap.common_share_green_up6,
    };
    /**
     * Full-size images when isDarkTheme is false and the value is negative.
     */
    private static final int[] r = new int[]{
            R.mipmap.common_share_red_down1,
            R.mipmap.common_share_red_down2,
            R.mipmap.common_share_red_down3,
            R.mipmap.common_share_red_down4,
            R.mipmap.common_share_red_down5,
            R.mipmap.common_share_red_down6,
    };

    /**
     * Boxes each resource id into a new list so that subList can cut it to the configured count; a
     * fresh list is built on every call.
     */
    private static List<Integer> toIntList(int[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    /**
     * Supplies the avatar, nickname, certification, demo flag, rise and fall colours, and the flag
     * stored in isDarkTheme.
     */
    private final AccountService accountService;

    @BindView(R.id.iv_paint)
    ImageView ivPaint;
    @BindView(R.id.tv_achieves_pl_percent)
    TextView tvAchievesPlPercent;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.tv_now_time)
    TextView tvNowTime;
    @BindView(R.id.pl_data_title)
    TextView plDataTitle;
    @BindView(R.id.tv_sub_data_title)
    TextView tvSubDataTitle;
    @BindView(R.id.bg_selector_rv)
    RecyclerView bgSelectorRv;
    @BindView(R.id.user_avatar_view)
    UserAvatarView userAvatarView;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_vip)
    ImageView ivVIP;
    @BindView(R.id.bottom_view)
    QrCodeForCardShareView bottomView;
    @BindView(R.id.fl_share)
    ViewGroup flShare;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_price_title)
    TextView tvPriceTitle;
    @BindView(R.id.divider_line)
    View dividerLine;
    @BindView(R.id.ll_holding)
    LinearLayout llHolding;
    @BindView(R.id.tv_pl_tip)
    TextView tvPlTip;
    @BindView(R.id.left_container)
    ViewGroup leftContainer;
    @BindView(R.id.left_scroll)
    ViewGroup leftScroll;
    @BindView(R.id.tv_demo)
    TextView tvDemo;
    @BindView(R.id.tv_cost_title)
    TextView tvCostTitle;
    @BindView(R.id.tv_commission)
    TextView tvCommission;
    @BindView(R.id.commission_group)
    Group commissionGroup;
    /**
     * Read once in initView from accountService.isRedRise(). It picks the picture arrays and is
     * not the isDarkTheme parameter of setData.
     */
    private boolean isDarkTheme;
    private BackGroundRvVerticalAdapter adapter;
    /**
     * Position last chosen in the selector, written by onBgItemClick and setCurrentSelectedPis;
     * starts at 0.
     */
    private int currentSelectedPis;
    private OnSelectedBgChangedListener onSelectedBgChangedListener;
    /**
     * Sign of the shown value, set by getValueColor and by the four-argument setSimplePLData, and
     * read when choosing picture arrays.
     */
    private boolean isPositive;
    private WealthService wealthService;
    /**
     * Counter id from the last addCommissionInfo call, reused when a CommissionEvent arrives; it
     * is empty until then.
     */
    private String counterId;

    public ThirdShareHoldStockView(Context context) {
        this(context, null);
    }

    public ThirdShareHoldStockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdShareHoldStockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Services are looked up here, before initView, which needs accountService.
        accountService = (AccountService) ServiceRouter.instance.accountService();
        wealthService = (WealthService) ServiceRouter.instance.wealthService();
        counterId = "";
        initView(context);
    }

    /**
     * Stores the counter id, optionally asks the wealth service to refresh, then shows the
     * commission row only when getPriceChange returns true in second and non-empty text in first.
     * For example, (fee text, true) shows it, while (fee text, false) or (empty, true) hides the
     * whole group.
     */
    private void updateCommission(String counterId, boolean needUpdate) {
        this.counterId = counterId;
        if (needUpdate) {
            ((WealthService) ServiceRouter.instance.wealthService()).refreshWealthUi();
        }
        final Pair<String, Boolean> priceChange =
                ((WealthService) ServiceRouter.instance.wealthService()).getPriceChange(counterId);
        if (priceChange.second && !TextUtils.isEmpty(priceChange.first)) {
            tvCommission.setText(getResources().getString(R.string.common_commission_fee, priceChange.first));
            commissionGroup.setVisibility(VISIBLE);
        } else {
            commissionGroup.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        final LayoutInflater fromInflater = LayoutInflater.from(context);
        // Attaches the layout to this view; ButterKnife.bind must follow it, or the views to bind
        // would not exist yet.
        fromInflater.inflate(R.layout.common_dialog_third_share_layout, this, true);
        ButterKnife.bind(this, this);
        // The picture arrays later chosen in setupBgSelector and setPaintBg depend on this value.
        isDarkTheme = accountService.isRedRise();
        userAvatarView.setUserData(accountService.getAvatar(), accountService.isCertified());
        // Falls back to the slogan string when there is no nickname.
        if (!TextUtils.isEmpty(accountService.getNickname()))
            tvUserName.setText(accountService.getNickname());
        else
            tvUserName.setText(getContext().getString(R.string.common_slogan));
        bottomView.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
        // Shrinks the QR footer to fit the card: a 27dp QR code, a 25dp logo and 13.5dp text rows
        // whose text auto-sizes between 6sp and 9sp in 1sp steps.
        ViewGroup.LayoutParams lp = bottomView.getMBinding().ivQrCode.getLayoutParams();
        lp.width = DensityUtils.dp2px(27f);
        lp.height = DensityUtils.dp2px(27f);
        bottomView.getMBinding().ivLogo.getLayoutParams().height = DensityUtils.dp2px(25f);
        bottomView.getMBinding().tvTitle.getLayoutParams().height = DensityUtils.dp2px(13.5f);
        bottomView.getMBinding().tvSubtitle.getLayoutParams().height = DensityUtils.dp2px(13.5f);
        bottomView.getMBinding().tvTitle.setTextSize(9);
        bottomView.getMBinding().tvSubtitle.setTextSize(9);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(bottomView.getMBinding().tvTitle,
                6, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(bottomView.getMBinding().tvSubtitle,
                6, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewUtils.setNumberFont(tvPriceTitle);
        TextViewUtils.setNumberFont(tvPrice);
        TextViewUtils.setNumberFont(tvCostTitle);
        TextViewUtils.setNumberFont(tvCost);
        // Stays hidden until updateCommission finds a fee to show.
        commissionGroup.setVisibility(GONE);
        // The demo label shows only when a current account exists and is a demo one; a null
        // account hides it.
        final CapitalAccountItem currentAccount = accountService.getCurrentAccount();
        //演示账号
        tvDemo.setVisibility((currentAccount != null && currentAccount.isDemo()) ? VISIBLE : GONE);
    }

    /**
     * Marks the tapped row as selected and redraws the whole list so the previous highlight
     * clears. It then swaps the large image to the same index, stores the position and tells the
     * listener.
     */
    private void onBgItemClick(
            BaseQuickAdapter adapter1,
            View view,
            int position
    ) {
        BackGroundRvVerticalAdapter a = (BackGroundRvVerticalAdapter) adapter1;
        a.setSelectPosition(position);
        a.notifyDataSetChanged();
        setPaintBg(position);
        currentSelectedPis = position;
        if (onSelectedBgChangedListener != null)
            onSelectedBgChangedListener.onBgSelected(position);
    }

    /**
     * Rebuilds the selector each time content is set: it picks thumbnail lists from isDarkTheme
     * and isPositive, trims both to getSelectPictureNum entries, installs a new adapter and shows
     * picture 0. isPositive must already hold the new value's sign, or thumbnails and large image
     * come from the other colour set.
     */
    private void setupBgSelector() {
        bgSelectorRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        final List<Integer> backgroundPicture, onBackgroundPicture;
        if (isDarkTheme) {
            if (isPositive) {
                backgroundPicture = toIntList(i);
                onBackgroundPicture = toIntList(m);
            } else {
                backgroundPicture = toIntList(j);
                onBackgroundPicture = toIntList(n);
            }
        } else {
            if (isPositive) {
                backgroundPicture = toIntList(k);
                onBackgroundPicture = toIntList(m);
            } else {
                backgroundPicture = toIntList(l);
                onBackgroundPicture = toIntList(n);
            }
        }
        // Both lists are cut to the same length, so tappable positions stay within 0 to count
        // minus 1 and setPaintBg never indexes past the six-entry arrays.
        final int selectPictureNum = getSelectPictureNum();
        this.adapter = new BackGroundRvVerticalAdapter(
                getContext(),
                backgroundPicture.subList(0, selectPictureNum),
                onBackgroundPicture.subList(0, selectPictureNum)
        );
        adapter.setOnItemClickListener(this::onBgItemClick);
        bgSelectorRv.setAdapter(adapter);

        setPaintBg(0);
    }

    /**
     * Turns on the QR code with the default code and card kind 1; every content setup runs it.
     */
    private void setupQrCode() {
        bottomView.setShowQrCode(true);
        bottomView.setDefaultZcode();
        bottomView.setCardShareKind(1);
    }

    /**
     * Reads the picture count from a string resource and keeps it only when it is exactly 6;
     * anything else gives 3. For example, "6" gives 6 and "4" gives 3; an unparsable value leaves
     * -1, which also gives 3.
     */
    private int getSelectPictureNum() {
        String picturesNumber = AppContextHolder.getAppContext().getString(R.string.vendor_yield_share_pictures_number);
        int anInt = -1;
        try {
            anInt = Integer.parseInt(picturesNumber);
        } catch (Exception ignored) {
        }
        return anInt != 6 ? 3 : anInt;
    }

    /**
     * Fills title, value and date; a time of zero or less shows the current time. The call to
     * setPlTextColor also sets isPositive from the value's sign, unless the value is null.
     */
    private void setPlData(
            @Nullable String title,
            CharSequence plPercent,
            long time
    ) {
        setPlDataTitle(title);
        tvAchievesPlPercent.setText(plPercent);
        tvNowTime.setText(DateUtils.formatDateTime(time <= 0 ? System.currentTimeMillis() : time));
        setPlTextColor(plPercent);
    }

    /**
     * Picks the full-size array from the same two flags the selector uses and shows entry i; i
     * must be 0 to 5, or get throws.
     */
    private void setPaintBg(int i) {
        final List<Integer> paintList;
        if (isDarkTheme) {
            if (isPositive) {
                paintList = toIntList(o);
            } else {
                paintList = toIntList(p);
            }
        } else {
            if (isPositive) {
                paintList = toIntList(q);
            } else {
                paintList = toIntList(r);
            }
        }
        ivPaint.setImageResource(paintList.get(i));
    }

    private void setPlDataTitle(@Nullable String title) {
        // An empty or null title hides the row but still writes the text.
        plDataTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        plDataTitle.setText(title);
    }

    /**
     * A null value keeps the previous colour and the previous isPositive.
     */
    private void setPlTextColor(CharSequence plData) {
        if (plData == null)
            return;
        int color = getValueColor(plData.toString());
        tvAchievesPlPercent.setTextColor(color);
    }

    /**
     * Public entry that always asks the wealth service to refresh before the commission is read.
     */
    public void addCommissionInfo(@Nullable String counterId) {
        updateCommission(counterId, true);
    }

    public int getCurrentSelectedPis() {
        return currentSelectedPis;
    }

    /**
     * Sets the stored position and the large image; the adapter's highlighted row is not changed
     * here, and the index must be valid for the six-entry arrays.
     */
    public void setCurrentSelectedPis(int currentSelectedPis) {
        this.currentSelectedPis = currentSelectedPis;
        setPaintBg(currentSelectedPis);
    }

    /**
     * The part of the card returned for sharing.
     */
    public View getShareView() {
        return flShare;
    }

    /**
     * Chooses the colour from the leading sign and records the sign in isPositive as a side
     * effect. "-3.2%" gives the fall colour with isPositive false, and "+1.5%" gives the rise
     * colour. "--", "1.5%", empty or null give the neutral text colour with isPositive true, since
     * a leading "--" is not treated as negative.
     */
    public int getValueColor(@Nullable String value) {
        if (!TextUtils.isEmpty(value) && !value.startsWith("--") && value.startsWith("-")) {
            isPositive = false;
            return accountService.getFallColor();
        } else if (!TextUtils.isEmpty(value) && value.startsWith("+")) {
            isPositive = true;
            return accountService.getRiseColor();
        }
        isPositive = true;
        return ContextCompat.getColor(getContext(), R.color.text_color_1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for CommissionEvent only while attached; onDetachedFromWindow removes the
        // registration so the bus stops delivering to a detached view.
        EventBusRegistry.register(this);
    }

    /**
     * Delivered on the main thread because it changes views; it reuses the stored counter id and
     * does not ask for another refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommissionEvent(CommissionEvent event) {
        updateCommission(counterId, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusRegistry.unregister(this);
    }

    /**
     * Shows or hides only the selector list; the card content is not affected.
     */
    public void setBgSelectorVisible(boolean b) {
        if (bgSelectorRv == null) return;
        bgSelectorRv.setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Fills the card from a holding; a null holding leaves the card untouched. The isDarkTheme
     * parameter, not the field, decides whether the price and cost row may show, and the row shows
     * only for a non-zero quantity. Commission is looked up for non-option holdings only.
     */
    public void setData(@Nullable StockHold stockHold, String plPercent, boolean isDarkTheme) {
        if (stockHold == null)
            return;
        setPlDataTitle(stockHold.getShareShowNameWithCode());
        if (isDarkTheme) {
            BigDecimal quantity = NumberUtils2.toBigDecimal(stockHold.quantity);
            if (quantity.compareTo(BigDecimal.ZERO) != 0) {
                llHolding.setVisibility(VISIBLE);
                tvPriceTitle.setVisibility(VISIBLE);
                tvCostTitle.setVisibility(VISIBLE);
                tvPrice.setVisibility(VISIBLE);
                tvCost.setVisibility(VISIBLE);
                // Price text is the formatted last price, or "--" when it equals zero, followed by
                // the currency and the comma string; for lastPrice 0 and currency USD it reads "--
                // USD" plus that string.
                tvPrice.setText(String.format("%s %s%s",
                        stockHold.lastPrice.compareTo(BigDecimal.ZERO) == 0 ? "--" : AmountFormatter.format(stockHold.lastPrice),
                        stockHold.currency,
                        getContext().getString(R.string.wealth_comma)
                ));
                // Cost text comes from the wealth service, followed by the currency.
                tvCost.setText(String.format("%s %s",
                        wealthService.getStockSymbolText(stockHold),
                        stockHold.currency
                ));
            } else {
                llHolding.setVisibility(GONE);
            }
        } else {
            llHolding.setVisibility(GONE);
        }
        // Must run before setupBgSelector, since it sets isPositive.
        final int valueColor = getValueColor(plPercent);
        setupBgSelector();
        tvAchievesPlPercent.setTextColor(valueColor);
        tvAchievesPlPercent.setText(plPercent);
        // Here the date is always now, unlike setPlData, which can take a time.
        tvNowTime.setText(DateUtils.formatDateTime(System.currentTimeMillis()));
        if (!stockHold.isOptions()) {
            addCommissionInfo(QuoteUtils.getCode(stockHold.counter_id));
        }
        setupQrCode();
    }

    /**
     * Zeroes the margins of the left container and the selector list. Both casts assume
     * FrameLayout layout params, since LayoutParams here resolves to FrameLayout.LayoutParams, so
     * the layout's parents must supply them or a ClassCastException follows.
     */
    public void setLeftContainerFullScreen() {
        MarginLayoutParams params = (LayoutParams) leftContainer.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        leftContainer.setLayoutParams(params);
        MarginLayoutParams params1 = (LayoutParams) bgSelectorRv.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        bgSelectorRv.setLayoutParams(params1);
    }

    public void setOnSelectedBgChangedListener(OnSelectedBgChangedListener l) {
        onSelectedBgChangedListener = l;
    }

    /**
     * Unlike the three-argument form, the caller decides the picture set. isPositive is
     * overwritten after setPlData, so the value text keeps the colour from its own sign while the
     * backgrounds follow the flag passed in.
     */
    public void setSimplePLData(
            @Nullable String title,
            CharSequence plPercent,
            boolean isPositive,
            long time
    ) {
        setPlData(title, plPercent, time);
        this.isPositive = isPositive;
        setupBgSelector();
        setupQrCode();
    }

    /**
     * Returns without change if the title's params are not margin params. With no subtitle the
     * title sits 20dp from the top; with one it sits at 10dp to make room.
     */
    public void setSubDataTitle(String subDataTitle) {
        final ViewGroup.LayoutParams params = plDataTitle.getLayoutParams();
        if (!(params instanceof MarginLayoutParams)) {
            return;
        }
        if (TextUtils.isEmpty(subDataTitle)) {
            tvSubDataTitle.setVisibility(GONE);
            ((MarginLayoutParams) params).topMargin = DensityUtils.dp2px(20f);
        } else {
            tvSubDataTitle.setVisibility(VISIBLE);
            tvSubDataTitle.setText(subDataTitle);
            ((MarginLayoutParams) params).topMargin = DensityUtils.dp2px(10f);
        }
        plDataTitle.setLayoutParams(params);
    }

    public void showPlTip(boolean show) {
        if (show) {
            tvPlTip.setVisibility(VISIBLE);
        } else {
            tvPlTip.setVisibility(GONE);
        }
    }

    /**
     * Here isPositive comes only from the value's sign through setPlData; with a null value the
     * previous flag is reused.
     */
    public void setSimplePLData(
            @Nullable String title,
            CharSequence plPercent,
            long time
    ) {
        setPlData(title, plPercent, time);
        setupBgSelector();
        setupQrCode();
    }

    /**
     * Fills the card from a bridge payload and ignores null. The title joins name and code with
     * two spaces, taking the code from counterId when code is empty. Price and cost show only when
     * present, each followed by the currency symbol for the formatted counter id.
     */
    public void setData(JsBridgeStockProfit2 profit) {
        if (profit == null) {
            return;
        }
        if (!TextUtils.isEmpty(profit.code)) {
            setPlDataTitle(String.format("%s  %s", profit.name, profit.code));
        } else {
            setPlDataTitle(String.format("%s  %s", profit.name, QuoteUtils.getStockCode(profit.counterId)));
        }
        final String counter_id = QuoteUtils.formatCounterId(profit.counterId);
        final String stockSymbolText = CurrencyHelper.INSTANCE.getCurrencySymbol(counter_id);
        if (!TextUtils.isEmpty(profit.averageCost)) {
            tvCostTitle.setVisibility(VISIBLE);
            tvCost.setText(String.format("%s %s", profit.averageCost, stockSymbolText));
        }
        if (!TextUtils.isEmpty(profit.lastDone)) {
            tvPriceTitle.setVisibility(VISIBLE);
            tvPrice.setText(String.format("%s %s", profit.lastDone, stockSymbolText));
        }
        // The holding row hides only when both cost and last price are empty.
        if (TextUtils.isEmpty(profit.averageCost) && TextUtils.isEmpty(profit.lastDone)) {
            llHolding.setVisibility(GONE);
        } else {
            llHolding.setVisibility(VISIBLE);
        }
        // The sign is read before setupBgSelector, as in the other setData, so the matching
        // picture set is used.
        final int valueColor = getValueColor(profit.value);
        setupBgSelector();
        tvAchievesPlPercent.setTextColor(valueColor);
        tvAchievesPlPercent.setText(profit.value);
        // The date is the payload's text as given; no formatting is applied.
        tvNowTime.setText(profit.date);
        setupQrCode();
        // The name prefers the payload title, then the nickname; with neither, the name set
        // earlier stays.
        if (!TextUtils.isEmpty(profit.title))
            tvUserName.setText(profit.title);
        else if (!TextUtils.isEmpty(accountService.getNickname()))
            tvUserName.setText(accountService.getNickname());
        // Commission is looked up only for a non-empty counter id that is not an option.
        if (!TextUtils.isEmpty(profit.counterId)) {
            if (!QuoteUtils.isOption(profit.counterId)) {
                addCommissionInfo(QuoteUtils.getCode(profit.counterId));
            }
        }
    }

    /**
     * Callback for the selector; it receives the tapped position, the same index that
     * getCurrentSelectedPis then returns.
     */
    public interface OnSelectedBgChangedListener {

        void onBgSelected(int position);
    }
}
