/*
 * Holds one course chapter for its page. loadChapter tells the registered ListRequestCallback that
 * loading started, fetches the chapter and stores it in chapterInfo. It sets the like flag and
 * count from the chapter, then reports success or the failure's code and message. praise replaces
 * the like state with the server's answer. loadCourseDetail caches the chapter's course for
 * courseDetail(). The callback has to be set before loadChapter, or the page hears nothing: each
 * call to it is skipped while it is null.
 */
package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import college.CollegeApi
import com.melritec.common.mvvm.ListRequestCallback
import com.melritec.libnews.entity.CourseChapterInfo
import com.melritec.libnews.entity.CourseInfoDetail
import com.melritec.libnews.entity.PraiseState

/** A chapter of a course and its like, for the chapter page; the page hears the chapter load. */
class CollegeContentViewModel : ViewModel() {

    private val chapterInfo = MutableLiveData<CourseChapterInfo?>()
    private val praised = MutableLiveData<Boolean>()
    private val praiseCount = MutableLiveData<Int>()
    private var courseDetail: CourseInfoDetail? = null
    private var requestCallback: ListRequestCallback? = null

    fun setRequestCallback(callback: ListRequestCallback) {
        requestCallback = callback
    }

    fun chapterInfo(): MutableLiveData<CourseChapterInfo?> = chapterInfo

    fun praised(): MutableLiveData<Boolean> = praised

    fun praiseCount(): MutableLiveData<Int> = praiseCount

    /** The chapter's course, once loadCourseDetail has fetched it. */
    fun courseDetail(): CourseInfoDetail? = courseDetail

    fun loadChapter(chapterId: String) {
        requestCallback?.requestStart(true)
        CollegeApi.service.getChapterDetail(chapterId).enqueue(object : RequestCallback<CourseChapterInfo>() {
            override fun onReqSuccess(result: CourseChapterInfo?) {
                chapterInfo.value = result
                // A null result still posts: the chapter is null, it reads as not liked, and the
                // count is 0.
                praised.value = result?.liked == true
                praiseCount.value = result?.likes_count ?: 0
                requestCallback?.requestSuccess(true, result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                requestCallback?.requestFailure(true, code, message)
            }
        })
    }

    /** Likes the chapter, or takes the like back. */
    fun praise(chapterId: String) {
        CollegeApi.service.praiseChapter(chapterId).enqueue(object : RequestCallback<PraiseState>() {
            override fun onReqSuccess(result: PraiseState?) {
                // A null answer leaves the like state as it was shown.
                result ?: return
                praised.value = result.liked
                praiseCount.value = result.likes_count
            }
        })
    }

    /** Fetches the chapter's course and hands it over (null when it can't be had). */
    fun loadCourseDetail(courseId: String?, callback: (CourseInfoDetail?) -> Unit) {
        CollegeApi.service.getCourseDetail(courseId).enqueue(object : RequestCallback<CourseInfoDetail>() {
            override fun onReqSuccess(result: CourseInfoDetail?) {
                // Only a successful fetch replaces the cached course.
                courseDetail = result
                callback(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failed fetch hands over null but keeps any course cached earlier.
                callback(null)
            }
        })
    }
}
