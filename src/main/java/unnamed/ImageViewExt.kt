package unnamed

import android.widget.ImageView
import com.melritec.core.image.ImageLoader

/** The address of the image the view shows: setting one loads it (null or empty: the view keeps its image). */
var ImageView.url: String?
    get() = tag as? String
    set(value) {
        tag = value
        if (!value.isNullOrEmpty()) ImageLoader.load(this, value)
    }
