package com.melritec.market.mvvm.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.ContainerActivity;
import com.melritec.market.mvvm.entity.TemperatureHistory;
import com.melritec.market.mvvm.entity.TemperaturePoint;
import com.melritec.market.mvvm.ui.widget.TemperatureHistoryChartView;
import com.melritec.market.mvvm.viewmodel.TemperatureViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;

/**
 * W7: a market's temperature page (TemperatureDetailFragment; no page of the first commit hosts it, so the app's
 * fragment container does): the temperature now with its parts, and three history charts over the last year until
 * another range is chosen on one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureDetailFragmentTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theTemperatureShowsAndARangeChosenReloadsEveryHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.CONTAINER_CLASS, TemperatureDetailFragment.class.getName())
                .putExtra(TemperatureDetailFragment.MARKET_KEY, "US");
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        TemperatureDetailFragment fragment = (TemperatureDetailFragment) page.getSupportFragmentManager().findFragmentByTag("container");
        TemperatureViewModel model = new ViewModelProvider(fragment).get(TemperatureViewModel.class);
        Await.until(() -> model.temperatureData().getValue() != null && model.historyData().getValue() != null);

        ViewGroup now = fragment.getView().findViewById(R.id.temperature_detail_view);
        assertEquals("70°", String.valueOf(((TextView) now.getChildAt(0)).getText()));
        assertEquals("Valuation 77 · Sentiment 65", String.valueOf(((TextView) now.getChildAt(1)).getText()));
        // the last year: a point a month, none older than a year
        List<TemperaturePoint> year = model.historyData().getValue().getTemp_list();
        assertTrue(year.size() >= 12 && year.size() <= 13);
        assertTrue(!LocalDate.parse(year.get(0).getDate()).isBefore(LocalDate.now().minusYears(1)));

        // 3Y on the valuation chart: all three charts get the three years' points
        TemperatureHistoryChartView valuation = fragment.getView().findViewById(R.id.valuation_chart);
        ((ViewGroup) valuation.getChildAt(1)).getChildAt(1).performClick();
        Await.until(() -> model.historyData().getValue().getTemp_list().size() == 36);
        TemperatureHistory years = model.historyData().getValue();
        assertEquals(36, years.getPe_list().size());
        assertEquals(36, years.getUp_list().size());
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), years.getUp_list().get(35).getDate());
        assertEquals(77f, years.getPe_list().get(35).getValue(), 0f);
    }
}
