package com.melritec.account.mvp.ui.adapter

/**
 * One page of the first-run guide: its media (a file URI, a cached video path or a Lottie asset
 * name) and the texts shown under it.
 */
data class GuideBanner(val imageUrl: String, val title: String?, val subtitle: String?)
