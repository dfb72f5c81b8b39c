package com.melritec.market.mvp.ui.adapter.fund;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.FundDealInfo;

/** The fund order form's documents, one name a row; a tap opens the document (DealFundActivity). */
public class FundFileAdapter extends BaseQuickAdapter<FundDealInfo.Pdf, BaseViewHolder> {

    public FundFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, FundDealInfo.Pdf pdf) {
        holder.setText(R.id.tv_file_name, pdf.getName());
    }
}
