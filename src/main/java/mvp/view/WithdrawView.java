package mvp.view;

import com.melritec.libnews.entity.WithdrawPreEntity;
import com.melritec.libnews.entity.WithdrawTrialEntity;

/**
 * Withdrawal callbacks layered on the verification code flow and its timer.
 */
public interface WithdrawView extends VerifyCodeView {

    void onGetWithdrawPre(WithdrawPreEntity withdrawPreEntity);

    void onWithdrawTrialSuccess(WithdrawTrialEntity withdrawTrialEntity);

    void onWithdrawSuccess();

    void onWithdrawFail(int code, String msg);
}
