/*
 * Wraps the map's view in a FrameLayout that sees each touch before the map does. The wrapper
 * calls the listener on finger down and finger up, then dispatches the event as usual, so the map
 * still receives it. The listener is optional and may be set or replaced at any time, since the
 * wrapper reads the field on each event.
 */
package com.db.myappattendance.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

// A map fragment that tells its listener when the map is touched, so that a screen holding the
// map inside a ScrollView can settle who handles the gesture
public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        // When super gives no view, the empty wrapper is still returned, so the fragment has a
        // view.
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (mListener != null) {
                        mListener.onTouch();
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
