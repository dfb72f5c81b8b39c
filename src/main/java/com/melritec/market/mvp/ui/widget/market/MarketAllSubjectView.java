/*
 * Shows a titled list of stock subjects fetched from the server and keeps the prices of their
 * stocks live. loadData fills the subjects list, passes it to the adapter and calls getQuote.
 * getQuote collects each stock's counter id into counterIds, which the quote listener reports to
 * QuoteDataCenter as its subscription set. Quote pushes and request callbacks redraw the list only
 * while a bound fragment is visible, so bindFragment must be called before live updates can show.
 * The subjectType attribute, read once in the constructor, selects the lite or default request and
 * the click target.
 */
package com.melritec.market.mvp.ui.widget.market;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melritec.common.base.FBaseFragment;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.global.entity.StockQuoteParam;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.QuoteChangeListener;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.api.MarketApi2;
import com.melritec.market.mvp.model.entity.StockSubject;
import com.melritec.market.mvp.model.entity.StockTopics;
import com.melritec.market.mvp.ui.activity.LiteListNewActivity;
import com.melritec.market.mvp.ui.activity.SubjectPageActivity;
import com.melritec.market.mvp.ui.adapter.MarketAllSubjectAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import skin.support.widget.SkinCompatLinearLayout;

import callback.RequestCallback;

public class MarketAllSubjectView extends SkinCompatLinearLayout {
    private MarketAllSubjectAdapter adapter;
    private final List<StockSubject> subjects = new ArrayList<>();
    /**
     * Holds the counter id of each stock getQuote has seen. It is only ever added to, so ids from
     * earlier loads stay in the subscription after a reload.
     */
    private final Set<String> counterIds = new HashSet<>();
    @BindView(11310)
    RecyclerView recyclerView;
    @BindView(13485)
    TextView tvTitle;
    @BindView(12447)
    TextView tvDes;
    private QuoteChangeListener quoteListener;
    private Fragment fragment;
    /**
     * Stays empty unless the market_subject attribute is set. "lite" is the only value the code
     * treats specially.
     */
    private String subjectType = "";

    public MarketAllSubjectView(Context context) {
        this(context, null);
    }

