package com.melritec.market.mvp.ui.widget.market;

import android.view.View;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.a1_2;
import com.airbnb.epoxy.b1_2;
import com.airbnb.epoxy.s_2;
import com.airbnb.epoxy.u0_2;
import com.airbnb.epoxy.x0_2;
import com.airbnb.epoxy.z0_2;
import com.melritec.market.mvvm.entity.FinancialPeriodItem;

import org.jetbrains.annotations.Nullable;

/**
 * Builder interface for creating models that can be programmatically added to Epoxy.
 */
@EpoxyBuildScope
public interface FinancialPeriodItemModelBuilder {

    /**
     * Every setter returns the builder, so calls chain inside the Epoxy build scope. A null item
     * is allowed.
     */
    FinancialPeriodItemModelBuilder financialPeriodItem(@Nullable FinancialPeriodItem financialPeriodItem);

    /**
     * selected is a boxed Boolean, so null is a separate value from false here.
     */
    FinancialPeriodItemModelBuilder selected(@Nullable Boolean selected);

    /**
     * The bind, unbind and visibility listeners are all typed on FinancialPeriodItemViewModel_ and
     * FinancialPeriodItemView.
     */
    FinancialPeriodItemModelBuilder onBind(u0_2<FinancialPeriodItemViewModel_, FinancialPeriodItemView> listener);

    FinancialPeriodItemModelBuilder onUnbind(z0_2<FinancialPeriodItemViewModel_, FinancialPeriodItemView> listener);

    FinancialPeriodItemModelBuilder onVisibilityStateChanged(b1_2<FinancialPeriodItemViewModel_, FinancialPeriodItemView> listener);

    FinancialPeriodItemModelBuilder onVisibilityChanged(a1_2<FinancialPeriodItemViewModel_, FinancialPeriodItemView> listener);

    /**
     * There are two click overloads, a plain View.OnClickListener or one typed on the model and
     * view. Both accept null.
     */
    FinancialPeriodItemModelBuilder clickListener(@Nullable View.OnClickListener clickListener);

    FinancialPeriodItemModelBuilder clickListener(@Nullable x0_2<FinancialPeriodItemViewModel_, FinancialPeriodItemView> clickListener);

    /**
     * Set an Id for the model.
     */
    FinancialPeriodItemModelBuilder id(long id);

    /**
     * Set an Id for the model from two numbers.
     */
    FinancialPeriodItemModelBuilder id(long id1, long id2);

    /**
     * Set an Id for the model. If multiple keys are used, they will be hashed together.
     */
    FinancialPeriodItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    /**
     * Set an Id for the model.
     */
    FinancialPeriodItemModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    /**
     * Set an Id for the model. If multiple keys are used, they will be hashed together.
     */
    FinancialPeriodItemModelBuilder id(
            @androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys
    );

    /**
     * Set an Id for the model from a key and a number.
     */
    FinancialPeriodItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    /**
     * Accepts null.
     */
    FinancialPeriodItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable s_2.c_2 spanSizeCallback);

}
