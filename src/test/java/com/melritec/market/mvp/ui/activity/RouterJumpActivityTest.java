package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** L15: the router debug page lists its actions; the option chain row opens the debug container. */
@RunWith(RobolectricTestRunner.class)
public class RouterJumpActivityTest {

    @Test
    public void theOptionChainRowOpensTheContainer() {
        // Nothing in the first commit opens the page: it is started as a debug tool is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouterJumpActivity.class);
        RouterJumpActivity activity = Robolectric.buildActivity(RouterJumpActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("跳转期权链(新)", ((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        row.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
    }
}
