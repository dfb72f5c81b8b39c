/*
 * Shows the course page of one college category chosen by slug. The title comes from a fixed
 * slug-to-string map. The category list is then fetched, and the first entry whose slug matches is
 * shown in a CollegeCourseFragment. No match, an empty body or a failed request shows the empty
 * view, whose button repeats the fetch. mBinding is set in initContentView and is read by
 * initViews and the request callbacks.
 */
package com.melritec.libnews.ui.activity

import android.view.LayoutInflater
import androidx.core.view.isVisible
import college.CollegeApi
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.FBaseActivity
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.RouterHelper
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsActivityWarrantCourseBinding
import com.melritec.libnews.entity.CategoriesEntity
import com.melritec.libnews.ui.fragment.CollegeCourseFragment
import callback.RequestCallback
import java.util.Locale

@Route(path = "/college/item/index")
class CourseActivity : FBaseActivity<BasePresenter<*>>() {

    @Autowired
    @JvmField
    var slug: String = "warrants"

    private val titleResIds = mutableMapOf(
        "warrants" to R.string.warrant_course_title,
        "options" to R.string.options_course,
        "ipo" to R.string.ipo_course,
        "fund" to R.string.funds_course
    )

    lateinit var mBinding: NewsActivityWarrantCourseBinding
    /**
     * Zero because the layout comes from the view binding inflated in initContentView instead.
     */
    override fun getLayoutId(): Int = 0

    override fun initContentView() {
        super.initContentView()
        mBinding = NewsActivityWarrantCourseBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
    }

    override fun initParams() {
        // A missing extra falls back to warrants, the same default the field starts with.
        slug = intent.getStringExtra("slug") ?: "warrants"
    }

    override fun initViews() {
        loadCategories()
        mBinding.emptyView.setOnButtonClickListener { loadCategories() }
        // A slug not in the map gives an empty title here; showCategories later fills it with the
        // matching category's alias name.
        mBinding.titleBar.titleBarTitle.text = titleResIds[slug]?.let { getString(it) } ?: ""
        mBinding.btnMore.setOnClickListener { RouterHelper.openCollege() }
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { finish() }
    }


    private fun loadCategories() {
        // Hidden before each request, so a retry clears the previous empty state until the result
        // arrives.
        mBinding.emptyView.isVisible = false
        CollegeApi.service.getCategories().bindLifecycle(this)
            .enqueue(object : RequestCallback<CategoriesEntity>() {
                override fun onReqSuccess(body: CategoriesEntity?) {
                    // A null body or null categories is treated as an empty list, so the empty
                    // view is shown.
                    showCategories(body?.categories ?: emptyList())
                }

                override fun onReqFailed(errorCode: Int, errorMsg: String?) {
                    showCategories(emptyList())
                }
            })
    }

    private fun showCategories(categories: List<CategoriesEntity.Categories>) {
        // Only the first category whose slug matches is used. For example, slug ipo picks the
        // first entry with slug ipo, and no match leads to the empty view.
        val category = categories.firstOrNull { it.slug == slug }
        if (category != null) {
            val instance =
                CollegeCourseFragment.newInstance(
                    category.slug,
                    category.alias_name.lowercase(Locale.ROOT)
                )
            // replace swaps out any fragment left in the container by an earlier load.
            supportFragmentManager.beginTransaction().replace(mBinding.flContainer.id, instance).commit()
            if (mBinding.titleBar.titleBarTitle.text.isEmpty()) {
                mBinding.titleBar.titleBarTitle.text = category.alias_name
            }
        } else {
            mBinding.emptyView.isVisible = true
            mBinding.emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.college_course_no_title)
        }
    }

}
