/*
 * Holds the state for one ShareListDetailStockItemView row in an Epoxy list: a position, three
 * flags, a stock item, an article, a list of counter ids, a ScrollSynchronizer and a follow
 * callback, plus optional bind, unbind and visibility listeners. Each chained setter calls Ta()
 * and then stores its value. Aa builds the view in code, xa copies all nine values into it, and
 * ya, given a previous model of this class, sets only those that changed. l3 notifies the bound
 * listener and then calls bindValue, while fb, after the unbind listener, clears the view's follow
 * callback. The follow callback, like the listeners, counts in equals, hashCode and ya only by
 * whether it is null.
 */
package com.melritec.libcomment.ui.widget;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.libui.scroll.ScrollSynchronizer;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.libcomment.entity.ShareListStockItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

/**
 * Rows from this model always take the full span count and build their view in code, so both
 * layout-resource hooks throw.
 */
public class ShareListDetailStockItemModel extends EpoxyModel<ShareListDetailStockItemView> implements GeneratedModel<ShareListDetailStockItemView>, ShareListDetailStockItemViewModelBuilder {
    /**
     * The four listeners count in equals and hashCode only by whether they are null; two different
     * non-null listeners compare equal.
     */
    private OnModelBoundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onBoundListener;
    private OnModelUnboundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onUnboundListener;
    private OnModelVisibilityStateChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onVisibilityStateListener;
    private OnModelVisibilityChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> onVisibilityListener;
    /**
     * Written by position and pushed with setPosition. It is compared with Integer.equals, so two
     * separate Integer objects holding 3 count as the same value.
     */
    @Nullable
    private Integer position_Integer;
    /**
     * Written by showTopDivider and returned by isSimpleType; false until set.
     */
    private boolean simpleType_Boolean;
    /**
     * Written by industry and returned by isIndustry.
     */
    private boolean industry_Boolean;
    /**
     * Written by stockItem; the view receives a new item only when ShareListStockItem.equals
     * reports a difference from the previous model's item.
     */
    @Nullable
    private ShareListStockItem shareListStockItem_ShareListStockItem;
    /**
     * Written by article and returned by getArticle; compared with Article.equals.
     */
    @Nullable
    private Article article_Article;
    /**
     * Written by symbols; compared with ArrayList.equals, element by element and in order, so the
     * same ids in another order count as a change.
     */
    @Nullable
    private ArrayList<String> counterIds_ArrayList;
    /**
     * Written by showDivider and returned by isAddedWatch.
     */
    private boolean addedWatch_Boolean;
    /**
     * Written by scrollListener and compared through ScrollSynchronizer's own equals; a null value
     * is pushed to the view as null.
     */
    @Nullable
    private ScrollSynchronizer mSyncScrollManager_SyncScrollerManager;
    /**
     * Written by selectionListener and returned by getFollowCallback; it is the only property
     * whose value, not just its null-ness, is never compared.
     */
    @Nullable
    private Function1<? super Boolean, Unit> followCallback_Function1;

    /**
     * Every property starts at null or false, the same values Za restores.
     */
    public ShareListDetailStockItemModel() {
        this.position_Integer = null;
        this.simpleType_Boolean = false;
        this.industry_Boolean = false;
        this.shareListStockItem_ShareListStockItem = null;
        this.article_Article = null;
        this.counterIds_ArrayList = null;
        this.addedWatch_Boolean = false;
        this.mSyncScrollManager_SyncScrollerManager = null;
        this.followCallback_Function1 = null;
    }

    @Override
    public ShareListDetailStockItemModel onBind(OnModelBoundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> listener) {
        this.Ta();
        this.onBoundListener = listener;
        return this;
    }

    @Override
    public ShareListDetailStockItemModel onUnbind(OnModelUnboundListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> listener) {
        this.Ta();
        this.onUnboundListener = listener;
        return this;
    }

    @Override
    public ShareListDetailStockItemModel onVisibilityChanged(OnModelVisibilityChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> listener) {
        this.Ta();
        this.onVisibilityListener = listener;
        return this;
    }

