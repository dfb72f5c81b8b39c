/*
 * Builds a shareable profit card for a holding or a grid trading result: it shows the user's name
 * and avatar, a title, a profit value coloured by its sign, a time, a QR footer, an optional
 * commission line, and a vertical list of background thumbnails. getValueColor sets the shared
 * positive flag from the value's leading sign, and setupBgSelector and setPaintBg read that flag
 * with the red-rise setting to pick one of four image sets, so the value is coloured before the
 * selector is built. Clicking a thumbnail swaps the large image and reports the index to the
 * listener. While attached, the view re-reads the commission on each commission event.
 */
package com.melritec.wealth.share;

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
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.js.JsBridgeStockProfit2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.share.QrCodeForCardShareView;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.wealth.R;
import com.melritec.wealth.R2;

import global.longbridge.libpierui.adapter.BackGroundRvVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.CommissionEvent;

import appcontext.AppContextHolder;

import eventbus.EventBusRegistry;

@SuppressLint("NonConstantResourceId")
public class GridShareHoldStockView extends FrameLayout {

    /**
     * Supplies the rise and fall colours, the red-rise setting, the avatar, the nickname and the
     * current account used to fill the card.
     */
    private final AccountService accountService;
    private WealthService wealthService;
    private BackGroundRvVerticalAdapter adapter;
    private OnBgSelectedListener listener;
    /**
     * Code last passed to updateCommission; it starts empty and is reused when a commission event
     * arrives.
     */
    private String counterId;

    /**
     * Each thumbnail set has six entries in the same order as its full-size set, so a selector
     * position indexes both; getSelectPictureNum decides whether the first three or all six are
     * shown.
     */
    private static final int[] redUpThumbs = {R.mipmap.common_share_red_up1_thumb, R.mipmap.common_share_red_up2_thumb,
            R.mipmap.common_share_red_up3_thumb, R.mipmap.common_share_red_up4_thumb,
            R.mipmap.common_share_red_up5_thumb, R.mipmap.common_share_red_up6_thumb};

    private static final int[] greenDownThumbs = {R.mipmap.common_share_green_down1_thumb, R.mipmap.common_share_green_down2_thumb,
            R.mipmap.common_share_green_down3_thumb, R.mipmap.common_share_green_down4_thumb,
            R.mipmap.common_share_green_down5_thumb, R.mipmap.common_share_green_down6_thumb};

    private static final int[] greenUpThumbs = {R.mipmap.common_share_green_up1_thumb, R.mipmap.common_share_green_up2_thumb,
            R.mipmap.common_share_green_up3_thumb, R.mipmap.common_share_green_up4_thumb,
            R.mipmap.common_share_green_up5_thumb, R.mipmap.common_share_green_up6_thumb};

    private static final int[] redDownThumbs = {R.mipmap.common_share_red_down1_thumb, R.mipmap.common_share_red_down2_thumb,
            R.mipmap.common_share_red_down3_thumb, R.mipmap.common_share_red_down4_thumb,
            R.mipmap.common_share_red_down5_thumb, R.mipmap.common_share_red_down6_thumb};

    /**
     * Grey thumbnails for unselected items; red and green schemes share them, and only the
     * direction splits them.
     */
    private static final int[] unselectedUpThumbs = {R.mipmap.common_share_unselected_up1_thumb, R.mipmap.common_share_unselected_up2_thumb,
            R.mipmap.common_share_unselected_up3_thumb, R.mipmap.common_share_unselected_up4_thumb,
            R.mipmap.common_share_unselected_up5_thumb, R.mipmap.common_share_unselected_up6_thumb};

    private static final int[] unselectedDownThumbs = {R.mipmap.common_share_unselected_down1_thumb, R.mipmap.common_share_unselected_down2_thumb,
            R.mipmap.common_share_unselected_down3_thumb, R.mipmap.common_share_unselected_down4_thumb,
            R.mipmap.common_share_unselected_down5_thumb, R.mipmap.common_share_unselected_down6_thumb};

