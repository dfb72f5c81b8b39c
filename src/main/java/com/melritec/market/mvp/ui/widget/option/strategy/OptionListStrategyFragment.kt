/*
 * Loads an underlying's option chain in two steps. loadDates fetches the expiry dates, fills the
 * tab strip and loads the first date's chain, and each later tab change calls loadChain for the
 * chosen date. A chain answer refills the rows list in place, and the adapter holds that same
 * list, so notifyDataSetChanged shows the new strikes. chosenDate keeps the date of the latest
 * request, so an answer that arrives after a newer tab was picked is dropped.
 */
package com.melritec.market.mvp.ui.widget.option.strategy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.android.libui.tabindicator.LBTabSegment
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.option.CustomEventCallback
import com.melritec.market.mvp.ui.widget.option.OptionChainData
import com.melritec.market.mvp.ui.widget.option.OptionListAdapterNew
import unnamed.setVisible

/**
 * The option chain of an underlying (argument "counter_id"): its expiry dates as tabs, and for the
 * chosen date each strike with its call and put, the underlying's price line among them. A tap on an
 * option opens its quote page.
 */
class OptionListStrategyFragment : Fragment() {

    /**
     * DownloadManager.create turns this interface into the request calls, and each call returns a
     * NetworkRequest that the fragment enqueues.
     */
    internal interface Api {
        /** The expiry dates of the underlying's options, earliest first. */
        @GET("/v1/quote/option_chain/dates")
        fun dates(@Param("counter_id") counterId: String): NetworkRequest<List<String>>

        /** The strikes of one expiry with their calls' and puts' quotes. */
        @GET("/v1/quote/option_chain")
        fun chain(@Param("counter_id") counterId: String, @Param("expire_date") expireDate: String): NetworkRequest<OptionChainData.Chain>
    }

    lateinit var rootView: View
    /**
     * The service is created on first use, which happens when loadDates runs from onViewCreated.
     */
    private val api by lazy { DownloadManager.getInstance().create(Api::class.java) }
    /**
     * The adapter was given this instance, so it is cleared and refilled, never replaced.
     */
    private val rows = ArrayList<OptionChainData>()
    private val scrollSynchronizer = ScrollSynchronizer()
    /**
     * Tab positions index this list. It is empty until the dates answer arrives.
     */
    private var dates: List<String> = emptyList()
    private var counterId = ""
    /**
     * Example: tap date 1, then date 2; if date 1's answer arrives last, chosenDate is date 2 and
     * that answer is dropped.
     */
    private var chosenDate = ""
    private lateinit var adapter: OptionListAdapterNew

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.option_fragment_list_strategy, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument becomes an empty id, which is still passed to the requests.
        counterId = arguments?.getString("counter_id").orEmpty()
        // The lambda reads adapter only on a tap, after this assignment has finished, so the
        // lateinit is set by then.
        adapter = OptionListAdapterNew(requireContext(), rows, scrollSynchronizer, CustomEventCallback { optionId ->
            adapter.setSelectItem(optionId)
            ServiceRouter.toStockDetail(optionId).navigate()
        })
        val list = view.findViewById<RecyclerView>(R.id.rv_option_chain)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Tab positions match indexes in dates, because the tabs are set from that list.
        view.findViewById<LBTabSegment>(R.id.tab_expire_dates)!!.setOnTabChangeListener { loadChain(it) }
        loadDates()
    }

    private fun loadDates() {
        api.dates(counterId).bindLifecycle(viewLifecycleOwner).enqueue(object : RequestCallback<List<String>>() {
            override fun onReqSuccess(result: List<String>?) {
                dates = result.orEmpty()
                // The empty-state view shows when the answer is null or has no dates.
                rootView.findViewById<View>(R.id.tv_option_chain_empty)!!.setVisible(dates.isEmpty())
                if (dates.isNotEmpty()) {
                    rootView.findViewById<LBTabSegment>(R.id.tab_expire_dates)!!.setTabs(dates)
                    // The first date's chain is loaded directly, right after the tabs are set.
                    loadChain(0)
                }
            }
        })
    }

    private fun loadChain(position: Int) {
        // A position with no date does nothing and leaves the current rows on screen.
        val date = dates.getOrNull(position) ?: return
        chosenDate = date
        api.chain(counterId, date).bindLifecycle(viewLifecycleOwner).enqueue(object : RequestCallback<OptionChainData.Chain>() {
            override fun onReqSuccess(result: OptionChainData.Chain?) {
                // An answer for a date no longer chosen is dropped.
                if (result == null || chosenDate != date) return
                rows.clear()
                rows.addAll(result.toRows())
                adapter.notifyDataSetChanged()
            }
        })
    }
}
