/*
 * Runs a camera preview and decodes its frames with ZXing one at a time on a worker thread. It
 * hands the first hit to onBarcodeScanned and pauses until a subclass calls restartPreview. The
 * surface callbacks and the lifecycle methods decide when the camera is opened and released, while
 * the decoding flag and decodeThread keep at most one frame in flight. Scanned codes go out over
 * TCP as JSON, which stays in pendingJson until a reply other than cmd 1001 arrives, so it can be
 * sent again after a reconnect. A connection failure raises one modal dialog that leads to
 * retryRequest or onCloseRequested.
 */
package com.landavan.km.zxing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.landavan.km.NetBaseActivity;
import com.landavan.km.R;
import com.landavan.km.bean.TcpJsonInfo;

/**
 * 扫码界面基类：相机预览（preview_view）逐帧用 ZXing 解码，解出后交给 onBarcodeScanned 并暂停，
 * restartPreview 继续扫描；扫得的码经 TCP（sendRequest）发出，回复交给 onTcpResponse，
 * 连接失败时询问重试（retryRequest）或关闭（onCloseRequested）
 */
public abstract class BaseScanActivity extends NetBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView previewView;
    private TextView hintView;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPreview refuses to open the
     * camera until the surface exists.
     */
    private boolean surfaceReady;
    /**
     * True from a successful camera.startPreview until stopPreview; restartPreview only arms a
     * frame callback while it is set.
     */
    private boolean previewing;
    /** 正在等待下一帧解码 */
    private boolean decoding;
    /**
     * Reused by each decode; decodeThread keeps decoding to one frame at a time, and the reader is
     * reset after every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a frame is being decoded, so onPreviewFrame can drop frames that arrive
     * meanwhile; it is cleared on the main thread when the result is handled.
     */
    private Thread decodeThread;
    /** 最近一次经 TCP 发出的消息，连接（或重连登录）完成后补发 */
    private String pendingJson;
    private AlertDialog failDialog;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The layout may lack preview_view; then no surface callback is registered, surfaceReady
        // stays false and the camera is never opened.
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        hintView = (TextView) findViewById(R.id.tv_hint);
        if (previewView != null) {
            previewView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface survived the pause, surfaceCreated will not fire again, so the preview is
        // restarted here; otherwise surfaceCreated starts it.
        if (surfaceReady && isScanMode()) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera on every pause; onResume or surfaceCreated reopens it.
        releaseScanner();
        super.onPause();
    }

    // ------------------------------------------------------------------ 相机与解码

    public SurfaceView getPreviewView() {
        return previewView;
    }

    public void setHintText(String text) {
        if (hintView != null) {
            hintView.setText(text);
        }
    }

    /** 是否处于扫码模式（子类可切换为手输） */
    public boolean isScanMode() {
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (isScanMode()) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseScanner();
    }

    /** 打开相机开始预览与解码 */
    public void startPreview() {
        // Repeated calls are no-ops while previewing, and without a surface setPreviewDisplay
        // would have nothing to draw on.
        if (previewing || !surfaceReady) {
            return;
        }
        try {
            if (camera == null) {
                // Camera.open returns null when the device has no back-facing camera; the method
                // then returns without opening anything or setting a hint.
                camera = Camera.open();
                if (camera == null) {
                    return;
                }
                // Rotates only the on-screen preview by 90 degrees for a portrait screen; the
                // frame bytes passed to onPreviewFrame stay unrotated.
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            previewing = true;
            // Arms the first one-shot frame callback; from here decoding continues frame by frame
            // through onPreviewFrame.
            restartPreview();
        } catch (Exception e) {
            // Any failure while opening or attaching the camera closes it again and resets
            // previewing before the hint is shown.
            releaseScanner();
            setHintText("无法打开相机");
        }
    }

    /** 停止预览（保留相机） */
    public void stopPreview() {
        // Clearing decoding first makes a decode result that is already posted to the main thread
        // drop itself instead of calling onBarcodeScanned.
        decoding = false;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
        previewing = false;
    }

    /** 关闭相机 */
    public void releaseScanner() {
        // Called from onPause, surfaceDestroyed, onCloseRequested and onDestroy, so it may run
        // several times; stopPreview and the null check make repeat calls do nothing.
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** 继续扫描下一帧 */
    public void restartPreview() {
        // Does nothing before startPreview has succeeded or after the preview was stopped, so a
        // late call cannot restart scanning on a released camera.
        if (camera != null && previewing) {
            decoding = true;
            // A one-shot callback delivers a single frame; the next one is armed only after that
            // frame's decode has finished.
            camera.setOneShotPreviewCallback(this);
        }
    }

    public void restartPreviewAfterDelay(long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the restart once the activity is finishing; onDestroy also removes the
                // posted runnable.
                if (!isFinishing()) {
                    restartPreview();
                }
            }
        }, delayMs);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames arriving while decoding is off, with no data, or while another frame is still
        // being decoded are dropped.
        if (!decoding || data == null || decodeThread != null) {
            return;
        }
        // Reads the preview size for each frame so the luminance source matches the dimensions of
        // this buffer.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeThread = new Thread("BaseScanActivity-decode") {
            @Override
            public void run() {
                Result result = null;
                try {
                    // Uses the whole frame as the crop, left 0 and top 0 at full width and height,
                    // without mirroring; only the leading luminance plane of the buffer is read.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (NotFoundException e) {
                    // 本帧没有码
                } catch (RuntimeException e) {
                    // 帧数据不完整
                } finally {
                    // Reset after every attempt, hit or miss, so nothing from this frame carries
                    // into the next.
                    reader.reset();
                }
                final Result found = result;
                // The result goes back to the main thread, where decodeThread, decoding and the
                // subclass callbacks are handled.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodeThread = null;
                        // stopPreview may have run while this frame was decoding; the result is
                        // then discarded.
                        if (!decoding) {
                            return;
                        }
                        if (found != null) {
                            decoding = false;
                            // Scanning stays paused, with decoding false, until the subclass calls
                            // restartPreview; the bitmap passed is always null and the scale 1.
                            onBarcodeScanned(found, null, 1f);
                        } else {
                            // No code was found in this frame, so the next frame is requested.
                            restartPreview();
                        }
                    }
                });
            }
        };
        decodeThread.start();
    }

    /**
     * 扫到码（扫描已暂停，处理后调用 restartPreview 继续）
     */
    public void onBarcodeScanned(Result result, Bitmap barcode, float scaleFactor) {
    }

    /** 扫得的码只含字母和数字 */
    public boolean isValidCode(String code) {
        // Example: "AB12" matches, while "AB-12" and the empty string do not.
        return code != null && code.matches("[0-9A-Za-z]+");
    }

    // ------------------------------------------------------------------ TCP

    /**
     * 经 TCP 发送 JSON（未连接时先连接登录，连上后补发）
     */
    protected void sendRequest(String json) {
        // Kept so that onTcpConnected can send it once the connection is up.
        pendingJson = json;
        connectTcp(json, true);
    }

    @Override
    protected void onTcpConnected() {
        super.onTcpConnected();
        // Sends only when a message is pending and the client reports that it is connected.
        if (pendingJson != null && tcpClient != null && tcpClient.isConnected()) {
            showLoading();
            tcpClient.sendData(pendingJson);
        }
    }

    @Override
    protected void onTcpResult(TcpJsonInfo tcpJsonInfo) {
        super.onTcpResult(tcpJsonInfo);
        // A reply with cmd 1001 leaves the message pending, so it is still sent on a later
        // connection; any other reply clears it.
        if (tcpJsonInfo.cmd != 1001) {
            pendingJson = null;
        }
        onTcpResponse(tcpJsonInfo);
    }

    /**
     * 收到 TCP 回复（失败信息已提示）
     */
    protected void onTcpResponse(TcpJsonInfo info) {
    }

    @Override
    protected void onTcpUnreachable() {
        super.onTcpUnreachable();
        showFailDialog("连接服务器失败");
    }

    @Override
    protected void onTcpDisconnected() {
        super.onTcpDisconnected();
        showFailDialog("连接已断开");
    }

    private void showFailDialog(String message) {
        // At most one failure dialog is shown; a further disconnect or unreachable event while it
        // is open is ignored.
        if (isFinishing() || (failDialog != null && failDialog.isShowing())) {
            return;
        }
        // Not cancelable, so the dialog closes only through one of its two buttons.
        failDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryRequest();
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCloseRequested();
                    }
                })
                .show();
    }

    /**
     * 选择重试：重置重连次数，子类随后重发请求
     */
    @Override
    public void retryRequest() {
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        // reconnectCount is inherited; setting it to zero starts the reconnect attempts afresh.
        reconnectCount = 0;
    }

    /**
     * 选择关闭：子类随后关闭界面
     */
    protected void onCloseRequested() {
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        // Releases the camera before the subclass closes the screen.
        releaseScanner();
    }

    @Override
    protected void onDestroy() {
        // Removes delayed restarts and posted decode results so that none of them runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        releaseScanner();
        super.onDestroy();
    }
}