    /**
     * Full-size images shown in ivPaint; setPaintBg picks one by selector position.
     */
    private static final int[] redUpImages = {R.mipmap.common_share_red_up1, R.mipmap.common_share_red_up2,
            R.mipmap.common_share_red_up3, R.mipmap.common_share_red_up4,
            R.mipmap.common_share_red_up5, R.mipmap.common_share_red_up6};

    private static final int[] greenDownImages = {R.mipmap.common_share_green_down1, R.mipmap.common_share_green_down2,
            R.mipmap.common_share_green_down3, R.mipmap.common_share_green_down4,
            R.mipmap.common_share_green_down5, R.mipmap.common_share_green_down6};

    private static final int[] greenUpImages = {R.mipmap.common_share_green_up1, R.mipmap.common_share_green_up2,
            R.mipmap.common_share_green_up3, R.mipmap.common_share_green_up4,
            R.mipmap.common_share_green_up5, R.mipmap.common_share_green_up6};

    private static final int[] redDownImages = {R.mipmap.common_share_red_down1, R.mipmap.common_share_red_down2,
            R.mipmap.common_share_red_down3, R.mipmap.common_share_red_down4,
            R.mipmap.common_share_red_down5, R.mipmap.common_share_red_down6};

    @BindView(R2.id.bottom_view)
    QrCodeForCardShareView bottomView;

    @BindView(R2.id.tv_user_name)
    TextView tvUserName;

    @BindView(R2.id.tv_sub_data_title)
    TextView tvSubDataTitle;

    @BindView(R2.id.foreground_data_title)
    View dividerLine;

    @BindView(R2.id.tv_achieves_pl_percent)
    TextView tvAchievesPlPercent;

    @BindView(R2.id.tv_now_time)
    TextView tvNowTime;

    @BindView(R2.id.bg_selector_rv)
    RecyclerView bgSelectorRv;

    @BindView(R2.id.iv_paint)
    ImageView ivPaint;

    @BindView(R2.id.zcode_avatar)
    UserAvatarView userAvatarView;

    @BindView(R2.id.fl_share)
    ViewGroup flShare;

    @BindView(R2.id.left_container)
    ViewGroup leftContainer;

    @BindView(R2.id.left_scroll)
    ViewGroup leftScroll;

    @BindView(R2.id.tvBuyCount)
    TextView tv_buy_count;
    @BindView(R2.id.tvStockName)
    TextView tv_stock_name_counter_id;
    @BindView(R2.id.tvTriggerCount)
    TextView tv_trigger_count;
    @BindView(R2.id.tv_sell_count)
    TextView tv_sell_count;
    @BindView(R2.id.ivVIP)
    ImageView ivVIP;
    @BindView(R2.id.tv_demo)
    TextView tvDemo;

    @BindView(R2.id.commission_group)
    Group commissionGroup;
    @BindView(R2.id.tv_commission)
    TextView tvCommission;


    /**
     * Copied once from the account's red-rise setting in initView; true pairs red with gains and
     * green with losses, false the reverse.
     */
    private boolean redUp;
    /**
     * Set as a side effect of getValueColor and directly by the three-argument setSimplePLData;
     * read each time an image set is chosen.
     */
    private boolean positive;
    /**
     * Last clicked selector position; it starts at 0, in step with setPaintBg(0) in
     * setupBgSelector.
     */
    private int selectedIndex;

    public interface OnBgSelectedListener {
        void onBgSelected(int index);
    }

    public GridShareHoldStockView(Context context) {
        this(context, null);
    }

