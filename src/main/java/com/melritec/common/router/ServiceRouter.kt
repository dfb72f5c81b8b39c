package com.melritec.common.router

import android.net.Uri
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.common.manager.ConfigManager2
import com.melritec.android.mdaccount.export.router.TradelinkService
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.IVolcengineService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.StockGroupService
import com.melritec.common.router.service.TradeService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import java.util.function.Supplier

/**
 * The one way to reach a module's service or page.
 *
 * Services are the ARouter providers that their modules register (`@Route` on the implementation);
 * each getter returns the implementation of its interface. Pages are ARouter Postcards: the caller
 * adds extras and calls `navigation()`.
 *
 * Kotlin: `ServiceRouter.accountService()` or `ServiceRouter.instance.accountService()`;
 * Java: `ServiceRouter.instance.accountService()` or `ServiceRouter.INSTANCE.accountService()`.
 */
object ServiceRouter {

    @JvmField
    val instance: ServiceRouter = this

    /** The same router, as callers spell it: `ServiceRouter.RouterInstance.services().account().get()`. */
    @JvmField
    val RouterInstance: ServiceRouter = this

    /** The services by name, each fetched from this router when asked. */
    fun services(): Services = Services

    object Services {
        fun account(): Supplier<AccountService> = Supplier { accountService() }
    }

    /** The provider registered for [type], or null when no module registers one. */
    fun <T> service(type: Class<out T>): T = ARouter.getInstance().navigation(type)

    fun accountService(): AccountService = service(AccountService::class.java)

    fun followAgentService(): FollowAgentService = service(FollowAgentService::class.java)

    fun followService(): FollowService = service(FollowService::class.java)

    fun newsService(): NewsService = service(NewsService::class.java)

    fun globalCommentService(): GlobalCommentService? = service(GlobalCommentService::class.java)

    fun tradeService(): TradeService = service(TradeService::class.java)

    fun stockGroupService(): StockGroupService = service(StockGroupService::class.java)

    fun wealthDataService(): WealthDataService = service(WealthDataService::class.java)

    fun tradelinkService(): TradelinkService = service(TradelinkService::class.java)

    fun volcengineService(): IVolcengineService = service(IVolcengineService::class.java)

    fun longPortService(): LongPortService = service(LongPortService::class.java)

    fun wealthService(): WealthService = service(WealthService::class.java)

    fun utService(): com.melritec.common.router.service.UTService = service(com.melritec.common.router.service.UTService::class.java)

    fun marketService(): MarketService = service(MarketService::class.java)

    /** The page or provider registered under [path]. */
    fun build(path: String): Postcard = ARouter.getInstance().build(path)

    /** The page a link points at (deep links, `out_link_jump`). */
    fun build(uri: Uri): Postcard = ARouter.getInstance().build(uri)

    /** The in-app web page for [url]; [api] is the JS bridge class the page installs (LBJsApi when null). */
    @JvmOverloads
    fun webPage(url: String?, api: Class<*>? = null): Postcard =
        build(WEB_PAGE).withString("url", url).withSerializable("api", api)

    /** The stock detail page, paging through [counterIds] from [position]. */
    fun stockDetail(position: Int, counterIds: List<String>): Postcard =
        build(STOCK_DETAIL).withInt("position", position).withStringArrayList("counterIds", ArrayList(counterIds))

    /** The same page opened on its [tab] (the page's defaultSelectedTab). */
    fun stockDetail(position: Int, counterIds: List<String>, tab: String?): Postcard =
        stockDetail(position, counterIds).withString("defaultSelectedTab", tab)

    /** The live trading room of [counterId] (a post's "in live trading" badge opens it). */
    fun liveTradingDetail(counterId: String?): Page = Page(build("/market/live_trading").withString("counter_id", counterId))

    /** The option entry of [counterId]'s options (the option chain's floating entry): the underlying's quote page. */
    fun optionDetail(counterId: String?): Page = toStockDetail(counterId)

    /** The college's course list of category [slug] (e.g. "options"). */
    fun routeTo(slug: String): Page = Page(build("/college/item/index").withString("slug", slug))

    /** The stock detail page of [counterId], to open with navigate(). */
    fun toStockDetail(counterId: String?): Page = Page(stockDetail(0, listOfNotNull(counterId)))

