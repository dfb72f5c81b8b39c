package com.melritec.market.mvp.ui.widget.option

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param
import com.melritec.market.R

/** The option statistics of an underlying: how many calls and puts it has over all expiries, on how many strikes. */
class TradeStatsFragment : Fragment() {
    internal interface Api {
        /** The strikes of every expiry (no expire_date), with their calls and puts. */
        @GET("/v1/quote/option_chain")
        fun chain(@Param("counter_id") counterId: String): NetworkRequest<OptionChainData.Chain>
    }

    companion object {
        fun newInstance(counterId: String): TradeStatsFragment = TradeStatsFragment().apply {
            arguments = Bundle().apply { putString("counter_id", counterId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.option_fragment_trade_stats, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val counterId = arguments?.getString("counter_id").orEmpty()
        DownloadManager.getInstance().create(Api::class.java).chain(counterId).bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<OptionChainData.Chain>() {
                override fun onReqSuccess(result: OptionChainData.Chain?) {
                    val strikes = result?.strikes.orEmpty()
                    (view as TextView).text = getString(R.string.option_trade_stats,
                        strikes.count { it.call != null }, strikes.count { it.put != null }, strikes.size)
                }
            })
    }
}
