/*
 * Renders one live-broadcast chat message as a styled text bubble, and the message's kind decides
 * the text and spans. setViewData is the entry point: it stores the message, resets the answer
 * button and bubble width, and hands off to a bind method for that kind. That method builds role,
 * name, @-mention and body spans into tvContent; setViewData then picks the bubble background and
 * wires the click handlers. Colors depend on isSelf, which compares the bound message's member id
 * with the signed-in member, so the message field must be set before spans or backgrounds are
 * built. The flags and listeners are read only during binding, so set them before setViewData.
 */
package com.melritec.libnews.uiLib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.common.global.entity.User;
import com.melritec.common.uiLib.UserAvatarView;
import com.melritec.common.uiLib.UserProfileNavigator;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.ListUtils;
import com.melritec.libnews.R;
import com.melritec.libnews.entity.LiveMessagesEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import event.LiveRefreshEvent;
import ui.ViewHelper;

/**
 * Members not declared here, such as accountService, getString, renderAvatar, renderTimeline,
 * getRole and the avatar and time view setters, come from LiveInteractiveBaseView.
 */
public class LiveInteractiveView extends LiveInteractiveBaseView {

    protected LinearLayout llContent;
    protected CollapsibleTextView tvContent;
    protected TextView btnAnswer;

    /**
     * The message bound most recently. It is read by isSelf, topView and onSizeChanged, and stays
     * null until the first non-null setViewData.
     */
    private LiveMessagesEntity.Message message;

    /**
     * Reset to true on every bind and cleared only for unsupported kinds; setContentAction reads
     * it to decide whether to install click and long-click handlers.
     */
    private boolean clickable = true;
    /**
     * These default to true, so unless a caller clears them the answer button shows for questions
     * and the follow, subscribe and share "me too" links stay hidden (follow needs !followed,
     * subscribe needs !booked, share needs !anchorSelf).
     */
    private boolean followed = true;
    private boolean booked = true;
    private boolean manager = true;
    private boolean anchorSelf = true;
    private boolean liveBookStatus = true;  //预约直播开关

    private OnAnswerClickListener answerClickListener;
    private OnMessageLongClickListener longClickListener;
    private OnShareListener shareListener;
    private OnFollowListener followListener;
    private OnBookListener bookListener;
    /**
     * Defaults to false; when true it hides the subscribe "me too" link even if the viewer has not
     * booked.
     */
    private boolean living;

    public LiveInteractiveView(@NonNull Context context) {
        this(context, null);
    }

