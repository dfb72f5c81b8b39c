package global.longbridge.libpierui.performance;

/**
 * Notified each time a container has drawn its children.
 */
public interface DrawListener {

  /**
   * Runs inside the container's draw pass, once for every redraw.
   */
  void onDrawComplete();

}
