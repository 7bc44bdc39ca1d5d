/*
 * Clips each draw to a rounded rectangle the size of the view, then draws the image as usual
 * inside it.
 */
package com.norrelin.dmg.viewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundCornersImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundCornersImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 5 dp in pixels, for example 10 px at density 2.
		float radius = 5 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from applying to later drawing on this canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
