/*
 * Stand-in for BGAQRCode-Android's ZBarView (no registry serves it): the QRCodeView stand-in,
 * decoding with zxing.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