    public MarketAllSubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MarketAllSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MarketSubject);
        final String subType = attributes.getString(R.styleable.MarketSubject_market_subject);
        // An absent or empty attribute keeps the empty default, which sends the view down the
        // non-lite path.
        if (!TextUtils.isEmpty(subType)) {
            this.subjectType = subType;
        }
        attributes.recycle();
        // initView must run after subjectType is set, because initRecyclerView creates the adapter
        // with it.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.market_layout_market_all_subject, this, true);
        com.melritec.common.base.FixedIds.apply(this);
        ButterKnife.bind(this);
        setOrientation(VERTICAL);
        initRecyclerView();
        setupQuoteListener();
    }

    private void initRecyclerView() {
        // The adapter starts with no data; loadData later supplies the list through replaceData.
        adapter = new MarketAllSubjectAdapter(null, subjectType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void setupQuoteListener() {
        quoteListener = new QuoteChangeListener() {
            @Override
            public Set<String> getSubQuoteList() {
                // Returns the field itself rather than a copy, so ids that getQuote adds later are
                // seen without registering again.
                return MarketAllSubjectView.this.counterIds;
            }

            @Override
            public void onQuoteDataChanged(String counterId) {

            }

            @Override
            public void onQuoteListChanged() {
                refreshAdapter();
            }

            @Override
            public void onBmpMarketClear() {
                // Re-requests quotes for the stocks of the current subjects. It does nothing
                // before the first successful load, because getQuote returns early on an empty
                // list.
                getQuote();
            }
        };
        // Registered at construction and again on each attach; removed in onDetachedFromWindow.
        QuoteDataCenter.getInstance().addQuoteListener(quoteListener);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Redraws the rows directly, without the visibility check that refreshAdapter applies.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void bindFragment(FBaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    public void loadData() {
        // True only when subjectType equals "lite".
        boolean lite = !TextUtils.isEmpty(subjectType) && "lite".equals(subjectType);
        // Lite subjects are requested with different query arguments than the default list
        NetworkRequest<StockTopics> call = MarketApi2.RelatedStockApi.Companion.getStockTopics(4, lite ? 0 : 1, lite ? 2 : 0)
                .enqueue(new RequestCallback<StockTopics>() {
                    @Override
                    public void onReqSuccess(StockTopics stockTopics) {
                        // A null response or an empty topic list leaves the texts, the subjects
                        // and the current visibility of the view unchanged.
                        if (stockTopics != null && !CollectionUtils.isEmpty(stockTopics.getTopics())) {
                            setVisibility(VISIBLE);
                            tvTitle.setText(stockTopics.getTitle());
                            if (TextUtils.isEmpty(stockTopics.getDescription())) {
                                tvDes.setVisibility(GONE);
                            } else {
                                tvDes.setVisibility(VISIBLE);
                                tvDes.setText(stockTopics.getDescription());
                            }
                            // Refilled in place rather than replaced, because getQuote and
                            // onViewClicked read this same field.
                            subjects.clear();
                            subjects.addAll(stockTopics.getTopics());
                            adapter.replaceData(subjects);
                            // Quotes are requested only after the new subjects are stored, so
                            // getQuote walks the fresh stocks.
                            getQuote();
                        }
                    }

                    @Override
                    public void onReqFailed(int code, String msg) {

                    }
                });
        // The request is tied to a lifecycle only when the context is an AppCompatActivity. In any
        // other context it is not bound to any lifecycle.
        if (getContext() instanceof AppCompatActivity) {
            call.bindLifecycle((LifecycleOwner) getContext());
        }
    }

    private void getQuote() {
        if (CollectionUtils.isEmpty(subjects)) {
            return;
        }
        List<StockQuoteParam> quoteParams = new ArrayList<>();
        for (StockSubject subject : subjects) {
            List<Stock> stocks = subject.getStocks();
            if (!CollectionUtils.isEmpty(stocks)) {
                for (Stock stock : stocks) {
                    // prepareStock runs before the counter id is read. Stocks whose id is still
                    // empty are skipped, so they are neither subscribed nor requested.
                    QuoteUtils.prepareStock(stock);
                    String counterId = stock.getCounter_id();
                    if (TextUtils.isEmpty(counterId)) {
                        continue;
                    }
                    counterIds.add(stock.getCounter_id());
                    // A stock listed under two subjects adds one id to the set but two params. For
                    // example, subjects [X, Y] and [Y] give params X, Y, Y and ids {X, Y}.
                    StockQuoteParam stockQuoteParam = new StockQuoteParam();
                    stockQuoteParam.setCounter_id(counterId);
                    stockQuoteParam.setLast_line_no(0);
                    stockQuoteParam.setIndex(0);
                    quoteParams.add(stockQuoteParam);
                }
            }
        }
        // The request is sent even when quoteParams ended up empty. refreshAdapter runs as its
        // callback.
        QuoteDataCenter.getInstance().requestQuotes(quoteParams, this::refreshAdapter);
    }

    private boolean getUserVisibleHint() {
        // With no bound fragment, or with a detached one, the view counts as not visible.
        if (fragment != null && !fragment.isDetached()) {
            return fragment.getUserVisibleHint();
        }
        return false;
    }

    private void refreshAdapter() {
        if (!getUserVisibleHint()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener registered only once, since the constructor has
        // already added it.
        QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
        QuoteDataCenter.getInstance().addQuoteListener(quoteListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, the view gets no quote callbacks until it is attached again.
        QuoteDataCenter.getInstance().removeQuoteListener(quoteListener);
    }

    @OnClick(11412)
    public void onViewClicked() {
        // In the lite path the list opens only once subjects have loaded. The default path always
        // opens the subject page and records a tracker event.
        if ("lite".equals(subjectType)) {
            if (!CollectionUtils.isEmpty(subjects)) {
                LiteListNewActivity.startActivity(getContext());
            }
        } else {
            SubjectPageActivity.startActivity(getContext());
            LbTrackerManager.trackEvent("20017", 20);
        }
    }
}
