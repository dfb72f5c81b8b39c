/*
 * Holds one course's detail for its page. loadCourseDetail tells the registered
 * ListRequestCallback that loading started, fetches the course and stores it. It sets praiseState
 * and praiseNum from the course, then reports success or the failure's code and message. praise
 * overwrites both values with the server's answer, so the page shows the server's count rather
 * than one kept locally.
 */
package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import college.CollegeApi
import com.melritec.common.mvvm.ListRequestCallback
import com.melritec.libnews.entity.CourseInfoDetail
import com.melritec.libnews.entity.PraiseState

/** A course's detail and its like, for the course page; the page hears the detail load. */
class CollegeCourseViewModel : ViewModel() {

    private val courseDetail = MutableLiveData<CourseInfoDetail?>()
    private val praiseState = MutableLiveData<Boolean>()
    private val praiseNum = MutableLiveData<Int>()
    private var requestCallback: ListRequestCallback? = null

    fun setRequestCallback(callback: ListRequestCallback) {
        requestCallback = callback
    }

    fun courseDetail(): MutableLiveData<CourseInfoDetail?> = courseDetail

    fun praiseState(): MutableLiveData<Boolean> = praiseState

    fun praiseNum(): MutableLiveData<Int> = praiseNum

    fun loadCourseDetail(courseId: String) {
        requestCallback?.requestStart(true)
        CollegeApi.service.getCourseDetail(courseId).enqueue(object : RequestCallback<CourseInfoDetail>() {
            override fun onReqSuccess(result: CourseInfoDetail?) {
                courseDetail.value = result
                // A null result posts a null detail, reads as not liked, and sets the count to 0.
                praiseState.value = result?.liked == true
                praiseNum.value = result?.likes_count ?: 0
                requestCallback?.requestSuccess(true, result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                // A failure leaves the detail and like state from an earlier load as they were.
                requestCallback?.requestFailure(true, code, message)
            }
        })
    }

    /** Likes the course, or takes the like back. */
    fun praise(courseId: String) {
        CollegeApi.service.praise(courseId).enqueue(object : RequestCallback<PraiseState>() {
            override fun onReqSuccess(result: PraiseState?) {
                // A null answer keeps the shown like state.
                result ?: return
                praiseState.value = result.liked
                praiseNum.value = result.likes_count
            }
        })
    }
}
