package com.melritec.libcomment.dialog

/** How ProfileBadgeDialog shows a badge. */
enum class BadgeDialogMode {
    NORMAL
}
