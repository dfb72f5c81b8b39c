/*
 * Follows each activity start from LauncherActivity, building every next activity from the intent
 * the previous one started, until a screen starts none. On SplashGuideActivity it presses the
 * guide's next button, so the chain continues past a first launch. Then it drains the main looper,
 * lays the last screen out at 1080 by 1920, prints its visible text and renders it with native
 * graphics.
 */
package global.melritec.app.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app as a user does: the manifest's launcher, then whatever it opens, against the
 * replacement backend on this machine. Prints the text on the screen and saves a picture of it to
 * target/start.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent next;
        // Each round reads the intent the current screen started; the loop stops on the first
        // screen that starts none, and that screen is the one printed and saved.
        while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
            // The class is loaded by name from the intent's component; asSubclass throws if it is
            // not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            View guideNext = screen.findViewById(global.melritec.android.R.id.tv_next);
            if (screen instanceof com.melritec.account.mvp.ui.activity.SplashGuideActivity && guideNext != null) {
                // A first launch shows the guide: print it, then press "Get started" as a user does.
                System.out.println("First-run guide:");
                printText(screen.getWindow().getDecorView());
                // The activity the click starts is read from this same screen on the next round of
                // the loop.
                guideNext.performClick();
            }
        }
        // Fifty idles with 20 ms sleeps, about a second of real time, let background work post its
        // results before drawing.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at phone size so drawing has a real
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + screen.getClass().getName());
        printText(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must exist or the
        // stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        backend.stop();
    }

    /**
     * Depth-first walk that prints non-empty TextView text, indented, and skips any view that is
     * not VISIBLE together with all of its children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
