/*
 * Stand-in for MPAndroidChart (not served by the registries): only the members the app calls.
 * It draws one line per data set, scaled between the left axis bounds, with its fill and values.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private LineData mData;
    private final ComponentBase mDescription = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The share of each data set drawn, from 0 to 1 while animateX runs. */
    private float mPhaseX = 1f;

    /**
     * This stub has only the inflation constructor, while MPAndroidChart also offers one that
     * takes just a Context.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public void clearValues() {
        mData.clearValues();
        invalidate();
    }

    public void notifyDataSetChanged() {
        // nothing is cached from the data, so the next draw reads it as it is
    }

    // This stand-in has no touch handling, so zoom, drag and highlight stay off.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    // Description, legend and axes are kept for their callers; the stand-in draws none of them.
    public ComponentBase getDescription() {
        return mDescription;
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        // The stub scales only between the left axis bounds as they are set, which is 0 to 1 when
        // none are set. MPAndroidChart instead derives the axis range from the data unless a
        // minimum or maximum has been set.
        float min = mAxisLeft.getAxisMinimum();
        float range = mAxisLeft.getAxisMaximum() - min;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            int shown = (int) Math.ceil(set.getEntryCount() * mPhaseX);
            if (shown < 2) continue;
            float stepX = getWidth() / set.getEntryForIndex(set.getEntryCount() - 1).getX();
            float[] points = new float[shown * 2];
            Path line = new Path();
            for (int j = 0; j < shown; j++) {
                Entry entry = set.getEntryForIndex(j);
                points[2 * j] = entry.getX() * stepX;
                points[2 * j + 1] = getHeight() * (min + range - entry.getY()) / range;
                if (j == 0) line.moveTo(points[0], points[1]);
                else line.lineTo(points[2 * j], points[2 * j + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(points[2 * shown - 2], getHeight());
                fill.lineTo(0, getHeight());
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds(0, 0, getWidth(), getHeight());
                    set.getFillDrawable().draw(canvas);
                } else {
                    canvas.drawColor(set.getFillColor());
                }
                canvas.restore();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < shown; j++) {
                canvas.drawText(String.valueOf(Math.round(set.getEntryForIndex(j).getY())),
                        points[2 * j], points[2 * j + 1] - mPaint.getTextSize() / 2, mPaint);
            }
        }
    }
}
