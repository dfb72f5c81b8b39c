/*
 * Displays an image decoded from the file named by the "FilePath" extra, with a title bar, a back
 * button and an OK button. All of them are sized as fractions of the screen size. onCreate reads
 * the path and the screen size before findView, which lays out the views and then decodes and
 * shows the bitmap. OK only closes the screen. The back button and the hardware back key both
 * start FaceDetection_Camera and then finish, which takes the user back to capture again.
 */
package com.kernal.facedetection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 识别结果显示
 */
public class FaceDetection_ShowResult extends Activity implements View.OnClickListener {
    private ImageButton ok_btn;
    private ImageView showresult;
    /**
     * Set in onCreate before findView decodes it.
     */
    private String filePath;
    private RelativeLayout.LayoutParams layoutParams;
    private int srcHeight;
    private int srcWidth;
    private RelativeLayout title_RelativeLayout;
    private ImageView back_btn;

    private void findView() {

        back_btn = (ImageView) findViewById(getResources().getIdentifier("back_btn", "id", getApplication().getPackageName()));
        title_RelativeLayout = (RelativeLayout) findViewById(getResources().getIdentifier("title_RelativeLayout", "id", getApplication().getPackageName()));

        ok_btn = (ImageButton) findViewById(getResources().getIdentifier("ok_btn", "id", getApplication().getPackageName()));
        showresult = (ImageView) findViewById(getResources().getIdentifier("show_result", "id", getApplication().getPackageName()));

        //title_RelativeLayout  头部返回区域  title_RelativeLayout
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (srcHeight * 0.07));
        // The title bar fills the width and is 7% of the height tall, e.g. 134 px on a 1920 px
        // screen.
        title_RelativeLayout.setLayoutParams(layoutParams);

        //返回按钮 back_btn
        layoutParams = new RelativeLayout.LayoutParams(
                (int) (srcWidth * 0.09),
                (int) (srcWidth * 0.09));
        // The back icon is a square 9% of the width, e.g. 97 px on a 1080 px screen, with 32 px
        // margins, and is centred vertically in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = (int) (srcWidth * 0.03);
        layoutParams.topMargin = (int) (srcWidth * 0.03);
        layoutParams.bottomMargin = (int) (srcWidth * 0.03);
        back_btn.setLayoutParams(layoutParams);

        //   showresult
        layoutParams = new RelativeLayout.LayoutParams((int) (srcWidth * 0.80),
                (int) (srcHeight * 0.60));
        // The image area is 80% of the width by 60% of the height, e.g. 864 × 1152 px on a 1080 ×
        // 1920 screen, and sits 345 px from the top.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) (srcHeight * 0.18);
        showresult.setLayoutParams(layoutParams);

        //ok_btn
        layoutParams = new RelativeLayout.LayoutParams((int) (srcWidth * 0.65),
                (int) (srcWidth * 0.1));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The view id is looked up by name in the same way as showresult, so the button is placed
        // below the image area.
        layoutParams.addRule(RelativeLayout.BELOW, getResources().getIdentifier("show_result", "id", getApplication().getPackageName()));
        layoutParams.topMargin = (int) (srcHeight * 0.08);
        ok_btn.setLayoutParams(layoutParams);

        // decodeFile returns null if the file can't be decoded, and a null bitmap leaves the image
        // view empty.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        showresult.setImageBitmap(bitmap);

        ok_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == ok_btn) {
            // Only closes this screen; no other activity is started.
            finish();
        } else if (v == back_btn) {
            Intent intent = new Intent(FaceDetection_ShowResult.this, FaceDetection_Camera.class);
            // The camera screen is started before finishing so the user lands back on it.
            startActivity(intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getResources().getIdentifier("activity_facedetection_showresult", "layout", getApplication().getPackageName()));
        filePath = getIntent().getStringExtra("FilePath");
        srcWidth = getResources().getDisplayMetrics().widthPixels;
        srcHeight = getResources().getDisplayMetrics().heightPixels;
        findView();

    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Catches only back; it reopens the camera screen the same way as back_btn.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(FaceDetection_ShowResult.this, FaceDetection_Camera.class);
            startActivity(intent);
            finish();
        }
        // Every key, back included, is then passed to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the push-tracking helper.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
