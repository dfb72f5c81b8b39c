package com.melritec.account

import android.content.Context
import android.content.SharedPreferences
import api.AccountApi
import appcontext.AppContextHolder
import callback.RequestCallback
import callback.RequestCallback2
import com.melritec.account.mvp.model.entity.AccountSettingInfo
import com.melritec.account.mvp.model.entity.MemberInfoBean
import com.melritec.account.mvp.model.entity.MyTabInfo
import com.melritec.android.mdaccount.export.utils.AccountConst
import com.melritec.common.DataCache
import com.melritec.account.service.AccountLBJsApi
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.JsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import prefs.PasswordStore

/**
 * The signed-in member's account state and settings, kept on the device. Callers reach it both as
 * `AccountManager.x()` and as `AccountManager.getInstance().x()`.
 */
object AccountManager {
    private const val FILE = "account_manager"
    private const val KEY_RECOMMEND_ENABLED = "recommend_enabled"
    private const val KEY_US_STOCK_SHOW_MODEL = "us_stock_show_model"

    private val prefs: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance(): AccountManager = this

    /** The phone number and country code of the last phone login on this device (852 until one). */
    fun getLastPhone(): String = AccountConfig.getInstance().getString("login_phone")

    fun getLastCountryCode(): Int = AccountConfig.getInstance().getLong("login_country_code").toInt().takeIf { it > 0 } ?: 852

    /** Personalised recommendations in the feed; on until the member turns them off. */
    @JvmStatic
    fun isRecommendEnabled(): Boolean = prefs.getBoolean(KEY_RECOMMEND_ENABLED, true)