    /** The A/H arbitrage page (ArbitrageActivity) of the pair's A and H shares, titled [stockName]. */
    fun openArbitrageAnalysis(aCounterId: String?, hCounterId: String?, stockName: String?): Postcard =
        build("/stock/ah/arbitrage/analyze").withString("aCounterId", aCounterId).withString("hCounterId", hCounterId)
            .withString("stockName", stockName)

    /** The novice guide (AccountGuideActivity). */
    fun noviceGuidePage(): Postcard = build("/account/novice_guide")

    /** The number is bound to another member: [msg] says so, [bindType] 1 for a one-tap bind. */
    fun bindPhoneConflictPage(mobile: String?, countryCode: Int, msg: String?, bindType: Int, firstLoginBind: Boolean): Postcard =
        build("/mine/phone_bound").withString("mobile", mobile).withInt("country_code", countryCode).withString("msg", msg)
            .withInt("bindType", bindType).withBoolean("first_login_bind", firstLoginBind)

    /** An order's detail page. */
    fun orderDetail(orderId: String?): Postcard = build("/trade/order_detail").withString("id", orderId)

    /** A web page by its [url] (the quote settings' price reminder settings). */
    fun url(url: String?): Page = Page(webPage(url))

    /** The stock page's layout settings (StockDetailPageSettingActivity) for template [tpl]. */
    fun stockPageSetting(tpl: Int): Page = Page(build("/market/stock_detail_setting").withInt("tpl", tpl))

    /** US pre/after-hours and overnight quote display (MarketUsStockSetShowActivity). */
    fun stockMarketSetting(): Page = Page(build("/market/us_stock_show"))

    /** Unusual-move alert settings (MarketQuoteSettingActivity). */
    fun quoteChangeSetting(): Page = Page(marketMonitorSetting())

    /** The main screen. */
    fun home(): Postcard = build("/app/main")

    /** The login entry (one-tap login first); fromLaunch: opened by the app's start. */
    fun loginPage(fromLaunch: Boolean): Postcard = build("/account/welcome").withBoolean("fromLaunch", fromLaunch)

    /** One-tap (carrier) login, on the login entry screen. */
    fun quickLoginPage(): Postcard = build("/account/welcome")

    /** The login page (the number-bound-elsewhere page's "log in with this number" for a one-tap bind). */
    fun getLoginRoute(): Postcard = build("/account/welcome")

    /** The code screen of an SMS login: the code goes to [mobile]; [ticket]: the solved captcha; [canModify]: the number may be edited. */
    fun loginSmsVerifyPage(mobile: String?, countryCode: Int, ticket: String?, type: String?, canModify: Boolean): Postcard =
        build("/account/verificationCode").withString("mobile", mobile).withInt("countryCode", countryCode)
            .withString("challenge", ticket).withString("smsType", type).withBoolean("mobileCanModify", canModify)

    /**
     * The code page for [type]: the code goes to [mobile] (or [email]); [ticket]: the solved captcha; [isHalfLogin]: the
     * member is not signed in yet. [pageName], [pageTag] (the asking page) and [sent] (the code is on its way) change nothing.
     */
    fun verifyCodePage(pageName: String?, pageTag: String?, countryCode: Int, mobile: String?, email: String?, ticket: String?,
                       type: String?, sent: Boolean, isHalfLogin: Boolean): Postcard =
        build("/account/verificationCode").withString("mobile", mobile).withInt("countryCode", countryCode)
            .withString("email", email).withString("challenge", ticket).withString("smsType", type).withBoolean("isHalfLogin", isHalfLogin)

    /** The code page of a login ([account], [password]) that a code sent to [mobile] completes; the rest as verifyCodePage's. */
    fun buildSmsVerify(account: String?, password: String?, countryCode: Int, mobile: String?, email: String?, ticket: String?,
                       type: String?, sent: Boolean, isHalfLogin: Boolean): Page =
        Page(verifyCodePage("", "", countryCode, mobile, email, ticket, type, sent, isHalfLogin)
            .withString("account", account).withString("password", password))

    /** The phone could not be confirmed without a code (too many tries, or no SIM): a code confirms [type] ([ticket]: the solved captcha). */
    fun frequentLimitPage(ticket: String?, type: String?): Postcard =
        build("/account/verificationCode").withString("challenge", ticket).withString("smsType", type)

    /** A code sent to [account] (area code [areaCode]) confirms the password reset [type]; [ticket]: the solved captcha. */
    fun resetPasswordPage(account: String?, areaCode: String?, ticket: String?, type: String?): Postcard =
        build("/account/verificationCode").withString("mobile", account).withInt("countryCode", areaCode?.toIntOrNull() ?: 0)
            .withString("challenge", ticket).withString("smsType", type)

