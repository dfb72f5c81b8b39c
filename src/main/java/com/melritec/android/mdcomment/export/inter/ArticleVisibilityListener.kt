package com.melritec.android.mdcomment.export.inter

/** A base for classes that are told when articles come into or go out of view. */
abstract class ArticleVisibilityListener : ArticleVisibilityCallback
