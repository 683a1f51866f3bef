/*
 * Stand-in for BGAQRCode-Android's QRCodeView (no registry serves it). The camera is a device
 * and is not rebuilt: startCamera/startSpot/showScanRect/stopCamera/onDestroy only track state,
 * and a camera preview frame (NV21) comes in through onPreviewFrame. Decoding hands on to zxing.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * No camera is opened, so onScanQRCodeOpenCameraError is never called here; the library calls
     * it when the camera fails to open.
     */
    public void startCamera() {
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void showScanRect() {
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public boolean isSpotting() {
        return mCameraOn && mSpotting;
    }

    /** A preview frame from the camera: while spotting, a decoded code ends the spot. */
    public void onPreviewFrame(byte[] nv21, int width, int height) {
        if (!isSpotting()) {
            return;
        }
        String result = processData(nv21, width, height, false);
        if (result != null && mDelegate != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** The text of the QR code in a YUV420SP frame, or null when there is none. */
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
