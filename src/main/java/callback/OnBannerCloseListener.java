package callback;

/**
 * Told when the close button of a banner is tapped, with the banner's id; the owner of the list
 * removes it.
 */
public interface OnBannerCloseListener {

    void onClose(String id);
}
