package com.melritec.libcomment.uilib;

/**
 * Changes a ShadowLayout's shadow in code. Each setter returns this config; commit() applies the
 * changes and redraws.
 */
public interface ShadowConfig {
    ShadowConfig setShadowColor(int shadowColor);

    ShadowConfig setShadowColorRes(int resId);

    ShadowConfig setXOffset(float xOffset);

    ShadowConfig setXOffset(int unit, float xOffset);

    ShadowConfig setYOffset(float yOffset);

    ShadowConfig setYOffset(int unit, float yOffset);

    ShadowConfig setBlurRadius(float blurRadius);

    ShadowConfig setBlurRadius(int unit, float blurRadius);

    ShadowConfig setCornerRadius(float cornerRadius);

    ShadowConfig setCornerRadius(int unit, float cornerRadius);

    void commit();
}
