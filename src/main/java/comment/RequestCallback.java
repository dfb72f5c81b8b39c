package comment;

/** The answer of a CommentService request (comment list, translation). */
public interface RequestCallback {
}
