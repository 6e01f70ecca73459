/*
 * Paints black fill in each corner of the view outside a quarter circle, from one path built for
 * the top-left corner and mirrored onto the other three.
 */
package com.smart.tools.advance.round.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Fills the four corners of the view in black outside a quarter circle of the given radius.
 */
public class RoundCornerView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path corner = new Path();
	private float radius;

	public RoundCornerView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
	}

	public float getRadius() {
		return radius;
	}

	/**
	 * Rebuilds the path from (0,0) to (r,0), then along a 90° counter-clockwise arc from the top
	 * of the circle of radius r to (0,r), closed back to (0,0); r = 32 fills the area between the
	 * square corner and the arc.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		corner.reset();
		corner.moveTo(0, 0);
		corner.lineTo(radius, 0);
		corner.arcTo(new RectF(0, 0, 2 * radius, 2 * radius), 270, -90);
		corner.close();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A -1 scale about each corner point mirrors the top-left path; save and restore keep one
		// corner's transform from carrying into the next.
		drawCorner(canvas, 0, 0, 1, 1);
		drawCorner(canvas, w, 0, -1, 1);
		drawCorner(canvas, 0, h, 1, -1);
		drawCorner(canvas, w, h, -1, -1);
	}

	private void drawCorner(Canvas canvas, float x, float y, float scaleX, float scaleY) {
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(scaleX, scaleY);
		canvas.drawPath(corner, paint);
		canvas.restore();
	}
}
