package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseUGGView

/** The global overview's last tab (GlobalPurchaseActivity): the stocks of the markets beyond the four (GlobalPurchaseUGGView). */
class GlobalPurchaseUggFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GlobalPurchaseUGGView(inflater.context, null)

    companion object {
        @JvmStatic
        fun newInstance(market: String?) = GlobalPurchaseUggFragment().apply {
            arguments = Bundle().apply { putString("market", market) }
        }
    }
}
