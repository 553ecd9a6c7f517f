/*
 * Draws a three-bladed vane and a triangular arrow, and spins the vane with one endless linear
 * animator whose value is the blade angle in degrees. The constructor wires the animator so that
 * each frame stores the angle and redraws. setWindSpeed only changes how long one turn takes,
 * start begins the spin once, and detaching from the window cancels it. setTrendType moves the
 * arrow's tip between above and below its base.
 */
package com.brilato.wheatherforecast.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A wind vane whose three blades turn faster the stronger the wind, once started, with an arrow
 * beside it showing the wind's trend.
 */
public class WindView extends View {

    public enum TrendType {UP, DOWN}

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs from 0 to 360 degrees; its duration is the time taken by one full turn.
     */
    private final ValueAnimator mTurn = ValueAnimator.ofFloat(0f, 360f);
    private TrendType mTrendType = TrendType.UP;
    private float mAngle;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Endless repeats with a linear interpolator keep the speed even, with no easing or pause
        // at each wrap from 360 back to 0.
        mTurn.setRepeatCount(ValueAnimator.INFINITE);
        mTurn.setInterpolator(new LinearInterpolator());
        mTurn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Gives the animator a duration before any caller sets a speed: 0 is raised to 0.1 km/h,
        // so one turn takes 240 s.
        setWindSpeed(0);
    }

    public void setTrendType(TrendType trendType) {
        mTrendType = trendType;
        invalidate();
    }

    /**
     * One turn takes 24 s divided by the speed in km/h: 10 km/h turns the vane in 2.4 s.
     */
    public void setWindSpeed(float windSpeed) {
        // The 0.1 floor keeps a zero or negative speed from dividing by zero or giving a negative
        // duration.
        mTurn.setDuration((long) (24000 / Math.max(windSpeed, 0.1f)));
    }

    public void start() {
        // The guard keeps a second call from restarting the turn at 0 degrees.
        if (!mTurn.isStarted()) mTurn.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animator from updating a view that is no longer in a
        // window.
        mTurn.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The hub sits a third of the way across and down; the blades reach 90% of the smaller of
        // those distances, so none crosses the left or top edge.
        float hubX = getWidth() / 3f;
        float hubY = getHeight() / 3f;
        float blade = Math.min(hubX, hubY) * 0.9f;
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3 * density);
        canvas.drawLine(hubX, hubY, hubX, getHeight(), mPaint);
        for (int i = 0; i < 3; i++) {
            // Blades sit 120 degrees apart, offset by the animated angle; because canvas y points
            // down, a rising angle turns them clockwise.
            double angle = Math.toRadians(mAngle + i * 120);
            canvas.drawLine(hubX, hubY, hubX + blade * (float) Math.cos(angle), hubY + blade * (float) Math.sin(angle), mPaint);
        }
        float arrowX = getWidth() * 5 / 6f;
        // UP puts the tip a quarter of the way down, above the base at half height; DOWN puts it
        // three quarters down, below the base.
        float tip = mTrendType == TrendType.UP ? getHeight() / 4f : getHeight() * 3 / 4f;
        float base = getHeight() / 2f;
        Path arrow = new Path();
        arrow.moveTo(arrowX, tip);
        arrow.lineTo(arrowX - 6 * density, base);
        arrow.lineTo(arrowX + 6 * density, base);
        arrow.close();
        canvas.drawPath(arrow, mPaint);
    }
}
