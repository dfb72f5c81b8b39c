package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.libcomment.R

/**
 * A profile's tab of the member's courses (ProfileActivity, behind its feature switch). The app's
 * server stand-in keeps none for members, so the tab tells that there are none.
 */
class ProfileCourseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataEmptyView(inflater.context).apply { setDataEmpty(R.mipmap.common_list_empty, R.string.comment_profile_tab_empty) }

    companion object {
        @JvmStatic
        fun newInstance(memberId: String?): ProfileCourseFragment = ProfileCourseFragment().apply {
            arguments = Bundle().apply { putString("member_id", memberId ?: "") }
        }
    }
}