    public LiveInteractiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveInteractiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so the child views are looked up before any
        // setter that touches tvContent can run.
        initView();
    }

    @Override
    public void applySkin() {
        super.applySkin();
    }

    protected void initView() {
        // Passing this as the root attaches the layout's views as children, so the findViewById
        // calls below find them.
        inflate(getContext(), R.layout.news_live_interactive_item, this);
        llContent = findViewById(R.id.ll_content);
        tvContent = findViewById(R.id.tv_content);
        setViewAvatar((UserAvatarView) findViewById(R.id.view_member_avatar));
        btnAnswer = findViewById(R.id.btn_answer);
        setTvTime((TextView) findViewById(R.id.tv_time));
    }

    /**
     * These setters only store the value and do not rebind; the change shows up on the next
     * setViewData.
     */
    public void setAnchorSelf(boolean anchorSelf) {
        this.anchorSelf = anchorSelf;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setLiveBookStatus(boolean liveBookStatus) {
        this.liveBookStatus = liveBookStatus;
    }

    public void expandContent(boolean expanded) {
        // true is sent to CollapsibleTextView as state 1 and false as 0; onContentClick and
        // topView use the same integer states.
        tvContent.updateExpandState(expanded ? 1 : 0);
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public void setMaxLinesOnShrink(final int maxLines) {
        tvContent.setMaxLinesOnShrink(maxLines);
    }

    public void setIsManager(boolean manager) {
        this.manager = manager;
    }

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setOnFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setBookListener(OnBookListener bookListener) {
        this.bookListener = bookListener;
    }

    public void setOnAnswerClickListener(OnAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    /**
     * Overloads View.setOnLongClickListener with a different parameter type. It only stores the
     * callback, which onMessageLongClick calls for long-presses on both the avatar and the text.
     */
    public void setOnLongClickListener(OnMessageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public LiveMessagesEntity.Message getMessage() {
        return message;
    }

    @Override
    public void setViewData(LiveMessagesEntity.Message message) {
        // A null message returns early, so the view keeps showing whatever was bound before.
        if (message == null) {
            return;
        }
        this.message = message;
        // Reset here so that an earlier unsupported message does not leave this one without click
        // handlers.
        clickable = true;
        renderAvatar(message);
        renderTimeline(message);

        String role = getRole(message);
        // A message without a profile gets an empty name, so the rendered text starts directly
        // with the verb or the full-width colon.
        String name = message.getProfile() != null ? message.getProfile().getName() : "";
        // Every bind starts with the answer button hidden and the bubble at wrap_content; only
        // bindAskData, for managers, shows the button and widens the bubble to match_parent.
        btnAnswer.setVisibility(GONE);
        setContentWidthLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each kind goes to the bind method named for it. Any other value, for example 5, shows
        // the not-supported text and sets clickable to false.
        switch (message.getKind()) {
            case 1:
                bindSpeakTextViewData(role, message);
                break;
            case 2:
                bindAskData(role, message);
                break;
            case 3:
                bindAnswerData(role, name, message);
                break;
            case 4:
                bindJoinRoomData(role, name);
                break;
            case 6:
                bindFollowData(role, name);
                break;
            case 8:
                bindSubscribeData(role, name);
                break;
            case 7:
                bindShareData(role, name);
                break;
            case -2:
                bindDeleteData(role, name);
                break;
            default:
                clickable = false;
                tvContent.setText(getString(R.string.news_live_detail_message_not_support));
                break;
        }
        // Must follow the bind because updateContentBg reads tvContent's line count;
        // setContentAction comes last because it reads the clickable flag set above.
        updateContentBg(message.getKind());
        setContentAction(message);
    }

    protected void updateContentBg(int kind) {
        // kinds 2 and 3 are questions and answers
        if (kind == 2 || kind == 3) {
            llContent.setBackgroundResource(R.drawable.new_live_detail_interactive_ask_r8_bg);
        } else {
            // With no text laid out yet the count can be 0, which also takes the single-line
            // background; onSizeChanged runs this again once the view has its real size.
            int lineCount = tvContent.getLineCount();
            // One line or fewer gets the r16 drawable and two or more lines get the r8 drawable,
            // so a short chat line looks like a pill and a wrapped one like a box.
            if (lineCount <= 1) {
                llContent.setBackgroundResource(R.drawable.new_live_detail_interactive_r16_bg);
            } else {
                llContent.setBackgroundResource(R.drawable.new_live_detail_interactive_r8_bg);
            }
        }
        if (isSelf()) {
            // SRC_IN keeps the drawable's shape, through its alpha, and fills it with brand_100.
            // This is why the self colors below switch text to white.
            llContent.getBackground().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(llContent.getContext(), R.color.brand_100), PorterDuff.Mode.SRC_IN));
        } else {
            llContent.getBackground().clearColorFilter();
        }
    }

    private void bindAskData(String role, LiveMessagesEntity.Message message) {
        if (message == null) {
            return;
        }
        if (manager) {
            btnAnswer.setVisibility(VISIBLE);
            setContentWidthLayoutParam(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            btnAnswer.setVisibility(GONE);
        }
        String askString = getString(R.string.news_live_detail_ask);

        SpannableStringBuilder contentString = new SpannableStringBuilder();
        Spannable roleString = buildRoleSpannable(role);
        Spannable nameString = buildNameSpannable(message, askString);
        Spannable atString = getAtSpannable(message);
        Spannable bodyString = buildBodySpannable(message);

        if (bodyString != null) {
            // The bold span is added on top of the color span that buildBodySpannable already set
            // over the whole body.
            bodyString.setSpan(new StyleSpan(Typeface.BOLD), 0, bodyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (roleString != null) {
            contentString.append(roleString);
        }
        if (nameString != null) {
            contentString.append(nameString);
        }
        if (atString != null) {
            contentString.append(atString).append(" ");
        }
        if (bodyString != null) {
            contentString.append(bodyString);
        }
        // Without LinkMovementMethod the ClickableSpan in the @ mention would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);

        // Reinstalled on every question bind, so the button always answers the message now shown.
        // For other kinds the old listener remains, but setViewData keeps the button hidden.
        btnAnswer.setOnClickListener(v -> onAnswerClick(message, v));
        // An answered question shows the "answer again" label in the selected state, so a selector
        // background can mark it differently.
        if (message.isAnswered()) {
            btnAnswer.setText(R.string.news_live_detail_input_answer_again_btn);
            btnAnswer.setSelected(true);
        } else {
            btnAnswer.setText(R.string.news_live_detail_input_answer_btn);
            btnAnswer.setSelected(false);
        }
    }

    /**
     * Text is role, then "name subscribe-text ", then an optional "me too" link shown only when
     * the viewer has not booked, booking is enabled and the broadcast is not live. Example: with a
     * 2-char role, a 12-char messageStr and a 4-char link, the role color covers 0–2, the content
     * color 2–14 and the clickable span 14–18.
     */
    private void bindSubscribeData(String role, String name) {
        String messageStr = new StringBuilder(name)
                .append(" ")
                .append(getString(R.string.news_live_detail_subscribe))
                .append(" ")
                .toString();
        String supportString = "";
        if (!booked && liveBookStatus && !living) {
            supportString = getString(R.string.news_live_detail_subscribe_me_too);
        }
        SpannableString contentString;
        // When role is empty, role.length() below is 0, so the clickable span offsets still match
        // the text built without a role.
        if (!TextUtils.isEmpty(role)) {
            contentString = new SpannableString(role + messageStr + supportString);
            contentString.setSpan(new ForegroundColorSpan(getRoleColor()),
                    0, role.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentString.setSpan(new ForegroundColorSpan(getRoleContentColor()),
                    role.length(), role.length() + messageStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentString = new SpannableString(messageStr + supportString);
        }

        ClickableSpan span = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // The check runs at click time, because the listener may have changed since the
                // text was built.
                if (bookListener != null) {
                    bookListener.onBookClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Not calling super skips ClickableSpan's default link color and underline, so the
                // link is drawn only in the role link color.
                ds.setColor(getRoleLinkColor());
            }
        };
        // With supportString empty, start equals end, so no characters become tappable.
        contentString.setSpan(span, role.length() + messageStr.length(),
                role.length() + messageStr.length() + supportString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);
    }

    /**
     * Text is role, then "name deleted-text". Only the role part gets a color span here, and it
     * uses the role content color; the rest keeps tvContent's default text color.
     */
    private void bindDeleteData(String role, String name) {
        String replyString = getString(R.string.news_live_detail_message_delete);
        SpannableString contentString;
        if (!TextUtils.isEmpty(role)) {
            contentString = new SpannableString(
                    new StringBuilder(role).append(name).append(" ").append(replyString));
            contentString.setSpan(new ForegroundColorSpan(getRoleContentColor()), 0, role.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentString = new SpannableString(
                    new StringBuilder(name).append(" ").append(replyString));
        }
        tvContent.setText(contentString);
    }

    /**
     * Same shape as bindDeleteData, but the role part is colored with getRoleColor. The text has
     * no clickable part.
     */
    private void bindJoinRoomData(String role, String name) {
        String joinString = getString(R.string.news_live_detail_join_room);
        SpannableString contentString;
        if (!TextUtils.isEmpty(role)) {
            contentString = new SpannableString(
                    new StringBuilder(role).append(name).append(" ").append(joinString));
            contentString.setSpan(new ForegroundColorSpan(getRoleColor()), 0, role.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentString = new SpannableString(
                    new StringBuilder(name).append(" ").append(joinString));
        }
        tvContent.setText(contentString);
    }

    /**
     * Text is role, then "name share-text ", then an optional "me too" link shown only when the
     * viewer is not the anchor and a share listener is set. Example: a 3-char role and a 10-char
     * shareString put the link at 13 to 13 plus the link length.
     */
    private void bindShareData(String role, String name) {
        String shareString = new StringBuilder(name)
                .append(" ")
                .append(getString(R.string.news_live_detail_share_live))
                .append(" ")
                .toString();
        // Read once, so the link text and the span attachment below agree. onClick still checks
        // the field again at tap time.
        boolean shareListenerIsNull = shareListener == null;
        String supportShareString = "";
        if (!anchorSelf && !shareListenerIsNull) {
            supportShareString = getString(R.string.news_live_detail_share_live_me_too);
        }
        SpannableString contentString;
        if (!TextUtils.isEmpty(role)) {
            contentString = new SpannableString(role + shareString + supportShareString);
            contentString.setSpan(new ForegroundColorSpan(getRoleColor()),
                    0, role.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentString.setSpan(new ForegroundColorSpan(getRoleContentColor()),
                    role.length(), role.length() + shareString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentString = new SpannableString(shareString + supportShareString);
        }

        ClickableSpan span = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                if (shareListener != null) {
                    shareListener.onShareClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getRoleLinkColor());
            }
        };
        int start = role.length() + shareString.length();
        int end = start + supportShareString.length();
        // Without a listener supportShareString is empty, so skipping the span also avoids a
        // zero-length span.
        if (!shareListenerIsNull) {
            contentString.setSpan(span,
                    start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);
    }

    /**
     * Text is role, then "name follow-text ", then an optional "me too" link shown only when the
     * viewer does not follow yet and is not the anchor. Offsets follow the same scheme as
     * bindSubscribeData.
     */
    private void bindFollowData(String role, String name) {
        String followString = new StringBuilder(name)
                .append(" ")
                .append(getString(R.string.news_live_detail_follow_anchor))
                .append(" ")
                .toString();
        String supportFollowString = "";
        if (!followed && !anchorSelf) {
            supportFollowString = getString(R.string.news_live_detail_follow_me_too);
        }
        SpannableString contentString;
        if (!TextUtils.isEmpty(role)) {
            contentString = new SpannableString(role + followString + supportFollowString);
            contentString.setSpan(new ForegroundColorSpan(getRoleColor()),
                    0, role.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentString.setSpan(new ForegroundColorSpan(getRoleContentColor()),
                    role.length(), role.length() + followString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            contentString = new SpannableString(followString + supportFollowString);
        }

        ClickableSpan span = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                if (followListener != null) {
                    followListener.onFollowClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getRoleLinkColor());
            }
        };
        contentString.setSpan(span, role.length() + followString.length(),
                role.length() + followString.length() + supportFollowString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);
    }

    private void bindAnswerData(String role, String name, LiveMessagesEntity.Message message) {
        if (message == null) {
            return;
        }
        String answerString = getString(R.string.news_live_detail_answer);

        SpannableStringBuilder contentString = new SpannableStringBuilder();
        Spannable roleString = buildRoleSpannable(role);
        Spannable nameString = buildNameSpannable(message, answerString);
        Spannable replyString = null;
        if (message.getReply_to() != null) {
            replyString = new SpannableString(message.getReply_to().getBody());
            replyString.setSpan(new StyleSpan(Typeface.BOLD), 0, replyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            replyString.setSpan(new ForegroundColorSpan(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.news_live_ask_text_color)),
                    0, replyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Built from tvContent, a newline and 5dp converted to pixels. It is appended only after a
        // quoted question, so the answer body starts on its own line.
        Spannable bringLnStr = ViewHelper.buildLineBreak(tvContent, "\n", DensityUtils.dp2px(5f));
        Spannable atString = getAtSpannable(message);
        Spannable bodyString = buildBodySpannable(message);

        if (roleString != null) {
            contentString.append(roleString);
        }
        if (nameString != null) {
            contentString.append(nameString);
        }
        if (replyString != null) {
            contentString.append(replyString);
            contentString.append(bringLnStr);
        }
        if (atString != null) {
            contentString.append(atString).append(" ");
        }
        if (bodyString != null) {
            contentString.append(bodyString);
        }
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);
    }

    protected void bindSpeakTextViewData(String role, LiveMessagesEntity.Message message) {
        if (message == null) {
            return;
        }
        SpannableStringBuilder contentString = new SpannableStringBuilder();
        Spannable roleString = buildRoleSpannable(role);
        Spannable nameString = buildNamePrefix(message);
        Spannable atString = getAtSpannable(message);
        Spannable bodyString = buildBodySpannable(message);

        if (roleString != null) {
            contentString.append(roleString);
        }
        if (nameString != null) {
            contentString.append(nameString);
        }
        if (atString != null) {
            contentString.append(atString).append(" ");
        }
        if (bodyString != null) {
            contentString.append(bodyString);
        }
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(contentString);
    }

    /**
     * Works on the text an earlier bind already composed: it prepends the role-colored top label,
     * hides the answer button, caps the height at 250dp and sets the collapse state to 0. It
     * returns early if nothing has been bound yet.
     */
    public void topView() {
        if (message == null) {
            return;
        }
        btnAnswer.setVisibility(GONE);
        tvContent.setMaxHeight(DensityUtils.dp2px(250f));
        SpannableStringBuilder contentString = new SpannableStringBuilder();
        CharSequence bodyString = tvContent.getOrigText();
        SpannableString topString = new SpannableString(getString(R.string.news_live_detail_top) + " ");
        topString.setSpan(new ForegroundColorSpan(getRoleColor()), 0, topString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentString.append(topString).append(bodyString);
        // subSequence over the full length hands setText a new copy of the builder's text and
        // spans rather than the builder itself.
        tvContent.setText(contentString.subSequence(0, contentString.length()));
        tvContent.updateExpandState(0);
    }

    /**
     * With a verb the name becomes "name verb" with no trailing separator, for example "abc
     * asked". With an empty verb it becomes "abc：". The whole string takes the name color.
     */
    private Spannable buildNameSpannable(LiveMessagesEntity.Message message, String messageString) {
        if (message == null) {
            return null;
        }
        String name = message.getProfile() == null ? "" : message.getProfile().getName();
        if (!TextUtils.isEmpty(messageString)) {
            name = String.format("%s %s", name, messageString);
        } else {
            name = String.format("%s：", name);
        }
        SpannableString nameString = new SpannableString(name);
        nameString.setSpan(new ForegroundColorSpan(getNameColor()), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return nameString;
    }

    private Spannable buildNamePrefix(LiveMessagesEntity.Message message) {
        if (message == null) {
            return null;
        }
        // Without a profile the prefix is just the full-width colon, still colored as a name.
        String name = "：";
        if (message.getProfile() != null) {
            name = message.getProfile().getName() + "：";
        }
        SpannableString nameString = new SpannableString(name);
        nameString.setSpan(new ForegroundColorSpan(getNameColor()), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return nameString;
    }

    private Spannable buildRoleSpannable(String role) {
        String roleString = role;
        // Returning null for an empty role lets callers skip it with a simple null check.
        if (TextUtils.isEmpty(roleString)) {
            return null;
        }

        SpannableString contentString = new SpannableString(roleString);
        contentString.setSpan(new ForegroundColorSpan(getRoleColor()), 0, roleString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return contentString;
    }

    /**
     * Returns null for a missing or empty body, so callers append nothing. Otherwise the body is
     * colored with the content color.
     */
    private Spannable buildBodySpannable(LiveMessagesEntity.Message message) {
        if (message == null) {
            return null;
        }
        String bodyString = message.getBody();
        if (TextUtils.isEmpty(bodyString)) {
            return null;
        }
        //处理消息正文的@格式
        if (message.getAt() != null
                && !ListUtils.isEmpty(message.getAt().getMembers())
                && message.getAt().getMembers().get(0) != null) {
            String strAt = String.format("@%s", message.getAt().getMembers().get(0).getName());
            if (bodyString.indexOf(strAt) == 0) {
                bodyString = bodyString.substring(strAt.length());
            }
        }

        SpannableString bodyBuilder = new SpannableString(bodyString);
        bodyBuilder.setSpan(new ForegroundColorSpan(getContentColor()), 0, bodyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return bodyBuilder;
    }

    /**
     * Only the first at-member is rendered, at 12dp. The text is white when that member is the
     * signed-in user and link color otherwise. Tapping opens the member's profile and posts a
     * LiveRefreshEvent. Returns null when there is no mention or the first member is null.
     */
    protected Spannable getAtSpannable(LiveMessagesEntity.Message message) {
        if (message.getAt() != null
                && !ListUtils.isEmpty(message.getAt().getMembers())) {
            User user = message.getAt().getMembers().get(0);
            if (user == null) {
                return null;
            }
            String atName = user.getName() == null ? "" : user.getName();
            String atMemberId = user.getMember_id() == null ? "" : user.getMember_id();
            final String finalAtMemberId = atMemberId;
            // A member with no id is compared as an empty string.
            boolean atSelf = TextUtils.equals(atMemberId, accountService.getMemberId());
            int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), atSelf ? R.color.white : R.color.link_text_color);
            String strAt = String.format("@%s", atName);
            SpannableString atString = new SpannableString(strAt);
            // EXCLUSIVE_EXCLUSIVE keeps the space that callers append right after the mention
            // outside the size, color and click spans.
            atString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(12f)), 0, atString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            atString.setSpan(new ForegroundColorSpan(color), 0, atString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            atString.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View v) {
                    UserProfileNavigator.openProfile(getContext(), finalAtMemberId);
                    EventBus.getDefault().post(new LiveRefreshEvent());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Sets the color explicitly and turns the underline off, replacing
                    // ClickableSpan's default link look.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, 0, atString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Self mentions also get a SelfMentionSpan, built from the link color and the white
            // text color.
            if (atSelf) {
                atString.setSpan(new SelfMentionSpan(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.link_text_color),
                        color), 0, atString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return atString;
        }
        return null;
    }

    /**
     * When clickable is false, null is passed, which clears handlers left by an earlier bind. The
     * avatar and the text share one long-click handler.
     */
    private void setContentAction(LiveMessagesEntity.Message message) {
        View.OnClickListener clickListener = null;
        View.OnLongClickListener longClickListener = null;
        if (clickable) {
            clickListener = v -> onContentClick(message, v);
        }
        if (clickable) {
            longClickListener = v -> onMessageLongClick(message, v);
        }
        tvContent.setOnClickListener(clickListener);
        if (getViewAvatar() != null) {
            getViewAvatar().setOnLongClickListener(longClickListener);
        }
        tvContent.setOnLongClickListener(longClickListener);
    }

    @SensorsDataInstrumented
    private void onContentClick(LiveMessagesEntity.Message message, View v) {
        // The shrink flag is kept on the message object, not the view. If it is currently shrunk,
        // state 0 is sent, and then the flag is flipped.
        tvContent.updateExpandState(message.isContentShrink() ? 0 : 1);
        message.setContentShrink(!message.isContentShrink());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean onMessageLongClick(LiveMessagesEntity.Message message, View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(message);
        }
        // Returning true consumes the long-press, so no click is delivered after it.
        return true;
    }

    @SensorsDataInstrumented
    private void onAnswerClick(LiveMessagesEntity.Message message, View v) {
        if (answerClickListener != null) {
            answerClickListener.onAnswerClick(message);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * For own messages, drawn on the brand-tinted bubble, a different skin color is used so the
     * role stays readable.
     */
    protected int getRoleColor() {
        if (isSelf()) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.common_vol_bg);
        }
        return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand);
    }

    /**
     * Used for the action text after the role. For others it matches getRoleColor; for own
     * messages it switches to white.
     */
    private int getRoleContentColor() {
        if (isSelf()) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white);
        }
        return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand);
    }

    private int getRoleLinkColor() {
        if (isSelf()) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white);
        }
        return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.link_text_color);
    }

    protected int getNameColor() {
        if (isSelf()) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white);
        }
        // Other users' names use a fixed color literal that does not change with the skin, unlike
        // the other colors here.
        return Color.parseColor("#82888D");
    }

    protected int getContentColor() {
        if (isSelf()) {
            return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white);
        }
        return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.text_color_1);
    }

    /**
     * Does nothing if llContent or its layout params are not there yet.
     */
    private void setContentWidthLayoutParam(int width) {
        if (null != llContent && null != llContent.getLayoutParams()) {
            llContent.getLayoutParams().width = width;
        }
    }

    /**
     * Compares the bound message's member id, as a string, with the signed-in member id. With no
     * bound message, an empty id is used for the comparison.
     */
    private boolean isSelf() {
        String id;
        if (message == null) {
            id = "";
        } else {
            id = String.valueOf(message.getMember_id());
        }
        return id.equals(accountService.getMemberId());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The checks guard against callbacks before initView finishes or before any message is
        // bound. The background is picked again only when the size actually changed, because that
        // can change the line count.
        if (tvContent != null && llContent != null && message != null) {
            if (w != oldw || h != oldh) {
                updateContentBg(message.getKind());
            }
        }
    }

    /**
     * Fired by the share "me too" link.
     */
    public interface OnShareListener {
        void onShareClick();
    }

    /**
     * Fired by the follow "me too" link.
     */
    public interface OnFollowListener {
        void onFollowClick();
    }

    /**
     * Fired by the subscribe "me too" link.
     */
    public interface OnBookListener {
        void onBookClick();
    }

    /**
     * Receives the bound message on a long-press of the text or the avatar.
     */
    public interface OnMessageLongClickListener {
        void onLongClick(LiveMessagesEntity.Message message);
    }

    /**
     * Receives the question message when a manager taps the answer button.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(LiveMessagesEntity.Message message);
    }

}
