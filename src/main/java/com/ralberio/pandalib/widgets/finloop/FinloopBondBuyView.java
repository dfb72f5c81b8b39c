/*
 * Order-entry panel for buying or selling one bond. On attach it looks up its child views, applies
 * localized labels, builds the agreement sentence with two tappable document links, and requests
 * the user's risk level. setBondData then fills in the bond details and installs watchers on the
 * price and face-value inputs. These watchers maintain the shared priceValid, faceValid,
 * customerPrice and faceAmount state, recompute the estimated amount and restyle the button. It
 * also requests buying power or sellable face value, depending on extraFlag. Tapping the button
 * runs placeOrder, which checks the same state before requesting the order fee.
 */
package com.ralberio.pandalib.widgets.finloop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.BondApi;

import app.data.bond.BondInfo;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.WebFragmentActivity;
import com.ralberio.pandalib.utils.AppUtils;
import com.ralberio.pandalib.widgets.OrderDialogs;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.login.LocalizedStrings;

import network.api.ApiClient;


import ui.StringBinder;
import ui.ToastHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("ALL")
public class FinloopBondBuyView extends FrameLayout {
  public static final int ZERO_INDEX=0;
  public TextView titleName;
  public TextView isinText;
  public TextView priceCurrency;
  public TextView indicativePrice;
  public TextView faceCurrency;
  public TextView faceMinText;
  public TextView buyRateText;
  public TextView buyPowerLabel;
  public TextView buyPowerText;
  public TextView buyButton;
  public LinearLayout priceLayout;
  public RelativeLayout faceLayout;
  public TextView faceErrorText;
  public TextView amountText;
  public TextView sellAllText;
  public EditText priceInput;
  public EditText faceInput;
  public BondInfo bondData;
  /**
   * Toggled by the agreement checkbox; together with priceValid and faceValid it decides the
   * button style in refreshBuyButton and is checked again in placeOrder.
   */
  public boolean agreed = false;
  public boolean priceValid = false;
  public boolean faceValid = false;
  /**
   * Last accepted price and face value, kept as doubles; refreshAmount multiplies them, and
   * placeOrder sends them as strings.
   */
  public double customerPrice = 0.0;
  public double faceAmount = 0.0;
  public String productType="";
  public double feeRate=0.0;
  public double minAssetValue=0.0;
  public double totalAmount=0.0;
  /**
   * Parsed from the bond's factor in setBondData and applied as a multiplier to the estimated
   * amount; 1.0 leaves the amount unscaled.
   */
  public double unitRatio=1.0;