    @Override
    public void Wa(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ShareListDetailStockItemView object) {
        if(this.onVisibilityListener != null) {
            this.onVisibilityListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.Wa(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public int Ea(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public ShareListDetailStockItemModel onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ShareListDetailStockItemModel, ShareListDetailStockItemView> listener) {
        this.Ta();
        this.onVisibilityStateListener = listener;
        return this;
    }

    @Override
    public void Xa(int visibilityState, ShareListDetailStockItemView object) {
        if(this.onVisibilityStateListener != null) {
            this.onVisibilityStateListener.onVisibilityStateChanged(this, object, visibilityState);
        }

        super.Xa(visibilityState, object);
    }

    @Override
    protected int Fa() {
        return 0;
    }

    @Override
    public ShareListDetailStockItemModel Za() {
        this.onBoundListener = null;
        this.onUnboundListener = null;
        this.onVisibilityStateListener = null;
        this.onVisibilityListener = null;
        this.position_Integer = null;
        this.simpleType_Boolean = false;
        this.industry_Boolean = false;
        this.shareListStockItem_ShareListStockItem = null;
        this.article_Article = null;
        this.counterIds_ArrayList = null;
        this.addedWatch_Boolean = false;
        this.mSyncScrollManager_SyncScrollerManager = null;
        this.followCallback_Function1 = null;
        super.Za();
        return this;
    }

    @Override
    public ShareListDetailStockItemModel position(@Nullable Integer position) {
        this.Ta();
        this.position_Integer = position;
        return this;
    }

    @Nullable
    public Integer getPosition() {
        return this.position_Integer;
    }

    @Override
    public ShareListDetailStockItemModel showTopDivider(boolean simpleType) {
        this.Ta();
        this.simpleType_Boolean = simpleType;
        return this;
    }

    public boolean isSimpleType() {
        return this.simpleType_Boolean;
    }

    @Override
    public ShareListDetailStockItemModel industry(boolean industry) {
        this.Ta();
        this.industry_Boolean = industry;
        return this;
    }

    public boolean isIndustry() {
        return this.industry_Boolean;
    }

    @Override
    public ShareListDetailStockItemModel stockItem(@Nullable ShareListStockItem item) {
        this.Ta();
        this.shareListStockItem_ShareListStockItem = item;
        return this;
    }

    @Nullable
    public ShareListStockItem getShareListStockItem() {
        return this.shareListStockItem_ShareListStockItem;
    }

    @Override
    public ShareListDetailStockItemModel bb() {
        super.bb();
        return this;
    }

    @Override
    public ShareListDetailStockItemModel cb(boolean show) {
        super.cb(show);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel eb(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.eb(callback);
        return this;
    }

    @Override
    public void fb(ShareListDetailStockItemView object) {
        super.fb(object);
        if(this.onUnboundListener != null) {
            this.onUnboundListener.onModelUnbound(this, object);
        }

        object.setMFollowCallback(null);
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder ids(@androidx.annotation.Nullable Number[] ids) {
        return this.Oa(ids);
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder key(@androidx.annotation.Nullable CharSequence key) {
        return this.La(key);
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder keys(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence[] keys) {
        return this.Na(key, keys);
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder keyAndId(@androidx.annotation.Nullable CharSequence keyId, long id) {
        return this.Ma(keyId, id);
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof ShareListDetailStockItemModel)) {
            return false;
        } else if(!super.equals(o)) {
            return false;
        } else {
            ShareListDetailStockItemModel that = (ShareListDetailStockItemModel)o;
            if((this.onBoundListener == null) != (that.onBoundListener == null)) {
                return false;
            } else if((this.onUnboundListener == null) != (that.onUnboundListener == null)) {
                return false;
            } else if((this.onVisibilityStateListener == null) != (that.onVisibilityStateListener == null)) {
                return false;
            } else if((this.onVisibilityListener == null) != (that.onVisibilityListener == null)) {
                return false;
            } else {
                // Null-aware check used for every object field: both null match, exactly one null
                // differs, otherwise the field's equals decides.
                if(this.position_Integer != null) {
                    if(!this.position_Integer.equals(that.position_Integer)) {
                        return false;
                    }
                } else if(that.position_Integer != null) {
                    return false;
                }

                if(this.simpleType_Boolean != that.simpleType_Boolean) {
                    return false;
                } else if(this.industry_Boolean != that.industry_Boolean) {
                    return false;
                } else {
                    if(this.shareListStockItem_ShareListStockItem != null) {
                        if(!this.shareListStockItem_ShareListStockItem.equals(that.shareListStockItem_ShareListStockItem)) {
                            return false;
                        }
                    } else if(that.shareListStockItem_ShareListStockItem != null) {
                        return false;
                    }

                    if(this.article_Article != null) {
                        if(!this.article_Article.equals(that.article_Article)) {
                            return false;
                        }
                    } else if(that.article_Article != null) {
                        return false;
                    }

                    if(this.counterIds_ArrayList != null) {
                        if(!this.counterIds_ArrayList.equals(that.counterIds_ArrayList)) {
                            return false;
                        }
                    } else if(that.counterIds_ArrayList != null) {
                        return false;
                    }

                    if(this.addedWatch_Boolean != that.addedWatch_Boolean) {
                        return false;
                    } else {
                        if(this.mSyncScrollManager_SyncScrollerManager != null) {
                            if(!this.mSyncScrollManager_SyncScrollerManager.equals(that.mSyncScrollManager_SyncScrollerManager)) {
                                return false;
                            }
                        } else if(that.mSyncScrollManager_SyncScrollerManager != null) {
                            return false;
                        }

                        // Returns true only when both callbacks are null or both are set, so two
                        // distinct non-null callbacks do not make the models unequal.
                        return (this.followCallback_Function1 == null) == (that.followCallback_Function1 == null);
                    }
                }
            }
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onBoundListener != null?1:0);
        result = 31 * result + (this.onUnboundListener != null?1:0);
        result = 31 * result + (this.onVisibilityStateListener != null?1:0);
        result = 31 * result + (this.onVisibilityListener != null?1:0);
        result = 31 * result + (this.position_Integer != null?this.position_Integer.hashCode():0);
        result = 31 * result + (this.simpleType_Boolean?1:0);
        result = 31 * result + (this.industry_Boolean?1:0);
        result = 31 * result + (this.shareListStockItem_ShareListStockItem != null?this.shareListStockItem_ShareListStockItem.hashCode():0);
        result = 31 * result + (this.article_Article != null?this.article_Article.hashCode():0);
        result = 31 * result + (this.counterIds_ArrayList != null?this.counterIds_ArrayList.hashCode():0);
        result = 31 * result + (this.addedWatch_Boolean?1:0);
        result = 31 * result + (this.mSyncScrollManager_SyncScrollerManager != null?this.mSyncScrollManager_SyncScrollerManager.hashCode():0);
        // The callback adds 1 when set, matching its null-only treatment in equals.
        result = 31 * result + (this.followCallback_Function1 != null?1:0);
        return result;
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder id(long id) {
        return this.Ja(id);
    }

    @Override
    public ShareListDetailStockItemModel showDivider(boolean addedWatch_Boolean) {
        this.Ta();
        this.addedWatch_Boolean = addedWatch_Boolean;
        return this;
    }

    public boolean isAddedWatch() {
        return this.addedWatch_Boolean;
    }

    @Override
    public ShareListDetailStockItemModel selectionListener(@Nullable Function1<? super Boolean, Unit> followCallback_Function1) {
        this.Ta();
        this.followCallback_Function1 = followCallback_Function1;
        return this;
    }

    @Override
    public ShareListDetailStockItemModel article(@Nullable Article article_Article) {
        this.Ta();
        this.article_Article = article_Article;
        return this;
    }

    @Nullable
    public Article getArticle() {
        return this.article_Article;
    }

    @Override
    @LayoutRes
    protected int Ba() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder idPair(long id1, long id2) {
        return this.Ka(id1, id2);
    }

    @Nullable
    public Function1<? super Boolean, Unit> getFollowCallback() {
        return this.followCallback_Function1;
    }

    @Override
    public void xa(ShareListDetailStockItemView object) {
        super.xa(object);
        object.setArticle(this.article_Article);
        object.setMFollowCallback(this.followCallback_Function1);
        object.setIndustry(this.industry_Boolean);
        object.setShareListStockItem(this.shareListStockItem_ShareListStockItem);
        object.setMSyncScrollManager(this.mSyncScrollManager_SyncScrollerManager);
        object.setAddedWatch(this.addedWatch_Boolean);
        object.setCounterIds(this.counterIds_ArrayList);
        object.setPosition(this.position_Integer);
        object.setSimpleType(this.simpleType_Boolean);
    }

    @Override
    public ShareListDetailStockItemViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        return this.eb(spanSizeCallback);
    }

    // Pushes only the values that differ from the previously bound model.
    @Override
    public void ya(ShareListDetailStockItemView object, EpoxyModel previousModel) {
        // Without a previous model of this class there is nothing to compare against, so xa sets
        // every property.
        if(!(previousModel instanceof ShareListDetailStockItemModel)) {
            this.xa(object);
        } else {
            ShareListDetailStockItemModel that = (ShareListDetailStockItemModel)previousModel;
            // Calls the superclass step directly rather than this.xa, so only the differing
            // properties below are pushed.
            super.xa(object);
            if(this.article_Article != null) {
                if(!this.article_Article.equals(that.article_Article)) {
                    object.setArticle(this.article_Article);
                }
            } else if(that.article_Article != null) {
                object.setArticle(this.article_Article);
            }

            // Only null-ness is compared, so a non-null callback replaced by another non-null one
            // does not reach the view here; setMFollowCallback runs only when a callback appears
            // or is removed.
            if((this.followCallback_Function1 == null) != (that.followCallback_Function1 == null)) {
                object.setMFollowCallback(this.followCallback_Function1);
            }

            if(this.industry_Boolean != that.industry_Boolean) {
                object.setIndustry(this.industry_Boolean);
            }

            // Example: a previous item and a new null item take the else branch and push null; two
            // equal items push nothing.
            if(this.shareListStockItem_ShareListStockItem != null) {
                if(!this.shareListStockItem_ShareListStockItem.equals(that.shareListStockItem_ShareListStockItem)) {
                    object.setShareListStockItem(this.shareListStockItem_ShareListStockItem);
                }
            } else if(that.shareListStockItem_ShareListStockItem != null) {
                object.setShareListStockItem(this.shareListStockItem_ShareListStockItem);
            }

            if(this.mSyncScrollManager_SyncScrollerManager != null) {
                if(!this.mSyncScrollManager_SyncScrollerManager.equals(that.mSyncScrollManager_SyncScrollerManager)) {
                    object.setMSyncScrollManager(this.mSyncScrollManager_SyncScrollerManager);
                }
            } else if(that.mSyncScrollManager_SyncScrollerManager != null) {
                object.setMSyncScrollManager(this.mSyncScrollManager_SyncScrollerManager);
            }

            if(this.addedWatch_Boolean != that.addedWatch_Boolean) {
                object.setAddedWatch(this.addedWatch_Boolean);
            }

            // A new list holding the same ids in the same order is not pushed, since
            // ArrayList.equals finds them equal.
            if(this.counterIds_ArrayList != null) {
                if(!this.counterIds_ArrayList.equals(that.counterIds_ArrayList)) {
                    object.setCounterIds(this.counterIds_ArrayList);
                }
            } else if(that.counterIds_ArrayList != null) {
                object.setCounterIds(this.counterIds_ArrayList);
            }

            // Example: previous position 2 and new position 3 calls setPosition(3); previous 2 and
            // new null calls setPosition(null).
            if(this.position_Integer != null) {
                if(!this.position_Integer.equals(that.position_Integer)) {
                    object.setPosition(this.position_Integer);
                }
            } else if(that.position_Integer != null) {
                object.setPosition(this.position_Integer);
            }

            if(this.simpleType_Boolean != that.simpleType_Boolean) {
                object.setSimpleType(this.simpleType_Boolean);
            }

        }
    }

    @Override
    public ShareListDetailStockItemView Aa(ViewGroup parent) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full parent width, height from content.
        ShareListDetailStockItemView view = new ShareListDetailStockItemView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return view;
    }

    @Override
    public ShareListDetailStockItemModel symbols(@Nullable ArrayList<String> counterIds_ArrayList) {
        this.Ta();
        this.counterIds_ArrayList = counterIds_ArrayList;
        return this;
    }

    @Nullable
    public ArrayList<String> getCounterIds() {
        return this.counterIds_ArrayList;
    }

    @Override
    public ShareListDetailStockItemModel scrollListener(@Nullable ScrollSynchronizer mSyncScrollManager_SyncScrollerManager) {
        this.Ta();
        this.mSyncScrollManager_SyncScrollerManager = mSyncScrollManager_SyncScrollerManager;
        return this;
    }

    @Nullable
    public ScrollSynchronizer getSyncScrollManager() {
        return this.mSyncScrollManager_SyncScrollerManager;
    }

    @Override
    public void o6(EpoxyViewHolder holder, ShareListDetailStockItemView object, int position) {
    }

    @Override
    public void l3(ShareListDetailStockItemView object, int position) {
        if(this.onBoundListener != null) {
            this.onBoundListener.onModelBound(this, object, position);
        }

        object.bindValue();
    }

    @Override
    public ShareListDetailStockItemModel Ha() {
        super.Ha();
        return this;
    }

    @Override
    public ShareListDetailStockItemModel Ja(long id) {
        super.Ja(id);
        return this;
    }

    @Override
    public String toString() {
        return "ShareListDetailStockItemViewModel_{position_Integer=" + this.position_Integer + ", simpleType_Boolean=" + this.simpleType_Boolean + ", industry_Boolean=" + this.industry_Boolean + ", shareListStockItem_ShareListStockItem=" + this.shareListStockItem_ShareListStockItem + ", article_Article=" + this.article_Article + ", counterIds_ArrayList=" + this.counterIds_ArrayList + ", addedWatch_Boolean=" + this.addedWatch_Boolean + ", mSyncScrollManager_SyncScrollerManager=" + this.mSyncScrollManager_SyncScrollerManager + "}" + super.toString();
    }

    @Override
    public ShareListDetailStockItemModel Ka(long id1, long id2) {
        super.Ka(id1, id2);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel La(@androidx.annotation.Nullable CharSequence key) {
        super.La(key);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel Ma(@androidx.annotation.Nullable CharSequence keyId, long id) {
        super.Ma(keyId, id);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel Na(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... keys) {
        super.Na(key, keys);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel Oa(@androidx.annotation.Nullable Number... ids) {
        super.Oa(ids);
        return this;
    }

    @Override
    public ShareListDetailStockItemModel Ra(@LayoutRes int viewRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }
}
