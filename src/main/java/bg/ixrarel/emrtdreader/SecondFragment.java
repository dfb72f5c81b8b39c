/*
 * Shows the second NFC tutorial image: the fragment inflates its layout and loads the drawable
 * into it with Glide, which can reload the image later through loadTutorialImage.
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
 * A simple {@link Fragment} subclass.
 */
public class SecondFragment extends Fragment {

    /**
     * Held after onCreateView so that loadTutorialImage can find the image view; it stays null
     * until the view is created.
     */
    View rootView =  null;

    public SecondFragment() {
        // Required empty public constructor
    }


    /**
     * Reloads the image into the same view; it must only be called after onCreateView has set
     * rootView.
     */
    public void loadTutorialImage(){
        ImageView tone3ImageView = rootView.findViewById(R.id.tutorial_image111);
        Glide.with(this)
                .load(R.drawable.passport_tutorial_nfc_2_transparent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(tone3ImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_second, container, false);
        // Both disk and memory caching are turned off, so each load decodes the drawable again.
        ImageView tone3ImageView = rootView.findViewById(R.id.tutorial_image111);
        Glide.with(this)
                .load(R.drawable.passport_tutorial_nfc_2_transparent)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(tone3ImageView);
        return rootView;
    }
}
