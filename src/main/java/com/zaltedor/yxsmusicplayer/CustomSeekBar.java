/*
 * Extends the platform seek bar with two optional marker drawables, A and B, drawn over the bar at
 * stored positions in the same units as getMax(). Positions and offsets become drawable bounds
 * through layoutIndicator. onSizeChanged calls it with vertical centering, while setMax and the
 * position setters call it keeping the current vertical bounds. onDraw then paints each marker,
 * shifted by the padding and its horizontal offset, only while indicators are visible. A marker
 * has no bounds until the view has a width, so positions set earlier take effect at the first size
 * change.
 */
package com.zaltedor.yxsmusicplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zaltedor.resources.Resources2;

public class CustomSeekBar extends SeekBar {
	// Whether the A/B position indicators are drawn.
	private boolean indicatorsVisible;
	
	// Drawables to mark the position on the seek bar that the start and
	// end times of a section is located at.
	private Drawable posAIndicator;
	private Drawable posBIndicator;
	
	// Horizontal offsets of the indicators; setting a drawable resets its offset to half the drawable's width.
	private int posAIndicatorOffset;
	private int posBIndicatorOffset;
	
	/**
	 * Marker positions in progress units; each is divided by getMax() to give its fraction along
	 * the track.
	 */
	private int positionA;
	private int positionB;
	
	/**
	 * Inflation constructor; passes a default style of 0 to the private constructor, which reads
	 * the custom attributes.
	 */
	public CustomSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.indicatorsVisible = false;
		this.positionA = 0;
		this.positionB = 0;
		
		// Customisable attributes
		final TypedArray f = context.obtainStyledAttributes(attrs, Resources2.Styleables.CustomSeekBar, defStyle, 0);
		Drawable d;
		int offset;
		
