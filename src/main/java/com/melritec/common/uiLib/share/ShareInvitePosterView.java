/*
 * Lays out a poster image and an invitation QR code as one view for sharing as a picture. The
 * layout is inflated through a cloned inflater with PositionHolderInflater as its factory, then
 * bound. setViewData shows the bitmap at once and builds the QR bitmap off the main thread before
 * setting it on the QR view.
 */
package com.melritec.common.uiLib.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.R;
import com.melritec.common.uiLib.moduleview.PositionHolderInflater;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.utils.QrCodeUtils;
import com.melritec.core.uitls.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import share.ShareData;

@SuppressLint("NonConstantResourceId")
public class ShareInvitePosterView extends ConstraintLayout {
    @BindView(R.id.iv_qr_code)
    QrCodeForCardShareView ivQrCode;
    @BindView(R.id.iv_poster)
    View ivPoster;
    /**
     * QR side length in pixels from 52dp, used for both width and height.
     */
    int mQrCodeSize = DensityUtils.dp2px(52.0F);

    public ShareInvitePosterView(Context context) {
        this(context, null);
    }

    public ShareInvitePosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareInvitePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cloning gives a fresh inflater, so the factory applies only to this inflation and leaves
        // the context's shared inflater unchanged.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new PositionHolderInflater());
        ButterKnife.bind(this, inflater.inflate(R.layout.common_dialog_layout_poster_share, this));
    }

    public void setViewData(Bitmap bitmap, String shareCode, String qrCodeUrl, ShareData shareCustom) {
        ((ImageView)ivPoster).setScaleType(ImageView.ScaleType.MATRIX);
        ((ImageView)ivPoster).setImageBitmap(bitmap);
        this.ivPoster.requestLayout();
        this.ivQrCode.setCardShareKind(6);
        this.ivQrCode.setShowQrCode(true);
        // The custom QR flag counts as false when shareCustom is null.
        String qrCodeIncomeUrl = ShareUtils.getQrCodeUrl(qrCodeUrl, shareCustom != null && shareCustom.customQrCode);
        // The QR code is generated on an io thread and the bitmap is applied on the main thread,
        // as view updates require.
        QrCodeUtils.createQrCode(qrCodeIncomeUrl, mQrCodeSize, mQrCodeSize, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bit -> {
                    setQrCodeBitmap(bit);
                });
    }

    private void setQrCodeBitmap(Bitmap bitmap) throws Exception {
        ivQrCode.setRadiusZcode(bitmap);
    }
}