    @JvmStatic
    fun setRecommendEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_RECOMMEND_ENABLED, enabled).apply()
    }

    /** US extended-hours quotes: "0" own page (the default), "1" merged, "2" hidden. */
    @JvmStatic
    fun getUsStockShowModel(): String = prefs.getString(KEY_US_STOCK_SHOW_MODEL, "0") ?: "0"

    @JvmStatic
    fun setUsStockShowModel(model: String) {
        prefs.edit().putString(KEY_US_STOCK_SHOW_MODEL, model).apply()
    }

    // --- The member's profile as the server answered it (kept until logout) ---

    private const val KEY_USER_INFO = "user_info"

    @JvmStatic
    fun getUserInfoJson(): JSONObject {
        val json = prefs.getString(KEY_USER_INFO, null) ?: return JSONObject()
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            JSONObject()
        }
    }

    @JvmStatic
    fun setUserInfoJson(userInfo: JSONObject?) {
        prefs.edit().putString(KEY_USER_INFO, userInfo?.toString()).apply()
    }

    private fun info(key: String): String = getUserInfoJson().optString(key)

    private fun infoFlag(key: String): Boolean = getUserInfoJson().optBoolean(key)

    /** Logged in: a session token is held. */
    @JvmStatic
    fun isLoggedIn(): Boolean = PasswordStore.getToken().isNotEmpty()

    @JvmStatic
    fun isGuest(): Boolean = infoFlag("guest")

    private fun setInfo(key: String, value: Any?) = setUserInfoJson(getUserInfoJson().put(key, value))

    /** The member's community profile values, kept with the profile. */
    @JvmStatic
    fun setMemberDescription(description: String?) = setInfo("description", description)

    @JvmStatic
    fun setMemberCertified(certified: Boolean) = setInfo("certification", certified)

    @JvmStatic
    fun setInviteCode(code: String?) = setInfo("invite_code", code)

    /** The member's talent (author) kind; 1 an ordinary member. */
    @JvmStatic
    fun setTalentKind(kind: Int) = setInfo("talent_kind", kind)

    /** The simplified trading view (order pages hide some rows); off unless chosen. */
    @JvmStatic
    fun isSimplifiedMode(): Boolean = prefs.getBoolean("simplified_mode", false)

    /** The compact order panel; off unless chosen. */
    @JvmStatic
    fun isCompactMode(): Boolean = prefs.getBoolean("compact_mode", false)

    /** A member's page needs a login first: signed out or a guest. */
    @JvmStatic
    fun needLogin(): Boolean = !isLoggedIn() || isGuest()

    @JvmStatic
    fun getMemberId(): String = info("member_id")

    @JvmStatic
    fun getNickname(): String = info("nickname")

    @JvmStatic
    fun setNickName(nickname: String?) = setInfo("nickname", nickname)

    /** The nickname may still be changed (the server's profile says; true until a change). */
    @JvmStatic
    fun isNickNameModifiable(): Boolean = getUserInfoJson().optBoolean("nickname_modifiable", true)

    @JvmStatic
    fun setNickNameModifiable(modifiable: Boolean) = setInfo("nickname_modifiable", modifiable)

    /** The member's community introduction (the profile's description). */
    @JvmStatic
    fun getIntro(): String = info("description")

    @JvmStatic
    fun saveIntro(intro: String?) = setMemberDescription(intro)

    @JvmStatic
    fun getAvatar(): String = info("avatar")

    @JvmStatic
    fun getEmail(): String = info("email")

    @JvmStatic
    fun getEmailMasked(): String = info("email_masked")

    fun hasEmail(): Boolean = getEmail().isNotEmpty()

    fun hasPhone(): Boolean = getFullPhone().isNotEmpty()

    @JvmStatic
    fun getLoginId(): String = info("login_id")

    @JvmStatic
    fun getLoginPhone(): String = info("mobile")

    @JvmStatic
    fun getAreaCode(): String = info("area_code")

    @JvmStatic
    fun getCountryCode(): String = getAreaCode()

    @JvmStatic
    fun getRegion(): String = info("region")

    @JvmStatic
    fun getMemberLevel(): Int = getUserInfoJson().optInt("level")

    @JvmStatic
    fun getMemberAccountId(): String = info("account_id")

    @JvmStatic
    fun getExtraData(): String = info("extra")

    @JvmStatic
    fun isCertified(): Boolean = infoFlag("certification")

    @JvmStatic
    fun isEmailBound(): Boolean = getEmail().isNotEmpty()

    @JvmStatic
    fun isPhoneVerified(): Boolean = infoFlag("phone_verified")

    @JvmStatic
    fun isPremiumMember(): Boolean = infoFlag("premium")

    @JvmStatic
    fun isHkOpened(): Boolean = infoFlag("hk_opened")

    @JvmStatic
    fun isUsOpened(): Boolean = infoFlag("us_opened")

    @JvmStatic
    fun isVaAccountOpened(): Boolean = infoFlag("va_opened")

    @JvmStatic
    fun isMultiLicense(): Boolean = infoFlag("multi_license")

    @JvmStatic
    fun isPaperTrading(): Boolean = infoFlag("paper_trading")

    @JvmStatic
    fun isOptionsEnabled(): Boolean = infoFlag("options_enabled")

    @JvmStatic
    fun isMarginEnabled(): Boolean = infoFlag("margin_enabled")

    @JvmStatic
    fun isShortSellEnabled(): Boolean = infoFlag("short_sell_enabled")

    @JvmStatic
    fun isFundEnabled(): Boolean = infoFlag("fund_enabled")

    @JvmStatic
    fun isSmartOrderEnabled(): Boolean = infoFlag("smart_order_enabled")

    @JvmStatic
    fun isOtpEnabled(): Boolean = infoFlag("otp_enabled")

    @JvmStatic
    fun needVerifyIdentity(): Boolean = infoFlag("need_verify_identity")

    @JvmStatic
    fun canResetByPhone(): Boolean = getLoginPhone().isNotEmpty()

    @JvmStatic
    fun canResetByEmail(): Boolean = getEmail().isNotEmpty()

    /** Quote level the member has bought (0 the basic one). */
    @JvmStatic
    fun getQuoteLevel(): Int = getUserInfoJson().optInt("quote_level")

    @JvmStatic
    fun getLoginExpireHours(): Int = getUserInfoJson().optInt("login_expire_hours")

    // --- Permissions (ids the server grants; changed here as the service adds/removes them) ---

    @JvmStatic
    fun getPermissions(): List<String> {
        val array = getUserInfoJson().optJSONArray("permissions") ?: return ArrayList()
        return (0 until array.length()).map { array.optString(it) }
    }

    @JvmStatic
    fun hasPermission(permission: Long?): Boolean = getPermissions().contains(permission.toString())

    @JvmStatic
    fun addPermission(permission: Long?) {
        if (!hasPermission(permission)) setPermissions(getPermissions() + permission.toString())
    }

    @JvmStatic
    fun removePermission(permission: Long?) {
        setPermissions(getPermissions() - permission.toString())
    }

    private fun setPermissions(permissions: List<String>) {
        setUserInfoJson(getUserInfoJson().put("permissions", JSONArray(permissions)))
    }

    /** Market data permission; with onlyMarketPermission the member's own purchase alone counts. */
    @JvmStatic
    fun hasMarketPermission(onlyMarketPermission: Boolean): Boolean =
        infoFlag("market_permission") || (!onlyMarketPermission && getQuoteLevel() > 0)

    // --- Member info from the server ---

    /** What a member-info request reports; override what is needed. */
    abstract class MemberInfoCallback {
        /** Each answer: the kept copy first (needKeepConnecting true), then the server's. */
        open fun onMemberInfoUpdate(data: MemberInfoBean?, needKeepConnecting: Boolean) {}

        open fun onMemberInfoGet(data: MemberInfoBean?) {}

        open fun onFinish() {}

        open fun onReqFailed(errorCode: Int, message: String?) {}

        /** The server's profile, as loadMemberInfo reports it. */
        open fun onMemberInfoLoaded(memberInfo: MemberInfoBean?) {}
    }

    /** Reloads the member's profile from the server; [callback] (may be null) hears it in onMemberInfoLoaded. */
    @JvmStatic
    fun loadMemberInfo(context: Context?, callback: MemberInfoCallback?) =
        requestMemberInfo(context, object : MemberInfoCallback() {
            override fun onMemberInfoGet(data: MemberInfoBean?) {
                callback?.onMemberInfoLoaded(data)
            }

            override fun onReqFailed(errorCode: Int, message: String?) {
                callback?.onReqFailed(errorCode, message)
            }
        }, false)

    /** The JS bridge that hands an account web page the member's info (lbGetUserInfo). */
    @JvmStatic
    fun getAccountInfo(): Class<*> = AccountLBJsApi::class.java

    /** Reports to the app's remote log that the member saved a setting on [page]. */
    fun logEvent(page: String) = ServiceRouter.volcengineService().logEvent("setting_saved", page)

    /** Reloads the member's profile from the server; [callback] (may be null) hears the answer. */
    @JvmStatic
    fun refreshUserInfo(context: Context?, callback: MemberInfoCallback?) =
        requestMemberInfo(context, callback ?: object : MemberInfoCallback() {}, false)

    /** Wealth holdings hidden from others (the member's profile; changed after a trade-password check). */
    @JvmStatic
    fun isWealthPrivacyOpen(): Boolean = infoFlag("wealth_privacy_open")

    @JvmStatic
    fun setWealthPrivacyOpen(open: Boolean) = setInfo("wealth_privacy_open", open)

    /** The trade password is checked by fingerprint or face (with [checkDevice]: only where the device can). */
    @JvmStatic
    fun isBiometricEnabled(checkDevice: Boolean): Boolean = AccountConfig.getInstance().getBoolean("biometric_trade", false) &&
        (!checkDevice || com.melritec.account.utils.LoginUtils.isBiometricAvailable(AppContextHolder.getContext()))

    @JvmStatic
    fun setBiometricEnabled(enabled: Boolean) = AccountConfig.getInstance().putBoolean("biometric_trade", enabled)

    private fun bean(json: JSONObject): MemberInfoBean? = JsonUtils.fromJson(json.toString(), MemberInfoBean::class.java)

    /** As below when [needRequest]; else the kept profile (when there is one) is the answer, and the fetch is finished. */
    @JvmStatic
    fun fetchMemberInfo(context: Context?, callback: MemberInfoCallback, needRequest: Boolean) {
        if (needRequest) return fetchMemberInfo(context, callback)
        if (isLoggedIn()) callback.onMemberInfoGet(bean(getUserInfoJson()))
        callback.onFinish()
    }

    /**
     * No phone (re)binding is left for the member: the server's profile doesn't offer one (phone_bindable;
     * AccountService.isPhoneBindable is the opposite). The security centre's phone row then does nothing.
     */
    @JvmStatic
    fun isPhoneBindingDone(context: Context?): Boolean = !getUserInfoJson().optBoolean("phone_bindable")

    /** The theme the member picked: AccountService.NIGHT_THEME or LIGHT_THEME (read back by AccountPreferences.getSkinMode). */
    @JvmStatic
    fun setSkinMode(mode: String) = com.melritec.account.utils.AccountCacheUtils.setNightMode(mode == com.melritec.common.router.service.AccountService.NIGHT_THEME)

    @JvmStatic
    fun isEmailVerified(): Boolean = infoFlag("email_checked")

    /** The member's account name (the login name besides phone and email). */
    @JvmStatic
    fun getAccountName(): String = info("account")

    /** The holding groups keep their default order (else the member's, getHoldSortOrder). */
    @JvmStatic
    fun isHoldAutoSort(): Boolean = AccountConfig.getInstance().getBoolean("hold_auto_sort", true)

    @JvmStatic
    fun setHoldAutoSort(autoSort: Boolean) = AccountConfig.getInstance().putBoolean("hold_auto_sort", autoSort)

    /** The member's order of the holding groups: their ids joined by commas ("" until set). */
    @JvmStatic
    fun getHoldSortOrder(): String = AccountConfig.getInstance().getString("hold_sort_order")

    @JvmStatic
    fun setHoldSortOrder(order: String) = AccountConfig.getInstance().putString("hold_sort_order", order)

    /** The security centre's dot on biometric login: until the member opened that row, on a device that can. */
    @JvmStatic
    fun shouldShowBiometricDot(context: Context): Boolean =
        AccountConfig.getInstance().getBoolean("biometric_login_guide_dot", true) && com.melritec.account.utils.LoginUtils.isBiometricAvailable(context)

    /** The kept profile at once (when there is one), then the server's. */
    @JvmStatic
    fun fetchMemberInfo(context: Context?, callback: MemberInfoCallback) {
        if (isLoggedIn()) {
            callback.onMemberInfoUpdate(bean(getUserInfoJson()), true)
        }
        requestMemberInfo(context, callback, true)
    }

    /** The server's profile; it replaces the kept one. */
    @JvmStatic
    fun requestMemberInfo(context: Context?, callback: MemberInfoCallback, update: Boolean) {
        AccountApi.INSTANCE.getMemberInfo().enqueue(object : RequestCallback<String>() {
            override fun onReqSuccess(result: String?) {
                val json = JSONObject(result ?: "{}")
                // The profile has no SMS second verification flag (the account's settings and the toggle keep it)
                // nor the community introduction (the community profile): the same member's stay.
                val kept = getUserInfoJson()
                for (key in arrayOf("tfa_enabled", "description")) {
                    if (!json.has(key) && kept.has(key) && kept.optString("member_id") == json.optString("member_id")) {
                        json.put(key, kept.get(key))
                    }
                }
                setUserInfoJson(json)
                val data = bean(json)
                if (update) callback.onMemberInfoUpdate(data, false)
                callback.onMemberInfoGet(data)
                callback.onFinish()
            }

            override fun onReqFailed(code: Int, message: String?) {
                callback.onReqFailed(code, message)
                callback.onFinish()
            }
        })
    }

    /**
     * The Mine tab's data from the server; with [keep] the answer is kept (DataCache, under the current capital
     * account's key) for the tab to show first next time. [owner] is the asking page.
     */
    @JvmStatic
    fun requestMyTabInfo(callback: RequestCallback<MyTabInfo>, owner: Any?, keep: Boolean) {
        AccountApi.INSTANCE.getMyTabInfo().enqueue(object : RequestCallback<MyTabInfo>() {
            override fun onReqSuccess(result: MyTabInfo?) {
                if (keep && result != null) {
                    DataCache.put(AccountConst.getCacheMyTabInfoKey(ServiceRouter.accountService()?.getCurrentAccount()), JsonUtils.toJson(result))
                }
                callback.onReqSuccess(result)
            }

            override fun onReqFailed(code: Int, message: String?) {
                callback.onReqFailed(code, message)
            }
        })
    }

    /** Shows the login page when the member's login has expired; true when it did. */
    @JvmStatic
    fun showLoginPage(context: Context?): Boolean {
        if (!AccountConfig.getInstance().getBoolean("login_expired", false)) return false
        ServiceRouter.instance.build("/account/welcome").navigation(context)
        return true
    }

    /** Forgets the member: profile, trade session and the session's settings. */
    @JvmStatic
    fun logout() {
        PasswordStore.clearLoginData()
        prefs.edit().clear().apply()
    }

    // --- The accounts signed in on this device, for switching (AccountConfig "login_accounts", read by LoginAccount) ---

    private fun loginAccounts(): JSONArray = try {
        JSONArray(AccountConfig.getInstance().getString("login_accounts").ifEmpty { "[]" })
    } catch (e: JSONException) {
        JSONArray()
    }

    private fun saveLoginAccounts(accounts: JSONArray) = AccountConfig.getInstance().putString("login_accounts", accounts.toString())

    /** The device's accounts (their indexes, the member ids), the last signed in first. */
    @JvmStatic
    fun getAccountIndexList(): List<Long> {
        val accounts = loginAccounts()
        return (0 until accounts.length()).map { accounts.getJSONObject(it).optLong("index") }
    }

    /** The device's accounts as a list the manage page's rows may change. */
    @JvmStatic
    fun getAccounts(): MutableList<Long> = getAccountIndexList().toMutableList()

    /** Puts the signed-in member first in the device's accounts, with the session's refresh token. */
    @JvmStatic
    fun saveCurrentAccount() {
        val index = PasswordStore.getCurrentAccountIndex() ?: return
        val accounts = JSONArray().put(JSONObject().put("index", index).put("mobile", getFullPhone())
            .put("country_code", getAreaCode()).put("nickname", getNickname()).put("refresh_token", PasswordStore.getRefreshToken()))
        val old = loginAccounts()
        for (i in 0 until old.length()) {
            if (old.getJSONObject(i).optLong("index") != index) accounts.put(old.getJSONObject(i))
        }
        saveLoginAccounts(accounts)
    }

    /** Forgets the device's account [index]. */
    @JvmStatic
    fun removeAccount(index: Long) {
        val accounts = JSONArray()
        val old = loginAccounts()
        for (i in 0 until old.length()) {
            if (old.getJSONObject(i).optLong("index") != index) accounts.put(old.getJSONObject(i))
        }
        saveLoginAccounts(accounts)
    }

    /** Forgets the member's data on this device (as logout does). */
    @JvmStatic
    fun clearData() = logout()

    // --- Settings kept on the device (the service also saves them on the server) ---

    private fun flag(key: String, def: Boolean = false) = prefs.getBoolean(key, def)

    private fun setFlag(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    private fun text(key: String) = prefs.getString(key, "") ?: ""

    private fun setText(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    private fun list(key: String): List<String> = text(key).split(",").filter { it.isNotEmpty() }

    @JvmStatic fun getAccountCurrency(channel: String?): String = text("currency_$channel")

    @JvmStatic fun saveCurrency(currency: String?, account: CapitalAccountItem?, preferred: Boolean) {
        setText("currency_${account?.getAccount_channel()}", currency)
        if (preferred) setText("currency_preference", currency)
    }

    @JvmStatic fun getPreferredCurrency(): String = text("currency_preference")

    @JvmStatic fun getAccountDisplayName(account: CapitalAccountItem?): String = account?.getOrgName() ?: ""

    @JvmStatic fun getColumnList(key: String?): List<String> = list("columns_$key")

    @JvmStatic fun getColumnOrder(key: String): String = text(key)

    @JvmStatic fun getHoldColumns(): List<String> = list("hold_columns")

    @JvmStatic fun getMarketColumns(): List<String> = list("wch_market_columns")

    @JvmStatic fun getOptionColumns(): List<String> = list("wch_options_columns")

    @JvmStatic fun getWatchlistColumns(): List<String> = list("wch_columns")

    @JvmStatic fun joinMarketOrder(order: List<String>?): String = order.orEmpty().joinToString(",")

    @JvmStatic fun joinModuleOrder(module: String?, order: List<String>?): String = module + ":" + joinMarketOrder(order)

    @JvmStatic fun getDisplayMode(): Int = prefs.getInt("display_mode", 0)

    @JvmStatic fun getFontSize(): Int = prefs.getInt("font_size", 0)

    @JvmStatic fun getOrderConfirmMode(): Int = prefs.getInt("order_confirm_mode", 0)

    @JvmStatic fun setLoginDuration(hours: Int) = setUserInfoJson(getUserInfoJson().put("login_expire_hours", hours))

    @JvmStatic fun getSettingUpdatedAt(): Long = prefs.getLong("setting_updated_at", 0L)

    /** How long a checked trade password stays valid, in minutes (the account's settings). */
    @JvmStatic fun getTradePasswordDuration(): Long = prefs.getLong("trade_password_duration", 0L)

    /** The account's settings from the server, kept with the time they last changed. */
    fun fetchAccountSetting(context: Context?, callback: RequestCallback2<AccountSettingInfo>) {
        AccountApi.INSTANCE.getAccountSetting().enqueue(object : RequestCallback2<AccountSettingInfo>() {
            override fun onReqSuccess(isFromCache: Boolean, result: AccountSettingInfo) {
                prefs.edit().putLong("trade_password_duration", result.trade_password_duration)
                    .putLong("setting_updated_at", result.updated_at).apply()
                setTfaEnabled(result.tfa_enabled)
                AccountConfig.getInstance().putBoolean("totp_enabled", result.totp_enabled)
                AccountConfig.getInstance().putBoolean("third_authenticator_enabled", result.third_authenticator_enabled)
                callback.onReqSuccess(isFromCache, result)
            }

            override fun onReqFailed(code: Int, message: String?) = callback.onReqFailed(code, message)

            override fun onReqFinished() = callback.onReqFinished()
        })
    }

    @JvmStatic fun getTradeAuthInfo(): String = text("trade_auth_info")

    @JvmStatic fun setTradeAuthCheckInfo(info: String?) = setText("trade_auth_info", info)

    @JvmStatic fun setTradeExpiresIn(expiresIn: String?) = setText("trade_expires_in", expiresIn)

    @JvmStatic fun setTradePwdSet(set: Boolean) = setFlag("trade_pwd_set", set)

    /** No trade password to type: the account has none set. */
    @JvmStatic fun isTradePwdFree(): Boolean = !flag("trade_pwd_set")

    /** The trade session the server granted has not run out (expires_in: unix seconds). */
    @JvmStatic fun isTradeSessionValid(): Boolean =
        (text("trade_expires_in").toLongOrNull() ?: 0L) > System.currentTimeMillis() / 1000L

    /** Asks the trade module to check its trade authorisation again. */
    @JvmStatic fun refreshTradeAuth(name: String?, callback: Any?) {
        ServiceRouter.instance.tradeService()?.refreshTradeState()
    }

    /** The quote colours follow the member's rise/fall choice; reload them. */
    @JvmStatic fun refreshQuoteStyle() {
        ServiceRouter.instance.accountService()?.reloadQuoteColors()
    }

    /** Stocks the member orders are followed (the quote settings' switch). */
    @JvmStatic fun isSubscribeOrderStock(): Boolean = flag("subscribe_order_stock")
    @JvmStatic fun setSubscribeOrderStock(subscribe: Boolean) = setFlag("subscribe_order_stock", subscribe)
    /** The watchlist settings page was seen (until then the quote settings show a red dot on its row). */
    @JvmStatic fun isWatchlistSettingVisited(): Boolean = flag("watchlist_setting_visited")
    /** The watchlist order setting (the quote settings' "follow list sort"), on or off. */
    @JvmStatic fun isFollowListSortEnabled(): Boolean = flag("follow_list_sort")
    @JvmStatic fun setFollowListSortEnabled(enabled: Boolean) = setFlag("follow_list_sort", enabled)
    @JvmStatic fun isGreenRise(): Boolean = text("stock_style") == "green_up"
    @JvmStatic fun setGreenRise(greenRise: Boolean) = setText("stock_style", if (greenRise) "green_up" else "red_up")
    @JvmStatic fun setStockStyle(style: String?) = setText("stock_style", style)
    @JvmStatic fun isAssetShown(): Boolean = flag("asset_shown", true)
    @JvmStatic fun setAssetShown(shown: Boolean) = setFlag("asset_shown", shown)
    @JvmStatic fun setAssetHidden(hidden: Boolean) = setFlag("asset_hidden", hidden)
    @JvmStatic fun isFundsHidden(): Boolean = flag("asset_hidden")
    @JvmStatic fun isHoldingHidden(): Boolean = flag("holding_hidden")
    @JvmStatic fun isAutoRepayTipShown(): Boolean = flag("auto_repay_tip")
    @JvmStatic fun markAutoRepayTipShown() = setFlag("auto_repay_tip", true)
    @JvmStatic fun isExpireTipShown(): Boolean = flag("expire_tip")
    @JvmStatic fun setExpireTipShown(shown: Boolean) = setFlag("expire_tip", shown)
    @JvmStatic fun isCommissionShown(): Boolean = flag("commission_card")
    @JvmStatic fun setCommissionCardShown(shown: Boolean) = setFlag("commission_card", shown)
    @JvmStatic fun isShowLogo(): Boolean = flag("show_logo", true)
    @JvmStatic fun setShowLogo(show: Boolean) = setFlag("show_logo", show)
    @JvmStatic fun isEarningsIconOn(): Boolean = text("earnings_m") != "NO"
    @JvmStatic fun setEarningsMarker(marker: String?) = setText("earnings_m", marker)
    @JvmStatic fun isExRightIconOn(): Boolean = text("exright_m") != "NO"
    @JvmStatic fun setExRightMarker(marker: String?) = setText("exright_m", marker)
    @JvmStatic fun isLiveMarkerOn(): Boolean = text("live_m") != "NO"
    @JvmStatic fun setLiveMarker(marker: String?) = setText("live_m", marker)
    @JvmStatic fun isSymbolChangeIconOn(): Boolean = text("symbol_change_m") != "NO"
    @JvmStatic fun setSymbolChangeMarker(marker: String?) = setText("symbol_change_m", marker)
    @JvmStatic fun isDelistingIconOn(): Boolean = text("symbol_delist_m") != "NO"
    @JvmStatic fun setSymbolDelistMarker(marker: String?) = setText("symbol_delist_m", marker)
    @JvmStatic fun setPositionMarker(marker: String?) = setText("position_marker", marker)
    @JvmStatic fun setHeaderData(data: String?) = setText("header_data", data)
    @JvmStatic fun setListInteraction(order: String?) = setText("list_interaction", order)
    @JvmStatic fun setOptionsTabLayout(layout: String?) = setText("options_tab_layout", layout)
    @JvmStatic fun setOptionsTabSort(sort: String?) = setText("options_tab_sort", sort)
    @JvmStatic fun setMarketOrderOn(on: String?) = setText("wch_market_order_on", on)
    @JvmStatic fun setOptionsRiskAccepted(accepted: Boolean) = setFlag("options_risk_accepted", accepted)
    @JvmStatic fun setQuoteFlash(enable: Boolean) = setFlag("quote_flash", enable)
    @JvmStatic fun setQuoteTip(disabled: Boolean) = setFlag("quote_tip_disabled", disabled)
    @JvmStatic fun isQuoteCardShown(): Boolean = flag("quote_card", true)
    @JvmStatic fun isQuoteLevelShown(): Boolean = flag("quote_level_shown", true)
    @JvmStatic fun setRepeatOrderRisk(risk: Boolean) = setFlag("repeat_order_risk", risk)
    @JvmStatic fun setTradeDoubleCheck(enable: Boolean) = setFlag("trade_double_check", enable)
    @JvmStatic fun setTradeLimitNotice(notice: Boolean) = setFlag("trade_limit_notice", notice)
    @JvmStatic fun setTradeLock(lock: Boolean) = setFlag("trade_lock", lock)
    @JvmStatic fun setTradeChannel(channel: String?) = setText("trade_channel", channel)
    @JvmStatic fun setVerifyTrading(verify: Boolean) = setFlag("verify_trading", verify)
    @JvmStatic fun isTradeConfirmEnabled(): Boolean = flag("trade_confirm", true)
    @JvmStatic fun isTradeNotifyOn(): Boolean = flag("trade_notify", true)
    @JvmStatic fun isTradeSoundOn(): Boolean = flag("trade_sound", true)
    @JvmStatic fun isTradeTipShown(): Boolean = flag("trade_tip")
    @JvmStatic fun isFirstTrade(): Boolean = flag("first_trade", true)
    @JvmStatic fun isOrderPreviewOn(): Boolean = flag("order_preview", true)
    @JvmStatic fun isPnlShown(): Boolean = flag("pnl_shown", true)
    @JvmStatic fun isPriceAlertEnabled(): Boolean = flag("price_alert", true)
    @JvmStatic fun isPushEnabled(): Boolean = flag("push", true)

    /** The one-tap login page shows a close button (switch gee_close). */
    fun isGeeCloseEnabled(): Boolean = com.melritec.common.manager.ConfigManager2.getInstance().isSwitchOn("gee_close")

    /** One-tap tokens go to the login endpoint that also registers new numbers (switch one_login_v2). */
    fun isOneLoginEnabled(): Boolean = com.melritec.common.manager.ConfigManager2.getInstance().isSwitchOn("one_login_v2")

    fun getFullPhone(): String = info("mobile")

    fun getMaskedPhone(): String = com.melritec.account.utils.AccountMaskUtils.maskPhone(getFullPhone())

    @JvmStatic
    fun getFullEmail(): String = getEmail()

    @JvmStatic
    fun getMaskedEmail(): String = getEmailMasked()

    /** The member's SMS second verification for trades is on (the flag setTfaEnabled keeps). */
    @JvmStatic
    fun isTradeAuthSet(): Boolean = isSecondVerifyOpen()

    @JvmStatic
    fun setTfaEnabled(enabled: Boolean) = setInfo("tfa_enabled", enabled)

    /** Trades ask for a code sent by SMS too (the account's second verification, setTfaEnabled). */
    @JvmStatic
    fun isSecondVerifyOpen(): Boolean = infoFlag("tfa_enabled")

    @JvmStatic
    fun setEmail(email: String?) = setInfo("email", email)

    @JvmStatic
    fun setNeedBindPhone(need: Boolean) = setInfo("need_bind_phone", need)

    fun setBindMobile(mobile: String?) = setInfo("mobile", mobile)

    /** Whether to remind the member to bind a phone (the bind page turns it off once it opened). */
    @JvmStatic
    fun setShowBindHint(show: Boolean) = setInfo("show_bind_hint", show)
    /** The member finished registering (the first password is set). */
    fun setRegistered(registered: Boolean) = setInfo("registered", registered)

    fun setBindCountryCode(code: String?) = setInfo("area_code", code)

    /** Holds the session of a login that goes on elsewhere (e.g. setting a password first). */
    fun saveLoginInfo(login: com.melritec.account.mvp.model.entity.Login) {
        PasswordStore.setToken(login.token)
        PasswordStore.setRefreshToken(login.refresh_token)
    }

    /** A quote row flashes when its price changes (setQuoteFlash); on unless turned off. */
    @JvmStatic fun isQuoteFlashOn(): Boolean = flag("quote_flash", true)
    /** The watchlist rows' spacing: 0 standard, 1 compact, 2 loose. */
    @JvmStatic fun getVerticalSpaceMode(): Int = prefs.getInt("vertical_space_mode", 0)
    @JvmStatic fun isPositionMarkerOn(): Boolean = !text("position_marker").startsWith("NO")
    @JvmStatic fun isHoldDetailShown(): Boolean = text("position_marker") == "YES|detail"
    @JvmStatic fun isTradeLockOn(): Boolean = flag("trade_lock")
    /** The rows show the code before the name. */
    @JvmStatic fun isCodeFirst(): Boolean = flag("code_first")
    /** The community banned the member from posting (profile flag). */
    @JvmStatic fun isBanned(): Boolean = infoFlag("banned")
    /** The member asked for trade verification (setVerifyTrading). */
    @JvmStatic fun isVerifyTrading(): Boolean = flag("verify_trading")
}
