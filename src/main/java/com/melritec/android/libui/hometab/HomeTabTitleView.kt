/*
 * Builds a tab page's full title bar as a horizontal row. Content from the page goes into a main
 * container on the left, and a CommonTitleMsgSearchView with the shared icons sits at the right
 * end. Styled attributes set the scene, whether the main container stretches, and whether a
 * weak-network loading view is placed before the icons. The addView override sends every outside
 * child into the main container. On attach, the bar pads itself below the status bar and fixes its
 * own height. Most public methods pass through to the icon row.
 */
package com.melritec.android.libui.hometab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.libui.R
import com.melritec.android.libui.widget.WeakNetworkLoadingView
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.utils.DrawableUtils2
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import skin.support.widget.SkinCompatLinearLayout

/**
 * Tab总体的标题栏
 */
class HomeTabTitleView : SkinCompatLinearLayout {
    /**
     * The scene comes from the scene attribute. -1 means no scene, so no service icon is bound and
     * the loading view gets an empty position string.
     */
    private var scene = -1
    /**
     * When true, the main container takes all spare width. When false, it wraps its content and a
     * second, empty weighted container fills the gap instead.
     */
    private var childMatchParent = true
    private var mainLayout: LinearLayout? = null
    private var secondaryLayout: LinearLayout? = null
    private var msgSearchView: CommonTitleMsgSearchView? = null

    /**
     * Replacing the reference does not move views. Later children are routed to the new layout,
     * and the old one stays in the hierarchy.
     */
    fun getLinearLayout() = mainLayout

    fun setLinearLayout(linearLayout: LinearLayout?) {
        mainLayout = linearLayout
    }

    fun getMsgSearchView() = msgSearchView

    fun setMsgSearchView(searchView: CommonTitleMsgSearchView?) {
        msgSearchView = searchView
    }

