/*
 * Static data-binding adapters that map layout attributes to avatar data, fake-bold text,
 * selection icons, skinned text colours and visibility on the views that carry them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.melritec.account.R;
import com.melritec.common.uiLib.UserAvatarView;

import skin.support.content.res.SkinCompatResources;

public class BindingAdapters {
    /**
     * Both attributes must be set on the view for this adapter to run; the URL and flag go
     * straight to the avatar view.
     */
    @BindingAdapter(value = {"account_circle_avatar", "certification"})
    public static void bindUserAvatar(UserAvatarView userAvatarView, String avatarUrl, Boolean showverify) {
        userAvatarView.setUserData(avatarUrl, showverify);
    }

    @BindingAdapter(value = "text_fake_bold")
    public static void bindFakeBold(TextView textView, boolean fakeBold) {
        // Sets the flag on the view's Paint, so glyphs get a synthetic bold stroke instead of a
        // bold typeface.
        textView.getPaint().setFakeBoldText(fakeBold);
    }

    @BindingAdapter({"label_icon_select"})
    public static void bindLabelIcon(ImageView iv, boolean select) {
        // Uses the same unselected image as bindGuideIcon; only the selected image differs.
        iv.setImageResource(select ? R.mipmap.account_guide_label_select : R.mipmap.account_guide_unselect);
    }

    @BindingAdapter({"label_text_select"})
    public static void bindLabelTextColor(TextView textView, boolean select) {
        // The colour is resolved through SkinCompatResources with the view's context, so the
        // active skin decides the actual value.
        textView.setTextColor(SkinCompatResources.getColor(textView.getContext(), select ? R.color.white : R.color.text_color_1
        ));
    }

    @BindingAdapter({"label_bg_select"})
    public static void bindLabelBackground(View view, boolean isSelect) {
        // INVISIBLE keeps the view's space in the layout when unselected, unlike
        // bindSpecialFollowVisible, which uses GONE.
        view.setVisibility(isSelect ? View.VISIBLE : View.INVISIBLE);
    }

    @BindingAdapter({"guide_icon_select"})
    public static void bindGuideIcon(ImageView iv, boolean select) {
        iv.setImageResource(select ? R.mipmap.account_guide_select : R.mipmap.account_guide_unselect);
    }

    /**
     * BindingAdapter 绑定是否是特别关注的人
     *
     * @param select boolean select 是否选中
     */
    @BindingAdapter({"special_follow_icon_select"})
    public static void bindSpecialFollowIcon(ImageView iv, boolean select) {
        iv.setImageResource(
                select ? R.mipmap.account_icon_special_follow_selected :
                        R.mipmap.account_icon_special_follow_unselect);
    }

    /**
     * BindingAdapter 绑定特别关注的icon是否显示
     *
     * @param visible boolean visible 是否显示
     */
    @BindingAdapter({"special_follow_icon_visible"})
    public static void bindSpecialFollowVisible(ImageView iv, boolean visible) {
        iv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
