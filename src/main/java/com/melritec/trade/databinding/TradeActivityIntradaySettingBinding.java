package com.melritec.trade.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.trade.R;

/**
 * Binding of trade_activity_intraday_setting: b the title bar, c "Clear" (settings kept), d the market tag,
 * e the code, f the name, g "Not set" (none kept); the settings form goes into frame_setting_layout.
 */
public final class TradeActivityIntradaySettingBinding extends ViewDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TradeIncludeTitleBarBinding b;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView e;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextView g;

  private TradeActivityIntradaySettingBinding(@NonNull LinearLayout rootView) {
    super(rootView);
    this.rootView = rootView;
    b = TradeIncludeTitleBarBinding.bind(rootView.findViewById(R.id.intraday_title_bar));
    c = rootView.findViewById(R.id.tv_intraday_clear);
    d = rootView.findViewById(R.id.tv_intraday_market);
    e = rootView.findViewById(R.id.tv_intraday_code);
    f = rootView.findViewById(R.id.tv_intraday_name);
    g = rootView.findViewById(R.id.tv_intraday_not_set);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeActivityIntradaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return new TradeActivityIntradaySettingBinding(
        (LinearLayout) inflater.inflate(R.layout.trade_activity_intraday_setting, null, false));
  }
}
