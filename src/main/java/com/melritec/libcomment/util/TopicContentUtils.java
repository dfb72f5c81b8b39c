package com.melritec.libcomment.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.Container;
import com.melritec.android.mdcomment.export.entity.TopicTarget;
import com.melritec.common.global.entity.LiveModel;
import com.melritec.common.global.entity.StockListInfo;
import com.melritec.libcomment.R;
import com.melritec.libcomment.ui.widget.TopicSourceItem;
import com.melritec.libcomment.ui.widget.TopicSourceTailView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * What a post's views show beside its text: the featured and pinned marks before the title or text, the hashtags
 * under it, and the share list or live a post points at.
 */
public final class TopicContentUtils {

    private TopicContentUtils() {
    }

    /** [content] led by the featured mark (its own title where the post has one) and the pinned mark. */
    public static SpannableStringBuilder withChoiceAndPin(Context context, boolean inFeeds, CharSequence content,
                                                          boolean choice, String choiceTitle, boolean pin) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (pin) {
            appendMark(context, builder, context.getString(R.string.comment_topic_pin));
        }
        if (choice) {
            appendMark(context, builder, TextUtils.isEmpty(choiceTitle)
                    ? context.getString(R.string.comment_topic_choice) : choiceTitle);
        }
        if (content != null) {
            builder.append(content);
        }
        return builder;
    }

    private static void appendMark(Context context, SpannableStringBuilder builder, String mark) {
        int start = builder.length();
        builder.append(mark);
        builder.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.common_color_new_brand)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(' ');
    }

    /** A title with the same marks as the text. */
    public static SpannableStringBuilder buildTitle(Context context, boolean inFeeds, CharSequence title,
                                                    boolean choice, String choiceTitle, boolean pin) {
        return withChoiceAndPin(context, inFeeds, title, choice, choiceTitle, pin);
    }

    /** The share list a "Sharelist" target stands for. */
    public static StockListInfo toShareListData(TopicTarget target) {
        if (target == null) {
            return null;
        }
        StockListInfo info = new StockListInfo();
        info.setId(target.getId());
        info.setName(TextUtils.isEmpty(target.getName()) ? target.getTitle() : target.getName());
        info.setDescription(target.getSubtitle());
        info.cover = target.getImage();
        return info;
    }

    /** The live a "Live" target stands for (null without an id). */
    public static LiveModel toLiveModel(TopicTarget target) {
        if (target == null || TextUtils.isEmpty(target.getId())) {
            return null;
        }
        LiveModel model = new LiveModel();
        model.setId(target.getId());
        model.setTitle(TextUtils.isEmpty(target.getTitle()) ? target.getName() : target.getTitle());
        model.setDescription(target.getSubtitle());
        model.setCover(target.getImage());
        return model;
    }

    /** The post's hashtags under it (none in a collection's list). */
    public static void bindSourceTail(TopicSourceTailView tail, Article article, boolean inFeeds,
                                      boolean inCollection) {
        tail.clear();
        if (inCollection || article.getContainers() == null) {
            return;
        }
        List<TopicSourceItem> items = new ArrayList<>();
        for (Container container : article.getContainers()) {
            String type = TextUtils.isEmpty(container.getFeature_type()) ? "Hashtag" : container.getFeature_type();
            items.add(new TopicSourceItem(type, container.getId(), container.getTitle(), false,
                    container.getHot_type(), null));
        }
        tail.add(items);
    }
}
