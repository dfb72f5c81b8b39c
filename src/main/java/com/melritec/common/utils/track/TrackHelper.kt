package com.melritec.common.utils.track

import com.melritec.common.global.entity.User
import com.melritec.common.tracker.LbTrackerManager

/**
 * Analytics of feed items: users, lives and other items shown or clicked, with the page and tab
 * of PageTrackHelper.
 */
object TrackHelper {

    private fun report(event: String, id: String?, page: String?, module: String?, status: String?, extra: Map<*, *>?) {
        val params = HashMap<String, Any?>()
        params["id"] = id
        params["page"] = page ?: PageTrackHelper.pageName
        params["tab"] = PageTrackHelper.tab
        params["module"] = module
        params["status"] = status
        extra?.forEach { (k, v) -> params[k.toString()] = v }
        LbTrackerManager.trackEvent(event, 0, id, params)
    }

    /** A tap on a member ([module]: where; [position] in a list, -1: none). */
    @JvmStatic
    fun trackUserClick(module: String?, position: Int, name: String?, memberId: String?) =
        report("user_click", memberId, null, module, null, mapOf("name" to name, "position" to position))

    /** A tap on a member's follow button. */
    @JvmStatic
    fun trackUserFollow(user: User) = report("user_follow", user.member_id, null, null, null, null)

    @JvmStatic
    fun trackUserShow(user: User, position: Int) =
        report("user_show", user.member_id, null, position.toString(), null, null)

    @JvmStatic
    fun trackLiveShow(id: String?, page: String?, module: String?, status: String?, extra: String?) =
        report("live_show", id, page, module, status, extra?.let { mapOf("extra" to it) })

    @JvmStatic
    fun trackLiveItem(id: String?, page: String?, module: String?, status: String?, extra: String?) =
        report("live_item", id, page, module, status, extra?.let { mapOf("extra" to it) })

    @JvmStatic
    fun trackClick(id: String?, page: String?, module: String?, status: String?, extra: Map<*, *>?) =
        report("click", id, page, module, status, extra)

    @JvmStatic
    fun track(id: String?, page: String?, module: String?, status: String?, extra: Map<*, *>?) =
        report("track", id, page, module, status, extra)

    @JvmStatic
    fun trackExposure(id: String?, page: String?, module: String?, status: String?, extra: Map<*, *>?) =
        report("exposure", id, page, module, status, extra)
    /** A profile was viewed: whose, whether the viewer follows them (null on one's own) and its link. */
    @JvmStatic
    fun trackUserDetail(nickname: String?, memberId: String?, following: String?, url: String?) =
        report("user_detail", memberId, null, null, following, mapOf("nickname" to nickname, "url" to url))

    /** A tab named [name] was picked on [page]. */
    @JvmStatic
    fun trackTabClick(name: String?, page: String?) = report("tab_click", name, page, null, null, null)

    /** An action ([action], e.g. writing a post) was taken on [memberId]'s profile. */
    @JvmStatic
    fun trackProfileAction(memberId: String?, page: String?, action: String?) =
        report("profile_action", memberId, page, null, action, null)

    /** [memberId] ([name]) was followed from [page], at [position] of its list; [special] for a special follow. */
    @JvmStatic
    fun trackFollow(page: String?, memberId: String?, name: String?, special: Boolean, position: Int) =
        report("follow", memberId, page, position.toString(), if (special) "special" else "follow", mapOf("name" to name))

    /** The follow button of [memberId] ([name]) in [module] was tapped while [following] it, at [position] of its list. */
    @JvmStatic
    fun trackFollowClick(module: String?, name: String?, memberId: String?, following: Boolean, position: Int) =
        report("follow_click", memberId, null, module, if (following) "unfollow" else "follow", mapOf("name" to name, "position" to position))

    /** The page of [id] ([title], a [kind] of account) was left. */
    @JvmStatic
    fun trackPageLeave(id: String?, title: String?, kind: String?) = report("page_leave", id, null, null, kind, mapOf("title" to title))
}
