/*
 * Lets the user enter a name, a description and a cover image for a stock group and save it. An
 * optional StockGroup arrives as the "group" intent extra. Only its name prefills a field, and it
 * is passed unchanged to StockGroupHelper.actions.saveGroup along with the edited text and cover
 * URL. The cover comes from SelectStockCoverDialog, either as a ready URL or as a local file that
 * uploadCover sends through UploadUtils, and both routes end in setCoverUrl. refreshState is the
 * only place that recomputes the description counter and the submit button's state, and it runs
 * after every text edit and cover change. A successful save posts a StockGroupEvent on the default
 * EventBus and closes the screen.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseTrackActivity
import com.melritec.common.global.entity.StockGroup
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.uiLib.dialog.SelectStockCoverDialog
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.EditTextUtils
import com.melritec.common.utils.UploadUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.image.ImageUploadRequest
import com.melritec.market.R
import com.melritec.market.R.id as ViewIds
import com.melritec.market.mvp.ui.utils.StockGroupHelper
import global.longbridge.libpierui.widget.RoundImageView
import theme.ThemeHelper
import event.StockGroupEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources
/**
 * 创建自选股分组
 *
 * @see [StockListManageActivity]
 * @see [StockGroupHelper]
 */
@Route(path = "/market/stock/list_creator")
class StockListCreatorActivity : FBaseTrackActivity<BasePresenter<*>>() {
    /**
     * The JVM getter for this property is named actRootView instead of the default getRootView.
     */
    @get:JvmName("actRootView")
    private val rootView: View by lazy { findViewById<View>(ViewIds.act_root)!! }
    private val titleBar: CustomTitleBar by lazy { findViewById<CustomTitleBar>(ViewIds.custom_title_bar)!! }
    private val logoView: RoundImageView by lazy { findViewById<RoundImageView>(ViewIds.riv_stock_list_logo)!! }
    private val nameEdit: EditText by lazy { findViewById<EditText>(ViewIds.et_stock_list_name)!! }
    private val descEdit: EditText by lazy { findViewById<EditText>(ViewIds.et_stock_list_desc)!! }
    private val descCountView: TextView by lazy { findViewById<TextView>(ViewIds.tv_stock_list_desc_count)!! }

    /**
     * Read once, lazily, from the extra that start puts. It is null when no group was passed, and
     * a non-null extra of another type would throw ClassCastException at the cast.
     */
    private val group: StockGroup? by lazy { intent?.getSerializableExtra("group") as StockGroup? }
    /**
     * Stays null until a cover is chosen or uploaded, and submitting requires it to be non-empty.
     */
    private var coverUrl: String? = null

    override fun getPageId(): String {
        return ""
    }

    override fun getControlValue(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.act_stock_list_creator
    }

    override fun initParams() {}

