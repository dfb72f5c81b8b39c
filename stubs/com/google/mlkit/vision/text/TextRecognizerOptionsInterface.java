// Stand-in for ML Kit text recognition (not served by a registry): the options type of getClient.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
