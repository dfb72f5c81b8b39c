/*
 * Shows the first tutorial page: onCreateView inflates fragment_first and at once fills its
 * tutorial_image111 view with the first passport image.
 */
package bg.ixrarel.emrtdreader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * First tutorial page: placing the passport.
 */
public class FirstFragment extends Fragment {

    /**
     * Set by onCreateView; loadTutorialImage reads it, so calling that method first would throw a
     * NullPointerException.
     */
    View rootView = null;

    public void loadTutorialImage() {
        ImageView tutorialImageView = rootView.findViewById(R.id.tutorial_image111);
        // Glide ties the load to this fragment's lifecycle; skipping both caches decodes the
        // drawable anew on each call.
        Glide.with(this)
                .load(R.drawable.passport_tutorial_nfc_1_transparent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(tutorialImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        loadTutorialImage();
        return rootView;
    }
}
