/*
 * Edits the user's profile intro. It pre-fills the current intro from AccountManager and keeps the
 * confirm button dimmed while the field is empty. A counter shows how many of 70 characters
 * remain, and any line past the field's maxLines is removed. On confirm, leading and trailing
 * whitespace is stripped and the text is sent through CommentApi. SaveCallback stores the new
 * intro locally and closes the page on success, or shows the server message and leaves the page
 * open on failure.
 */
package com.melritec.account.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.account.AccountManager
import com.melritec.account.R
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.viewFind
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.utils.ToastUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.ColorUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import unnamed.setVisible

import callback.RequestCallback

@Route(path = "/mine/user_info_edit")
class UserIntroEditActivity : FBaseActivity<BasePresenter<*>>() {


    companion object {
        /**
         * Only used to compute the remaining-characters counter; the code here does not cut text
         * at this length.
         */
        private const val MAX_LENGTH = 70
        fun start(context: Context) {
            context.startActivity(Intent(context, UserIntroEditActivity::class.java))
        }
    }

    private val customTitleBarLazy = viewFind<CustomTitleBar>(R.id.custom_title_bar)
    private val inputMessageLazy = viewFind<EditText>(R.id.et_input_message)
    private val lengthLazy = viewFind<TextView>(R.id.tv_length)

    private val customTitleBar by customTitleBarLazy
    private val inputView by inputMessageLazy
    private val lengthView by lengthLazy


    override fun getLayoutId(): Int = R.layout.account_activity_user_intro_edit

    override fun initParams() = Unit

    override fun initViews() {
        val intro = AccountManager.getIntro()
        customTitleBar.titleBarLeftBtn.setOnClickListener { v ->
            onBackClick(v)
        }
        customTitleBar.titleBarRightBtn.isClickable = false
        customTitleBar.titleBarRightBtn.setOnClickListener { v ->
            onConfirmClick(v)
        }
        // The counter starts at the full 70 before any text is set.
        lengthView.text = MAX_LENGTH.toString()
        // The watcher is attached before setText(intro) below, so the pre-filled text already
        // updates the button state and the counter.
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val activeColor = ContextCompat.getColor(context, R.color.link_text_color)
                // Only a truly empty field dims the button, to 30% alpha of the link color;
                // whitespace-only text enables it, and it is then submitted as an empty string
                // after trimming.
                if (TextUtils.isEmpty(s)) {
                    customTitleBar.titleBarRightBtn.isClickable = false
                    customTitleBar.titleBarRightBtn.setTextColor(ColorUtils.applyAlpha(activeColor, 0.3f))
                } else {
                    customTitleBar.titleBarRightBtn.isClickable = true
                    customTitleBar.titleBarRightBtn.setTextColor(activeColor)
                }
                updateLengthHint()
                // enforceMaxLines may call setText, which fires this watcher again. Each pass
                // removes one character, repeating until lineCount fits within maxLines.
                enforceMaxLines()
            }
        })
        inputView.setText(intro)
        if (!TextUtils.isEmpty(inputView.text)) {
            // Puts the caret after the pre-filled intro rather than at its start.
            inputView.setSelection(inputView.text.length)
        }
        // Focus is requested 300 ms after setup instead of immediately.
        ThreadUtils.mainThread.postDelayed({ this@UserIntroEditActivity.focusInput() }, 300L)
    }

    @SensorsDataInstrumented
    private fun onBackClick(v: View) {
        onBackPressed()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @SensorsDataInstrumented
    private fun onConfirmClick(v: View) {
        //trim()
        val content = inputView.text.toString()
        // Trims by hand, dropping every character <= ' ' (space and control characters) at both
        // ends. For example, "  hi \n" moves leftIndex to 2 and rightIndex to 3, giving "hi".
        // All-whitespace input pushes leftIndex past rightIndex, giving "", and empty input skips
        // the loop and also gives "".
        var leftIndex = 0
        var findLeft = false
        var rightIndex = content.length - 1
        while (leftIndex <= rightIndex) {
            // Until the first visible character is found this tests the left end, after that the
            // right end.
            val isEmptyRight = content[if (findLeft) rightIndex else leftIndex] <= ' '
            if (!findLeft) {
                if (!isEmptyRight) {
                    findLeft = true
                } else {
                    leftIndex++
                }
            } else {
                if (!isEmptyRight) {
                    break
                } else {
                    rightIndex--
                }
            }

        }
        submitIntro(content.subSequence(leftIndex, rightIndex + 1).toString())
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private fun focusInput() {
        if (inputView == null) {
            return
        }
        inputView.requestFocus()
    }


    /**
     * When the text wraps past maxLines, one character is removed. With a collapsed caret inside
     * the text (not at 0 or at the end), the character just before the caret goes, so "abc" with
     * the caret at 2 becomes "ac". Otherwise the last character is dropped. The caret then moves
     * to the end.
     */
    private fun enforceMaxLines() {
        val lineCount = inputView.lineCount
        val editable = inputView.text
        if (lineCount > inputView.maxLines) {
            val value = editable.toString()
            val selectStart = inputView.selectionStart
            val newValue: String
            if (selectStart == inputView.selectionEnd && selectStart < value.length && selectStart >= 1) {
                newValue = value.substring(0, selectStart - 1) + value.substring(selectStart)
            } else {
                newValue = value.substring(0, editable.length - 1)
            }
            inputView.setText(newValue)
            inputView.setSelection(inputView.text.length)
        }
    }


    private fun updateLengthHint() {
        val len = inputView.text.length
        // The counter is hidden when the field is empty; otherwise it shows MAX_LENGTH minus the
        // length, so 60 characters shows "10".
        setVisible(lengthView, len > 0)
        lengthView.text = (MAX_LENGTH - len).toString()
    }

    private fun submitIntro(intro: String) {
        // The progress dialog is shown before enqueueing, and both callback paths dismiss it.
        showProgress(R.string.account_intro_committing)
        val saveCallback = UserIntroEditActivity.SaveCallback(intro, this)
        // The request is bound to this activity's lifecycle; SaveCallback receives the trimmed
        // intro so it can store exactly what was sent.
        CommentApi.ShareTaskRequests.updateUserIntro(intro).bindLifecycle(this).enqueue(saveCallback)
    }

    /**
     * On success it shows a toast, caches the intro in AccountManager, dismisses progress and
     * closes the page. On failure it shows the server message and dismisses progress but keeps the
     * page and the typed text, so the user can retry.
     */
    class SaveCallback(private val intro: String, private val activity: UserIntroEditActivity) : RequestCallback<Any>() {

        override fun onReqSuccess(data: Any?) {
            ToastUtils.showToastById(R.string.account_modify_success)
            AccountManager.saveIntro(intro)
            activity.dismissProgress()
            activity.finish()
        }

        override fun onReqFailed(code: Int, msg: String) {
            ToastUtils.showToast(msg)
            activity.dismissProgress()
        }
    }
}
