/*
 * Stand-in for the DragSortListView widget: a ListView where, while dragging is enabled, a row
 * pressed and released over another row is reported to the drop listener.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Reports a drop only when a press and release land on different rows, unlike the real widget,
 * which drags a floating image of the row.
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    private boolean dragEnabled;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragEnabled) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragFrom = position;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                if (from != INVALID_POSITION && position != INVALID_POSITION && from != position) {
                    super.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0));
                    if (dropListener != null)
                        dropListener.drop(from, position);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
