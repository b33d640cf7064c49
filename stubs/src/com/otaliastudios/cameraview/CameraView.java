// Stand-in for CameraView 1.x: an empty preview with no camera behind it; a picture taken while started is a placeholder JPEG of a small grey bitmap, handed to onPictureTaken.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(Facing facing) {
        // Only stored: preview and placeholder picture stay the same, whereas the library switches
        // to the other camera.
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onCameraOpened(new CameraOptions());
                }
            }
        });
    }

    public void stop() {
        // Nothing is closed and no listener is told, whereas the library closes the camera and
        // calls onCameraClosed.
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    // As with a real camera, nothing is taken unless the camera has been started.
    public void capturePicture() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                byte[] jpeg = stream.toByteArray();
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
    }
}
