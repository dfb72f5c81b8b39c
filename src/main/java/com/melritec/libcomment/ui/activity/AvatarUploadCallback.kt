/*
 * Takes a bridge upload result and sets the first returned url as the profile avatar.
 */
package com.melritec.libcomment.ui.activity

import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class AvatarUploadCallback(private val activity: ProfileActivity) : CompletionHandler<Any> {
    override fun setProgressData(value: Any?) {}

    override fun complete() {}

    override fun complete(retValue: Any?) {
        try {
            // Needs a JSON object whose data array's first entry has a url string; any other shape
            // throws and is caught below, which leaves the avatar unchanged.
            val jObj = JSONObject(retValue.toString())
            val data = jObj.getJSONArray("data").getJSONObject(0)
            val url = data.getString("url")
            activity.let {
                it.profileViewModel.updateAvatar(it.memberId ?: "", url)
            }
        } catch (e: Exception) {

        }
    }
}
