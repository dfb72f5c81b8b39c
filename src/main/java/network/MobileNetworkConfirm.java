package network;

/** Asks before a stream plays on mobile data: confirm plays it, cancel leaves it stopped. */
public class MobileNetworkConfirm {
    private final Runnable onConfirm;
    private final Runnable onCancel;

    public MobileNetworkConfirm(Runnable onConfirm, Runnable onCancel) {
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    public void confirm() {
        onConfirm.run();
    }

    public void cancel() {
        onCancel.run();
    }
}
