package com.melritec.market.mvp.model.entity

/** The hot list's tag list in its older form; the hot list page keeps an (unfilled) list of it. */
class HotRankTagListBean
