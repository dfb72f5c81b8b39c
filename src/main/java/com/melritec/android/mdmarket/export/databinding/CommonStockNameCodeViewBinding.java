/*
 * Looks up the name and code views once from a bound root and keeps the last name and counter id
 * beside them. Each setter stores its value and writes the text at once, so a getter returns what
 * its view was last given.
 */
package com.melritec.android.mdmarket.export.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdmarket.export.R;
import com.melritec.common.quoteCenter.QuoteUtils;

/** Binding for common_stock_name_code_view.xml: the stock's name over its code with market ("700.HK"). */
public class CommonStockNameCodeViewBinding extends ViewDataBinding {
    @NonNull public final TextView tvName;
    @NonNull public final View spaceView;
    @NonNull public final TextView tvCode;
    @Nullable private String name;
    /**
     * The raw counter id; the code view shows QuoteUtils.getDisplayCode of it instead.
     */
    @Nullable private String counterId;

    protected CommonStockNameCodeViewBinding(@NonNull View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_name);
        spaceView = root.findViewById(R.id.space_view);
        tvCode = root.findViewById(R.id.tv_code);
    }

    @NonNull
    public static CommonStockNameCodeViewBinding bind(@NonNull View root) {
        return new CommonStockNameCodeViewBinding(root);
    }

    public void setName(@Nullable String name) {
        this.name = name;
        tvName.setText(name);
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setCounterId(@Nullable String counterId) {
        this.counterId = counterId;
        // A null id clears the text rather than being passed to QuoteUtils.
        tvCode.setText(counterId == null ? null : QuoteUtils.getDisplayCode(counterId));
    }

    @Nullable
    public String getCounterId() {
        return counterId;
    }
}
