/*
 * ARouter-obtainable service for sharing from an FBaseActivity. It shares news given as a JSON
 * string, with optional read-setting, collection and share-dialog listeners. It shares a
 * CourseShareEntity either directly or as an image.
 */
package com.melritec.android.mdnews.export.service

import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider
import com.melritec.android.mdnews.export.entity.CourseShareEntity
import com.melritec.common.base.FBaseActivity
import com.melritec.common.uiLib.listener.ShareDialogListener

interface MdNewsShareService : IProvider {
    fun shareNews(
        activity: FBaseActivity<*>,
        newsShareJson: String,
        readSettingClickListener: View.OnClickListener? = null,
        collectionClickListener: View.OnClickListener? = null,
        iShareListener: ShareDialogListener? = null,
    )

    fun shareCourse(activity: FBaseActivity<*>, courseShare: CourseShareEntity)

    fun shareCourseAsImage(activity: FBaseActivity<*>, courseShare: CourseShareEntity)


    /**
     * Three share kind constants valued 0 to 2; none of the methods here takes a kind parameter.
     */
    companion object {
        const val SHARE_KIND_FIRST = 0
        const val SHARE_KIND_SECOND = 1
        const val SHARE_KIND_THIRD = 2
    }
}
