package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroll view of the tab strip, telling its listener when its size changes.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView
{
    interface OnSizeChangedListener
    {
        void onSizeChanged2();
    }

    private OnSizeChangedListener listener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    void setOnSizeChangedListener(OnSizeChangedListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null)
            listener.onSizeChanged2();
    }
}
