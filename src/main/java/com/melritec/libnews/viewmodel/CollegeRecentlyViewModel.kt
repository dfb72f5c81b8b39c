package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import college.CollegeApi
import com.melritec.libnews.entity.RecentlyCourse

/**
 * The courses studied lately, paged by offset, and their edit mode (selection and delete).
 * requestResult: true once a page came, false when the load failed.
 */
class CollegeRecentlyViewModel : ViewModel() {

    private val courses = MutableLiveData(ArrayList<RecentlyCourse>())
    private val noMoreData = MutableLiveData<Boolean>()
    private val requestResult = MutableLiveData<Boolean?>()
    private val editMode = MutableLiveData(false)
    private val selectedIds = MutableLiveData(ArrayList<String>())
    private val selectedStates = HashMap<String?, Boolean>()

    fun courseList(): MutableLiveData<ArrayList<RecentlyCourse>> = courses

    fun noMoreData(): MutableLiveData<Boolean> = noMoreData

    fun requestResult(): MutableLiveData<Boolean?> = requestResult

    fun editMode(): MutableLiveData<Boolean> = editMode

    fun selectedIds(): MutableLiveData<ArrayList<String>> = selectedIds

    fun selectedStates(): HashMap<String?, Boolean> = selectedStates

    /** The page at [offset]; offset 0 starts the list again. */
    fun loadRecentlyCourse(offset: Int, size: Int) {
        CollegeApi.service.getRecentCourses(offset, size).enqueue(object : RequestCallback<RecentlyCourse.Page>() {
            override fun onReqSuccess(result: RecentlyCourse.Page?) {
                val page = result?.courses.orEmpty()
                // One list for the page's whole life: the list's adapter holds it.
                val list = courses.value!!
                if (offset == 0) {
                    list.clear()
                }
                list.addAll(page)
                courses.value = list
                noMoreData.value = page.size < size
                requestResult.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                requestResult.value = false
            }
        })
    }

    /** Deletes the courses from the record; [done] hears whether it worked and the server's word. */
    fun deleteCourses(ids: Array<Int>, done: (Boolean, String?) -> Unit) {
        CollegeApi.service.deleteRecentCourses(ids.joinToString(",")).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) {
                val deleted = ids.map { it.toString() }
                courses.value!!.removeAll { it.id in deleted }
                selectedIds.value!!.removeAll(deleted)
                deleted.forEach { selectedStates.remove(it) }
                courses.value = courses.value
                selectedIds.value = selectedIds.value
                done(true, null)
            }

            override fun onReqFailed(code: Int, message: String?) {
                done(false, message)
            }
        })
    }
}
