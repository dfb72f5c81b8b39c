/*
 * Shows the confirmation page after a recurring investment plan is created. It also lets the user
 * choose when push reminders arrive. onCreate reads a CommonDcaDetail from the arguments, asks the
 * server for the plan's saved alter_hours and shows a dialog about enabling push notifications.
 * startBinding binds a cached view or inflates a fresh one, then wires the click handlers, and
 * initViews fills the labels from the detail. selectedTimeType is the shared state: it comes from
 * the fetched plan or from a confirmed dialog choice, it preselects the next DcaSetPushTimeDialog,
 * and updateTimeText redraws the time label from it.
 */
package com.melritec.mdtrade.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.melritec.common.manager.ViewCacheManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.dca.CommonDcaDetail
import com.melritec.core.network.TrackLogData
import com.melritec.core.uitls.LogUtils
import com.melritec.mdtrade.activity.MyRspOrderDetailActivity
import com.melritec.mdtrade.data.api.OrderApi
import com.melritec.mdtrade.data.entity.DcaPlan
import com.melritec.mdtrade.dialogs.DcaSetPushTimeDialog
import com.melritec.trade.databinding.TradeFragmentCreateDcaSuccessBinding
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import callback.RequestCallback

/**
 * 定投创建成功
 */
class CreateDCASuccessFragment : BaseDealFragment<TradeFragmentCreateDcaSuccessBinding>() {

    /**
     * Kept in a field so setPushTime can close the dialog once the request returns, on success or
     * on failure.
     */
    private var pushTimeDialog: DcaSetPushTimeDialog? = null
    /**
     * Created by showEnablePushDialog in onCreate. showNotifyDialog shows this same instance again
     * rather than building a new one.
     */
    private var notifyDialog: CommonDialog? = null
    private var selectedTimeType = 0     // 当前选择的时间点,0,初始定投推送,1:1小时前,6:6小时前,12:12小时前
    /**
     * Stays null when no detail was passed. In that case initViews fills nothing, fetchPlan sends
     * no request, and the b and a click handlers do nothing.
     */
    private var dcaDetail: CommonDcaDetail? = null

