package com.melritec.market.mvp.ui.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.common.global.entity.StockDetail
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.mvvm.viewmodel.StockDetailSharListViewModule
import skin.support.content.res.SkinCompatResources

/**
 * The stock analysis page's share list tab: every share list that holds the stock, as the community's share list rows
 * (a tap opens the list; GET /v1/quote/stock/sharelists).
 */
class StockDetailShareListFragment : Fragment() {

    private var box: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            val padding = DensityUtils.dp2px(16f)
            setPadding(padding, padding, padding, padding)
        }
        box = content
        return NestedScrollView(requireContext()).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val commentService = ARouter.getInstance().navigation(CommentBuildService::class.java)
        val viewModel = ViewModelProvider(this).get(StockDetailSharListViewModule::class.java)
        viewModel.shareListLiveData().observe(viewLifecycleOwner) { lists ->
            val content = box ?: return@observe
            content.removeAllViews()
            if (lists.isEmpty()) {
                content.addView(TextView(content.context).apply {
                    text = getString(R.string.common_list_empty)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
                })
            }
            lists.forEach { content.addView(commentService.createShareListItemView(content.context).apply { setData(it) }) }
        }
        viewModel.counterId = arguments?.getString(KEY_COUNTER_ID)
        viewModel.loadShareList()
    }

    override fun onDestroyView() {
        box = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_COUNTER_ID = "counterId"

        @JvmStatic
        fun newInstance(stockDetail: StockDetail?, counterId: String?): StockDetailShareListFragment =
            StockDetailShareListFragment().apply {
                arguments = Bundle().apply { putString(KEY_COUNTER_ID, counterId ?: stockDetail?.counter_id) }
            }
    }
}
