package de.ml.yy.physikum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Pie chart: each view_pie_item is a slice of Count/total of the circle in its Color, clockwise
 * from the top, over the background colour and the background drawable. It draws in the size
 * given by setGeometry, so it can be drawn into a bitmap without being laid out.
 */
public class view_piechart extends View {

	private int mWidth, mHeight, mGapLeft, mGapTop, mGapRight, mGapBottom;
	private int mBackgroundColor;
	private Drawable mBackground;
	private List<view_pie_item> mData;
	private int mTotal;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public view_piechart(Context context) {
		super(context);
	}

	public void setGeometry(int width, int height, int gapLeft, int gapTop, int gapRight,
			int gapBottom, int backgroundDrawable) {
		mWidth = width;
		mHeight = height;
		mGapLeft = gapLeft;
		mGapTop = gapTop;
		mGapRight = gapRight;
		mGapBottom = gapBottom;
		mBackground = getResources().getDrawable(backgroundDrawable);
	}

	public void setSkinparams(int backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public void setData(List<view_pie_item> data, int total) {
		mData = data;
		mTotal = total;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBackgroundColor);
		mBackground.setBounds(0, 0, mWidth, mHeight);
		mBackground.draw(canvas);
		RectF kreis = new RectF(mGapLeft, mGapTop, mWidth - mGapRight, mHeight - mGapBottom);
		float start = -90;
		for (view_pie_item item : mData) {
			float winkel = mTotal > 0 ? 360f * item.Count / mTotal : 0;
			mPaint.setColor(item.Color);
			canvas.drawArc(kreis, start, winkel, true, mPaint);
			start += winkel;
		}
	}
}
