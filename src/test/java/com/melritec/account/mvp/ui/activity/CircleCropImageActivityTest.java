package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ImageView;

import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.yalantis.ucrop.view.GestureCropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import testutil.Nav;

/** A12 the circle crop (its route): Confirm reads light on the black page, and the overlay frames the area the crop keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen, taller than the 375-wide design's crop area
public class CircleCropImageActivityTest {

    @Test
    public void theOverlayFramesTheAreaKeptAndConfirmIsLight() throws Exception {
        android.app.Application app = Nav.routerApp();
        File photo = new File(app.getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "png", photo);
        ServiceRouter.INSTANCE.build("/mine/circleCropImage").withString("path", photo.getPath()).navigation(app);
        CircleCropImageActivity page = Robolectric.buildActivity(CircleCropImageActivity.class, Nav.nextStarted(app)).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the page sets the crop area once the overlay is measured

        assertEquals(Color.WHITE, ((CustomTitleBar) page.findViewById(R.id.custom_title_bar)).getTitleBarRightBtn().getCurrentTextColor());
        ImageView overlay = page.findViewById(R.id.view_overlay);
        float unit = overlay.getDrawable().getIntrinsicWidth() / 375f; // its frame in the page's 375-wide design
        RectF frame = new RectF(10 * unit, 101 * unit, 365 * unit, 501 * unit);
        overlay.getImageMatrix().mapRect(frame);
        RectF kept = ((GestureCropImageView) page.findViewById(R.id.image_view_crop)).getCropRect();
        assertEquals(kept.toShortString(), 0, Math.abs(kept.left - frame.left) + Math.abs(kept.top - frame.top)
                + Math.abs(kept.right - frame.right) + Math.abs(kept.bottom - frame.bottom), 1);
    }

    /** A short screen too: the frame scales by the width as the area kept does (the overlay scaled by the height). */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theOverlayFramesTheAreaKeptOnAShortScreen() throws Exception {
        theOverlayFramesTheAreaKeptAndConfirmIsLight();
    }
}