    /** A code sent to the member's phone confirms [type]; [ticket]: the solved captcha. */
    fun smsVerifyPage(ticket: String?, type: String?, countryCode: Int): Postcard =
        build("/account/verificationCode").withString("challenge", ticket).withString("smsType", type).withInt("countryCode", countryCode)

    /** The developer tools (DebugActivity). */
    fun debugRouter(): Postcard = build("/app/debug")

    /** Told that the member's content language switches changed (no page of the app registers it yet). */
    fun languageConfigChangedRoute(): Postcard = build("/app/language_config_changed")

    /** The server switch of debug builds (ChangeHostActivity). */
    fun buildChangeHost(): Postcard = build("/app/change_host")

    /** Login with phone or email and password. */
    fun passwordLoginPage(fromLaunch: Boolean): Postcard = build("/mine/account/login_by_pwd").withBoolean("fromLaunch", fromLaunch)

    /** Login with the fingerprint or face the last member enabled. */
    fun biometricLoginPage(): Postcard = build("/account/biometricLogin")

    /** A code sent to the member's phone confirms [type] (e.g. "totp"). */
    fun smsVerifyPage(type: String?, countryCode: Int, mobile: String?, mobileCipher: String?): Postcard =
        build("/account/veriMyPhone").withString("type", type).withInt("countryCode", countryCode)
            .withString("mobile", mobile).withString("mobile_cipher", mobileCipher)

    /** The member's phone confirms [type] (e.g. "set_trade_password"). */
    fun tradePasswordPage(type: String?): Postcard = build("/account/veriMyPhone").withString("type", type)

    /** A code sent to [email] confirms [type]. */
    fun emailVerifyPage(type: String?, email: String?): Postcard =
        build("/mine/account/verify_email").withString("type", type).withString("email", email)

    /** The password check before a sensitive step of [type] (e.g. 5: wealth privacy, trade password). */
    fun checkTradePasswordPage(type: Int): Postcard = build("/account/checkPassword").withInt("type", type)

    /** A device that is not the authenticator's primary one adds [account] to the app's authenticator (the setup page). */
    fun addAuthenticatorAccount(account: String?): Postcard =
        webPage(com.melritec.common.global.constant.CommonConst.CommonUrls.TOTP_SETUP + "?add_account=" + Uri.encode(account))

    /**
     * The signed-in member's identity check (ID number, then bank account: the page's login-bind mode);
     * [scene] names the check (3: proved by a bank account), which the page's steps send themselves.
     */
    fun verifyIdentityPage(scene: Int): Postcard = build("/account/idVerify")

    /** The stock chooser sheet (a BottomSheetDialogFragment; no module registers it yet). */
    fun stockChooseDialogRoute(switchType: Int, searchSrc: String?, selectEdit: Boolean): Postcard =
        build("/search/stock_choose").withInt("switchType", switchType).withString("search_src", searchSrc)
            .withBoolean("select_edit", selectEdit)

    /** A news article; contentVia is sent as a number, scrollToComment opens it at its comments. */
    fun openNewsDetail(id: String?, contentVia: String?, sourceUrl: String?, scrollToComment: Boolean): Postcard =
        build("/news/detail").withString("id", id).withInt("content_via", contentVia?.toIntOrNull() ?: 0)
            .withString("source_url", sourceUrl).withBoolean("scrollToComment", scrollToComment)

    /** A live broadcast's page. */
    fun liveDetail(id: String?): Postcard = build("/news_live/detail").withString("id", id)

    /** A live broadcast's page, to open with navigate() (the stock page's live cards). */
    fun toLiveDetail(id: String?): Page = Page(liveDetail(id))

    /** A live broadcast's page, to open with navigate(); isFromSmallWindow: opened from the live's small window. */
    fun liveDetail(id: String?, isFromSmallWindow: Boolean): Page =
        Page(liveDetail(id).withBoolean("isFromSmallWindow", isFromSmallWindow))

    /** The lives about a stock (/news_live/stock/list) under its name; infoType (0 on air, 1 upcoming, 2 replays) goes along, the list page shows them all. */
    fun liveListRoute(counterId: String?, infoType: Int, stockName: String?): Page =
        Page(build("/news_live/stock/list").withString("counterId", counterId).withInt("infoType", infoType).withString("stockName", stockName))

