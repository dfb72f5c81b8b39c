package global.melritec.app.android

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.manager.ConfigManager2
import com.melritec.wealth.service.wealthdata.engine.PortfolioEngine
import global.melritec.android.FeedTabRedHotManager
import global.melritec.android.R
import global.melritec.android.ShortcutHelper
import global.melritec.android.TabKeyIndexResolver

/**
 * The main screen: the tab bar and the page of the selected tab. Each page is the fragment that
 * its part registers under the tab's route; a tab whose page is not there yet shows nothing.
 * An "out_link_jump" extra opens that link on top of the main screen.
 */
@Route(path = "/app/main")
open class MainActivity : AppCompatActivity() {

    lateinit var tabLayout: MainTabLayout
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabLayout = findViewById<MainTabLayout>(R.id.main_tab_layout)!!
        tabLayout.addOnTabSelectedListener(object : MainTabLayout.DefaultTabSelectedListener {
            override fun onTabSelected(tab: MainTabLayout.Tab) {
                setTabSelected(tab, true)
                showPage(tab.getPosition())
            }

            override fun onTabUnselected(tab: MainTabLayout.Tab) {
                setTabSelected(tab, false)
            }
        })
        TabKeyIndexResolver.TAB_KEYS.forEachIndexed { index, _ ->
            val tab = tabLayout.newTab()
            tab.setCustomView(R.layout.main_tab_item)
            tab.getCustomView()?.findViewById<TextView>(R.id.main_tab_title)?.setText(TAB_TITLES[index])
            tabLayout.addTab(tab)
        }
        // The feed tab's tip and hot icon, from what the community features.
        FeedTabRedHotManager(tabLayout).showPopupOnTabSelected()
        // The server's settings, which the pages read (a new user has none saved yet), and the account's portfolio,
        // whose exchange rates AppContext hands the pages.
        ConfigManager2.getInstance().refresh()
        portfolioEngine.init()
        selectTab(intent)
        handleOutLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectTab(intent)
        handleOutLink(intent)
    }

    /** A "tab" extra (a TabKeyIndexResolver key, e.g. "feed") selects that tab. */
    private fun selectTab(intent: Intent?) {
        val index = TabKeyIndexResolver.getTabIndex(intent?.getStringExtra(TAB) ?: return)
        if (index >= 0) tabLayout.selectTab(index)
    }

    private fun setTabSelected(tab: MainTabLayout.Tab, selected: Boolean) {
        val title = tab.getCustomView()?.findViewById<TextView>(R.id.main_tab_title) ?: return
        val color = if (selected) R.color.main_tab_text_selected else R.color.main_tab_text
        title.setTextColor(ContextCompat.getColor(this, color))
    }

    private fun showPage(index: Int) {
        val tag = TabKeyIndexResolver.TAB_KEYS[index]
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        fm.fragments.forEach { transaction.hide(it) }
        val shown = fm.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            val page = ARouter.getInstance().build(TAB_ROUTES[index]).navigation() as? Fragment
            if (page != null) {
                transaction.add(R.id.main_content, page, tag)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }

    private fun handleOutLink(intent: Intent?) {
        val link = intent?.getStringExtra(OUT_LINK_JUMP)
        if (!link.isNullOrEmpty()) {
            intent.removeExtra(OUT_LINK_JUMP)
            if (link == ShortcutHelper.getScanQrShortcutId()) {
                // The scan shortcut names no route: the mine tab holds the scan entry.
                tabLayout.selectTab(TabKeyIndexResolver.getTabIndex("mine"))
                return
            }
            ARouter.getInstance().build(android.net.Uri.parse(link)).navigation(this)
        }
    }

    companion object {
        const val OUT_LINK_JUMP = "out_link_jump"
        const val TAB = "tab"

        /** One engine for the app: a main screen made again starts it again rather than adding another. */
        private val portfolioEngine by lazy { PortfolioEngine() }

        /** Each tab's page, by the route its part gives it. */
        val TAB_ROUTES = listOf(
            "/watchlist/tab",
            "/market/tab",
            "/community/comment_circle_fragment_new",
            "/account/accountTab"
        )
        private val TAB_TITLES = listOf(
            R.string.main_tab_watchlist,
            R.string.main_tab_market,
            R.string.main_tab_feed,
            R.string.main_tab_mine
        )
    }
}
