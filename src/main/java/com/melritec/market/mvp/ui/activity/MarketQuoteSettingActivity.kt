/*
 * Shows quote-change alert settings as a list of categories, each holding a nested list of
 * toggles. Categories are fetched in initViews and copied into categoryList, the list the outer
 * adapter was built on, after a single tip footer is attached. Each toggle writes its new state
 * into its QuoteChangeConfig and sends it to the server; a successful save sets configHasChange
 * through ConfigSaveCallback. finish then notifies QuoteChangeConst listeners once, and only when
 * some save succeeded.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.checkbox.SilentCheckBox
import com.melritec.android.libui.widget.DividerItemDecoration
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.mvp.BasePresenter
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.QuoteChangeCategory
import com.melritec.market.mvp.model.entity.QuoteChangeConfig
import com.melritec.market.mvp.model.entity.QuoteChangeConst

/**
 * @Description: 异动设置页面
 *
 */
@Route(path = "/market/quoteChangeSetting")
class MarketQuoteSettingActivity : FBaseActivity<BasePresenter<*>>() {
    private val recyclerView by bindView<RecyclerView>(R.id.recycle_view)
    override fun getLayoutId(): Int = R.layout.market_activity_quote_setting

    override fun initParams() {}
    /**
     * Stays false until ConfigSaveCallback reports a successful save, and is read only in finish.
     */
    var configHasChange = false

    /**
     * The same list instance is handed to itemAdapter below, so updates are made in place and
     * followed by notifyDataSetChanged rather than by replacing the list.
     */
    var categoryList: MutableList<QuoteChangeCategory> = mutableListOf()
    var itemAdapter = QuoteSettingConfigAdapter(categoryList)

    override fun initViews() {
        recyclerView.adapter = itemAdapter
        MarketApi2.RelatedStockApi.getQuoteChangeCategories().bindLifecycle(this).enqueue(object : RequestCallback<FPageResult<QuoteChangeCategory>>() {
            override fun onReqSuccess(result: FPageResult<QuoteChangeCategory>?) {
                // A null result leaves the list empty and adds no footer.
                if (result == null) return
                addFooterView()
                categoryList.clear()
                categoryList.addAll(result.list)
                itemAdapter.notifyDataSetChanged()
            }

            override fun onReqFailed(code: Int, message: String?) {

            }

        })
    }


    fun addFooterView() {
        // Checking footerLayoutCount keeps the tip footer to one instance, however many times this
        // runs.
        if (itemAdapter.footerLayoutCount == 0) {
            val footerView = LayoutInflater.from(this).inflate(R.layout.market_view_quote_setting_tip, null)
            itemAdapter.addFooterView(footerView)
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish; listeners are told once per visit, however many toggles were
        // saved.
        if (configHasChange) QuoteChangeConst.notifyConfigChangeListener()
    }

    inner class QuoteSettingConfigAdapter(data: MutableList<QuoteChangeCategory>?) : BaseQuickAdapter<QuoteChangeCategory, BaseViewHolder>(R.layout.market_item_quote_setting, data) {
        override fun convert(helper: BaseViewHolder, item: QuoteChangeCategory) {
            item ?: return
            val tvTitle = helper.getView<TextView>(R.id.market_tv_title)
            val recyclerView = helper.getView<RecyclerView>(R.id.market_recycle_view)
            val rootLayout = helper.getView<LinearLayout>(R.id.market_root)
            // Rows are recycled, so the margin is set on every bind: 8dp below the last category
            // and 0 elsewhere. Example: with 3 categories, only the row at layoutPosition 2 gets
            // the 8dp margin.
            rootLayout.layoutParams.let {
                val layoutParams = it as RecyclerView.LayoutParams
                if (helper.layoutPosition == data.size - 1)
                    layoutParams.bottomMargin = 8.dp.toInt()
                else
                    layoutParams.bottomMargin = 0
                rootLayout.layoutParams = layoutParams

            }
            tvTitle.text = item.name
            // A fresh inner adapter is bound each time on this category's alert_types list, so the
            // toggles edit those objects directly.
            var itemAdapter = QuoteSettingConfigItemAdapter(item.alert_types)
            var itemDecoration = DividerItemDecoration(context, 1)
            val padding = 16.dp.toInt()
            itemDecoration.setPadding(padding, 0, padding, 0)
            // A recycled row keeps its decoration, so one is added only when none exists, which
            // prevents stacked dividers.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(itemDecoration)
            recyclerView.adapter = itemAdapter
        }
    }

    inner class QuoteSettingConfigItemAdapter(data: MutableList<QuoteChangeConfig>?) : BaseQuickAdapter<QuoteChangeConfig, BaseViewHolder>(R.layout.market_item_quote_setting_config, data) {
        override fun convert(helper: BaseViewHolder, item: QuoteChangeConfig) {
            item ?: return
            val textView = helper.getView<TextView>(R.id.tv_name)
            val checkBox = helper.getView<SilentCheckBox>(R.id.market_check_box)
            textView.text = item.name
            textView.text = item.name
            // The stored state is applied before this bind's listener is attached.
            checkBox.setCheckedSilent(item.enabled)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                item.enabled = isChecked
                this@MarketQuoteSettingActivity.let {
                    MarketApi2.RelatedStockApi.updateQuoteChangeConfig(item.id, if (isChecked) {
                        1
                    } else {
                        0
                    })
                            .bindLifecycle(it)
                            .enqueue(ConfigSaveCallback(it))
                }
            }
        }

    }


    companion object {
        /**
         * Opens the page with no extras; the category list is loaded from the server in initViews.
         */
        fun start(context: Context) {
            val intent = Intent(context, MarketQuoteSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
