package testutil;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.account.AccountManager;
import com.melritec.account.mvp.ui.activity.SettingActivity;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.common.router.ServiceRouter;

import org.robolectric.Robolectric;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** The start with the demo member signed in, and the settings root's rows, as the account tests reach them. */
public final class Settings {
    private Settings() {
    }

    /** The main screen, the demo member signed in (his member info has arrived). */
    public static MainActivity signedInMain() throws InterruptedException {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        Await.until(() -> "Demo".equals(AccountManager.getNickname()));
        return main;
    }

    /** Opens the settings root from [main] and clicks its row titled [title]; returns the settings root. */
    public static SettingActivity clickRow(MainActivity main, int title) {
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main, SettingActivity.class)).setup().get();
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(com.melritec.account.R.id.setting_content)).getChildAt(0);
        String wanted = settings.getString(title);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            if (wanted.contentEquals(row.getTvTitle().getText())) row.performClick();
        }
        return settings;
    }
}
