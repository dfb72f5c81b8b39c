/*
 * Shows the stocks found by a member search as stock cards made by the comment build service.
 * onViewCreated reads the member id and username from the arguments, requests an Epoxy model build
 * whenever ProfileSearchModel.stocks changes, and builds the rows from its current value. Each
 * found security becomes a Stock carrying only its counter id and name, handed on with its index;
 * null shows nothing and an empty list shows the empty-state row.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.EpoxyRecyclerView
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.common.global.entity.Stock
import com.melritec.libcomment.viewmodel.ProfileSearchModel
import epoxymodels.EmptyStateModels

/** A tab of a member's search: the stocks the member made calls on whose name or code holds the keyword, as cards of those calls. */
class ProfileSearchStockFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EpoxyRecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view as EpoxyRecyclerView
        // Both values may be null, and they are passed on as they are.
        val memberId = requireArguments().getString("member_id")
        val username = requireArguments().getString("username")
        // Scoped to the activity, so this tab shares its search with the other search tabs.
        val model = ViewModelProvider(requireActivity()).get(ProfileSearchModel::class.java)
        model.stocks.observe(viewLifecycleOwner) { list.requestModelBuild() }
        list.withModels {
            // No value yet means no rows at all.
            val stocks = model.stocks.value ?: return@withModels
            if (stocks.isEmpty()) EmptyStateModels.addEmptyModel(this)
            stocks.forEachIndexed { index, security ->
                val stock = Stock().also {
                    // The security's id is used as the counter id.
                    it.counter_id = security.id
                    it.name = security.stockName
                }
                // The card gets "Member", the member id, the username and its position, so the
                // first stock is built with index 0.
                ApiComponentHolder.commentBuildService().addStockModel(this, "Member", memberId, username, index, stock)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(memberId: String, username: String?): ProfileSearchStockFragment = ProfileSearchStockFragment().apply {
            // The keys written here must match the ones onViewCreated reads.
            arguments = Bundle().apply {
                putString("member_id", memberId)
                putString("username", username)
            }
        }
    }
}
