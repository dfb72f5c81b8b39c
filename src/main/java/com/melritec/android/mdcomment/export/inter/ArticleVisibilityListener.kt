package com.melritec.android.mdcomment.export.inter

/** A list's article visibility callback that a page subclasses (the hot list's and the 7x24 list's). */
abstract class ArticleVisibilityListener : ArticleVisibilityCallback
