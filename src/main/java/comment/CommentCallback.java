package comment;

/** What CommentService hands back from a dialog or a page's result (the chosen option or data). */
public interface CommentCallback {
}
