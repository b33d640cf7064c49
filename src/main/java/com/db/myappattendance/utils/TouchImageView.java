/*
 * Keeps one Matrix as the image transform. fitImage resets it to a centred fit whenever the
 * drawable or the view size changes. Pinches scale it about the fingers' focus, between 1x and 4x
 * of that fit, and one-finger drags translate it. After each scale or drag, keepInside shifts the
 * matrix so the picture stays centred or covers the padded area, and onTouchEvent hands the matrix
 * to the view after every event.
 */
package com.db.myappattendance.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

// An image view that fits its picture and lets it be zoomed by pinching and moved by dragging
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_ZOOM; fitImage sets it back to 1.
     */
    private float zoom = 1f;
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The total zoom is clamped first, then the step actually applied is recomputed.
                // At zoom 3.5, a pinch factor of 1.5 would give 5.25, which clamps to 4, so the
                // matrix scales by 4/3.5 ≈ 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        // The view has no size yet, so fitImage returns early here; onSizeChanged does the fit
        // once layout gives a size.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    // Shows the whole picture centred, unzoomed
    private void fitImage() {
        // setImageDrawable runs from the super constructor, before the fields are set
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly so the whole drawable fits, then centres it. A 2000×1000 picture
        // in a 1000×1000 area scales by 0.5 to 1000×500, with its top at 250.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its isInProgress then stops MOVE from also dragging
        // during a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                }
                // last is updated on every MOVE, even during a pinch, so a drag that resumes
                // starts from the current finger position without a jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue dragging from the finger that stays down
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // getActionIndex is the finger being lifted; with two fingers down, the one that
                // stays is at the other of the indexes 0 and 1.
                last.set(event.getX(index), event.getY(index));
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        // Returning true claims the whole gesture, so the MOVE and UP events keep coming to this
        // view.
        return true;
    }

    // Keeps the picture over the view: a picture smaller than the view stays centred, a larger
    // one cannot be moved past its edges
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // mapRect turns the drawable's bounds into its current on-screen bounds after scaling and
        // translation.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        matrix.postTranslate(correction(rect.left, rect.right, viewWidth), correction(rect.top, rect.bottom, viewHeight));
    }

    /**
     * Gives the shift along one axis. A smaller picture is centred: start 100, end 500 and size
     * 1000 give (1000-400)/2-100 = 200, which moves it to 300..700. A larger picture with a gap at
     * the start (start 50) gives -50, one with a gap at the end (end 900, size 1000) gives 100,
     * and otherwise 0.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
