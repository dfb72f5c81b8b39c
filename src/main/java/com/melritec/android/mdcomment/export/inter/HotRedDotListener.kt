package com.melritec.android.mdcomment.export.inter

/** Told about a list's hot red dot; HotRedDotController takes one. No member is called on it. */
interface HotRedDotListener
