/*
 * Feeds every touch event into a GestureDetector and forwards its confirmed single taps and double
 * taps to hooks that subclasses can override. onTouchUp fires on each finger lift, before the
 * detector sees that event. All three hooks do nothing by default.
 */
package tv.canli.turk.yeni.widget.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener reporting single taps, double taps and the end of a touch; subclasses override
 * the hooks they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnSwipeTouchListener.this.onDoubleTap(e);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchUp();
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void onSingleTap(MotionEvent e) {
    }

    public void onDoubleTap(MotionEvent e) {
    }

    public void onTouchUp() {
    }
}
