/*
 * Lets the user pick between two follow-news layouts shown as two tappable images, and saves the
 * choice both locally and on the server. A tap calls updateFollowDrawerState, which writes the
 * preference first, sends the request, and rolls the preference back if the server fails or does
 * not confirm. updateSelect then repaints both panels from that preference. onResume reloads the
 * language-specific images, sets click tracking again, repaints the panels and widens the title
 * container, so the screen shows the current language and night-mode state each time it returns.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.R
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.EventTracker
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.JsonUtils
import prefs.AppPreferences
import api.ApiClient
import skin.support.content.res.SkinCompatResources
import callback.RequestCallback

@Route(path = "/mine/account/follow_news_setting")
class FollowNewsSettingActivity : FBaseActivity<BasePresenter<*>>() {

    /**
     * These views are looked up lazily on first access, so none may be touched before the layout
     * from getLayoutId is set as the content view.
     */
    val customTitleBar: CustomTitleBar by lazy { findViewById<View>(R.id.custom_title_bar) as CustomTitleBar }
    val ivLeft: ImageView by lazy { findViewById<View>(R.id.iv_left) as ImageView }
    val ivRight: ImageView by lazy { findViewById<View>(R.id.iv_right) as ImageView }
    val llLeft: LinearLayout by lazy { findViewById<View>(R.id.ll_left) as LinearLayout }
    val llRight: LinearLayout by lazy { findViewById<View>(R.id.ll_right) as LinearLayout }

    override fun getLayoutId() = R.layout.layout_watchlist_setting

    override fun initParams() {}

    override fun initViews() {
        customTitleBar?.getTitleBarTitle()?.text = getString(com.melritec.android.mdnews.export.R.string.news_setting_watchlist)

        customTitleBar?.getTitleBarLeftBtn()?.setOnClickListener { this.onBackPressed() }
        // updateSelect runs right after the request is sent, so the panels show the new choice
        // before the server answers; the callbacks repaint again if the choice is rolled back.
        ivLeft?.setOnClickListener { updateFollowDrawerState(true);updateSelect() }
        ivRight?.setOnClickListener { updateFollowDrawerState(false);updateSelect() }
    }

    override fun onResume() {
        super.onResume()
        setImageWithLang()
        updateSelect()
        resetTitleWidth()
    }

    fun resetTitleWidth() {
        (customTitleBar?.getTitleBarTitle()?.parent as ViewGroup).let {
            it.layoutParams?.width = DimenUtils.dp2px(250)
            it.requestLayout()
        }
    }

    fun setImageWithLang() {
        // Any language other than zh-HK and en, including an unknown one, falls back to the cn
        // images; both images use the same mapping.
        val watchList = when (LanguageUtils.getLanguage()) {
            "zh-HK" -> {
                R.mipmap.news_setting_a_hk
            }
            "en" -> {
                R.mipmap.news_setting_a_en
            }
            else -> {
                R.mipmap.news_setting_a_cn
            }
        }

        ivLeft?.setImageResource(watchList)

        val industry = when (LanguageUtils.getLanguage()) {
            "zh-HK" -> {
                R.mipmap.news_setting_b_hk
            }
            "en" -> {
                R.mipmap.news_setting_b_en
            }
            else -> {
                R.mipmap.news_setting_b_cn
            }
        }

        ivRight?.setImageResource(industry)

        setTrackEvent()
    }

    /**
     * Runs on every resume through setImageWithLang; both images share one tracking category, each
     * with its own label.
     */
    fun setTrackEvent() {
        EventTracker.setClickTrack(ivLeft, "自选资讯入口设置", "关注-自选动态")
        EventTracker.setClickTrack(ivRight, "自选资讯入口设置", "动态-资讯-自选")
    }

    /**
     * true is sent as 2 and false as 1. The preference is written before the request so the screen
     * shows the choice at once; both failure paths store !ok again.
     */
    fun updateFollowDrawerState(ok: Boolean) {
        showProgress()
        AppPreferences.setFollowDrawerEnabled(ok)
        ApiClient.instance.updateFollowNewsSetting(
                if (ok) 2 else 1
        ).bindLifecycle(this).enqueue(object : RequestCallback<String>() {
            override fun onReqFailed(code: Int, msg: String?) {
                dismissProgress()
                msg?.let { ToastUtils.showToast(it) }
                AppPreferences.setFollowDrawerEnabled(!ok)
                updateSelect()
            }

            override fun onReqSuccess(t: String?) {
                dismissProgress()
                try {
                    // Only a true value in the ok field keeps the change; a false value, or
                    // anything that throws while parsing, falls through to the rollback below.
                    if (JsonUtils.parseObject(t).getBoolean("ok")) return
                } catch (e: Exception) {
                }
                // The server did not confirm the change, so the local setting is rolled back
                AppPreferences.setFollowDrawerEnabled(!ok)
                updateSelect()
            }
        })
    }

    /**
     * Repaints from the stored preference: when it is enabled, the right panel gets the filled
     * front_bg_color background and the left gets an outline with an 8dp radius; otherwise they
     * swap. The outline is white in night mode and black otherwise, including when no account
     * service is available.
     */
    fun updateSelect() {
        val accountService: AccountService? = ServiceRouter.instance.accountService()
        val setColor = if (accountService != null && accountService.isNightMode() == true) {
            R.color.white
        } else {
            R.color.black
        }

        val select = R.color.front_bg_color
        val stroke1 = DrawableUtils.createShapeDrawable(
                radius = 8.dp,
                strokeColor = setColor,
                strokeWidth = 1.dp
        )
        val select1 = DrawableUtils.createShapeDrawable(
                select,
                8.dp
        )
        if (AppPreferences.isFollowDrawerEnabled()) {
            llRight?.background = select1
            llLeft?.background = stroke1
        } else {
            llLeft?.background = select1
            llRight?.background = stroke1
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FollowNewsSettingActivity::class.java))
        }
    }
}
