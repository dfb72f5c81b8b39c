/*
 * Builds a ShareData for a news item or a course, and each path ends in show, which opens a new
 * ThirdShareDialog on the activity's fragment manager. News fields are read from a fastjson object
 * parsed from the given JSON. Course fields come from CourseShareEntity. A course without a
 * chapterId links to its detail page, and a chapter whose course has no type uses type 1.
 * shareCourseAsImage opens the same panel as shareCourse.
 */
package com.melritec.libnews.service

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.melritec.android.mdnews.export.entity.CourseShareEntity
import com.melritec.android.mdnews.export.service.MdNewsShareService
import com.melritec.common.base.FBaseActivity
import com.melritec.common.dialog.ThirdShareDialog
import com.melritec.common.uiLib.listener.ShareDialogListener
import com.melritec.libnews.entity.College
import share.ShareData

/**
 * The news module's share panel: a news item (its share JSON: title, text, url, image) or a course
 * (its page on the web host) in the app's share panel.
 */
@Route(path = "/news/service/share")
class MdNewsShareServiceImpl : MdNewsShareService {

    override fun init(context: Context?) {
    }

    override fun shareNews(
        activity: FBaseActivity<*>,
        newsShareJson: String,
        readSettingClickListener: View.OnClickListener?,
        collectionClickListener: View.OnClickListener?,
        iShareListener: ShareDialogListener?,
    ) {
        // If parsing yields null, no panel is shown. A missing key only leaves its field null.
        val json = JSON.parseObject(newsShareJson) ?: return
        val data = ShareData()
        data.title = json.getString("title")
        data.text = json.getString("text")
        data.drawableResUrl = json.getString("image")
        data.setTargetUrl(json.getString("url"))
        show(activity, data, iShareListener)
    }

    override fun shareCourse(activity: FBaseActivity<*>, courseShare: CourseShareEntity) {
        val data = ShareData()
        data.title = courseShare.title
        data.text = courseShare.subtitle
        data.drawableResUrl = courseShare.cover
        // Only the course path sets a share type and id; news shares leave both unset.
        data.shareType = "course"
        data.shareId = courseShare.id
        // A chapter's share opens the chapter's page.
        data.setTargetUrl(courseShare.chapterId?.let { College.getCollegeCourseChapterUrl(courseShare.type ?: 1, it) }
            ?: College.getCollegeCourseDetailUrl(courseShare.id))
        // The course's own listener receives the dialog's callbacks.
        show(activity, data, courseShare.listener)
    }

    override fun shareCourseAsImage(activity: FBaseActivity<*>, courseShare: CourseShareEntity) {
        // Shows the same link panel; no image is made here.
        shareCourse(activity, courseShare)
    }

    private fun show(activity: FBaseActivity<*>, data: ShareData, listener: ShareDialogListener?) {
        // A new dialog is made for each share, and the listener set on it may be null.
        val dialog = ThirdShareDialog.newInstance(data)
        dialog.setShareListener(listener)
        dialog.show(activity.supportFragmentManager)
    }
}