    /**
     * Maps scene 0–4 to the position name given to the weak-network loading view. Any other value
     * gives an empty string.
     */
    private fun getQuotePositionString(): String {
        return when (scene) {
            0 -> "home"
            1 -> "market"
            2 -> "feed"
            3 -> "portfolio"
            4 -> "mine"
            else -> ""
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attributes are read first because the layout built below depends on childMatchParent and
        // on the scene.
        val array = context.obtainStyledAttributes(attrs, R.styleable.HomeTabTitleView, defStyleAttr, 0)
        val enableShowWeakLoading =
            array.getBoolean(R.styleable.HomeTabTitleView_enableShowWeakLoading, false)
        scene = array.getInt(R.styleable.HomeTabTitleView_scene, -1)
        childMatchParent = array.getBoolean(R.styleable.HomeTabTitleView_isChildMatchParent, true)
        array.recycle()

        background = null
        orientation = HORIZONTAL
        mainLayout = LinearLayout(context)
        mainLayout?.orientation = HORIZONTAL
        // Width 0 with weight 1 stretches the main container across the spare space. Otherwise it
        // is WRAP_CONTENT with no weight.
        val param = LayoutParams(
            if (childMatchParent) 0 else LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        if (childMatchParent) {
            param.weight = 1F
        }
        param.gravity = Gravity.CENTER_VERTICAL
        // This call passes through the override below, which lets mainLayout reach the real parent
        // because it matches a known container.
        addView(mainLayout, param)

        if (!childMatchParent) {
            secondaryLayout = LinearLayout(context)
            secondaryLayout?.orientation = HORIZONTAL
            // A weighted empty spacer pushes the icon row to the far right when the main container
            // only wraps its content.
            val secondParam = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            secondParam.weight = 1F
            secondParam.gravity = Gravity.CENTER_VERTICAL
            addView(secondaryLayout, secondParam)
        }

        msgSearchView = CommonTitleMsgSearchView(context)
        if (enableShowWeakLoading) {
            val loadingView = WeakNetworkLoadingView(context)
            val padding = 5.dp2px()
            loadingView.setScene(getQuotePositionString())
            loadingView.setPadding(padding, padding, padding, padding)
            // Index 0 puts the 30dp loading view before every icon in the row.
            msgSearchView?.addView(loadingView, 0, LayoutParams(30.dp2px(), 30.dp2px()))
        }
        // Only a non-negative scene asks the icon row to show a service icon.
        if (scene >= 0) {
            msgSearchView?.setVisibleServiceIcon(scene)
        }
        val searchParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        searchParam.gravity = Gravity.CENTER_VERTICAL
        addView(msgSearchView, searchParam)
        // In the new title style the icons are switched to their light variants, and the extra
        // service icon gets the same color filter as elsewhere.
        if (AbConfigManager.isNewTitleStyle()) {
            setForceWhite(true)
            DrawableUtils2.applyColorFilter(msgSearchView?.getExtServiceImageView())
        }
    }

    // Only the own containers are added directly; any other child goes into the main layout
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child ?: return

        // Identity with the three own containers is what lets the constructor attach them. Without
        // this check they would be nested inside mainLayout.
        if (child == mainLayout || child == msgSearchView || child == secondaryLayout) {
            super.addView(child, index, params)
            return
        }
        // The index and params are applied inside the main container. If mainLayout has been set
        // to null, the child is dropped.
        mainLayout?.addView(child, index, params)
    }



    fun getExtImage(): ImageView? = msgSearchView?.getExtImageView()

    fun observeEvent(lifecycleOwner: LifecycleOwner) {
        msgSearchView?.observeEvent(lifecycleOwner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Padding by the status-bar height keeps the icons below the system bar.
        setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
        // The height is the status bar plus the title row. For example, a 72px status bar plus a
        // 45dp row of 135px gives 207px, or 56dp in the new style. This assumes the view already
        // has layout params, which an attached view does.
        layoutParams.height =
                QMUIStatusBarHelper.getStatusbarHeight(context) + (if (AbConfigManager.isNewTitleStyle()) 56.dp2px() else 45.dp2px()).toInt()
    }

    fun refreshSplitBtnVisible() {
        msgSearchView?.refreshSplitVisible()
    }

    /**
     * Sets visibility and click listener together. Passing null clears the listener.
     */
    fun setAddViewVisibility(visibility: Int, listener: OnClickListener?) {
        msgSearchView?.getAddImageView()?.visibility = visibility
        msgSearchView?.getAddImageView()?.setOnClickListener(listener)
    }

    fun setAuthenticator(visibility: Int, listener: OnClickListener?) {
        msgSearchView?.getAuthenticatorImageView()?.visibility = visibility
        msgSearchView?.getAuthenticatorImageView()?.setOnClickListener(listener)
    }

    /**
     * True selects the night image variants, which are the light icons for a dark or colored bar.
     * False restores the normal images.
     */
    fun setForceWhite(flag: Boolean) {
        if (flag) {
            msgSearchView?.getSearchImageView()?.setImageResource(R.mipmap.market_tab_title_search_night)
            msgSearchView?.getMsgImageView()?.setImageResource(R.mipmap.common_msg_center_night)
            msgSearchView?.getScanImageView()?.setImageResource(R.mipmap.common_tab_title_scan_night)
        } else {
            msgSearchView?.getSearchImageView()?.setImageResource(R.mipmap.market_tab_title_search)
            msgSearchView?.getMsgImageView()?.setImageResource(R.mipmap.common_msg_center)
            msgSearchView?.getScanImageView()?.setImageResource(R.mipmap.common_tab_title_scan)
        }
    }

    fun setScanClickListener(onClickListener: OnClickListener) {
        msgSearchView?.getScanImageView()?.setOnClickListener(onClickListener)
    }

    fun setScanVisible(visible: Int) {
        // Logs which link is missing before the null-safe call silently does nothing.
        if (msgSearchView == null) {
            LogUtils.log("ScanVisible1","null")
        }
        if (msgSearchView?.getScanImageView() == null) {
            LogUtils.log("ScanVisible2","null")
        }
        msgSearchView?.getScanImageView()?.visibility = visible
    }

    fun setSearchVisible(visible: Int) {
        msgSearchView?.getSearchImageView()?.visibility = visible
    }

    /**
     * Passes through so a host can release the icon row's callbacks and subscriptions.
     */
    fun unregisterListener() {
        msgSearchView?.unregisterListener()
    }
}
