/*
 * A skinnable bottom bar for a news detail screen that inflates its own layout and wires each
 * button to a NewsActionListener, which the host assigns through mIBottomNavigationListener or
 * setIBottomNavigationListener. The host pushes state in through properties such as isPraise,
 * praiseNum, isFavorite, favoriteNum and commentNum, and their setters redraw the matching icon
 * and count at once. Favorite and comment clicks change that state locally before notifying the
 * listener. Text size and translate clicks open popup windows placed above the bar. The language
 * fields are shared between the translate button's visibility rules and the translate popup.
 */
package com.melritec.libnews.uiLib

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.uiLib.LBLikeLottieView
import com.melritec.core.uitls.DensityUtils
import com.melritec.libnews.R
import global.longbridge.libpierui.widget.SupportDrawableSizeTextView
import app.news.NewsActionListener
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout
import unnamed.throttleClick

/**
 * Every constructor funnels into this primary one, so the init block runs whichever constructor is
 * used.
 */
open class BottomNavigationBar(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private val newsIvBottomBack by bindView<ImageView>(R.id.news_iv_bottom_back)
    private val newsIvBottomClose by bindView<ImageView>(R.id.news_iv_bottom_close)
    private val newsIvBottomShare by bindView<SupportDrawableSizeTextView>(R.id.news_iv_bottom_share)
    private val tvCommentBottomPraise by bindView<LBLikeLottieView>(R.id.tv_comment_bottom_praise)
    private val tvCommentNavigate by bindView<TextView>(R.id.tv_comment_navigate)
    private val tvCommentBottom by bindView<SupportDrawableSizeTextView>(R.id.tv_comment_bottom)
    private val tvCommentBottomFavorite by bindView<TextView>(R.id.tv_favorite_bottom)
    private val newsIvBottomTextSize by bindView<ImageView>(R.id.news_iv_bottom_text_size)
    // The safari and translate properties are bound to each other's view ids
    private val newsIvBottomSafari by bindView<ImageView>(R.id.news_iv_bottom_translate)
    private val newsIvBottomTranslate by bindView<ImageView>(R.id.news_iv_bottom_safari)
    /**
     * Decides both the comment button's icon and what its next click does: true means the article
     * body is showing, so the next click calls goToComment.
     */
    open var isMainText = true
    open var isPraise = false
        set(value) {
            field = value
            updatePraise()
        }
    open var isFavorite = false
        set(value) {
            field = value
            updateFavorite()
        }
    /**
     * Like favoriteNum and commentNum, a count of zero or below is shown as blank text rather than
     * "0".
     */
    var praiseNum = 0
        set(value) {
            field = value
            updatePraise()
        }
    open var commentNum = 0
        set(value) {
            field = value
            notifyCommentChange()
        }
    open var favoriteNum = 0
        set(value) {
            field = value
            updateFavorite()
        }
    /**
     * Nullable, and a null value is read as index 0 when the text size popup opens.
     */
    open var textSize: Int? = 0
    open var newsLight: Float? = 0f
    /**
     * originalLanguage is the article's source language and mToLanguage the translation target; a
     * reset in the translate popup copies originalLanguage back into mToLanguage.
     */
    open var originalLanguage: String = "en"
    open var mToLanguage: String = "en"

    open var mIBottomNavigationListener: NewsActionListener? = null

    init {
        // Inflation must come before click(), because the listeners attach to views that exist
        // only after the layout is inflated into this bar.
        initView()
        click()
    }

    /**
     * Passes the praise state and its count text to the like view: with praiseNum 0 the label is
     * empty, and with 12 it reads "12".
     */
    private fun updatePraise() {
        val drawable = if (isPraise) {
            SkinCompatResources.getDrawable(context, R.mipmap.icon_praised)
        } else {
            SkinCompatResources.getDrawable(context, R.mipmap.icon_praise)
        }
        drawable.setBounds(0, 0, DensityUtils.dp2px(24f), DensityUtils.dp2px(24f))
        tvCommentBottomPraise.stop(isPraise,if (praiseNum > 0) praiseNum.toString() else "")
    }

    /**
     * Swaps between the highlighted and plain favorite icons at 24dp square and shows the count,
     * which is blank when favoriteNum is zero or below.
     */
    private fun updateFavorite() {
        val drawable = if (isFavorite) {
            SkinCompatResources.getDrawable(context, R.mipmap.icon_favorites_hl)
        } else {
            SkinCompatResources.getDrawable(context, R.mipmap.icon_favorites)
        }
        drawable.setBounds(0, 0, DensityUtils.dp2px(24f), DensityUtils.dp2px(24f))
        tvCommentBottomFavorite.setCompoundDrawables(drawable, null, null, null)
        tvCommentBottomFavorite.text = if (favoriteNum > 0) favoriteNum.toString() else ""
    }

    fun setFavoriteVisible(visible: Boolean) {
        tvCommentBottomFavorite.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLight(light:Float){
        newsLight = light
    }

    fun setBackVisiable(visiable: Boolean) {
        newsIvBottomBack.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setCloseVisiable(visiable: Boolean) {
        newsIvBottomClose.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setTextSizeVisiable(visiable: Boolean) {
        newsIvBottomTextSize.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setCommentTipText(hint: String?) {
        tvCommentNavigate.text = hint
    }

    fun setPhraiseVisiable(visiable: Boolean) {
        tvCommentBottomPraise.visibility = if (visiable) View.VISIBLE else View.GONE
        // Called with no state arguments, unlike updatePraise, which passes isPraise and the count
        // text.
        tvCommentBottomPraise.stop()
    }

    fun setShareVisiable(visiable: Boolean) {
        newsIvBottomShare.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setSafariVisiable(visiable: Boolean) {
        newsIvBottomSafari.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setTranslateVisiable(visiable: Boolean) {
        if (!visiable) {
            newsIvBottomTranslate.visibility = View.GONE
            return
        }
        // Even when showing is requested, an article whose original language is "zh-CN" keeps the
        // button gone.
        if ("zh-CN" == originalLanguage) {
            newsIvBottomTranslate.visibility = View.GONE
        } else {
            newsIvBottomTranslate.visibility = View.VISIBLE
        }
    }

    /**
     * This only ever hides the button, so switching from "zh-CN" to another language does not
     * bring it back; call setTranslateVisiable(true) afterwards to re-evaluate.
     */
    fun setOriginalLanguageStr(language: String) {
        originalLanguage = language
        if ("zh-CN" == originalLanguage) {
            newsIvBottomTranslate.visibility = View.GONE
        }
    }

    fun setCommentVisiable(visiable: Boolean) {
        if (visiable) {
            tvCommentBottom.visibility = View.VISIBLE
            tvCommentNavigate.visibility = View.VISIBLE
        } else {
            tvCommentBottom.visibility = View.GONE
            tvCommentNavigate.visibility = View.GONE
        }
    }

    fun setConfigSetting(visiable: Boolean) {
        newsIvBottomTextSize.visibility = if (visiable) View.VISIBLE else View.GONE
    }

    fun setIBottomNavigationListener(iBottomNavigationListener: NewsActionListener) {
        mIBottomNavigationListener = iBottomNavigationListener
    }

    override fun applySkin() {
        super.applySkin()
        // Re-assigning refreshes the praise view for the current skin
        isPraise = isPraise
        setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
    }

    fun click() {
        newsIvBottomBack.setOnClickListener {
            mIBottomNavigationListener?.clickBack()
        }
        newsIvBottomClose.setOnClickListener {
            mIBottomNavigationListener?.clickClose()
        }
        newsIvBottomShare.setOnClickListener {
            mIBottomNavigationListener?.clickShare()
        }
        // The animation plays before the listener is told, and the listener gets the pre-click
        // isPraise, because this block never changes the praise state or count itself.
        tvCommentBottomPraise.throttleClick {
            tvCommentBottomPraise.play()
            mIBottomNavigationListener?.clickPhraise(tvCommentBottomPraise, isPraise)
        }
        tvCommentNavigate.setOnClickListener {
            mIBottomNavigationListener?.clickCommentNavigate()
        }
        tvCommentBottom.setOnClickListener {
            // Toggles between the two views, so clicks alternate: the first goToComment, the next
            // goToMainText. notifyCommentChange then redraws the icon for the new flag.
            if (isMainText) {
                mIBottomNavigationListener?.goToComment()
                isMainText = false
            } else {
                mIBottomNavigationListener?.goToMainText()
                isMainText = true
            }
            notifyCommentChange()
        }
        tvCommentBottomFavorite.setOnClickListener {
            // Both assignments run updateFavorite. With favoriteNum 3 and not favorited, a click
            // gives isFavorite true and a count of 4, shown as "4", and the listener receives
            // true.
            isFavorite = !isFavorite
            if (isFavorite) {
                favoriteNum += 1
            } else {
                favoriteNum -= 1
            }
            mIBottomNavigationListener?.onPhraiseChanged(tvCommentBottomFavorite,isFavorite)
        }
        newsIvBottomTextSize.setOnClickListener {
            if (context is Activity) {
                // The window is created only when the context is an Activity; otherwise the click
                // does nothing.
                val textSizeWindow = TextSizePopuWindow(context as Activity?, DensityUtils.getScreenWidth(context), DensityUtils.dp2px(390f))
                textSizeWindow.setSizeListener(TextSizePopuWindow.SizeListener { _, size ->
                    textSize = size
                    mIBottomNavigationListener?.onPageSelected(size)

                })
                // The popup opens on the last size chosen, whether from this window's listener or
                // from setTextSize.
                textSizeWindow.setSelectedIndex(textSize ?: 0)
                // The negative y offset lifts the popup by the bar height plus its own height, so
                // it sits just above the bar. If the bar measures 150 px and dp2px(390f) returns
                // 1170, the offset is -1320.
                textSizeWindow.showAsDropDown(this@BottomNavigationBar, 0, -this@BottomNavigationBar.measuredHeight - DensityUtils.dp2px(390f))
                if (!newsIvBottomTextSize.isSelected) {
                    newsIvBottomTextSize.isSelected = true
                }
                // The button stays in its selected state only while the popup is open.
                textSizeWindow.setOnDismissListener {
                    newsIvBottomTextSize.isSelected = false
                }
            }
        }
        newsIvBottomTranslate.setOnClickListener {
            showTranslatePopWindow()
        }
        newsIvBottomSafari.setOnClickListener {
            mIBottomNavigationListener?.onFinish()
        }
    }

    fun notifyCommentChange() {
        // In comment view the icon switches to the numbered variant; the count text is blank when
        // commentNum is zero or below.
        val drawable = if (isMainText) {
            SkinCompatResources.getDrawable(context, R.mipmap.icon_comment)
        } else {
            SkinCompatResources.getDrawable(context, R.mipmap.comment_icon_num)
        }
        drawable.setBounds(0, 0, DensityUtils.dp2px(24f), DensityUtils.dp2px(24f))
        tvCommentBottom.setCompoundDrawables(drawable, null, null, null)
        tvCommentBottom.text = if (commentNum > 0) {
            commentNum.toString()
        } else ""

    }

    /**
     * Passing true leaves main-text mode, so the comment button shows the numbered icon and its
     * next click calls goToMainText.
     */
    fun showMainMenu(showMainMenu:Boolean){
        isMainText = !showMainMenu
        notifyCommentChange()
    }

    fun initView() {
        inflate(context, R.layout.news_item_bottom_navigation_bar_wrap, this)
    }

    companion object {
        const val STYLE_NEWS_BOTTOM = 1
    }

    fun setStyle(style: Int) {
        // Only STYLE_NEWS_BOTTOM is handled; any other value leaves the bar unchanged.
        when (style) {
            STYLE_NEWS_BOTTOM -> {
                setBackVisiable(false)
                setCloseVisiable(false)
                setCommentVisiable(true)
            }
        }
    }

    fun showTranslatePopWindow() {
        if (context is Activity) {
            val activity = context as? Activity ?: return
            // Showing a popup on a destroyed Activity would fail, so the method returns early in
            // that case.
            if (activity.isDestroyed) {
                return
            }
            val translateWindow = TranslateSettingPopuWindow(context as Activity?, DensityUtils.getScreenWidth(context), DensityUtils.dp2px(306f))
            translateWindow.setTranslateSettingListener(object : TranslateSettingPopuWindow.TranslateSettingListener{
                // The host hears the new target language before mToLanguage is updated, and the
                // next popup opens with this selection.
                override fun onLanguageSelected(toLauguage: String) {
                    mIBottomNavigationListener?.onLikeChanged(toLauguage,true)
                    mToLanguage = toLauguage
                }

                override fun onCompareChanged(needCompare: Boolean) {
                    mIBottomNavigationListener?.onFullScreenChanged(needCompare)
                }

                override fun onReset() {
                    mIBottomNavigationListener?.onRefresh()
                    mToLanguage = originalLanguage
                }

            })
            // The popup receives both languages so it can show the current source and target when
            // it opens.
            translateWindow.setOriginalLanguage(originalLanguage)
            translateWindow.setMToLanguage(mToLanguage)
            translateWindow.showAsDropDown(this@BottomNavigationBar, 0, -this@BottomNavigationBar.measuredHeight - DensityUtils.dp2px(306f))
            if (!newsIvBottomTranslate.isSelected) {
                newsIvBottomTranslate.isSelected = true
            }
            translateWindow.setOnDismissListener {
                newsIvBottomTranslate.isSelected = false
            }
        }
    }

    /**
     * Goes through the click listener, so it opens the same translate popup a user tap would.
     */
    fun openTranslate() {
        newsIvBottomTranslate.performClick()
    }

    fun setTextSize(size:Int){
        textSize = size
    }

    fun setTranslateTo(language:String){
        mToLanguage = language
    }

    /**
     * Opens the text size popup through the same click path, including its Activity check.
     */
    fun showNewsDetailSettingPanel(){
        newsIvBottomTextSize.performClick()
    }
}
