/*
 * Country or area-code picker. loadAreaCodes puts "hot" entries from remote config ahead of the
 * provider list, gives each entry an index tag, marks the first entry of each tag run as a group
 * head, and fills the side IndexView. Typing in the search box refilters the list through
 * filterData, and shownCodes always holds the list on screen, so index jumps use positions in the
 * filtered list. Tapping an entry posts an AreaCodeSelectedEvent, returns the entry as the
 * activity result and finishes. The isCode extra decides whether the dial code is shown after the
 * name.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.ui.AreaCodeGroupDecoration;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.constant.AreaCodeProvider;
import com.melritec.common.global.entity.AreaCode;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.IndexView;
import com.melritec.common.uiLib.adapter.EfficientRecyclerAdapter;
import com.melritec.common.uiLib.adapter.AdapterDataBinder;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import event.AreaCodeSelectedEvent;

import skin.support.content.res.SkinCompatResources;

import appcontext.AppContextHolder;

@Route(path = "/account/phoneSelectCountry")
public class SelectCountryActivity extends FBaseActivity implements AdapterDataBinder<AreaCode, SelectCountryActivity.StringViewHolder> {

    /**
     * The start method passes isCode; the field default and the initParams fallback are both true,
     * so without the extra the dial code is shown.
     */
    @BindView(R2.id.mtb)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.rlv_tip)
    RecyclerView mRecyclerView;
    @BindView(R2.id.index_view)
    IndexView indexView;//右侧index view
    @BindView(R2.id.big_letter)
    TextView bigLetterTxt;//指引字母

    private EfficientRecyclerAdapter<AreaCode, StringViewHolder> adapter;
    private AreaCodeGroupDecoration groupDecoration;
    @BindView(R2.id.et_search)
    EditText searchEditText;
    private List<AreaCode> areaCodes;
    private List<AreaCode> shownCodes;
    private List<String> indexTags;
    protected boolean isCode = true;

    public static void start(Context context, boolean isCode) {
        Intent intent = new Intent(context, SelectCountryActivity.class);
        intent.putExtra("isCode", isCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_select_country;
    }

    @Override
    protected void initParams() {
        isCode = getIntent().getBooleanExtra("isCode", true);
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        adapter = new EfficientRecyclerAdapter<>(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        int decorationHeight = DensityUtils.dp2px(35);
        int groupDecorationColor = SkinCompatResources.getColor(this, R.color.common_color_dv_group);
        int groupDecorationTextSize = DensityUtils.sp2px(13);
        int groupDecorationTextColor = SkinCompatResources.getColor(this, R.color.text_color_2);
        groupDecoration = new AreaCodeGroupDecoration(decorationHeight, groupDecorationColor, groupDecorationTextSize, groupDecorationTextColor);
        mRecyclerView.addItemDecoration(groupDecoration);
        mRecyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posting defers filtering to a later message on the main thread, after the edit
                // and its callbacks have finished.
                searchEditText.post(this::applySearch);
            }

            private void applySearch() {
                filterData(searchEditText.getText().toString());
            }

        });
        loadAreaCodes();
        indexView.setOnSelectedListener(s -> SelectCountryActivity.this.selectedIndex(s));
        // While a letter on the index view is touched, it is shown enlarged in the overlay; it is
        // hidden on release.
        indexView.setOnLetterActionTouchListener((letter, show, y) -> {
            if (show) {
                bigLetterTxt.setVisibility(View.VISIBLE);
                bigLetterTxt.setText(letter);
            } else {
                bigLetterTxt.setVisibility(View.GONE);
            }
        });
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Whenever the scroll state changes, the index view highlights the floating group header's
     * text, if that text is non-empty, and the soft keyboard is hidden.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!TextUtils.isEmpty(groupDecoration.getFloatText())) {
                indexView.checkSelectByIndex(groupDecoration.getFloatText());
            }
            KeyboardUtils.hideSoftInput(SelectCountryActivity.this);
        }
    };

    /**
     * 获取热点区号
     */
    private ArrayList<AreaCode> getHotAreaCodes(List<AreaCode> datas) {
        // Returns an empty list when the config value is empty after spaces are removed.
        ArrayList<AreaCode> areaCodes = new ArrayList<>();
        /** 热门区号列表 */
        String hotCodes = ConfigManager2.getInstance().getString("dial_code_hotlist");
        /** 将空格去掉 */
        hotCodes = hotCodes.replace(" ", "");
        if (!TextUtils.isEmpty(hotCodes)) {
            String[] indexs = hotCodes.split(",");
            // Entries are keyed by getCode, not by dial code. If two entries share a code, the
            // later one wins.
            Map<String, AreaCode> areaMap = new HashMap<>();
            for (AreaCode areaCode : datas) {
                areaMap.put(areaCode.getCode(), areaCode);
            }

            /** 依据热门列表选择 */
            for (String key : indexs) {
                AreaCode area = areaMap.get(key);
                if (null != area) {
                    AreaCode item = area.copy();
                    areaCodes.add(item);
                }
            }
            /** 热门区域 */
            String hot = AppContextHolder.getContext().getString(com.melritec.common.R.string.common_hot);
            for (AreaCode areaCode : areaCodes) {
                // The hot label becomes the index, so in loadAreaCodes these entries take its
                // first character as their index tag when their own tag is empty.
                areaCode.setIndex(hot);
            }
        }
        return areaCodes;
    }

    @Override
    public void bindData(final int position, StringViewHolder holder, final AreaCode data) {
        final String countryName = data.getCountryName();
        if (isCode) {
            // The name and dial code are joined by three spaces.
            holder.textArea.setText(String.format("%s   %s", countryName, data.getDial_code()));
        } else {
            holder.textArea.setText(countryName);
        }
        holder.itemView.setTag(data);
        // The entry is captured per bind, so the click handler always reports the row's current
        // data.
        holder.itemView.setOnClickListener(view1 -> SelectCountryActivity.this.onAreaCodeClick(data, view1));
    }

    @SensorsDataInstrumented
    private void onAreaCodeClick(AreaCode data, View view1) {
        EventBus.getDefault().post(new AreaCodeSelectedEvent(data));
        Intent intent = new Intent();
        intent.putExtra("AreaCode", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view1);
    }

    @Override
    public StringViewHolder createHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.account_item_area_code, parent, false);
        return new StringViewHolder(view);
    }

    static class StringViewHolder extends EfficientRecyclerAdapter.ButterKnifeViewHolder {

        @BindView(R2.id.country_iv)
        ImageView countryIv;

        @BindView(R2.id.text_area)
        TextView textArea;

        StringViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void loadAreaCodes() {
        List<AreaCode> areaCodes = AreaCodeProvider.getAreaCodes();
        ArrayList<AreaCode> areaCodes2 = getHotAreaCodes(areaCodes);
        // Hot entries are inserted at position 0, ahead of the alphabetical entries.
        areaCodes.addAll(0, areaCodes2);

        indexTags = new ArrayList<>();
        if (!CollectionUtils.isEmpty(areaCodes)) {
            String lastIndex = null;
            for (AreaCode area : areaCodes) {
                if (area == null) {
                    continue;
                }
                /** 没有索引标签时取index首字母 */
                if (TextUtils.isEmpty(area.getIndexTag())) {
                    // substring(0, 1) needs a non-empty index on any entry whose tag is empty.
                    area.setIndexTag(area.getIndex().substring(0, 1));
                }
                // An entry is a group head when its tag differs from the tag of the previous
                // non-null entry. For tags H,H,A,A,B, the heads are at 0, 2 and 4 and indexTags
                // becomes [H, A, B]. The contains check stops a tag from being added again if it
                // reappears in a later, non-adjacent run.
                if (!TextUtils.equals(area.getIndexTag(), lastIndex)) {
                    if (!indexTags.contains(area.getIndexTag())) {
                        indexTags.add(area.getIndexTag());
                    }
                    area.setTop(true);
                    lastIndex = area.getIndexTag();
                }
            }
        }

        indexView.setIndexList(indexTags);
        this.areaCodes = areaCodes;
        // Until a search is made, the full list and the shown list are the same object.
        shownCodes = this.areaCodes;
        adapter.setItems(this.areaCodes);
    }

    /**
     * Recomputes head flags over the whole list. filterData sets these flags on the same AreaCode
     * objects, so they must be reset whenever the full list is shown again.
     */
    private void markGroupHeads(List<AreaCode> list) {
        String lastIndex = null;
        for (AreaCode area : list) {
            if (area == null) {
                continue;
            }
            area.setTop(!TextUtils.equals(area.getIndexTag(), lastIndex));
            lastIndex = area.getIndexTag();
        }
    }

    /**
     * Finds the first shown entry whose index starts with the chosen letter. This compares
     * getIndex, not the index tag.
     */
    private void selectedIndex(String event) {
        int position = -1;
        int i = 0;
        for (AreaCode areaCode : shownCodes) {
            String subStr = areaCode.getIndex().substring(0, 1);
            if (subStr.equals(event)) {
                position = i;
                break;
            }
            i++;
        }
        /** 没有对应的index */
        if (-1 == position) {
            return;
        }
        // The scroll listener is detached for the jump and reattached right after.
        // scrollToPositionWithOffset with offset 0 puts the entry at the top; scrollToPosition
        // alone only brings it into view.
        mRecyclerView.removeOnScrollListener(onScrollListener);
        mRecyclerView.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    public void filterData(String filterStr) {
        // An empty query restores the full list and its group heads.
        if (TextUtils.isEmpty(filterStr)) {
            markGroupHeads(areaCodes);
            shownCodes = areaCodes;
            adapter.setItems(areaCodes);
            return;
        }
        if (CollectionUtils.isEmpty(areaCodes)) {
            return;
        }
        filterStr = filterStr.trim();
        filterStr = filterStr.toUpperCase();
        List<AreaCode> filterList = new ArrayList<>();

        // All-digit queries match dial codes by substring, so "44" matches any dial code
        // containing 44. Letter queries are trimmed and uppercased first. A single letter must
        // begin the name, alias, code or index, so "U" matches names starting with U. Longer text
        // may appear anywhere in the name or alias, but must still begin the code or index.
        boolean isDigit = NumberUtils2.isNumber(filterStr);
        String lastIndex = null;

        boolean isSingleLetter = filterStr.length() == 1;
        boolean isMatch;
        for (AreaCode city : areaCodes) {
            isMatch = true;
            if (isDigit) {
                //适用电话区号搜索
                if (!city.getDial_code().contains(filterStr)) {
                    isMatch = false;
                }
            } else {
                String cityName = city.getCountryName().toUpperCase();
                String cityAlias = city.getAlias().toUpperCase();
                String cityCode = city.getCode().toUpperCase();
                String index = city.getIndex().toUpperCase();
                if (isSingleLetter) {//单字母搜索，只匹配开头
                    if (!(cityName.startsWith(filterStr) || cityAlias.startsWith(filterStr)
                            || cityCode.startsWith(filterStr) || index.startsWith(filterStr))) {
                        isMatch = false;
                    }
                } else {//两个字母以上可模糊查询
                    if (!(cityName.contains(filterStr) || cityAlias.contains(filterStr)
                            || cityCode.startsWith(filterStr) || index.startsWith(filterStr))) {
                        isMatch = false;
                    }
                }
            }
            if (isMatch) {
                filterList.add(city);
                String index = city.getIndexTag();
                // Group heads are recomputed by index tag over the filtered items. setTop
                // changes the shared AreaCode objects, so the full list is marked again on restore.
                city.setTop(!TextUtils.equals(index, lastIndex));
                if (!TextUtils.equals(index, lastIndex)) {
                    if (!indexTags.contains(index)) {
                        indexTags.add(index);
                    }
                    lastIndex = index;
                }
            }
        }
        shownCodes = filterList;
        adapter.setItems(filterList);
    }


    /**
     * The soft keyboard is hidden after finishing, so it does not stay open over the previous
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        KeyboardUtils.hideSoftInput(this);
    }
}
