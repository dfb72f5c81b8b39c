package global.longbridge.libpierui.segment

/** One segment of a SegmentedControlView: the text it shows and the tag its owner reads back. */
class SegmentItem(val text: String, val tag: String) {
    /** The text, as the market pages read it. */
    val title: String get() = text
}
