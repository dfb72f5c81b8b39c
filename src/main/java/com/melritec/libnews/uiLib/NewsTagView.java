/*
 * Renders a compact tag for a fund or a stock: a name, an optional market suffix, a colored change
 * figure and an optional trade-status label. Construction inflates the layout, binds the four text
 * views and reads the account's red-rising preference once, so an existing view does not see a
 * later change to that preference. setFund and setStock fill the views from their entity and
 * choose the change color from the sign of the value and that preference.
 */
package com.melritec.libnews.uiLib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.Fund;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.NumberUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.libnews.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatLinearLayout;

@SuppressLint("NonConstantResourceId")
public class NewsTagView extends SkinCompatLinearLayout {

    @BindView(8419)
    TextView newsTagName;
    @BindView(8418)
    TextView newsTagMarket;
    @BindView(8417)
    TextView newsTagChange;
    @BindView(8420)
    TextView newsTagStatus;

    /**
     * Cached at construction from AccountService. It flips which of the two quote colors marks a
     * rise and which marks a fall in setFund and setStock.
     */
    private boolean redRising;
    private final Context context;

    public NewsTagView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_news_item_tag, this);
        FixedIds.apply(this);
        ButterKnife.bind(this);
        AccountService accountService = (AccountService) ServiceRouter.INSTANCE.accountService();
        boolean redRising = accountService.isRedRise();
        this.redRising = redRising;
        TextViewUtils.applyStyle(newsTagName);
        TextViewUtils.applyStyle(newsTagMarket);
        TextViewUtils.applyStyle(newsTagChange);
        TextViewUtils.applyStyle(newsTagStatus);
    }

    public void setFund(Fund fund, int maxLength) {
        newsTagName.setMaxEms(maxLength);
        // The same maxLength bounds both the width in ems and the text passed through
        // setLimitedText.
        TextViewUtils.setLimitedText(newsTagName, fund.getName(), maxLength);
        newsTagMarket.setVisibility(GONE);
        newsTagChange.setText(fund.getEarning_rate());

        String earning_rate = fund.getEarning_rate();
        // A missing rate shows the placeholder string. Zero is grouped with the positive rates, so
        // with redRising false a rate of "0" gets the green color, the same as "1.5".
        if (!TextUtils.isEmpty(earning_rate)) {
            double v = NumberUtils.parseDouble(earning_rate);
            if (redRising) {
                newsTagChange.setTextColor(SkinCompatResources.getColor(context, v >= 0 ? R.color.common_color_brand : R.color.common_color_quote_green));
            } else {
                newsTagChange.setTextColor(SkinCompatResources.getColor(context, v < 0 ? R.color.common_color_brand : R.color.common_color_quote_green));
            }
            newsTagChange.setText(QuoteUtils.formatRate(v));
        } else {
            newsTagChange.setText(R.string.common_text_placeholder);
        }
        newsTagStatus.setVisibility(GONE);
    }

    public void setStock(Stock stock, int maxLength) {
        QuoteUtils.initStock(stock);
        String counterId = stock.getCounter_id();
        String name = stock.getName();
        newsTagName.setMaxEms(maxLength);
        // Returns before the change and status views are touched when either the name or the
        // counter id is empty, so those views keep whatever an earlier call set.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(counterId)) return;
        // When the code already contains the name, the code is shown with a "." market suffix
        // taken from the counter id. Otherwise the name is shown, and the suffix appears only for
        // stocks flagged as duplicate.
        if (stock.getCode().contains(name)) {
            newsTagName.setText(stock.getCode());
            newsTagMarket.setVisibility(VISIBLE);
            newsTagMarket.setText(String.format(".%s", QuoteUtils.getMarket(counterId)));
        } else {
            TextViewUtils.setLimitedText(newsTagName, name, maxLength);
            if (stock.isDuplicate()) {
                newsTagMarket.setVisibility(VISIBLE);
                newsTagMarket.setText(String.format(".%s", QuoteUtils.getMarket(counterId)));
            } else {
                newsTagMarket.setVisibility(GONE);
            }
        }
        String change = stock.getChange();
        // The change is multiplied by 100 before it is formatted to two decimals, so a change of
        // "0.0123" becomes 1.23 and is shown as "+1.23%".
        String changRate = NumberUtils.formatDecimal(NumberUtils.parseFloat(change) * 100.0F, 2);
        // Hidden when there is no change or the stock does not trade normally (suspended, delisted...).
        if (TextUtils.isEmpty(change) || QuoteUtils.isAbnormalStatus(NumberUtils.parseInt(stock.getTrade_status()))) {
            newsTagChange.setVisibility(GONE);
        } else {
            newsTagChange.setVisibility(VISIBLE);
            // Positive and negative changes pick their colors through redRising. A change of
            // exactly zero uses the neutral text_color_2, and only positive values get an added
            // "+".
            if (NumberUtils.parseDouble(change) > 0) {
                if (redRising) {
                    newsTagChange.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_quote_reb));
                } else {
                    newsTagChange.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_quote_green));
                }
                newsTagChange.setText(String.format("+%s%%", changRate));
            } else if (NumberUtils.parseDouble(change) < 0) {
                if (redRising) {
                    newsTagChange.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_quote_green));
                } else {
                    newsTagChange.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_quote_reb));
                }
                newsTagChange.setText(String.format("%s%%", changRate));
            } else {
                newsTagChange.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_2));
                newsTagChange.setText(String.format("%s%%", changRate));
            }
        }

        // trade status 1002 shows the "prepare" label
        if (NumberUtils.parseInt(stock.getTrade_status()) == 1002 && LanguageUtils.isChinese()) {
            newsTagStatus.setVisibility(VISIBLE);
            newsTagStatus.setText(R.string.market_trade_status_prepare);
        } else {
            newsTagStatus.setVisibility(GONE);
        }

    }
}
