/*
 * Stand-in for BGA QRCode's zxing scanner view (see QRCodeView): decodes codes in image files with
 * zxing core (served), off the main thread, and hands the text to the delegate on the main thread.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes an image file on a new thread with zxing's MultiFormatReader in try-harder mode. When
 * inversion is enabled and the first pass finds nothing, it tries the inverted image. It then
 * posts the text to the delegate, or null for an unreadable file or no code, checking the delegate
 * only when the post runs.
 */
public class ZXingView extends QRCodeView {
    private boolean invert;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Also reads light codes on a dark ground. */
    public void enableInvertCode() {
        invert = true;
    }

    @Override
    public void decodeQRCode(String picturePath) {
        new Thread(() -> {
            String text = decode(BitmapFactory.decodeFile(picturePath));
            post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(text);
                }
            });
        }).start();
    }

    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        String text = decode(source, hints);
        return text == null && invert ? decode(source.invert(), hints) : text;
    }

    private static String decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
