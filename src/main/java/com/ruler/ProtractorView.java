/*
 * Custom view that draws a dial with 5-degree ticks and a red arm, and turns touches into an
 * angle. onTouchEvent stores the angle from the centre to the finger, tells the listener and
 * redraws. onDraw reads the same stored angle field.
 */
package com.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-circle protractor centred in the view. The fixed base line points right (0 degrees);
 * the arm follows the finger, and angles rise counter-clockwise up to 360.
 */
public class ProtractorView extends View {

	public interface OnAngleChangeListener {
		void onAngleChanged(double angle);
	}

	/**
	 * A single Paint does all the drawing. onDraw switches its style to FILL for each label and
	 * back to STROKE, and its colour from black to red for the arm.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double angle;
	private OnAngleChangeListener listener;

	public ProtractorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnAngleChangeListener(OnAngleChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The angle in degrees, in [0, 360), from the centre (cx, cy) to the point (x, y), measured
	 * counter-clockwise from the right on a screen whose y grows downwards.
	 */
	public static double angleAt(float cx, float cy, float x, float y) {
		// y is flipped because screen y grows downwards. With centre (100, 100), the point (100,
		// 0) gives 90, and (100, 200) gives -90, which the next line moves to 270.
		double degrees = Math.toDegrees(Math.atan2(cy - y, x - cx));
		return degrees < 0 ? degrees + 360 : degrees;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			angle = angleAt(getWidth() / 2f, getHeight() / 2f, event.getX(), event.getY());
			if (listener != null) {
				listener.onAngleChanged(angle);
			}
			invalidate();
		}
		// Every event is consumed, DOWN included, so the view keeps receiving the MOVE events of
		// the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// A 400 x 600 view gives radius 180, which leaves a margin inside the shorter side.
		float radius = Math.min(cx, cy) * 0.9f;
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(cx, cy, radius, paint);
		for (int degree = 0; degree < 360; degree += 5) {
			double rad = Math.toRadians(degree);
			// Ticks run inward from the circle: multiples of 30 reach 85% of the radius, multiples
			// of 10 reach 90%, and the rest reach 95%.
			float tick = degree % 30 == 0 ? 0.85f : (degree % 10 == 0 ? 0.9f : 0.95f);
			float cos = (float) Math.cos(rad);
			float sin = (float) Math.sin(rad);
			canvas.drawLine(cx + cos * radius, cy - sin * radius,
					cx + cos * radius * tick, cy - sin * radius * tick, paint);
			if (degree % 30 == 0) {
				paint.setStyle(Paint.Style.FILL);
				// Labels sit at 75% of the radius. drawText's y is the baseline, so +10 lowers the
				// text toward that point.
				canvas.drawText(String.valueOf(degree), cx + cos * radius * 0.75f,
						cy - sin * radius * 0.75f + 10, paint);
				paint.setStyle(Paint.Style.STROKE);
			}
		}
		canvas.drawLine(cx, cy, cx + radius, cy, paint);
		paint.setColor(Color.RED);
		double rad = Math.toRadians(angle);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius,
				cy - (float) Math.sin(rad) * radius, paint);
	}
}
