/*
 * Binds one CourseBanner into a banner page. It loads the cover into a rounded image using the
 * given corner radius and placeholder, sets the item height and shows the title. The page layout
 * comes from getLayoutId.
 */
package com.melritec.libnews.uiLib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.core.image.ImageLoader;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.entity.CourseBanner;

import global.longbridge.libpierui.widget.RoundImageView;

import banner.BannerHolder;

public class CourseBannerViewBinder implements BannerHolder<CourseBanner> {

    private int cornerRadius;
    private int placeholder;
    private boolean visible;
    private int initialWidth;
    private int height;

    public CourseBannerViewBinder(int cornerRadius, int placeholder, boolean visible) {
        this.cornerRadius = cornerRadius;
        this.placeholder = placeholder;
        this.visible = visible;
        this.initialWidth = -1;
        // The height is fixed at 144 dp, converted to pixels once here and applied to every bound
        // item.
        height = DensityUtils.dpToPx(144.0F);
    }

    @Override
    public void onBind(View view, CourseBanner banner, int realPosition, int adapterSize) {
        RoundImageView bannerImage = view.findViewById(R.id.banner_image);
        bannerImage.setRadius(cornerRadius);

        ImageLoader.load(bannerImage, banner.getCover(), placeholder);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // With a height of zero or less, the item keeps the height its layout already gives it.
        if (height > 0) {
            layoutParams.height = height;
        }
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(banner.getTitle());
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_course_banner_item;
    }
}