    /** The stock's analysis page (/market/stock_analysis_container) on the tab [defaultTabName] of [tabs] (at its sub-tab). */
    fun openTab(tabs: List<com.melritec.common.global.entity.ContainerTabBean>, defaultTabName: String, stockDetail: com.melritec.common.global.entity.StockDetail?): Page =
        Page(build("/market/stock_analysis_container").withSerializable("stockDetail", stockDetail)
            .withString("defaultTabName", defaultTabName)
            .withString("secondTabIndex", (tabs.firstOrNull { it.name == defaultTabName }?.tab ?: 0).toString()))

    /**
     * The stock's analysis page (/market/stock_analysis_container) on the tab [defaultTabName] at its sub-tab
     * ([secondTabIndex], [thirdTabIndex] below it, or the one named [subTabName]); [stockDetail] when the opener has it.
     */
    fun stockRoute(stockDetail: com.melritec.common.global.entity.StockDetail?, defaultTabName: String?, counterId: String?,
                   subTabName: String?, secondTabIndex: String?, thirdTabIndex: String?): Page =
        Page(build("/market/stock_analysis_container").withSerializable("stockDetail", stockDetail).withString("counterId", counterId)
            .withString("defaultTabName", defaultTabName).withString("subTabName", subTabName)
            .withString("secondTabIndex", secondTabIndex).withString("thirdTabIndex", thirdTabIndex))

    /** The stocks of [counterId]'s style (StockLisRecommendListActivity, /market/stock_style_recommend_list). */
    fun lookOthersStyle(counterId: String?, counterName: String?): Page =
        Page(build("/market/stock_style_recommend_list").withString("counter_id", counterId).withString("counter_name", counterName))

    /** A company's investments and financing page (StockInvestmentFinancingActivity) for [counterId]. */
    fun buildInvestRelationRoute(counterId: String?): Page =
        Page(build("/market/stock_investment_financing").withString("counterId", counterId))

    /** The watchlist's follow provider (/watchlist/followAgent/service, FollowAgentServiceImpl): build() is its postcard. */
    fun followAgent(): Provider = Provider("/watchlist/followAgent/service")

    /** The account module's provider (/account/service, AccountServiceImpl): build() is its postcard. */
    fun account(): Provider = Provider("/account/service")

    class Provider(private val path: String) {
        fun build(): Postcard = ServiceRouter.build(path)
    }

    /** The stocks a live names, in a dialog (LiveRelativeStockDialog; a tap opens the stock). */
    fun relativeStockDialog(stocks: ArrayList<com.melritec.common.global.entity.Stock>?): Postcard =
        build("/news_live/relative_stocks").withSerializable("stocks", stocks)

    /** The trade settings that choose the order panel's quantity rows (the trade preferences). */
    fun warehouseSetting(): Postcard = build("/mine/tradePreferenceSetting")

    /** The member's most used share quantities (TradeMostUsedNumSettingActivity). */
    fun commonQuantitySetting(): Postcard = build("/mine/tradeMostUsedNumSetting")

    /** The member's most used order amounts (TradeMostUsedAmountSettingActivity). */
    fun commonlyUsedAmountSetting(): Postcard = build("/mine/tradeMostUsedAmountSetting")

    /** The member's past feedback (QiyuFeedbackHistoryActivity). */
    fun feedbackHistory(): Postcard = build("/mine/user_feedback/list")

    /** A course's page. */
    fun buildCourseRoute(courseId: String): Postcard = build("/college/course/detail").withString("courseId", courseId)

    /** A course chapter's page. */
    fun chapterDetail(chapterId: String?): Postcard = build("/college/course/chapter/detail").withString("chapterId", chapterId)

    /** The account statement settings (StatementSettingActivity). */
    fun statementNotice(): Postcard = build("/account/statement_setting")

    /** Changing the member's email ([type]: the step); the email, or the phone when one is bound, proves it first. */
    fun changeEmail(type: String?, emailCipher: String?, countryCode: String?, mobileCipher: String?): Postcard =
        build("/mine/account/verify_email").withString("type", type).withString("email_cipher", emailCipher)
            .withString("country_code", countryCode).withString("phone_cipher", mobileCipher)

    /** Changing the member's phone ([type]: the step); the old phone proves it first. */
    fun changeMobile(type: String?, countryCode: Int, mobile: String?, mobileCipher: String?): Postcard =
        build("/account/veriMyPhone").withString("type", type).withInt("countryCode", countryCode)
            .withString("mobile", mobile).withString("mobile_cipher", mobileCipher)

