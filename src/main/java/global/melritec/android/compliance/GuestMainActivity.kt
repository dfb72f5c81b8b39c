package global.melritec.android.compliance

import android.content.Context
import android.content.Intent
import global.melritec.app.android.MainActivity

/**
 * The main screen opened from the guest web page: the same tabs as the main screen.
 */
class GuestMainActivity : MainActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuestMainActivity::class.java))
        }
    }
}
