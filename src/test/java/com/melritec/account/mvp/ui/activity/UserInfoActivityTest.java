package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.InputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;
import testutil.Views;

/** A12 profile editing: settings → personal information → the profile page, where the nickname is changed (once). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNicknameIsChangedOnceFromTheProfilePage() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            PersonalInfoActivity info = openPersonalInfo();
            AtomicInteger answers = numberMemberInfoAnswers(backend);
            UserInfoActivity profile = openDetails(info).get();
            awaitProfileLoads(answers); // a late answer would overwrite the changed nickname
            CommonListItemView nickname = profile.findViewById(R.id.item_nickname);
            assertEquals("Demo", nickname.getInfoTextView().getText().toString());
            nickname.performClick(); // a member with a nickname is warned first: it changes once
            NickNameWarningActivity warning = Robolectric.buildActivity(NickNameWarningActivity.class,
                    Nav.nextStarted(profile, NickNameWarningActivity.class)).setup().get();
            warning.findViewById(R.id.btnModify).performClick();
            NickNameActivity editor = Robolectric.buildActivity(NickNameActivity.class,
                    Nav.nextStarted(warning, NickNameActivity.class)).setup().get();
            InputView input = editor.findViewById(R.id.inputView);
            assertEquals("Demo", input.getEditText().getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the field takes focus: its clear icon shows
            Views.find(editor.getWindow().getDecorView(), "Demo"); // lays the page out at a phone's size
            android.widget.ImageView clear = input.findViewById(R.id.iv_clear);
            assertTrue(clear.isShown() && clear.getDrawable() != null);
            Views.tap(clear);
            assertEquals("", input.getEditText().getText().toString());
            input.getEditText().setText("  Long-term Lee ");
            ((CustomTitleBar) editor.findViewById(R.id.customTitleBar)).getTitleBarRightBtn().performClick();

            Await.until(editor::isFinishing);
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            assertEquals("Long-term Lee", member.get("nickname").getAsString());
            assertEquals("Long-term Lee", AccountManager.getNickname());
            shadowOf(Looper.getMainLooper()).idle();
            ClickDebounce.reset();
            warning.findViewById(R.id.btnModify).performClick(); // changed once: the editor stays shut
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(warning.getString(R.string.account_nick_name_can_not_modify_error), ShadowToast.getTextOfLatestToast());
        } finally {
            backend.stop();
        }
    }

    /** Numbers the member info answers from here on, to wait for those that the profile's onResume asks for. */
    @SuppressWarnings("unchecked")
    private static AtomicInteger numberMemberInfoAnswers(BackendServer backend) throws ReflectiveOperationException {
        Field field = BackendServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        BackendServer.Route memberInfo = ((Map<String, BackendServer.Route>) field.get(backend)).get("GET /v1/member/info");
        AtomicInteger answers = new AtomicInteger();
        backend.route("GET", "/v1/member/info", (q, body, s) -> {
            JsonObject answer = memberInfo.handle(q, body, s).getAsJsonObject();
            answer.addProperty("answer", answers.incrementAndGet());
            return answer;
        });
        return answers;
    }

    /** loadMemberInfo and the social profile's refreshUserInfo have landed, the newest answer last. */
    private static void awaitProfileLoads(AtomicInteger answers) throws InterruptedException {
        Await.until(() -> answers.get() >= 2 && AccountManager.getUserInfoJson().optInt("answer") == answers.get());
    }

    /** Signs the demo member in and opens the profile page from the start: settings → personal information → details. */
    private static ActivityController<UserInfoActivity> openProfile() throws InterruptedException {
        return openDetails(openPersonalInfo());
    }

    private static PersonalInfoActivity openPersonalInfo() throws InterruptedException {
        SettingActivity settings = Settings.clickRow(Settings.signedInMain(), R.string.personal_information_collection_status);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                Nav.nextStarted(settings, PersonalInfoActivity.class)).setup().get();
        // the login devices row counts the server's devices
        Await.until(() -> Views.find(info.getWindow().getDecorView(), "2 / Details") != null);
        return info;
    }

    private static ActivityController<UserInfoActivity> openDetails(PersonalInfoActivity info) {
        Views.find(info.getWindow().getDecorView(), "Details").performClick(); // nickname, introduction and avatar
        return Robolectric.buildActivity(UserInfoActivity.class, Nav.nextStarted(info, UserInfoActivity.class)).setup();
    }

    /** The introduction is kept on the member's community profile and shown when the profile page comes back. */
    @Test
    @SuppressWarnings("unchecked")
    public void theIntroductionIsKeptOnTheCommunityProfile() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ActivityController<UserInfoActivity> controller = openProfile();
            UserInfoActivity profile = controller.get();
            profile.findViewById(R.id.item_intro).performClick();
            UserIntroEditActivity editor = Robolectric.buildActivity(UserIntroEditActivity.class,
                    Nav.nextStarted(profile, UserIntroEditActivity.class)).setup().get();
            ((android.widget.EditText) editor.findViewById(R.id.et_input_message)).setText(" Long-term investor ");
            ((CustomTitleBar) editor.findViewById(R.id.custom_title_bar)).getTitleBarRightBtn().performClick();
            Await.until(editor::isFinishing);

            AtomicInteger answers = numberMemberInfoAnswers(backend);
            controller.pause().resume();
            CommonListItemView intro = profile.findViewById(R.id.item_intro);
            Await.until(() -> "Long-term investor".equals(intro.getInfoTextView().getText().toString()));
            assertEquals("Long-term investor", intro.getInfoTextView().getText().toString());
            assertEquals("Long-term investor", AccountManager.getIntro());
            awaitProfileLoads(answers);
        } finally {
            backend.stop();
        }
    }

    /** The avatar row offers the default avatars; the one confirmed there is shown on the profile, closing without one keeps it. */
    @Test
    public void aDefaultAvatarIsPickedFromTheProfile() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // the server's default avatars, as the app's remote config lists them (read when the profile opens)
            ConfigManager2.getInstance().refresh();
            Await.until(() -> !ConfigManager2.getInstance().getList("default_avatars").isEmpty());
            // a member without an avatar (the stand-in gives its members one)
            ((java.util.Map<?, com.google.gson.JsonObject>) backend.state.get("members")).get("12345678").remove("avatar");
            UserInfoActivity profile = openProfile().get();
            android.widget.ImageView shown = profile.findViewById(R.id.iv_avatar_main);
            assertEquals(null, shown.getDrawable()); // the demo member has no avatar
            DefaultAvatarSelectActivity picker = openDefaultAvatars(profile);
            RecyclerView grid = picker.findViewById(9748);
            assertEquals(4, grid.getAdapter().getItemCount()); // the server's default avatars
            ((CustomTitleBar) picker.findViewById(8441)).getTitleBarLeftBtn().performClick(); // closed without one
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, shown.getDrawable());

            ClickDebounce.reset();
            picker = openDefaultAvatars(profile);
            grid = picker.findViewById(9748);
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            ((CustomTitleBar) picker.findViewById(8441)).getTitleBarRightBtn().performClick();
            assertTrue(picker.isFinishing());
            Await.until(() -> shown.getDrawable() != null); // the picked avatar's image
        } finally {
            backend.stop();
        }
    }

    /** Taps the profile's avatar row and the sheet's default avatar choice. */
    private static DefaultAvatarSelectActivity openDefaultAvatars(UserInfoActivity profile) {
        profile.findViewById(R.id.rl_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                profile.getSupportFragmentManager().findFragmentByTag("AlertBottomSheetDialog");
        Views.find(sheet.getView(), profile.getString(R.string.account_avatar_default)).performClick();
        DefaultAvatarSelectActivity picker = Robolectric.buildActivity(DefaultAvatarSelectActivity.class,
                Nav.nextStarted(profile, DefaultAvatarSelectActivity.class)).setup().get();
        RecyclerView grid = picker.findViewById(9748);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return picker;
    }
}
