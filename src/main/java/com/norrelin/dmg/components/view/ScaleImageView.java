/*
 * Keeps the image centred and fitted, then lets a pinch zoom it. fitImage rebuilds mMatrix
 * whenever the drawable or the view size changes and resets mScale to 1. Each scale step
 * post-multiplies mMatrix around the pinch focus, and mScale tracks the zoom relative to the
 * fitted size.
 */
package com.norrelin.dmg.components.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user pinch-zoom it up to a maximum scale.
 */
public class ScaleImageView extends ImageView {

	/**
	 * Holds the fit and every zoom step after it; it is replaced only by fitImage.
	 */
	private Matrix mMatrix = new Matrix();
	private float mMaxZoom = 3f;
	/**
	 * Zoom relative to the fitted image, kept between 1 and mMaxZoom.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The target is clamped first and the step is derived from it. With mScale 2.5 and
				// a gesture factor of 1.5, 3.75 clamps to 3, so the applied factor is 3 / 2.5 =
				// 1.2.
				float target = Math.max(1f, Math.min(mMaxZoom, mScale * detector.getScaleFactor()));
				float factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * Does not re-clamp the current mScale.
	 */
	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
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

	// Shows the whole image centred in the view, unzoomed.
	private void fitImage() {
		Drawable drawable = getDrawable();
		// Before layout the width and height are 0, and onSizeChanged fits again later. A drawable
		// with no intrinsic size reports -1 and is skipped.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Multi-touch events are consumed so that the base view does not treat a pinch as a click.
		if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
