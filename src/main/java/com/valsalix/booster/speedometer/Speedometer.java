/*
 * Draws a custom square view: a ring of grey tick marks, a coloured arc of ticks proportional to
 * progresValue / mMaxSpeed, and the value as a centred percentage. The constructor reads styled
 * attributes with defaults, then builds the paints from them. onMeasure fixes a square size and
 * the centre point. onSizeChanged, which layout calls after measuring, turns that centre and the
 * shorter side into the oval that every draw step uses. setProgressVaue clamps the value and
 * triggers a redraw.
 */
package com.valsalix.booster.speedometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.valsalix.booster.R;

public class Speedometer extends View {
	
	/**
	 * Always empty, so (splitText.length − 2) in drawReading is −2 and pushes the reading down by
	 * 2 × (centerTextSize / 5).
	 */
	private String[] splitText = new String[] {};
	public static final float	DEFAULT_MAX_SPEED			= 100f;

	private int                 centerTextSize				= 40;
	private float				mMaxSpeed;
	private float				progresValue;
	private int					blueBarSize					= 9;
	private float 				radius;
	/**
	 * The shorter side is divided by this to get the ring radius, e.g. 100 px / 2.15 ≈ 46.5 px.
	 */
	private float 				radiusDivision				= 2.15f;
	final RectF oval 						= new RectF();

	// ON MARKs
	private int					ON_COLOR					= Color.argb(200, 15,
			173, 236);
	private int					OFF_COLOR					= Color.argb(100, 255,
			255, 255);
	private int					SCALE_COLOR					= Color.argb(255, 255,
			255, 255);

	private Path				onPath;
	private Path				offPath;
	private float				centerX;
	private float				centerY;
	private Paint 				onMarkPaint;
	private Paint 				offMarkPaint;
	private Paint				scalePaint;
	private Paint				readingPaint;


	public Speedometer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// TypedArray is pool of attribute
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Speedometer, 0, 0);

		// recycle runs in finally so the TypedArray is returned even if reading an attribute
		// throws.
		try {
			centerTextSize = (int) a.getDimension(
					R.styleable.Speedometer_centerTextSize, centerTextSize);
			blueBarSize = (int) a.getDimension(
					R.styleable.Speedometer_blueBarSize, blueBarSize);
			radiusDivision = a.getFloat(
					R.styleable.Speedometer_radiusDivision, radiusDivision);
			mMaxSpeed = a.getFloat(R.styleable.Speedometer_maxSpeed, 100.0f);
			progresValue = a.getFloat(
					R.styleable.Speedometer_progresValue, 0.0f);
			ON_COLOR = a.getColor(R.styleable.Speedometer_onColor,
					ON_COLOR);
			OFF_COLOR = a.getColor(R.styleable.Speedometer_offColor,
					OFF_COLOR);
			SCALE_COLOR = a.getColor(
					R.styleable.Speedometer_scaleColor, SCALE_COLOR);
		} finally {
			a.recycle();
		}

		// The paints must be built after the attributes are read, since they copy the configured
		// colours, bar size and text size.
		initDrawingTools();
	}

	private void initDrawingTools() {
				
		onMarkPaint = new Paint();
		onMarkPaint.setStyle(Paint.Style.STROKE);
		onMarkPaint.setColor(ON_COLOR);
		onMarkPaint.setStrokeWidth(blueBarSize);
		onMarkPaint.setShadowLayer(1, 0, 0, ON_COLOR);
		onMarkPaint.setAntiAlias(true);

		// OFF MARKS
		offMarkPaint = new Paint(onMarkPaint);
		offMarkPaint.setColor(Color.parseColor("#bfbfbf"));
		offMarkPaint.setShadowLayer(0, 0, 0, OFF_COLOR);

		// SCALE
		scalePaint = new Paint(offMarkPaint);
		scalePaint.setStrokeWidth(1);
		scalePaint.setTextSize(14);

		// READING
		readingPaint = new Paint(scalePaint);
		readingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		readingPaint.setTextSize(centerTextSize);
		readingPaint.setTypeface(Typeface.SANS_SERIF);
		readingPaint.setColor(Color.parseColor("#7f8585"));

		onPath = new Path();
		offPath = new Path();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {

		// Uses the shorter side so the ring fits inside the view.
		if (w > h) {
			radius = h;
			radius /= radiusDivision;
		} else {
			radius = w;
			radius /= radiusDivision;
		}
		// centerX and centerY come from onMeasure, which runs before this.
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY	+ radius);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ask for our desired size.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int chosenWidth = chooseDimension(widthMode, widthSize);
		int chosenHeight = chooseDimension(heightMode, heightSize);
		int chosenDimension = Math.min(chosenWidth, chosenHeight);

		// Integer halving: a 101 px side gives a centre at 50.
		centerX = centerY = chosenDimension / 2;

		setMeasuredDimension(chosenDimension, chosenDimension);
	}

	private int chooseDimension(int mode, int size) {
		// For both AT_MOST and EXACTLY the full offered size is taken, so the gauge fills its
		// space. The 100 px preference applies only when the size is unspecified.
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return size;
		} else { // (mode == MeasureSpec.UNSPECIFIED)
			return getPreferredSize();
		}
	}

	private int getPreferredSize() {
		return 100;
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawScaleBackground(canvas);
		drawScale(canvas);
		drawReading(canvas);
	}

	private void drawScaleBackground(Canvas canvas) {

		offPath.reset();

		for (int i = 0; i < 360; i+=3) {
			offPath.addArc(oval, i, 2);
		}

		canvas.drawPath(offPath, offMarkPaint);
	}

	private void drawScale(Canvas canvas) {
		
		onPath.reset();
		// Ticks start at −180 degrees (left) and run clockwise. With 50 of 100 the limit is 0, so
		// 60 ticks cover the top half; at 0 no tick is drawn.
		for (int i = -180; i < (progresValue / mMaxSpeed * 360) - 180; i+=3) {
			onPath.addArc(oval, i, 2);
		}

		canvas.drawPath(onPath, onMarkPaint);
	}

	private void drawReading(Canvas canvas) {
		
		String valueString = String.format("%d", (int) progresValue);
		String displayString = valueString + "%";
		float textWidth = readingPaint.measureText(displayString);
		// The baseline with default size 40 is height/2 + 2 × 8 + 2 = height/2 + 18, using integer
		// division 40 / 5 = 8.
		canvas.drawText(displayString, getWidth() / 2 - textWidth / 2,
				getHeight() / 2 + centerTextSize * 0 - (splitText.length - 2)
						* (centerTextSize / 5) + 2, readingPaint);
		
	}

	public float getProgressVaue() {
		return progresValue;
	}

	public void setProgressVaue(float value) {

		// Clamps to [0, mMaxSpeed], e.g. 150 with max 100 stores 100 and −5 stores 0.
		if (value > mMaxSpeed) {
			progresValue = mMaxSpeed;
		} else if (value < 0) {
			progresValue = 0;
		} else {
			progresValue = value;
		}

		// Schedules onDraw so the arc and text reflect the new value.
		invalidate();
	}

}
