package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroll view of the tab strip, telling its listener when its size or place has changed.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView
{
    interface OnSizeChangedListener
    {
        void onSizeChanged();
    }

    private OnSizeChangedListener listener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void setOnSizeChangedListener(OnSizeChangedListener listener)
    {
        // Only one listener is kept. A new one replaces it, and null stops the calls.
        this.listener = listener;
    }

    // Told after layout, so that the listener's scroll sees the strip's tabs laid out.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Called only when the bounds changed, so a relayout at the same size and place does not
        // call the listener.
        if (changed && listener != null)
            listener.onSizeChanged();
    }
}