    public GridShareHoldStockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridShareHoldStockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        accountService = (AccountService) ServiceRouter.instance.accountService();
        wealthService = (WealthService) ServiceRouter.instance.wealthService();
        // Starting empty rather than null means a commission event that arrives before any data
        // looks up an empty code.
        counterId = "";
        initView(context);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout a child of this FrameLayout, which
        // lets ButterKnife bind the fields from this view.
        inflater.inflate(R.layout.wealth_dialog_grid_share_layout, this, true);
        ButterKnife.bind(this, this);
        // The colour setting is captured only here, so an existing card does not follow later
        // changes to it.
        redUp = accountService.isRedRise();
        userAvatarView.setUserData(accountService.getAvatar(), accountService.isCertified());
        // An empty nickname falls back to the slogan string.
        if (!TextUtils.isEmpty(accountService.getNickname())) {
            tvUserName.setText(accountService.getNickname());
        } else {
            tvUserName.setText(getContext().getString(R.string.common_slogan));
        }
        // Shrinks the QR footer for the card: a 27dp QR code, a 25dp logo, and 13.5dp-tall title
        // lines that start at 9sp and may shrink to 6sp in 1sp steps to fit.
        bottomView.setBackground(ContextCompat.getDrawable(context, R.color.transparent));
        ViewGroup.LayoutParams svipLayoutParams = bottomView.getMBinding().ivQrCode.getLayoutParams();
        svipLayoutParams.width = DensityUtils.dpToPx(27);
        svipLayoutParams.height = DensityUtils.dpToPx(27);
        bottomView.getMBinding().ivLogo.getLayoutParams().height = DensityUtils.dpToPx(25);
        bottomView.getMBinding().tvTitle.getLayoutParams().height = DensityUtils.dpToPx(13.5f);
        bottomView.getMBinding().tvSubtitle.getLayoutParams().height = DensityUtils.dpToPx(13.5f);
        bottomView.getMBinding().tvTitle.setTextSize(9);
        bottomView.getMBinding().tvSubtitle.setTextSize(9);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(bottomView.getMBinding().tvTitle, 6, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(bottomView.getMBinding().tvSubtitle, 6, 9, 1, TypedValue.COMPLEX_UNIT_SP);
        // The commission line stays hidden until updateCommission finds a value to show.
        commissionGroup.setVisibility(GONE);

        CapitalAccountItem account = accountService.getCurrentAccount();
        // The demo badge appears only when there is a current account and it is a demo one.
        tvDemo.setVisibility(account != null && account.isDemo() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新UI
     *
     * @param title 标题
     * @param value 数值
     */
    private void updatePlData(String title, CharSequence value) {
        // Shows the title, the value and the current formatted time, then colours the value;
        // colouring also updates positive, which callers rely on before they build the selector.
        setPlDataTitle(title);
        tvAchievesPlPercent.setText(value);
        tvNowTime.setText(DateUtils.formatTime(System.currentTimeMillis()));
        setPlTextColor(value);
    }


    /**
     * 改变paint默认图片
     *
     * @param index 默认图位置
     */
    private void setPaintBg(int index) {
        // The set is chosen from redUp and positive, e.g. redUp false with positive true gives
        // greenUpImages; index must be below six or get throws.
        List<Integer> intList;
        if (redUp) {
            if (positive) {
                intList = toIntList(redUpImages);
            } else {
                intList = toIntList(greenDownImages);
            }
        } else {
            if (positive) {
                intList = toIntList(greenUpImages);
            } else {
                intList = toIntList(redDownImages);
            }
        }
        ivPaint.setImageResource(intList.get(index));
    }

    /**
     * 设置标题标题
     */
    private void setPlDataTitle(String title) {
        // An empty title hides the view so its space collapses.
        tvSubDataTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvSubDataTitle.setText(title);
    }

    /**
     * 数值改变
     */
    private void setPlTextColor(CharSequence value) {
        // A null value leaves both the text colour and positive unchanged.
        if (value == null) {
            return;
        }
        tvAchievesPlPercent.setTextColor(getValueColor(value.toString()));
    }

    public void addCommissionInfo(String commissionCode) {
        updateCommission(commissionCode, true);
    }

    public void setLeftContainerFullScreen() {
        // Clears the margins of the left container and the selector list so the card fills the
        // frame; both casts require their parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftContainer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        leftContainer.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) bgSelectorRv.getLayoutParams();
        layoutParams1.setMargins(0, 0, 0, 0);
        bgSelectorRv.setLayoutParams(layoutParams1);
    }

    public void setBgSelectorVisible(boolean visible) {
        if (bgSelectorRv == null) {
            return;
        }
        bgSelectorRv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the fl_share container from the inflated layout, not this view itself.
     */
    public View getShareView() {
        return flShare;
    }


    public void setData(StockHold data, String plValue, boolean positive) {
        if (data == null) {
            return;
        }
        String subTitle = data.getShareShowNameWithCode();
        setPlDataTitle(subTitle);
        // Colouring runs before setupBgSelector so that the positive flag taken from plValue
        // selects the image sets.
        int color = getValueColor(plValue);
        setupBgSelector();
        tvAchievesPlPercent.setTextColor(color);
        tvAchievesPlPercent.setText(plValue);
        tvNowTime.setText(DateUtils.formatTime(System.currentTimeMillis()));
        // Commission info is added only for non-option holds, using the code part of counter_id.
        if (!data.isOptions()) {
            addCommissionInfo(QuoteUtils.getCode(data.counter_id));
        }
        setupQrCode();
    }

    public void setData(JsBridgeStockProfit2 data) {
        if (data == null) {
            return;
        }
        // The title uses data.code when present, otherwise the code derived from counterId, e.g.
        // name plus two spaces plus code.
        if (!TextUtils.isEmpty(data.code)) {
            setPlDataTitle(String.format("%s  %s", data.name, data.code));
        } else {
            setPlDataTitle(String.format("%s  %s", data.name, QuoteUtils.getCode(data.counterId)));
        }
        int color = getValueColor(data.value);
        setupBgSelector();
        tvAchievesPlPercent.setTextColor(color);
        tvAchievesPlPercent.setText(data.value);
        // The date string from data is shown as given instead of the current time.
        tvNowTime.setText(data.date);
        setupQrCode();
        // A non-empty data.title replaces the user name; otherwise a non-empty nickname is shown,
        // and if both are empty the text set in initView stays.
        if (!TextUtils.isEmpty(data.title)) {
            tvUserName.setText(data.title);
        } else {
            if (!TextUtils.isEmpty(accountService.getNickname())) {
                tvUserName.setText(accountService.getNickname());
            }
        }
        // Commission is skipped for an empty counter id or an option counter.
        if (!TextUtils.isEmpty(data.counterId) && !QuoteUtils.isOptionCounter(data.counterId)) {
            addCommissionInfo(QuoteUtils.getCode(data.counterId));
        }
    }

    public void setSimplePLData(String subTitle, CharSequence plValue) {
        // positive comes from the sign of plValue through updatePlData.
        updatePlData(subTitle, plValue);
        setupBgSelector();
        setupQrCode();
    }

    public void setSimplePLData(String subTitle, CharSequence plValue, boolean positive) {
        updatePlData(subTitle, plValue);
        // Assigned after updatePlData, so the image sets follow this argument while the text
        // colour still follows the sign; e.g. "-3%" with true gives the fall colour but the up
        // images.
        this.positive = positive;
        setupBgSelector();
        setupQrCode();
    }

    /**
     * Examples: "-1.2%" sets positive false and returns the fall colour; "+0.5%" gives the rise
     * colour; "--", "0.5%", an empty string or null each set positive true and return
     * text_color_1.
     */
    public int getValueColor(String percent) {
        if (!TextUtils.isEmpty(percent) && !percent.startsWith("--") && percent.startsWith("-")) {
            positive = false;
            return accountService.getFallColor();
        } else if (!TextUtils.isEmpty(percent) && percent.startsWith("+")) {
            positive = true;
            return accountService.getRiseColor();
        } else {
            positive = true;
            return ContextCompat.getColor(getContext(), R.color.text_color_1);
        }
    }

    /**
     * set shareView bg
     */
    private void setupBgSelector() {
        // Everything is rebuilt on each call, a new layout manager and a new adapter, so the
        // selection returns to the first item, and setPaintBg(0) keeps the large image in step.
        bgSelectorRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        List<Integer> bgList;
        List<Integer> unselectedBgList;
        if (redUp) {
            if (positive) {
                bgList = toIntList(redUpThumbs);
                unselectedBgList = toIntList(unselectedUpThumbs);
            } else {
                bgList = toIntList(greenDownThumbs);
                unselectedBgList = toIntList(unselectedDownThumbs);
            }
        } else {
            if (positive) {
                bgList = toIntList(greenUpThumbs);
                unselectedBgList = toIntList(unselectedUpThumbs);
            } else {
                bgList = toIntList(redDownThumbs);
                unselectedBgList = toIntList(unselectedDownThumbs);
            }
        }
        // subList keeps only the first three or six entries of both lists so the two stay the same
        // length.
        int selectPicture = getSelectPictureNum();
        bgList = bgList.subList(0, selectPicture);
        unselectedBgList = unselectedBgList.subList(0, selectPicture);
        adapter = new BackGroundRvVerticalAdapter(getContext(), bgList, unselectedBgList);
        adapter.setOnItemClickListener((adapter, view, position) -> onBgItemClick(adapter, view, position));
        bgSelectorRv.setAdapter(adapter);
        setPaintBg(0);
    }

    /**
     * bg item点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onBgItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because setupBgSelector installs only this adapter type.
        BackGroundRvVerticalAdapter verticalAdapter = (BackGroundRvVerticalAdapter) adapter;
        verticalAdapter.setSelectPosition(position);
        // A full refresh redraws every item so the previous selection shows as unselected.
        adapter.notifyDataSetChanged();
        setPaintBg(position);

        selectedIndex = position;
        if (listener != null) {
            listener.onBgSelected(position);
        }
    }

    private void setupQrCode() {
        bottomView.setShowQrCode(true);
        bottomView.setDefaultZcode();
        bottomView.setCardShareKind(1);
    }

    /**
     * 获取选择的图片素材个数
     *
     * @return 选择的图片个数
     */
    private int getSelectPictureNum() {
        // Any value other than 6 gives 3, including a parse failure: "6" gives 6, "4" gives 3, and
        // an unparsable string leaves -1 and gives 3.
        String pictureNum = AppContextHolder.getAppContext().getString(R.string.vendor_yield_share_pictures_number);
        int select = -1;
        try {
            select = Integer.parseInt(pictureNum);
        } catch (Exception e) {

        }
        if (select != 6) {
            return 3;
        } else {
            return select;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow so events reach the view only while it is
        // attached.
        EventBusRegistry.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommissionEvent(CommissionEvent event) {
        // Re-reads the commission for the stored counterId with refresh false, so the event does
        // not ask the wealth service to refresh again.
        updateCommission(counterId, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusRegistry.unregister(this);
    }

    /**
     * Stores counterId first so later events reuse it; with refresh true it asks the wealth
     * service to refresh before reading the price-change pair.
     */
    private void updateCommission(String counterId, boolean refresh) {
        this.counterId = counterId;
        if (refresh) {
            ((WealthService) ServiceRouter.instance.wealthService()).refreshWealthUi();
        }
        Pair<String, Boolean> result = ((WealthService) ServiceRouter.instance.wealthService()).getPriceChange(counterId);
        // The line is shown only when the pair's flag is true and its text is non-empty, and that
        // text is formatted into the commission fee string.
        if (result.second && !TextUtils.isEmpty(result.first)) {
            tvCommission.setText(getResources().getString(R.string.common_commission_fee, result.first));
            commissionGroup.setVisibility(VISIBLE);
        } else {
            commissionGroup.setVisibility(GONE);
        }
    }

    /**
     * Boxes the ids into a new list on each call, so subList and get in callers work on a fresh
     * copy of the static array.
     */
    private List<Integer> toIntList(int[] intArray) {
        List<Integer> list = new ArrayList<>(intArray.length);
        for (int value : intArray) {
            list.add(value);
        }
        return list;
    }

    public void setBuyQuantity(String s) {
        tv_buy_count.setText(s);
    }

    @SuppressLint("SetTextI18n")
    public void setCounterId(String stockName, String counterId) {
        // Shows the name followed by the code part of counterId, with the text sized between 8sp
        // and 12sp in 1sp steps to fit.
        tv_stock_name_counter_id.setText(stockName + " " + QuoteUtils.getCode(counterId));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv_stock_name_counter_id, 8, 12, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    public void setTriggerTimes(String s) {
        tv_trigger_count.setText(s);
    }

    public void setSellQuantity(String s) {
        tv_sell_count.setText(s);
    }
}
