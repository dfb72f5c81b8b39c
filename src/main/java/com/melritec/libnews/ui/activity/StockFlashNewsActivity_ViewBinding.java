/*
 * Binds the activity's six view fields to views in its layout by id, and clears them again on
 * unbind. Each lookup passes the field's name, which goes into the error raised if the view is
 * missing or of the wrong type. The activity is kept in target only until unbind, which nulls it
 * before clearing the fields.
 */
package com.melritec.libnews.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melritec.android.libui.widget.DataEmptyView;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.DataErrorView;
import com.melritec.libnews.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class StockFlashNewsActivity_ViewBinding implements Unbinder {
  private StockFlashNewsActivity target;

  @UiThread
  public StockFlashNewsActivity_ViewBinding(StockFlashNewsActivity target) {
    // Searches the whole window's decor view, so this must be called after the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockFlashNewsActivity_ViewBinding(StockFlashNewsActivity target, View source) {
    this.target = target;

    // Every field is required, so a layout without one of these ids makes the constructor fail
    // rather than leave a null field.
    target.customTitleBar = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'customTitleBar'", CustomTitleBar.class);
    target.rvFlashNews = Utils.findRequiredViewAsType(source, R.id.market_rv_flash_news, "field 'rvFlashNews'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.market_news_empty_view, "field 'emptyView'", DataEmptyView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.market_refreshLayout_flash_news, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvFlashNewsHeadTime = Utils.findRequiredViewAsType(source, R.id.market_tv_flash_news_head_time, "field 'tvFlashNewsHeadTime'", TextView.class);
    target.dataErrorView = Utils.findRequiredViewAsType(source, R.id.market_flash_news_data_error, "field 'dataErrorView'", DataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockFlashNewsActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customTitleBar = null;
    target.rvFlashNews = null;
    target.emptyView = null;
    target.refreshLayout = null;
    target.tvFlashNewsHeadTime = null;
    target.dataErrorView = null;
  }
}
