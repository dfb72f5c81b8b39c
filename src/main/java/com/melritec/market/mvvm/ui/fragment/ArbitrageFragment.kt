/*
 * Uses one ArbitrageViewModel shared with its activity and gives it the two counter ids from the
 * arguments. It then hands the model to both views. It subscribes to both counters' quotes and
 * listens for changes, and on each change it pushes the latest quotes of both to the info view.
 * onDestroyView removes the listener and then drops the subscription.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseFragment
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.market.R
import com.melritec.market.mvvm.ui.widget.ArbitrageBaseInfoView
import com.melritec.market.mvvm.ui.widget.ArbitragePremiumRateChartView
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel

/**
 * The body of the A/H arbitrage page (ArbitrageActivity): the pair's quotes with premium and gap,
 * then the premium chart; both kept up to date with the two shares' quotes.
 */
class ArbitrageFragment : FBaseFragment<BasePresenter<*>>(), QuoteChangeListener {
    companion object {
        /** bundle: "aCounterId", "hCounterId" and "stockName", as the page's route gives them. */
        @JvmStatic
        fun newInstance(bundle: Bundle) = ArbitrageFragment().apply { arguments = bundle }
    }

    private lateinit var model: ArbitrageViewModel
    private lateinit var baseInfoView: ArbitrageBaseInfoView

    override fun getLayoutId() = R.layout.market_fragment_arbitrage

    override fun initViews() {
        // Because the model is scoped to the activity, other fragments of the same activity get
        // this same instance.
        model = ViewModelProvider(requireActivity()).get(ArbitrageViewModel::class.java)
        // A missing id becomes an empty string rather than null.
        model.setCounterIds(requireArguments().getString("aCounterId").orEmpty(),
                requireArguments().getString("hCounterId").orEmpty())
        baseInfoView = requireView().requireViewById(R.id.arbitrage_base_info)
        baseInfoView.setViewModel(model)
        requireView().requireViewById<ArbitragePremiumRateChartView>(R.id.arbitrage_premium_chart).setViewModel(model)
        // The subscription and the listener are released in onDestroyView with the same two ids.
        QuoteDataCenter.getInstance().subscribe(model.aCounterId(), model.hCounterId())
        QuoteDataCenter.getInstance().addQuoteChangeListener(this)
    }

    override fun getSubQuoteList() = setOf(model.aCounterId(), model.hCounterId())

    /**
     * counterId is not used. Both quotes are read again each time, so the info view always gets
     * the pair together, whichever share moved.
     */
    override fun onQuoteDataChanged(counterId: String?) {
        val quotes = QuoteDataCenter.getInstance()
        baseInfoView.refreshStock(quotes.getStock(model.aCounterId()), quotes.getStock(model.hCounterId()))
    }

    override fun onDestroyView() {
        // The listener goes first, so no callback reaches the views while the fragment is tearing
        // them down.
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this)
        QuoteDataCenter.getInstance().unsubscribe(model.aCounterId(), model.hCounterId())
        super.onDestroyView()
    }
}
