/*
 * Keeps quote subscriptions in step with the stock holdings in a list of wealth summaries and
 * turns quote events into host notifications. refreshHoldings gathers the counter ids of the
 * holdings and passes them to subscribeQuotes. subscribeQuotes replaces the tracked id set,
 * requests stock fields once and subscribes those ids with an internal listener. Updates from that
 * listener, and QuoteDataCenter change callbacks after bindWs, become quote changes, but only for
 * tracked ids. List-level events and network field results become quote gets. subscribe() removes
 * both registrations.
 */
package com.melritec.wealth.service.quote

import android.text.TextUtils
import callback.ArticleClickListener
import com.melritec.common.global.entity.StockHold
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.global.entity.WealthSummary
import com.melritec.common.quoteCenter.QuoteChangeListener
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.IVolcengineService
import com.melritec.core.uitls.CollectionUtils
import lb.quote.gateway.GetStocksFieldsResponseOuterClass
import lb.quote.gateway.QuoteListOuterClass

class StockHoldQuoteProvider(quoteHost: QuoteHost?) : QuoteProviderBase(quoteHost),
    QuoteChangeListener {
    private val volcengineService: IVolcengineService = ServiceRouter.volcengineService()

    /**
     * Holds the ids that are currently subscribed. It is refilled on each non-empty
     * subscribeQuotes call and filters every incoming event. Because it is a set, duplicate ids
     * coming from refreshHoldings appear only once.
     */
    private val counterIds = HashSet<String>()

    private val quoteListener = object : QuoteSubscriber2<QuoteListOuterClass.QuoteList> {
        override fun onReceiveData(t: QuoteListOuterClass.QuoteList?) {
            t?.run {
                // Data for counters outside the tracked set is ignored.
                if (counterIds.contains(t.counterId)) {
                    notifyQuoteChanged()
                }
            }
        }

        override fun onSubscribe() {
        }

        override fun onUnSubscribe() {
        }

        override fun accept(cmdCode: Int): Boolean {
            // 只接收 QuoteList 命令 (103)
            return cmdCode == 103
        }
    }

    /**
     * Detaches this provider: it removes the change listener added by bindWs and unsubscribes
     * every tracked id from quoteListener, while the id set itself is kept.
     */
    override fun subscribe() {
        QuoteDataCenter.getInstance().removeQuoteChangeListener(this)
        QuoteDataCenter.getInstance().unsubscribe(counterIds.toList(), quoteListener)
    }

    override fun refreshHoldings(list: List<out WealthSummary?>) {
        // An empty list, or summaries with no holdings, returns before subscribeQuotes, so the
        // previous subscription and id set stay as they were.
        if (list.isEmpty()) {
            return
        }
        val holds = ArrayList<StockHold>()
        list.forEach {
            it?.stockholdSummary?.holdings?.let { holds.addAll(it) }
        }
        if (holds.isEmpty()) {
            return
        }
        val ids = ArrayList<String>()
        holds.forEach {
            val counterId = it.counter_id
            // Holdings with a null or empty counter_id are skipped, so the !! below cannot throw.
            if (!TextUtils.isEmpty(counterId)) {
                ids.add(counterId!!)
            }
        }
        volcengineService.log("QuoteScribeLog", "StockHoldQuoteProvider refreshHoldQuote")
        subscribeQuotes(ids)
    }

    override fun bindWs() {
        QuoteDataCenter.getInstance().addQuoteChangeListener(this)
    }

    /**
     * Returns the live set rather than a copy, so it changes whenever subscribeQuotes clears and
     * refills it.
     */
    override fun getSubQuoteList(): Set<String> {
        return counterIds
    }

    fun subscribeQuotes(stockCounterList: List<String>) {
        if (CollectionUtils.isEmpty(stockCounterList)) {
            return
        }
        counterIds.clear()
        val lines = ArrayList<StockQuoteParam>()
        var index = 1
        for (symbol in stockCounterList) {
            if (!TextUtils.isEmpty(symbol)) {
                val line = StockQuoteParam()
                line.setCounter_id(symbol)
                line.setLast_line_no(0)
                lines.add(line)

                if (QuoteUtils.isIndexedStock(symbol) && !QuoteUtils.isIndexExcluded(symbol)) {
                    line.setIndex(index)
                    index++
                } else {
                    line.setIndex(0)
                }
                counterIds.add(symbol)
            }
        }

        // Only a network response calls notifyQuoteGet. Cache and packaged data are ignored, and
        // so is a failure, so the host hears nothing from this request if it fails.
        QuoteDataCenter.getInstance().getStocksFields(counterIds.toList(), object :
            ArticleClickListener<GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse>() {
            override fun onCache(cache: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {
            }

            override fun onPackageData(packageData: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {
            }

            override fun onNetData(netData: GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse?) {
                notifyQuoteGet()
            }

            override fun onFailed(failMessage: String?, failCode: Int) {
            }

        })
        QuoteDataCenter.getInstance().subscribe(
            counterIds.toList(),
            quoteListener
        )

    }


    override fun onBmpMarketClear() {
        notifyQuoteGet()
    }

    /**
     * A null id is never in the set, because empty ids are never added, so a null id returns here.
     */
    override fun onQuoteDataChanged(counterId: String?) {
        if (!counterIds.contains(counterId)) return
        notifyQuoteChanged()
    }

    override fun onQuoteListChanged() {
        notifyQuoteGet()
    }
}
