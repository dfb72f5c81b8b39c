/*
 * Shows the face-detection start screen, which sizes its logo and buttons from the screen's pixel
 * dimensions and sends the user on to FaceDetection_Camera. onCreate reads the blink extras and
 * the screen size before calling findView, because every size and margin in findView is computed
 * from srcWidth and srcHeight. The camera button first asks CheckPermission about the camera
 * permission and, when permissionSet reports true, starts PermissionActivity instead of the camera
 * screen. The back key uses a two-press exit: the first press shows a toast and sets isQuit, a
 * Timer task clears it two seconds later, and a second press inside that window finishes the
 * activity.
 */
package com.kernal.facedetection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kernal.facedetection.utils.CheckPermission;
import com.kernal.facedetection.utils.Logger;
import com.kernal.facedetection.utils.PermissionActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FaceDetection_MainActivity extends Activity implements View.OnClickListener {
    /**
     * One Timer is reused for every back-press reset task and is cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Volatile because the Timer thread clears it while the UI thread reads and sets it in
     * onKeyDown.
     */
    private volatile boolean isQuit = false;

    private ImageView mainlog_view;
    private ImageButton camera_btn;
    private ImageButton about_btn;
    private RelativeLayout.LayoutParams layoutParams;
    private int srcHeight;
    private int srcWidth;
    /**
     * The same array is used both for the permission check and as the list handed to
     * PermissionActivity.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };
    private static final int LOADTIME = 1000;
    /**
     * Filled from the launching intent in onCreate; in this class they are only logged.
     */
    int blinksec, blinktime;
    Bundle bundlekey;

    private void findView() {
        mainlog_view = (ImageView) findViewById(getResources().getIdentifier("face_mainlog_view", "id", getApplication().getPackageName()));
        camera_btn = (ImageButton) findViewById(getResources().getIdentifier("face_camera_btn", "id", getApplication().getPackageName()));
        about_btn = (ImageButton) findViewById(getResources().getIdentifier("face_about_btn", "id", getApplication().getPackageName()));

        //mainlog_view
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The logo sits 20% of the screen height down, e.g. 384 px on a 1920 px tall screen.
        layoutParams.topMargin = (int) (srcHeight * 0.2);// 留白
        mainlog_view.setLayoutParams(layoutParams);

        //camera_btn
        layoutParams = new RelativeLayout.LayoutParams(
                (int) (srcWidth * 0.2),
                (int) (srcWidth * 0.2));
        // The camera button is a square, 20% of the screen width on each side, e.g. 216 px on a
        // 1080 px wide screen.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Its top margin is 75% of the height, e.g. 1440 px on a 1920 px screen, which puts it in
        // the lower quarter.
        layoutParams.topMargin = (int) (srcHeight * 0.75);
        camera_btn.setLayoutParams(layoutParams);

        //about_btn
        layoutParams = new RelativeLayout.LayoutParams(
                (int) (srcWidth * 0.08),
                (int) (srcWidth * 0.08));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Both margins of the about button use the width, not the height, so on a 1080 px wide
        // screen each is 108 px.
        layoutParams.topMargin = (int) (srcWidth * 0.1);
        layoutParams.rightMargin = (int) (srcWidth * 0.1);
        about_btn.setLayoutParams(layoutParams);

        camera_btn.setOnClickListener(this);
        about_btn.setOnClickListener(this);

        // The listener is attached, but the button starts hidden.
        about_btn.setVisibility(View.GONE);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == camera_btn) {
            Intent intent = new Intent(FaceDetection_MainActivity.this,
                    FaceDetection_Camera.class);
            CheckPermission permission = new CheckPermission(this);
            if (permission.permissionSet(PERMISSION)) {
                // Request code 0 and the empty string are passed as they stand; this activity
                // stays open while PermissionActivity runs.
                PermissionActivity.startActivityForResult(this, 0, 0, "", 0, 0, PERMISSION);

            } else {
                // finish only marks this screen for closing, so the camera screen still starts and
                // this screen leaves the back stack.
                finish();
                startActivity(intent);
            }
        } else if (v == about_btn) {
            Intent intent = new Intent(FaceDetection_MainActivity.this, FaceDetection_AboutActivity.class);
            finish();
            startActivity(intent);
        }
        // The click is reported to the analytics helper after whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getResources().getIdentifier("activity_facedetection_main", "layout", getApplication().getPackageName()));
        Logger.debug(FaceDetection_MainActivity.class, "findView");
        bundlekey = getIntent().getExtras();
        // getInt yields 0 for a key the extras lack.
        blinktime = bundlekey.getInt("blink_time");
        blinksec = bundlekey.getInt("blink_sec");
        Logger.debug(FaceDetection_MainActivity.class, "blink_sec face  " + blinksec + "   blink_time face  " + blinktime);
        // These must be read before findView, whose layout math uses them.
        srcWidth = getResources().getDisplayMetrics().widthPixels;
        srcHeight = getResources().getDisplayMetrics().heightPixels;
        findView();

    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events sent while back is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!isQuit) {
                isQuit = true;
                int resId = getResources().getIdentifier("exit", "string", getApplication().getPackageName());
                String quit = getResources().getString(resId);
                Toast.makeText(getBaseContext(), quit, Toast.LENGTH_SHORT)
                        .show();
                TimerTask task = new TimerTask() {
                    public void run() {
                        isQuit = false;
                    }
                };
                // The 2000 ms delay is the window in which a second back press exits.
                timer.schedule(task, 2000);
            } else {
                finish();
            }
        }
        // Returns true for every key, so the default key handling, including back's own finish,
        // never runs here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops any pending isQuit reset and stops the timer's thread.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the new intent to the push-tracking helper after the normal handling.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
