/*
 * Lets the user pick financial-data images for one stock across three tabbed pages, then returns
 * them to the caller. Picks arrive on two paths. A LiveEventBus event replaces `financialPhotos`.
 * The LBJsApi bridge callback decodes base64 images to files and replaces `importedPhotos`. Both
 * paths end in updateSelectedCount, which refreshes the done controls, and submit sends both lists
 * back as the activity result. The tab strip `a` and the pager `e` are kept in step by a listener
 * on each side.
 */
package com.melritec.libcomment.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdcomment.export.entity.StockFinancialDataChooseIndexTab
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CommonPhoto
import com.melritec.common.global.entity.LinkInfo
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.BitmapUtils2
import com.melritec.core.uitls.imageKey
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentActivityStockFinancialDataChooseBinding
import com.melritec.libcomment.ui.fragment.ChooseDepthDataWebviewFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.JvmField
import org.json.JSONObject
import prefs.AppPreferences
import skin.support.content.res.SkinCompatResources

@Route(path = "/community/comment/stock_financail_data_choose")
class StockFinancialDataChooseActivity : MBaseActivity<CommentActivityStockFinancialDataChooseBinding>(), LBJsApi.ChooseFinancialDataListener {

    /**
     * Holds the photos delivered by the `choose_market_financial_data_count` event; each event
     * replaces the whole list.
     */
    private val financialPhotos = ArrayList<CommonPhoto>()
    /**
     * Holds the photos built in chooseFinancialDataCountListener; each callback replaces the whole
     * list.
     */
    private val importedPhotos = ArrayList<CommonPhoto>()
    @JvmField
    @Autowired(name = "stock_name")
    var stockName: String? = null
    @JvmField
    @Autowired(name = "counter_id")
    var counterId: String? = null
    /**
     * Caller-supplied number from the `count` extra. It is added to both list sizes whenever a
     * total is reported to the bridge or to preferences.
     */
    @JvmField
    @Autowired(name = "count")
    var count: Int? = 0
    /**
     * Sum of both list sizes, refreshed only by updateSelectedCount; submit does nothing while it
     * is 0.
     */
    private var selectedCount: Int = 0
    /**
     * Passed to the first page's fragment and returned as `limit` in every bridge reply.
     */
    private var limitCount: Int = 9
    /**
     * Maps imageKey of a base64 payload to the photo already saved for it. A repeated callback
     * therefore reuses the file path instead of decoding and writing the bitmap again. Nothing
     * removes entries, so the map lives as long as the activity.
     */
    private val imageCache = HashMap<String, CachedPhoto>()

    @SensorsDataInstrumented
    private fun onDoneClick(v: View) {
        submit()
    }

    /**
     * Builds the result with financial photos first, then imported ones. For example, 2 from the
     * event and 1 from the bridge give a 3-item `financial_data` list in that order.
     */
    private fun submit() {
        if (selectedCount <= 0) {
            return
        }
        val intent = Intent()
        val photos = ArrayList<CommonPhoto>()
        photos.addAll(financialPhotos)
        photos.addAll(importedPhotos)
        intent.putParcelableArrayListExtra("financial_data", photos)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }

    /**
     * Must run after either list changes. With both sizes 0, `c` is hidden and `b` gets
     * text_color_3. With any picks, `c` is shown with the total and `b` gets the brand colour.
     */
    private fun updateSelectedCount() {
        selectedCount = financialPhotos.size + importedPhotos.size
        if (selectedCount > 0) {
            mBinding.c.visibility = View.VISIBLE
            mBinding.b.setTextColor(SkinCompatResources.getColor(context, R.color.common_color_new_brand))
        } else {
            mBinding.c.visibility = View.GONE
            mBinding.b.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
        }
        mBinding.c.text = selectedCount.toString()
    }

    override fun getLayoutId(): Int = R.layout.comment_activity_stock_financial_data_choose

    override fun initDataBinding() {
    }

