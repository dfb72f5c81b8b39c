/*
 * Shows the characters of a text field's text as one fixed mask character while keeping the real
 * text and its length. It does this by returning a view-only CharSequence from the password
 * transformation hook. getInstance shares one lazily created instance that uses the bullet
 * character; other masks need the char constructor.
 */
package global.longbridge.libpierui.widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.annotation.NonNull;

public class MaskTransformationMethod extends PasswordTransformationMethod {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static MaskTransformationMethod instance;
    private char mask;

    public MaskTransformationMethod() {
        this('\u2022');
    }

    public static MaskTransformationMethod getInstance(){
        if (instance != null) {
            return instance;
        }

        instance = new MaskTransformationMethod();

        return instance;
    }

    public MaskTransformationMethod(char mask) {
        this.mask = mask;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Wraps the source rather than copying it, so length and slices are read from the live
        // source each time.
        return new MaskedCharSequence(source, mask);
    }


    private class MaskedCharSequence implements CharSequence {
        private CharSequence text;
        private char maskChar;

        @Override
        public char charAt(int i) {
            // The index is not used, so every position reads as the mask character.
            return maskChar;
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        @NonNull
        public CharSequence subSequence(int start, int end) {
            // Slices stay masked because the real slice is wrapped again with the same mask; for
            // example subSequence(1, 3) of "abcd" has length 2 and reads as two mask characters.
            return new MaskedCharSequence(text.subSequence(start, end), maskChar);
        }

        private  MaskedCharSequence(CharSequence text, char maskChar)
        {
            super();
            this.text=text;
            this.maskChar=maskChar;
        }
    }
}
