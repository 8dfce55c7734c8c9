/*
 * Detects a press held for a set delay on one view. A Runnable is scheduled on touch down and
 * cancelled on up or cancel. Configure with setView and setDelay, then call attach, which installs
 * the touch listener and throws if the view or listener is null. The pressed flag is shared by
 * schedule, cancelPending and the Runnable, so only one callback is queued per press.
 */
package com.quamedex.carassistant.car.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {

    private LongPressListener listener;

    private View view;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the helper, so it must
     * be built on a thread with a looper, normally the main one.
     */
    private Handler handler = new Handler();

    /**
     * Milliseconds until onLongPress. It stays 0 unless setDelay is called, and 0 fires the
     * callback as soon as the handler runs it after the press.
     */
    private long delay;

    /**
     * Events are consumed, so the view's own click handling never receives them, unless the view
     * has its own long click (see attach).
     */
    private boolean consumeTouch = true;

    /**
     * True while a callback is queued, so repeated DOWN events don't stack several callbacks.
     */
    private boolean pressed;

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLongPress(view);
            }
            // Clears pressed after firing so the next DOWN can schedule again; the UP that follows
            // then finds nothing pending.
            cancelPending();
        }
    };

    private void cancelPending() {
        // Only acts while a callback is queued, so an UP or CANCEL after firing, or without a
        // DOWN, changes nothing.
        if (pressed) {
            handler.removeCallbacks(longPressRunnable);
            pressed = false;
        }
    }

    public LongPressHelper setView(View view) {
        this.view = view;
        return this;
    }

    public LongPressHelper setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public interface LongPressListener {
        public void onLongPress(View v);
    }

    public void attach(LongPressListener listener) {
        this.listener = listener;
        if (view == null || this.listener == null) {
            throw new NullPointerException("view and listener not null,view = " + view + ",listener = " + this.listener);
        }
        this.view.setOnTouchListener(new View.OnTouchListener() {
            long pressTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MOVE is not handled, so dragging the finger off the view while still
                // holding it still fires the long press.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressTime = System.currentTimeMillis();
                        schedule();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            if (delay > 0) {
                                long upTime = System.currentTimeMillis();
                                long duration = upTime - pressTime;
                                if (duration < delay) {
                                    // 短按不做处理
                                }
                            }
                        }
                        cancelPending();
                        break;
                    // A parent taking over the gesture, e.g. for a scroll, sends CANCEL, which
                    // drops the pending callback just like UP.
                    case MotionEvent.ACTION_CANCEL:
                        cancelPending();
                        break;
                }
                // A view with its own long click (the settings icon uploads logs) still gets the
                // events, so both gestures work; this listener sees every event either way.
                return consumeTouch && !v.isLongClickable();
            }
        });
    }

    private void schedule() {
        if (!pressed) {
            pressed = true;
            handler.postDelayed(longPressRunnable, delay);
        }
    }

}
