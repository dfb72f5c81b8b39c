// Stand-in for ML Kit text recognition (not served by a registry; it runs a native on-device model): recogniser factory.
package com.google.mlkit.vision.text;

public class TextRecognition {

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer();
    }
}
