/*
 * Draws a standard SeekBar rotated a quarter turn, so the minimum sits at the bottom and the
 * maximum at the top, and maps vertical touches to progress. Measurement and size changes swap
 * width and height before reaching the base class. Drawing rotates and shifts the canvas so the
 * horizontal layout fills the tall view. Touch handling computes progress itself and reports it
 * through a listener kept in this class; setProgress goes the same way, so listener calls come
 * from here rather than from SeekBar.
 */
package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A SeekBar that stands on its side.
 */
public class VerticalSeekBar
    extends SeekBar
{
    /**
     * The only listener this view notifies; the base class never receives it because
     * setOnSeekBarChangeListener does not call super.
     */
    private OnSeekBarChangeListener seekBarListener;
    /**
     * Last progress reported, starting at 0; a callback fires only when the clamped progress
     * differs from it.
     */
    private int lastProgress;

    /**
     * Create an instance of the view.
     */
    public VerticalSeekBar(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
    }

    /**
     * Change the progress to a new position.
     */
    private void setProgressInternal(int progress, boolean fromUser)
    {
        super.setProgress(progress);
        // Reapplies the swapped size after each change. The value read back next is the base class
        // value clamped to 0..max, so progress 150 with max 100 reads as 100.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        int newProgress = super.getProgress();
        if (newProgress != lastProgress) {
            lastProgress = newProgress;
            if (seekBarListener != null)
                seekBarListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Update the progress based on the touch position.
     */
    private void updateProgressFromTouch(MotionEvent event)
    {
        // Padding is read crosswise: after the canvas rotation, the right padding of the
        // horizontal bar lies at the top and the left padding at the bottom.
        int paddingTop = getPaddingRight();
        int paddingBottom = getPaddingLeft();
        int height = getHeight();
        float touchY = event.getY();
        int y = (int)touchY;
        float scale;
        float newProgress = 0.0f;
        // Touches below the bottom padding map to 0, and touches above the top padding map to max.
        // Example: with height 200, paddings 10 and y 55, the scale is (200-55-10)/180 = 0.75, so
        // max 100 yields progress 75.
        if (y > height - paddingBottom)
            scale = 0.0f;
        else if (y < paddingTop)
            scale = 1.0f;
        else {
            scale = (float)(height - y - paddingBottom) /
                (float)(height - paddingTop - paddingBottom);
        }
        newProgress += scale * getMax();
        setProgressInternal((int)newProgress, true);
    }

    @Override
    protected void onDraw(Canvas c)
    {
        // Rotating by -90 and then shifting by the height maps drawing x 0 to the bottom edge and
        // x equal to the height to the top edge, so the bar grows upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Inverse orientation
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH)
    {
        // Inverse orientation
        //noinspection SuspiciousNameCombination
        super.onSizeChanged(h, w, oldH, oldW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            if (seekBarListener != null)
                seekBarListener.onStartTrackingTouch(this);
            updateProgressFromTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            updateProgressFromTouch(event);
            // Stops an enclosing scrolling parent from taking over the drag once the finger moves.
            ViewParent parent = getParent();
            if (parent != null)
                parent.requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
            // Falls through on purpose: lift and cancel both end tracking and clear the pressed
            // state, but only a lift updates progress.
            updateProgressFromTouch(event);
        case MotionEvent.ACTION_CANCEL:
            if (seekBarListener != null)
                seekBarListener.onStopTrackingTouch(this);
            setPressed(false);
            invalidate();
            break;
        }
        // Consumes every event while enabled, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
    {
        seekBarListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        // Programmatic changes report fromUser as false.
        setProgressInternal(progress, false);
    }
}
