package callback;

import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper;

/** Hears how a like toggle ended: success and the target's state after it (null on failure). */
public interface LikeToggleCallback {
    void onResult(boolean success, LikeToggleResultWrapper result);
}
