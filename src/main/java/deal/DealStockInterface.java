package deal;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;

import java.util.Map;

/**
 * The order page as its parts see it: the order being edited, its view model, the quote and the
 * account's stock info, and the page's modes. The deal fragments implement it; each part gets it
 * through DealStockBaseView.setDealStockInterface.
 */
public interface DealStockInterface {

    StockDealViewModel getDealViewModel();

    boolean isViewModelReady();

    DealInfoBean getDealInfo();

    String getCounterId();

    String getStockName();

    BaseQuoteDetail getQuoteDetail();

    OrderStockInfo getOrderStockInfo();

    String getForceOnlyRth();

    LifecycleOwner getLifecycleOwner();

    FragmentActivity getFragmentActivity();

    FragmentManager getChildManager();

    void addWatcher(DealWatcher watcher);

    void removeWatcher(DealWatcher watcher);

    int getPageType();

    boolean isMirror();

    /** The price/quantity inputs take no typing (e.g. an order being modified that can't change). */
    boolean isInputDisabled();

    /** The order goes at one price only: the price popup lists just that price. */
    boolean isSinglePriceOnly();

    boolean isFragmentAdded();

    boolean isAmountQtyMode();

    boolean isKeyboardSupported();

    boolean isDepthSupported();

    void releaseCounter(String counterId);

    void dismissKeyboard();

    void trackPositionEvent(String positionName, Map<String, String> extraParameters);

    /** The deal info the opener handed in, with its one-time input values (null when none). */
    DealInfoBean getDealInputBean();

    /** The page's number keyboard (null until the page is attached to its activity). */
    com.melritec.common.uiLib.keyboard.InputControlState getKeyboard();

    /** The page places an order (rather than editing an order's settings). */
    boolean isPlaceOrderMode();

    /** Changing an order already placed (the modify page), not placing a new one. */
    boolean isModifyMode();

    /** The order panel inside another page (stock detail, live room) rather than its own page. */
    boolean isEmbeddedPanel();

    String getTailingAmount();

    String getTailingPercent();

    String getLimitOffset();

    String getQuantityInputType();

    String getValidityType();

    String getExpireDate();

    String getProfitTakerSubmitPrice();

    String getStopLossSubmitPrice();

    String getActivateOrderType();

    String getActivateRth();

    /** Leaving the page asks first (the leave tip). */
    boolean needLeaveTip();

    /** The page shows its own title (a stand-alone order page, not a panel). */
    boolean needShowTopTitle();

    /** The counter can't be changed on this page. */
    boolean isStockLocked();

    /** The order is an option combination (several legs). */
    boolean isCombinationOrder();

    /** The option order is placed as opening or closing a position (see getOpenCloseType). */
    boolean isOpenCloseMode();

    /** The page changes a conditional (trigger) order. */
    boolean isTriggerOrder();

    /** That trigger order's state. */
    TriggerInfo getTriggerInfo();

    /** Attached (addition) orders can't be set on this page. */
    boolean isAdditionDisabled();

    /** The page is the compact (quick trade) panel. */
    boolean isCompactMode();

    /** The order is an option strategy (legs). */
    boolean isOptionStrategy();

    /** Names the unit an amount is typed in. */
    UnitTextProvider getUnitTextProvider();

    /** A take-profit or stop-loss price of the attached orders can't be sent. */
    boolean isAttachedPriceInvalid();

    /** An input of the page shows an error. */
    boolean hasInputError();

    /** The page was opened to place again an order kept before: its saved prices are filled in. */
    boolean isRestoreOrder();

    /** The trigger price was typed by hand, so quotes no longer refill it. */
    boolean isEditingTriggerPrice();

    /** The drawer the order panel sits in (null on a page of its own). */
    com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout getTertiaryDrawerLayout();

    /** Another guide or dialog is up, so a guide bubble must wait. */
    boolean isGuideBlocked();

    /** The order type is fixed for this page: fills and account switches keep it. */
    boolean isDealTypeLocked();

    /** Picking an order type doesn't mark the rows of the picker. */
    boolean isDealTypeSelectDisabled();

    /** The side (buy / sell) can't be changed on this page. */
    boolean isDirectionLocked();

    /** The trading session is fixed for this order and can't be chosen. */
    boolean isSessionLocked();

    /** The order came with its trading session set (getDealInfo().force_only_rth is kept). */
    boolean hasPresetSession();

    /** The account row shows no switch; else the account is locked (can't be changed) here. */
    boolean isHideAccountSwitch();

    boolean isAccountLocked();

    /** Switching side keeps what was typed (else the attached orders are cleared). */
    boolean isKeepData();

    /** The page was opened with an order's data to fill in (whitOriginalData). */
    boolean shouldFillOriginalData();

    /** The counter's quote has not come in yet. */
    boolean isLoading();

    /** A bond is traded here: no attached take-profit / stop-loss orders. */
    boolean isBondDeal();

    /** The option tip under the quantity row ("1 contract = 100 shares"); hidden by the page when isOptionTipHidden. */
    OptionsQtyInfo optionsQtyInfo();

    boolean isOptionTipHidden();

    /** What the account can buy / sell is still being fetched. */
    boolean isMaxCanBuyLoading();

    boolean isMaxCanSellLoading();

    /** The hints of the page's inputs. */
    HintHelper getHintHelper();

    interface HintHelper {
        /** The quantity row's hint (e.g. the board lot), null to keep the current one. */
        String getQtyHint();
    }

    /** Tell the member when the stock info says the counter can't be (fully) traded. */
    boolean shouldCheckTradable();

    /** A conditional order's trigger: whether it has fired. */
    class TriggerInfo {
        public boolean isTriggered;
    }

    /** How the counter's quantities read: the string (with one %s) naming its unit, and whether a buy may close a short position. */
    interface OptionsQtyInfo {
        boolean isShowDisplayStr();

        String displayStr();

        /** The quantity row tells when what was typed is more than the account can buy. */
        boolean isMaxTipEnabled();
    }

    interface UnitTextProvider {
        int getUnitTextRes();

        /** The unit's name ("shares", "contracts"), and whether quantities are typed in it (not an amount). */
        String getUnit();

        boolean isQuantityUnit();

        boolean isBuyBackSupported();
    }

    /** The order is on an option. */
    default boolean isOptionTrade() {
        return com.melritec.common.quoteCenter.QuoteUtils.isOption(getCounterId());
    }

    /** The order trades several legs at once (an option strategy). */
    default boolean isMultiLeg() {
        return isOptionStrategy();
    }
}
