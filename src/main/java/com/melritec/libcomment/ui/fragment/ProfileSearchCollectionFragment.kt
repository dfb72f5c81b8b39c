/*
 * Lists the collections found by a member search, reading them from the ProfileSearchModel shared
 * with the other search tabs through the activity. Each change of collections requests an Epoxy
 * model build, and the builder reads the current value: null shows nothing, an empty list shows
 * the empty-state row, and otherwise each collection gets one collectionItemModel.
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
import com.melritec.libcomment.ui.view.collectionItemModel
import com.melritec.libcomment.viewmodel.ProfileSearchModel
import epoxymodels.EmptyStateModels

/** A tab of a member's search: the member's collections whose name holds the keyword; a row opens its collection. */
class ProfileSearchCollectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EpoxyRecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is the EpoxyRecyclerView created in onCreateView.
        val list = view as EpoxyRecyclerView
        // Scoped to the activity, so this tab sees the same search as the other tabs.
        val model = ViewModelProvider(requireActivity()).get(ProfileSearchModel::class.java)
        // Observed with the view's lifecycle, so rebuilds stop once the view is destroyed.
        model.collections.observe(viewLifecycleOwner) { list.requestModelBuild() }
        list.withModels {
            // Null means no search result yet, so no rows are built at all.
            val collections = model.collections.value ?: return@withModels
            if (collections.isEmpty()) EmptyStateModels.addEmptyModel(this)
            collections.forEach { info ->
                collectionItemModel {
                    // Epoxy tells models apart by id, so the ids must differ: a collection with id
                    // "7" gets "search_collection_7".
                    id("search_collection_${info.id}")
                    collection(info)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(memberId: String): ProfileSearchCollectionFragment = ProfileSearchCollectionFragment().apply {
            // The key written here is "member_id".
            arguments = Bundle().apply { putString("member_id", memberId) }
        }
    }
}
