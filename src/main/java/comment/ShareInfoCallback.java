package comment;

import share.ShareData;

/** The share info that CommentService.requestShareInfo fetched. */
public interface ShareInfoCallback {
    void onShareInfoReady(ShareData shareInfo);
}
