/*
 * Shows one kind of post found by a member search, reading it from the activity-scoped
 * ProfileSearchModel. onViewCreated picks that model's LiveData for its "kind" argument, requests
 * an Epoxy model build whenever the value changes, and builds the rows from the current value.
 * Before any value arrives the list stays blank; an empty result shows the empty-state row.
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
import com.melritec.libcomment.viewmodel.ProfileSearchModel
import epoxymodels.EmptyStateModels

/** A tab of a member's search: the member's posts of [kind] that the search found; a row opens its post. */
class ProfileSearchArticlesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EpoxyRecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is the EpoxyRecyclerView made in onCreateView.
        val list = view as EpoxyRecyclerView
        // Scoped to the activity, so every search tab reads the same search results.
        val found = ViewModelProvider(requireActivity()).get(ProfileSearchModel::class.java)
            .articles(requireArguments().getString("kind", "1"))
        // The observer only triggers a rebuild; the builder reads the value itself, so both always
        // agree.
        found.observe(viewLifecycleOwner) { list.requestModelBuild() }
        list.withModels {
            val articles = found.value ?: return@withModels
            if (articles.isEmpty()) EmptyStateModels.addEmptyModel(this)
            // Each post becomes one row built by the comment build service, with "search_" passed
            // along with it.
            articles.forEach { ApiComponentHolder.commentBuildService().addArticleModel(this, it, "search_", false, null, null) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(memberId: String, kind: String): ProfileSearchArticlesFragment = ProfileSearchArticlesFragment().apply {
            // The "kind" written here is read back in onViewCreated.
            arguments = Bundle().apply {
                putString("member_id", memberId)
                putString("kind", kind)
            }
        }
    }
}
