// Stand-in for CameraView 1.x: decodes picture bytes with BitmapFactory, sampled down to fit the given size, and hands the bitmap to the callback on the main thread.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class CameraUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void decodeBitmap(final byte[] source, final int maxWidth, final int maxHeight,
                                    final BitmapCallback callback) {
        // Decoding runs on the main thread itself, with no EXIF rotation; the library decodes on a
        // worker thread and rotates by EXIF orientation.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(source, 0, source.length, options);
                int sampleSize = 1;
                if (maxWidth > 0 && maxHeight > 0
                        && (options.outWidth > maxWidth || options.outHeight > maxHeight)) {
                    while (options.outWidth / sampleSize >= maxWidth || options.outHeight / sampleSize >= maxHeight) {
                        sampleSize *= 2;
                    }
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                callback.onBitmapReady(BitmapFactory.decodeByteArray(source, 0, source.length, options));
            }
        });
    }
}
