package listeners;

/**
 * Told when a list item comes into or leaves view.
 */
public interface VisibilityChangeListener<T> {
    void onVisibilityChanged(Integer position, T item, boolean visible);
}
