/*
 * Data binding for the order page's position-share row. inflate inflates detached and adds the
 * root to the parent only when asked. The constructor looks up sixteen views by id: for each of
 * four slots numbered 1 to 4, one container plus ratio, quantity and amount texts. Each field name
 * matches its id, with the slot number as the suffix.
 */
package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.trade.R;

/**
 * Binding for deal_ware_house_view.xml (the order page's position-share row: four ratios, each with its quantity and amount).
 */
public class DealWareHouseViewBinding extends ViewDataBinding {
    /**
     * Slot 1's container; slots 2 to 4 repeat the same four-view pattern.
     */
    @NonNull
    public final LinearLayout ratioContainer1;

    @NonNull
    public final TextView ratioText1;

    @NonNull
    public final TextView qtyText1;

    @NonNull
    public final TextView amountText1;

    @NonNull
    public final LinearLayout ratioContainer2;

    @NonNull
    public final TextView ratioText2;

    @NonNull
    public final TextView qtyText2;

    @NonNull
    public final TextView amountText2;

    @NonNull
    public final LinearLayout ratioContainer3;

    @NonNull
    public final TextView ratioText3;

    @NonNull
    public final TextView qtyText3;

    @NonNull
    public final TextView amountText3;

    @NonNull
    public final LinearLayout ratioContainer4;

    @NonNull
    public final TextView ratioText4;

    @NonNull
    public final TextView qtyText4;

    @NonNull
    public final TextView amountText4;

    /**
     * All lookups happen once here, and findViewById returns null for a missing id, so the layout
     * must define all sixteen ids.
     */
    protected DealWareHouseViewBinding(@NonNull View root) {
        super(root);
        ratioContainer1 = root.findViewById(R.id.ratio_container_1);
        ratioText1 = root.findViewById(R.id.ratio_text_1);
        qtyText1 = root.findViewById(R.id.qty_text_1);
        amountText1 = root.findViewById(R.id.amount_text_1);
        ratioContainer2 = root.findViewById(R.id.ratio_container_2);
        ratioText2 = root.findViewById(R.id.ratio_text_2);
        qtyText2 = root.findViewById(R.id.qty_text_2);
        amountText2 = root.findViewById(R.id.amount_text_2);
        ratioContainer3 = root.findViewById(R.id.ratio_container_3);
        ratioText3 = root.findViewById(R.id.ratio_text_3);
        qtyText3 = root.findViewById(R.id.qty_text_3);
        amountText3 = root.findViewById(R.id.amount_text_3);
        ratioContainer4 = root.findViewById(R.id.ratio_container_4);
        ratioText4 = root.findViewById(R.id.ratio_text_4);
        qtyText4 = root.findViewById(R.id.qty_text_4);
        amountText4 = root.findViewById(R.id.amount_text_4);
    }

    @NonNull
    public static DealWareHouseViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout's own root, which the
        // constructor searches.
        View root = inflater.inflate(R.layout.deal_ware_house_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root goes to ViewDataBinding's constructor and is then searched for each slot's
        // views.
        return new DealWareHouseViewBinding(root);
    }
}
