/*
 * Shows the direction of a condition order as a two-sided switch: the left side is coloured with
 * the account's buy colour and the right side with its sell colour. setData keeps the bean and
 * selects the left side for direction 1 or the right side for direction 2, and any other value
 * leaves the current selection. Each select method first calls the base switch, then tints the
 * shared selection background and swaps the two text colours.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.android.mdmarket.export.view.CommonSwitchButton;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.mdtrade.data.entity.DealConditionInfoBean;
import com.melritec.trade.R;

import skin.support.content.res.SkinCompatResources;

/**
 * @describe 条件单委托方向
 */
public class DealConditionDirectionSwitchView extends CommonSwitchButton {


    private DealConditionInfoBean conditionInfo;
    protected AccountService accountService;

    public DealConditionDirectionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        accountService = ServiceRouter.INSTANCE.accountService();
    }

    @Override
    protected void initView() {
        super.initView();

        // The account service is fetched here as well as in the constructor, and the select
        // methods fetch it again if it is still null.
        accountService = ServiceRouter.INSTANCE.accountService();
        tvLeft.setTextColor(SkinCompatResources.getColor(mContext, R.color.environment_text_color_2));
    }

    @Override
    public void selectLeft() {
        super.selectLeft();
        if (accountService == null) {
            accountService = ServiceRouter.INSTANCE.accountService();
        }
        // Tints a fresh copy of the rounded background with the account's buy colour, so the
        // selected side follows the user's colour setting.
        ivSelectBg.setImageDrawable(CollectionUtils.setDrawableColor(getResources().getDrawable(R.drawable.market_shape_brand_corners_5, null), accountService.getBuyColor()));
        tvLeft.setTextColor(SkinCompatResources.getColor(mContext, R.color.environment_text_color_2));
        tvRight.setTextColor(SkinCompatResources.getColor(mContext, R.color.text_color_1_supplement));
    }

    @Override
    public void selectRight() {
        super.selectRight();
        if (accountService == null) {
            accountService = ServiceRouter.INSTANCE.accountService();
        }


        // Same as selectLeft, but tinted with the sell colour and with the two text colours
        // swapped.
        ivSelectBg.setImageDrawable(CollectionUtils.setDrawableColor(getResources().getDrawable(R.drawable.market_shape_brand_corners_5, null), accountService.getSellColor()));
        tvLeft.setTextColor(SkinCompatResources.getColor(mContext, R.color.text_color_1_supplement));
        tvRight.setTextColor(SkinCompatResources.getColor(mContext, R.color.environment_text_color_2));
    }

    public void setData(DealConditionInfoBean data) {

        // A null bean is ignored, leaving both the stored bean and the selection unchanged.
        if (null != data) {
            conditionInfo = data;

            if (1 == data.dealConditionDirection) {
                selectLeft();
            } else if (2 == data.dealConditionDirection) {
                selectRight();
            }
        }
    }
}
