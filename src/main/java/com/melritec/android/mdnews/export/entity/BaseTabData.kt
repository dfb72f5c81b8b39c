package com.melritec.android.mdnews.export.entity

/**
 * One tab of a tab bar: the title it shows. Subclasses carry what their pages need.
 */
open class BaseTabData {
    var title: String? = null
}
