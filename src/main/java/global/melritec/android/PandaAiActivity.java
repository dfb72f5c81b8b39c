/*
 * Inflates a binding whose frame holds the assistant fragment, and keeps AppUtils.currentActivity
 * pointing at this activity while it lives or comes to the front; the field is set in onCreate and
 * onResume and cleared in onDestroy only if it still points here.
 */
package global.melritec.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralberio.pandalib.PrimaryFragment;
import com.ralberio.pandalib.utils.AppUtils;

import global.melritec.android.databinding.ActivityPandaAiBinding;

/**
 * Hosts the AI trading assistant (pandalib's PrimaryFragment) in the app. Opened by the route
 * /panda/ai, e.g. from the deep link hkpanda://page/panda/ai.
 */
@Route(path = "/panda/ai")
public class PandaAiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPandaAiBinding binding = ActivityPandaAiBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        AppUtils.currentActivity = this;
        // The fragment is created only on a first start; after a restore the fragment manager
        // brings back the one it had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.frameLayout.getId(), new PrimaryFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (AppUtils.currentActivity == this) {
            AppUtils.currentActivity = null;
        }
        super.onDestroy();
    }
}
