/*
 * Shows a horizontal strip of tabs, keeping an ordered list of Tab objects in step with its child
 * TabViews and tracking one selected tab. A caller gets a Tab from newTab, which binds it to this
 * layout and a TabView, then adds it with an addTab overload. insertTab places the tab in the
 * list, adds its view at the same index and makes clicks call Tab.select. selectTab compares
 * against the current tab and notifies listeners of the select, unselect or reselect.
 * removeAllTabs resets tabs and views and returns them to pools that newTab and createTabView draw
 * from.
 */
package global.melritec.app.android

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.core.util.Pools

class MainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0,
    defStyleRes: Int? = 0
) : LinearLayout(context, attrs, defStyleAttr ?: 0, defStyleRes ?: 0) {

    /**
     * Null when nothing is selected, in which case selectedTabPosition reports -1.
     */
    private var selectedTab: Tab? = null

    /**
     * Holds recycled Tab objects; once 16 are held, release returns false and the tab is dropped.
     */
    private val tabPool = Pools.SynchronizedPool<Tab>(16)
    /**
     * Holds up to 12 TabViews taken from removed children, for reuse by createTabView.
     */
    private val tabViewPool = Pools.SimplePool<TabView>(12)

    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()

    init {
        orientation = HORIZONTAL
    }

    val selectedTabPosition: Int
        get() = selectedTab?.getPosition() ?: -1

    /**
     * Returns null instead of throwing for any index outside the list, e.g. -1 or getTabCount().
     */
    fun getTabAt(index: Int): Tab? {
        return if (index < 0 || index >= getTabCount()) {
            null
        } else tabs[index]
    }

    fun getTabCount(): Int {
        return tabs.size
    }

    /**
     * The returned tab is bound to this layout but not yet in the list; insertTab rejects any tab
     * whose parent is a different layout.
     */
    fun newTab(): Tab {
        return obtainTab().apply {
            setParent(this@MainTabLayout)
            setTabView(createTabView(this))
            if (getId() != -1) {
                getView()?.id = getId()
            }
        }
    }

    /**
     * Passing the current tab again, including null when nothing is selected, fires only
     * onTabReselected, and only for a non-null tab. Otherwise the field is updated before
     * listeners run, so a listener reading selectedTabPosition sees the new tab. The old tab is
     * unselected before the new one is selected, and passing null clears the selection.
     */
    fun selectTab(tab: Tab?) {

        val currentTab = selectedTab
        if (currentTab == tab) {
            tab?.let {
                dispatchTabReselected(it)
            }
        } else {
            selectedTab = tab
            currentTab?.let {
                dispatchTabUnselected(it)
            }
            tab?.let {
                dispatchTabSelected(it)
            }
        }
    }

    /**
     * Indices outside the list are ignored without notifying anyone.
     */
    fun selectTab(index: Int) {
        if (index >= 0 && index < tabs.size) {
            selectTab(tabs[index])
        }
    }

    // Listeners are notified from the most recently added to the first
    private fun dispatchTabSelected(tab: Tab) {
        var i = listeners.size - 1
        while (i >= 0) {
            listeners[i].onTabSelected(tab)
            i--
        }
    }

    private fun dispatchTabReselected(tab: Tab) {
        var i = listeners.size - 1
        while (i >= 0) {
            listeners[i].onTabReselected(tab)
            i--
        }
    }

    private fun dispatchTabUnselected(tab: Tab) {
        var i = listeners.size - 1
        while (i >= 0) {
            listeners[i].onTabUnselected(tab)
            i--
        }
    }

    /**
     * A TabView child loses its tab and goes back to the pool before it is detached; any other
     * child is just removed.
     */
    private fun removeTabViewAt(position: Int) {
        val view = getChildAt(position)
        if (view != null && view is TabView) {
            view.reset()
            tabViewPool.release(view)
        }
        removeViewAt(position)
    }

    /**
     * Duplicate registrations are ignored, so each listener is notified once per event.
     */
    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Selects the tab only when the layout was empty, so adding three tabs in a row selects just
     * the first.
     */
    fun addTab(tab: Tab) {
        addTab(tab, tabs.isEmpty())
    }

    fun addTab(tab: Tab, setSelected: Boolean) {
        val position: Int = tabs.size
        insertTab(tab, position, setSelected)
    }

    /**
     * position must lie in 0..getTabCount(), or ArrayList.add throws IndexOutOfBoundsException.
     */
    fun addTab(tab: Tab, position: Int) {
        val setSelected: Boolean = tabs.isEmpty()
        insertTab(tab, position, setSelected)
    }

    /**
     * addTabToList must run first because addTabView uses the position it sets as the child index.
     * Selection comes last, so listeners see the tab already listed and on screen.
     */
    private fun insertTab(tab: Tab, position: Int, setSelected: Boolean) {
        if (tab.getParent() !== this) {
            throw IllegalArgumentException("Tab belongs to a different TabLayout.")
        } else {
            addTabToList(tab, position)
            addTabView(tab)
            tab.getView()?.setOnClickListener {
                tab.select()
            }
            if (setSelected) {
                tab.select()
            }
            return
        }
    }

    private fun addTabView(tab: Tab) {
        val tabView = tab.getView()
        // New tab views start deactivated.
        tabView?.isActivated = false
        val lp = createTabLayoutParams()
        addView(tabView, tab.getPosition(), lp)
    }

    /**
     * Example: inserting at 1 into tabs at 0, 1 and 2 gives the new tab position 1 and renumbers
     * the former 1 and 2 to 2 and 3.
     */
    private fun addTabToList(tab: Tab, position: Int) {
        tab.setPosition(position)
        tabs.add(position, tab)
        val count = tabs.size
        // Shift the positions of the tabs after the inserted one
        for (i in position + 1 until count) {
            tabs[i].setPosition(i)
        }
    }

    /**
     * The WRAP_CONTENT width is replaced by applyTabLayoutParams, and the height fills the strip.
     */
    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        applyTabLayoutParams(lp)
        return lp
    }

    /**
     * A pooled tab was already cleared by reset2 before release.
     */
    private fun obtainTab(): Tab {
        return tabPool.acquire() ?: Tab()
    }

    /**
     * A pooled view had its tab cleared by reset; the new tab is attached here.
     */
    private fun createTabView(tab: Tab): TabView {
        var tabView: TabView? = tabViewPool.acquire()
        if (tabView == null) {
            tabView = TabView(context)
        }
        tabView.setTab(tab)
        tabView.isFocusable = true
        return tabView
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab)

        fun onTabReselected(tab: Tab)

        fun onTabUnselected(tab: Tab)
    }


    interface DefaultTabSelectedListener : OnTabSelectedListener {

        override fun onTabSelected(tab: Tab) {
        }

        override fun onTabReselected(tab: Tab) {
        }

        override fun onTabUnselected(tab: Tab) {
        }
    }


    class TabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

        private var tab: Tab? = null

        /**
         * Clears only the tab reference; a custom view added by update stays a child.
         */
        fun reset() {
            tab = null
        }

        fun setTab(tab: Tab?) {
            this.tab = tab
        }

        // Moves the tab's custom view into this view, detaching it from any previous parent
        fun update() {
            // Does nothing when there is no tab or the tab has no custom view.
            val custom = tab?.getCustomView()

            if (custom != null) {
                val customParent = custom.parent
                if (customParent !== this) {
                    // The view must leave its old parent first, because addView throws if the
                    // child already has a parent.
                    customParent?.apply {
                        (customParent as ViewGroup).removeView(custom)
                    }
                    addView(custom)
                }
            }
        }
    }

    class Tab {

        companion object {
            private const val INVALID_POSITION = -1
        }

        private var tabView: TabView? = null
        private var parent: MainTabLayout? = null

        private var position = 0
        private var customView: View? = null
        private var id = -1

        fun getCustomView(): View? {
            return customView
        }

        fun getId(): Int {
            return id
        }

        fun getParent(): MainTabLayout? {
            return parent
        }

        fun getPosition(): Int {
            return position
        }

        fun getTabView(): TabView? {
            return tabView
        }

        fun getView(): TabView? {
            return tabView
        }

        /**
         * Also removes the click listener set by insertTab, so a pooled tab keeps no reference to
         * its old layout or view.
         */
        fun reset2() {
            position = INVALID_POSITION
            customView = null
            id = -1
            tabView?.setOnClickListener(null)
            tabView = null
            parent = null
        }

        /**
         * Has no effect on a tab with no parent, such as one cleared by reset2.
         */
        fun select() {
            parent?.apply {
                selectTab(this@Tab)
            }
        }

        /**
         * Inflates with the tab's view as parent for layout params without attaching it; needs the
         * view set by newTab, or the !! throws.
         */
        fun setCustomView(@LayoutRes resId: Int) {
            setCustomView(LayoutInflater.from(tabView!!.context).inflate(resId, tabView, false))
        }

        /**
         * With no TabView set, the view is only stored.
         */
        fun setCustomView(view: View?) {
            customView = view
            updateView()
        }

        fun setId(id: Int) {
            this.id = id
        }

        fun setParent(parent: MainTabLayout) {
            this.parent = parent
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setTabView(tabView: TabView?) {
            this.tabView = tabView
        }

        private fun updateView() {
            tabView?.update()
        }
    }

    private fun releaseTab(tab: Tab): Boolean {
        return tabPool.release(tab)
    }

    /**
     * Children are removed from the last one back to the first, so every index stays valid. Each
     * tab is then taken out of the list, reset and pooled. The selection is cleared without
     * notifying listeners.
     */
    fun removeAllTabs() {
        val iterator = tabs.iterator()
        for (i in childCount - 1 downTo 0) {
            removeTabViewAt(i)
        }
        if (childCount > 0) {
            requestLayout()
        }
        while (iterator.hasNext()) {
            val tab = iterator.next()
            iterator.remove()
            tab.reset2()
            releaseTab(tab)
        }
        selectedTab = null
    }

    /**
     * A null listener is accepted and ignored.
     */
    fun removeOnTabSelectedListener(listener: OnTabSelectedListener?) {
        if (listener == null) {
            return
        }
        listeners.remove(listener)
    }

    // Tabs share the available width equally
    private fun applyTabLayoutParams(lp: LinearLayout.LayoutParams) {
        lp.run {
            width = 0
            weight = 1f
        }
    }
}
