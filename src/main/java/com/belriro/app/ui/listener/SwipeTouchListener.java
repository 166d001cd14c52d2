/*
 * Turns touch sequences on a view into swipe and tap callbacks that subclasses override. onTouch
 * records which actions happened since the last ACTION_DOWN. An ACTION_UP with no move seen calls
 * onTap directly. All other events go to a GestureDetector, whose handler turns a fling into one
 * of four directions from the angle between the fling's start and end points.
 */
package com.belriro.app.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to swipes in four directions and to taps.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Set of actions seen in the current gesture, stored as action to itself. It is replaced on
     * each ACTION_DOWN.
     */
    private Map<Integer, Integer> actionCounts = new HashMap<>();

    public enum SwipeDirection {
        up, down, left, right, click;

        /**
         * Maps an angle in degrees to a direction, with lower bounds inclusive: 45 gives up, 135
         * left, 225 down and 315 right. Angles outside [0, 360), such as 360 or negatives, fall
         * through to left. click is never returned here.
         */
        public static SwipeDirection get(double angle) {

            if (inRange(angle, 45, 135)) {
                return SwipeDirection.up;
            } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                return SwipeDirection.right;
            } else if (inRange(angle, 225, 315)) {
                return SwipeDirection.down;
            } else {
                return SwipeDirection.left;
            }
        }

        private static boolean inRange(double angle, float init, float end) {
            return (angle >= init) && (angle < end);
        }
    }

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureHandler());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The direct-tap path keeps this true, so the up event is reported as consumed.
        boolean value = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionCounts = new HashMap<>();
        }
        actionCounts.put(event.getAction(), event.getAction());

        // The up event reaches the detector only when a move was recorded, and that is the case in
        // which onFling can fire.
        if (event.getAction() == MotionEvent.ACTION_UP && actionCounts.containsKey(MotionEvent.ACTION_MOVE))
            value = gestureDetector.onTouchEvent(event);
        else if (event.getAction() == MotionEvent.ACTION_UP && !actionCounts.containsKey(MotionEvent.ACTION_MOVE))
            onTap();
        else
            value = gestureDetector.onTouchEvent(event);

        return value;
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onTap() {
    }

    class SwipeGestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The start event of a fling can be null; then no direction is dispatched.
            if (e1 != null && e2 != null) {
                SwipeDirection direction = detectDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                return dispatchDirection(direction);
            }
            return false;
        }

        /**
         * Always returns false, so onFling reports the fling as unhandled even after a callback
         * ran. click matches no branch.
         */
        public boolean dispatchDirection(SwipeDirection direction) {

            if (direction == SwipeDirection.left) {
                onSwipeLeft();
            } else if (direction == SwipeDirection.right) {
                onSwipeRight();
            } else if (direction == SwipeDirection.up) {
                onSwipeUp();
            } else if (direction == SwipeDirection.down) {
                onSwipeDown();
            }
            return false;
        }

        public SwipeDirection detectDirection(float x1, float y1, float x2, float y2) {

            double angle = computeAngle(x1, y1, x2, y2);
            return SwipeDirection.get(angle);
        }

        // angle in degrees in [0, 360), 0 pointing right and 90 pointing up
        public double computeAngle(float x1, float y1, float x2, float y2) {

            // Screen y grows downward, so y1 - y2 makes upward motion positive. Adding PI and then
            // 180 degrees makes a full turn that the modulo removes, which maps atan2's (-180,
            // 180] onto [0, 360). A drag from (0,0) to (10,0) gives 0 + 180 + 180 = 360, which
            // becomes 0 (right). A drag from (0,10) to (0,0) gives 90 + 180 + 180 = 450, which
            // becomes 90 (up).
            double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
            return (rad * 180 / Math.PI + 180) % 360;
        }
    }
}
