package range

/** A slider's window over a list's indices: [lower] inclusive, [upper] exclusive. */
class SliderRange(private val lower: Int, private val upper: Int) {
    fun lower(): Int = lower

    fun upper(): Int = upper
}
