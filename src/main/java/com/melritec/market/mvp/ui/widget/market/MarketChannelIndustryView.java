/*
 * Shows one industry channel tile: a banner chosen by day or night mode, the channel name, the
 * name of its top stock and that stock's change rate colored by direction. setData stores the
 * channel, and applySkin re-runs the same updateUi, so a theme switch reloads the banner variant
 * and recolors the rate. The rate is read from the stock QuoteDataCenter holds at that moment. The
 * tile does not subscribe to quotes, so the rate changes only when setData or applySkin runs
 * again.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.base.FixedIds;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.ChannelIndustry;

import global.longbridge.libpierui.widget.RoundImageView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class MarketChannelIndustryView extends SkinCompatRelativeLayout {
    private final AccountService accountService = ServiceRouter.INSTANCE.accountService();
    private ChannelIndustry channelIndustry;
    @BindView(9900)
    RoundImageView ivBackground;
    @BindView(12886)
    TextView tvName;
    @BindView(13124)
    TextView tvRate;
    @BindView(13605)
    TextView tvType;

    public MarketChannelIndustryView(Context context) {
        this(context, null);
    }

    public MarketChannelIndustryView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarketChannelIndustryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_market_channel_industry, this, true);
        FixedIds.apply(this);
        ButterKnife.bind(this);
        this.ivBackground.setRadius(DensityUtils.dp2px(4.0f));
        tvType.getPaint().setFakeBoldText(true);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        updateUi();
    }

    public void setData(ChannelIndustry channelIndustry) {
        this.channelIndustry = channelIndustry;
        updateUi();
    }

    private void updateUi() {
        // Before setData is called, or after setData(null), updateUi does nothing and the tile
        // keeps whatever it showed last.
        if (channelIndustry == null) {
            return;
        }
        String defaultText = getContext().getString(R.string.market_text_placeholder);
        int defaultTextColor = accountService.getFlatColor();
        // The banner URL follows the account's night mode. The placeholder drawable is resolved
        // through SkinCompatResources so that it matches the current skin.
        String banner_img_url = accountService.isNightMode() ?
                channelIndustry.getBanner_img_dark() : channelIndustry.getBanner_img_light();
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.mipmap.common_place_holder_banner2);
        ImageLoader.load(ivBackground, banner_img_url, drawable, 4);

        tvType.setText(channelIndustry.getName());
        tvName.setText(channelIndustry.getTop_name());

        // Looks up the top stock by its counter id. If no stock is found, the tile shows
        // placeholder text in the flat color.
        Stock stock = QuoteDataCenter.getInstance().getStock(channelIndustry.getTop_counter_id());
        if (stock != null) {
            String value = stock.getLast_done();
            double afterHoursDoubleValue = QuoteUtils.calcChangeRate(stock.getPrev_close(), value, 4);
            int afterValue;
            // The sign of the rate picks the color: 0.05 gives the rise color, -0.02 the fall
            // color and exactly 0 the flat color. The text is formatted from the same rate.
            if (afterHoursDoubleValue == 0) {
                afterValue = defaultTextColor;
            } else {
                if (afterHoursDoubleValue > 0) {
                    afterValue = accountService.getRiseColor();
                } else {
                    afterValue = accountService.getFallColor();
                }
            }
            tvRate.setTextColor(afterValue);
            tvRate.setText(QuoteUtils.formatChangeRate(afterHoursDoubleValue));
        } else {
            tvRate.setText(defaultText);
            tvRate.setTextColor(defaultTextColor);
        }
    }
}
