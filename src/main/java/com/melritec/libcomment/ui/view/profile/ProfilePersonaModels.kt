package com.melritec.libcomment.ui.view.profile

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModel
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.android.mdcomment.export.entity.MemberSocialProfileState
import com.melritec.common.global.entity.ProfileTitle
import com.melritec.common.kotlin.extends_.dp
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/*
 * The sections of a member's persona page (ProfilePersonaActivity), built in code: basic info, certification
 * statements and trade titles. Each section is a vertical list of text rows.
 */

/** A section: a vertical list of rows rebuilt on each bind. */
abstract class PersonaSectionModel(private val viewType: Int) : EpoxyModel<LinearLayout>() {

    override fun getDefaultLayout() = 0

    // Built in code: a view type of its own (layout-less models would share 0).
    override fun getViewType() = viewType

    override fun buildView(parent: ViewGroup) = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 12.dp(), 16.dp(), 12.dp())
    }

    override fun bind(view: LinearLayout) {
        view.removeAllViews()
        addRows(view)
    }

    protected abstract fun addRows(view: LinearLayout)

    /** What the rows show: a model with other data binds again. */
    protected abstract fun key(): List<Any?>

    override fun equals(other: Any?) = other is PersonaSectionModel && other.javaClass == javaClass && other.key() == key()

    override fun hashCode() = key().hashCode()

    protected fun LinearLayout.row(text: CharSequence?, sizeSp: Float = 14f): TextView = TextView(context).also {
        it.text = text
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        it.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        it.setPadding(0, 4.dp(), 0, 4.dp())
        addView(it)
    }
}

/** The member's name and introduction. */
class ProfileBasicInfoModel : PersonaSectionModel(-1101) {
    private var memberSocial: MemberSocial? = null

    fun memberSocial(memberSocial: MemberSocial?) = apply { this.memberSocial = memberSocial }

    override fun key() = listOf(memberSocial)

    override fun addRows(view: LinearLayout) {
        val profile = memberSocial?.profile ?: return
        view.row(profile.nickname ?: profile.name, 18f)
        profile.description?.takeIf { it.isNotEmpty() }?.let { view.row(it) }
    }
}

/**
 * The member's certification statements (as a media writer, of career, of education), one row each that is signed.
 * [onEdited] is for the page that edits them (none in this build).
 */
class StockTextUtils : PersonaSectionModel(-1102) {
    private var isSelf = false
    private var memberSigns: MemberSocialProfileState? = null
    private var onEdited: (() -> Unit)? = null

    fun isSelf(isSelf: Boolean) = apply { this.isSelf = isSelf }

    fun memberSigns(memberSigns: MemberSocialProfileState?) = apply { this.memberSigns = memberSigns }

    fun onEdited(onEdited: () -> Unit) = apply { this.onEdited = onEdited }

    override fun key() = listOf(isSelf, memberSigns)

    override fun addRows(view: LinearLayout) {
        val signs = memberSigns ?: return
        listOf(signs.getSignWeMediaDisplayString(), signs.getSignCareerDisplayString(), signs.getSignEduDisplayString())
            .filter { it.isNotEmpty() }
            .forEach { view.row(it) }
    }
}

/**
 * The member's trade titles: return rank, asset size rank and invest style. Others see those the member shows; the
 * member sees all that exist, each with a switch for showing it, told to [onSwitchChanged] as (key, value, showTime):
 * "profit"/"holding" with value "key:1" (shown) or "key:0", "investStyle" with showTime 1 (shown) or 0.
 */
class NumberUtils2 : PersonaSectionModel(-1103) {
    private var isSelf = false
    private var profileTitle: ProfileTitle? = null
    private var onSwitchChanged: ((String, String?, Int?) -> Unit)? = null

    fun isSelf(isSelf: Boolean) = apply { this.isSelf = isSelf }

    fun profileTitle(profileTitle: ProfileTitle?) = apply { this.profileTitle = profileTitle }

    fun onSwitchChanged(listener: (key: String, value: String?, showTime: Int?) -> Unit) = apply { onSwitchChanged = listener }

    override fun key() = listOf(isSelf, profileTitle)

    override fun addRows(view: LinearLayout) {
        val title = profileTitle ?: return
        val res = view.resources
        fun rank(key: String, name: Int, shown: ProfileTitle.Shown?) {
            if (shown == null || !shown.exist || !(isSelf || shown.displayable)) return
            val percent = shown.rank?.toDoubleOrNull()?.let { "${(it * 100).toInt()}%" } ?: "0%"
            view.row(res.getString(name) + " " + res.getString(R.string.comment_before_percent, percent))
            if (isSelf) view.switch(shown.displayable) { onSwitchChanged?.invoke(key, "$key:${if (it) 1 else 0}", null) }
        }
        rank("profit", R.string.comment_earnings_rate, title.profit)
        rank("holding", R.string.comment_asset_size, title.holding)
        val style = title.invest_style ?: return
        if (style.invest_style_grid == 0) return
        view.row(style.invest_style_description)
        if (isSelf) view.switch(style.show_invest_style == 1) { onSwitchChanged?.invoke("investStyle", null, if (it) 1 else 0) }
    }

    private fun LinearLayout.switch(on: Boolean, changed: (Boolean) -> Unit) = addView(Switch(context).apply {
        setText(R.string.comment_persona_show_on_profile)
        isChecked = on
        setOnCheckedChangeListener { _, checked -> changed(checked) }
    })
}
