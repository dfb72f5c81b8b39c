package com.melritec.android.mdcomment.export.event

/** The tip above folded comments was closed. */
class CommentFoldTipCloseEvent
