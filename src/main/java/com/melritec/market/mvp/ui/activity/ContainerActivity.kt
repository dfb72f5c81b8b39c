/*
 * Shows any fragment named by class in the launch intent. initViews instantiates the class given
 * under CONTAINER_CLASS through its no-argument constructor, passes all intent extras as its
 * arguments and adds it to group_container with the tag container.
 */
package com.melritec.market.mvp.ui.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.databinding.AcContainerBinding

@Route(path = "/market/container")
class ContainerActivity : MBaseActivity<AcContainerBinding>() {
    override fun getLayoutId(): Int = R.layout.ac_container

    override fun initViews() {
        val obj = Class.forName(getStringExtra(CONTAINER_CLASS)).newInstance()
        // A class that is not a Fragment leaves the container empty.
        if (obj !is Fragment) return
        val fragment = obj
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .add(R.id.group_container, fragment, "container")
                .commitAllowingStateLoss()
    }

    companion object {
        const val CONTAINER_CLASS = "container_class"
    }
}
