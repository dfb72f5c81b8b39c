/*
 * Stand-in for the speech recognition SDK behind the assistant's voice input (a device service
 * that can't be had here): it listens to nothing, so a recognition always ends with no text.
 */
package speech;

import java.util.function.Consumer;

public class IntentRecognizer {

    private Consumer<String> onResult;

    /** Starts listening; onResult gets the recognized text when listening stops. */
    public void startContinuousRecognitionAsync(Consumer<String> onResult) {
        this.onResult = onResult;
    }

    public void stopContinuousRecognitionAsync() {
        Consumer<String> result = onResult;
        onResult = null;
        if (result != null) {
            result.accept("");
        }
    }
}
