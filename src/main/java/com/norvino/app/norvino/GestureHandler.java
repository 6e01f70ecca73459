/*
 * Turns raw touches into swipe and double-tap callbacks, and rewrites each event's action so later
 * touch handling sees it cancelled, released or pressed. The host feeds every event to
 * handleTouch, which runs the GestureDetector first and then edits that same MotionEvent according
 * to mode. A confirmed single tap is sent back through the activity with action -13. singleTapped
 * carries a tap from onSingleTapUp into the following handleTouch step.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
	private Activity activity;
	private GestureDetector detector;
	private GestureCallback listener;
	/**
	 * Distances are in pixels and velocity in pixels per second. A fling counts only if it moves
	 * more than the minimum on its axis and no more than 900 on either axis.
	 */
	private int minSwipeDistance = 150;
	private int maxSwipeDistance = 900;
	private int minSwipeVelocity = 100;
	private int mode = GESTURE_MODE_CLICK;
	private boolean enabled = true;
	
	public static final int GESTURE_MODE_DRAG = 1;
	public static final int GESTURE_MODE_CLICK = 2;
	public static final int GESTURE_SWIPE_UP = 1;
	public static final int GESTURE_SWIPE_DOWN = 2;
	public static final int GESTURE_SWIPE_LEFT = 3;
	public static final int GESTURE_SWIPE_RIGHT = 4;
	
	public GestureHandler(Activity activity, GestureCallback listener) {
		this.activity = activity;
		detector = new GestureDetector(activity, this);
		this.listener = listener;
	}
	
	private boolean singleTapped = false;
	
	public void handleTouch(MotionEvent event) {
		if (enabled) {
			// The detector must see the event before its action is rewritten below.
			boolean isGestureHandled = detector.onTouchEvent(event);
			if (mode == GESTURE_MODE_DRAG) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mode == GESTURE_MODE_CLICK) {
				if (event.getAction() == -13) {
					event.setAction(MotionEvent.ACTION_UP);
				} else if (isGestureHandled){
					event.setAction(MotionEvent.ACTION_CANCEL);
				} else if (singleTapped) {
					event.setAction(MotionEvent.ACTION_DOWN);
					singleTapped = false;
				}
			}
		}
	}
	
	@Override 
	public boolean onFling(MotionEvent e1, MotionEvent e2, 
			float velocityX, float velocityY) {
		boolean result = false;
        // Example: a fling from (100, 500) to (400, 520) with velocityX 800 gives diffX 300 and
        // diffY 20, both within 900, so onSwipe(GESTURE_SWIPE_RIGHT) fires. Horizontal is tested
        // first, so a diagonal fling that passes both tests reports left or right.
        float diffX = Math.abs(e1.getX()-e2.getX());
        float diffY = Math.abs(e1.getY()-e2.getY());
        if (diffX > maxSwipeDistance || diffY > maxSwipeDistance) {
        	return false;
        }
        if (Math.abs(velocityX) > minSwipeVelocity && diffX > minSwipeDistance) {
            if (e1.getX() > e2.getX()) // right to left swipe
                listener.onSwipe(GESTURE_SWIPE_LEFT);
            else   
            	listener.onSwipe(GESTURE_SWIPE_RIGHT);
            result = true;
        } else if(Math.abs(velocityY) > minSwipeVelocity && diffY > minSwipeDistance) {
        	if (e1.getY() > e2.getY()) // bottom to up
        		listener.onSwipe(GESTURE_SWIPE_UP);
        	else
        		listener.onSwipe(GESTURE_SWIPE_DOWN);
        	
        	result = true;
        }
        return result;
    }
	@Override 
	public boolean onSingleTapUp(MotionEvent e) {
		singleTapped = true; 
	    return false; 
	} 
	@Override 
	public boolean onDoubleTap(MotionEvent e) {
		listener.onTapDouble(e);
		// Returning true marks the double tap as handled, so in click mode handleTouch cancels
		// that event.
		return true; 
	}

	@Override 
	public boolean onDoubleTapEvent(MotionEvent e) { 
	    return true; 
	}

	@Override 
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (mode == GESTURE_MODE_CLICK) {
			// Re-dispatch the tap marked with a custom action so handleTouch turns it into ACTION_UP
			e.setAction(-13);
			activity.dispatchTouchEvent(e);
		}
		return false; 
	}
	
	public interface GestureCallback {
		void onTapDouble(MotionEvent e);
		void onSwipe(int direction);
	}
}
