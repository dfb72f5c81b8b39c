/*
 * Callbacks for a card-binding screen: results of binding and of loading bound cards, on top of
 * the verification-code callbacks.
 */
package mvp.view;

import com.melritec.common.global.entity.BindCardsEntity;

public interface BindCardView extends VerifyCodeView {
    void bindCardSuccess(Object object);

    void bindCardFail(int code, String msg);

    void onGetBindCardsSuccess(BindCardsEntity bindCardsEntity);
}