    /** A post's page (C's /community/topic_detail): [edit] > 0 or a [replyTo] ("-1": the post) opens the comment input. */
    fun topicDetail(id: String?, from: String?, edit: String?, replyTo: String?): Postcard =
        build("/community/topic_detail").withString("id", id).withString("from", from).withString("edit", edit).withString("replyTo", replyTo)

    /** A shared stock list ([fromShare]: opened from a share); no page of the app shows one, so the web page does. */
    fun stockListDetail(id: String?, fromShare: Boolean): Postcard =
        webPage(com.melritec.common.utils.UrlBuilder.build("/sharelist/" + id))

    /** The watchlist settings (which entries the watchlist shows). */
    fun watchlistEntranceSetting(): Postcard = build("/mine/watchlistSetting")

    /** The community user agreement, where the member signs it. */
    fun communityAgreement(): Postcard = webPage(ConfigManager2.getInstance().getUrl("longport_community_user_agreement"))

    /** The quote-change monitor setting. */
    fun marketMonitorSetting(): Postcard = build("/market/quoteChangeSetting")

    /** The chart indicator list. */
    fun chartSetting(): Postcard = build("/market/setting/list/opengl")

    /** The landscape chart of [counterId] (DynamicStockDetailHorizontalActivity), from the portrait chart of [sourceId]. */
    fun buildLandscapeKline(counterId: String?, sourceId: Int): Postcard =
        build("/stock/detail/horizontal").withString("counterId", counterId).withInt("sourceId", sourceId)

    /** An indicator's settings (IndicatorSettingOpenGLActivity). */
    fun buildIndicatorRoute(id: String?): Page = Page(build("/market/setting/opengl").withString("id", id))

    /** The web page a server setting names (its URL as the setting's text), with [api] as its JS bridge. */
    fun buildWebRoute(url: com.google.gson.JsonElement?, api: Class<*>?): Page =
        Page(webPage(if (url == null || url.isJsonNull) null else url.asString, api))

    /** The stock detail overview's chart setting (no page of the first commit registers it yet). */
    fun chartOverviewSetting(): Postcard = build("/market/overview_setting")

    /** The bind-phone web page. */
    fun bindPhoneWeb(url: String?): Postcard = webPage(url)

    /** SetEmailActivity: bind an email ([type]: the step, e.g. "account_change_email_new"; null: a first bind). */
    fun setEmailPage(type: String?): Postcard = build("/mine/account/set_email").withString("extra_type", type)

    /** SetPhoneActivity: bind a phone. */
    fun bindPhone(fromWhere: Int): Postcard = build("/mine/account/set_phone").withInt("from_where", fromWhere)

    /** VerifyMyPhoneActivity: check the member first (accountInfo: AccountService.getAccountInfoJson()). */
    fun verifyPhone(fromWhere: Int, accountInfo: String?): Postcard =
        build("/account/veriMyPhone").withInt("from_where", fromWhere).withString("account_info", accountInfo)

    /** The comment list of a post, course... (C's CommonCommentListFragment): navigation() gives the Fragment. */
    fun commentFragment(type: String?, id: String?): Postcard =
        build("/community/comment_comment_fragment").withString("target_type", type).withString("target_id", id)

    /** The first tab of C's financial-data picker, the stock's statement lines (at most [limit] pictures, [count] taken): navigation().call() gives the Fragment. */
    fun target(counterId: String?, stockName: String?, count: Int, limit: Int): Target =
        Target(build("/community/comment/choose_market_financial_data").withString("counter_id", counterId)
            .withString("stock_name", stockName).withInt("count", count).withInt("limit", limit))

    /** A fragment's route, made when called. */
    class Target(private val postcard: Postcard) {
        fun navigation(): java.util.concurrent.Callable<Any?> = java.util.concurrent.Callable { postcard.navigation() }
    }

    /** The post editor (C's LongRichEditActivity) for a call for posts: a long post under [feature]'s hashtag; build() is its postcard. */
    fun postEditorPage(feature: com.melritec.common.global.entity.Feature): Page = editorPage(feature)

    /** The post editor for a call for posts: a short post (the same editor) under [feature]'s hashtag. */
    fun tweetEditorPage(feature: com.melritec.common.global.entity.Feature): Page = editorPage(feature)

