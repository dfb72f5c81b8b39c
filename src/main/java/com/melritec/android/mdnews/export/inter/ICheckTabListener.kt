package com.melritec.android.mdnews.export.inter

/**
 * Told when a tab of an [ITabView] is checked.
 */
interface ICheckTabListener<T>
