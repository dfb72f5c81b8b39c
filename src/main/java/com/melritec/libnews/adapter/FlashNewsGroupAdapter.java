package com.melritec.libnews.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libnews.R;
import com.melritec.libnews.manager.ReadCacheManager;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * A stock's flash news, one title a row (the page's header shows the time); items already opened
 * are shown as read.
 */
public class FlashNewsGroupAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    private final Context context;
    // The page the list sits on (for tracking).
    private String pageId;

    public FlashNewsGroupAdapter(Context context, int layoutResId, List<Article> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Article item) {
        helper.setText(R.id.market_tv_flash_news_title, item.getTitle());
        helper.setTextColor(R.id.market_tv_flash_news_title, SkinCompatResources.getColor(context,
                ReadCacheManager.isRead(item.getId()) ? R.color.text_color_3 : R.color.text_color_1));
    }
}
