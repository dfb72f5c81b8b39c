/*
 * Fetches the "IS" statement for the counter_id argument and adds one tappable TextView per row to
 * a scrolling list. Picks live in an insertion-ordered map keyed by row name, each holding a
 * captured picture of the row saved to a file, plus a LinkInfo. After every pick or drop, a copy
 * of all the picks is posted. The list view is dropped in onDestroyView, so a late response adds
 * nothing.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.global.entity.CommonPhoto
import com.melritec.common.global.entity.LinkInfo
import com.melritec.common.utils.AppUtils
import com.melritec.core.network.DownloadManager
import com.melritec.core.uitls.BitmapUtils2
import com.melritec.libcomment.R
import com.melritec.market.mvp.ui.fragment.report.IncomeFragment
import skin.support.content.res.SkinCompatResources

/**
 * The first tab of the financial-data picker (StockFinancialDataChooseActivity, reached through
 * ServiceRouter.target): the stock's income statement, a line per item with its latest figure. A tapped line is
 * picked as a picture of it, linked to the stock's statements page; a second tap drops it. The picks go out whole on
 * "choose_market_financial_data_count" after each change, and no more are taken once count + picks reach limit.
 */
@Route(path = "/community/comment/choose_market_financial_data")
class ChooseMarketFinancialDataFragment : Fragment() {

    /**
     * Keying by row name lets a second tap find and drop the pick, and the insertion order makes
     * the posted list follow tap order.
     */
    private val picked = LinkedHashMap<String, CommonPhoto>()
    /**
     * This is null once the view is destroyed, and addRow then adds nothing.
     */
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        this.list = list
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DownloadManager.getInstance().create(IncomeFragment.Api::class.java)
            .getStatement(requireArguments().getString("counter_id"), "IS")
            .bindLifecycle(viewLifecycleOwner)
            .enqueue(object : RequestCallback<IncomeFragment.Statement>() {
                override fun onReqSuccess(result: IncomeFragment.Statement?) {
                    // The first value is shown as the latest; a missing name shows as empty and
                    // missing values as "--".
                    result?.rows.orEmpty().forEach { addRow(it.name ?: "", it.values?.firstOrNull()) }
                }
            })
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    private fun addRow(name: String, latest: String?) {
        val row = TextView(requireContext()).apply {
            text = "$name    ${latest ?: "--"}"
            textSize = 15f
            // 16 dp becomes pixels through the screen density, so density 3 gives 48 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
            setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        }
        row.setOnClickListener { toggle(row, name) }
        list?.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun toggle(row: TextView, name: String) {
        val args = requireArguments()
        // A non-null result means the row was picked and has now been dropped, so the rest of this
        // branch handles only new picks.
        if (picked.remove(name) == null) {
            // count defaults to 0 and limit to 9: with count 7, two picks are allowed and a third
            // tap returns here without posting.
            if (args.getInt("count") + picked.size >= args.getInt("limit", 9)) {
                return
            }
            // The capture runs before the colour changes, so the picture shows the unpicked look;
            // a failed capture picks nothing and posts nothing.
            val bitmap = BitmapUtils2.captureView(row) ?: return
            val path = BitmapUtils2.createImageFilePath()
            BitmapUtils2.saveBitmapToFile(bitmap, path)
            val counterId = args.getString("counter_id")
            val link = LinkInfo(name, "lb://page/stock/financial_detail?id=$counterId", null, null, null)
            picked[name] = CommonPhoto(path, link)
        }
        // The colour is set from the map after the change, so it matches the row's picked state.
        row.setTextColor(SkinCompatResources.getColor(requireContext(), if (picked.containsKey(name)) R.color.common_color_new_brand else R.color.text_color_1))
        // ArrayList copies the values, so later picks do not change a list that was already
        // posted, and drops are posted as well.
        AppUtils.postEvent("choose_market_financial_data_count", ArrayList(picked.values))
    }
}
