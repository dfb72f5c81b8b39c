/*
 * Shows a swipeable tutorial and returns an activity result to its caller: either the MRZInfo it
 * was started with or a cancel code. onCreate sets up the pager and a page listener. The listener
 * swaps a step indicator image and asks the fragments not on the current page to reload their
 * images. The View-taking handlers begin, previous, next and close move between pages or finish
 * the activity with a result.
 */
package bg.ixrarel.emrtdreader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.jmrtd.lds.icao.MRZInfo;

public class TutorialActivity extends EdgeToEdgeActivity {
    ViewPager2 viewPager;
    MRZInfo mrzInfo;

    /**
     * The empty body means the system back button neither leaves nor changes pages; leaving goes
     * through begin or close.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tutorial_page);

        viewPager = findViewById(R.id.viewPager);

        // The pager adapter, which provides the pages to the view pager widget.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 pick step images 1 to 4; any other position falls back to the
                // first image.
                switch (position) {
                    case 1:
                        ((ImageView) findViewById(R.id.tutorial_step)).setImageResource(R.drawable.step2);
                        break;
                    case 2:
                        ((ImageView) findViewById(R.id.tutorial_step)).setImageResource(R.drawable.step3);
                        break;
                    case 3:
                        ((ImageView) findViewById(R.id.tutorial_step)).setImageResource(R.drawable.step4);
                        break;
                    case 0:
                    default:
                        ((ImageView) findViewById(R.id.tutorial_step)).setImageResource(R.drawable.step1);
                        break;
                }

                // Every attached page fragment except the one now shown reloads its tutorial
                // image.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof FirstFragment && position != 0) {
                        ((FirstFragment) fragment).loadTutorialImage();
                    }

                    if (fragment instanceof SecondFragment && position != 1) {
                        ((SecondFragment) fragment).loadTutorialImage();
                    }

                    if (fragment instanceof ThirdFragment && position != 2) {
                        ((ThirdFragment) fragment).loadTutorialImage();
                    }

                    if (fragment instanceof FourthFragment && position != 3) {
                        ((FourthFragment) fragment).loadTutorialImage();
                    }
                }
                super.onPageSelected(position);
            }
        });

        // Kept only to be handed back unchanged in begin; it is null if the extra was not set.
        mrzInfo = (MRZInfo) getIntent().getSerializableExtra("MRZ_RESULT");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns RESULT_OK with the stored MRZInfo under the same key it arrived with.
     */
    public void begin(View view) {
        Intent intent = new Intent();
        intent.putExtra("MRZ_RESULT", mrzInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void previous(View view) {
        int current = viewPager.getCurrentItem();

        // Stops at the first page instead of wrapping.
        if (current != 0) {
            viewPager.setCurrentItem(current - 1);
        }
    }

    public void next(View view) {
        int next = viewPager.getCurrentItem() + 1;
        // Moving past the last page wraps to the first; with four pages, next from index 3 goes to
        // 0.
        if (next == viewPager.getAdapter().getItemCount()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(next);
        }
    }

    public void close(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.dialog_confirm_cancel_header));
        dialog.setMessage(getString(R.string.dialog_confirm_cancel_message));
        // The positive button carries the "no" label and only dismisses the dialog, keeping the
        // tutorial open.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm_cancel_no_btn), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        // Confirming cancels: the activity finishes with RESULT_CANCELED and result_code 3 in the
        // extras.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_confirm_cancel_yes_btn), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {

                dialog.dismiss();
                Intent intent;
                intent = new Intent();
                intent.putExtra("result_code", 3);
                setResult(RESULT_CANCELED, intent);
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        dialog.show();
    }
}
