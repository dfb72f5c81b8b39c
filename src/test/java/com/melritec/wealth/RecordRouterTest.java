/*
 * Checks where RecordRouter.openRecordDetail sends a FundRecord, based only on the record's
 * redirect_page_v2 link, by reading the intent it starts with Nav.nextStarted. A fee link that
 * carries an id opens the fee detail page, which is also built to check its text. No link, a
 * generic record link or a link to an unknown page falls back to the generic detail. A link to
 * another app page opens that page's activity, and a fee link without an id, or a null record,
 * starts nothing.
 */
package com.melritec.wealth;

import testutil.Nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.melritec.wealth.mvp.model.entity.FundRecord;
import com.melritec.wealth.mvp.ui.activity.GeneralRecordDetailContainerActivity;
import com.melritec.wealth.mvp.ui.activity.RecordFeeDetailActivity;
import com.melritec.wealth.util.RecordRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class RecordRouterTest {

    /**
     * The application is the start context; Robolectric records the activities started on it, and
     * Nav.nextStarted reads them from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Title, amount and currency are fixed, so the redirect link is the only thing that differs
     * between cases.
     */
    private static FundRecord record(String redirect) {
        FundRecord record = new FundRecord();
        record.title = "Custody fee";
        record.amount = "-12.00";
        record.currency = "HKD";
        record.redirect_page_v2 = redirect;
        return record;
    }

    /**
     * Returns null when the router started nothing, which the no-bill test relies on.
     */
    private Intent open(String redirect) {
        RecordRouter.INSTANCE.openRecordDetail(app, record(redirect));
        return Nav.nextStarted(app);
    }

    /** F5: a fee record opens the fee detail page of its charge bill. */
    @Test
    public void aFeeRecordOpensItsBill() {
        Intent intent = open("lb://page/fortune/charge_billing/detail?id=77");
        assertEquals(RecordFeeDetailActivity.class.getName(), intent.getComponent().getClassName());
        RecordFeeDetailActivity page = Robolectric.buildActivity(RecordFeeDetailActivity.class, intent).setup().get();
        // The bill text is built from the id in the link's query, so id 77 shows as "Bill 77".
        assertEquals("Bill 77", ((TextView) page.findViewById(R.id.tv_record_detail_bill)).getText().toString());
        // The amount and the currency are joined by one space.
        assertEquals("-12.00 HKD", ((TextView) page.findViewById(R.id.tv_record_detail_amount)).getText().toString());
    }

    @Test
    public void recordsWithoutTheirOwnPageOpenTheGenericDetail() {
        assertEquals(GeneralRecordDetailContainerActivity.class.getName(), open(null).getComponent().getClassName());
        assertEquals(GeneralRecordDetailContainerActivity.class.getName(),
                open("lb://page/fortune/common_record/detail?id=5").getComponent().getClassName());
        // A link to a page the app does not have falls back to the generic detail.
        assertEquals(GeneralRecordDetailContainerActivity.class.getName(),
                open("lb://page/fortune/no_such_page").getComponent().getClassName());
    }

    @Test
    public void aLinkToAnotherAppPageOpensThatPage() {
        Intent intent = open("lb://page/news_live/wx_pay_result");
        assertEquals("com.melritec.libnews.ui.activity.WxPayResultActivity", intent.getComponent().getClassName());
    }

    @Test
    public void aFeeLinkWithoutABillIdOpensNothing() {
        assertNull(open("lb://page/fortune/charge_billing/detail"));
        // A query that has other parameters but no id is treated the same as having no query at
        // all.
        assertNull(open("lb://page/fortune/charge_billing/detail?type=1"));
        RecordRouter.INSTANCE.openRecordDetail(app, null);
        // A null record has no link to build an intent from, so the test checks the shadow's
        // started-activity queue directly.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
