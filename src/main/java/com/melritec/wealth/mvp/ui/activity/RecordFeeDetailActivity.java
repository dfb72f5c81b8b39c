/*
 * Shows a fee record's title and amount plus the id of the charge bill it belongs to, on the
 * generic detail layout. start puts the record and the bill id into the Intent, and onCreate reads
 * both back.
 */
package com.melritec.wealth.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melritec.wealth.R;
import com.melritec.wealth.mvp.model.entity.FundRecord;

/**
 * The detail page of a fee record: the record and the charge bill it belongs to.
 */
public class RecordFeeDetailActivity extends Activity {

    static final String EXTRA_BILL_ID = "bill_id";

    public static void start(Context context, FundRecord record, String billId) {
        Intent intent = new Intent(context, RecordFeeDetailActivity.class);
        // Uses the generic page's record key, so both pages store and read a record under one
        // name.
        intent.putExtra(GeneralRecordDetailContainerActivity.EXTRA_RECORD, record);
        intent.putExtra(EXTRA_BILL_ID, billId);
        // Without an Activity context, the launch needs a new task or Android refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealth_activity_record_detail);
        FundRecord record = (FundRecord) getIntent().getSerializableExtra(GeneralRecordDetailContainerActivity.EXTRA_RECORD);
        // Only the title and amount rows need the record; the bill row below is filled even when
        // the record extra is missing, with whatever id the Intent holds.
        if (record != null) {
            ((TextView) findViewById(R.id.tv_record_detail_title)).setText(record.title);
            ((TextView) findViewById(R.id.tv_record_detail_amount)).setText(
                    getString(R.string.wealth_record_detail_amount, record.amount, record.currency));
        }
        ((TextView) findViewById(R.id.tv_record_detail_bill)).setText(
                getString(R.string.wealth_record_detail_bill, getIntent().getStringExtra(EXTRA_BILL_ID)));
    }
}
