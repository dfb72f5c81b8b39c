/*
 * Shows an investment style grid plus two radio groups whose checked buttons mirror the selected
 * cell. setData passes the cell to MarketUtils.setInvestGrid and then checks one button in each
 * group.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.melritec.market.R
import com.melritec.market.databinding.StockInvestTypeViewBinding
import com.melritec.market.mvvm.utils.MarketUtils

class StockInvestTypeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val binding: StockInvestTypeViewBinding
    init {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_invest_type_view, this, true)
    }

    /**
     * Cells 1 to 9 run row by row: type is (grid - 1) % 3 + 1 and market is (grid - 1) / 3 + 1. So
     * grid 5 checks rb_type2 and rb_market2, and grid 7 checks rb_type1 and rb_market3. Any other
     * value still goes to setInvestGrid but leaves both groups as they were.
     */
    fun setData(grid: Int) {
        MarketUtils.setInvestGrid(binding.gridView, grid)
        when (grid) {
            1 -> {
                binding.rgType.check(R.id.rb_type1)
                binding.rgMarket.check(R.id.rb_market1)
            }
            2 -> {
                binding.rgType.check(R.id.rb_type2)
                binding.rgMarket.check(R.id.rb_market1)
            }
            3 -> {
                binding.rgType.check(R.id.rb_type3)
                binding.rgMarket.check(R.id.rb_market1)
            }
            4 -> {
                binding.rgType.check(R.id.rb_type1)
                binding.rgMarket.check(R.id.rb_market2)
            }
            5 -> {
                binding.rgType.check(R.id.rb_type2)
                binding.rgMarket.check(R.id.rb_market2)
            }
            6 -> {
                binding.rgType.check(R.id.rb_type3)
                binding.rgMarket.check(R.id.rb_market2)
            }
            7 -> {
                binding.rgType.check(R.id.rb_type1)
                binding.rgMarket.check(R.id.rb_market3)
            }
            8 -> {
                binding.rgType.check(R.id.rb_type2)
                binding.rgMarket.check(R.id.rb_market3)
            }
            9 -> {
                binding.rgType.check(R.id.rb_type3)
                binding.rgMarket.check(R.id.rb_market3)
            }
        }
    }
}
