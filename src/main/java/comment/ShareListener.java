package comment;

/** Told which platform a share went to. */
public interface ShareListener {
}
