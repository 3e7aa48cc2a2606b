package com.valsalix.booster.speedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose bar sweeps clockwise from 12 o'clock over progress degrees (0 to 360), with a text
 * in its centre. Colours follow Speedometer.
 */
public class ProgressWheel extends View {

    private int barWidth = 12;
    private int progress = 0;
    private String text = "";
    private final RectF oval = new RectF();
    private Paint rimPaint;
    private Paint barPaint;
    private Paint textPaint;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.parseColor("#bfbfbf"));

        barPaint = new Paint(rimPaint);
        barPaint.setColor(Color.argb(200, 15, 173, 236));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
        textPaint.setColor(Color.parseColor("#7f8585"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The ring is the largest circle that fits, inset by the bar width so the stroke stays
        // inside the view.
        float radius = Math.min(w, h) / 2f - barWidth;
        oval.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        canvas.drawArc(oval, -90, progress, false, barPaint);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
