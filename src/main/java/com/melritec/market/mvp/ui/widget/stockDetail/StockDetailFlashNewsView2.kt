/*
 * Shows a dismissible strip of rotating flash-news items in the stock detail page. The layout is
 * inflated through data binding, added to this view, and filled at construction by initView, which
 * calls loadData and wires the delete icon; tapping that icon hides the whole view.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import com.melritec.market.R
import com.melritec.market.databinding.StockNewDetailviewFlashNewsBinding

class StockDetailFlashNewsView2(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs), View.OnClickListener {
    private val binding: StockNewDetailviewFlashNewsBinding
    private var newsList: MutableList<String>

    init {
        // Inflated with attachToRoot false and then added with addView.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_new_detailview_flash_news, this, false)
        newsList = mutableListOf()
        addView(binding.root)
        initView()
    }

    /**
     * Each call clears newsList and fills it with six entries, so repeated calls do not grow
     * the list.
     */
    override fun loadData(counterId: String) {
        newsList.clear()
        for (i in 1..6) {
            newsList.add("这是一个新闻快讯-$i")
        }
        binding?.noticeView?.addNotice(newsList)
        binding?.noticeView?.startFlipping()
    }

    override fun refreshData() {

    }

    fun initView() {
        // Called from init, so the notice list is filled and flipping starts as soon as the view
        // is created; the empty counterId is not read by loadData.
        loadData("")
        binding.imgDel?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_del -> visibility = View.GONE
        }
    }
}
