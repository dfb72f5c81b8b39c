package com.melritec.core.image;

/**
 * The end of an image load: the image, or a failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFail();

    /** After either. */
    default void onCompleted() {
    }
}