  /**
   * Delegates with a default style attribute of 0.
   */
  public FinloopBondBuyView(@NonNull Context context,@Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FinloopBondBuyView(@NonNull Context context,@Nullable  AttributeSet attrs, int defStyleAttr) {
    // Inflates the layout into this frame. The view fields stay null here, because they are only
    // looked up in onAttachedToWindow.
    super(context, attrs, defStyleAttr);
    // 加载布局
    LayoutInflater.from(context).inflate(R.layout.layout_jf_finloop_bond_order_place_view, this);

  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Binds localized strings by key to the static labels before the view fields are looked up.
    StringBinder.bind("jf_string_bond_customer_price",(TextView) findViewById(R.id.jf_tv_bond_intent_price_title));
    StringBinder.bind("jf_string_bond_nominal_value",(TextView) findViewById(R.id.jf_tv_bond_price_face_value));
    StringBinder.bind("jf_string_min_nominal_value",(TextView) findViewById(R.id.jf_tv_bond_face_price_min));
    StringBinder.bind("jf_string_bond_trad_fee",(TextView) findViewById(R.id.jf_tv_bond_buy_rate));
    StringBinder.bind("jf_string_bond_expiration_date",(TextView) findViewById(R.id.jf_tv_bond_expire_date));
    StringBinder.bind("jf_string_expiration_today",(TextView) findViewById(R.id.jf_tv_bond_expire_date_value));
    StringBinder.bind("jf_string_estimate_order_amount",(TextView) findViewById(R.id.jf_tv_bond_buy_amount_estimate));
    StringBinder.bind("jf_string_sell_all",(TextView) findViewById(R.id.jf_tv_bond_sell_all));
    // View fields are resolved on attach, not in the constructor. setBondData dereferences
    // titleName and others outside any try, so it must be called after the view is attached.
    priceInput=(EditText)findViewById(R.id.jf_et_bond_price);
    priceInput.setHint(LocalizedStrings.getInstance().getString("jf_string_bond_customer_price_edit_hint"));
    titleName=(TextView)findViewById(R.id.jf_tv_bond_title_name);
    isinText=(TextView)findViewById(R.id.jf_tv_bond_title_isin);
    priceCurrency=(TextView)findViewById(R.id.jf_tv_bond_price_currency);
    indicativePrice=(TextView)findViewById(R.id.jf_tv_bond_indicative_price);
    faceCurrency=(TextView)findViewById(R.id.jf_tv_bond_face_value_currency);
    faceInput=(EditText)findViewById(R.id.jf_et_bond_face_value);
    faceErrorText=(TextView)findViewById(R.id.jf_tv_bond_face_price_error_reason);
    faceMinText=(TextView)findViewById(R.id.jf_tv_bond_face_price_min_value);
    buyRateText=(TextView)findViewById(R.id.jf_tv_bond_buy_rate_value);
    buyPowerLabel=(TextView)findViewById(R.id.jf_tv_bond_buy_power);
    buyPowerText=(TextView)findViewById(R.id.jf_tv_bond_buy_power_value);
    buyButton=(TextView)findViewById(R.id.jf_tv_finloop_bond_buy_button);
    priceLayout=(LinearLayout)findViewById(R.id.jf_ll_bond_intent_price);
    faceLayout=(RelativeLayout)findViewById(R.id.jf_ll_bond_face_price);
    amountText=(TextView)findViewById(R.id.jf_tv_bond_buy_amount_estimate_value);
    sellAllText=(TextView)findViewById(R.id.jf_tv_bond_sell_all);
    //协议勾选
    final String BOND_AGREE_TIP = LocalizedStrings.getInstance().getString("jf_string_bond_service_agreement");
    final String CUSTOMER_DECLARATION = LocalizedStrings.getInstance().getString("jf_string_customer_declaration");
    TextView xieyiText = (TextView) findViewById(R.id.jf_tv_finloop_bond_buy_xieyi);
    xieyiText.setLinkTextColor(getResources().getColor(R.color.jf_color_link));
    final String str = LocalizedStrings.getInstance().getString("jf_string_bond_buy_agree_tip");
    SpannableString mSpannableString = new SpannableString(str);
    try {
      mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#37A0FF")), str.indexOf(BOND_AGREE_TIP), str.indexOf(BOND_AGREE_TIP) + BOND_AGREE_TIP.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#37A0FF")), str.indexOf(CUSTOMER_DECLARATION), str.indexOf(CUSTOMER_DECLARATION) + CUSTOMER_DECLARATION.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
          // Opens the service-agreement document in the web activity from the current foreground
          // activity, then reports the click to the tracking helper.
          Intent mIntent = new Intent(AppUtils.getCurrentActivity(), WebFragmentActivity.class);
          mIntent.putExtra("url", "https://docs.example/file/bond/bond_service_agreement.pdf");
          AppUtils.getCurrentActivity().startActivity(mIntent);
          SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
        }
      };
      // Same as the first span, but opens the user-agreement document for the customer-declaration
      // phrase.
      ClickableSpan clickableSpan2 = new ClickableSpan() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
          Intent mIntent = new Intent(AppUtils.getCurrentActivity(), WebFragmentActivity.class);
          mIntent.putExtra("url", "https://docs.example/file/bond/bond_user_agreement.pdf");
          AppUtils.getCurrentActivity().startActivity(mIntent);
          SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          super.updateDrawState(ds);
          ds.setUnderlineText(false);
        }
      };
      mSpannableString.setSpan(clickableSpan, str.indexOf(BOND_AGREE_TIP), str.indexOf(BOND_AGREE_TIP) + BOND_AGREE_TIP.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      mSpannableString.setSpan(clickableSpan2, str.indexOf(CUSTOMER_DECLARATION), str.indexOf(CUSTOMER_DECLARATION) + CUSTOMER_DECLARATION.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }catch (java.lang.Exception e){

    }
    xieyiText.setText(mSpannableString);
    // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
    xieyiText.setMovementMethod(LinkMovementMethod.getInstance());
    ImageView iconAgree = (ImageView) findViewById(R.id.jf_iv_finloop_bond_buy_agree);
    // Flips the agreement flag, swaps the check icon to match, and restyles the button.
    iconAgree.setOnClickListener(view -> {
      agreed = !agreed;
      iconAgree.setImageResource(agreed ? R.drawable.jf_icon_check_done : R.drawable.jf_icon_check_un);
        refreshBuyButton();
    });
    // The risk-level request holds this view; its callback runs asynchronously after attach.
    ApiClient.createService(BondApi.class).getRiskLevel().enqueue(new FinloopRiskLevelCallback(this));
  }

  /**
   * Checks run in a fixed order: risk match, agreement, price and face validity, asset limit for
   * orderType 1, then minimum face value. The first failure shows a message and returns without
   * sending anything.
   */
  private void placeOrder(BondInfo data,View view) {
    String isin=data.getIsin();
    int orderType=data.getExtraFlag();
    // Only product types "A4" and "A5" pass; any other value, including the initial empty string,
    // shows the risk-mismatch dialog.
    boolean risk = "A4".equals(productType) || "A5".equals(productType);

    if (!risk) {
      OrderDialogs.showRiskLevelMismatchTip(getContext());
      return;
    }

    if (!agreed) {
      ToastHelper.show("jf_string_please_agree_terms",getContext(), Toast.LENGTH_SHORT);
      return;
    }
    // The flags alone are not enough, because both values must also be at least 1. For example, a
    // valid price of 0.5 is rejected here.
    if (!priceValid || customerPrice < 1 || !faceValid || faceAmount < 1) {
      ToastHelper.show("jf_string_invalid_price",getContext(), Toast.LENGTH_SHORT);
      return;
    }
    if(orderType==1&&faceAmount>minAssetValue){
      ToastHelper.show("jf_string_bond_asset_not_en",getContext(), Toast.LENGTH_SHORT);
      return;
    }
    if(faceAmount<bondData.getMinBuyAmountValue()){
      Toast.makeText(getContext(),"票面面值小于最小购买面值",Toast.LENGTH_SHORT).show();
      return;
    }
    // Numbers are sent as their Java string form, so a face value of 10000.0 becomes "10000.0",
    // while order_type stays an Integer.
    HashMap map = new HashMap<>();
    map.put("isin",isin);
    map.put("customer_price",customerPrice+"");
    map.put("nominal_value",faceAmount+"");
    map.put("order_type",orderType);
    // The fee callback receives this view, the isin and the order type; any further order handling
    // happens there.
    ApiClient.createService(BondApi.class).getOrderFee(map).enqueue(new FinloopBondFeeCallback(this,isin,orderType));
  }

  /**
   * A null argument is ignored and leaves any previous bond in place.
   */
  public void setBondData(BondInfo data) {
    if (data == null) {
      return;
    }
    bondData=data;
    String currency = data.getCurrency();
    // The factor must be a numeric string. A non-numeric value throws out of setBondData before
    // anything is displayed, because this line is outside the try.
    unitRatio= Double.parseDouble(data.getFactor());
    titleName.setText(data.getDisplayName());
    isinText.setText(new StringBuilder("ISIN: ").append(data.getIsin()).toString());
    //实时报价逻辑
    BondInfo.BondQuote realtimeProps = data.getRealtimeData();
    // Stays empty when there is no realtime quote, so the reference-price text later shows only
    // its label.
    String bidPrice="";
    if (realtimeProps != null) {
      bidPrice = realtimeProps.getMidPrice();
      indicativePrice.setText(LocalizedStrings.getInstance().getString("jf_string_bond_Indicative_price") + ": " + bidPrice);
    }
    if(data.getCachedYield()>0){
      priceInput.setText(String.valueOf(data.getCachedYield()));
    }

    // Turns a fractional fee into a percentage. For example, 0.0025 becomes "0.25%", and 0.01
    // becomes "1%" once the trailing zeros are stripped.
    buyRateText.setText(BigDecimal.valueOf(data.getTradingFee()).movePointRight(2).stripTrailingZeros().toPlainString()+"%");
    priceCurrency.setText(currency);
    faceCurrency.setText(currency);
    String minAmount = data.getMinBuyAmount();
    String incrAmount = data.getIncrBuyAmount();
    if (minAmount != null) {
      String text =String.format(
          LocalizedStrings.getInstance().getString("jf_string_min_buy_amount"), minAmount, currency, incrAmount, currency);
      SpannableString spannableString = new SpannableString(text);

      ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
      // This assumes the localized template starts with the minimum amount and currency. For
      // minAmount "200000" and "USD", the black span covers characters 0 to 10. The second span
      // starts 3 characters later, at 13, and covers "10000 USD" up to 22.
      spannableString.setSpan(blackSpan, 0, (minAmount + " " + currency).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      blackSpan = new ForegroundColorSpan(Color.BLACK);
      spannableString.setSpan(blackSpan, (minAmount + " " + currency).length() + 3, (minAmount + " " + currency).length() + 3 + (incrAmount + " " + currency).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      faceMinText.setText(spannableString);
    }

    // 实时监听输入变化
    String finalBidPrice1 = bidPrice;
    priceInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
          if (s.length() > 0) {
            String input = s.toString();
            // Splitting drops trailing empty parts, so "12." gives ["12"] and ".5" gives ["",
            // "5"]. A lone "." gives an empty array, so parts[0] throws and the catch leaves
            // priceValid false.
            String[] parts = input.split("\\.");
            // For example, "123.45678" has five decimals and triggers tip1. An 11-digit integer
            // part triggers tip2, which overwrites tip1 when both apply.
            if(parts.length > 1 && (parts[1].length() > 4 || parts[0].length() > 10)){
              priceLayout.setBackgroundResource(R.drawable.jf_bg_solid_gray_border_red_r8);
              if(parts[1].length() > 4) {
                indicativePrice.setText(LocalizedStrings.getInstance().getString("jf_string_bond_price_error_tip1"));
              }
              if(parts[0].length() > 10){
                indicativePrice.setText(LocalizedStrings.getInstance().getString("jf_string_bond_price_error_tip2"));
              }
              indicativePrice.setTextColor(Color.parseColor("#FF4040"));
                setPriceValid(FinloopBondBuyView.this, false);
            } else if(parts[0].length() <= 10) {
              priceLayout.setBackgroundResource(R.drawable.jf_bg_solid_gray_r8);
              indicativePrice.setText(
                  String.format(
                      "%s%s",
                      LocalizedStrings.getInstance().getString("jf_string_price_refer"),
                      finalBidPrice1
                  )
              );
              indicativePrice.setTextColor(Color.parseColor("#82888D"));
              setPriceValid(FinloopBondBuyView.this, true);
              customerPrice = Double.parseDouble(s.toString());
              refreshAmount(currency);
            }else{
              priceLayout.setBackgroundResource(R.drawable.jf_bg_solid_gray_border_red_r8);
              indicativePrice.setText(LocalizedStrings.getInstance().getString("jf_string_bond_price_error_tip2"));
              indicativePrice.setTextColor(Color.parseColor("#FF4040"));
              setPriceValid(FinloopBondBuyView.this, false);
            }
          } else {
              setPriceValid(FinloopBondBuyView.this, false);
          }
        }catch (Exception e){
          setPriceValid(FinloopBondBuyView.this, false);
        }
        // Runs after every change, including errors and emptied input, so the button style always
        // follows the flags.
        refreshBuyButton();
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });

    // ======== 面值监听 ========
    faceInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
          if (s.length() > 0) {
            // Drops everything except digits and dots, so "1,000.5" becomes "1000.5".
            String rawText = s.toString().replaceAll("[^0-9.]", "");
            String[] parts = rawText.split("\\.");
            if (parts.length > 1 && parts[1].length() > 4) {
              // For example, "100.123456" becomes "100.1234". setText fires this watcher again
              // with the shorter text, which is validated on that pass, so this pass returns; the
              // cursor is moved to the end.
              String truncated = parts[0] + "." + parts[1].substring(0, Math.min(parts[1].length(), 4));
              faceInput.setText(truncated);
              faceInput.setSelection(truncated.length());
              return;
            }
            // Input with more than one dot, such as "1.2.3", throws here, and the catch marks the
            // face value invalid.
            double val = Double.parseDouble(rawText);
            double min = data.getMinBuyAmountValue();
            double incr = data.getIncrBuyAmountValue();
              // Below the minimum, the flag is cleared but faceAmount keeps its previous value.
              if (val < min) {
                setFaceValid(FinloopBondBuyView.this, false);
             }else {
              double diff = val - min;
              double div = diff / incr;
              // The value must be the minimum plus a whole number of increments. With min 200000
              // and incr 10000, 250000 gives 5.0 and is valid, while 255000 gives 5.5 and is
              // invalid.
              if (div == Math.floor(div)) {
                setFaceValid(FinloopBondBuyView.this, true);
              }else{
                setFaceValid(FinloopBondBuyView.this, false);
              }
                // Stored even when the step check fails, rounded to two decimals, so 250000.1234
                // becomes 250000.12. Locale.CHINA formats with a period, which lets parseDouble
                // read the result back.
                faceAmount = Double.parseDouble(String.format(Locale.CHINA, "%.2f", val));
                refreshAmount(currency);

            }
            if (!faceValid) {
              faceLayout.setBackgroundResource(R.drawable.jf_bg_solid_gray_border_red_r8);
              faceErrorText.setVisibility(View.VISIBLE);
              faceErrorText.setText(LocalizedStrings.getInstance().getString("jf_string_price_face_illegal"));
            } else {
              faceLayout.setBackgroundResource(R.drawable.jf_bg_solid_gray_r8);
              faceErrorText.setVisibility(View.GONE);
            }
          } else {
              setFaceValid(FinloopBondBuyView.this, false);
          }
        } catch (Exception e) {
          setFaceValid(FinloopBondBuyView.this, false);
        }
        refreshBuyButton();
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });
      try {
        // Empty inputs count as 0.0, which leaves the flags false.
        customerPrice = Double.parseDouble(priceInput.getText().toString().isEmpty()?"0.0":priceInput.getText().toString());
        if(customerPrice > 0) {
          priceValid = true;
        }
        faceAmount = Double.parseDouble(faceInput.getText().toString().isEmpty()?"0.0":faceInput.getText().toString());
        if(faceAmount > 0) {
          faceValid = true;
        }
        // The face watcher is already registered, so this setText triggers full face validation
        // and an amount refresh. It uses the cached price when it is positive, and the minimum
        // amount string otherwise.
        faceInput.setText(data.getCachedPrice()>0?String.valueOf(data.getCachedPrice()):minAmount);
        refreshAmount(currency);
        // extraFlag 0 is the buy side and requests buying power by account and currency. Any other
        // value shows sell-all and requests the sellable face value for the isin.
        if (data.getExtraFlag() == 0) {
          buyPowerLabel.setText(LocalizedStrings.getInstance().getString("jf_string_user_buy_power"));
          ApiClient.createService(BondApi.class).getBuyPower(ApiClient.account.getAccountNo(), currency).enqueue(new BuyPowerCallback(this));
        } else {
          sellAllText.setVisibility(VISIBLE);
          buyPowerLabel.setText(LocalizedStrings.getInstance().getString("jf_string_sellable_face_value"));
          String isin = data.getIsin();
          HashMap<String,String> map=new HashMap<>();
          map.put("isin",isin);
          ApiClient.createService(BondApi.class).getSellableFaceValue(map).enqueue(new PriceCallback(this));
        }

        // ===== 买入提示文字替换 =====
        int orderType = data.getExtraFlag();
        TextView tipTextView = findViewById(R.id.jf_tv_bond_buy_tip);
        String tipTemplate = LocalizedStrings.getInstance().getString("jf_string_bond_buy_tip");
        String buyText = (orderType == 0)
            ? LocalizedStrings.getInstance().getString("jf_string_buy")
            : LocalizedStrings.getInstance().getString("jf_string_sell");
        // The template takes the localized buy or sell word as its single argument.
        String tipText = String.format(tipTemplate, buyText);
        tipTextView.setText(tipText);

        String buyTextButton = (orderType == 0)
            ? LocalizedStrings.getInstance().getString("jf_string_buy")
            : LocalizedStrings.getInstance().getString("jf_string_sell");
        buyButton.setText(buyTextButton);
        // The button is always clickable. Its grey style is only visual, and the real checks
        // happen in placeOrder.
        buyButton.setOnClickListener(view -> placeOrder(data,view));

      }catch (Exception e){


      }
  }

  public void setOnBondPlaceOrderListener(OnBondPlaceOrderListener l) {
    orderListener = l;
  }

  /**
   * Set through setOnBondPlaceOrderListener; it receives the bond, the order id and the inquiry
   * number.
   */
  public OnBondPlaceOrderListener orderListener;

  public interface OnBondPlaceOrderListener {
    void onOrderCreated(BondInfo data, String orderUuid, String inquiryNo);
  }

  /**
   * Changes only the background and text color, not whether the button can be clicked. When all
   * three flags are true it reads bondData, so it needs setBondData to have run first.
   */
  public final void refreshBuyButton() {
      if (agreed && priceValid && faceValid) {
        buyButton.setBackgroundResource(
            bondData.getExtraFlag() == 0
                ? R.drawable.jf_bg_button_rounded_red
                : R.drawable.jf_bg_button_rounded_green
        );
        buyButton.setTextColor(Color.parseColor("#FFFFFF"));
      } else {
        buyButton.setBackgroundResource(R.drawable.jf_bg_button_rounded_gray);
        buyButton.setTextColor(Color.parseColor("#AFB3B6"));
      }
  }

  public final void refreshAmount(String currency) {
     // Face value is quoted per 100. For example, with face 10000, price 98.5 and ratio 1, the
     // amount is 100 × 98.5 = 9850.00, rounded to two decimals by the next line.
     totalAmount = (faceAmount / 100.0) * customerPrice*unitRatio;
     totalAmount = Double.parseDouble(String.format(Locale.CHINA, "%.2f",  totalAmount));
    amountText.setText(AppUtils.formatPriceWithUnit(totalAmount, currency));

  }

  // Stores the flag on the view and returns it
  public static boolean setFaceValid(FinloopBondBuyView view, boolean valid) {
    view.faceValid = valid;
    return valid;
  }

  // Stores the flag on the view and returns it
  public static boolean setPriceValid(FinloopBondBuyView view, boolean valid) {
    view.priceValid = valid;
    return valid;
  }
}
