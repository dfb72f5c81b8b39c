package com.melritec.market.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.SubjectBaseFragment;

/**
 * The lite subjects (type 2, the market card's "lite" list) with their stocks; a row opens the
 * subject's stocks.
 */
public class LiteListNewActivity extends AppCompatActivity {

    /** The subject type the server lists lite subjects under. */
    private static final int TYPE_LITE = 2;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LiteListNewActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_lite_list);
        CustomTitleBar titleBar = findViewById(R.id.custom_title_bar);
        titleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_lite_list, SubjectBaseFragment.Companion.newInstance(TYPE_LITE))
                    .commit();
        }
    }
}
