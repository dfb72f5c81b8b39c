/*
 * Shows a stock's profile and IPO details: industry, company profile text, issue price, lot size,
 * recommendation link, prospectus link and use-of-proceeds entry. loadData requests the profile
 * for the detail interface's counter id, bound to the lifecycle owner, and passes it to
 * setProfile, which fills the text views and wires the click handlers. A failed request leaves
 * every view as it is. The profile text switches between three lines and unlimited lines through
 * the showHide listener and the expanded flag, and it is collapsed to three lines once, after the
 * first load. Attaching to and detaching from the window report page start and page end for
 * tracking.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.global.entity.StockIndustry;
import com.melritec.common.global.entity.StockIpo;
import com.melritec.common.global.entity.StockProfile;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.WebJumpUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.StringUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.api.MarketApi3;
import com.melritec.market.mvp.ui.activity.IPORecPurposesActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import callback.RequestCallback;

public class StockDetailMartBaseInfoView extends BaseStockDetailView {
    @BindView(R2.id.ivArrowRight)
    ImageView ivArrowRight;
    /**
     * 行业
     */
    @BindView(R2.id.tvIndustry)
    TextView tvIndustry;
    /**
     * 公司简介
     */
    @BindView(R2.id.tvCompanyProfile)
    TextView tvCompanyProfile;

    /**
     * 发行价
     */
    @BindView(R2.id.tvIssuePrice)
    TextView tvIssuePrice;

    /**
     * 每手股数
     */
    @BindView(R2.id.tvIpoLotCount)
    TextView tvIpoLotCount;

    @BindView(R2.id.tvProspectus)
    TextView tvProspectus;

    @BindView(R2.id.tv_ipo_prospectus)
    TextView tvIpoProspectus;
    @BindView(R2.id.tv_ipo_rec_purposes)
    TextView tvIpoRecPurposes;


    /**
     * 是否展开
     */
    private boolean expanded = false;
    /**
     * This makes sure setProfile collapses the profile only once. Later loads keep whatever
     * expanded state the user left.
     */
    private boolean collapseOnFirstLoad = true;

    /**
     * expanded starts false, so the first click shows every line and records a tracking click. The
     * next click goes back to three lines. The flag is flipped after the branch, so each branch
     * acts on the state from before the click.
     */
    View.OnClickListener showHide = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (expanded) {
                tvCompanyProfile.setMaxLines(3);
            } else {
                tvCompanyProfile.setMaxLines(Integer.MAX_VALUE);
                LbTrackerManager.trackClick("80008", 6);
            }
            expanded = !expanded;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Kept so the click handlers can start activities.
     */
    private final Context context;

    public StockDetailMartBaseInfoView(Context context) {
        this(context, null);
    }

    public StockDetailMartBaseInfoView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockDetailMartBaseInfoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.market_view_mart_base_info, this, true);
        unbinder = ButterKnife.bind(this, this);
        setOrientation(VERTICAL);
        // The listener is attached after bind, because tvCompanyProfile is null until then.
        tvCompanyProfile.setOnClickListener(showHide);
    }

    @Override
    public void loadData(String counterId) {
        // The argument is ignored; the counter id comes from iStockDetailInterface. Binding to the
        // lifecycle owner ties the request to that owner's lifecycle.
        if (iStockDetailInterface != null) {
            MarketApi3.INSTANCE.getStockProfile(iStockDetailInterface.getCounterId()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<StockProfile>() {
                @Override
                public void onReqFailed(int code, String reason) {
                }

                @Override
                public void onReqSuccess(StockProfile stockProfile) {
                    setProfile(stockProfile);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LbTrackerManager.trackPageStart("80008");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LbTrackerManager.trackPageEnd("80008");
    }

    @Override
    public void refreshData() {

    }

    public void setProfile(StockProfile stockProfile) {
        // Every field, including industry and profile text, is filled only when both the profile
        // and its ipo are non-null, because all the filling sits inside these two checks.
        if (stockProfile != null) {
            final StockIpo ipo = stockProfile.getIpo();
            if (ipo != null) {
                TextViewUtils.setTextOrPlaceholder(tvIssuePrice, ipo.getIssue_price(), R.string.common_text_placeholder);
                TextViewUtils.setTextOrPlaceholder(tvIpoLotCount, ipo.getTrade_unit(), R.string.common_text_placeholder);
                if (ipo.isShow_mart()) {
                    DateUtils.formatDate(NumberUtils2.toLong(ipo.getMart_begin()) * 1000L);
                    DateUtils.formatShortDate(NumberUtils2.toLong(ipo.getMart_begin()) * 1000L);
                    DateUtils.formatShortDate(NumberUtils2.toLong(ipo.getMart_end()) * 1000L);
                }

                if (!StringUtils.isEmpty(ipo.getRecommend_url())) {
                    // The recommendation URL is shown as the text itself and is opened with an
                    // ACTION_VIEW intent. If starting the activity throws, for example because no
                    // app can handle the URI, the exception is swallowed and the tracking click is
                    // skipped. The view click is still reported.
                    TextViewUtils.setTextOrPlaceholder(tvProspectus, ipo.getRecommend_url(), R.string.common_text_placeholder);
                    tvProspectus.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_12));
                    tvProspectus.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            try {
                                Uri uri = Uri.parse(ipo.getRecommend_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                                LbTrackerManager.trackClick("80008", 1);
                            } catch (Exception ignore) {
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                if (!StringUtils.isEmpty(ipo.getProspectus())) {
                    // The prospectus link opens through WebJumpUtils, using the prospectus string
                    // as the page title.
                    TextViewUtils.setTextOrPlaceholder(tvIpoProspectus, ipo.getProspectus(), R.string.common_text_placeholder);
                    tvIpoProspectus.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.color_neutral_colour_12));
                    tvIpoProspectus.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            WebJumpUtils.openLink(ipo.getProspectus(), "", context.getString(R.string.market_ipo_prospectus));
                            LbTrackerManager.trackClick("80008", 4);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                if (!StringUtils.isEmpty(ipo.getRec_purposes())) {
                    // Both the text and the arrow open the use-of-proceeds screen. Only the text
                    // click also records tracking event 5.
                    tvIpoRecPurposes.setText(ipo.getRec_purposes());
                    ivArrowRight.setVisibility(VISIBLE);
                    tvIpoRecPurposes.setOnClickListener(v -> openRecPurposes(ipo, v));
                    ivArrowRight.setOnClickListener(v -> openRecPurposesViaArrow(ipo, v));
                } else {
                    // With no purposes the arrow is hidden and the text and click listeners are cleared.
                    ivArrowRight.setVisibility(GONE);
                    tvIpoRecPurposes.setText("");
                    tvIpoRecPurposes.setOnClickListener(null);
                    ivArrowRight.setOnClickListener(null);
                }

                final StockIndustry industry = stockProfile.getIndustry();
                if (industry != null) {
                    TextViewUtils.setTextOrPlaceholder(tvIndustry, industry.getName(), R.string.common_text_placeholder);
                }
                TextViewUtils.setTextOrPlaceholder(tvCompanyProfile, stockProfile.getProfile(), R.string.common_text_placeholder);
                // The collapse is posted to the view's message queue instead of being applied
                // right away. It runs after the text set above, and this flag makes it happen only
                // on the first profile.
                if (collapseOnFirstLoad) {
                    tvCompanyProfile.post(new Runnable() {
                        @Override
                        public void run() {
                            tvCompanyProfile.setMaxLines(3);
                        }
                    });
                    collapseOnFirstLoad = false;
                }
            }
        }
    }

    /**
     * This opens the use-of-proceeds screen with the purposes text passed as the "Purposes" extra,
     * then records click 5.
     */
    @SensorsDataInstrumented
    private void openRecPurposes(StockIpo ipo, View v) {
        Intent intent = new Intent(context, IPORecPurposesActivity.class);
        intent.putExtra("Purposes", ipo.getRec_purposes());
        context.startActivity(intent);
        LbTrackerManager.trackClick("80008", 5);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * This is the same as openRecPurposes but does not record the tracker click, so arrow taps are
     * not counted as event 5.
     */
    @SensorsDataInstrumented
    private void openRecPurposesViaArrow(StockIpo ipo, View v) {
        Intent intent = new Intent(context, IPORecPurposesActivity.class);
        intent.putExtra("Purposes", ipo.getRec_purposes());
        context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
