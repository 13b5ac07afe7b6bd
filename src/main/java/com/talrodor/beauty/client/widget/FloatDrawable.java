/*
 * A Drawable that paints only the outline of its bounds, as a 1-pixel antialiased stroke. Both
 * constructors set up the same paint, and the context constructor also stores the context.
 * setColor runs after setARGB and replaces its whole value, alpha included, so the stroke ends up
 * opaque white.
 */
package com.talrodor.beauty.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class FloatDrawable extends Drawable {
    private Context mContext;
    private Paint mLinePaint = new Paint();

    public FloatDrawable() {
        mLinePaint.setARGB(200, 50, 50, 50);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.WHITE);
    }

    public FloatDrawable(Context context) {
        mLinePaint.setARGB(200, 50, 50, 50);
        mLinePaint.setStrokeWidth(1);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.WHITE);
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle follows whatever bounds the host view assigns, and the stroke straddles
        // each edge.
        canvas.drawRect(getBounds(), mLinePaint);
    }

    /**
     * Alpha requests are ignored, so the stroke keeps the alpha of its own paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

	@Override
	public int getOpacity() {
		// 0 equals PixelFormat.UNKNOWN.
		return 0;
	}

}