    override fun initObserver() {
        super.initObserver()
        // Observed with this activity as lifecycle owner. The posted list is cast unchecked to
        // CommonPhoto elements.
        LiveEventBus.get("choose_market_financial_data_count", List::class.java).observe(this, Observer { list ->
            financialPhotos.clear()
            @Suppress("UNCHECKED_CAST")
            financialPhotos.addAll(list as Collection<CommonPhoto>)
            updateSelectedCount()
        })
    }

    /**
     * Reads the three extras straight from the intent; a missing `count` becomes 0.
     */
    override fun initParams() {
        super.initParams()
        val intent = intent
        if (intent != null) {
            stockName = intent.getStringExtra("stock_name")
            counterId = intent.getStringExtra("counter_id")
            count = intent.getIntExtra("count", 0)
        }

    }

    override fun initViews() {
        val symbol = QuoteUtils.getCode(counterId)
        // Uses "$" plus the name when QuoteUtils.getCode gives null or empty. Otherwise the name
        // and symbol are joined by a dot, so name "ABC" with symbol "X" shows "ABC.X".
        var title = if (symbol == null || symbol!!.isEmpty()) {
            "$" + stockName
        } else {
            "$stockName.$symbol"
        }
        mBinding.d.titleBarTitle.text = title

        val radius=context.resources.getDimension(R.dimen.card_radius_2)
        mBinding.c.background = DrawableUtils.createShapeDrawable(R.color.common_color_new_brand,radius)
        mBinding.c.setOnClickListener { v -> submit() }
        mBinding.b.setOnClickListener { v -> onDoneClick(v) }
        // The order here fixes the pager positions used in TabPagerAdapter.getItem: 0 financial, 1
        // depth, 2 rev_exp.
        val tabs = ArrayList<StockFinancialDataChooseIndexTab>()

        tabs.add(StockFinancialDataChooseIndexTab("financial",getString(R.string.common_financial_data)))
        tabs.add(StockFinancialDataChooseIndexTab("depth", getString(R.string.market_financial_deep_data_short)))
        tabs.add(StockFinancialDataChooseIndexTab("rev_exp",getString(R.string.common_rev_exp_data)))
        // Null fields are passed as "" and 0, because the adapter takes non-null values.
        mBinding.e.adapter = TabPagerAdapter(supportFragmentManager, tabs, counterId
                ?: "", stockName ?: "", count ?: 0, limitCount)
        val titles = ArrayList<String>(tabs.size)
        for (tab in tabs) {
            titles.add(tab.text)
        }
        mBinding.a.setTabs(titles)
        // The tab selection drives the pager; the page listener below drives the tab back, so
        // either control can start a change.
        mBinding.a.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(index: Int) {
                mBinding.e.currentItem = index
            }

        })
        mBinding.e.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mBinding.a.setCurrentItem(position)
            }

        })
        // Starts on the first tab.
        mBinding.a.setCurrentItem(0)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
     * resumed state.
     */
    class TabPagerAdapter(fm: FragmentManager, private val tabs: ArrayList<StockFinancialDataChooseIndexTab>, private val counterId: String, private val stockName: String, private val stockCount: Int, private val limitCount: Int) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Caches each page's fragment by position, so repeated getItem calls return the same
         * instance.
         */
        private val fragments = SparseArray<Fragment>(tabs.size)
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            val fragment = fragments[position]
            if (fragment == null) {
                val newFragment = when (position) {
                    0 -> {
                        // The result of the service call is cast to Fragment; any other type
                        // throws ClassCastException.
                        ServiceRouter.instance.target(counterId, stockName, stockCount, limitCount).navigation().call() as Fragment
                    }
                    1 -> {
                        // Slashes in the counter id become dots, so "a/b/c" is appended as
                        // "a.b.c".
                        val url = CommonConst.CommonUrls.DEPTH_DATA_URL + counterId.replace("/", ".")
                        ChooseDepthDataWebviewFragment.newInstance(counterId, url)

                    }
                    2 -> {
                        // Appends the key from buildSymbolKey to the base URL and "/wiki/sankey/".
                        // A counter id with fewer than three parts leaves the key empty.
                        val url = String.format("%s%s%s", WebViewUtils.getBaseUrl(), "/wiki/sankey/", buildSymbolKey(counterId))
                        ChooseDepthDataWebviewFragment.newInstance(counterId, url)
                    }
                    else -> {
                        // Not reached through the pager while getCount returns the three tabs.
                        EmptyFragment()
                    }
                }
                fragments.put(position, newFragment)
                return newFragment
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].text
        }

        /**
         * Splits on "/" and needs at least three parts with a non-empty first one. It joins the
         * first three with dots and drops any further parts. For example, "A/B/C/D" gives "A.B.C",
         * while "A/B" and "" give "".
         */
        private fun buildSymbolKey(counterId: String): String {
            if (!TextUtils.isEmpty(counterId)) {
                val parts = counterId.split("/")
                return if (parts.size >= 3 && !TextUtils.isEmpty(parts[0])) {
                    String.format("%s.%s.%s", parts[0], parts[1], parts[2])

                } else {
                    ""
                }

            }
            return ""

        }
    }

    /**
     * Expects JSON with an `images` array whose items carry imageBase64, name, name_hk, name_en
     * and url. Any exception is swallowed. Because importedPhotos is replaced only after the whole
     * loop succeeds, a bad item leaves the previous list in place. A reply is built even for a
     * null message.
     */
    override fun chooseFinancialDataCountListener(msg: Any?): JSONObject {
        if (msg != null) {
            try {
                val json = JSONObject(msg.toString())
                val images = json.getJSONArray("images")
                val newPhotos = ArrayList<CommonPhoto>()
                for (i in 0 until images.length()) {
                    val image = images.getJSONObject(i)
                    val base64 = image.getString("imageBase64")
                    val key = base64.imageKey()
                    // Cache hit: reuse the saved photo. Cache miss: decode, write to a new file,
                    // attach link info and cache it.
                    if (imageCache.containsKey(key)) {
                        val cachedImage = imageCache.get(key)
                        val photo = cachedImage!!.photo
                        newPhotos.add(photo)
                    } else {
                        val bitmap = BitmapUtils2.base64ToBitmap(base64)
                        val path = BitmapUtils2.createImageFilePath()
                        BitmapUtils2.saveBitmapToFile(bitmap, path)
                        val name = image.getString("name")
                        val nameHk = image.getString("name_hk")
                        val nameEn = image.getString("name_en")
                        val url = image.getString("url")
                        // Argument order is name, url, null, English name, then HK name.
                        val link = LinkInfo(name, url, null, nameEn, nameHk)
                        val photo = CommonPhoto(path, link = link)
                        newPhotos.add(photo)
                        imageCache.put(key, CachedPhoto(key, photo))
                    }
                }
                importedPhotos.clear()
                importedPhotos.addAll(newPhotos)
                updateSelectedCount()
                // Stores the same total that buildResultJson returns.
                AppPreferences.putInt("choose_market_financial_data_limit_count", (count
                        ?: 0) + financialPhotos.size + importedPhotos.size)
            } catch (e: Exception) {
            }
        }
        return buildResultJson()
    }

    private fun buildResultJson(): JSONObject {
        // Total is count plus both sizes. For example, count 2 with 1 event photo and 2 bridge
        // photos gives {"count":5,"limit":9}.
        return JSONObject().put("count", (count
                ?: 0) + financialPhotos.size + importedPhotos.size).put("limit", limitCount)
    }

    companion object {
        /**
         * The result reaches the launching fragment's onActivityResult under this request code.
         */
        const val REQUEST_STOCK_FINANCIAL_DATA = 5000
        /**
         * Launches for a result from a fragment, putting the extras that initParams reads.
         */
        fun start(fragment: Fragment, stockName: String, counterId: String, count: Int) {
            val intent = Intent(fragment.activity, StockFinancialDataChooseActivity::class.java)
            intent.putExtra("stock_name", stockName)
            intent.putExtra("counter_id", counterId)
            intent.putExtra("count", count)
            intent.putExtra("stock_name", stockName)
            fragment.startActivityForResult(intent, REQUEST_STOCK_FINANCIAL_DATA)
        }
    }
}
