/*
 * Takes text shared from other apps, pulls a URL out of it and, if a server call recognises the
 * URL, opens the matching page through the comment service. handleIntent first runs its gates in
 * order: account restriction, the community agreement, then a running MainActivity. Each gate that
 * sends the user elsewhere sets a waiting flag. When the user returns, onResume reads those flags
 * to continue or finish. A user who is not logged in goes to the login page first, and a
 * SignInEvent from EventBus restarts handling after a delay.
 */
package global.melritec.android.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melritec.android.mdcomment.export.api.ApiComponentHolder;
import com.melritec.android.mdcomment.export.service.CommentService;
import com.melritec.common.global.entity.SocialUrlParseResult;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.ActivityUtils;
import com.melritec.core.uitls.LogUtils;

import global.melritec.android.R;
import global.melritec.app.android.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import loginevents.SignInEvent;

import appcontext.AppContextHolder;

import callback.RequestCallback;

import app.timing.QuoteApiWrapper;

public class ExternalShareInActivity extends AppCompatActivity {
    private final AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
    /**
     * Set when checkRestricted blocks handling. onResume finishes if the account is still
     * restricted; otherwise it clears the flag and retries.
     */
    private boolean waitingLogin = false;
    /**
     * Set after the agreement page is opened. On return, onResume finishes if the agreement is
     * still needed and continues if it has been signed.
     */
    private boolean waitingCommunityAgreement = false;
    /**
     * Set when the screen starts without a login. Returning while still logged out finishes the
     * screen.
     */
    private boolean waitingSignIn = false;
    private String sharedUrl;
    /**
     * False until the first onResume after onCreate, so the flags are checked only when the user
     * returns from another screen.
     */
    private boolean resumed = false;
    private final String TAG = "ExternalShareInActivity_tag";

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (accountService != null && accountService.isLoggedIn()) {
            handleIntent();
        } else {
            EventBus.getDefault().post(new ActivityClearEvent(2));
            ServiceRouter.INSTANCE.loginPage(false).navigation();
            waitingSignIn = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogUtils.log(TAG, "onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) {
            // Example: a logged-out start opens login. If the user backs out, the next onResume
            // sees waitingSignIn with no login and finishes.
            if (waitingSignIn && !accountService.isLoggedIn()) {
                finish();
                return;
            }
            if (waitingLogin) {
                if (accountService.isRestricted()) {
                    finish();
                    return;
                }
                waitingLogin = false;
                handleIntent();
                resumed = true;
                return;
            }

            if (waitingCommunityAgreement && accountService.needSignCommunityAgreement()) {
                LogUtils.log(TAG, "取消签社区协议");
                finish();
                return;
            }
            if (waitingCommunityAgreement && !accountService.needSignCommunityAgreement()) {
                LogUtils.log(TAG, "成功签社区协议");
                handleIntent();
            }
        }

        resumed = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(SignInEvent event) {
        // Only the first SignInEvent is handled. Unregistering also stops later events, and
        // handleIntent runs 1000 ms later on ThreadUtils.
        if (signInHandled) return;
        signInHandled = true;
        LogUtils.log(TAG, "SignInEvent");
        EventBus.getDefault().unregister(this);
        ThreadUtils.postDelayed(this::handleIntent, 1000);
    }

    /**
     * Read and set only by onSignIn.
     */
    private boolean signInHandled = false;

    private void handleIntent() {
        // A true result stops handling and leaves the retry to onResume through waitingLogin.
        if (accountService.checkRestricted(this, 0)) {
            waitingLogin = true;
            return;
        }
        if (accountService.needSignCommunityAgreement()) {
            LogUtils.log(TAG, "去签署社区条款");
            ServiceRouter.INSTANCE.communityAgreement().navigation();
            waitingCommunityAgreement = true;
            return;
        }
        // MainActivity is started only when no live instance exists. Handling then goes on with
        // the shared content.
        if (!ActivityUtils.isActivityAlive(MainActivity.class)){
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(mainActivityIntent);
        }

        Intent intent = getIntent();
        String action = intent.getAction();

        // Only ACTION_SEND is handled; any other action ends in showUnsupportedType.
        if (Intent.ACTION_SEND.equals(action)) {
            //处理文本
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if(!TextUtils.isEmpty(text)){
                // sharedUrl stays null when the text is empty, and parseSharedUrl then reports an
                // unsupported type.
                sharedUrl = UrlBuilder.extractUrl(text);
            }
            LogUtils.log(TAG,"text="+text + "   url="+sharedUrl);
            parseSharedUrl();
            return;
        }
        showUnsupportedType();
    }

    private void parseSharedUrl() {
        if (!TextUtils.isEmpty(sharedUrl)) {
            // The server parse decides support: a null result or a failed request shows the
            // unsupported toast and finishes.
            QuoteApiWrapper.INSTANCE.parseSocialUrl(sharedUrl).enqueue(new RequestCallback<SocialUrlParseResult>() {

                @Override
                public void onReqSuccess(SocialUrlParseResult socialUrlParseResult) {
                    if (socialUrlParseResult == null) {
                        showUnsupportedType();
                    } else {
                        // The result carries the shared URL when it is handed to the comment
                        // service with the application context.
                        socialUrlParseResult.url = sharedUrl;
                        CommentService commentService = ApiComponentHolder.INSTANCE.commentService();
                        commentService.openPageWithData(AppContextHolder.getAppContext(),socialUrlParseResult);
                        // The activity finishes 500 ms after the page is opened, not at once.
                        ThreadUtils.postDelayed(this::finishActivity, 500);
                    }
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    showUnsupportedType();
                }

                private void finishActivity(){
                    finish();
                }
            });
        } else {
            showUnsupportedType();
        }
    }

    /**
     * Every rejection ends here with a toast, then finish.
     */
    private void showUnsupportedType(){
        ToastUtils.show(R.string.common_unsupported_sharing_type);
        finish();
    }
}
