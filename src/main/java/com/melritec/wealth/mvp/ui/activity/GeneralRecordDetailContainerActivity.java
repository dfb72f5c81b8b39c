/*
 * Opens a detail page for one FundRecord carried as a serializable Intent extra. start builds and
 * launches the Intent, and onCreate reads the same extra back to fill the title and amount.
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
 * The generic detail page of a fund record: what it is and its amount.
 */
public class GeneralRecordDetailContainerActivity extends Activity {

    /**
     * Package-visible so RecordFeeDetailActivity writes and reads its record under this same key.
     */
    static final String EXTRA_RECORD = "record";

    public static void start(Context context, FundRecord record) {
        Intent intent = new Intent(context, GeneralRecordDetailContainerActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wealth_activity_record_detail);
        FundRecord record = (FundRecord) getIntent().getSerializableExtra(EXTRA_RECORD);
        // A missing extra gives null, so both text views keep what the layout gives them.
        if (record != null) {
            ((TextView) findViewById(R.id.tv_record_detail_title)).setText(record.title);
            ((TextView) findViewById(R.id.tv_record_detail_amount)).setText(
                    getString(R.string.wealth_record_detail_amount, record.amount, record.currency));
        }
    }
}
