package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import college.CollegeApi
import com.melritec.android.mdnews.export.entity.CourseInfo

/**
 * The courses of one college category, paged by offset. loadResult: true once a page came (the
 * list may be empty), false when the load failed.
 */
class CollegeViewModel : ViewModel() {

    private val courses = MutableLiveData(ArrayList<CourseInfo>())
    private val noMoreData = MutableLiveData<Boolean>()
    private val loadResult = MutableLiveData<Boolean?>()

    fun courseList(): MutableLiveData<ArrayList<CourseInfo>> = courses

    fun noMoreData(): MutableLiveData<Boolean> = noMoreData

    fun loadResult(): MutableLiveData<Boolean?> = loadResult

    fun refreshCourses(type: String, offset: Int, size: Int, refresh: Boolean) {
        load(type, offset, size, true)
    }

    fun loadMoreCourses(type: String, offset: Int, size: Int) {
        load(type, offset, size, false)
    }

    private fun load(type: String, offset: Int, size: Int, replace: Boolean) {
        CollegeApi.service.getCourses(type, offset, size).enqueue(object : RequestCallback<CourseInfo.Page>() {
            override fun onReqSuccess(result: CourseInfo.Page?) {
                val page = result?.courses.orEmpty()
                // One list for the page's whole life: the list's adapter holds it.
                val list = courses.value!!
                if (replace) {
                    list.clear()
                }
                list.addAll(page)
                courses.value = list
                noMoreData.value = page.size < size
                loadResult.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                loadResult.value = false
            }
        })
    }
}
