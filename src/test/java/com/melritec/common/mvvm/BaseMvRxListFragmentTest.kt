/*
 * Hosts a minimal list fragment built on BaseMvRxListFragment inside a plain FragmentActivity. It
 * checks the single row laid out for an empty list, first after a successful request and then
 * after a failed one whose retry button calls refreshData. The fragment builds its
 * SmartRefreshLayout and EpoxyRecyclerView in code and wraps them in a bare data binding. State
 * updates from the view model land asynchronously. So shownRow polls the state and calls
 * invalidate itself, then keeps idling the main looper and laying out the list until the expected
 * text appears.
 */
package com.melritec.common.mvvm

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Mavericks
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.withState
import com.melritec.common.R
import com.melritec.common.uiLib.epoxy.CommonEmptyView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

@RunWith(RobolectricTestRunner::class)
class BaseMvRxListFragmentTest {

    /**
     * The defaults start the page with an uninitialized request and no rows, and shownRow waits
     * for the request to leave that state.
     */
    data class PageState(
        override val request: Async<Any> = Uninitialized,
        override val isNoMoreData: Boolean = false,
        override val list: List<Any> = emptyList()
    ) : ListState

    class PageViewModel : BaseMvRxViewModel<PageState>(PageState()) {
        /**
         * Replaces request and list together in one state update, and isNoMoreData keeps its
         * value.
         */
        fun finish(request: Async<Any>, list: List<Any>) = setState { copy(request = request, list = list) }
    }

    /**
     * A binding around a view that is already built, so mBinding can be set without inflating
     * anything.
     */
    class PageBinding(root: View) : ViewDataBinding(root)

    class PageFragment : BaseMvRxListFragment<PageState, PageBinding>() {
        /**
         * Created directly rather than through a Mavericks factory, and handed to the base class
         * by getStateSource.
         */
        val viewModel = PageViewModel()
        /**
         * Counts refreshData calls; the retry check reads it.
         */
        var refreshes = 0
        private lateinit var list: EpoxyRecyclerView
        private lateinit var refresh: SmartRefreshLayout

        override fun getRefreshLayout(): SmartRefreshLayout? = refresh
        override fun getRecyclerView(): EpoxyRecyclerView = list
        override fun getStateSource(): BaseMvRxViewModel<PageState> = viewModel

        /**
         * The refresh layout is returned as the root, and the list nested inside it is what
         * getRecyclerView returns.
         */
        override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View {
            refresh = SmartRefreshLayout(inflater.context)
            list = EpoxyRecyclerView(inflater.context)
            refresh.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mBinding = PageBinding(refresh)
            return refresh
        }

        /**
         * No layout resource is used; the content comes from initContentView.
         */
        override fun getLayoutId(): Int = 0
        override fun refreshData() {
            refreshes++
        }

        override fun loadMoreData() {}
        override fun addListModels(controller: EpoxyController) {}
    }

    private lateinit var fragment: PageFragment

    @Before
    fun showPage() {
        // Mavericks needs initializing before any fragment reads view model state, and this runs
        // before every test.
        Mavericks.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = PageFragment()
        // commitNow adds the fragment synchronously, so its view exists before the test body
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * The state is set off the main thread; once it holds the finished request, the page is told
     * (as Mavericks does on a state change) and the row it leads to is laid out.
     */
    private fun shownRow(expectedText: String): CommonEmptyView {
        // Waits up to 100 rounds of 20 ms, about 2 s, for the request to leave Uninitialized. It
        // does not fail if the request never does.
        for (i in 0 until 100) {
            if (withState(fragment.viewModel) { it.request } !is Uninitialized) break
            Thread.sleep(20)
        }
        fragment.invalidate()
        for (i in 0 until 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idle()
            // Each round measures and lays out the list at 480 by 800 pixels, so its first child
            // exists to be read.
            fragment.getRecyclerView().measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
            )
            fragment.getRecyclerView().layout(0, 0, 480, 800)
            val row = fragment.getRecyclerView().getChildAt(0) as? CommonEmptyView
            if (row?.findViewById<TextView>(R.id.common_tv_data_empty)?.text?.toString() == expectedText) break
            Thread.sleep(20)
        }
        // Whether or not the loop matched, the list must hold exactly one row, and that row is
        // returned as the empty-state view.
        assertEquals(1, fragment.getRecyclerView().childCount)
        return fragment.getRecyclerView().getChildAt(0) as CommonEmptyView
    }

    @Test
    fun anEmptyPageShowsTheEmptyRowAndAFailedOneOffersARetry() {
        // Success with an empty list is expected to show the list-empty text.
        fragment.viewModel.finish(Success(Unit), emptyList())
        val context = fragment.requireContext()
        val empty = shownRow(context.getString(R.string.common_list_empty))
        assertEquals(context.getString(R.string.common_list_empty), empty.findViewById<TextView>(R.id.common_tv_data_empty)!!.text.toString())

        // The failure, carrying 500 and "down", keeps the list empty but should switch the row to
        // the error text.
        fragment.viewModel.finish(Fail(NetworkCall(500, "down")), emptyList())
        // This waits for Fail specifically, because shownRow only waits for anything other than
        // Uninitialized, and the earlier Success already satisfies that.
        for (i in 0 until 100) {
            if (withState(fragment.viewModel) { it.request } is Fail) break
            Thread.sleep(20)
        }
        val error = shownRow(context.getString(R.string.common_list_error))
        assertEquals(context.getString(R.string.common_list_error), error.findViewById<TextView>(R.id.common_tv_data_empty)!!.text.toString())
        val retry = error.findViewById<View>(R.id.common_rb)!!
        assertEquals(View.VISIBLE, retry.visibility)
        // The retry click is expected to call refreshData exactly once.
        retry.performClick()
        assertEquals(1, fragment.refreshes)
    }
}
