// Stand-in for the BGA QR code scanner view (cn.bingoogolapple.qrcode.core.QRCodeView), which no
// Maven registry serves. A camera device is not rebuilt: the view shows its scan box and keeps the
// camera/spot state; with no camera no code is decoded, so the delegate is never called.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    /** Receives the text of a decoded code. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
    }

    private Delegate delegate;
    private final View scanBoxView;
    private boolean cameraOpen;
    private boolean spotting;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new View(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public View getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraOpen = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOpen = false;
    }

    public void startSpot() {
        if (!cameraOpen) {
            startCamera();
        }
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }
}
