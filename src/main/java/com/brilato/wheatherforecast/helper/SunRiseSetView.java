/*
 * Draws a half-circle arc standing on a horizontal line near the bottom of the view, plus a filled
 * yellow circle for the sun at a point along the arc. setSunPercentage sets both the stored and
 * the shown fraction and redraws. playSunAnimation then sweeps only the shown fraction from 0 to
 * the stored one, redrawing through onDraw on each frame. A fraction outside 0..1 skips both the
 * sun and the animation.
 */
package com.brilato.wheatherforecast.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The day's arc from sunrise (left) to sunset (right), with the sun placed at the share of
 * daylight gone. Before sunrise and after sunset the sun is below the horizon and not drawn.
 */
public class SunRiseSetView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of daylight gone, as given by the caller; the animation's end value.
     */
    private float mSunPercentage;
    /**
     * The fraction onDraw actually draws; it equals mSunPercentage except while the animation
     * runs.
     */
    private float mShownPercentage;

    public SunRiseSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSunPercentage(float sunPercentage) {
        mSunPercentage = sunPercentage;
        mShownPercentage = sunPercentage;
        invalidate();
    }

    /**
     * Moves the sun along the arc from sunrise to its place.
     */
    public void playSunAnimation() {
        // Written as a negated range test so that NaN is rejected too, since every comparison with
        // NaN is false.
        if (!(mSunPercentage >= 0 && mSunPercentage <= 1)) return;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, mSunPercentage).setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownPercentage = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float pad = 10 * density;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() - pad;
        // The smaller of the two distances keeps the arc inside both the width and the height;
        // e.g. a 300x100 px view at density 1 gives centerX 150, centerY 90 and radius min(140,
        // 80) = 80.
        float radius = Math.min(centerX - pad, centerY - pad);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
        // Start angle 180 and sweep 180 draw the upper half, since canvas angles run clockwise
        // from three o'clock.
        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius), 180, 180, false, mPaint);
        if (mShownPercentage >= 0 && mShownPercentage <= 1) {
            // Maps 0 to angle pi (left end, sunrise) and 1 to angle 0 (right end, sunset); 0.5
            // gives pi/2, the top, because the sine term is subtracted from centerY.
            double angle = Math.PI * (1 - mShownPercentage);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.YELLOW);
            canvas.drawCircle(centerX + radius * (float) Math.cos(angle), centerY - radius * (float) Math.sin(angle), 8 * density, mPaint);
        }
    }
}
