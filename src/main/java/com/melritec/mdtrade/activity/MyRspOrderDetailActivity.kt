/*
 * The plan id travels in the intent under KEY_PLAN_ID. initParams reads it into planId, and
 * initViews uses that to request the plan, so initViews depends on initParams having run first. A
 * successful response goes to showPlan, which rebuilds a column of inflated title / value rows. A
 * failed request only shows the returned message as a toast and leaves the rows empty.
 */
package com.melritec.mdtrade.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import callback.RequestCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.utils.ToastUtils
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.PlanItem
import com.melritec.mdtrade.data.entity.getRegularInvestmentStr
import com.melritec.mdtrade.data.entity.getShowPerInvestAmount
import com.melritec.mdtrade.data.entity.getStatusColor
import com.melritec.mdtrade.data.entity.getStatusStr
import com.melritec.trade.R

/**
 * One regular investment (DCA) plan of the account, opened with its id: the stock, the plan's status, what each
 * investment puts in, when it invests and its next investment.
 */
@Route(path = "/trade/dca/detail")
class MyRspOrderDetailActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * Stays null when the intent has no extra under KEY_PLAN_ID, and is passed to getDcaPlan as it
     * is.
     */
    private var planId: String? = null

    override fun getLayoutId(): Int = R.layout.trade_activity_rsp_order_detail

    override fun initParams() {
        planId = intent.getStringExtra(KEY_PLAN_ID)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.title_bar_title)!!.setText(R.string.trade_dca_plan_detail)
        findViewById<TextView>(R.id.title_bar_left_btn)!!.setOnClickListener { finish() }
        OrderApi.getInstance().getDcaPlan(planId).bindLifecycle(this).enqueue(object : RequestCallback<PlanItem>() {
            override fun onReqSuccess(result: PlanItem?) {
                // A success with a null body draws no rows, so only the title bar shows.
                result?.let { showPlan(it) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    private fun showPlan(plan: PlanItem) {
        val rows = findViewById<LinearLayout>(R.id.ll_rsp_detail)!!
        // Cleared first so that rows already in the container are not shown twice above the new
        // ones.
        rows.removeAllViews()
        // Only a null stock_name falls back to the counter id; an empty name is shown as it is.
        addRow(rows, R.string.trade_dca_plan_stock, plan.stock_name ?: plan.counter_id)
        // addRow hands back the value's TextView, so the status colour lands on the value and not
        // on its title.
        addRow(rows, R.string.trade_dca_plan_status, plan.getStatusStr()).setTextColor(plan.getStatusColor())
        addRow(rows, R.string.trade_dca_per_invest, plan.getShowPerInvestAmount())
        addRow(rows, R.string.trade_dca_schedule, plan.getRegularInvestmentStr())
        // A null or empty next run time leaves that row out instead of showing a blank value.
        if (!plan.next_run_time.isNullOrEmpty()) {
            addRow(rows, R.string.trade_dca_next_run, plan.next_run_time)
        }
    }

    /** Adds a title / value row; returns its value's view. */
    private fun addRow(rows: LinearLayout, title: Int, value: String?): TextView {
        // Inflated with the container as parent but not attached, so the row's layout params suit
        // a LinearLayout before addView adds it.
        val row = LayoutInflater.from(this).inflate(R.layout.trade_item_order_detail, rows, false)
        row.findViewById<TextView>(R.id.tv_order_item_title)!!.setText(title)
        rows.addView(row)
        return row.findViewById<TextView>(R.id.tv_order_item_content)!!.also { it.text = value }
    }

    companion object {
        private const val KEY_PLAN_ID = "plan_id"

        @JvmStatic
        fun start(context: Context?, planId: String?) {
            // A null context opens nothing.
            context?.let { startFromContext(it, planId) }
        }

        /** Opens the plan [planId]; from a context that is not an activity, in a new task. */
        @JvmStatic
        fun startFromContext(context: Context, planId: String?) {
            val intent = Intent(context, MyRspOrderDetailActivity::class.java).putExtra(KEY_PLAN_ID, planId)
            // Android rejects starting an activity from a context that is not an activity unless
            // the intent carries this flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
