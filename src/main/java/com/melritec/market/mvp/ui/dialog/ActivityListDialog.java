/*
 * Shows a company's events for one K-line bar as rows in a bottom sheet. setActivities joins four
 * lists into one, and Build inflates one row per event, so the rows appear only once Build has run
 * after setActivities.
 */
package com.melritec.market.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melritec.market.R;
import com.melritec.market.mvp.model.data.bean.FinancialDataResponse.Activity;

import java.util.ArrayList;
import java.util.List;

/** The company's events on one K-line bar, listed in a bottom sheet: reports, dividends, splits, reverse splits. */
public class ActivityListDialog extends BottomSheetDialog {
    private final List<Activity> activities = new ArrayList<>();

    public ActivityListDialog(Context context) {
        super(context);
    }

    public ActivityListDialog setActivities(List<Activity> reports, List<Activity> dividends, List<Activity> splits,
                                            List<Activity> reverseSplits) {
        // Cleared first, so a repeated call replaces the events rather than appending. The order
        // is reports, dividends, splits, then reverse splits. Each list must be non-null, since
        // addAll throws on null.
        activities.clear();
        activities.addAll(reports);
        activities.addAll(dividends);
        activities.addAll(splits);
        activities.addAll(reverseSplits);
        return this;
    }

    /** Lays the events out, one row each (type, then text). */
    public Dialog Build() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.market_dialog_activity_list, null);
        LinearLayout list = root.findViewById(R.id.ll_activities);
        for (Activity activity : activities) {
            // Inflated against list for its layout params but not attached, so addView adds it
            // exactly once.
            View row = inflater.inflate(R.layout.market_item_activity, list, false);
            ((TextView) row.findViewById(R.id.tv_first_title)).setText(activity.getAct_type());
            ((TextView) row.findViewById(R.id.tv_first_content)).setText(activity.getAct_desc());
            list.addView(row);
        }
        setContentView(root);
        return this;
    }
}
