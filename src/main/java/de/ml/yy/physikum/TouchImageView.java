/*
 * Fits the drawable into the view on each size change, then lets pinches scale and one-finger
 * drags translate one shared Matrix that is handed to the ImageView after every change. mZoom
 * tracks zoom relative to that fitted size, so each pinch step is clamped to keep it within 1 to
 * mMaxZoom. onTouchEvent gives every event to the ScaleGestureDetector first, then pans from
 * mLetzter, the last touch point.
 */
package de.ml.yy.physikum;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view, zooms it with two fingers between 1x and the
 * maximum zoom and pans it with one finger.
 */
public class TouchImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	/**
	 * Last finger position; each pan moves by the distance from here.
	 */
	private final PointF mLetzter = new PointF();
	private final ScaleGestureDetector mScaleDetector;
	private float mMaxZoom = 3f;
	/**
	 * 1 means the fitted size that onSizeChanged sets up.
	 */
	private float mZoom = 1f;

	public TouchImageView(Context context) {
		super(context);
		// Without MATRIX, setImageMatrix would have no effect on drawing.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Clamps the step so mZoom stays in range: with mZoom 2.5, mMaxZoom 3 and
						// a factor of 1.5, min(1.5, 1.2) gives 1.2 and mZoom becomes 3; pinching
						// in at mZoom 1 with 0.8 gives max(1, 0.8) = 1.
						float faktor = Math.max(1f / mZoom,
								Math.min(detector.getScaleFactor(), mMaxZoom / mZoom));
						mZoom *= faktor;
						mMatrix.postScale(faktor, faktor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Drawable bild = getDrawable();
		if (bild != null) {
			// setRectToRect replaces the whole matrix, dropping earlier zoom and pan, which is why
			// mZoom goes back to 1.
			mMatrix.setRectToRect(new RectF(0, 0, bild.getIntrinsicWidth(), bild.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			mZoom = 1f;
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLetzter.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When pointer 0 lifts, pointer 1 remains, otherwise pointer 0; starting from the
			// remaining finger stops the image jumping on the next move.
			int bleibt = event.getActionIndex() == 0 ? 1 : 0;
			mLetzter.set(event.getX(bleibt), event.getY(bleibt));
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLetzter.x, event.getY() - mLetzter.y);
				setImageMatrix(mMatrix);
			}
			// Updated even while scaling, so a drag that follows a pinch starts from where the
			// finger is now.
			mLetzter.set(event.getX(), event.getY());
			break;
		}
		return true;
	}
}