    private fun editorPage(feature: com.melritec.common.global.entity.Feature): Page =
        Page(build("/community/comment/long_rich_edit").withString("target_type", "Member")
            .withString("target_id", accountService()?.getMemberId()).withSerializable("hash_tag", feature.hashTag))

    /** The posts under a call for posts [id] (C's container_discuss tab, [type] its kind): build().navigation() gives the Fragment. */
    fun commentListPage(type: Int, id: String?): Page = Page(build("/community/container_discuss").withInt("type", type).withString("target_id", id))

    /** The stock screener (/calc_screener/detail) on the theme a rank chip names ([tagKey]) in [market]. */
    fun toTagSearch(market: String?, tagKey: String?): Page =
        Page(build("/calc_screener/detail").withString("market", market).withString("theme_id", tagKey))

    /** The rank index (StockRankActivity) of [market], on the list [type] (null: the page's default). */
    fun toRankIndex(type: String?, market: String?): Page = Page(build("/discovery/stock_rank").withString("type", type).withString("market", market))

    /** A rank list (MarketRankDetailActivity) of [market]: its category and sub-category. */
    fun toRankList(market: String?, firstCategory: String?, secondCategory: String?): Page =
        Page(build("/market/rankList").withString("market", market).withString("firstCategory", firstCategory).withString("secondCategory", secondCategory))

    /** A container's page (C's ContainerHashTagActivity by its container id). */
    fun toContainer(id: String?): Page = Page(build("/community/comment_container_hashtag").withString("container_id", id))

    /** A hashtag's page (C's ContainerHashTagActivity by the hashtag's id). */
    fun toHashtag(id: String?): Page = Page(build("/community/comment_container_hashtag").withString("hashtag_id", id))

    /** An institution's or ([media]) a media account's posts (C's ProfileActivityFragment): navigation() gives the Fragment. */
    fun postListRoute(media: Boolean, id: String?): Postcard = build("/community/profile_activity_fragment").withString("member_id", id)

    /** A stock's posts (C's TopicStockCommentFragment): navigation() gives the Fragment. */
    fun commentFragment(counterId: String?, stockName: String?, tpl: Int, firstKlineTimestamp: String?): Postcard =
        build("/community/comment_topic_stock_fragment").withString("counter_id", counterId).withString("stock_name", stockName)
            .withInt("tpl", tpl).withString("first_kline_timestamp", firstKlineTimestamp)

    /**
     * A list of [type] articles from [source] about [ids] (e.g. a stock's news), cached under [cacheKey]: navigation() gives the
     * Fragment. No page of the first commit registers this route yet.
     */
    fun newsListFragment(type: String?, source: String?, ids: List<String>?, extra: String?, cacheKey: String?): Postcard =
        build("/news/article_list_fragment").withString("type", type).withString("source", source)
            .withStringArrayList("ids", ids?.let { ArrayList(it) }).withString("extra", extra).withString("cache_key", cacheKey)

    /** A member's web page ([url]); the login page first when signed out or a guest. */
    fun to_login_Web(url: String?): Postcard = if (accountService()?.isRestricted() != false) build("/account/welcome") else webPage(url)

    /** The member's own community page (C's /profile/index); the login page first when signed out. */
    fun to_login_WebMineHome(self: Boolean): Postcard =
        if (accountService()?.isRestricted() != false) build("/account/welcome") else build("/profile/index").withString("memberId", accountService()?.getMemberId())

    /** The member's following / followers list (C's /profile/relationship, tab [citeTab]). */
    fun to_login_WebFansPage(citeTab: String?, name: String?, memberId: String?, followingCount: String?, followersCount: String?): Postcard =
        if (accountService()?.isRestricted() != false) build("/account/welcome")
        else ARouter.getInstance().build("/profile/relationship", "community").withString("tab", citeTab).withString("title", name)
            .withString("memberId", memberId).withString("following_count", followingCount).withString("followers_count", followersCount)

    /** A page to open from a profile; navigate() opens it. */
    class Page(val postcard: Postcard) {
        fun navigate(): Any? = postcard.navigation()

        fun build(): Postcard = postcard

        fun start(): Any? = navigate()

        /** Opens the page from [activity], which hears its result under [requestCode]. */
        fun startForResult(activity: android.app.Activity, requestCode: Int) = postcard.navigation(activity, requestCode)
    }

    /** The deposit page (/mine/deposit). */
    fun depositRouter(): Page = Page(build("/mine/deposit"))

