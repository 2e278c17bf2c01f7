/*
 * Draws seven bars in the paint's color; after start() each frame gives every bar a random height
 * and schedules the next frame, and after stop() all bars sit at one fixed low level.
 */
package com.obvizo.v2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Equalizer bars: they move while the sound plays and rest low when it doesn't.
 */
public class EqualizatorLayout extends View
{
    private static final int BARS = 7;
    private static final int FRAME_DELAY = 120;
    private static final float REST_LEVEL = 0.15f;

    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();
    private boolean mRunning;

    public EqualizatorLayout(Context context)
    {
        super(context);
        // The view fills its parent's width and is 40 density-independent pixels tall, e.g. 80
        // pixels at density 2.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(40 * context.getResources().getDisplayMetrics().density)));
    }

    public void setColorEqualizator(int color)
    {
        mPaint.setColor(color);
        invalidate();
    }

    public void start()
    {
        mRunning = true;
        invalidate();
    }

    public void stop()
    {
        mRunning = false;
        invalidate();
    }

    public boolean isRunning()
    {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float slot = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++)
        {
            // Running heights are random between 0.2 and 1.0 of the view's height.
            float level = mRunning ? 0.2f + 0.8f * mRandom.nextFloat() : REST_LEVEL;
            // Each bar fills the middle half of its slot: a 700-pixel width gives 100-pixel slots,
            // so bar 0 spans x 25 to 75.
            canvas.drawRect(i * slot + slot / 4, getHeight() * (1 - level), (i + 1) * slot - slot / 4, getHeight(), mPaint);
        }
        // Only a running view reposts its redraw, so stop() ends the loop at the next frame.
        if (mRunning)
            postInvalidateDelayed(FRAME_DELAY);
    }
}