    override fun initViews() {
        rootView.background = ThemeHelper.backgroundDrawable(this)

        titleBar.titleBarTitle.text = getString(R.string.stock_list_group_share_title)

        // Only the name is prefilled. The description and cover start empty, so the submit button
        // stays disabled until both are supplied again.
        nameEdit.setText(group?.name)

        titleBar.titleBarLeftBtn.setOnClickListener {
            finish()
        }

        titleBar.titleBarRightBtn.setOnClickListener { submitGroup() }
        // Runs once before any watcher is attached so the counter and the disabled submit state
        // are set from the start.
        refreshState()
        findViewById<FrameLayout>(R.id.fl_stock_list_logo)!!.setOnClickListener {
            showCoverDialog()
        }
        // The name watcher also calls refreshState, although the enabled rule reads only the
        // description and the cover.
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                refreshState()
            }
        })
        descEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                refreshState()
            }
        })
        // Caps description input at 300 as measured by EditTextUtils.MaxLengthFilter, the same
        // limit the counter label shows.
        descEdit.filters = arrayOf<InputFilter>(EditTextUtils.MaxLengthFilter(300))
    }

    /**
     * The label uses EditTextUtils.countChars, so a return of 42 shows "42/300". Submit is enabled
     * only when the description is non-empty and coverUrl is non-null and non-empty. For example,
     * a typed description with no cover leaves the button disabled in text_color_3, and setting a
     * cover switches it to link_text_color.
     */
    private fun refreshState() {
        val descCount = EditTextUtils.countChars(descEdit.text?.toString())
        descCountView.text = "${descCount}/300"
        val enabled = TextUtils.isEmpty(descEdit.text).not() && coverUrl.isNullOrEmpty().not()
        titleBar.titleBarRightBtn.isEnabled = enabled
        val color = SkinCompatResources.getColor(
            context,
            if (enabled) R.color.link_text_color else R.color.text_color_3
        )
        titleBar.titleBarRightBtn.setTextColor(color)
    }

    /**
     * ActivityHelper.beforeCreate is called ahead of super.onCreate, and swipe-back is turned off
     * afterwards so a swipe gesture does not dismiss the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
    }

    override fun finish() {
        // The transition is overridden after super.finish so the slide-out animation applies to
        // every exit, including the left title button and a successful save.
        super.finish()
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
    }

    private fun submitGroup() {
        showProgress()
        // The !! depends on the button being enabled only when coverUrl is non-empty. Reaching
        // this method with no cover would throw NullPointerException.
        StockGroupHelper.actions.saveGroup(this, group, nameEdit.text.toString(), descEdit.text.toString(), coverUrl!!, object : StockGroupHelper.GroupActionCallback {
            override fun onSuccess(action: Any?, group: StockGroup?) {
                // This group parameter shadows the field. It is the group reported by saveGroup,
                // and it is what StockGroupEvent subscribers receive.
                EventBus.getDefault().post(StockGroupEvent(group))
                finish()
            }
        })
    }

    /**
     * Stores the URL even if it is empty, but loads only a non-empty one into logoView. Both
     * callers already drop empty URLs.
     */
    private fun setCoverUrl(imageUrl: String) {
        coverUrl = imageUrl
        if (TextUtils.isEmpty(imageUrl).not()) {
            ImageLoader.load(this@StockListCreatorActivity, logoView, imageUrl)
        }
        refreshState()
    }

    private fun showCoverDialog() {
        val dialog = SelectStockCoverDialog()
        dialog.setSelectCallback(object : SelectStockCoverDialog.Callback {
            override fun onFileSelected(filePath: String) {
                uploadCover(filePath)
            }

            override fun onUrlSelected(imageUrl: String) {
                if (TextUtils.isEmpty(imageUrl).not()) {
                    setCoverUrl(imageUrl)
                }
            }

        })
        dialog.setDismissListener { }
        dialog.show(supportFragmentManager)
    }

    /**
     * Progress is dismissed on both success and failure, and progress callbacks are ignored. On
     * success the URL comes from the "url" field. optString yields an empty string when that field
     * is missing, the isEmpty check then skips it, and the previous cover stays.
     */
    private fun uploadCover(filePath: String) {
        showProgress()
        UploadUtils.upload(ImageUploadRequest.Factory.forPath(filePath).build(), object : UploadUtils.Callback {
            override fun onProgress(response: JSONObject?, totalSize: Long, currentProgress: Long, percent: Int) {

            }

            override fun onSuccess(response: JSONObject?) {
                dismissProgress()
                if (response != null) {
                    val url = response.optString("url")
                    if (TextUtils.isEmpty(url).not()) {
                        setCoverUrl(url)
                    }
                }
            }

            override fun onFail() {
                dismissProgress()
            }

        })
    }

    companion object {

        /**
         * A null context starts nothing. The extra is added only for a non-null group, under the
         * same "group" key that the group field reads.
         */
        fun start(context: Context?, group: StockGroup?) {
            context?.startActivity((Intent(context, StockListCreatorActivity::class.java)).also { intent ->
                group?.let {
                    intent.putExtra("group", it)
                }
            })
        }
    }
}
