package com.melritec.core.router.empty

import androidx.fragment.app.Fragment

/** A blank page: what a tab pager shows for a tab type it does not know. */
class EmptyFragment : Fragment() {
    companion object {
        @JvmStatic
        fun createFragment(): Fragment = EmptyFragment()
    }
}
