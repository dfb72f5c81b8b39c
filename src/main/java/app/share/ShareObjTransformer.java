package app.share;

import android.content.Context;

import com.melritec.libsocial.core.model.ShareObj;

/**
 * 分享转换
 */
public interface ShareObjTransformer {

    /**
     * 转换对象。
     *
     * @param activity activity
     * @param layoutId layoutId
     * @param origin   原始对象
     * @return ShareObj
     */
    ShareObj transform(Context activity, int layoutId, ShareObj origin);
}
