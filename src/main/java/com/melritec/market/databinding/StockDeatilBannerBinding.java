/*
 * Inflates the banner layout straight into a given parent and keeps references to its banner image
 * and close image. The parent doubles as the root for the id lookups and as the view getRoot
 * returns.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melritec.market.R;

/** Binding for stock_deatil_banner.xml (merged into its parent): bannerImg and its close button clsBanner. */
public class StockDeatilBannerBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final ImageView bannerImg;
    @NonNull
    public final ImageView clsBanner;

    /**
     * Both images are searched for under the whole parent, not just under the banner content,
     * because inflate passes parent here.
     */
    private StockDeatilBannerBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.bannerImg = root.findViewById(R.id.banner_img);
        this.clsBanner = root.findViewById(R.id.cls_banner);
    }

    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static StockDeatilBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Attaching during inflation makes parent the view that is returned and searched, so
        // getRoot gives back parent and not a view of the banner layout. parent must not be null,
        // since the layout is added to it right away.
        inflater.inflate(R.layout.stock_deatil_banner, parent, true);
        return new StockDeatilBannerBinding(parent);
    }
}