    /** The option plays on a holding (OptionOpportunityActivity). */
    fun optionChanceRoute(stockHold: com.melritec.common.global.entity.StockHold?): Page =
        Page(build("/trade/option/opportunity").withSerializable("stock_hold", stockHold))

    /** The currency exchange page (/fortune/currency_exchange), to buy ([buy]) or sell [currency]. */
    fun currencyExchangeRoute(buy: Boolean, currency: String?): Page =
        Page(build("/fortune/currency_exchange").withBoolean("buy", buy).withString("currency", currency))

    /** A fund order's result page (/fund/order_detail); isNewOrder "1": just submitted, an empty [orderId] waits for the submission. */
    fun openOrderSuccess(orderId: String?, action: String?, name: String?, amount: String?, unit: String?, counterId: String?,
                         isNewOrder: String?): Page =
        Page(build("/fund/order_detail").withString("order_id", orderId).withString("action", action).withString("name", name)
            .withString("amount", amount).withString("unit", unit).withString("counter_id", counterId).withString("isNewOrder", isNewOrder))

    /** The account's orders of [counterId] (MyOrderActivity; [type] "0": today's tab, "1": history). */
    fun orderHistoryRoute(type: String?, counterId: String?, stockName: String?): Page =
        Page(build("/trade/order_list").withString("type", type).withString("counter_id", counterId).withString("stock_name", stockName))

    /** A regular investment plan's page (/trade/dca/detail) for the plan [detail] carries; the detail goes along. */
    fun openDcaDetail(detail: com.melritec.common.utils.dca.CommonDcaDetail): Page =
        Page(build("/trade/dca/detail").withString("plan_id", detail.planId()).withParcelable("dcaCreateDetail", detail))

    /** A member's community profile (C's /profile/index). */
    fun userProfile(memberId: String?): Page = Page(build("/profile/index").withString("memberId", memberId))

    /** A member's investor portrait (C's /profile/portrait). */
    fun buildUserPersona(memberId: String?): Page =
        Page(ARouter.getInstance().build("/profile/portrait", "community").withString("memberId", memberId))

    /** A member's following / followers list, as [to_login_WebFansPage]. */
    fun buildFollowList(tab: String?, name: String?, memberId: String?, followingCount: String?, followersCount: String?): Page =
        Page(to_login_WebFansPage(tab, name, memberId, followingCount, followersCount))

    /** A collection of posts (C's /profile/collection). */
    fun toTopicCollection(collectionId: String?): Page =
        Page(ARouter.getInstance().build("/profile/collection", "community").withString("collectionId", collectionId))

    /** [targetId]'s calls on [counterId] (C's /community/topic_stock_detail; [userName] titles it), the post [articleId] read first. */
    fun buildTopicStockTrend(userName: String?, targetType: String?, targetId: String?, articleId: String?, counterId: String?,
                             startAt: String?, trend: String?): Page =
        Page(build("/community/topic_stock_detail").withString("title", userName).withString("targetType", targetType)
            .withString("targetId", targetId).withString("article_id", articleId).withString("counterId", counterId)
            .withString("startAt", startAt).withString("trend", trend))

    /** The notification settings, from [memberId]'s profile. */
    fun buildNoticeSetting(memberId: String?, nickname: String?): Page =
        Page(build("/settings/notification").withString("memberId", memberId).withString("nickname", nickname))

    /** One notification group's settings (NotificationDetailSettingActivity; [groupId] 32: unusual option alerts). */
    fun alertSetting(groupId: Int): Page = Page(build("/mine/account/notification_detail_setting").withInt("group_id", groupId))

    /** The browsing history page. */
    fun toBrowseHistory(): Postcard = build("/mine/browse_history")

    /** The trade preference settings (order defaults), which the order page's title icon opens. */
    fun titleRightPage(): Postcard = build("/mine/tradePreferenceSetting")

    /** Trade settings: one-tap trading. */
    fun firstSettingPage(): Postcard = build("/trade/quick_deal_setting")

    /** Trade settings: which orders the order query shows. */
    fun secondSettingPage(): Postcard = build("/trade/order_query_setting")

    /** Hashtag search, where a topic is found or picked (the first commit has no page that creates one); group "community". */
    @Suppress("DEPRECATION")
    fun hashTagCreatePage(hashtag: String?, actionType: String?): Postcard =
        ARouter.getInstance().build("/hashtag/search", "community").withString("keyword", hashtag).withString("actionType", actionType)