		// Each drawable is set before its offset is read. The setter resets the offset to half the
		// drawable width, which then serves as the default, so an offset given in the attributes
		// wins and is not overwritten.
		d = f.getDrawable(Resources2.Styleables.CustomSeekBar_posAindicatorDrawable);
		setPosAindicatorDrawable(d);
		offset = f.getDimensionPixelOffset(Resources2.Styleables.CustomSeekBar_posAindicatorOffset, getPosAindicatorOffset());
		setPosAindicatorOffset(offset);
		d = f.getDrawable(Resources2.Styleables.CustomSeekBar_posBindicatorDrawable);
		setPosBindicatorDrawable(d);
		offset = f.getDimensionPixelOffset(Resources2.Styleables.CustomSeekBar_posBindicatorOffset, getPosBindicatorOffset());
        setPosBindicatorOffset(offset);
        // Returns the typed array to the system; it must not be read after this.
        f.recycle();
	}
		
	// Positions an indicator along the bar; a yOffset of Integer.MIN_VALUE keeps its current vertical bounds.
	private void layoutIndicator(int w, int h, Drawable d, int xOffset, float scale, int yOffset) {
		// A missing drawable is skipped, so callers may pass either marker without checking it.
		if (d == null) return;
        int available = w - getPaddingLeft() - getPaddingRight();
        int intrinsic_w = d.getIntrinsicWidth();
        int intrinsic_h = d.getIntrinsicHeight();
        int rawH = h - getPaddingTop() - getPaddingBottom() - yOffset * 2;
        // Height is clamped to the space left after padding and the top and bottom offset; this
        // value is only used when a real yOffset is given.
        int draw_h = Math.min(intrinsic_h, rawH);
        int t, b;

        // With the default offset of half the width, the marker's center follows the track. For w
        // 500, padding 10 on each side and a 20-wide drawable, available is 480, so scale 0 gives
        // thumbPos 0 and scale 1 gives 480. onDraw's shift of 10 - 10 then puts the centers at 10
        // and 490, the two ends of the track.
        int thumbPos = (int) (scale * (available - intrinsic_w + 2 * xOffset));
        if (yOffset == Integer.MIN_VALUE) {
            Rect oldBounds = d.getBounds();
            t = oldBounds.top;
            b = oldBounds.bottom;
        } else {
            t = yOffset;
            b = draw_h + yOffset;
        }
        d.setBounds(thumbPos, t, thumbPos + intrinsic_w, b);
	}
	
	// Allow outside code to toggle indicators off/on
	public final void setIndicatorsVisible(boolean onOff) {
		indicatorsVisible = onOff;
		invalidate();
	}
	
	public int getPosAindicatorOffset() {
		return posAIndicatorOffset;
	}
	
	public int getPosBindicatorOffset() {
		return posBIndicatorOffset;
	}

    @Override
    protected synchronized void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (indicatorsVisible) {
 			if (posAIndicator != null) {
				// save and restore keep this translation from leaking into the other marker or
				// later drawing.
				canvas.save();
				// Bounds are relative to the padded area, so the canvas moves by the padding, and
				// back by the offset that layoutIndicator added to the position.
				canvas.translate(getPaddingLeft() - posAIndicatorOffset, getPaddingTop());
				posAIndicator.draw(canvas);
				canvas.restore();
			}
			if (posBIndicator != null) {
				canvas.save();
				canvas.translate(getPaddingLeft() - posBIndicatorOffset, getPaddingTop());
				posBIndicator.draw(canvas);
				canvas.restore();
			}
    	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);

		final Drawable posA = posAIndicator;
		final Drawable posB = posBIndicator;
		
        int posAIconHeight = posA == null ? 0 : posA.getIntrinsicHeight();
        int posBIconHeight = posB == null ? 0 : posB.getIntrinsicHeight();

        int dw = w;
        int dh = h;
        
        float scale = 0.0f;
        float scaleForB = 0.0f;
        int max = getMax();
        // A max of 0 leaves both scales at 0, placing the markers at the left end instead of
        // dividing by zero.
        if (max > 0) {
            scale = positionA / (float) max;
            scaleForB = positionB / (float) max;
        }
        
        // If an indicator is taller than this seekbar, align it to the top;
        // otherwise center it vertically.
        int gap;
        int top;
        if (posAIconHeight > dh) {
        	top = 0;
        } else {
        	gap = (dh - posAIconHeight) / 2;
        	top = gap;
        }

        // Example: a 48-pixel-high view with a 24-pixel icon gives a gap of 12, centering the
        // icon; a 60-pixel icon is placed at top 0.
        if (posAIconHeight > dh) {
            if (posA != null) {
                layoutIndicator(dw, dh, posA, posAIndicatorOffset, scale, top);
            }
        } else {
            gap = (dh - posAIconHeight) / 2;
            if (posA != null) {
                layoutIndicator(dw, dh, posA, posAIndicatorOffset, scale, gap);
            }
        }

        if (posBIconHeight > dh) {
            if (posB != null) {
                layoutIndicator(dw, dh, posB, posBIndicatorOffset, scaleForB, 0);
            }
        } else {
            gap = (dh - posBIconHeight) / 2;
            if (posB != null) {
                layoutIndicator(dw, dh, posB, posBIndicatorOffset, scaleForB, gap);
            }
        }
    }
    
    @Override
    public synchronized void setMax(int max) {
    	// Call the superclass to allow for any custom functionality
    	super.setMax(max);
    	int w = getWidth();
    	int h = getHeight();
    	// Before the first layout the width is 0 and nothing is laid out; onSizeChanged uses the
    	// stored positions later.
    	if (w > 0) {
    		float scaleA, scaleB;
    		if (max > 0) {
    			scaleA = positionA / (float) max;
    			scaleB = positionB / (float) max;
    		} else {
    			scaleA = scaleB = 0.0f;
    		}
    		// Integer.MIN_VALUE keeps each marker's vertical bounds, so only its horizontal place
    		// is recomputed for the new max.
    		layoutIndicator(w, h, posAIndicator, posAIndicatorOffset, scaleA, Integer.MIN_VALUE);
    		layoutIndicator(w, h, posBIndicator, posBIndicatorOffset, scaleB, Integer.MIN_VALUE);
    	}
    }
    
    public void setPosAindicatorDrawable(Drawable d) {
    	if (d != null) {
    		// Registering this view as callback lets the drawable request redraws. Bounds are not
    		// set here but by the next size change, setMax or position update.
    		d.setCallback(this);
    		posAIndicatorOffset = d.getIntrinsicWidth() / 2;
    	}
        // Passing null keeps the previous offset and stops this marker from being drawn.
        posAIndicator = d;
        invalidate();
    }
    
    public void setPosAindicatorOffset(int offset) {
    	posAIndicatorOffset = offset;
    	invalidate();
    }

    
    public void setPosBindicatorDrawable(Drawable d) {
    	if (d != null) {
    		d.setCallback(this);
    		posBIndicatorOffset = d.getIntrinsicWidth() / 2;
    	}
        posBIndicator = d;
        invalidate();
    }
    
    public void setPosBindicatorOffset(int offset) {
    	posBIndicatorOffset = offset;
    	invalidate();
    }
    
	/**
	 * Example: with max 1000, pos 250 gives scale 0.25. The bounds change at once if the view has
	 * a width, and invalidate requests a redraw either way.
	 */
	public void setPositionA(int pos) {
		positionA = pos;
		int w = getWidth();
		int h = getHeight();
		if (w > 0) {
			float scale;
			int max = getMax();
			if (max > 0) {
				scale = positionA / (float) max;
			} else {
				scale = 0.0f;
			}
			layoutIndicator(w, h, posAIndicator, posAIndicatorOffset, scale, Integer.MIN_VALUE);
		}
		invalidate();
	}

	public void setPositionB(int pos) {
		positionB = pos;
		int w = getWidth();
		int h = getHeight();
		if (w > 0) {
			float scale;
			int max = getMax();
			if (max > 0) {
				scale = positionB / (float) max;
			} else {
				scale = 0.0f;
			}
			layoutIndicator(w, h, posBIndicator, posBIndicatorOffset, scale, Integer.MIN_VALUE);
		}
		invalidate();
	}
}
