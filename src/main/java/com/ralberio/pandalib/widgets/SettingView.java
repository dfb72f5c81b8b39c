/*
 * Builds the settings panel. On attach it binds localized labels, shows the saved language name,
 * highlights the saved stock option (0 or 1) and wires the close and language-list controls. The
 * fingerprint switch is shown only when strong biometrics are available. Choices persist through
 * AppConfig under "key_setting_language", "key_setting_stock_tld" and
 * "key_setting_fingerprint_id". Each time the language list opens it is rebuilt into the shared
 * AppUtils.observers list and shown by LanguageAdapter, and taps go to LanguageItemClickListener.
 */
package com.ralberio.pandalib.widgets;

import app.login.LocalizedStrings;
import app.model2.AssetQuote;
import ui.StringBinder;

import android.content.Context;
import android.content.DialogInterface;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralberio.pandalib.R;
import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.utils.AppUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingView extends FrameLayout {

    /**
     * Rows for stock options 0 and 1. They are found in onAttachedToWindow, so setTld and their
     * click handlers rely on attach having run first.
     */
    public View stockTldZeroView;
    public View stockTldOneView;

    /**
     * Language list panel, assigned in onAttachedToWindow and toggled by showLanguageList,
     * hideLanguageList and LanguageItemClickListener.
     */
    public View languageListView;

    /**
     * Only the layout is inflated here. All lookups and listeners are wired in onAttachedToWindow,
     * so every attach repeats them.
     */
    public SettingView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_jf_view_setting, this);
    }

    /**
     * Maps only four codes to display names. Any other saved code, for example "de" chosen from
     * the longer list, returns null here and leaves the current-language label empty.
     */
    public static Map<String, String> getLanguageMap() {
        return Map.of("zh-cn","简体中文","zh-hk","繁體中文","en-us","English","ar-sa","العربية");
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置空的点击监听来消费点击事件，防止穿透到下层视图
        setOnClickListener(v -> {});

        // Defaults to "zh-cn" when no language has been saved.
        String languageCode = AppConfig.preferences.getString("key_setting_language", "zh-cn");
        String languageName = getLanguageMap().get(languageCode);
        
        TextView languageNowText = findViewById(R.id.jf_tv_setting_language_now);
        languageNowText.setText(languageName);

        StringBinder.bind("jf_string_setting_title", findViewById(R.id.jf_tv_setting_title));
        StringBinder.bind("jf_string_setting_common", findViewById(R.id.jf_tv_setting_common));
        StringBinder.bind("jf_string_setting_lang_name", findViewById(R.id.jf_tv_setting_language_name));
        StringBinder.bind("jf_string_setting_market", findViewById(R.id.jf_tv_setting_market));

        StringBinder.bind("jf_string_setting_stock_k_red_up", findViewById(R.id.jf_tv_stock_tld0));
        StringBinder.bind("jf_string_setting_stock_k_green_down", findViewById(R.id.jf_tv_stock_tld1));
        StringBinder.bind("jf_string_setting_stock_k_green_up", findViewById(R.id.jf_tv_stock_tld2));
        StringBinder.bind("jf_string_setting_stock_k_red_down", findViewById(R.id.jf_tv_stock_tld3));

        stockTldZeroView = findViewById(R.id.jf_ly_stock_tld0);
        stockTldOneView = findViewById(R.id.jf_ly_stock_tld1);

        // The stored option defaults to 0, and setTld highlights the matching row. Any value other
        // than 0 or 1 leaves both backgrounds as they are.
        int stockTld = AppConfig.preferences.getInt("key_setting_stock_tld", 0);
        setTld(stockTld);

        stockTldZeroView.setOnClickListener(this::onTldZeroClicked);
        stockTldOneView.setOnClickListener(this::onTldOneClicked);

        View closeSettingView = findViewById(R.id.jf_iv_back);
        closeSettingView.setOnClickListener(v -> closeSettings(v));

        languageListView = findViewById(R.id.jf_ly_setting_language_list);
        View languageSelectView = findViewById(R.id.jf_ly_setting_language);
        languageSelectView.setOnClickListener(v -> showLanguageList(v));

        View backLanguageView = findViewById(R.id.jf_iv_back_language);
        backLanguageView.setOnClickListener(v -> hideLanguageList(v));

        // 生物识别设置项
        LinearLayout passwordSettingRow = findViewById(R.id.jf_ly_setting_password);

        // canAuthenticate with BIOMETRIC_STRONG returns BIOMETRIC_SUCCESS only when suitable
        // hardware exists and a strong biometric is enrolled. Otherwise the row keeps its layout
        // visibility and no switch listener is set.
        BiometricManager biometricManager = BiometricManager.from(AppUtils.getCurrentActivity());
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            // 设备支持生物识别，显示密码验证行
            passwordSettingRow.setVisibility(View.VISIBLE);
            StringBinder.bind("jf_string_setting_password", findViewById(R.id.jf_tv_setting_password));
            StringBinder.bind("jf_string_setting_fingerid", findViewById(R.id.jf_tv_setting_finger_id_title));

            Switch fingerIdSwitch = findViewById(R.id.jf_switch_finger_id);
            // The switch starts from the saved flag, which defaults to false.
            boolean fingerprintEnabled = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
            fingerIdSwitch.setChecked(fingerprintEnabled);
            setupFingerprintSwitchListener(fingerIdSwitch);
        }
    }

    /**
     * Called at setup and again after each restore, so the same toggle handler is reattached every
     * time.
     */
    private void setupFingerprintSwitchListener(Switch fingerIdSwitch) {
        fingerIdSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFingerprintToggled(fingerIdSwitch, buttonView, isChecked));
    }

    /**
     * Every toggle, on or off, opens the password pad, so the switch's visual change is only
     * provisional. When the pad is dismissed, the switch is reset from the saved preference and
     * ends up showing the stored flag, not the tap.
     */
    @SensorsDataInstrumented
    private void onFingerprintToggled(Switch fingerIdSwitch, CompoundButton buttonView, boolean isChecked) {
        OrderDialogs.showPasswordPad().setOnDismissListener(dialog -> restoreFingerprintSwitch(fingerIdSwitch, dialog));
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * The listener is removed before setChecked so the restore does not fire onFingerprintToggled
     * and open another pad, then it is reattached. Example: the saved flag is false, the user
     * switches on, and on dismiss the switch goes back to false with no second pad.
     */
    private void restoreFingerprintSwitch(Switch fingerIdSwitch, DialogInterface dialog) {
        boolean originalState = AppConfig.preferences.getBoolean("key_setting_fingerprint_id", false);
        fingerIdSwitch.setOnCheckedChangeListener(null);
        fingerIdSwitch.setChecked(originalState);
        setupFingerprintSwitchListener(fingerIdSwitch);
    }

    /**
     * Each option row writes its index to preferences before repainting, so the highlight and the
     * stored value stay equal.
     */
    private void onTldZeroClicked(View v) {
        AppConfig.saveInt("key_setting_stock_tld", 0);
        setTld(0);
    }

    private void onTldOneClicked(View v) {
        AppConfig.saveInt("key_setting_stock_tld", 1);
        setTld(1);
    }


    /**
     * Removes the whole panel from its parent with a transition on the parent. A later attach
     * reruns all the wiring in onAttachedToWindow.
     */
    private void closeSettings(View view) {
        TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        ((ViewGroup)getParent()).removeView(this);
    }

    /**
     * Rebuilds the list on every opening by clearing the shared AppUtils.observers list, cast to
     * ArrayList, and adding 32 entries in a fixed order. Each entry carries a localized name and a
     * native name. LanguageItemClickListener indexes this same list by position, so reordering
     * these lines changes which code a position saves.
     */
    private void showLanguageList(View view) {
        languageListView.setVisibility(View.VISIBLE);

        ArrayList<AssetQuote> languages = (ArrayList<AssetQuote>) AppUtils.observers;
        languages.clear();

        languages.add(new AssetQuote("zh-cn", LocalizedStrings.getInstance().getString("jf_string_language_name_cn"), "简体中文", false));
        languages.add(new AssetQuote("en-us", LocalizedStrings.getInstance().getString("jf_string_language_name_en"), "English", false));
        languages.add(new AssetQuote("ar-sa", LocalizedStrings.getInstance().getString("jf_string_language_name_ar"), "العربية", false));
        languages.add(new AssetQuote("zh-hk", LocalizedStrings.getInstance().getString("jf_string_language_name_hk"), "繁體中文", false));
        languages.add(new AssetQuote("bg", LocalizedStrings.getInstance().getString("jf_string_language_name_bg"), "Български", false));
        languages.add(new AssetQuote("da", LocalizedStrings.getInstance().getString("jf_string_language_name_da"), "Dansk", false));
        languages.add(new AssetQuote("de", LocalizedStrings.getInstance().getString("jf_string_language_name_de"), "Deutsch", false));
        languages.add(new AssetQuote("es", LocalizedStrings.getInstance().getString("jf_string_language_name_es"), "Español", false));
        languages.add(new AssetQuote("fa", LocalizedStrings.getInstance().getString("jf_string_language_name_fa"), "فارسی", false));
        languages.add(new AssetQuote("fr", LocalizedStrings.getInstance().getString("jf_string_language_name_fr"), "Français", false));
        languages.add(new AssetQuote("hy", LocalizedStrings.getInstance().getString("jf_string_language_name_hy"), "Հայերեն", false));
        languages.add(new AssetQuote("id", LocalizedStrings.getInstance().getString("jf_string_language_name_id"), "Bahasa Indonesia", false));
        languages.add(new AssetQuote("it", LocalizedStrings.getInstance().getString("jf_string_language_name_it"), "Italiano", false));
        languages.add(new AssetQuote("kk", LocalizedStrings.getInstance().getString("jf_string_language_name_kk"), "Қазақша", false));
        languages.add(new AssetQuote("ko", LocalizedStrings.getInstance().getString("jf_string_language_name_ko"), "한국어", false));
        languages.add(new AssetQuote("lo", LocalizedStrings.getInstance().getString("jf_string_language_name_lo"), "ລາວ", false));
        languages.add(new AssetQuote("ms", LocalizedStrings.getInstance().getString("jf_string_language_name_ms"), "Bahasa Melayu", false));
        languages.add(new AssetQuote("my", LocalizedStrings.getInstance().getString("jf_string_language_name_my"), "မြန်မာ", false));
        languages.add(new AssetQuote("no", LocalizedStrings.getInstance().getString("jf_string_language_name_no"), "Norsk", false));
        languages.add(new AssetQuote("pcm", LocalizedStrings.getInstance().getString("jf_string_language_name_pcm"), "Naija", false));
        languages.add(new AssetQuote("pl", LocalizedStrings.getInstance().getString("jf_string_language_name_pl"), "Polski", false));
        languages.add(new AssetQuote("pt", LocalizedStrings.getInstance().getString("jf_string_language_name_pt"), "Português", false));
        languages.add(new AssetQuote("ro", LocalizedStrings.getInstance().getString("jf_string_language_name_ro"), "Română", false));
        languages.add(new AssetQuote("ru", LocalizedStrings.getInstance().getString("jf_string_language_name_ru"), "Русский", false));
        languages.add(new AssetQuote("sw", LocalizedStrings.getInstance().getString("jf_string_language_name_sw"), "Kiswahili", false));
        languages.add(new AssetQuote("ta", LocalizedStrings.getInstance().getString("jf_string_language_name_ta"), "தமிழ்", false));
        languages.add(new AssetQuote("th", LocalizedStrings.getInstance().getString("jf_string_language_name_th"), "ไทย", false));
        languages.add(new AssetQuote("tr", LocalizedStrings.getInstance().getString("jf_string_language_name_tr"), "Türkçe", false));
        languages.add(new AssetQuote("ur", LocalizedStrings.getInstance().getString("jf_string_language_name_ur"), "اردو", false));
        languages.add(new AssetQuote("uz", LocalizedStrings.getInstance().getString("jf_string_language_name_uz"), "O'zbek", false));
        languages.add(new AssetQuote("vi", LocalizedStrings.getInstance().getString("jf_string_language_name_vi"), "Tiếng Việt", false));
        languages.add(new AssetQuote("bn", LocalizedStrings.getInstance().getString("jf_string_language_name_bn"), "বাংলা", false));


        // A new adapter is created on each opening. The click listener is assigned after
        // setAdapter, which still works because the adapter reads the field only at tap time.
        RecyclerView languageList = findViewById(R.id.jf_recycler_setting_language);
        LanguageAdapter adapter = new LanguageAdapter(languages);

        languageList.setAdapter(adapter);
        adapter.itemClickListener = new LanguageItemClickListener(this);

    }

    /**
     * Adapter over the language rows. It stores the given list reference, so clearing
     * AppUtils.observers also changes what it holds.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        /**
         * Holds the four views of one row, looked up once per inflated item view.
         */
        public static class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView languageName;
            public TextView languageNativeName;
            public ImageView arrowView;
            public View dividerView;


            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                languageName = itemView.findViewById(R.id.jf_tv_language_name1);
                languageNativeName = itemView.findViewById(R.id.jf_tv_language_name2);
                arrowView = itemView.findViewById(R.id.jf_iv_language_arrow);
                dividerView = itemView.findViewById(R.id.jf_line);
            }
        }

        public final List<AssetQuote> languages;
        /**
         * Set after construction; while it is null, row taps are ignored.
         */
        public AdapterView.OnItemClickListener itemClickListener;

        public LanguageAdapter(List<AssetQuote> languages) {
            this.languages = languages;
        }

        /**
         * Forwards a row tap in AdapterView.OnItemClickListener form. The parent is passed as null
         * and the position goes in the third argument, which LanguageItemClickListener uses as the
         * list index.
         */
        private void notifyItemClicked(int position, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, view, position, 0);
            }
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jf_setting_language_item, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            AssetQuote item = languages.get(position);
            String name1 = item.getName();
            String name2 = item.getNativeName();
            holder.languageName.setText(name1);
            holder.languageNativeName.setText(name2);


            holder.arrowView.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(v -> notifyItemClicked(position, v));

            holder.dividerView.setVisibility(position == languages.size() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides the language list with a transition on the parent. Unlike closeSettings, the panel
     * itself stays in place.
     */
    private void hideLanguageList(View view) {
        TransitionManager.beginDelayedTransition((ViewGroup)getParent());
        languageListView.setVisibility(View.GONE);
    }

    /**
     * Gives the chosen row the bordered background and grays the other. Only 0 and 1 are handled.
     */
    private void setTld(int stockTld) {
        switch (stockTld) {
            case 0: {
                stockTldZeroView.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                stockTldOneView.setBackgroundResource(R.drawable.jf_bg_solid_gray_r8);
                break;
            }
            case 1: {
                stockTldZeroView.setBackgroundResource(R.drawable.jf_bg_solid_gray_r8);
                stockTldOneView.setBackgroundResource(R.drawable.jf_bg_solid_border_black_r8);
                break;
            }
        }
    }

}
