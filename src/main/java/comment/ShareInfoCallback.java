package comment;

/** The share info that CommentService.requestShareInfo fetched. */
public interface ShareInfoCallback {
}
