/*
 * Results list of the global search page. initViews takes the activity-scoped
 * GlobalSearchViewModel and sets up the list, and initObserver relies on that viewModel to run a
 * search each time inputText changes. Each new search cancels the previous request, and a response
 * is applied only if the text is still the same. Rows show the stock name and counter_id and a
 * follow button that reflects the watchlist service; tapping a row opens the detail page.
 */
package com.melritec.search.ui.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.Stock
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.NetworkRequest
import com.melritec.search.R
import com.melritec.search.databinding.SearchFragResultBinding
import com.melritec.search.export.api.SearchApi
import com.melritec.search.export.entity.SearchStock
import com.melritec.search.viewmodel.GlobalSearchViewModel
import com.melritec.watchlist.export.router.WatchListManagerService

/**
 * Results of the search page: searches whatever the activity's view model holds as typed text and
 * lists the stocks found. A row opens the stock's detail page; its button adds it to the watchlist.
 */
class SearchResultFragment : MBaseFragment<SearchFragResultBinding>() {
    private lateinit var viewModel: GlobalSearchViewModel
    /**
     * The one search in flight, kept so the next keyword can cancel it.
     */
    private var searchCall: NetworkRequest<SearchStock>? = null
    private val adapter = ResultAdapter()
    /**
     * Looked up from the service router on every access, so it can be null; the stock then counts
     * as not followed and an add tap does nothing.
     */
    private val watchList: WatchListManagerService?
        get() = ServiceRouter.service(WatchListManagerService::class.java)

    override fun getLayoutId(): Int = R.layout.search_frag_result

    override fun initViews() {
        viewModel = getActivityViewModel(GlobalSearchViewModel::class.java)
        mBinding.rvResult.layoutManager = LinearLayoutManager(context)
        mBinding.rvResult.adapter = adapter
    }

    override fun initObserver() {
        // Observed with viewLifecycleOwner, so the observer goes away with the view.
        viewModel.inputText().observe(viewLifecycleOwner) { search(it) }
    }

    private fun search(keyword: String?) {
        searchCall?.cancel()
        // Null, empty or whitespace-only text clears the list without a request.
        if (keyword.isNullOrBlank()) {
            adapter.submit(emptyList())
            return
        }
        // Page 1 with need_quote 1 under the source "global_search"; no member, paging or product
        // filters.
        val call = SearchApi.get().searchStock(keyword, "global_search", null, null, null, 1, 1, null)
        searchCall = call
        call.enqueue(object : RequestCallback<SearchStock>() {
            override fun onReqSuccess(result: SearchStock?) {
                // A response for text that has since changed is dropped.
                if (keyword == viewModel.inputText().value) {
                    adapter.submit(result?.product_list?.toList().orEmpty())
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                // Results of an earlier keyword are not left shown for this text.
                if (keyword == viewModel.inputText().value) {
                    adapter.submit(emptyList())
                }
            }
        })
    }

    private inner class ResultAdapter : RecyclerView.Adapter<ResultHolder>() {
        private var stocks: List<Stock> = emptyList()

        fun submit(list: List<Stock>) {
            stocks = list
            notifyDataSetChanged()
            // The empty message shows only when the list is empty and some text is typed, so a
            // cleared box hides both the list rows and the message.
            mBinding.tvEmpty.visibility = if (list.isEmpty() && !viewModel.inputText().value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_item_result, parent, false))

        override fun getItemCount() = stocks.size

        override fun onBindViewHolder(holder: ResultHolder, position: Int) {
            val stock = stocks[position]
            holder.name.text = stock.name
            holder.code.text = stock.counter_id
            // Decided at bind time from the watchlist service; a null service counts as not
            // followed.
            val followed = watchList?.hasCounter(stock.counter_id) == true
            holder.add.setText(if (followed) R.string.search_result_followed else R.string.common_add_self_select_stock)
            holder.add.isEnabled = !followed
            holder.add.setOnClickListener {
                watchList?.addCounter(stock.counter_id, null)
                // Rebinds this row, so the button re-reads hasCounter and shows the followed state
                // if the add took effect.
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            holder.itemView.setOnClickListener {
                // Opens the detail route with the counter_id as "id".
                ServiceRouter.build("/stock/detail").withString("id", stock.counter_id).navigation(context)
            }
        }
    }

    private class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val code: TextView = view.findViewById(R.id.tv_code)!!
        val add: TextView = view.findViewById(R.id.tv_add)!!
    }
}
