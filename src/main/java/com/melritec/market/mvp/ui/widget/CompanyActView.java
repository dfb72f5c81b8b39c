/*
 * Shows a one-line banner about a stock's latest corporate action and shares the shown item with
 * other screens through a per-stock LiveData in the activity's EventViewModel. setProfile stores
 * the stock code and calls getCompanyAct, which fetches the action list and passes one item to
 * setData. setData decides whether the banner shows, fills its text and publishes the item. In the
 * default mode, tapping the banner republishes the item with its click flag set, and closing it
 * records the act date per account and stock in AppPreferences, so the same act stays hidden.
 * setCheckDividendImageRes switches to a dividend mode that requests with checkMode 1, looks only
 * for distribution-plan items, opens the dividend list when the banner is tapped, and does not
 * dismiss on close.
 */
package com.melritec.market.mvp.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.model.entity.CompanyActItem;
import com.melritec.market.mvp.model.entity.CompanyActItemList;
import com.melritec.market.mvp.ui.activity.StockDividendListActivity;
import com.melritec.market.mvp.ui.utils.MarketDateUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBarGatherView;
import com.melritec.market.mvvm.viewmodel.EventViewModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import prefs.AppPreferences;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class CompanyActView extends SkinCompatLinearLayout {

    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.top_divider_line)
    View topDividerLine;
    /**
     * Preference key for a comma-separated list of the per-stock read keys. It caps how many read
     * markers are kept.
     */
    private static final String READ_KEY_LIST = "company_act_read_key_list";
    private CompanyActItem actItem;
    private EventViewModel eventViewModel;
    private boolean checkDividend;
    private String stockCode;
    private String marketName;
    /**
     * Sent to the company-action request. It is 0 by default and becomes 1 once
     * setCheckDividendImageRes is called, so that call has to come before setProfile to take
     * effect on the request.
     */
    private int checkMode = 0;
    private ShowActListener showActListener;
    StockDetailBarGatherView.VisibilityChangeListener listener;

    public CompanyActView(Context context) {
        this(context, null);
    }

    public CompanyActView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyActView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        // The view's context must be a FragmentActivity, so every view on the same activity shares
        // one EventViewModel.
        eventViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(EventViewModel.class);
        View view = LayoutInflater.from(context).inflate(R.layout.market_layout_company_act_view, this, true);
        setOrientation(VERTICAL);
        ButterKnife.bind(this, view);
        view.setOnClickListener(v -> onContentClick(context, v));
        ivClose.setOnClickListener(this::onCloseClick);
    }

    /**
     * The act counts as read when a date was stored under this account and stock and parses as
     * yyyyMMdd to the same day as the current act's date. A newer act on another day makes the
     * banner show again.
     */
    private boolean isActReadToday() {
        String readDate = AppPreferences.instance.getString(getStockKey());
        boolean isRead = AppPreferences.instance.contains(getStockKey());
        if (!isRead) {
            return false;
        }
        return DateUtils.isSameDay(DateUtils.parseDate(readDate, "yyyyMMdd"), actItem.getDate());
    }

    /**
     * The key joins the fixed prefix, the account id and the stock code. With no account service
     * the id is empty, so signed-out readings share one key per stock.
     */
    private String getStockKey() {
        AccountService accountService = (AccountService) ServiceRouter.instance.services().account().get();
        String accountId = "";
        if (accountService != null) {
            accountId = accountService.getAccountId();
        }
        String stockKey = "company_act_stock_" + accountId + stockCode;
        return stockKey;
    }

    @SensorsDataInstrumented
    private void onContentClick(Context context, View view) {
        if (!TextUtils.isEmpty(stockCode) && actItem != null) {
            // Publishing with the click flag set lets observers tell a tap from the plain display
            // that setData publishes with the flag cleared.
            if (!checkDividend) {
                actItem.setClick(true);
                publishItem(actItem);
            } else {
                StockDividendListActivity.start(context, stockCode);
            }
        }
        // The tracking call runs on every tap, even when nothing else happens.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        if (actItem == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // In dividend mode the close icon shows another image and only the tap is tracked; the
        // banner stays visible.
        if (!checkDividend) {
            markReadStock();
            setVisibility(GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Creates the stock's LiveData on first use. setValue is the main-thread LiveData setter, so
     * this must run on the UI thread.
     */
    private void publishItem(CompanyActItem item) {
        if (eventViewModel.companyActEvents.get(stockCode) == null) {
            eventViewModel.companyActEvents.put(stockCode, new MutableLiveData<CompanyActItem>());
        }
        eventViewModel.companyActEvents.get(stockCode).setValue(item);
    }

    private void markReadStock() {
        List<String> stockList;
        String Str = AppPreferences.instance.getString(READ_KEY_LIST);
        if (!TextUtils.isEmpty(Str)) {
            stockList = new ArrayList<>(Arrays.asList(Str.split(",")));
        } else {
            stockList = new ArrayList<>();
        }
        // Once the list holds 100 keys, the oldest key's stored date is removed along with its
        // list entry before the new key is added, so old read markers do not pile up in
        // preferences.
        if (stockList.size() >= 100) {
            AppPreferences.instance.remove(stockList.get(0));
            stockList.remove(0);
        }
        stockList.add(getStockKey());
        // The raw date field of the act is stored, and isActReadToday later parses it as yyyyMMdd.
        AppPreferences.instance.put(getStockKey(), actItem.date);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stockList.size(); i++) {
            stringBuilder.append(stockList.get(i));
            if (i != stockList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        AppPreferences.instance.put(READ_KEY_LIST, stringBuilder.toString());
    }

    public void getCompanyAct(final String stockCode) {
        MarketApi3.api.getCompanyActList(stockCode, checkMode, null)
                .enqueue(new RequestCallback<CompanyActItemList>() {
                    @Override
                    public void onReqSuccess(CompanyActItemList response) {
                        // An empty list, or a null first entry, leaves the banner as it was.
                        // Request failures are ignored the same way.
                        List<CompanyActItem> organizationList = response.items;
                        if (CollectionUtils.isEmpty(organizationList) || organizationList.get(0) == null) {
                            return;
                        }
                        // Dividend mode takes the first item whose act type matches the Chinese or
                        // the English distribution-plan label; with no match, setData is never
                        // called.
                        if (checkDividend) {
                            for (CompanyActItem item : organizationList) {
                                if (("分配方案".equals(item.act_type) || "Distribution Plan".equals(item.act_type))) {
                                    setData(stockCode, item);
                                    break;
                                }
                            }
                        } else {
                            setData(stockCode, organizationList.get(0));
                        }
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMessage) {
                    }
                });
    }

    public void setCheckDividendImageRes(int res) {
        checkDividend = true;
        checkMode = 1;
        ivClose.setImageResource(res);
    }

    public void setData(String stockCode, CompanyActItem item) {
        this.stockCode = stockCode;
        actItem = item;
        if (checkDividend) {
            // A dividend act is hidden when it has no date, when the day count from server time to
            // the act date is negative, or when MarketDateUtils treats it as outdated. The read
            // marker is not consulted in this mode.
            if (item.getDate() == null || DateUtils.getDaysBetween(ConfigManager.getInstance().getServerTime(), item.getDate().getTime()) < 0 || MarketDateUtils.isOutdated(item.getDate().getTime())) {
                setVisibility(View.GONE);
                return;
            }
            item.setClick(false);
            // A non-empty time-zone label is wrapped by the market_inpack_s string and followed by
            // a space, so it can be joined directly before date_type.
            String pack = item.getTimeZone(stockCode);
            if (!TextUtils.isEmpty(pack)) {
                pack = getContext().getString(R.string.market_inpack_s, pack) + " ";
            }
            publishItem(item);
            setVisibility(View.VISIBLE);
            // The text is only set when a market name was given through setMarketName. Without one
            // the banner becomes visible with whatever text it already had.
            if (!TextUtils.isEmpty(marketName)) {
                tvContent.setText(String.format("%s %s %s%s： %s", marketName, DateUtils.formatDate(item.getDate(), "MM.dd"), pack, item.date_type, item.act_desc));
            }

            if (showActListener != null) {
                showActListener.onShow();
            }
            return;
        }
        if (item == null || item.getDate() == null) {
            setVisibility(View.GONE);
            return;
        }
        // In the default mode a banner dismissed for this act's date stays hidden, and the item is
        // not published.
        if (isActReadToday()) {
            setVisibility(View.GONE);
            return;
        }
        item.setClick(false);
        String pack = item.getTimeZone(stockCode);
        if (!TextUtils.isEmpty(pack)) {
            pack = getContext().getString(R.string.market_inpack_s, pack) + " ";
        }
        publishItem(item);
        setVisibility(View.VISIBLE);
        // Produces text such as "05.12 " followed by the optional time-zone prefix, then
        // date_type, a space and act_desc.
        tvContent.setText(String.format("%s %s%s %s", DateUtils.formatDate(item.getDate(), "MM.dd"), pack, item.date_type, item.act_desc));
        if (showActListener != null) {
            showActListener.onShow();
        }
    }

    public void setDividerLineVisible(int visible) {
        topDividerLine.setVisibility(visible);
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public interface ShowActListener {
        public void onShow();
    }

    public void setOnShowActListener(ShowActListener listener) {
        showActListener = listener;
    }

    public void setProfile(String code) {
        stockCode = code;
        getCompanyAct(code);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (listener != null) {
            listener.onCompanyActVisibilityChange(visibility);
        }
    }

    public void setVisibilityChange(StockDetailBarGatherView.VisibilityChangeListener listener) {
        this.listener = listener;
    }
}