    companion object {
        private const val TAG = "CreateDCASuccessFragment_hk: "
        private const val DCA_DETAIL_KEY = "dcaCreateDetail"

        @JvmStatic
        fun newInstance(cdaCreateDetail: CommonDcaDetail?): CreateDCASuccessFragment {
            val fragment = CreateDCASuccessFragment()
            val args = Bundle()
            if (cdaCreateDetail != null) {
                args.putParcelable(DCA_DETAIL_KEY, cdaCreateDetail)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only runs when both dcaDetail and its planId are non-null. The request is tied to the host
     * activity through bindLifecycle.
     */
    private fun fetchPlan() {
        dcaDetail?.planId()?.run {
            OrderApi.getInstance()
                .getDcaPlans(this, "", "", 1, 1, "")
                .bindLifecycle(activity)
                .subscribe(object : RequestCallback<DcaPlan>() {
                    override fun onReqSuccess(result: DcaPlan?) {
                        applyPlan(result)
                    }

                    // On any failure a generic network toast is the only effect, and the current
                    // time selection and label stay as they are.
                    override fun onReqFailed(code: Int, message: String?) {
                        ToastUtils.showToast(com.melritec.trade.R.string.common_network_error)
                    }
                })
        }
    }

    private fun applyPlan(dcaPlan: DcaPlan?) {
        // Reads only the first plan's alter_hours. A null plan, an empty list or a null value
        // returns early and keeps the current selection.
        val alterHours = dcaPlan?.plans?.firstOrNull()?.alter_hours ?: return
        // Values below 1 are ignored, so the default 0 state stays in place. For example,
        // alter_hours 6 sets selectedTimeType to 6 and shows the six-hours text, while 0 returns
        // here.
        if (alterHours < 1) return
        LogUtils.info(TAG, "   alterHours: $alterHours")
        selectedTimeType = alterHours
        updateTimeText(alterHours)
    }

    private fun initClickListeners() {
        // Clicking k checks notification permission and then opens either the time picker or the
        // notify dialog.
        mBinding.k.setOnClickListener {
            checkNotificationAndShow()
        }
        // Opens the order detail screen for this plan id, then finishes the host activity.
        mBinding.b.setOnClickListener {
            dcaDetail?.let {
                MyRspOrderDetailActivity.start(context, it.planId())
                getActivity()?.finish()
            }
        }
        // Marks the detail with setNotify(true) before handing it to the detail route, then
        // finishes the host activity.
        mBinding.a.setOnClickListener {
            dcaDetail?.run {
                this.setNotify(true)
                ServiceRouter
                        .openDcaDetail(this)
                        .navigate()
                getActivity()?.finish()
            }
        }
    }

    /**
     * Sends the hour count as a string, for example 6 becomes "6". Unlike fetchPlan, this request
     * is not bound to a lifecycle, so the success path checks isAdded before touching views.
     */
    private fun setPushTime(timeType: Int) {
        OrderApi.getInstance().setPushTimeHours(timeType.toString())
                .subscribe(object : RequestCallback<Any>() {
                    override fun onTrackLog(trackLogData: TrackLogData?, result: Any?) {
                        super.onTrackLog(trackLogData, result)
                    }

                    // The previous selection stays in effect, because selectedTimeType changes
                    // only in updateTimeText, which runs only on success.
                    override fun onReqFailed(code: Int, message: String) {
                        pushTimeDialog?.dismiss()
                        ToastUtils.showToast(com.melritec.trade.R.string.dca_set_push_time_error)
                    }

                    override fun onReqSuccess(result: Any?) {
                        // The response can arrive after the fragment has been detached, and
                        // requireActivity would then throw, so the label update is skipped.
                        if (!isAdded) return
                        updateTimeText(timeType)
                        pushTimeDialog?.dismiss()
                    }
                })
    }

    /**
     * Maps 0, 1, 6 and 12 to their texts. Any other value gives an empty hours text, is still
     * stored as the selection, and gets the non-zero styling.
     */
    private fun updateTimeText(timeType: Int) {
        val timeHoursDesc = when (timeType) {
            0 -> requireActivity().getString(com.melritec.trade.R.string.dca_start_set_push_time)
            1 -> requireActivity().getString(com.melritec.trade.R.string.dca_create_one_hour_ago)
            6 -> requireActivity().getString(com.melritec.trade.R.string.dca_create_six_hour_ago)
            12 -> requireActivity().getString(com.melritec.trade.R.string.dca_create_twelve_hour_ago)
            else -> ""
        }
        selectedTimeType = timeType
        val pushDesc: String
        @ColorInt val pushTextColor: Int
        @ColorInt val pushNoticeTextColor: Int
        @DrawableRes val pushIconRes: Int
        // Only 0, the initial push setting, gets the highlighted colours and blue arrow. Every
        // hour offset uses the muted colours and gray arrow.
        if (timeType == 0) {
            pushDesc = AppContextHolder.getAppContext().resources.getString(com.melritec.trade.R.string.dca_fixed_investment_push)
            pushTextColor = SkinCompatResources.getColor(activity, com.melritec.trade.R.color.text_color_1)
            pushNoticeTextColor = SkinCompatResources.getColor(activity, com.melritec.trade.R.color.brand_100)
            pushIconRes = com.melritec.trade.R.mipmap.trade_dca_detail_investment_push_time_arrow_blue
        } else {
            pushDesc = AppContextHolder.getAppContext().resources.getString(com.melritec.trade.R.string.dca_title_investment_push)
            pushTextColor = SkinCompatResources.getColor(activity, com.melritec.trade.R.color.text_color_2)
            pushNoticeTextColor = SkinCompatResources.getColor(activity, com.melritec.trade.R.color.text_color_1)
            pushIconRes = com.melritec.trade.R.mipmap.trade_dca_detail_investment_push_time_arrow_gray
        }
        mBinding.l.setTextColor(pushTextColor)
        mBinding.l.text = pushDesc
        mBinding.k.text = timeHoursDesc
        mBinding.k.setTextColor(pushNoticeTextColor)
        mBinding.d.setImageResource(pushIconRes)
    }

    /**
     * Repeat taps that FastClickUtils reports as fast clicks are dropped. Permission is checked
     * against the application context, so the check does not depend on the fragment still being
     * attached.
     */
    fun checkNotificationAndShow() {
        if (FastClickUtils.isFastClick()) return
        val notificationManagerCompat = NotificationManagerCompat.from(AppContextHolder.getAppContext())
        if (notificationManagerCompat.areNotificationsEnabled()) {
            showPushTimeDialog()
        } else {
            showNotifyDialog()
        }
    }

    /**
     * The right button only dismisses the dialog, and cancelling is allowed, so nothing else
     * changes.
     */
    fun showEnablePushDialog() {
        notifyDialog = CommonDialog.newInstance(com.melritec.trade.R.string.trade_dca_enable_push_notify_title,
                com.melritec.trade.R.string.trade_dca_enable_push_notify_content)
        notifyDialog?.isCancelable = true
        notifyDialog?.show()
        notifyDialog?.setRightBtn(com.melritec.trade.R.string.trade_dca_enable_push_notify_ok) { v ->
            notifyDialog?.dismiss()
        }
    }

    /**
     * Builds a new dialog each time, preselected with the current selectedTimeType, and replaces
     * the field. A choice in the dialog goes straight to setPushTime.
     */
    fun showPushTimeDialog() {
        pushTimeDialog = DcaSetPushTimeDialog(selectedTimeType)
        pushTimeDialog?.setOnTimeSelectedListener { selectTimeType ->
            LogUtils.info(TAG, "selectTimeType : $selectTimeType")
            setPushTime(selectTimeType)
        }

        pushTimeDialog?.show(activity)

    }

    /**
     * Shows the dialog built by showEnablePushDialog. If that has not run yet, the field is null
     * and nothing is shown.
     */
    fun showNotifyDialog() {
        notifyDialog?.show(activity)
    }

    /**
     * This screen uses none of the deal data, observer or listener hooks, so these are empty.
     */
    override fun initDealData() {}

    override fun initDealObserver() {}

    override fun initDealListener() {}

    override fun refreshDealView() {
        super.refreshDealView()
    }

    override fun getLayoutId(): Int {
        return com.melritec.trade.R.layout.trade_fragment_create_dca_success
    }

    override fun initViews() {
        super.initViews()
        LogUtils.debug(TAG, "initViews: ")

        dcaDetail?.run {
            // The amount is followed directly by the currency symbol, with no space between them.
            mBinding.e.text = this.amount() + QuoteUtils.getCurrencySymbol(this.currency())
            mBinding.g.text = this.stockCode()
            mBinding.m.text = this.frequency()
            // Joins the value and unit with a space, for example 2 and a weeks unit give "2
            // weeks".
            mBinding.i.text = "${this.cycleValue()} ${this.cycleUnit()}"
            if (this.isMarginEnabled()) {
                mBinding.h.text = getString(com.melritec.trade.R.string.trade_plan_margin_financing_enabled_true)
            } else {
                mBinding.h.text = getString(com.melritec.trade.R.string.trade_plan_margin_financing_enabled_false)
            }
            this.loadDetail()
            val format = AppContextHolder.getAppContext().getString(com.melritec.trade.R.string.dca_create_eastern_time_s)
            // The next run time is inserted into a localized format string.
            mBinding.j.text = String.format(format, this.nextRunTime())
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // API 33 and later use the typed getParcelable overload. Older versions fall back to
            // the untyped generic call.
            dcaDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.getParcelable(DCA_DETAIL_KEY, CommonDcaDetail::class.java)
            } else {
                this.getParcelable<CommonDcaDetail>(DCA_DETAIL_KEY)
            }

        }
        // Both steps run once for each fragment instance creation, not on every view rebuild.
        fetchPlan()
        showEnablePushDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * If the view cache holds an inflated view for this layout, that view is bound and inflation
     * is skipped. Otherwise createView is called for the layout and a fresh view is inflated
     * below. Both paths assign mBinding before initClickListeners, because the listeners are set
     * on mBinding's views.
     */
    override fun startBinding(inflater: LayoutInflater, container: ViewGroup?) {
        val layoutRes = com.melritec.trade.R.layout.trade_fragment_create_dca_success
        // Reuse a pre-inflated view from the cache when one is available
        val v = context?.let { ViewCacheManager.getCachedView(layoutRes, it) }
        var binding: ViewDataBinding? = null
        if (v != null) {
            binding = DataBindingUtil.bind(v)
            mBinding = binding as TradeFragmentCreateDcaSuccessBinding?
            initClickListeners()
            return
        } else {
            ViewCacheManager.createView(layoutRes)
        }
        // An inflater accepts factory2 only once, so the factory is installed on a clone. This
        // leaves the context's shared inflater untouched.
        val localInflater: LayoutInflater = LayoutInflater.from(context).cloneInContext(context)
        localInflater.factory2 = ViewFactory()
        binding = DataBindingUtil.inflate(localInflater, layoutRes, container, false)
        mBinding = binding as TradeFragmentCreateDcaSuccessBinding?
        initClickListeners()
    }


}