    /** A hashtag's page (ContainerHashTagActivity) by its container and id, [hashtag] its name. */
    fun toHashtagDetail(containerId: String?, hashtagId: String?, hashtag: String?): Page =
        Page(build("/community/comment_container_hashtag").withString("container_id", containerId)
            .withString("hashtag_id", hashtagId).withString("hashtag", hashtag))

    /** Edits the bound bank card [cardId]. */
    fun bankCardDetail(cardId: String?): Postcard = build("/news_single/bind_bank_card_info").withString("card_id", cardId)

    /** The bank card page filled from an identity card read on the identity page (its photos' keys); [cardId] edits that card. */
    fun identityConfirm(realName: String?, identifyCard: String?, frontImgKey: String?, backImgKey: String?, cardId: String?): Postcard =
        bankCardDetail(cardId).withString("cardholder", realName).withString("identifyCard", identifyCard)
            .withString("frontImgKey", frontImgKey).withString("backImgKey", backImgKey)

    /** Withdraw and deposit with the bound [card]. */
    fun openCardDetail(card: Parcelable?): Postcard = build("/news_single/withdraw_deposit").withParcelable("bind_card_info", card)

    /** Message centre (the title bar's message icon). */
    fun messageCenter(): Postcard = build("/mine/message/group/list")

    /** Global stock search (the title bar's search icon). */
    fun search(): Postcard = build("/discovery/search-stocks")

    /** A broker's trades in the stock (the stock page's broker rows). */
    fun brokerDetail(counterId: String?, brokerId: String?, brokerName: String?): Postcard =
        build("/market/broker/detail").withString("counter_id", counterId).withString("broker_id", brokerId).withString("broker_name", brokerName)

    /** All brokers trading the stock (the stock page's broker module title). */
    fun brokerEntrance(counterId: String?): Postcard = build("/market/broker/entrance").withString("counter_id", counterId)

    /** A company's wiki page ([url], the one-line intro's link). */
    fun wikiPage(url: String?): Page = Page(webPage(url))

    /** The share lists' pages. */
    fun getShareListRouter(): ShareListRouter = ShareListRouter

    object ShareListRouter {
        /** The hot share lists (C's MarketAllHotStockGroupActivity). */
        fun openShareLists(): Any? = ServiceRouter.build("/community/sharelist_hot_list").navigation()
    }

    private const val WEB_PAGE = "/common/webview"
    private const val STOCK_DETAIL = "/stock/detail"

    /** The watchlist module's manager (WatchListManagerServiceImple). */
    fun watchListService(): com.melritec.watchlist.export.router.WatchListManagerService =
        service(com.melritec.watchlist.export.router.WatchListManagerService::class.java)

    /** An IPO subscription order's detail page (/ipo/record/detail, a trade record page the trade token guards). */
    fun ipoOrderDetail(orderId: String?): Page = Page(build("/ipo/record/detail").withString("id", orderId))

    /** The open-account web page (server URL "open_account"). */
    fun openAccount(): Page = Page(webPage(ConfigManager2.getInstance().getUrl("open_account")))

    /** An industrial chain's page (StockIndustryChainDetailActivity) on tab [tabIndex]; [sourceTag]/[sourcePage] name the card that opened it. */
    fun industrialChainDetail(industryId: Int, industryName: String?, isIndustry: Boolean, sourceTag: String?, sourcePage: String?, tabIndex: Int): Page =
        Page(build("/market/industrial_chain_detail").withInt("industryId", industryId).withString("industryName", industryName)
            .withBoolean("isIndustry", isIndustry).withInt("tabIndex", tabIndex).withString("sourceTag", sourceTag).withString("sourcePage", sourcePage))

    /** The trade module's service, as the option guides call it (WealthGuideUtil). */
    fun optionTrade(): com.melritec.android.mdtrade.export.service.MdTradeService =
        service(com.melritec.android.mdtrade.export.service.MdTradeService::class.java)

    /** All the stocks that followers of [counterId] also follow (RelatedStockActivity), its head showing the given price, close and session tag. */
    fun relatedStockRoute(counterId: String?, stockName: String?, prevClose: String?, lastDone: String?, statusTag: String?): Page =
        Page(build("/market/related_stock").withString("counter_id", counterId).withString("stock_name", stockName)
            .withString("prev_close", prevClose).withString("last_done", lastDone).withString("status_tag", statusTag))
}
